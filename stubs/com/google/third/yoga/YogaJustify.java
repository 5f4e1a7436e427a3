/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM).
 */
package com.google.third.yoga;

public enum YogaJustify {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY
}
