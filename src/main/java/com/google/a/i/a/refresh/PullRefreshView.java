/*
 * Builds a pull-to-refresh header and drives its look from the refresh callbacks. Each callback
 * first runs the base class's handling and then hands the event to an inner HeaderView. State 1
 * shows the release label and flips the arrow up; any other state shows the pull label and flips
 * it back. onRefreshing swaps the arrow for a spinner, and onIdle restores the arrow and refreshes
 * the last-update text. HeaderView places a bottom-aligned row across the full-size header, with
 * title and time text in its center and a square box to the left holding the arrow or the spinner.
 */
package com.google.a.i.a.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.engine.ComponentContext;
import com.google.framework.ui.widget.refresh.RefreshHeaderView;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.ColorUtil;
import com.google.webview.util.ResourceUtil;
import com.google.engine.ui.widget.layout.ViewGroupBase.OrderedLayoutParams;
import com.uzmap.pkg.common.util.TimeFormatter;

/**
 * View of header used to pull refresh.
 */
public class PullRefreshView extends RefreshHeaderView {

    /**
     * Created once in the constructor and never replaced, so every callback and setHeaderColor act
     * on the same view.
     */
    private HeaderView header;

    public PullRefreshView(ComponentContext host) {
        super(host);
        header = new HeaderView(host.getContext());
        // The header fills this view.
        addView(header,
                new OrderedLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onIdle() {
        super.onIdle();
        header.showIdle();
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // HeaderView.setState treats 1 as ready-to-release and every other value as still pulling.
        header.setState(state);
    }

    @Override
    public void onOffset(int delta) {
        super.onOffset(delta);
        header.onOffset(delta);
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        header.showRefreshing();
    }

    @Override
    public void onReveal() {
        super.onReveal();
        // Makes the header visible again and reloads the default arrow image; HeaderView.reveal
        // decides whether the time text is rewritten.
        header.reveal();
    }

    class HeaderView extends RelativeLayout {

        /**
         * Must stay the center column's id, because the arrow box's LEFT_OF rule names it; both
         * views are siblings in the outer layout.
         */
        final int layoutId = 273;
        private int textColor = -9600871;
        private int backgroundColor = ColorUtil.DEFAULT_BACKGROUND;
        private String pullLabel;
        private String releaseLabel;
        private TextView titleView;
        private ImageView arrowView;
        private ProgressBar progressBar;
        private TextView timeView;
        private String refreshLabel;
        /**
         * Tracks whether the time line is shown; setTimeVisible compares against it, and
         * updateTime writes the text only while it is true.
         */
        private boolean expanded;
        /**
         * When non-null, shown in place of the last-update label and timestamp.
         */
        private String subtitle;

        HeaderView(Context context) {
            super(context);

            pullLabel = Strings.pullText;
            releaseLabel = Strings.releaseText;
            refreshLabel = Strings.refreshingText;

            // Disables view receives focus
            setFocusable(false);
            // Uses the initial backgroundColor field; setHeaderColor on the outer view overrides
            // it later.
            setBackgroundColor(backgroundColor);

            // Outer layout
            RelativeLayout outer = new RelativeLayout(context);
            outer.setFocusable(false);
            int edge = DensityUtil.dpToPxRounded(5);
            outer.setPadding(edge, edge, edge, edge);
            LayoutParams outerParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The content-height outer layout sits at the bottom of the full-size header.
            outerParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            outer.setLayoutParams(outerParams);
            addView(outer);

            // Center layout
            LinearLayout centerLayout = new LinearLayout(context);
            centerLayout.setOrientation(LinearLayout.VERTICAL);
            centerLayout.setId(layoutId);
            centerLayout.setGravity(Gravity.CENTER);
            LayoutParams centerParams =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            centerParams.addRule(CENTER_IN_PARENT, TRUE);
            centerLayout.setLayoutParams(centerParams);
            outer.addView(centerLayout);

            // Title view
            titleView = new TextView(context);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            titleView.setTextColor(textColor);
            titleView.setText(pullLabel);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            centerLayout.addView(titleView);

            // Time view
            timeView = new TextView(context);
            timeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            timeView.setTextColor(textColor);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
            timeView.setVisibility(View.GONE);
            // timeView starts GONE and expanded starts false, so this call passes the early-return
            // check, writes the label and timestamp, and makes the line visible.
            setTimeVisible(true);
            centerLayout.addView(timeView);

            // Progress layout
            RelativeLayout progressLayout = new RelativeLayout(context);
            // A 35 dp square converted to whole pixels; the 25 dp spinner and the arrow are both
            // centered in it, and a 10 dp margin separates it from the center column.
            int edgeSize =
                    DensityUtil.dpToPxRounded(35);
            LayoutParams boxParams = new LayoutParams(edgeSize, edgeSize);
            boxParams.rightMargin = DensityUtil.dpToPxRounded(10);
            // Centered vertically, left of the center layout
            boxParams.addRule(CENTER_VERTICAL, TRUE);
            boxParams.addRule(LEFT_OF, layoutId);
            progressLayout.setLayoutParams(boxParams);
            outer.addView(progressLayout);

            // Progress view
            progressBar =
                    new ProgressBar(context);
            progressBar.setIndeterminate(true);
            // 25 dp, centered inside the 35 dp box that also holds the arrow.
            int wrapSize =
                    DensityUtil.dpToPxRounded(25);
            LayoutParams progressParams = new LayoutParams(wrapSize, wrapSize);
            progressParams.addRule(CENTER_IN_PARENT, TRUE);
            progressBar.setLayoutParams(progressParams);
            progressBar.setVisibility(View.GONE);
            progressLayout.addView(progressBar);

            // Arrow view
            arrowView = new ImageView(context);
            LayoutParams arrowParams =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowParams.addRule(CENTER_IN_PARENT, TRUE);
            arrowView.setLayoutParams(arrowParams);
            // Passing null loads the default arrow from ResourceUtil; if that also returns null,
            // the ImageView is left without an image.
            setArrowDrawable(null);
            progressLayout.addView(arrowView);


            // Both rotations pivot on the arrow's center and keep their end angle through
            // setFillAfter. Flipping up therefore leaves the arrow turned 180 degrees until
            // flipDownAnimation turns it back from -180 to 0.
            flipUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            flipUpAnimation.setInterpolator(new AccelerateInterpolator());
            flipUpAnimation.setDuration(250L);
            flipUpAnimation.setFillAfter(true);

            flipDownAnimation =
                    new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            flipDownAnimation.setInterpolator(new AccelerateInterpolator());
            flipDownAnimation.setDuration(250L);
            flipDownAnimation.setFillAfter(true);
        }

        public void onOffset(int percentage) {
            // Currently nothing implemented
        }

        /**
         * setTimeVisible returns early when the time is already shown, so the text is rewritten
         * here only if the line had been hidden; the arrow image is reloaded on every call.
         */
        public void reveal() {
            setTimeVisible(true);
            setVisibility(View.VISIBLE);
            setArrowDrawable(null);
        }

        /**
         * Animate the arrow up (1) or down (0).
         */
        private void animateArrow(int state) {
            // Clearing first stops a half-run flip before the next one starts; a state other than
            // 0 or 1 only clears, leaving the arrow unrotated.
            arrowView.clearAnimation();
            switch (state) {
                case 1:
                    arrowView.startAnimation(flipUpAnimation);
                    break;
                case 0:
                    arrowView.startAnimation(flipDownAnimation);
                    break;
            }
        }

        /**
         * Ends with the arrow hidden and its rotation cleared, the spinner shown, and the title
         * set to the refreshing label; showRefreshLabel also makes the title visible, so
         * setTitleVisibility adds nothing further.
         */
        public void showRefreshing() {
            setArrowVisibility(GONE);
            setProgressVisibility(VISIBLE);
            setTitleVisibility(VISIBLE);
            showRefreshLabel();
        }

        private void showRefreshLabel() {
            titleView.setVisibility(VISIBLE);
            titleView.setText(refreshLabel);
        }

        private void setTitleVisibility(int visibility) {
            titleView.setVisibility(visibility);
        }

        private RotateAnimation flipUpAnimation, flipDownAnimation;

        /**
         * Each call shows the arrow and hides the spinner before choosing a label, so a state
         * change during refreshing returns to the arrow view. For example, state 1 sets the
         * release label and starts flipUpAnimation, while state 0 or 2 sets the pull label and
         * starts flipDownAnimation.
         */
        public void setState(int state) {
            setArrowVisibility(VISIBLE);
            setProgressVisibility(GONE);
            switch (state) {
                case 1:
                    showReleaseLabel();
                    animateArrow(1);
                    break;
                default:
                    showPullLabel();
                    animateArrow(0);
                    break;
            }
        }

        private void showReleaseLabel() {
            titleView.setText(releaseLabel);
            titleView.setVisibility(VISIBLE);
        }

        private void setProgressVisibility(int visibility) {
            progressBar.setVisibility(visibility);
        }

        private void showPullLabel() {
            titleView.setText(pullLabel);
            // In case title was hidden
            titleView.setVisibility(VISIBLE);
        }

        /**
         * Returns to the resting look: arrow shown, spinner hidden, timestamp refreshed if the
         * time line is visible, and the pull label set.
         */
        public void showIdle() {
            setArrowVisibility(VISIBLE);
            setProgressVisibility(GONE);
            updateTime();
            showPullLabel();
        }

        private void updateTime() {
            // Updates the time only while it is shown
            if (expanded) {
                // For example, with no subtitle and an English locale, the text reads "Last
                // update: " followed by whatever TimeFormatter returns for the current time.
                String description = subtitle != null ? subtitle : Strings.lastUpdateText + ": "
                        + formatTime(System.currentTimeMillis());
                timeView.setText(description);
            }
        }

        private void setArrowVisibility(int visibility) {
            arrowView.setVisibility(visibility);
            // Removing the animation also drops the rotation kept by setFillAfter, so the arrow is
            // drawn unrotated when it is shown again.
            if (visibility == GONE) {
                arrowView.clearAnimation();
            }
        }

        private void setArrowDrawable(Drawable arrow) {
            if (arrow == null) {
                arrow = ResourceUtil.getRefreshArrow(getContext());
            }
            if (arrow != null) {
                arrowView.setImageDrawable(arrow);
            }

        }

        private void setTimeVisible(boolean visible) {
            // Nothing happens when the requested state already holds, so repeated calls neither
            // rewrite the text nor change visibility.
            if (expanded == visible) return;
            expanded = visible;
            if (visible) {
                String description = subtitle != null ? subtitle : Strings.lastUpdateText + ": "
                        + formatTime(System.currentTimeMillis());
                timeView.setText(description);
            }
            timeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Any exception from TimeFormatter is printed and an empty string is returned instead, so the
     * label then ends in ": ".
     */
    public static String formatTime(long msec) {
        String result = "";
        try {
            result = TimeFormatter.format(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Changes only the inner header's background, which fills this view; being final, this method
     * cannot be overridden in subclasses.
     */
    final public void setHeaderColor(int color) {
        header.setBackgroundColor(color);
    }
}
