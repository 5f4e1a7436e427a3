/*
 * DrawableCallback bound to one view: it tags the view at construction and shows a loaded or error
 * drawable only while the view still carries that tag. Subclasses override the two show methods,
 * which do nothing here.
 */
package com.google.a.view;

import android.graphics.drawable.Drawable;
import android.support.v4.R;
import android.view.View;

public class ViewTarget<T extends View> implements ImageLoader.DrawableCallback {

    private final String tag;

    private final T view;

    public ViewTarget(T view, String tag) {
        this.view = view;
        this.tag = tag;
        tagView();
    }

    private void tagView() {
        view.setTag(R.dimen.compat_button_padding_vertical_material, tag);
    }

    /**
     * A mismatch needs both tags non-null and different, so a view whose tag was cleared still
     * takes the result, while a newer ViewTarget on the same view overwrites the tag and makes
     * older targets drop theirs.
     */
    private boolean isTagMatching() {
        Object viewTag = view.getTag(R.dimen.compat_button_padding_vertical_material);

        if (viewTag != null && tag != null && !tag.equals(viewTag)) {
            return false;
        }

        return true;
    }

    protected void showDrawable(T imageView, Drawable drawable) {}

    protected void showErrorDrawable(T imageView, Drawable error) {}

    @Override
    public void onLoadSuccess(Drawable drawable) {
        if (!isTagMatching()) {
            return;
        }
        showDrawable(view, drawable);
    }

    @Override
    public void onLoadError(Drawable error) {
        if (!isTagMatching()) {
            return;
        }
        showErrorDrawable(view, error);
    }
}
