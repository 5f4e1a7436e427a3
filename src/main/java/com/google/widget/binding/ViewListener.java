package com.google.widget.binding;

import android.view.View;

public interface ViewListener {
  /**
   * Callback that receives the View which has been attached.
   */
  void onViewAttached(View view);
}
