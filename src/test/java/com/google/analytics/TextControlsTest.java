/*
 * Drives a Page with scripts of command arrays (create, setFlag, text, touch, click, update,
 * remove) and checks the Android views it builds, the events it records and the values its
 * dispatcher reports. Each test gets a fresh Page from setUp. Later run calls in a test act on the
 * views and event list left by earlier ones, so tests clear page.events between phases. setFlag
 * turns one kind of event on or off for one element, and enabled events are listed by
 * page.names("event") as "id:type". Native graphics mode lets text be measured, so the line counts
 * and heights asserted below come from real layout.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.google.analytics.PageRunner.Page;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.TypefaceCache;
import com.google.view.host.base.ViewEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The text jobs (text blocks, buttons and forms, inputs, gesture), each run as PageRunner runs a
 * page, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextControlsTest {
    /**
     * Holds every view and recorded event of the current test; setUp replaces it so nothing
     * carries over between tests.
     */
    private Page page;

    @Before
    public void setUp() {
        page = new Page(null);
    }

    /**
     * Casts the element's view to TextView, so it is only called for ids created as text-bearing
     * tags; any other view throws ClassCastException.
     */
    private TextView text(String id) {
        return (TextView) page.view(id);
    }

    /**
     * Indexes page.events by position, counting every recorded entry, and expects its data to be a
     * map with a "detail" map inside; any other shape throws ClassCastException.
     */
    private Map<?, ?> detail(int event) {
        return (Map<?, ?>) ((Map<?, ?>) page.events.get(event).data).get("detail");
    }

    @Test
    public void textBlocksShowTheirTextInTheirFontStyles() throws Exception {
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 's', 'span', {'parent': 'b', 'text': 'Hi', 'style': 'color:#ff0000;font-size:20px;font-style:italic;"
            + "text-decoration:underline;text-align:center'}],"
            + "['create', 'h1', 'h1', {'parent': 'b', 'text': 'One'}], ['create', 'h6', 'h6', {'parent': 'b', 'text': 'Six'}],"
            + "['create', 'p', 'p', {'parent': 'b', 'text': 'Para'}],"
            + "['create', 'row', 'view', {'parent': 'b', 'style': 'flex-direction:row;width:100px'}],"
            + "['create', 'w', 'span', {'parent': 'row', 'text': 'a text too long for one line of the row'}]]");
        // The span's inline style is checked property by property: colour, size, italic, underline
        // and alignment each map to a different TextView setting.
        TextView span = text("s");
        assertEquals("Hi", span.getText().toString());
        assertEquals(Color.RED, span.getCurrentTextColor());
        // CSS px are compared against dpToPx, so 20px becomes 20 dp in pixels; the 0.5 tolerance
        // absorbs rounding.
        assertEquals(DensityUtil.dpToPx(20), span.getTextSize(), 0.5f);
        assertTrue(span.getTypeface().isItalic());
        assertTrue((span.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // The mask drops the vertical gravity bits, so only the horizontal alignment from
        // text-align is compared.
        assertEquals(Gravity.CENTER_HORIZONTAL, span.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(text("h1").getTypeface().isBold());
        // Headings get bold and a size without any style: h1 is 32 dp and h6 is 10.7 dp.
        assertEquals(DensityUtil.dpToPx(32), text("h1").getTextSize(), 0.5f);
        assertTrue(text("h6").getTypeface().isBold());
        assertEquals(DensityUtil.dpToPx(10.7f), text("h6").getTextSize(), 0.5f);
        assertEquals("Para", text("p").getText().toString());
        TextView wrapped = text("w");
        // The span sits in a 100px row, so its width is capped at the row's width, which forces
        // the long text onto several lines.
        assertEquals(DensityUtil.dpToPx(100), wrapped.getWidth());
        assertTrue(wrapped.getLineCount() > 1);
        // Its height equals its text layout's height, so the view grows with the wrapped lines.
        assertEquals(wrapped.getLayout().getHeight(), wrapped.getHeight());
    }

    @Test
    public void buttonsClickAndSubmitOrResetTheirForm() throws Exception {
        // The sheet gives .btn opacity 0.5 while pressed and 0.4 while disabled. The form holds an
        // input, a textarea and a named plain view. The script types into the input and presses
        // the submit button without releasing it.
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 's', 'style', {'textContent': '.btn { margin: 1px } .btn:active { opacity: 0.5 } .btn:disabled { opacity: 0.4 }'}],"
            + "['create', 'f', 'form', {'parent': 'b'}], ['create', 'i', 'input', {'parent': 'f', 'name': 'user'}],"
            + "['create', 't', 'textarea', {'parent': 'f', 'name': 'bio', 'value': 'hi'}], ['create', 'v', 'view', {'parent': 'f', 'name': 'x'}],"
            + "['create', 'ok', 'button', {'parent': 'f', 'type': 'submit', 'text': 'Send', 'class': 'btn'}],"
            + "['create', 'no', 'button', {'parent': 'f', 'type': 'reset', 'text': 'Clear'}],"
            + "['create', 'off', 'button', {'parent': 'b', 'class': 'btn', 'text': 'Off', 'disabled': true}],"
            + "['setFlag', 'f', 'submit', true], ['setFlag', 'f', 'reset', true], ['setFlag', 'ok', 'click', true],"
            + "['setFlag', 'off', 'click', true], ['text', 'i', 'bob'], ['touch', 'ok', 'down', 5, 5]]");
        assertEquals("Send", text("ok").getText().toString());
        // After the touch down and before the up, the :active rule applies, so alpha is 0.5.
        assertEquals(0.5f, page.view("ok").getAlpha(), 0.001f);
        page.run("[['touch', 'ok', 'up', 5, 5]]");
        // Releasing drops the :active opacity back to 1 and completes the click.
        assertEquals(1f, page.view("ok").getAlpha(), 0.001f);
        // The button's own click event is recorded before the form's submit it triggers.
        assertEquals(Arrays.asList("ok:click", "f:submit"), page.names("event"));
        // The submitted value has the typed input text and the textarea's initial value. The named
        // plain view "x" is absent, so only input fields contribute.
        Map<String, Object> value = new java.util.HashMap<>();
        value.put("user", "bob");
        value.put("bio", "hi");
        assertEquals(value, detail(1).get("value"));

        // Cleared so the next assertions see only events from the following run.
        page.events.clear();
        page.run("[['click', 'no'], ['click', 'off']]");
        // Clicking the disabled button records nothing even though its click flag is on; only the
        // reset button's form event appears.
        assertEquals(Arrays.asList("f:reset"), page.names("event"));
        assertEquals("", text("i").getText().toString());
        // Reset empties the textarea to "", not back to its initial "hi".
        assertEquals("", text("t").getText().toString());
        assertFalse(page.view("off").isEnabled());
        // The :disabled rule's 0.4 opacity applies while the button keeps its text.
        assertEquals(0.4f, page.view("off").getAlpha(), 0.001f);
        assertEquals("Off", text("off").getText().toString());
    }

    @Test
    public void inputsSendTheirValueFocusAndLines() throws Exception {
        // The input starts with value "a", a placeholder and right alignment. The textarea grows
        // with its text, and its linechange flag is set twice on purpose. Typing, clicking the
        // input and then clicking the plain view should yield input, focus and blur, in that
        // order.
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 'i', 'input', {'parent': 'b', 'value': 'a', 'placeholder': 'Name', 'textAlign': 'right'}],"
            + "['create', 't', 'textarea', {'parent': 'b', 'auto-height': true}], ['create', 'v', 'view', {'parent': 'b', 'style': 'height:20px'}],"
            + "['setFlag', 'i', 'input', true], ['setFlag', 'i', 'focus', true], ['setFlag', 'i', 'blur', true],"
            + "['setFlag', 't', 'linechange', true], ['setFlag', 't', 'linechange', true],"
            + "['text', 'i', 'ab'], ['click', 'i'], ['click', 'v']]");
        assertEquals("Name", text("i").getHint().toString());
        assertEquals(Gravity.RIGHT, text("i").getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Arrays.asList("i:input", "i:focus", "i:blur"), page.names("event"));
        // The input event's detail carries the whole new text "ab", not only the typed change.
        assertEquals("ab", detail(0).get("value"));
        assertEquals("ab", page.dispatcher.getValue("i", "value"));

        page.events.clear();
        // The auto-height textarea's height while it is empty, read before lines are added, is the
        // baseline for the growth check.
        int oneLine = (Integer) page.dispatcher.getValue("t", "offsetHeight");
        // The input's event is switched off before typing "abc", so that typing must record
        // nothing.
        page.run("[['text', 't', 'a\\nb\\nc'], ['setFlag', 'i', 'input', false], ['text', 'i', 'abc']]");
        // Setting linechange twice must not add a second listener, so three lines still give
        // exactly one event.
        assertEquals("one watcher however often the event is enabled", Arrays.asList("t:linechange"), page.names("event"));
        assertEquals(3, detail(0).get("lineCount"));
        // Three lines make the auto-height textarea taller than two single-line heights.
        assertTrue((Integer) page.dispatcher.getValue("t", "offsetHeight") > 2 * oneLine);
    }

    @Test
    public void gestureIsCreatedAndRemoved() throws Exception {
        // run returns an object here, and it must be the same one the view tree stores under "g".
        Object gesture = page.run("[['create', 'b', 'body', {}], ['create', 'g', 'gesture', {'parent': 'b'}]]");
        assertNotNull(gesture);
        assertSame(gesture, page.bridge.getBridge().getViewTree().getObject("g"));
        page.run("[['remove', 'g']]");
        // Removing the element clears its entry in the view tree, and the empty error list shows
        // removal raised no error.
        assertNull(page.bridge.getBridge().getViewTree().getObject("g"));
        assertEquals(Collections.emptyList(), page.names("error"));
    }

    @Test
    public void emptyTextAndValueShowEmpty() throws Exception {
        // Empty text, a heading with no text, an input with no value and an empty textarea value
        // must all read back as "" without recording an error.
        page.run("[['create', 'b', 'body', {}], ['create', 's', 'span', {'parent': 'b', 'text': ''}],"
            + "['create', 'h', 'h2', {'parent': 'b'}], ['create', 'i', 'input', {'parent': 'b'}],"
            + "['create', 't', 'textarea', {'parent': 'b', 'value': ''}]]");
        assertEquals("", text("s").getText().toString());
        assertEquals("", text("h").getText().toString());
        assertEquals("", page.dispatcher.getValue("i", "value"));
        assertEquals("", page.dispatcher.getValue("t", "value"));
        // Checks every recorded entry by type, so an error of any kind fails the test.
        for (ViewEvent event : page.events) {
            assertFalse(event.type.equals("error"));
        }
    }

    @Test
    public void ownClickListenerOutlivesTheClickEvent() throws Exception {
        // The button's click event is turned on and then off before the first click, yet the form
        // still submits, so the submit behaviour does not depend on the click flag. After the
        // button becomes a reset button and click is re-enabled, a click gives ok:click then
        // f:reset. A submit button outside any form gives only its own click.
        page.run("[['create', 'b', 'body', {}], ['create', 'f', 'form', {'parent': 'b'}],"
            + "['create', 'ok', 'button', {'parent': 'f', 'type': 'submit', 'text': 'Send'}],"
            + "['setFlag', 'f', 'submit', true], ['setFlag', 'ok', 'click', true], ['setFlag', 'ok', 'click', false],"
            + "['click', 'ok'], ['update', 'ok', {'type': 'reset'}], ['setFlag', 'f', 'reset', true], ['setFlag', 'ok', 'click', true],"
            + "['click', 'ok'], ['create', 'lone', 'button', {'parent': 'b', 'type': 'submit'}], ['setFlag', 'lone', 'click', true],"
            + "['click', 'lone']]");
        assertEquals(Arrays.asList("f:submit", "ok:click", "f:reset", "lone:click"), page.names("event"));
    }

    @Test
    public void fontWeightStyleAndFamilyCombine() throws Exception {
        // The family "mono" is registered before the run so that the spans' font-family can
        // resolve to it.
        TypefaceCache.putTypeface("mono", Typeface.MONOSPACE);
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 'a', 'span', {'parent': 'b', 'style': 'font-weight:700;font-family:mono'}],"
            + "['create', 'c', 'span', {'parent': 'b', 'style': 'font-family:mono;font-weight:400;line-height:30px'}],"
            + "['create', 'h', 'h3', {'parent': 'b', 'style': 'font-weight:normal'}]]");
        // Weight 700 makes the registered family bold even though the weight is written before the
        // family.
        assertTrue(text("a").getTypeface().isBold());
        // Weight 400 leaves the registered Typeface object itself in place, not a derived copy.
        assertSame(Typeface.MONOSPACE, text("c").getTypeface());
        // An explicit normal weight overrides the bold that h3 gets by default.
        assertFalse(text("h").getTypeface().isBold());
        // line-height 30px sets the TextView's line height to 30 dp in pixels.
        assertEquals(DensityUtil.dpToPx(30), text("c").getLineHeight());
    }
}
