/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM).
 */
package com.google.third.yoga;

/**
 * Measures the content of a leaf node; returns YogaMeasureOutput.make(width, height).
 */
public interface YogaMeasureFunction {
    long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                 YogaMeasureMode heightMode);
}
