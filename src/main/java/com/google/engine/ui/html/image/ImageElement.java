/*
 * Binds the "img" tag to the shared image element; loading and display come entirely from
 * ImageBaseElement.
 */
package com.google.engine.ui.html.image;

import com.google.engine.ComponentContext;
import com.google.engine.ui.widget.image.ImageBaseElement;

public class ImageElement extends ImageBaseElement {
    @Override
    public String getType() {
        return "img";
    }

    public ImageElement(ComponentContext host) {
        super(host);
    }
}
