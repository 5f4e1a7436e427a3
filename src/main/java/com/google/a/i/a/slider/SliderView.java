/*
 * A SeekBar that works in slider values rather than raw progress: the bar stores progress and max
 * as whole steps counted from minValue, and the setters and getValue convert between the two.
 * setupView gives it a round thumb drawable, colored track layers and a fixed track height. On API
 * 22 and below the track is built differently, and its height is set in onMeasure by reflecting on
 * ProgressBar's height fields.
 */
package com.google.a.i.a.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.google.analytics.ui.ViewBuilder;
import com.google.widget.binding.Renderable;
import com.google.a.i.a.drawable.DrawableUtil;
import com.google.analytics.ui.events.KeyValue;
import com.google.analytics.util.DensityUtil;

import java.lang.reflect.Field;

public class SliderView extends SeekBar implements Renderable {

    public SliderView(Context context) {
        super(context, null, android.R.attr.seekBarStyle);
        this.setupView(context);
    }

    /**
     * Track thickness, used as layer height on newer Android and for the centring insets on older.
     */
    static final int TRACK_HEIGHT = DensityUtil.dpToPx(3.5F);

    private int minValue;
    private int step;
    /**
     * Round thumb built in setupView; setThumbColor and setThumbSize change it in place.
     */
    private GradientDrawable thumbDrawable;

    /**
     * Kept so getChangeListener can hand back the listener without asking SeekBar.
     */
    private OnSeekBarChangeListener changeListener;

    private static Field findProgressField(String name) {
        try {
            Field field = ProgressBar.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private void setupView(Context context) {
        this.setMax(100);
        this.setPadding(0, 0, 0, 0);
        this.setBackground(null);
        // setSplitTrack exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setSplitTrack(false);
        }

        int blockSize = DensityUtil.dpToPxRounded(28);
        this.thumbDrawable = new GradientDrawable();
        this.thumbDrawable.setSize(blockSize, blockSize);
        this.thumbDrawable.setCornerRadius(blockSize);
        this.setThumb(this.thumbDrawable);
        this.setThumbOffset(0);

        // Old versions get a ready-made progress drawable with the same colors the newer branch
        // applies layer by layer.
        if (isOldAndroid()) {
            this.setProgressDrawable(DrawableUtil.createProgressDrawable(-1315861, -16749569, 0));
        } else {
            this.setProgressColor(-16749569);
            this.setTrackBackgroundColor(-1315861);
        }

        this.setThumbColor(Color.WHITE);
        setLayerHeight(this, TRACK_HEIGHT);
    }

    private static void setLayerHeight(SeekBar bar, int thickness) {
        if (isOldAndroid()) {
            // LayerDrawable.setLayerHeight exists from API 23, so API 22 and below return here and
            // rely on applyThickness.
            return;
        }
        Drawable background = bar.getProgressDrawable();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            int count = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < count; i++) {
                layerDrawable.setLayerHeight(i, thickness);
            }
        }
    }

    static Field maxHeightField;
    static Field minHeightField;

    private static void setBarHeight(SeekBar bar, Integer height) {
        try {
            // Fields are looked up once and cached in the static fields for all sliders.
            if (null == maxHeightField) {
                maxHeightField = findProgressField("mMaxHeight");
            }
            if (null == minHeightField) {
                minHeightField = findProgressField("mMinHeight");
            }
            int current = maxHeightField.getInt(bar);
            // An unchanged height skips rewriting both fields on repeated measure passes.
            if (height == current) {
                return;
            }

            maxHeightField.set(bar, height);
            minHeightField.set(bar, height);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void applyThickness(SeekBar bar, int height) {
        setBarHeight(bar, height);

        Drawable background = bar.getProgressDrawable();
        if (background instanceof LayerDrawable) {
            // The inset centres the track vertically. Example: a 30 px height with a 10 px
            // TRACK_HEIGHT gives 10 px top and bottom.
            int inset = (height - TRACK_HEIGHT) / 2;
            LayerDrawable layerDrawable = (LayerDrawable) background;
            int n = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                layerDrawable.setLayerInset(i, 0, inset, 0, inset);
            }
        }
    }

    private static boolean isOldAndroid() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void reset() {
        // The 0 passes through the override as a value, so with a positive min it falls below the
        // range and the bar clamps it, leaving the value at min.
        this.setProgress(0);
    }

    @Override
    public KeyValue getContent() {
        String key = ViewBuilder.getKey(this);
        // Sliders without a key report no content.
        return null == key ? null : new KeyValue(key, this.getValue());
    }

    @Override
    public int getControlType() {
        return 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height is applied, and it is applied before super.onMeasure so that pass
        // sees the new min and max heights.
        if (isOldAndroid() && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            applyThickness(this, height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTrackBackgroundColor(int color) {
        DrawableUtil.setLayerColor(this, color, android.R.id.background);
    }

    public void setSecondaryColor(int color) {
        DrawableUtil.setLayerColor(this, color, android.R.id.secondaryProgress);
    }

    public void setProgressColor(int color) {
        DrawableUtil.setLayerColor(this, color, android.R.id.progress);
    }

    public void setThumbColor(int color) {
        this.thumbDrawable.setColor(color);
    }

    public final int getValue() {
        // Example: min 10, step 5 and progress 3 give 25.
        return this.getProgress() * step() + this.minValue;
    }

    /**
     * The size of one step, 1 until a step is set (also while SeekBar's constructor runs).
     */
    private int step() {
        return Math.max(this.step, 1);
    }

    /**
     * The bar's progress counts steps, so the value snaps to min plus whole steps. Value and max
     * stay.
     */
    public void setStep(int step) {
        // Value and max are read with the old step before it changes. Example from min 0, max 100,
        // value 50, step 10: the bar max becomes 10 and progress round(50 / 10) = 5, so getValue
        // is still 50. A step of 0 or below acts as 1.
        int value = getValue();
        int max = getMax() * step() + this.minValue;
        this.step = step;
        setMax(max);
        setProgress(value);
    }

    public SliderChangeListener getChangeListener() {
        return (SliderChangeListener) this.changeListener;
    }

    /**
     * The value and max are re-applied through the overrides, which subtract the new min. Example,
     * from min 0: value 50 and max 100 become progress 40 and 90, so the value stays 50 and the
     * range becomes 10 to 100.
     */
    @Override
    public void setMin(int min) {
        // Read before minValue changes, since both depend on it.
        int value = getValue();
        int max = getMax() * step() + this.minValue;
        this.minValue = min;
        this.setMax(max);
        this.setProgress(value);
    }

    /**
     * Integer division rounds down: max 95 with step 10 gives 9 steps, so the top value becomes
     * 90.
     */
    @Override
    public void setMax(int max) {
        // Both max and progress are stored relative to the min, in steps.
        super.setMax((max - this.minValue) / step());
    }

    @Override
    public void setProgress(int progress) {
        // Rounds to the nearest step: with min 0 and step 10, 47 gives progress round(4.7) = 5 and
        // value 50.
        super.setProgress(Math.round((progress - this.minValue) / (float) step()));
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        this.changeListener = listener;
    }

    public void setThumbSize(int value) {
        this.thumbDrawable.setSize(value, value);
    }

    @Override
    public String toString() {
        return "[slider]";
    }
}
