/*
 * Callback that receives an integer action code with a string value.
 */
package com.google.view.host.base;

public interface ViewCallback {

  void onResult(int action, String value);
}
