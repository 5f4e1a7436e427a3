/*
 * Tracks one pending image load for ImageLoader and turns a fetched ImageResult into a Drawable
 * for the caller's callback. It holds the loader's shared requests list and removes itself from it
 * before notifying, on success and on error alike.
 */
package com.google.a.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.deepe.core.image.DrawableFactory;
import com.deepe.core.image.ImageError;
import com.deepe.core.image.ImageResult;
import com.google.engine.ui.drawable.shape.RoundedShapeDrawable;

import java.util.List;

class ImageRequest {

    private final String path;

    private final ImageLoader.DrawableCallback callback;

    private final Resources resources;

    private final List<Object> requests;

    ImageRequest(Resources resources, List<Object> requests,
                 String path, ImageLoader.DrawableCallback callback) {
        this.resources = resources;
        this.requests = requests;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Equality uses only callback and path, so requests.remove(this) removes the first request in
     * the list with the same pair, which need not be this instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageRequest that = (ImageRequest) o;

        if (!callback.equals(that.callback)) return false;
        if (!path.equals(that.path)) return false;

        return true;
    }

    /**
     * The ImageError is not passed on; the callback receives null.
     */
    public void onError(ImageError e) {
        requests.remove(this);
        callback.onLoadError(null);
    }

    public void onSuccess(ImageResult response) {
        Drawable drawable;

        // Drawable resources go through DrawableFactory, and any other result is wrapped as a
        // RoundedShapeDrawable from its shape data; a null drawable is turned into an error.
        if (response.isDrawableResource()) {
            drawable = DrawableFactory.create(response.getDrawableSource(), path);
        } else {
            drawable = new RoundedShapeDrawable(resources, response.getShapeData(), path);
        }
        if (drawable != null) {
            requests.remove(this);
            callback.onLoadSuccess(drawable);
        } else {
            onError(null);
        }
    }

    /**
     * Hashes the same two fields equals compares, keeping the equals and hashCode contract.
     */
    @Override
    public int hashCode() {
        int result = callback.hashCode();
        result = 31 * result + path.hashCode();
        return result;
    }
}
