/*
 * Callback for an activity's result code and its result Intent.
 */
package com.google.a.view;

import android.content.Intent;

public interface ActivityResultListener {
    public void onActivityResult(int resultCode, Intent resultData);
}
