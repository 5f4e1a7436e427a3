/*
 * Drives the choice controls through PageRunner's Page. Each test feeds page.run a list of
 * commands such as create, update, setFlag, click, choose, touch, loadValue and remove. It then
 * checks the events the page recorded and the Android views behind the ids. Every test starts from
 * a fresh page that holds one body 'b', which every control names as its parent. Events are read
 * back by position through page.names and detail, so the order in which they are sent is part of
 * what each test asserts.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.a.i.a.radio.RadioGroupView;
import com.google.a.i.a.slider.SliderView;
import com.google.analytics.PageRunner.Page;
import com.google.shape.drawable.MutableStateListDrawable;
import com.google.shape.drawable.TintableDrawable;
import com.google.view.host.base.ViewEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The choice jobs (boxes, radios, their groups, select, picker, slider, a form of them), each run
 * as PageRunner runs a page, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoiceControlsTest {
    /**
     * Replaced before each test, so no views or events carry over from one test to the next.
     */
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page(null);
        // The body 'b' must exist before any test creates children under it.
        page.run("[['create', 'b', 'body', {}]]");
    }

    /**
     * Casts without checks: an event at that index whose data is not a map, or that has no
     * 'detail' map, makes the lookup throw instead of returning null.
     */
    private Object detail(int event, String name) {
        return ((Map<?, ?>) ((Map<?, ?>) page.events.get(event).data).get("detail")).get(name);
    }

    /**
     * Only fits controls whose view is a CompoundButton, such as checkbox and radio; any other id
     * throws ClassCastException.
     */
    private boolean checked(String id) {
        return ((CompoundButton) page.view(id)).isChecked();
    }

    @Test
    public void boxesAndRadiosToggleAndSendChange() throws Exception {
        // Both boxes have a change flag and both are clicked, yet only 'c' may send change: the
        // disabled 'off' stays unchecked. The click flips 'c' from false to true.
        page.run("[['create', 'c', 'checkbox', {'parent': 'b', 'value': 'yes', 'color': '#ff0000', 'checked': false}],"
            + "['create', 'r', 'radio', {'parent': 'b', 'checked': true}], ['create', 'off', 'checkbox', {'parent': 'b', 'disabled': true}],"
            + "['setFlag', 'c', 'change', true], ['setFlag', 'off', 'change', true], ['click', 'c'], ['click', 'off']]");
        assertEquals(Arrays.asList("c:change"), page.names("event"));
        assertEquals(true, detail(0, "checked"));
        assertTrue(checked("c") && checked("r") && !checked("off"));
        // The dispatcher reads the same checked state back as a property, and the box reports an
        // offsetWidth of 25.
        assertEquals(true, page.dispatcher.getValue("c", "checked"));
        assertEquals(25, page.dispatcher.getValue("c", "offsetWidth"));
        // The colour option is expected to reach the checked-state drawable of the box's
        // background, which is a TintableDrawable.
        Drawable mark = ((MutableStateListDrawable) page.view("c").getBackground()).getStateDrawable(android.R.attr.state_checked);
        assertTrue(mark instanceof TintableDrawable);
        File icon = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.run("[['update', 'r', {'selectedIcon': 'file://" + icon.getPath() + "'}]]");
        Drawable on = ((MutableStateListDrawable) page.view("r").getBackground()).getStateDrawable(android.R.attr.state_checked);
        assertTrue(on instanceof BitmapDrawable);
        // The first update moves 'c' from true to false and sends change (event 1, checked false).
        // The second asks for the value it already has and adds no event, so the list holds
        // exactly two.
        page.run("[['update', 'c', {'checked': false}], ['update', 'c', {'checked': false}]]");
        assertEquals(false, detail(1, "checked"));
        assertFalse(checked("c"));
        assertEquals(Arrays.asList("c:change", "c:change"), page.names("event"));
    }

    @Test
    public void groupsSendTheirCheckedValues() throws Exception {
        // The first click on 'a' leaves only pear, so event 0 is [pear]. The second click gives
        // [apple, pear], listed in child order. The click on 'l' moves the radio group from S to L
        // and sends value L.
        page.run("[['create', 'cg', 'checkbox-group', {'parent': 'b'}],"
            + "['create', 'a', 'checkbox', {'parent': 'cg', 'value': 'apple', 'checked': true}],"
            + "['create', 'p', 'checkbox', {'parent': 'cg', 'value': 'pear', 'checked': true}],"
            + "['create', 'rg', 'radio-group', {'parent': 'b'}], ['create', 's', 'radio', {'parent': 'rg', 'value': 'S', 'checked': true}],"
            + "['create', 'l', 'radio', {'parent': 'rg', 'value': 'L'}],"
            + "['setFlag', 'cg', 'change', true], ['setFlag', 'rg', 'change', true], ['click', 'a'], ['click', 'a'], ['click', 'l']]");
        assertEquals(Arrays.asList("cg:change", "cg:change", "rg:change"), page.names("event"));
        assertEquals(Arrays.asList("pear"), detail(0, "value"));
        assertEquals(Arrays.asList("apple", "pear"), detail(1, "value"));
        assertEquals("L", detail(2, "value"));
        assertTrue(checked("l") && !checked("s"));

        // Unchecking 'l' by update sends no rg change. Once 'a' is removed it no longer counts, so
        // unchecking 'p' by click leaves an empty list.
        page.run("[['update', 'l', {'checked': false}], ['remove', 'a'], ['click', 'p']]");
        assertEquals(Arrays.asList("cg:change", "cg:change", "rg:change", "cg:change"), page.names("event"));
        assertEquals(Arrays.asList(), detail(3, "value"));
        // After 'l' is unchecked by update, the radio group has no checked button at all.
        assertEquals(null, ((RadioGroupView) page.view("rg")).getCheckedButton());
    }

    @Test
    public void selectShowsItemsAndSendsTheChosenIndex() throws Exception {
        // Index 1 set by the page sends nothing. The user's pick of Oslo is index 2 and sends the
        // only change. setData then swaps the items for A and B, and index 1 selects B without an
        // event.
        page.run("[['create', 'sel', 'select', {'parent': 'b', 'items': ['Paris', 'Rome', 'Oslo'],"
            + " 'color': '#ff0000', 'fontSize': '20px'}], ['update', 'sel', {'index': 1}], ['setFlag', 'sel', 'change', true],"
            + "['click', 'sel'], ['choose', 'Oslo'], ['loadValue', 'sel', 'setData', {'data': ['A', 'B']}], ['update', 'sel', {'index': 1}]]");
        assertEquals("the index chosen by the page sends no change", Arrays.asList("sel:change"), page.names("event"));
        assertEquals(2, detail(0, "value"));
        // The select's view is a group whose first child is the Spinner that holds the items.
        Spinner spinner = (Spinner) ((android.view.ViewGroup) page.view("sel")).getChildAt(0);
        assertEquals("B", spinner.getSelectedItem());
        android.widget.TextView shown = (android.widget.TextView) spinner.getSelectedView();
        // The colour and the 20px font size reach the TextView of the shown item; the size is
        // compared with dpToPx(20) within half a pixel.
        assertEquals(0xffff0000, shown.getCurrentTextColor());
        assertEquals(com.google.analytics.util.DensityUtil.dpToPx(20), shown.getTextSize(), 0.5f);
    }

    @Test
    public void pickerChoosesColumnsConfirmsAndCancels() throws Exception {
        // 'pk' has two columns whose labels come from each item's 'n' key. Choosing z sends
        // columnchange {column 1, value 2}, OK sends change [0, 2], and the second opening ends in
        // cancel. 'one' gets the items p and q while it is open, so q then OK sends 1. The last
        // update must add no event.
        page.run("[['create', 'pk', 'picker', {'parent': 'b', 'mode': 'multiSelector', 'range-key': 'n', 'value': [0, 1],"
            + " 'range': [[{'n': 'a'}, {'n': 'b'}], [{'n': 'x'}, {'n': 'y'}, {'n': 'z'}]], 'style': 'height:30px'}],"
            + "['create', 'one', 'picker', {'parent': 'b', 'range': ['u', 'v'], 'style': 'height:30px'}],"
            + "['setFlag', 'pk', 'change', true], ['setFlag', 'pk', 'columnchange', true], ['setFlag', 'pk', 'cancel', true],"
            + "['setFlag', 'one', 'change', true], ['click', 'pk'], ['choose', 'z'], ['choose', 'OK'], ['click', 'pk'], ['choose', 'Cancel'],"
            + "['click', 'one'], ['loadValue', 'one', 'setData', {'data': ['p', 'q']}], ['choose', 'q'], ['choose', 'OK'],"
            + "['update', 'pk', {'range': 'none'}]]");
        assertEquals(Arrays.asList("pk:columnchange", "pk:change", "pk:cancel", "one:change"), page.names("event"));
        assertEquals(1, detail(0, "column"));
        assertEquals(2, detail(0, "value"));
        assertEquals(Arrays.asList(0, 2), detail(1, "value"));
        assertEquals(1, detail(3, "value"));
    }

    @Test
    public void sliderDragSendsSteppedValues() throws Exception {
        // The range is 10 to 50 in steps of 5, starting at 27. The drag from x 10 to 80 sends
        // changing while it moves and one change on release. The released value is 30, a point on
        // the step grid counted from 10.
        page.run("[['create', 'sl', 'slider', {'parent': 'b', 'min': 10, 'max': 50, 'step': 5, 'value': 27, 'activeColor': '#ff0000',"
            + " 'backgroundColor': '#00ff00', 'block-color': '#0000ff', 'blockSize': 20}],"
            + "['setFlag', 'sl', 'changing', true], ['setFlag', 'sl', 'change', true],"
            + "['touch', 'sl', 'down', 10, 10], ['touch', 'sl', 'move', 80, 10], ['touch', 'sl', 'up', 80, 10]]");
        SliderView slider = (SliderView) page.view("sl");
        assertEquals(Arrays.asList("sl:changing", "sl:change"), page.names("event"));
        assertEquals(30, detail(1, "value"));
        assertEquals(30, slider.getValue());
        // The progress drawable is drawn into a bitmap the slider's size. The value 30 is halfway
        // along 10 to 50, so the point at a tenth of the width shows the active colour and the
        // point at nine tenths shows the track colour.
        Bitmap bitmap = Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888);
        slider.getProgressDrawable().draw(new Canvas(bitmap));
        int middle = slider.getHeight() / 2;
        assertEquals("active part", 0xffff0000, bitmap.getPixel(slider.getWidth() / 10, middle));
        assertEquals("rest of the track", 0xff00ff00, bitmap.getPixel(slider.getWidth() * 9 / 10, middle));
        // blockSize 20 sets the thumb's width to dpToPx(20).
        assertEquals(com.google.analytics.util.DensityUtil.dpToPx(20), slider.getThumb().getIntrinsicWidth());
    }

    @Test
    public void formCollectsAndResetsTheChoices() throws Exception {
        // The form collects values by name. The checked 'agree' gives yes, the unchecked 'news' is
        // left out, and the group gives L. The select, picker and slider give 1, 1 and 40.
        // Clicking submit, then reset, then submit again yields two submits. The second submit
        // shows the reset state: the box and radio keys are gone, and the others are 0.
        page.run("[['create', 'f', 'form', {'parent': 'b'}],"
            + "['create', 'c', 'checkbox', {'parent': 'f', 'name': 'agree', 'value': 'yes', 'checked': true}],"
            + "['create', 'u', 'checkbox', {'parent': 'f', 'name': 'news', 'value': 'no'}],"
            + "['create', 'rg', 'radio-group', {'parent': 'f', 'name': 'size'}], ['create', 'r', 'radio', {'parent': 'rg', 'value': 'L', 'checked': true}],"
            + "['create', 'sel', 'select', {'parent': 'f', 'name': 'city', 'items': ['Paris', 'Rome'], 'index': 1}],"
            + "['create', 'pk', 'picker', {'parent': 'f', 'name': 'day', 'range': ['mo', 'tu'], 'value': 1, 'style': 'height:30px'}],"
            + "['create', 'sl', 'slider', {'parent': 'f', 'name': 'vol', 'value': 40}],"
            + "['create', 'go', 'button', {'parent': 'f', 'type': 'submit'}], ['create', 'no', 'button', {'parent': 'f', 'type': 'reset'}],"
            + "['setFlag', 'f', 'submit', true], ['setFlag', 'rg', 'change', true], ['click', 'go'], ['click', 'no'], ['click', 'go']]");
        Map<String, Object> value = new HashMap<>();
        value.put("agree", "yes");
        value.put("size", "L");
        value.put("city", 1);
        value.put("day", 1);
        value.put("vol", 40);
        assertEquals(Arrays.asList("f:submit", "f:submit"), page.names("event"));
        assertEquals(value, detail(0, "value"));
        Map<String, Object> reset = new HashMap<>();
        reset.put("city", 0);
        reset.put("day", 0);
        reset.put("vol", 0);
        assertEquals(reset, detail(1, "value"));
    }

    @Test
    public void valuesOutOfRangeAreKeptInRange() throws Exception {
        // The slider runs 0 to 10 and gets 60 then -5; the two-item select gets index 9 then -3.
        // Each value is clamped, both end at 0, and no error event is sent.
        page.run("[['create', 'sl', 'slider', {'parent': 'b', 'min': 0, 'max': 10, 'value': 60}],"
            + "['create', 'sel', 'select', {'parent': 'b', 'items': ['a', 'b'], 'index': 1}], ['update', 'sel', {'index': 9}],"
            + "['update', 'sel', {'index': -3}], ['update', 'sl', {'value': -5}]]");
        assertEquals(0, ((SliderView) page.view("sl")).getValue());
        assertEquals(0, ((Spinner) ((android.view.ViewGroup) page.view("sel")).getChildAt(0)).getSelectedItemPosition());
        for (ViewEvent event : page.events) {
            assertFalse(event.type.equals("error"));
        }
    }

    @Test
    public void sliderKeepsItsValueWhenMinAndStepChange() throws Exception {
        // Range 10 to 100 with value 50. The new min 20 and step 20 put 50 at (50-20)/20 = 1.5
        // steps, which ends as 2 steps, that is 60. The SeekBar underneath counts steps: min 0,
        // max (100-20)/20 = 4. Then value 100 is step 4.
        page.run("[['create', 'sl', 'slider', {'parent': 'b', 'min': 10, 'max': 100, 'value': 50}],"
            + "['update', 'sl', {'min': 20}], ['update', 'sl', {'step': 20}]]");
        SliderView slider = (SliderView) page.view("sl");
        assertEquals(60, slider.getValue());
        assertEquals(4, slider.getMax());
        assertEquals(0, slider.getMin());
        page.run("[['update', 'sl', {'value': 100}]]");
        assertEquals(100, slider.getValue());
    }
}
