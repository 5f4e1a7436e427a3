/*
 * Applies a reader's keys to a TextView one by one. onAttach walks all keys through
 * applyAttribute, which switches on the key and parses the string value with CssParser, ColorUtil
 * or parseSize. Font flags go through setStyle, which keeps the typeface's other flag, and
 * fontFamily keeps the current style. The order of keys therefore decides which typeface is set
 * last.
 */
package com.google.framework.ui.components.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.analytics.ui.ViewPropertyReader;
import com.google.analytics.view.ColorUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.analytics.view.TypefaceCache;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * The attributes of a text view: its text and the font styles that the style chain leaves to
 * text (color, fontSize, fontWeight, fontStyle, fontFamily, textAlign, lineHeight,
 * textDecoration). Other keys are ignored.
 */
public class TextViewAttributes<T extends TextView> extends ViewPropertyReader<T> {

    public TextViewAttributes(ComponentContext host) {
        super(host);
    }

    @Override
    public void onAttach(T view, PropertyReader props) {
        applyBaseAttributes(view, props);
    }

    /**
     * Applies each key in the reader's order.
     */
    protected void applyBaseAttributes(T view, PropertyReader props) {
        // Order matters: fontFamily after fontWeight keeps bold, and fontWeight after fontFamily
        // rebuilds that family with bold.
        for (String key : props.keys()) {
            applyAttribute(key, props, view);
        }
    }

    public void applyAttribute(String key, PropertyReader props, T view) {
        String value = props.getString(key);
        switch (key) {
            case "text":
                applyText(view, props);
                break;
            case "color":
                Integer color = ColorUtil.parseColorOrNull(value);
                // An unparseable color leaves the current text color as it is.
                if (color != null) {
                    view.setTextColor(color);
                }
                break;
            case "fontSize":
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseSize(value));
                break;
            case "fontWeight":
                // "bold", "bolder" and the weights from 600 up are bold.
                CssValue weight = CssParser.parseValue(value);
                // For example, '700' parses with unit 1 to 700 and sets bold, '500' clears bold,
                // and 'bolder' matches by its prefix.
                setStyle(view, Typeface.BOLD, value.startsWith("bold")
                    || weight != null && weight.getUnit() == 1 && weight.floatValue() >= 600);
                break;
            case "fontStyle":
                // Any other style value, normal included, clears italic.
                setStyle(view, Typeface.ITALIC, "italic".equals(value) || "oblique".equals(value));
                break;
            case "fontFamily":
                // A family registered by @font-face, in the weight and style the view has.
                int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
                TypefaceCache.applyTypeface(view, CssParser.normalizeFontFamily(value));
                view.setTypeface(view.getTypeface(), style);
                break;
            case "textAlign":
                applyTextAlign(view, props);
                break;
            case "lineHeight":
                // A plain number multiplies the font's line height; a length sets the line height.
                CssValue height = CssParser.parseValue(value);
                if (height != null && height.getUnit() == 1) {
                    // Unit 1: the value scales the line spacing, so 1.5 gives one and a half times
                    // the font's spacing with nothing added.
                    view.setLineSpacing(0, height.floatValue());
                } else if (height != null && height.getUnit() == 3) {
                    // Unit 3: the extra is the parsed size minus the font's recommended line
                    // spacing, so 60 against 48 adds 12 pixels; other units change nothing.
                    view.setLineSpacing(parseSize(value) - view.getPaint().getFontMetricsInt(null), 1);
                }
                break;
            case "textDecoration":
                // Both flags are cleared first, so 'none' removes them and 'underline
                // line-through' sets both.
                int flags = view.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                if (value.contains("underline")) {
                    flags |= Paint.UNDERLINE_TEXT_FLAG;
                }
                if (value.contains("line-through")) {
                    flags |= Paint.STRIKE_THRU_TEXT_FLAG;
                }
                view.setPaintFlags(flags);
                break;
        }
    }

    protected void applyText(T view, PropertyReader props) {
        view.setText(props.getString("text"));
    }

    /**
     * left, center and right; the vertical gravity stays.
     */
    protected void applyTextAlign(T view, PropertyReader props) {
        // Values other than left, center and right leave the gravity unchanged.
        int vertical = view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (props.getString("textAlign")) {
            case "left":
                view.setGravity(vertical | Gravity.LEFT);
                break;
            case "center":
                view.setGravity(vertical | Gravity.CENTER_HORIZONTAL);
                break;
            case "right":
                view.setGravity(vertical | Gravity.RIGHT);
                break;
        }
    }

    private static void setStyle(TextView view, int flag, boolean on) {
        Typeface typeface = view.getTypeface();
        int style = typeface != null ? typeface.getStyle() : Typeface.NORMAL;
        // For example, italic plus bold with bold turned off leaves italic; a null typeface starts
        // from normal, and creating from it uses the default family.
        style = on ? style | flag : style & ~flag;
        view.setTypeface(Typeface.create(typeface, style));
    }
}
