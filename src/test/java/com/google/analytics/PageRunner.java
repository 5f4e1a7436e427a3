/*
 * Drives a view engine inside Robolectric from a JSON list of calls and reports what it did. run
 * reads the file named by the page property, hands each call to Page.call and prints either its
 * result or the runtime exception it threw. Page builds the activity, the container and the bridge
 * once. Its own listener records every event before passing it on to the host's handler. After
 * nearly every call, settle runs posted work, layout and animations so the next call sees a
 * finished page. Gestures go through touch, which turns dp positions into window pixels; printTree
 * and the final bitmap then show where everything ended up.
 */
package com.google.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.utils.ArrayBuffer;
import com.eclipsesource.v8.utils.TypedArray;
import com.google.a.i.a.canvas.ActionListBuffers;
import com.google.a.registry.OperatorDispatcher;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.binding.V8Function;
import com.google.analytics.util.DensityUtil;
import com.google.view.host.ViewHostFactory;
import com.google.view.host.base.ViewEvent;
import com.google.view.host.base.ViewEventListener;
import com.uzmap.pkg.uzcore.AppContextHolder;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.page.PageFrame;
import com.uzmap.pkg.web.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the script runtime's part for one page file: mvn -q test -Dtest=PageRunner -Dpage=FILE.
 * The file is a JSON list of calls: the dispatcher's (create, update, remove, setFlag, loadValue,
 * getValue), the host's (setContent, start, stop, reset; runScript with -Dhost=true), a person's
 * (click, longpress, touch, text, scroll: a drag of the content, choose: a tap on what shows the
 * text in an open list or dialog) and the device's (preview: a picture file that a camera sees as
 * a preview frame). It prints each call's result and every event the engine sends, then the view
 * tree, and writes a picture of the page to target/page.png. With -Dhost=true the page runs in the
 * host app's native page view, where frames and frame groups are the host's views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRunner {

    @Test
    public void run() throws Exception {
        // Without -Dpage the sample page in the test resources runs; Boolean.getBoolean is true
        // only when the host property is the string "true".
        String file = System.getProperty("page", "src/test/resources/pages/sample.json");
        Page page = new Page(System.out, Boolean.getBoolean("host"));
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (int i = 0; i < calls.length(); i++) {
            JSONArray call = calls.getJSONArray(i);
            System.out.println("> " + call);
            // Only runtime exceptions are caught, such as an unknown call name, so one bad call is
            // printed with "!" and the rest still run; a checked exception ends the test.
            try {
                System.out.println("= " + page.call(call));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        System.out.println("view tree (dp: left top width height):");
        page.printTree(page.container, "");
        Bitmap bitmap = Bitmap.createBitmap(page.container.getWidth(), page.container.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts white so areas nothing paints come out white in the PNG instead of
        // transparent.
        bitmap.eraseColor(Color.WHITE);
        page.container.draw(new Canvas(bitmap));
        // FileOutputStream cannot create missing folders, so target is made first; it is left
        // alone if it already exists.
        Files.createDirectories(Paths.get("target"));
        try (FileOutputStream out = new FileOutputStream("target/page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/page.png");
    }

    /**
     * One page filling a 360 x 640 dp screen, with the engine that HostBridge starts.
     */
    public static class Page {
        public final Activity activity;
        public final FrameLayout container;
        public final HostBridge bridge;
        public final OperatorDispatcher dispatcher;
        /**
         * Every event in arrival order, never cleared; names and the tests read it.
         */
        public final List<ViewEvent> events = new ArrayList<>();
        /** What the page's callbacks were called with. */
        public final List<Object[]> callbacks = new ArrayList<>();
        /**
         * An off-screen canvas that settle draws the window into; only the drawing pass matters,
         * not the pixels it leaves.
         */
        private final Canvas frame = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));

        public Page(final PrintStream log) {
            this(log, false);
        }

        /**
         * hosted: the page runs in the host app's native page view (BridgeWebView), whose views
         * frames and frame groups are, and whose console hears the events too.
         */
        public Page(final PrintStream log, boolean hosted) {
            // Set before the activity is built, so its configuration and first layout use the 360
            // x 640 dp screen.
            RuntimeEnvironment.setQualifiers("w360dp-h640dp");
            // The device: a back and a front camera.
            for (int id = 0; id < 2; id++) {
                Camera.CameraInfo camera = new Camera.CameraInfo();
                camera.facing = id;
                ShadowCamera.addCameraInfo(id, camera);
            }
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
            // The theme is set before setup creates the activity, so the fullscreen theme without
            // an action bar is the one the window uses.
            controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
            activity = controller.setup().get();
            AppContextHolder.getInstance().setContext(activity);
            container = hosted ? new BridgeWebView(2, activity, new PageFrame(new AppConfig(activity), "file:///pages/main.html"))
                : new FrameLayout(activity);
            activity.setContentView(container);
            // Hosted pages use the bridge the container holds in its private field "bridge";
            // otherwise the factory makes one for the plain FrameLayout.
            bridge = (HostBridge) (hosted ? ReflectionHelpers.getField(container, "bridge") : ViewHostFactory.createHost(container));
            // A null handler passes the cast and is skipped in dispatch below, so events are still
            // recorded.
            final ViewEventListener host = (ViewEventListener) bridge.getErrorHandler();
            bridge.setEventListener(new ViewEventListener() {
                @Override
                public void dispatch(ViewEvent event) {
                    events.add(event);
                    if (host != null) {
                        host.dispatch(event);
                    }
                    if (log != null) {
                        // JSONObject.wrap turns maps and lists into JSON for a readable line; for
                        // a type it cannot wrap it returns null and the raw data is printed
                        // instead.
                        Object json = JSONObject.wrap(event.data);
                        log.println("event " + event.type + " " + event.name + " " + (json != null ? json : event.data));
                    }
                }
            });
            dispatcher = bridge.getDispatcher();
            // Lets the work the engine posted while starting finish before the first call.
            settle();
        }

        /**
         * Runs posted work and layout passes, and lets a second of animations play.
         */
        public void settle() {
            settle(1000);
        }

        public void settle(long millis) {
            // Frame by frame: a frame is drawn whenever the page changed, as a screen would, so
            // what moves on as it draws (a smooth scroll) moves on here too.
            View window = activity.getWindow().getDecorView();
            // Each step is 16 ms, and the last is shortened so the total is exactly millis:
            // settle(100) makes six 16 ms steps and one of 4 ms.
            for (long time = 0; time < millis; time += 16) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - time)));
                if (window.isDirty()) {
                    window.draw(frame);
                }
            }
            // Network images come from fetch threads, which post their results to the page.
            while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("image-fetch"))) {
                SystemClock.sleep(10);
                Thread.yield();
            }
            // Runs everything now due on the main looper without moving the clock on.
            shadowOf(Looper.getMainLooper()).idle();
        }

        public View view(String id) {
            return bridge.getBridge().getViewTree().get(id, View.class);
        }

        /**
         * The names of the events sent of that type, e.g. "v1:click" for type "event".
         */
        public List<String> names(String type) {
            List<String> names = new ArrayList<>();
            for (ViewEvent event : events) {
                if (event.type.equals(type)) {
                    names.add(event.name);
                }
            }
            return names;
        }

        /**
         * Runs the calls of a page written with single quotes; returns the last call's result.
         */
        public Object run(String calls) throws Exception {
            // Every single quote becomes a double quote, so no string in the calls can contain an
            // apostrophe; an empty list returns null.
            JSONArray list = new JSONArray(calls.replace('\'', '"'));
            Object result = null;
            for (int i = 0; i < list.length(); i++) {
                result = call(list.getJSONArray(i));
            }
            return result;
        }

        public Object call(JSONArray call) throws Exception {
            // Element 1 is the target id or argument; optString gives "" when it is missing, as
            // for start or reset.
            String id = call.optString(1);
            // Stays null for calls that return nothing.
            Object result = null;
            switch (call.getString(0)) {
                case "create":
                    // A video file (.mp4) that a page names is one of 10 s on the device; the
                    // player cannot play other sources.
                    String src = call.optJSONObject(3) != null ? call.optJSONObject(3).optString("src") : "";
                    if ("video".equals(call.getString(2)) && src.endsWith(".mp4")) {
                        // MediaInfo takes the duration and the preparation delay in ms: 10000 ms
                        // long, ready at once.
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(src)), new ShadowMediaPlayer.MediaInfo(10000, 0));
                    }
                    result = dispatcher.create(id, call.getString(2), call.opt(3));
                    break;
                case "update":
                    dispatcher.update(id, call.opt(2));
                    break;
                case "remove":
                    dispatcher.remove(id);
                    break;
                case "setFlag":
                    dispatcher.setFlag(id, call.getString(2), call.getBoolean(3));
                    break;
                case "loadValue":
                    // Element 3 is converted under the method's name, so the string "function"
                    // becomes a recording callback; the last argument is passed as null.
                    result = dispatcher.loadValue(id, call.getString(2), runtimeValue(call.getString(2), call.opt(3)), null);
                    break;
                case "getValue":
                    result = dispatcher.getValue(id, call.getString(2));
                    break;
                case "setContent":
                    bridge.setContent(id);
                    break;
                case "start":
                    bridge.start();
                    break;
                case "stop":
                    bridge.stop();
                    break;
                case "reset":
                    bridge.reset();
                    break;
                case "runScript":
                    ((BridgeWebView) container).runScript(id, null);
                    break;
                case "click":
                    // Down and up at the centre with no time between them, so the view sees a tap.
                    touch(id, MotionEvent.ACTION_DOWN, -1, -1);
                    touch(id, MotionEvent.ACTION_UP, -1, -1);
                    break;
                case "longpress":
                    touch(id, MotionEvent.ACTION_DOWN, -1, -1);
                    // The finger stays down past the long-press timeout, plus 100 ms, before
                    // lifting, so the view's pending long press fires first.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
                    touch(id, MotionEvent.ACTION_UP, -1, -1);
                    break;
                case "touch":
                    String phase = call.getString(2);
                    // Any phase other than "down" or "move" is sent as an up.
                    touch(id, "down".equals(phase) ? MotionEvent.ACTION_DOWN : "move".equals(phase)
                        ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, (float) call.getDouble(3), (float) call.getDouble(4));
                    // A finger that stays down no longer than this makes no long press.
                    settle(100);
                    // Returns at once, skipping the one-second settle below, which would turn a
                    // finger held down into a long press.
                    return null;
                case "text":
                    ((TextView) view(id)).setText(call.getString(2));
                    break;
                case "choose":
                    choose(id);
                    break;
                case "scroll":
                    drag(id, (float) call.getDouble(2), (float) call.getDouble(3));
                    break;
                case "preview":
                    preview(id, call.getString(2));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown call " + call);
            }
            // Every other call ends with a one-second settle, so its animations have run before
            // its result is returned.
            settle();
            return result;
        }

        /**
         * A call's arguments as the script runtime hands them over: "function" is a callback that
         * prints what it is called with, {"\$bytes": [...]} a Uint8Array, {"\$buffer": [...]} an
         * ArrayBuffer, and an action list its typed arrays.
         */
        private Object runtimeValue(final String name, Object json) throws Exception {
            // Only the plain string "function" becomes a callback; each call is recorded in
            // callbacks and printed with the name it was loaded under.
            if ("function".equals(json)) {
                return (V8Function) arguments -> {
                    callbacks.add(arguments);
                    System.out.println("callback " + name + " " + Arrays.deepToString(arguments));
                    return null;
                };
            }
            if (json instanceof JSONArray) {
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    items.add(runtimeValue(name, ((JSONArray) json).get(i)));
                }
                // Items are converted under the same name; only under the name "actionlist" does
                // the list become a V8Array, otherwise a plain List.
                return "actionlist".equals(name) ? new V8Array(items) : items;
            }
            if (!(json instanceof JSONObject)) {
                return json;
            }
            JSONObject object = (JSONObject) json;
            // When both keys are present, $bytes wins.
            JSONArray bytes = object.optJSONArray("$bytes") != null ? object.optJSONArray("$bytes") : object.optJSONArray("$buffer");
            if (bytes != null) {
                ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length());
                for (int i = 0; i < bytes.length(); i++) {
                    // Each number is cast to a byte, keeping the low 8 bits: 255 becomes the byte
                    // 0xFF and 256 becomes 0.
                    buffer.put((byte) bytes.getInt(i));
                }
                V8ArrayBuffer arrayBuffer = new V8ArrayBuffer(buffer);
                return object.has("$bytes") ? new TypedArray(new V8TypedArray(arrayBuffer)) : new ArrayBuffer(arrayBuffer);
            }
            // Any other object becomes a map in key order, each value converted under its own key;
            // this is how an "actionlist" key inside it becomes a V8Array.
            Map<String, Object> values = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, runtimeValue(key, object.get(key)));
            }
            // Only an object whose actionlist became a V8Array goes to
            // ActionListBuffers.extractActionList; any other object is handed over as the map.
            return values.get("actionlist") instanceof V8Array ? ActionListBuffers.extractActionList(new V8Object(values)) : values;
        }

        /**
         * The camera of the view sees the picture: its pixels, scaled to the preview size, go to
         * the camera's preview callback as one NV21 frame (grey: luminance, then neutral colour).
         */
        private void preview(String id, String file) {
            // The view's camera is read through its private fields "controller" and then "camera";
            // a view without them makes the reflection fail.
            Object controller = ReflectionHelpers.getField(view(id), "controller");
            Camera camera = ReflectionHelpers.getField(controller, "camera");
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Scaled to exactly the preview size without filtering, so each pixel below maps to
            // one Y byte.
            Bitmap picture = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file), size.width, size.height, false);
            // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
            // bytes: a 640 x 480 preview gives 307200 + 153600 = 460800 bytes.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // 128 is the zero point of chroma, so the chroma bytes left untouched below make the
            // frame grey.
            Arrays.fill(frame, (byte) 128);
            for (int i = 0; i < size.width * size.height; i++) {
                // i walks the pixels row by row: with width 640, i = 641 is x 1, y 1.
                int pixel = picture.getPixel(i % size.width, i / size.width);
                // The weights add up to 1000, so white (255, 255, 255) gives 255 and black gives
                // 0, always within a byte.
                frame[i] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
            }
            shadowOf(camera).invokePreviewCallback(frame);
            // The frame is read on the camera's thread.
            shadowOf(((Handler) ReflectionHelpers.getField(view(id), "handler")).getLooper()).idle();
        }

        /**
         * A finger drags the view's content by x, y dp, from the side it moves away from, then
         * rests and lifts, so that no fling follows.
         */
        private void drag(String id, float x, float y) {
            float width = DensityUtil.pxToDp(view(id).getWidth());
            float height = DensityUtil.pxToDp(view(id).getHeight());
            // The finger starts 1 dp from the edge the content moves away from: y = 100 on a 200
            // dp view starts at 199, and 0 keeps the centre.
            float cx = x > 0 ? width - 1 : x < 0 ? 1 : width / 2;
            float cy = y > 0 ? height - 1 : y < 0 ? 1 : height / 2;
            touch(id, MotionEvent.ACTION_DOWN, cx, cy);
            // Ten moves of a tenth each, 16 ms apart: for y = 100 the finger goes 189, 179 and so
            // on down to 99.
            for (int i = 1; i <= 10; i++) {
                settle(16);
                touch(id, MotionEvent.ACTION_MOVE, cx - x * i / 10, cy - y * i / 10);
            }
            settle(300);
            // After the 300 ms rest the finger moves again without changing place, so its last
            // samples show no speed before it lifts.
            touch(id, MotionEvent.ACTION_MOVE, cx - x, cy - y);
            touch(id, MotionEvent.ACTION_UP, cx - x, cy - y);
        }

        /**
         * A touch at x, y dp in the view (its centre for -1), sent to the window as a finger would.
         */
        private void touch(String id, int action, float x, float y) {
            View view = view(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // A negative coordinate means the centre; any other is a dp offset from the view's
            // top-left corner, turned into pixels.
            float wx = at[0] + (x < 0 ? view.getWidth() / 2f : DensityUtil.dpToPx(x));
            float wy = at[1] + (y < 0 ? view.getHeight() / 2f : DensityUtil.dpToPx(y));
            long now = SystemClock.uptimeMillis();
            // Down time and event time are both now, and no meta keys are held.
            MotionEvent event = MotionEvent.obtain(now, now, action, wx, wy, 0);
            // Dispatching from the decor view lets parents such as scroll containers intercept the
            // touch, as with a real finger.
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }

        /**
         * A tap on the row or button that shows the text in the open drop-down list or dialog.
         */
        private void choose(String text) {
            // A showing popup is searched first; if it has no matching row, the dialog is not
            // tried and the call throws.
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                ListAdapter adapter = popup.getListView().getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Items are matched by String.valueOf, so plain string adapters match their
                    // text and other items match their toString.
                    if (text.equals(String.valueOf(adapter.getItem(i)))) {
                        popup.performItemClick(i);
                        return;
                    }
                }
            } else if (dialog != null && dialog.isShowing() && tap(dialog.getWindow().getDecorView(), text)) {
                return;
            }
            throw new IllegalArgumentException("Nothing shows " + text);
        }

        private boolean tap(View view, String text) {
            // AdapterView is tested before ViewGroup, so a list's rows are matched by item,
            // including ones without a child view.
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                for (int i = 0; i < list.getCount(); i++) {
                    if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                        // The child index is relative to the first visible row; getChildAt gives
                        // null for a row that is off screen.
                        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                        return true;
                    }
                }
            } else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                // performClick reports whether a click listener ran, so a TextView without one
                // does not count as tapped.
                return view.performClick();
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (tap(((ViewGroup) view).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void printTree(View view, String indent) {
            int[] at = new int[2];
            int[] origin = new int[2];
            view.getLocationInWindow(at);
            // Positions are printed relative to the container, in dp rounded to whole numbers,
            // with the id the view tree knows for the view, if any.
            container.getLocationInWindow(origin);
            EventEmitter info = bridge.getBridge().getViewTree().getInfoFor(view);
            System.out.println(indent + view.getClass().getSimpleName()
                + (info != null ? " #" + info.getId() : "")
                + " " + Math.round(DensityUtil.pxToDp(at[0] - origin[0])) + " " + Math.round(DensityUtil.pxToDp(at[1] - origin[1]))
                + " " + Math.round(DensityUtil.pxToDp(view.getWidth())) + " " + Math.round(DensityUtil.pxToDp(view.getHeight()))
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " invisible" : " gone"));
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
