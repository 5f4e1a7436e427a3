package com.google.image.decode;

/**
 * Holds image bytes together with a label
 */
public class ImageData {
    public byte[] data;
    public String label;

    /**
     * A null array and a zero-length array both count as empty.
     */
    public boolean isEmpty() {
        return data == null || data.length == 0;
    }

}
