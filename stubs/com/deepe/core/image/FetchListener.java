/*
 * Stand-in for the image fetch callback of the missing utility library (com.deepe).
 */
package com.deepe.core.image;

public interface FetchListener {
    void onGetError(ImageError error);

    void onGetSuccess(ImageResult response);
}
