/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM).
 */
package com.google.third.yoga;

/**
 * A style length: points, percent, auto or undefined.
 */
public class YogaValue {
    static final YogaValue UNDEFINED = new YogaValue(Float.NaN, YogaUnit.UNDEFINED);
    static final YogaValue AUTO = new YogaValue(Float.NaN, YogaUnit.AUTO);

    /**
     * This stub has no equals, so two values compare by identity, unlike Yoga, which compares unit
     * and value.
     */
    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** The length against the given size (for percent); NaN when it has none. */
    float resolve(float ownerSize) {
        switch (unit) {
            case POINT:
                return value;
            case PERCENT:
                return value * ownerSize / 100;
            default:
                return Float.NaN;
        }
    }
}
