/*
 * Turns a display value into a keyword code. Only a parsed value of unit 2 counts, and its
 * intValue is the code; a null parse or any other unit gives 0.
 */
package com.google.style.css.value;

import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;

/**
 * Display values as keyword codes: "none" gives -12 (CssParser.NONE), "flex" and "block" -13
 * (CssParser.FLEX); anything else 0.
 */
public class DisplayParser {

    public static int parse(String display) {
        CssValue value = CssParser.parseValue(display);
        return value != null && value.getUnit() == 2 ? value.intValue() : 0;
    }
}
