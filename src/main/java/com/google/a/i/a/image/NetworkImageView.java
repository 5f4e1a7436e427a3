/*
 * An ImageView that loads its URL through the host's loader once attached. It shows a placeholder
 * while loading and an error image on failure, and reports each outcome to an ImageLoadCallback.
 * loadState runs 0 idle, 1 loading, 2 loaded, 3 failed. hasImage marks that the main image is
 * shown and stops placeholder and error images from replacing it. setUrl resets the state and
 * loads at once only when attached; otherwise onAttachedToWindow starts the load, and loadedUrl
 * stops a repeated attach from requesting the same URL twice.
 */
package com.google.a.i.a.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.deepe.core.image.LoadRequest;
import com.deepe.core.image.ScaledDrawable;
import com.google.engine.ComponentContext;
import com.google.a.view.ViewTarget;
import com.google.analytics.util.DensityUtil;
import com.google.engine.ui.graphics.drawable.CornerRadiusDrawable;
import com.google.render.widget.shape.CornerRadiusView;
import com.google.engine.ui.graphics.drawable.GravityBitmapDrawable;
import com.google.widget.binding.ImageSource;
import com.google.widget.container.ContainerView;

public class NetworkImageView extends ImageView implements CornerRadiusView, ImageSource {

    public static int MODE_CACHE_ELSE_NETWORK = 1;
    public static int MODE_NO_CACHE = 2;
    public static int MODE_CACHE_ONLY = 3;

    /**
     * Equals MODE_CACHE_ELSE_NETWORK, so the default policy and cache_else_network behave the
     * same.
     */
    public static int MODE_DEFAULT = 1;

    private ImageLoadCallback listener;
    private CornerRadiusDrawable overlay;
    private String imageUrl;
    private boolean fadeIn = true;
    private String placeholderUrl;
    private String errorUrl;
    private int cachePolicy = MODE_DEFAULT;
    /**
     * ImageLoadCallback compares this with 2 and 3 to replay a finished load.
     */
    private int loadState = 0;
    private boolean attached = false;
    private int gravity = 0;
    private ComponentContext host;
    private boolean hasImage;
    /**
     * The URL of the last request started by loadUrl; it is null after setUrl, so the next attach
     * requests again.
     */
    private String loadedUrl;

    public NetworkImageView(ComponentContext host) {
        super(host.getContext());
        this.host = host;
        init();
    }

