/*
 * Checks the static parsers that style values pass through, without a page: CSS values and times,
 * value lists and transitions, colours and gradients, border and radius boxes, style sheets,
 * transforms, the script data reader and generated id prefixes. Robolectric supplies the Android
 * Color, GradientDrawable and JSONObject classes these parsers use and return. Each test builds
 * its own inputs, so the tests share no state.
 */
package com.google.analytics.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.view.parser.GradientColors;
import com.google.analytics.view.parser.StyleParser;
import com.google.analytics.view.parser.StyleStringReader;
import com.google.engine.PropertyReader;
import com.google.style.css.Transform;
import com.google.style.css.value.TransformParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The value rules under the style chain: CSS values, colours, borders, sheets, transforms and the
 * script data reader.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleValuesTest {

    @Test
    public void cssValuesCarryTheirUnit() {
        // Units are compared as raw codes: a bare number, px and % each give a different code, so
        // renumbering them in CssParser breaks these lines.
        assertEquals(1, CssParser.parseValue("10").getUnit());
        assertEquals(3, CssParser.parseValue("10px").getUnit());
        assertEquals(4, CssParser.parseValue("50%").getUnit());
        assertEquals(CssParser.AUTO, CssParser.parseValue("auto").intValue());
        assertEquals(50f, CssParser.parseValue("center").floatValue(), 0);
        // An unknown unit makes parseValue return null rather than throw.
        assertNull(CssParser.parseValue("10p!"));
        assertEquals(2, CssParser.parse("1 2px").getValues().length);
        // parseNumber turns a percentage into a fraction (25% gives 0.25) and returns null for
        // units it does not take, such as em.
        assertEquals(0.25f, CssParser.parseNumber("25%").floatValue(), 0);
        assertNull(CssParser.parseNumber("2em"));
        // Times are converted to milliseconds: 0.3s gives 300 and 200ms stays 200.
        assertEquals(300, CssParser.parseTime("0.3s"));
        assertEquals(200, CssParser.parseTime("200ms"));
    }

    @Test
    public void valueListsKeepParenthesesWhole() {
        // The outer spaces are trimmed and runs of spaces collapsed, but the spaces and commas
        // inside parentheses stay, so rgba(...) is one token.
        assertEquals(Arrays.asList("0", "2px", "rgba(0, 0, 0, 0.5)"),
            Arrays.asList(CssParser.splitValues(" 0  2px rgba(0, 0, 0, 0.5) ")));
        // Only the first comma-separated transition is returned ("color 1s" is dropped), and its
        // timing function is kept whole as the third entry.
        assertEquals(Arrays.asList("opacity", "300ms", "cubic-bezier(0, 0, 1, 1)"),
            Arrays.asList(CssParser.parseTransition("opacity 300ms cubic-bezier(0, 0, 1, 1), color 1s")));
    }

    @Test
    public void colorsParseInEveryForm() throws Exception {
        // Three-digit hex expands to full red.
        assertEquals(Color.RED, StyleParser.parseColor("#f00"));
        // In eight-digit hex the alpha comes last: 0x80 gives alpha 128.
        assertEquals(Color.argb(0x80, 255, 0, 0), StyleParser.parseColor("#ff000080"));
        // An rgba alpha of 0.5 becomes 128 out of 255.
        assertEquals(Color.argb(128, 0, 0, 255), StyleParser.parseColor("rgba(0, 0, 255, 0.5)"));
        // Colour names are matched regardless of case.
        assertEquals(Color.rgb(255, 165, 0), StyleParser.parseColor("Orange"));
        // The transparent keyword wins over the fallback colour.
        assertEquals(Color.TRANSPARENT, ColorUtil.parseColorWithFallback("transparent", Color.BLACK));
        try {
            // Two hex digits are no valid form, so parseColor throws ColorFormatException.
            StyleParser.parseColor("#12");
            fail();
        } catch (ColorFormatException expected) {
        }
    }

    @Test
    public void gradientsReadDirectionAndStops() throws Exception {
        // "to right" gives LEFT_RIGHT, and the stop positions are dropped, leaving only the two
        // colours.
        GradientColors colors = StyleParser.parseGradient("linear-gradient(to right, #ff0000 0%, blue 100%)");
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, colors.orientation);
        assertArrayEquals(new int[] {Color.RED, Color.BLUE}, colors.colors);
        // 45deg maps to bottom-left to top-right, and a gradient with no direction defaults to top
        // to bottom.
        assertEquals(GradientDrawable.Orientation.BL_TR, StyleParser.parseGradient("linear-gradient(45deg, red, blue)").orientation);
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, StyleParser.parseGradient("linear-gradient(red, blue)").orientation);
        // A gradient with only one colour gives null.
        assertNull(ColorUtil.parseStyleValue("linear-gradient(red)"));
    }

    @Test
    public void bordersFollowCssSideOrder() {
        BoxStyles box = new BoxStyles();
        // The four widths follow CSS order top, right, bottom, left, so left is 4, top 1, right 2
        // and bottom 3. Differing widths make the border non-uniform, and no radius was set.
        box.put("borderWidth", "1px 2px 3px 4px");
        assertEquals(Arrays.asList(4f, 1f, 2f, 3f), Arrays.asList(box.getLeft().getWidth(), box.getTop().getWidth(),
            box.getRight().getWidth(), box.getBottom().getWidth()));
        assertFalse(box.isUniformBorder());
        assertFalse(box.hasRadius());

        box = new BoxStyles();
        // The shorthand sets width, style and colour on all four sides, so the border is uniform.
        // dashed gives style 1, and #00f reaches the bottom side too.
        box.put("border", "2px dashed #00f");
        // With two radius values, the second covers top-right and bottom-left, so bottom-left is 8
        // and the radius is not uniform.
        box.put("borderRadius", "4px 8px");
        assertTrue(box.isUniformBorder());
        assertEquals(Integer.valueOf(1), box.getLeft().getStyle());
        assertEquals(Integer.valueOf(Color.BLUE), box.getBottom().getColor());
        assertFalse(box.isUniformRadius());
        assertEquals(8f, box.getBottomLeftRadius().floatValue(), 0);

        box = new BoxStyles();
        // A side-specific style changes only that side: top becomes none and left does not.
        box.put("borderTopStyle", "none");
        assertTrue(box.getTop().isNone());
        assertFalse(box.getLeft().isNone());
    }

    @Test
    public void styleSheetsReadIntoRulesByCamelCaseName() {
        // The block comment is skipped, the group ".a, .b" gives each selector its own rule, and
        // hyphenated property names become camelCase keys.
        PropertyReader sheet = PropertyReader.of(new StyleStringReader(
            "/* head */ .a, .b { background-color: red; background-image: url(x.png) } .c { margin: 0 }").parse().getValue());
        StyleResolver.resolveReferences(sheet);
        assertEquals("red", sheet.getObject(".b").getString("backgroundColor"));
        assertEquals("url(x.png)", sheet.getObject(".b").getString("backgroundImage"));
        assertEquals("0", sheet.getObject(".c").getString("margin"));
        // .a is read after .b to show that both selectors of one group keep the same declarations.
        assertEquals("red", sheet.getObject(".a").getString("backgroundColor"));
        // Text without any rule makes parse return null, so calling getValue() on it would throw.
        assertNull(new StyleStringReader("no rules").parse());
    }

    @Test
    public void transformsReadFunctionsAndMatrices() {
        // matrix(0, 1, -1, 0, ...) is a 90° rotation: atan2(1, 0) is 90°, and scaleX is sqrt(0² +
        // 1²) = 1.
        Transform transform = TransformParser.parse("matrix(0, 1, -1, 0, 10, 20)");
        assertTrue(transform.hasMatrix());
        assertEquals(90f, transform.getRotation(), 0.001f);
        assertEquals(1f, transform.getScaleX(), 0.001f);
        // scale(2) sets both axes, rotate sets only the rotation, and with no translate no
        // translation is reported.
        transform = TransformParser.parse("scale(2) rotate(45deg)");
        assertEquals(2f, transform.getScaleY(), 0);
        assertTrue(transform.hasRotation() && !transform.hasTranslation());
        // One unsupported function such as skew makes the whole transform null.
        assertNull(TransformParser.parse("skew(10deg)"));
    }

    @Test
    public void scriptDataReadsNestedValuesAndDefaults() throws Exception {
        PropertyReader reader = PropertyReader.of(new JSONObject("{\"user\": {\"name\": \"ann\", \"tags\": [1, {\"x\": 2}]},"
            + " \"n\": \"3\", \"on\": \"true\", \"none\": null}"));
        // A dotted path walks into nested objects.
        assertEquals("ann", reader.resolve("user.name"));
        // The string "3" is converted to Integer 3 to match the type of the default, a missing key
        // gives the default, and the string "true" reads as Boolean.TRUE.
        assertEquals(Integer.valueOf(3), reader.getValue("n", 0));
        assertEquals(Integer.valueOf(-1), reader.getValue("missing", -1));
        assertEquals(Boolean.TRUE, reader.getBoolean("on"));
        // An explicit JSON null reads as null.
        assertNull(reader.get("none"));
        // The list filter keeps only the elements that are objects: of [1, {"x": 2}] one remains.
        assertEquals(1, reader.getObject("user").getList("tags", PropertyReader.class).size());
        // Input that is not data gives an empty reader instead of an exception.
        assertTrue(PropertyReader.of("not data").isEmpty());
    }

    @Test
    public void generatedIdsKeepKeysWithUnderscores() {
        // Only the generated "_t_3" tail is removed; the underscore inside the key "my_header"
        // stays.
        assertEquals("my_header", ViewBuilder.getPrefix("my_header_t_3"));
    }
}
