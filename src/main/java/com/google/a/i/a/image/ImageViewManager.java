/*
 * Applies image attributes to a NetworkImageView and reads some back. onAttach runs the base
 * reader, then dispatches the mode, tintColor, src, placeholder, thumbnail and policy keys to
 * helpers. These turn each value into a scale type, gravity, tint, fade-in flag, cache policy or
 * URL. getValue reports width and height in pixels, the mode name mapped back from the scale type,
 * and the current URL.
 */
package com.google.a.i.a.image;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.widget.ImageView;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.webview.util.ResourceUtil;

public class ImageViewManager extends ViewPropertyReader<NetworkImageView> {
    public ImageViewManager(ComponentContext host) {
        super(host);
    }

    private Object getSrc(NetworkImageView view) {
        return view.getUrl();
    }

    /**
     * ScaleTypes not listed read back as null. CENTER and the MATRIX set by "none" read back as
     * "none".
     */
    private Object getModeName(NetworkImageView view) {
        ImageView.ScaleType type = view.getScaleType();
        String value = null;
        // Reading back is lossy: gravity modes and a null mode set FIT_XY, so they report
        // "scaleToFill", and "widthFix" reports "aspectFit".
        switch (type) {
            case CENTER:
            case MATRIX:
                value = "none";
                break;
            case FIT_XY:
                value = "scaleToFill";
                break;
            case CENTER_CROP:
                value = "aspectFill";
                break;
            case FIT_CENTER:
                value = "aspectFit";
                break;
        }
        return value;
    }

    private void applySrc(NetworkImageView view, PropertyReader attrs) {
        String src = attrs.getString("src");
        // Empty values and those ViewBuilder.isBindingAttribute accepts are skipped, leaving the
        // current URL; otherwise setUrl starts loading if the view is attached.
        if (StringUtil.isEmpty(src)) return;
        if (ViewBuilder.isBindingAttribute(src)) return;
        view.setUrl(src);
    }

    private void applyPlaceholder(NetworkImageView view, PropertyReader attrs) {
        String value = attrs.getString("placeholder");
        if (StringUtil.isEmpty(value)) return;
        if (ViewBuilder.isBindingAttribute(value)) return;
        // setPlaceholderUrl loads the placeholder at once, unless the main image is already shown.
        view.setPlaceholderUrl(value);
    }

    /**
     * Gravity modes draw the picture unscaled: the drawable fills the view (FIT_XY) and places the
     * bitmap by its gravity. The gravity only takes effect on a GravityBitmapDrawable.
     */
    private void applyGravity(NetworkImageView view, int gravity) {
        // FIT_XY comes first so the drawable spans the view's bounds. setGravity then updates the
        // current GravityBitmapDrawable if there is one, and setDrawable applies the gravity to
        // later images.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setGravity(gravity);
    }

    private void applyMode(NetworkImageView view, PropertyReader attrs) {
        String mode = attrs.getString("mode");

        // Only reached when mode is among the keys. A null value resets to FIT_XY, and a name not
        // listed below leaves the scale type unchanged.
        if (mode == null) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return;
        }
        switch (mode) {
            case "center":
                applyGravity(view, Gravity.CENTER);
                break;
            case "top":
                applyGravity(view, Gravity.TOP);
                break;
            case "bottom":
                applyGravity(view, Gravity.BOTTOM);
                break;
            case "left":
                applyGravity(view, Gravity.LEFT);
                break;
            case "right":
                applyGravity(view, Gravity.RIGHT);
                break;
            case "top left":
                applyGravity(view, Gravity.TOP | Gravity.LEFT);
                break;
            case "top right":
                applyGravity(view, Gravity.TOP | Gravity.RIGHT);
                break;
            case "bottom left":
                applyGravity(view, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case "bottom right":
                applyGravity(view, Gravity.BOTTOM | Gravity.RIGHT);
                break;
            // widthFix is treated exactly as aspectFit.
            case "widthFix":
            case "aspectFit":
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case "none":
                view.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case "scaleToFill":
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case "aspectFill":
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
    }

    private void applyTint(NetworkImageView view, PropertyReader attrs) {
        // setImageTintList exists from API 21, so on older versions this key has no effect. When
        // parseColor gives null, the tint list is set to null, removing any tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList tint = null;
            Integer color = ResourceUtil.parseColor(attrs.getString("tintColor"));
            if (color != null) {
                tint = ColorStateList.valueOf(color);
            }
            view.setImageTintList(tint);
        }
    }

    private void applyThumbnail(NetworkImageView view, PropertyReader attrs) {
        Boolean enabled = attrs.getBoolean("thumbnail");
        if (enabled == null) {
            return;
        }
        // The thumbnail flag controls fade-in; loadUrl copies it into each later request.
        view.setFadeIn(enabled);
    }

    /**
     * The policy string goes through setCachePolicy, which parses it.
     */
    private void applyPolicy(NetworkImageView view, PropertyReader attrs) {
        String policy = attrs.getString("policy");
        // Unknown names fall back to MODE_DEFAULT in parseCachePolicy; a new policy is used only
        // by the next load.
        if (policy == null) return;
        view.setCachePolicy(policy);
    }

    @Override
    public Object getValue(final NetworkImageView view, final String key) {
        switch (key) {
            case "width":
                // Sizes are those of the laid-out view in pixels, and 0 before layout.
                return view.getWidth();
            case "height":
                return view.getHeight();
            case "mode":
                return getModeName(view);
            case "src":
                return getSrc(view);
            default:
                return super.getValue(view, key);
        }
    }

    @Override
    public void onAttach(NetworkImageView view, PropertyReader attrs) {
        // Base attributes are applied first. Keys are then handled in the order keys returns
        // them, so src and placeholder take effect in that order.
        super.onAttach(view, attrs);
        // Keys without a case here are ignored by this loop.
        for (String key : attrs.keys()) {
            switch (key) {
                case "mode":
                    applyMode(view, attrs);
                    break;
                case "tintColor":
                    applyTint(view, attrs);
                    break;
                case "src":
                    applySrc(view, attrs);
                    break;
                case "placeholder":
                    applyPlaceholder(view, attrs);
                    break;
                case "thumbnail":
                    applyThumbnail(view, attrs);
                    break;
                case "policy":
                    applyPolicy(view, attrs);
                    break;
            }
        }
    }
}
