package com.google.a.view;

import android.content.Intent;

/**
 * Host context that also receives activity results and keeps a set of result listeners.
 */
public interface ResultHost extends HostContext {
    public void setResultCode(int result);

    public void onActivityResult(int resultCode, Intent data);

    public void addListener(ActivityResultListener listener);

    public void removeListener(ActivityResultListener listener);
}