    private void notifyResult(boolean success, int width, int height) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.notifySuccess(width, height);
        } else {
            listener.notifyError();
        }
    }

    public String getUrl() {
        return imageUrl;
    }

    private void setLoadState(int state) {
        loadState = state;
    }

    int getLoadState() {
        return loadState;
    }

    public void setPlaceholderUrl(String url) {
        placeholderUrl = url;
        loadPlaceholder();
    }

    private void setHasImage(boolean value) {
        hasImage = value;
    }

    public void setCachePolicy(String policy) {
        cachePolicy = parseCachePolicy(policy);
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public static int parseCachePolicy(String value) {
        // null, "default" and any unknown name all give MODE_DEFAULT, which is 1.
        if (value == null) {
            return MODE_DEFAULT;
        }
        switch (value) {
            case "cache_else_network":
                return MODE_CACHE_ELSE_NETWORK;
            case "no_cache":
                return MODE_NO_CACHE;
            case "cache_only":
                return MODE_CACHE_ONLY;
            case "default":
                return MODE_DEFAULT;
            default:
                return MODE_DEFAULT;
        }
    }

    /**
     * Loads placeholder and error images only. It gives up if the main image is shown, there is no
     * host or the URL is empty. The result goes through setPlaceholderDrawable, which checks
     * hasImage again, so a placeholder that arrives after the main image is dropped.
     */
    private void loadImage(String url) {
        if (hasImageSet() || (host == null)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Clears the shown placeholder; setPlaceholderDrawable does nothing once the main image is
        // set.
        setPlaceholderDrawable(null);

        LoadRequest request = LoadRequest.from(url);

        host.getLoader().load(request, new ViewTarget<NetworkImageView>(this, null) {
            @Override
            protected void showDrawable(NetworkImageView view, Drawable drawable) {
                view.setPlaceholderDrawable(drawable);
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
            }
        });
    }

    private void init() {
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_XY);
        setCropToPadding(true);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyGravity();
    }

    private void applyGravity() {
        // A gravity of 0 is not pushed, so it does not reset a drawable's gravity; other drawable
        // types are left alone.
        if ((gravity != 0) && (getDrawable() != null) && (getDrawable() instanceof GravityBitmapDrawable)) {
            ((GravityBitmapDrawable) getDrawable()).setGravity(gravity);
        }
    }

    public ImageLoadCallback getListener() {
        return listener;
    }

    /**
     * The only setter that changes hasImage. A non-null drawable marks the main image as shown and
     * receives the stored gravity; null clears the mark.
     */
    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        if (drawable != null) {
            setHasImage(true);
            applyGravity();
        } else {
            setHasImage(false);
        }
    }

    public void setListener(final ImageLoadCallback listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.imageUrl = url;
        // A URL set again, as after a failed load, is requested again.
        loadedUrl = null;
        setLoadState(0);
        // While detached, the URL is only stored; onAttachedToWindow loads it.
        if (attached) {
            loadUrl();
        }
    }

    public void setPlaceholderDrawable(Drawable drawable) {
        if (hasImageSet()) {
            return;
        }
        setImageDrawable(drawable);
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean hasImageSet() {
        return hasImage;
    }

    void loadPlaceholder() {
        if (placeholderUrl != null) {
            loadImage(placeholderUrl);
        }
    }

    void loadError() {
        if (errorUrl != null) {
            loadImage(errorUrl);
        }
    }

    void loadUrl() {
        if (host == null) {
            return;
        }

        // Empty URLs, and on a repeated attach the URL already requested, are skipped.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equals(loadedUrl)) {
            return;
        }

        // Recorded before the request, so an attach during loading does not start a second
        // request.
        loadedUrl = imageUrl;

        // Clearing first resets hasImage, which loadImage needs before it will show the
        // placeholder.
        setDrawable(null);
        loadPlaceholder();
        final String url = loadedUrl;
        final LoadRequest request = LoadRequest.from(url);

        request.width = 0;
        request.height = 0;

        request.fadeIn = isFadeIn();
        // The cache policy travels in the request's scaleMode field.
        request.scaleMode = cachePolicy;

        setLoadState(1);
        host.getLoader().load(request, new ViewTarget<NetworkImageView>(this, url) {
            @Override
            protected void showDrawable(NetworkImageView view, Drawable drawable) {
                // The state becomes 2 before the listener runs, so a callback enabled afterwards
                // sees a finished load. Sizes are reported in dp.
                NetworkImageView.this.setLoadState(2);
                view.setDrawable(drawable);
                int width = DensityUtil.pxToDpRounded(drawable.getIntrinsicWidth());
                int height = DensityUtil.pxToDpRounded(drawable.getIntrinsicHeight());
                NetworkImageView.this.notifyResult(true, width, height);
            }

            @Override
            protected void showErrorDrawable(NetworkImageView view, Drawable drawable) {
                NetworkImageView.this.setLoadState(3);
                // An error drawable from the loader is shown like a placeholder; without one, the
                // error URL, if set, is loaded instead.
                if (drawable != null) {
                    view.setPlaceholderDrawable(drawable);
                } else {
                    view.loadError();
                }
                NetworkImageView.this.notifyResult(false, 0, 0);
            }

        });
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();
        loadUrl();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (overlay == null) overlay = new CornerRadiusDrawable();
        overlay.setCornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (overlay != null) {
            // The overlay covers the padded content area in scrolled coordinates; e.g. width 200,
            // padding 10 and no scroll give left 10 and right 190. It is drawn before the image,
            // so the image paints over it.
            int l = getScrollX() + getPaddingLeft();
            int t = getScrollY() + getPaddingTop();
            int r = getScrollX() + getRight() - getLeft() - getPaddingRight();
            int b = getScrollY() + getBottom() - getTop() - getPaddingBottom();
            RectF bounds = new RectF(l, t, r, b);
            overlay.draw(canvas, bounds);
        }

        super.onDraw(canvas);
    }

    @Override
    public final Bitmap getBitmap() {

        if (getDrawable() instanceof GravityBitmapDrawable) {
            // Only GravityBitmapDrawable images expose a bitmap; other drawables and no drawable
            // give null.
            return ((GravityBitmapDrawable) getDrawable()).getBitmap();
        }

        return null;
    }

    @Override
    public void requestLayout() {
        // The parent must be a ContainerView, or this cast fails; it is told about the request
        // before the normal layout request runs.
        if (getParent() != null) {
            ((ContainerView) getParent()).onChildLayoutRequested(this);
        }
        super.requestLayout();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        // A ScaledDrawable is always shown with FIT_XY, overriding the mode, so getModeName then
        // reports "scaleToFill".
        if ((drawable instanceof ScaledDrawable) && getScaleType() != ScaleType.FIT_XY) {
            setScaleType(ScaleType.FIT_XY);
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public String toString() {
        return "[image]";
    }
}
