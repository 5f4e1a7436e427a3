/*
 * Stand-in for the host app runtime of the missing utility library (com.deepe): it gives the
 * engine the app's resource manager and font list. Only the members the engine calls.
 */
package com.deepe;

import android.graphics.Typeface;

import com.deepe.core.resource.ResourceEntry;
import com.deepe.core.resource.ResourceKey;

import java.util.HashMap;
import java.util.Map;

public class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();

    private final ResourceManager resources = new ResourceManager();
    private final FontManager fonts = new FontManager();

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public ResourceManager getResourceManager() {
        return resources;
    }

    public FontManager getFontManager() {
        return fonts;
    }

    /**
     * Resources the app keeps under other paths (updates, downloads). This stand-in app has none,
     * so every path resolves as it is.
     */
    public static class ResourceManager {
        public ResourceEntry lookup(ResourceKey key) {
            return null;
        }
    }

    /** The font families the app has, by name. */
    public static class FontManager {
        private final Map<String, Typeface> typefaces = new HashMap<>();

        FontManager() {
            typefaces.put("sans-serif", Typeface.SANS_SERIF);
            typefaces.put("serif", Typeface.SERIF);
            typefaces.put("monospace", Typeface.MONOSPACE);
        }

        public Map<String, Typeface> getTypefaces() {
            return typefaces;
        }
    }
}
