/*
 * Turns a "style" element into stylesheet sources on the host's StyleResolver. A linked sheet from
 * href or inline textContent is parsed, named after a base URL and added to the resolver. If the
 * sheet declares @font-face, the first font file is copied through the host loader under its
 * family name. Because create always returns the host's shared resolver, every style element
 * resolves to the same object.
 */
package com.google.engine.ui.html.style;

import com.deepe.core.debug.Logger;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.StyleResolver;
import com.google.analytics.view.StyleSource;
import com.google.analytics.view.parser.ColorValidator;
import com.google.a.registry.AbstractOperator;

public class StyleOperator extends AbstractOperator {
    private ComponentContext host;

    public StyleOperator(ComponentContext host) {
        this.host = host;
    }

    // Parses (or reuses a cached copy of) the inline style text and registers it for the scope.
    private void applyInlineStyle(PropertyReader attrs) {
        Object text = attrs.get("textContent");
        if (text == null) {
            return;
        }
        // The cache key is the prefix plus the full text, so identical style blocks are parsed
        // only once.
        String cacheKey = "page-style" + text;
        PropertyReader style = StyleResolver.getStyleByName(cacheKey);
        if (style == null) {
            // A String is parsed as CSS; any other value is taken as a style tree that was already
            // parsed, and the cast fails if it is not a PropertyReader.
            style = text instanceof String ? StyleResolver.loadStyle(text.toString()) : (PropertyReader) text;
            StyleResolver.resolveReferences(style);
            StyleResolver.cacheStyle(cacheKey, style);
        }
        if (style == null) {
            return;
        }
        String selectorId = attrs.getString("scopeId");
        StyleResolver resolver = this.host.getStyleResolver();
        StyleSource source = new StyleSource(style);
        String rootUrl = this.host.getResourceCache().getBaseUrl();
        source.setName(rootUrl);
        // Inline sheets are registered under the element's scopeId, so their rules can be limited
        // to that scope, and the host base URL is used as the source name.
        resolver.addSource(selectorId, source);
        if (style.hasProperty("@font-face")) {
            registerFontFace(style, rootUrl);
        }
    }

    private void registerFontFace(PropertyReader style, String baseUrl) {
        // Only one @font-face block is read, so a sheet with several may keep just the one that
        // this lookup returns.
        PropertyReader fontFace = (PropertyReader) style.get("@font-face");
        String family = fontFace.getString("fontFamily");
        String url = fontFace.getString("src");
        if (CssParser.isEmpty((CharSequence) url)) {
            return;
        }
        // Only the first URL in src is used, for example the file name from the first entry of a
        // comma-separated list, and it is then joined onto the sheet's base URL.
        String fileName = ColorValidator.getFileName(ColorValidator.splitUrls(url)[0]);
        String family2 = CssParser.normalizeFontFamily(family);
        String url2 = this.host.getResourceCache().joinPaths(baseUrl, fileName);
        // Nothing is copied when either the joined path or the normalized family name is empty.
        if (!CssParser.isEmpty((CharSequence) url2) && !CssParser.isEmpty((CharSequence) family2)) {
            this.host.getLoader().copyFile(url2, family2);
        }
    }

    private void applyLinkedStyle(PropertyReader attrs) {
        String rootUrl = (String) attrs.get("href");
        if (CssParser.isEmpty((CharSequence) rootUrl)) {
            return;
        }
        // The href is resolved against the resource cache before loading, and that resolved URL
        // becomes both the source name and the base for font files.
        String rootUrl2 = this.host.getResourceCache().resolve(rootUrl);
        PropertyReader style = StyleResolver.loadFromTheme(this.host, rootUrl2);
        if (style == null) {
            return;
        }
        StyleSource source = new StyleSource(style);
        source.setName(rootUrl2);
        StyleResolver resolver = this.host.getStyleResolver();
        // Linked sheets are added with a null scope id, unlike inline sheets, which use scopeId.
        resolver.addSource(null, source);
        if (style.hasProperty("@font-face")) {
            registerFontFace(style, rootUrl2);
        }
    }

    @Override
    public Object create(String name, PropertyReader attrs) {
        return createStyleSheet(name, attrs);
    }

    @Override
    public String getType() {
        return "style";
    }

    public void setSize(StyleResolver sheet, PropertyReader attrs) {
        // Only logs the attribute count; attaching changes no style state.
        Logger.log("acw", "StyleOperator set size: " + attrs.getSize());
    }

    @Override
    public void onAttach(Object obj, PropertyReader attrs) {
        setSize((StyleResolver) obj, attrs);
    }

    public StyleResolver createStyleSheet(String id, PropertyReader attrs) {
        Logger.log("acw", "StyleOperator create size: " + attrs.getSize());
        // When an element has both href and textContent, the href wins and the inline text is
        // ignored.
        if (attrs.hasProperty("href")) {
            applyLinkedStyle(attrs);
        } else if (attrs.hasProperty("textContent")) {
            applyInlineStyle(attrs);
        }
        // The shared resolver is returned even when nothing was added, for example when neither
        // attribute is present or loading failed.
        return this.host.getStyleResolver();
    }
}
