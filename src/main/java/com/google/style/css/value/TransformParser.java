/*
 * Parses a transform list into one Transform. Each function the pattern finds has its arguments
 * split and read, and the function name picks which fields and flag are set. An unreadable first
 * argument, an unknown name or a matrix with too few arguments makes the whole result null. Later
 * functions of the same kind overwrite earlier ones rather than combine with them.
 */
package com.google.style.css.value;

import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.style.css.Transform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a CSS transform list: translate(X|Y), rotate(X|Y|Z), scale(X|Y) and matrix(a, b, c, d,
 * e, f).
 */
public class TransformParser {
    /**
     * Matches a name of letters followed by arguments with no nested parentheses. Text between
     * functions is skipped, so "translate(1px,2px) scale(2)" gives two matches.
     */
    private static final Pattern FUNCTION = Pattern.compile("([a-zA-Z]+)\\(([^()]*)\\)");

    /**
     * Null when the text holds no function that can be read.
     */
    public static Transform parse(String text) {
        Transform transform = new Transform();
        Matcher matcher = FUNCTION.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            String[] args = CssParser.parseList(matcher.group(2));
            CssValue first = CssParser.parseValue(args[0]);
            // A missing second argument stays null: translate(10px) then leaves translateY unset,
            // and scale(2) uses 2 on both axes.
            CssValue second = args.length > 1 ? CssParser.parseValue(args[1]) : null;
            if (first == null) {
                return null;
            }
            found = true;
            switch (matcher.group(1)) {
                case "translate":
                    transform.translateX = first;
                    transform.translateY = second;
                    transform.translation = true;
                    break;
                case "translateX":
                    transform.translateX = first;
                    transform.translation = true;
                    break;
                case "translateY":
                    transform.translateY = first;
                    transform.translation = true;
                    break;
                case "rotate":
                case "rotateZ":
                    // Only the number is kept; the unit of the angle is not looked at.
                    transform.rotation = first.floatValue();
                    transform.rotated = true;
                    break;
                case "rotateX":
                    transform.rotationX = first.floatValue();
                    transform.rotated = true;
                    break;
                case "rotateY":
                    transform.rotationY = first.floatValue();
                    transform.rotated = true;
                    break;
                case "scale":
                    transform.scaleX = first.floatValue();
                    transform.scaleY = second != null ? second.floatValue() : first.floatValue();
                    transform.scaled = true;
                    break;
                case "scaleX":
                    transform.scaleX = first.floatValue();
                    transform.scaled = true;
                    break;
                case "scaleY":
                    transform.scaleY = first.floatValue();
                    transform.scaled = true;
                    break;
                case "matrix":
                    if (args.length < 6) {
                        return null;
                    }
                    applyMatrix(transform, args);
                    break;
                default:
                    return null;
            }
        }
        // Text with no match at all, such as "none", gives null.
        return found ? transform : null;
    }

    /**
     * matrix(a, b, c, d, e, f) split into translation, rotation and scale; e and f are in px.
     */
    private static void applyMatrix(Transform transform, String[] args) {
        // The four numbers go through Float.parseFloat, so they must be plain numbers; e and f are
        // parsed as CSS values instead.
        float a = Float.parseFloat(args[0]);
        float b = Float.parseFloat(args[1]);
        float c = Float.parseFloat(args[2]);
        float d = Float.parseFloat(args[3]);
        transform.matrix = true;
        transform.translateX = CssParser.parseValue(args[4]);
        transform.translateY = CssParser.parseValue(args[5]);
        // Scale x is the length of the first column, scale y is the determinant divided by it, and
        // the angle is that of the first column. So matrix(0, 1, -1, 0, 10, 20) gives scale 1 and
        // 1 with rotation 90, and matrix(1, 0, 0, -1, 0, 0) gives scale y -1. Only these three
        // values are kept, so matrix(1, 0, 1, 1, 0, 0) gives scale 1, 1 and rotation 0.
        transform.scaleX = (float) Math.sqrt(a * a + b * b);
        transform.scaleY = (a * d - b * c) / transform.scaleX;
        transform.rotation = (float) Math.toDegrees(Math.atan2(b, a));
    }
}
