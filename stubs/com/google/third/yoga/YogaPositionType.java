/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM).
 */
package com.google.third.yoga;

/**
 * Unlike Yoga's enum, this stub has no intValue or fromInt.
 */
public enum YogaPositionType {
    STATIC, RELATIVE, ABSOLUTE
}
