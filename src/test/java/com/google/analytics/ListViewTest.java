/*
 * Runs the list-view and grid-view jobs as JSON job batches through a `Page`, then reads back the
 * views the list lays out and the values its dispatcher reports. Each test creates a list `l`
 * under the body `b` with one cell template `c`, loads items built by `items`, and then changes
 * them with `insert`, `delete`, `update` or scroll calls. `rows` reads the shown rows back in
 * screen order. Error texts are collected through `page.names("error")`.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.PageRunner.Page;
import com.google.analytics.util.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The list-view and grid-view jobs, each run as PageRunner runs a page, then the rules they rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListViewTest {
    /** A cell whose text and height come from its item. */
    private static final String CELL = "{'type': 'cell', 'children': [{'type': 'span', 'id': 't',"
        + " 'attributes': {'text': '$bind:name', 'style': 'height:40px'}}]}";
    /**
     * A fresh page for each test, so ids such as `l`, `c` and `b` never collide across tests.
     */
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page(null);
        // Every list in this class hangs from this body `b`, so it must exist before `list` runs.
        page.run("[['create', 'b', 'body', {}]]");
    }

    /**
     * Builds a JSON-like array of items named by index, from `from` inclusive to `to` exclusive;
     * for example `items(0, 2)` gives `[{'name': 'item0'}, {'name': 'item1'}]`, and equal bounds
     * give `[]`.
     */
    private static String items(int from, int to) {
        StringBuilder items = new StringBuilder("[");
        for (int i = from; i < to; i++) {
            // The separator is written before every item but the first, so there is never a
            // leading or trailing comma.
            items.append(i > from ? ", " : "").append("{'name': 'item").append(i).append("'}");
        }
        return items.append("]").toString();
    }

    /**
     * Creates the list of the given type under `b` and then its cell template `c` inside it;
     * `attrs` is spliced raw into the create attributes, so it must be valid comma-separated
     * entries.
     */
    private void list(String type, String attrs) throws Exception {
        page.run("[['create', 'l', '" + type + "', {'parent': 'b', " + attrs + "}],"
            + "['create', 'c', 'cell', {'parent': 'l', 'elements': " + CELL + "}]]");
    }

    /** The rows shown, top to bottom: their texts. */
    private List<String> rows() {
        // The list's own view wraps the scrolling group as its first child, and it is that group
        // that holds the row views.
        ViewGroup recycler = (ViewGroup) ((ViewGroup) page.view("l")).getChildAt(0);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            views.add(recycler.getChildAt(i));
        }
        // Child order in the scrolling group need not match screen order once rows are reused, so
        // rows are sorted by their top edge before reading.
        views.sort((a, b) -> a.getTop() - b.getTop());
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(text(view));
        }
        return texts;
    }

    /**
     * Gives a `TextView`'s text, or the depth-first concatenation of every `TextView` under a
     * group; any other leaf view gives an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Reads a value of list `l` through the dispatcher, the same path a page script's value read
     * takes.
     */
    private Object value(String name) {
        return page.dispatcher.getValue("l", name);
    }

    /**
     * Trace: load `item0`–`item2`, insert `new` at index 1, append `end` (an insert without an
     * index goes last), then replace index 0 with `first`, giving first, new, item1, item2, end.
     */
    @Test
    public void listShowsBoundCellsAndChangesThem() throws Exception {
        list("list-view", "'style': 'height:200px'");
        page.run("[['loadValue', 'l', 'load', {'data': " + items(0, 3) + "}],"
            + "['loadValue', 'l', 'insert', {'index': 1, 'data': [{'name': 'new'}]}],"
            + "['loadValue', 'l', 'insert', {'data': [{'name': 'end'}]}],"
            + "['loadValue', 'l', 'update', {'index': 0, 'item': {'name': 'first'}}]]");
        assertEquals(Arrays.asList("first", "new", "item1", "item2", "end"), rows());
        // Deleting index 1 removes `new`; then `count: 2` at index 1 removes `item1` and `item2`,
        // which leaves first and end.
        page.run("[['loadValue', 'l', 'delete', {'index': 1}], ['loadValue', 'l', 'delete', {'index': 1, 'count': 2}]]");
        assertEquals(Arrays.asList("first", "end"), rows());
        // `indexs` deletes several rows in one call; with rows a, a, b, deleting 0 and 2 keeps the
        // middle `a`, so duplicate items are told apart by position, not by value.
        page.run("[['loadValue', 'l', 'load', {'data': [{'name': 'a'}, {'name': 'a'}, {'name': 'b'}]}],"
            + "['loadValue', 'l', 'delete', {'indexs': [0, 2]}]]");
        assertEquals(Arrays.asList("a"), rows());

        page.run("[['loadValue', 'l', 'load', {'data': " + items(0, 30) + "}], ['loadValue', 'l', 'reveal', {'index': 20}]]");
        assertTrue(rows().contains("item20"));
        page.run("[['loadValue', 'l', 'scrollTo', {'index': 10, 'behavior': 'top', 'animated': false}]]");
        // With `behavior: 'top'` the target row is placed near the top, but a partial row stays
        // above it, so `item10` is the second view shown.
        assertEquals("item10 a little below the top", "item10", rows().get(1));
        page.run("[['loadValue', 'l', 'scrollTo', {'position': 'upper'}]]");
        assertEquals("item0", rows().get(0));
        page.run("[['loadValue', 'l', 'scrollTo', {'index': 29, 'behavior': 'bottom'}]]");
        assertEquals("item29", rows().get(rows().size() - 1));
    }

    /**
     * `cell-type-key` names the item field whose value picks a cell template by its `name`. Item
     * `c` has no `kind`, yet it still renders through a template that binds `name`. Its
     * `itemHeight` of 70 overrides the 40px height that the `plain` template sets.
     */
    @Test
    public void cellTypeKeyPicksTheCellAndItemHeightSizesIt() throws Exception {
        page.run("[['create', 'l', 'list-view', {'parent': 'b', 'cell-type-key': 'kind', 'style': 'height:300px'}],"
            + "['create', 'c1', 'cell', {'parent': 'l', 'name': 'plain', 'elements': " + CELL + "}],"
            + "['create', 'c2', 'cell', {'parent': 'l', 'name': 'loud', 'elements': {'type': 'cell', 'children': [{'type': 'span', 'id': 'u',"
            + " 'attributes': {'text': '$bind:title'}}]}}],"
            + "['loadValue', 'l', 'load', {'data': [{'kind': 'plain', 'name': 'a'}, {'kind': 'loud', 'title': 'B', 'itemHeight': 70},"
            + " {'name': 'c'}]}]]");
        assertEquals(Arrays.asList("a", "B", "c"), rows());
        ViewGroup recycler = (ViewGroup) ((ViewGroup) page.view("l")).getChildAt(0);
        int tallest = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            tallest = Math.max(tallest, recycler.getChildAt(i).getHeight());
        }
        // The plain rows are 40 dp, so the tallest row can only be the 70 dp row.
        assertEquals(DensityUtil.dpToPx(70), tallest);
    }

    @Test
    public void headersFootersAndItemClicks() throws Exception {
        list("list-view", "'style': 'height:400px'");
        page.run("[['create', 'h', 'list-header', {'parent': 'l', 'style': 'height:30px'}],"
            + "['create', 'f', 'list-footer', {'parent': 'l', 'style': 'height:30px'}],"
            + "['loadValue', 'l', 'load', {'data': " + items(0, 3) + "}],"
            + "['setFlag', 'l', 'itemclick', true]]");
        ViewGroup recycler = (ViewGroup) ((ViewGroup) page.view("l")).getChildAt(0);
        // Five children: the header, three item rows and the footer.
        assertEquals(5, recycler.getChildCount());
        assertEquals(0, page.view("h").getTop());
        // The footer sits below the 30 dp header and three 40 dp rows: 30 + 3 × 40 = 150 dp.
        assertEquals(DensityUtil.dpToPx(150), page.view("f").getTop());
        // A tap at y 80 falls after the header (0–30) and `item0` (30–70), inside `item1`
        // (70–110), so the event reports index 1.
        page.run("[['touch', 'l', 'down', 50, 80], ['touch', 'l', 'up', 50, 80]]");
        assertEquals(Arrays.asList("l:itemclick"), page.names("event"));
        assertEquals(1, ((Map<?, ?>) page.events.get(0).data).get("index"));
    }

    @Test
    public void scrollingSendsEventsAndReportsPositions() throws Exception {
        list("list-view", "'refresher-enabled': true, 'refresher-threshold': 40, 'style': 'height:200px'");
        page.run("[['loadValue', 'l', 'load', {'data': " + items(0, 20) + "}],"
            + "['setFlag', 'l', 'scroll', true], ['setFlag', 'l', 'scrolltolower', true], ['setFlag', 'l', 'refresherrefresh', true],"
            + "['scroll', 'l', 0, 150]]");
        // With 20 rows of 40 dp the content is 800 dp tall, far more than the 200 dp list, so a
        // scroll of 150 leaves `scrollTop` above 100.
        int top = (Integer) value("scrollTop");
        assertTrue(top > 100);
        Map<?, ?> detail = (Map<?, ?>) ((Map<?, ?>) page.events.get(page.events.size() - 1).data).get("detail");
        assertEquals(top, detail.get("scrollTop"));
        // Rows are 40 dp, so the first visible index is `top / 40` and the last one covers the 200
        // dp view, `(top + 199) / 40`; for example, top 150 gives 3 and 8.
        assertEquals(top / 40, value("firstVisibleIndex"));
        assertEquals((top + 199) / 40, value("lastVisibleIndex"));

        Thread.sleep(250);
        page.run("[['loadValue', 'l', 'scrollTo', {'position': 'lower', 'animated': false}], ['scroll', 'l', 0, 30]]");
        assertTrue(page.names("event").contains("l:scrolltolower"));

        // From the top, a drag from y 20 to y 140 pulls 120, beyond the 40 `refresher-threshold`,
        // so the release fires `refresherrefresh`.
        page.run("[['loadValue', 'l', 'scrollTo', {'position': 'upper', 'animated': false}],"
            + "['touch', 'l', 'down', 100, 20], ['touch', 'l', 'move', 100, 50], ['touch', 'l', 'move', 100, 140], ['touch', 'l', 'up', 100, 140]]");
        assertTrue(page.names("event").contains("l:refresherrefresh"));
    }

    @Test
    public void gridPlacesItemsInColumns() throws Exception {
        // In a 360 dp wide list, three columns with two 10 dp gaps leave (360 − 20) / 3 ≈ 113.3 dp
        // a cell, so lefts step by about 123 dp. An aspect ratio of 2 makes each cell half as tall
        // as it is wide, about 57 dp.
        list("grid-view", "'column-count': 3, 'horizontal-spacing': 10, 'vertical-spacing': 20, 'aspect-ratio': 2, 'style': 'height:300px'");
        page.run("[['loadValue', 'l', 'load', {'data': " + items(0, 5) + "}]]");
        ViewGroup recycler = (ViewGroup) ((ViewGroup) page.view("l")).getChildAt(0);
        List<Integer> lefts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View cell = recycler.getChildAt(i);
            lefts.add(Math.round(DensityUtil.pxToDp(cell.getLeft())));
            assertEquals(cell.getWidth() / 2f, cell.getHeight(), 1);
        }
        assertEquals(Arrays.asList(0, 123, 246, 0, 123), lefts);
        assertEquals(3, value("column-count"));
        // The second row starts one cell height plus the 20 dp `vertical-spacing` below the first,
        // 57 + 20 dp, within 2 px of rounding.
        assertEquals(DensityUtil.dpToPx(57 + 20), recycler.getChildAt(3).getTop(), 2);

        page.run("[['create', 'w', 'grid-view', {'parent': 'b', 'column-width': 100, 'horizontal-spacing': 0, 'style': 'height:200px'}]]");
        // The column count for `column-width` is derived from the laid-out width, so it is only
        // read after the page settles; 360 dp / 100 dp gives 3 whole columns.
        page.settle();
        assertEquals(3, page.dispatcher.getValue("w", "column-count"));
    }

    @Test
    public void emptyDeletesAndLateUpdatesReportErrors() throws Exception {
        list("list-view", "'style': 'height:200px'");
        page.run("[['loadValue', 'l', 'delete', {'index': 0}], ['loadValue', 'l', 'delete', {'indexs': [0, 1]}],"
            + "['loadValue', 'l', 'delete', {'indexs': []}], ['loadValue', 'l', 'load', {'data': " + items(0, 2) + "}],"
            + "['loadValue', 'l', 'update', {'index': 5, 'item': {'name': 'x'}}], ['loadValue', 'l', 'update', {'index': 0}]]");
        assertEquals(Arrays.asList("item0", "item1"), rows());
        assertEquals(Arrays.asList("list-view.delete() aborted, invalid index 0, size is 0",
            "list-view.delete() aborted, invalid index 0, size is 0", "list-view.delete() aborted, invalid index 1, size is 0",
            "list-view.update() aborted, invalid index 5, size is 2"), page.names("error"));
    }
}
