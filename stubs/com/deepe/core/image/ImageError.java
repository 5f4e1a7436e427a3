/*
 * Stand-in for an image load error of the missing utility library (com.deepe).
 */
package com.deepe.core.image;

public class ImageError {
    public final String message;

    public ImageError(String message) {
        this.message = message;
    }
}
