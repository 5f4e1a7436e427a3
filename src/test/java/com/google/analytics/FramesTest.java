/*
 * Checks the frame and frame-group controls on a Page built with a second argument of true, where
 * page.container is the host's BridgeWebView. It also checks how that view loads a script, passes
 * on pause and resume, logs an unknown type to the console, and runs host scripts in order. A
 * plain Page turns a frame into an EmptyWebPage instead. A small contacts provider then backs
 * ContactHelper.getContactInfo.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.google.analytics.PageRunner.Page;
import com.google.frame.view.EmptyWebPage;
import com.uzmap.pkg.contact.ContactHelper;
import com.uzmap.pkg.uzcore.CoreWebView;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.web.BridgeWebView;
import com.uzmap.pkg.web.JsBridge;
import com.uzmap.pkg.web.WindowView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The frame jobs, run in the host app's native page view (BridgeWebView) as PageRunner runs a
 * hosted page, and the host's contact lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * Reads one field of the detail map of the event at that index; it throws if that event
     * carries no detail map.
     */
    private static Object detail(Page page, int event, String name) {
        return ((Map<?, ?>) ((Map<?, ?>) page.events.get(event).data).get("detail")).get(name);
    }

    @Test
    public void frameIsTheHostsPageViewOrAPlaceholder() throws Exception {
        Page page = new Page(null, true);
        // Many options are passed, but only url, headers, overScrollMode and the two scroll-bar
        // flags are checked here.
        page.run("[['create', 'b', 'body', {}], ['create', 'f', 'frame', {'parent': 'b', 'url': 'http://pages.test/a.html',"
            + " 'name': 'a', 'headers': {'X-Key': '1'}, 'avm': false, 'pageParam': {'id': 7}, 'bounces': true, 'vScrollBarEnabled': false,"
            + " 'hScrollBarEnabled': false, 'scaleEnabled': true, 'progress': {}, 'reload': false, 'allowEdit': true,"
            + " 'overScrollMode': 'never', 'historyGestureEnabled': true, 'customRefreshHeader': 'pull', 'data': ''}]]");
        View frame = page.view("f");
        assertTrue(frame instanceof WindowView);
        // The WindowView holds a CoreWebView two groups down. Its first child is the WebView whose
        // Robolectric shadow records the last URL and extra headers loaded.
        CoreWebView web = (CoreWebView) ((ViewGroup) ((ViewGroup) frame).getChildAt(0)).getChildAt(0);
        ShadowWebView shown = shadowOf((WebView) web.getChildAt(0));
        assertEquals("http://pages.test/a.html", shown.getLastLoadedUrl());
        assertEquals("1", shown.getLastAdditionalHttpHeaders().get("X-Key"));
        assertEquals(View.OVER_SCROLL_NEVER, web.getOverScrollMode());
        assertFalse(web.isVerticalScrollBarEnabled() || web.isHorizontalScrollBarEnabled());
        // A new url loads into the same WebView, so the same shadow sees it.
        page.run("[['update', 'f', {'url': 'http://pages.test/b.html'}]]");
        assertEquals("http://pages.test/b.html", shown.getLastLoadedUrl());

        Page plain = new Page(null);
        plain.run("[['create', 'b', 'body', {}], ['create', 'f', 'frame', {'parent': 'b', 'url': 'http://pages.test/a.html'}]]");
        assertTrue(plain.view("f") instanceof EmptyWebPage);
    }

    @Test
    public void frameGroupShowsAFrameByIndexOrSwipe() throws Exception {
        Page page = new Page(null, true);
        // Three frames are loaded. setIndex 2 sends change with index 2 and name c. A horizontal
        // scroll of -200 then moves back one, to index 1 and b.
        page.run("[['create', 'b', 'body', {}], ['create', 'g', 'frame-group', {'parent': 'b', 'style': 'height:300px', 'scrollEnabled': true, 'preload': 1,"
            + " 'name': 'tabs', 'index': 0}], ['setFlag', 'g', 'change', true], ['loadValue', 'g', 'load', {'frames': ["
            + "{'name': 'a', 'url': 'http://pages.test/a.html'}, {'name': 'b', 'url': 'http://pages.test/b.html'},"
            + " {'name': 'c', 'url': 'http://pages.test/c.html'}]}], ['loadValue', 'g', 'setIndex', {'index': 2}], ['scroll', 'g', -200, 0]]");
assertEquals(Arrays.asList("g:change", "g:change"), page.names("event"));
        assertEquals(Arrays.asList(2, "c", 1, "b"), Arrays.asList(detail(page, 0, "index"), detail(page, 0, "name"),
            detail(page, 1, "index"), detail(page, 1, "name")));
        // With scrollEnabled off, a scroll the other way sends no third change.
        page.run("[['update', 'g', {'scrollEnabled': false}], ['scroll', 'g', 200, 0]]");
        assertEquals(2, page.names("event").size());
    }

    @Test
    public void nativePageViewRunsItsPageThroughTheEngine() throws Exception {
        Page page = new Page(null, true);
        final List<String> console = new ArrayList<>();
        BridgeWebView view = (BridgeWebView) page.container;
        // The module's onConsoleMessage records level, source and text, so the test can see what
        // the page logs.
        view.addJsModule(new JsBridge() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                console.add(message.messageLevel() + " " + message.sourceId() + " " + message.message());
                return true;
            }
        }, "api");
        File script = File.createTempFile("home", ".js");
        Files.write(script.toPath(), "var page = 1;".getBytes(StandardCharsets.UTF_8));
        // Loading a script file sends avm.js as the first script event, then the file's own text
        // as event 1.
        view.loadUrl("file://" + script.getPath(), null);
        assertEquals("file://" + script.getPath(), view.getCurrentUrl());
        assertEquals("avm.js", page.names("script").get(0));
        assertEquals("var page = 1;", page.events.get(1).data);
        // Pause and resume each send two page events, one for each spelling of the hide and show
        // names, hide first.
        view.pause();
        view.resume();
        assertEquals(Arrays.asList("onHide", "onhide", "onShow", "onshow"), page.names("page"));
        // An unknown type does not throw; it becomes a console error message that the module
        // records.
        page.run("[['create', 'x', 'nosuchtype', {}]]");
        assertTrue(console.contains("TIP error create type not suport: nosuchtype"));
        view.destroy();
        assertTrue(page.bridge.getBridge().isDestroyed());
    }

    @Test
    public void hostScriptsReachTheScriptRuntimeInOrder() throws Exception {
        Page page = new Page(null, true);
        // The script sent by page.call before run reaches the runtime first, so the script events
        // keep the order of the calls.
        page.call(new JSONArray().put("runScript").put("shop = 'closed'"));
        page.run("[['runScript', 'shop = 1']]");
        assertEquals(2, page.names("script").size());
        assertEquals("shop = 'closed'", page.events.get(0).data);
        assertEquals("shop = 1", page.events.get(1).data);
    }

    /** A contacts provider of one contact, whose name column comes first and who has no number column. */
    public static class Contacts extends ContentProvider {
        /**
         * Both branches read args[0], so a query with no selection arguments would throw. Phone
         * rows come only for contact 5, and the contact row for id 5 puts the name column before
         * _id.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
                if ("5".equals(args[0])) {
                    phones.addRow(new Object[] {"555-0101"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {"display_name", "_id"});
            if (args[0].equals("5")) {
                contact.addRow(new Object[] {"Ann", 5});
            }
            return contact;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactInfoGivesNameAndNumber() throws Exception {
        new Page(null);
        // The provider is registered under the authority com.android.contacts, so ContactHelper's
        // queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // Contact 5 gives status true with name and phone, and an unknown id gives status false. A
        // null uri still reports status true.
        JSONObject found = ContactHelper.getContactInfo(Uri.parse("content://com.android.contacts/contacts/5")).toJson();
        assertEquals("{\"status\":true,\"name\":\"Ann\",\"phone\":\"555-0101\"}", found.toString());
        JsonParams missing = ContactHelper.getContactInfo(Uri.parse("content://com.android.contacts/contacts/6"));
        assertEquals(false, missing.toJson().get("status"));
        assertEquals(true, ContactHelper.getContactInfo(null).toJson().get("status"));
    }
}
