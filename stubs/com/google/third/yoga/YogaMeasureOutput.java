/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM).
 */
package com.google.third.yoga;

/**
 * A measured width and height packed in one long.
 */
public class YogaMeasureOutput {

    public static long make(float width, float height) {
        return ((long) Float.floatToRawIntBits(width)) << 32 | (Float.floatToRawIntBits(height) & 0xFFFFFFFFL);
    }

    /**
     * Package-private here; Yoga's getWidth and getHeight are public.
     */
    static float getWidth(long output) {
        return Float.intBitsToFloat((int) (output >>> 32));
    }

    static float getHeight(long output) {
        return Float.intBitsToFloat((int) output);
    }
}
