/*
 * Checks the scroll-view through a Page that records events without printing them, each test
 * starting from a fresh page holding a body b. Tests build the view with scrollView and drive it
 * with the same calls PageRunner reads. They read positions back through the dispatcher's getValue
 * and events through names and lastDetail. Sizes written in px in a page become dp on the device,
 * so native bounds are compared through DensityUtil.dpToPx. Edge events are rate-limited in real
 * time, so tests that expect a second edge event wait with pause first.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deepe.core.ui.ScrollableView;
import com.google.analytics.PageRunner.Page;
import com.google.framework.ui.widget.refresh.RefreshHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The scroll-view jobs (scrolling either way, its events, its calls, the refresher), each run as
 * PageRunner runs a page, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollViewTest {
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page(null);
        // Every test's scroll-view hangs under this body b.
        page.run("[['create', 'b', 'body', {}]]");
    }

    /** A scroll-view 200 high (or wide) with three 150 children. */
    private void scrollView(String attrs) throws Exception {
        // Three 150 children give content 450 long; with a 200 viewport the largest scroll is 450
        // - 200 = 250.
        page.run("[['create', 's', 'scroll-view', {'parent': 'b', " + attrs + "}],"
            + "['create', 'c1', 'view', {'parent': 's', 'style': 'width:150px;height:150px'}],"
            + "['create', 'c2', 'view', {'parent': 's', 'id': 'second', 'style': 'width:150px;height:150px'}],"
            + "['create', 'c3', 'view', {'parent': 's', 'style': 'width:150px;height:150px'}]]");
    }

    private Object value(String name) {
        return page.dispatcher.getValue("s", name);
    }

    /**
     * Searches from the newest event back, so the detail of the latest event of that name comes
     * back, or null if there is none.
     */
    private Map<?, ?> lastDetail(String event) {
        for (int i = page.events.size() - 1; i >= 0; i--) {
            if (page.events.get(i).name.equals(event)) {
                return (Map<?, ?>) ((Map<?, ?>) page.events.get(i).data).get("detail");
            }
        }
        return null;
    }

    /** Edge events are sent at most once in 200 ms of real time. */
    private void pause() throws InterruptedException {
        // 250 ms is longer than the 200 ms window, and it is wall-clock time because the window is
        // not looper time.
        Thread.sleep(250);
    }

    @Test
    public void verticalScrollViewScrollsAndSendsItsEvents() throws Exception {
        scrollView("'scroll-y': true, 'lower-threshold': 30, 'show-scrollbar': false, 'style': 'height:200px'");
        page.run("[['update', 's', {'scroll-top': 40}]]");
        assertEquals(40, value("scrollTop"));
        // The bar may belong to the view or to its first child; the assertion holds when either
        // has it disabled.
        assertFalse(page.view("s").isVerticalScrollBarEnabled() && ((ViewGroup) page.view("s")).getChildAt(0).isVerticalScrollBarEnabled());
        // The flags switch the events on before the drag, so the drag itself sends them.
        page.run("[['setFlag', 's', 'scroll', true], ['setFlag', 's', 'scrolltolower', true], ['setFlag', 's', 'scrolltoupper', true],"
            + "['scroll', 's', 0, 100]]");
        int top = (Integer) value("scrollTop");
        // Starting at 40, a 100 dp drag goes past 100.
        assertTrue(top > 100);
        assertEquals(top, lastDetail("s:scroll").get("scrollTop"));
        // 450 is the three 150 children.
        assertEquals(450, lastDetail("s:scroll").get("scrollHeight"));
        pause();
        page.run("[['scroll', 's', 0, 150]]");
        // The further 150 would pass the end, so the position stops at the largest scroll, 250.
        assertEquals(250, value("scrollTop"));
        assertTrue(page.names("event").contains("s:scrolltolower"));
        pause();
        // From 250, a drag of -240 brings the top back within the upper threshold, so the upper
        // edge event is sent.
        page.run("[['scroll', 's', 0, -240]]");
        assertTrue(page.names("event").contains("s:scrolltoupper"));

        Object before = value("scrollTop");
        // While scrolling is disabled the drag must leave the position where it was.
        page.run("[['update', 's', {'scroll-enabled': false, 'enable-back-to-top': true}], ['scroll', 's', 0, 100]]");
        assertEquals("no scrolling while disabled", before, value("scrollTop"));
        page.run("[['update', 's', {'scroll-enabled': true}], ['scroll', 's', 0, 100]]");
        assertTrue(((ScrollableView) page.view("s")).handleBackToTop());
        // handleBackToTop only starts the scroll; settle lets it reach 0.
        page.settle();
        assertEquals(0, value("scrollTop"));
    }

    @Test
    public void horizontalScrollViewScrollsAndCallsMoveIt() throws Exception {
        // The children sit side by side, so the content is 450 wide and the largest scrollLeft is
        // 250.
        scrollView("'scroll-x': true, 'style': 'width:200px;height:100px'");
        page.run("[['update', 's', {'scroll-left': 50}]]");
        assertEquals(50, value("scrollLeft"));
        assertEquals(0, value("scrollTop"));
        page.run("[['scroll', 's', 60, 0]]");
        assertTrue((Integer) value("scrollLeft") > 60);
        page.run("[['loadValue', 's', 'scrollTo', {'position': 'lower', 'animated': false}]]");
        assertEquals("the lower edge is the right end", 250, value("scrollLeft"));
        page.run("[['loadValue', 's', 'scrollToX', {'x': 20}]]");
        assertEquals(20, value("scrollLeft"));
        page.run("[['loadValue', 's', 'scrollTo', {'view': 'second'}]]");
        assertEquals("animated, after a while", 150, value("scrollLeft"));
        // x 5000 is clamped to 250, and an id no child has leaves the position as it is and sends
        // no error event.
        page.run("[['loadValue', 's', 'scrollTo', {'x': 5000, 'animated': false}], ['update', 's', {'scroll-into-view': 'nothing'}]]");
        assertEquals(250, value("scrollLeft"));
        assertEquals(Collections.emptyList(), page.names("error"));

        page.run("[['create', 'half', 'view', {'parent': 's', 'style': 'width:50%;height:50px'}]]");
        page.run("[['update', 's', {'style': 'width:300px;height:100px'}]]");
        // 50% of the new 300 width is 150.
        assertEquals("a percent width follows the scroll-view's width", com.google.analytics.util.DensityUtil.dpToPx(150), page.view("half").getWidth());
    }

    @Test
    public void callsAndScrollIntoViewMoveTheContent() throws Exception {
        // With scroll-with-animation, calls that do not pass animated false still arrive, since
        // each call settles for a second.
        scrollView("'scroll-with-animation': true, 'style': 'height:200px'");
        page.run("[['loadValue', 's', 'scrollTo', {'y': 30, 'animated': false}]]");
        assertEquals(30, value("scrollTop"));
        page.run("[['loadValue', 's', 'scrollToY', {'y': 120}]]");
        assertEquals(120, value("scrollTop"));
        page.run("[['loadValue', 's', 'scrollTo', {'y': 60}]]");
        assertEquals(60, value("scrollTop"));
        page.run("[['update', 's', {'scroll-into-view': 'second'}]]");
        // second is c2, which starts below the 150 of c1.
        assertEquals(150, value("scrollTop"));
        page.run("[['loadValue', 's', 'scrollTo', {'position': 'upper'}]]");
        assertEquals(0, value("scrollTop"));
    }

    @Test
    public void pullPastTheThresholdRefreshes() throws Exception {
        scrollView("'refresher-enabled': true, 'refresher-threshold': 40, 'refresher-background': '#ffeeaa', 'style': 'height:200px'");
        // The finger goes down at 20 dp and pulls down to 140, well past the 40 threshold.
        page.run("[['setFlag', 's', 'refresherrefresh', true], ['setFlag', 's', 'refresherrestore', true],"
            + "['touch', 's', 'down', 100, 20], ['touch', 's', 'move', 100, 50], ['touch', 's', 'move', 100, 140]]");
        ViewGroup scroll = (ViewGroup) page.view("s");
        // The refresher header is the scroll-view's last child.
        View header = scroll.getChildAt(scroll.getChildCount() - 1);
        assertTrue("the header is out", header.getBottom() > 0);
        assertTrue(texts(header).contains("Release to refresh..."));
        page.run("[['touch', 's', 'up', 100, 140]]");
        assertEquals(Arrays.asList("s:refresherrefresh"), page.names("event"));
        assertTrue(texts(header).contains("Refreshing"));
        // While refreshing, the header is held open exactly to the threshold, 40 dp.
        assertEquals(com.google.analytics.util.DensityUtil.dpToPx(40), header.getBottom());

        // Ending the refresh sends refresherrestore and closes the header.
        page.run("[['update', 's', {'refresher-triggered': false}]]");
        assertEquals(Arrays.asList("s:refresherrefresh", "s:refresherrestore"), page.names("event"));
        assertEquals(0, header.getBottom());
        assertTrue(texts(header).contains("Pull to refresh..."));

        // A pull from 20 to 70 is asserted to stay short of a refresh, so the two events stay two.
        page.run("[['touch', 's', 'down', 100, 20], ['touch', 's', 'move', 100, 50], ['touch', 's', 'move', 100, 70],"
            + "['touch', 's', 'up', 100, 70]]");
        assertEquals("a short pull goes back", 2, page.names("event").size());
        assertEquals(0, header.getBottom());
    }

    @Test
    public void theRefreshingHeaderShowsInsideItsBand() throws Exception {
        // One pass with the default threshold and one with 70, each on a newly made scroll-view.
        for (String threshold : new String[] {"", "'refresher-threshold': 70, "}) {
            page.run("[['remove', 's']]");
            scrollView("'refresher-enabled': true, " + threshold + "'style': 'height:200px'");
            page.run("[['update', 's', {'refresher-triggered': true}]]");
            ViewGroup scroll = (ViewGroup) page.view("s");
            View header = scroll.getChildAt(scroll.getChildCount() - 1);
            View title = find(header, "Refreshing");
            int[] band = new int[2];
            int[] text = new int[2];
            header.getLocationInWindow(band);
            title.getLocationInWindow(text);
            // The title's top and bottom must both lie within the header's band.
            assertTrue(threshold, text[1] >= band[1] && text[1] + title.getHeight() <= band[1] + header.getHeight());
        }
    }

    @Test
    public void customRefresherReplacesTheDefault() throws Exception {
        scrollView("'refresher-enabled': true, 'style': 'height:200px'");
        page.run("[['create', 'r', 'refresher', {'parent': 's'}], ['create', 't', 'span', {'parent': 'r', 'text': 'mine'}],"
            + "['update', 's', {'refresher-triggered': true}]]");
        ViewGroup scroll = (ViewGroup) page.view("s");
        // A refresher child takes the header's place as the last child, so with the content there
        // are just two children.
        assertSame(page.view("r"), scroll.getChildAt(scroll.getChildCount() - 1));
        assertTrue(page.view("r") instanceof RefreshHeaderView);
        assertEquals(2, scroll.getChildCount());
        assertEquals(com.google.analytics.util.DensityUtil.dpToPx(45), page.view("r").getBottom());
    }

    @Test
    public void camelCaseAliasesReadTheirOwnKey() throws Exception {
        // The camelCase keys are read: lowerThreshold 100 means that reaching 150 or more of the
        // 250 counts as the lower edge, and scrollToTop enables back-to-top.
        scrollView("'scrollToTop': true, 'lowerThreshold': 100, 'style': 'height:200px'");
        page.run("[['setFlag', 's', 'scrolltolower', true], ['scroll', 's', 0, 175]]");
        // A 175 dp drag from 0 stops short of the end yet inside the 100 threshold, so the event
        // fires.
        assertTrue((Integer) value("scrollTop") < 200);
        assertEquals(Arrays.asList("s:scrolltolower"), page.names("event"));
        assertTrue(((ScrollableView) page.view("s")).handleBackToTop());
    }

    /**
     * Depth-first; returns the first TextView whose text equals the given text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only TextViews that are shown are collected, so hidden header texts do not count.
     */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
