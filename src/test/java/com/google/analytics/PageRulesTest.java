/*
 * Checks the rules the page jobs rest on: framework-script loading, flex layout details, drawing
 * order and clipping, painted backgrounds, touch, focus and resize events, transitions, linked,
 * scoped and font style sheets, and cleanup and destroy. The jobs run through a `Page`. Results
 * are read as rounded dp positions or as pixels from a drawn bitmap of the container, so layout,
 * drawing and timing can be compared with plain numbers.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.analytics.PageRunner.Page;
import com.google.analytics.ui.events.GestureTracker;
import com.google.analytics.ui.events.TouchListenerGroup;
import com.google.analytics.util.AvmScriptLoader;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.TypefaceCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and error paths the page jobs rest on, through HostBridge as PageRunner runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRulesTest {
    /**
     * A new page per test, so recorded events and cached views start empty.
     */
    private Page page;

    @Before
    public void setUp() {
        page = new Page(null);
    }


    /**
     * `top`, `left` and `width` read the view's own layout, relative to its parent, rounded to
     * whole dp.
     */
    private int top(String id) {
        return Math.round(DensityUtil.pxToDp(page.view(id).getTop()));
    }

    private int left(String id) {
        return Math.round(DensityUtil.pxToDp(page.view(id).getLeft()));
    }

    private int width(String id) {
        return Math.round(DensityUtil.pxToDp(page.view(id).getWidth()));
    }

    /**
     * Draws the whole container into an ARGB bitmap and reads one pixel; the coordinates are in dp
     * and converted to pixels, relative to the container.
     */
    private int pixel(int xDp, int yDp) {
        Bitmap bitmap = Bitmap.createBitmap(page.container.getWidth(), page.container.getHeight(), Bitmap.Config.ARGB_8888);
        page.container.draw(new Canvas(bitmap));
        return bitmap.getPixel(DensityUtil.dpToPx(xDp), DensityUtil.dpToPx(yDp));
    }

    @Test
    public void missingFrameworkScriptIsReported() throws Exception {
        // The loader keeps the framework script in a static cache, so the cache is cleared first.
        // The app is then swapped for one whose assets are the system assets, where `avm.js`
        // cannot be found.
        ActivityThread thread = ActivityThread.currentActivityThread();
        Application app = ReflectionHelpers.getField(thread, "mInitialApplication");
        ReflectionHelpers.setStaticField(AvmScriptLoader.class, "cachedAvmScript", null);
        ReflectionHelpers.setField(thread, "mInitialApplication", new Application() {
            @Override
            public AssetManager getAssets() {
                return AssetManager.getSystem();
            }
        });
        try {
            page.run("[['setContent', 'file:///android_asset/pages/home.js']]");
        } finally {
            // The real application is restored even if the run throws, so later tests keep their
            // assets.
            ReflectionHelpers.setField(thread, "mInitialApplication", app);
        }
        assertEquals(Collections.emptyList(), page.names("script"));
        assertEquals(Arrays.asList("Could not load avm.js file from local!"), page.names("error"));
    }

    @Test
    public void flexRulesWrapOrderClampAndOffset() throws Exception {
        // Worked numbers: `w1` and `w2` are each 60 wide in a 100 wide row, so they wrap onto two
        // lines; `order:-1` puts `w2` on the first line, and `space-between` pushes the second
        // line to 100 − 20 = 80. For `h`, the bases 180 + 300 + 100 overflow 360 by 220; `h3`
        // cannot shrink, and `h1` and `h2` shrink in proportion to shrink × basis, 180 : 600.
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 'w', 'view', {'parent': 'b', 'style': 'flex-flow:row wrap;width:100px;align-content:space-between;height:100px'}],"
            + "['create', 'w1', 'view', {'parent': 'w', 'style': 'width:60px;height:20px'}],"
            + "['create', 'w2', 'view', {'parent': 'w', 'style': 'width:60px;height:20px;order:-1'}],"
            + "['create', 'g', 'view', {'parent': 'b', 'style': 'flex-direction:row;height:20px'}],"
            + "['create', 'g1', 'view', {'parent': 'g', 'style': 'flex-grow:1;max-width:50px'}],"
            + "['create', 'g2', 'view', {'parent': 'g', 'style': 'flex-grow:1;min-width:20%;position:relative;left:5px'}],"
            + "['create', 'm', 'view', {'parent': 'b', 'style': 'width:40px;height:10px;margin:0 auto'}],"
            + "['create', 'h', 'view', {'parent': 'b', 'style': 'flex-direction:row;height:10px'}],"
            + "['create', 'h1', 'view', {'parent': 'h', 'style': 'flex-basis:50%'}],"
            + "['create', 'h2', 'view', {'parent': 'h', 'style': 'width:300px;flex-shrink:2'}],"
            + "['create', 'h3', 'view', {'parent': 'h', 'style': 'width:100px;flex-shrink:0'}]]");
        assertEquals("order puts w2 first, wrap moves w1 to a second line at the bottom", 80, top("w1"));
        assertEquals(0, top("w2"));
        assertEquals(50, width("g1"));
        // `g1` stops growing at its 50 max-width, `g2` takes the remaining 310, and `left:5px` on
        // a relative view moves it from 50 to 55 without changing its size.
        assertEquals(55, left("g2"));
        assertEquals(310, width("g2"));
        assertEquals("auto margins centre", 160, left("m"));
        // `h1` loses 220 × 180 / 780 ≈ 50.8, leaving about 129.2, and `h2` keeps about 130.8, so
        // `h3` starts at 260.
        assertEquals("shrunk by flex-shrink times basis", 129, width("h1"));
        assertEquals(100, width("h3"));
        assertEquals(260, left("h3"));
    }

    @Test
    public void zIndexDrawsOnTopAndOverflowClips() throws Exception {
        // Both squares cover the same spot; `top` has the higher z-index, so red is drawn over
        // blue whatever the creation order. `big` is 60 dp but clipped to its 20 dp parent
        // starting at x 100.
        page.run("[['create', 'b', 'body', {}],"
            + "['create', 'top', 'view', {'parent': 'b', 'style': 'position:absolute;z-index:2;left:0;top:0;width:50px;height:50px;background-color:#ff0000'}],"
            + "['create', 'under', 'view', {'parent': 'b', 'style': 'position:absolute;z-index:1;left:0;top:0;width:50px;height:50px;background-color:#0000ff'}],"
            + "['create', 'box', 'view', {'parent': 'b', 'style': 'position:absolute;left:100px;top:0;width:20px;height:20px;overflow:hidden'}],"
            + "['create', 'big', 'view', {'parent': 'box', 'style': 'width:60px;height:60px;background-color:#00ff00'}]]");
        assertEquals(Integer.toHexString(pixel(25, 25)), Color.RED, pixel(25, 25));
        assertEquals(Integer.toHexString(pixel(110, 10)), Color.GREEN, pixel(110, 10));
        assertNotEquals("clipped", Color.GREEN, pixel(140, 10));
    }

    @Test
    public void gradientBorderAndShadowArePainted() throws Exception {
        // The green 4 dp left border covers x 1. The gradient goes red to blue from left to right.
        // The shadow is moved 10 dp down, so it covers y 140–150 below the box's 100–140.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b', 'style':"
            + " 'margin-top:100px;width:100px;height:40px;background:linear-gradient(to right, #ff0000, #0000ff);"
            + "border-left:4px solid #00ff00;box-shadow:0 10px 0 #000000'}]]");
        assertEquals(Color.GREEN, pixel(1, 120));
        assertTrue(Color.red(pixel(8, 120)) > 200 && Color.blue(pixel(8, 120)) < 50);
        assertTrue(Color.blue(pixel(97, 120)) > 200 && Color.red(pixel(97, 120)) < 50);
        assertEquals("shadow below the box", Color.BLACK, pixel(50, 145));
        assertNotEquals(Color.BLACK, pixel(50, 155));
    }

    @Test
    public void longpressTouchEndsAndResizeAreSent() throws Exception {
        // The events arrive in this order: `longpress`, `touchend`, `touchcancel`, then `resize`
        // once the style update changes the height from 50 to 60.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b', 'style': 'height:50px'}],"
            + "['setFlag', 'v', 'longpress', true], ['setFlag', 'v', 'touchend', true], ['setFlag', 'v', 'touchcancel', true],"
            + "['setFlag', 'v', 'resize', true],"
            + "['longpress', 'v'], ['touch', 'v', 'down', 5, 5], ['touch', 'v', 'up', 5, 500],"
            + "['update', 'v', {'style': 'height:60px'}]]");
        assertEquals(Arrays.asList("v:longpress", "v:touchend", "v:touchcancel", "v:resize"), page.names("event"));
    }

    @Test
    public void focusMovesBetweenTouchedViews() throws Exception {
        // Clicking `a` focuses it, so its `:focus` opacity of 0.4 applies; clicking `c` then blurs
        // `a` before `c` is focused, and `a` returns to full opacity.
        page.run("[['create', 'b', 'body', {}], ['create', 's', 'style', {'textContent': '.f { width: 200px } .f:focus { opacity: 0.4 }'}],"
            + "['create', 'a', 'view', {'parent': 'b', 'class': 'f', 'style': 'height:50px'}],"
            + "['create', 'c', 'view', {'parent': 'b', 'style': 'height:50px'}],"
            + "['setFlag', 'a', 'focus', true], ['setFlag', 'a', 'blur', true], ['setFlag', 'c', 'focus', true],"
            + "['setFlag', 'a', 'click', true], ['setFlag', 'c', 'click', true], ['click', 'a']]");
        assertEquals(0.4f, page.view("a").getAlpha(), 0.001f);
        page.run("[['click', 'c']]");
        assertEquals(Arrays.asList("a:focus", "a:click", "a:blur", "c:focus", "c:click"), page.names("event"));
        assertEquals(1f, page.view("a").getAlpha(), 0.001f);
    }

    @Test
    public void disablingTheLastTouchEventReleasesTheTracker() throws Exception {
        // Two touch flags are enabled, so turning off `touchstart` alone must keep the gesture
        // tracker that `touchmove` still needs.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b'}],"
            + "['setFlag', 'v', 'touchstart', true], ['setFlag', 'v', 'touchmove', true], ['setFlag', 'v', 'touchstart', false]]");
        TouchListenerGroup group = page.bridge.getBridge().getCache().peekOfType("v", TouchListenerGroup.class);
        assertTrue(group.hasListener(GestureTracker.class));
        page.run("[['setFlag', 'v', 'touchmove', false]]");
        assertFalse(group.hasListener(GestureTracker.class));
    }

    @Test
    public void transitionAnimatesOpacity() throws Exception {
        // The style update starts a 400 ms opacity transition. While the choreographer is paused
        // no frame runs, so after 200 ms the alpha still holds the old value, 1.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b', 'style': 'transition:opacity 400ms linear'}]]");
        page.dispatcher.update("v", new JSONObject("{\"style\": \"opacity:0\"}"));
        ShadowChoreographer.setPaused(true);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("animates from the old value", 1f, page.view("v").getAlpha(), 0.001f);
        } finally {
            // The choreographer is unpaused in `finally`, so a failed assertion cannot leave
            // frames stopped for the next test.
            ShadowChoreographer.setPaused(false);
        }
        page.settle();
        assertEquals(0f, page.view("v").getAlpha(), 0.001f);
    }

    @Test
    public void linkedScopedAndDisabledStylesApply() throws Exception {
        // The linked sheet is read from a file through `href`. The scoped sheet's rule matches
        // only views that carry the `scope1` attribute, so `v` keeps the full 360 dp width while
        // `w` gets 30. `:disabled` applies to `x` only while it is disabled.
        File css = File.createTempFile("theme", ".css");
        Files.write(css.toPath(), ".big { height: 70px } .off { height: 10px } .off:disabled { opacity: 0.3 }".getBytes(StandardCharsets.UTF_8));
        page.run("[['create', 'b', 'body', {}], ['create', 'link', 'style', {'href': 'file://" + css.getPath() + "'}],"
            + "['create', 'scoped', 'style', {'scopeId': 'scope1', 'textContent': '.big[scope1] { width: 30px }'}],"
            + "['create', 'v', 'view', {'parent': 'b', 'class': 'big'}],"
            + "['create', 'w', 'view', {'parent': 'b', 'scope1': '', 'class': 'big'}],"
            + "['create', 'x', 'view', {'parent': 'b', 'class': 'off', 'disabled': true}]]");
        assertEquals(70, Math.round(DensityUtil.pxToDp(page.view("v").getHeight())));
        assertEquals(360, width("v"));
        assertEquals(30, width("w"));
        assertEquals(0.3f, page.view("x").getAlpha(), 0.001f);
        page.run("[['update', 'x', {'disabled': false}]]");
        assertEquals(1f, page.view("x").getAlpha(), 0.001f);
    }

    @Test
    public void fontFaceRegistersTheFamily() throws Exception {
        File font = new File(page.activity.getApplicationInfo().dataDir, "fonts/mono.ttf");
        font.getParentFile().mkdirs();
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf"), font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        page.run("[['create', 'b', 'body', {}], ['create', 's', 'style', {'textContent':"
            + " '@font-face { font-family: \\'Mono Page\\'; src: url(file://" + font.getParent() + "/mono.ttf) format(\\'truetype\\') }'}]]");
        assertTrue(TypefaceCache.isLoaded("Mono Page"));
    }

    @Test
    public void nestedObjectAttributesApplyTheirEntries() throws Exception {
        // A nested object attribute applies each of its entries as an attribute of its own, so
        // `box.opacity` sets the alpha.
        page.run("[['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b'}], ['update', 'v', {'box': {'opacity': 0.3}}]]");
        assertEquals(0.3f, page.view("v").getAlpha(), 0.001f);
    }

    @Test
    public void cleanupClearsTheViewsAndLoadsThePageAgain() throws Exception {
        // `cleanup` removes every view and loads the page again, so a second pair of script events
        // follows the first, four in all.
        page.run("[['setContent', 'file:///android_asset/dist/avm.min.js'], ['create', 'b', 'body', {}], ['create', 'v', 'view', {'parent': 'b'}]]");
        page.bridge.getBridge().cleanup();
        page.settle();
        assertNull(page.view("v"));
        assertEquals(0, page.container.getChildCount());
        assertEquals(4, page.names("script").size());

        // After `destroy`, delayed work posted to the bridge must not run; the runnable fails the
        // test if `settle` lets it through.
        page.bridge.getBridge().destroy();
        page.bridge.getBridge().postDelayed(new Runnable() {
            @Override
            public void run() {
                throw new AssertionError("ran after destroy");
            }
        }, 10);
        page.settle();
    }
}
