/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM).
 */
package com.google.third.yoga;

public enum YogaAlign {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND
}
