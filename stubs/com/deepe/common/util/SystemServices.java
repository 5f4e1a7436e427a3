/*
 * Stand-in for the system service helpers of the missing utility library (com.deepe).
 */
package com.deepe.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SystemServices {

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
