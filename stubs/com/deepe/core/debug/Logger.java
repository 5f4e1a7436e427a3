/*
 * Stand-in for the logger of the missing utility library (com.deepe): writes to the Android log.
 */
package com.deepe.core.debug;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
