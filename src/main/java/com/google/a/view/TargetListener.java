/*
 * Listener contract receiving ErrorInfo values through add and remove calls.
 */
package com.google.a.view;

import com.google.analytics.binding.ErrorInfo;

public interface TargetListener {
    public void addListener(ErrorInfo listener);

    public void removeListener(ErrorInfo listener);
}
