/*
 * Drives each page job (content loading, view creation and removal, layout, styles, events, value
 * calls, errors, lifecycle and the registered element types) as JSON job batches through a `Page`.
 * The tests then check the Android views it builds and the events it records. `page.run` returns
 * the last job's result, `page.view` finds a view by id, and `page.names` lists recorded events of
 * one type. Layout results are read back in dp through `bounds`, relative to the page container.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.google.analytics.PageRunner.Page;
import com.google.analytics.util.DensityUtil;
import com.google.render.util.view.ViewStyleHelper;
import com.google.shape.drawable.ColorShapeDrawable;
import com.google.view.host.base.ViewEvent;
import com.google.widget.container.ContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One test per job, each run as PageRunner runs a page: through HostBridge and its dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    /**
     * A new page per test, so recorded events and ids start empty each time.
     */
    private Page page;

    @Before
    public void setUp() {
        page = new Page(null);
    }


    /** left, top, width, height in dp, relative to the page container. */
    private List<Integer> bounds(String id) {
        // Both positions are taken in window coordinates and subtracted, which gives an offset
        // from the page container however deeply the view is nested; all four values are rounded
        // to whole dp.
        View view = page.view(id);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        page.container.getLocationInWindow(origin);
        return Arrays.asList(Math.round(DensityUtil.pxToDp(at[0] - origin[0])), Math.round(DensityUtil.pxToDp(at[1] - origin[1])),
            Math.round(DensityUtil.pxToDp(view.getWidth())), Math.round(DensityUtil.pxToDp(view.getHeight())));
    }

    /**
     * Setting content loads the framework script `avm.js` first and then the page script. The
     * script is named by its folder and file. Event 1 carries the page script's text, which relies
     * on these two script events being the first recorded.
     */
    @Test
    public void startHandsThePageScriptsToTheRuntime() throws Exception {
        File script = File.createTempFile("home", ".js");
        Files.write(script.toPath(), "var page = 1;".getBytes(StandardCharsets.UTF_8));
        page.run("[['setContent', 'file://" + script.getPath() + "']]");
        List<String> names = page.names("script");
        assertEquals("avm.js", names.get(0));
        assertEquals(script.getParentFile().getName() + "/" + script.getName(), names.get(1));
        assertEquals("var page = 1;", page.events.get(1).data);
    }

    @Test
    public void viewsArePlacedUpdatedAndRemoved() throws Exception {
        // `i0` is created last but with `index: 0`, so it is inserted before `i1` and `i2` instead
        // of being appended.
        page.run("[['create', 'b', 'body', {}], ['create', 'list', 'ul', {'parent': 'b'}],"
            + "['create', 'i1', 'li', {'parent': 'list'}], ['create', 'i2', 'li', {'parent': 'list'}],"
            + "['create', 'i0', 'div', {'parent': 'list', 'index': 0}]]");
        ViewGroup list = (ViewGroup) page.view("list");
        assertSame(page.container, page.view("b").getParent());
        assertEquals(Arrays.asList(page.view("i0"), page.view("i1"), page.view("i2")),
            Arrays.asList(list.getChildAt(0), list.getChildAt(1), list.getChildAt(2)));

        // `parent: '$remove'` only detaches `i1`, which can still be looked up, while `remove`
        // releases `list` together with every descendant id, such as `v` under `i2`.
        page.run("[['update', 'i1', {'parent': '$remove'}], ['create', 'v', 'view', {'parent': 'i2'}], ['remove', 'list']]");
        assertNull(page.view("i1").getParent());
        assertNull(page.view("list"));
        assertNull("children are released with their parent", page.view("v"));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void flexLayoutPlacesTheViews() throws Exception {
        // Worked layout: the body padding gives a 340 dp content width in the 360 dp container.
        // `a` sits at 10, its 10 dp margin ends at 70, and `flex:1` gives `c` the remaining 280.
        // `align-items:flex-end` puts `a` at 10 + 100 − 20 = 90 and `c` (50% of 100) at 60.
        page.run("[['create', 'b', 'body', {'style': 'padding:10px'}],"
            + "['create', 'row', 'view', {'parent': 'b', 'style': 'flex-direction:row;height:100px;justify-content:center;align-items:flex-end'}],"
            + "['create', 'a', 'view', {'parent': 'row', 'style': 'width:50px;height:20px;margin-right:10px'}],"
            + "['create', 'c', 'view', {'parent': 'row', 'style': 'flex:1;height:50%'}],"
            + "['create', 'd', 'view', {'parent': 'b', 'style': 'position:absolute;right:5px;bottom:5px;width:30px;height:30px'}],"
            + "['create', 'e', 'view', {'parent': 'b', 'style': 'height:20px;display:none'}]]");
        assertEquals(Arrays.asList(10, 90, 50, 20), bounds("a"));
        assertEquals(Arrays.asList(70, 60, 280, 50), bounds("c"));
        // `d` is absolutely positioned from the right and bottom: 360 − 5 − 30 = 325, and 605
        // implies a 640 dp tall container.
        assertEquals(Arrays.asList(325, 605, 30, 30), bounds("d"));
        assertEquals(View.GONE, page.view("e").getVisibility());
    }

    @Test
    public void boxAndPaintStylesReachTheView() throws Exception {
        // A shorthand border sets all four widths. `translateX` is given in dp and ends up in
        // pixels, and `style` may also be an object instead of a string.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b', 'style':"
            + " 'height:40px;background-color:#3366ff;border:2px solid red;border-radius:4px;opacity:0.5;transform:translateX(10px) scale(2)'}],"
            + "['create', 'w', 'view', {'parent': 'b', 'disabled': true, 'style': {'visibility': 'hidden'}}]]");
        View v = page.view("v");
        ColorShapeDrawable background = ViewStyleHelper.getBackground(v, false);
        assertEquals(Arrays.asList(2, 2, 2, 2), Arrays.asList(background.getBorderWidths()[0], background.getBorderWidths()[1],
            background.getBorderWidths()[2], background.getBorderWidths()[3]));
        assertEquals(0.5f, v.getAlpha(), 0.001f);
        assertEquals(DensityUtil.dpToPx(10), v.getTranslationX(), 0.001f);
        assertEquals(2f, v.getScaleX(), 0.001f);
        assertFalse(page.view("w").isEnabled());
        // `visibility:hidden` keeps the view's space (`INVISIBLE`), unlike `display:none`, which
        // gives `GONE`.
        assertEquals(View.INVISIBLE, page.view("w").getVisibility());
    }

    @Test
    public void styleSheetsApplyByClassIdTypeAndState() throws Exception {
        // The sheet's rules combine on one view: class height 30, id width 100, type margin-top 5.
        // The `:active` rule applies only while a touch is down, which is why the click flag is
        // set before touching.
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 's', 'style', {'textContent': '.card { height: 30px } #main { width: 100px } view { margin-top: 5px } .card:active { opacity: 0.5 }'}],"
            + "['create', 'v', 'view', {'parent': 'b', 'class': 'card', 'id': 'main', 'tagName': 'view'}],"
            + "['setFlag', 'v', 'click', true], ['touch', 'v', 'down', 5, 5]]");
        assertEquals(Arrays.asList(0, 5, 100, 30), bounds("v"));
        assertEquals("pressed", 0.5f, page.view("v").getAlpha(), 0.001f);
        page.run("[['touch', 'v', 'up', 5, 5]]");
        assertEquals(1f, page.view("v").getAlpha(), 0.001f);
    }

    @Test
    public void eventsGoOutWhileEnabled() throws Exception {
        // Enabling `click` twice still yields one click event. `touchstart` is recorded before
        // `click`, and the `data-role` attribute comes back in the event's `dataset` as `role`.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b', 'data-role': 'ok', 'style': 'height:50px'}],"
            + "['setFlag', 'v', 'click', true], ['setFlag', 'v', 'click', true], ['setFlag', 'v', 'touchstart', true], ['click', 'v']]");
        assertEquals(Arrays.asList("v:touchstart", "v:click"), page.names("event"));
        Map<?, ?> click = (Map<?, ?>) page.events.get(1).data;
        assertEquals("ok", ((Map<?, ?>) click.get("dataset")).get("role"));
        // The click lands at x 180, half of the 360 dp width, which is the middle of the view.
        assertEquals(180.0, ((Map<?, ?>) click.get("detail")).get("x"));

        page.events.clear();
        // Turning both flags off stops the events, even though the click itself still happens.
        page.run("[['setFlag', 'v', 'click', false], ['setFlag', 'v', 'touchstart', false], ['click', 'v']]");
        assertTrue(page.events.isEmpty());
    }

    @Test
    public void callsAndValuesAnswer() throws Exception {
        // `page.run` returns the result of the batch's last job, here the bounding rect, whose
        // values are in dp: the margin gives `top` 20.
        Object rect = page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b', 'style': 'margin-top:20px;height:40px;width:60px'}],"
            + "['loadValue', 'v', 'getBoundingClientRect', {}]]");
        assertEquals(20, ((Map<?, ?>) rect).get("top"));
        assertEquals(40, ((Map<?, ?>) rect).get("height"));
        assertEquals(60, page.dispatcher.getValue("v", "offsetWidth"));
        assertEquals("visible", page.dispatcher.getValue("v", "visibility"));
        assertEquals(1f, page.dispatcher.getValue("v", "opacity"));
        assertNull(page.dispatcher.getValue("v", "bridge-object"));
    }

    @Test
    public void errorsAreReportedOrThrown() throws Exception {
        // An unknown type makes `create` return null, report an error and create no view.
        assertNull(page.run("[['create', 'x', 'nosuchtype', {}]]"));
        assertEquals(Arrays.asList("create type not suport: nosuchtype"), page.names("error"));
        assertNull(page.view("x"));
        // Removing an unknown id passes silently, while updating one throws with the message
        // checked below.
        page.run("[['remove', 'nobody']]");
        try {
            page.run("[['update', 'nobody', {'hidden': true}]]");
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Could not find operator with id \"nobody\"", expected.getMessage());
        }
    }

    @Test
    public void pageLifecycleShowsHidesAndEnds() throws Exception {
        // `stop` and `start` each send two page events, a camel-case one and a lower-case one.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b'}], ['stop'], ['start']]");
        assertEquals(Arrays.asList("onHide", "onhide", "onShow", "onshow"), page.names("page"));
        // `reset` empties the container, forgets every id and destroys the bridge, all without
        // recording an error event.
        page.run("[['reset']]");
        assertEquals(0, page.container.getChildCount());
        assertNull(page.view("v"));
        assertTrue(page.bridge.getBridge().isDestroyed());
        for (ViewEvent event : page.events) {
            assertFalse(event.type.equals("error"));
        }
    }

    @Test
    public void registeredTypesAreViewsOrModules() throws Exception {
        // `shown[i]` is the view class expected for `types[i]`; entry 0 is null because the web
        // view is checked apart from the loop.
        String[] types = {"web-view", "switch", "progress-bar", "progress-view", "toggle-view", "tab-view", "map-view", "popup-view", "animator"};
        Class<?>[] shown = {null, Switch.class, ProgressBar.class, ProgressBar.class, ToggleButton.class,
            ContainerView.class, ContainerView.class, ContainerView.class, ContainerView.class};
        page.run("[['create', 'b', 'body', {}]]");
        for (int i = 0; i < types.length; i++) {
            // Each view is absolutely placed 50 dp below the last one, at left 10 with an 80 × 40
            // box, so its expected bounds follow from its index.
            page.run("[['create', 'v" + i + "', '" + types[i] + "', {'parent': 'b', 'style': 'position:absolute;top:" + i * 50
                + "px;left:10px;width:80px;height:40px;background-color:#3366ff'}], ['setFlag', 'v" + i + "', 'click', true]]");
        }
        // Robolectric's WebView provider keeps no frame and takes no touch: only its class and measure are seen.
        assertSame(WebView.class, page.view("v0").getClass());
        assertEquals(Math.round(DensityUtil.dpToPx(80)), page.view("v0").getMeasuredWidth());
        for (int i = 1; i < types.length; i++) {
            Object rect = page.run("[['click', 'v" + i + "'], ['loadValue', 'v" + i + "', 'getBoundingClientRect', {}]]");
            assertSame(shown[i], page.view("v" + i).getClass());
            assertEquals(Arrays.asList(10, i * 50, 80, 40), bounds("v" + i));
            assertEquals(i * 50, ((Map<?, ?>) rect).get("top"));
            // `v0` sends no click, so view `i`'s event is the `(i - 1)`th recorded one.
            assertEquals("v" + i + ":click", page.names("event").get(i - 1));
        }
        assertFalse(((ProgressBar) page.view("v2")).isIndeterminate());
        // Module types such as `$storage` add no child view, so the body keeps one child per view
        // type. A call the module lacks reports "has no call" instead of throwing.
        for (String module : new String[] {"$storage", "$network", "$device", "$location", "$sensor"}) {
            page.run("[['create', 'm', '" + module + "', {}], ['loadValue', 'm', 'get', {}]]");
        }
        assertEquals(types.length, ((ViewGroup) page.view("b")).getChildCount());
        assertEquals(Arrays.asList("$storage has no call get", "$network has no call get", "$device has no call get",
            "$location has no call get", "$sensor has no call get"), page.names("error"));
    }
}
