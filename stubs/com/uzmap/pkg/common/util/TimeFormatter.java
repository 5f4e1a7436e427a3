/*
 * Stand-in for the time formatter of the host app runtime: a time as month, day, hours and
 * minutes.
 */
package com.uzmap.pkg.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static String format(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
