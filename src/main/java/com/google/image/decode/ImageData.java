package com.google.image.decode;

/**
 * Holds image bytes together with their mime type
 */
public class ImageData {
    public byte[] data;
    public String mimeType;

    /**
     * A null array and a zero-length array both count as empty.
     */
    public boolean isEmpty() {
        return data == null || data.length == 0;
    }

}
