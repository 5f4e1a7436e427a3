/*
 * Drives a canvas 'cv' of 200 by 100 and its $graphics 'g' through a Page. flush turns arrays into
 * an action-list command. The tests then read back pixels of the canvas bitmap, reported errors,
 * callbacks and events. Further tests cover image data, PNG export, $imagebitmap loading, typed
 * value lists and auto-flush frames.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.eclipsesource.v8.V8ArrayBuffer;
import com.google.a.i.a.canvas.CanvasView;
import com.google.a.i.a.d.values.PrimitiveListView;
import com.google.a.i.a.d.values.ValueList;
import com.google.analytics.PageRunner.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * The canvas, $graphics and $imagebitmap jobs, each run as PageRunner runs a page, then the rules
 * they rest on. An action list holds the operation codes (1-based in the action table), then the
 * doubles, booleans, strings and ints the operations take in turn, and the count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {
    /**
     * Positions in the action table. Each one must match the table, or every list runs the wrong
     * operations.
     */
    private static final int FILL_STYLE = 9, FILL_RECT = 8, STROKE_STYLE = 25, STROKE_RECT = 24, BEGIN_PATH = 3,
        MOVE_TO = 15, LINE_TO = 13, STROKE = 23, LINE_WIDTH = 14, ARC = 1, FILL = 7, SAVE = 20, RESTORE = 18,
        TRANSLATE = 30, CLEAR_RECT = 5, GLOBAL_ALPHA = 35, LINEAR_GRADIENT = 34, ADD_COLOR_STOP = 33, ELLIPSE = 36,
        DRAW_IMAGE = 32, ARC_TO = 2, FONT = 31, FILL_TEXT = 10, TEXT_ALIGN = 27;
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page(null);
        // The graphics is inited at the canvas size, so drawing coordinates match bitmap pixels.
        page.run("[['create', 'b', 'body', {}], ['create', 'cv', 'canvas', {'parent': 'b', 'canvasw': 200, 'canvash': 100,"
            + " 'style': 'width:200px;height:100px'}], ['create', 'g', '$graphics', {'parent': 'cv'}],"
            + "['loadValue', 'g', 'init', {'width': 200, 'height': 100}]]");
    }

    private void flush(int[] codes, double[] doubles, String[] strings) throws Exception {
        flush(codes, doubles, strings, new int[0]);
    }

    private void flush(int[] codes, double[] doubles, String[] strings, int[] ints) throws Exception {
        // flush({FILL_STYLE, FILL_RECT}, {0, 0, 1, 1}, {"#ff8000"}) sends [[9, 8], [0.0, 0.0, 1.0,
        // 1.0], [false, false, false, false], ['#ff8000'], [], 2]. Strings are quoted but not
        // escaped, so they must hold no single quote, and the booleans are always four false.
        StringBuilder json = new StringBuilder("[['loadValue', 'g', 'flush', {'actionlist': [");
        json.append(Arrays.toString(codes)).append(", ").append(Arrays.toString(doubles)).append(", [false, false, false, false], [");
        for (int i = 0; i < strings.length; i++) {
            json.append(i > 0 ? ", " : "").append("'").append(strings[i]).append("'");
        }
        // The count is the number of codes, not the number of values.
        json.append("], ").append(Arrays.toString(ints)).append(", ").append(codes.length).append("]}]]");
        page.run(json.toString());
    }

    private int pixel(int x, int y) {
        return ((CanvasView) page.view("cv")).getBitmap().getPixel(x, y);
    }

    private static String png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        StringBuilder bytes = new StringBuilder("[");
        for (byte b : out.toByteArray()) {
            // & 0xff turns Java's signed bytes into 0 to 255, so -119 goes out as 137; the length
            // test skips the comma before the first number.
            bytes.append(bytes.length() > 1 ? "," : "").append(b & 0xff);
        }
        return bytes.append("]").toString();
    }

    @Test
    public void actionListsDrawWhatTheySay() throws Exception {
        // Values are taken in order. Red fills the rect 0,0,50,50. A blue stroke of width 4 draws
        // round 60,10,30,30, then a line from 60,50 to 190,50. After the translate, a red arc of
        // radius 10 is drawn about 150,50. Then come clearRect 10,10,10,10, alpha 0.5 for the rect
        // 0,60,20,20, and the ellipse from 175,80,15,8,0,6.3.
        flush(new int[] {FILL_STYLE, FILL_RECT, STROKE_STYLE, LINE_WIDTH, STROKE_RECT, BEGIN_PATH, MOVE_TO, LINE_TO, STROKE,
                SAVE, TRANSLATE, BEGIN_PATH, ARC, FILL, RESTORE, CLEAR_RECT, GLOBAL_ALPHA, FILL_RECT, BEGIN_PATH, ELLIPSE, FILL},
            new double[] {0, 0, 50, 50, 4, 60, 10, 30, 30, 60, 50, 190, 50, 150, 50, 0, 0, 10, 0, 6.3, 10, 10, 10, 10, 0.5,
                0, 60, 20, 20, 175, 80, 15, 8, 0, 6.3},
            new String[] {"#ff0000", "#0000ff"});
        assertEquals("fillRect", Color.RED, pixel(25, 25));
        assertEquals("strokeRect takes the stroke colour", Color.BLUE, pixel(60, 25));
        assertEquals("inside the stroked rect", 0, pixel(75, 25));
        assertEquals("a stroked line", Color.BLUE, pixel(170, 50));
        assertEquals("an arc filled after translate", Color.RED, pixel(150, 50));
        // (15, 15) was red from the first rect until clearRect made it fully clear.
        assertEquals("clearRect", 0, pixel(15, 15));
        assertEquals("the alpha", 0x80, Color.alpha(pixel(10, 70)));
        // Alpha 0.5 still holds and red is still the fill, so the ellipse is red at 0x80, as 0.5
        // of 255 rounds to 128.
        assertEquals("an ellipse", 0x80ff0000, pixel(175, 80));

        // The 8 doubles split into 4 for the gradient line from 0,0 to 200,0 and 4 for the rect,
        // so the stop offsets 0 and 1 come from the ints. The string linearGradient, used as the
        // fill style, picks the gradient.
        flush(new int[] {LINEAR_GRADIENT, ADD_COLOR_STOP, ADD_COLOR_STOP, FILL_STYLE, FILL_RECT, ARC_TO},
            new double[] {0, 0, 200, 0, 0, 0, 200, 100}, new String[] {"#ff0000", "#0000ff", "linearGradient"}, new int[] {0, 1});
        // arcTo is reported as an error and not drawn, while the operations before it still draw.
        assertEquals(Arrays.asList("Unsupported operation: arcTo"), page.names("error"));
        assertTrue(Color.red(pixel(2, 50)) > 200 && Color.blue(pixel(2, 50)) < 50);
        assertTrue(Color.blue(pixel(197, 50)) > 200 && Color.red(pixel(197, 50)) < 50);

        // The font takes the size 40 and the strings serif, bold and normal; the text WW is drawn
        // at 10, 60.
        flush(new int[] {CLEAR_RECT, FILL_STYLE, FONT, TEXT_ALIGN, FILL_TEXT}, new double[] {0, 0, 200, 100, 40, 10, 60},
            new String[] {"#000000", "serif", "bold", "normal", "left", "WW"});
        int inked = 0;
        // Row 45 lies within glyphs 40 high standing on baseline 60, so more than 20 of the 90
        // columns from 10 to 99 should be inked.
        for (int x = 10; x < 100; x++) {
            inked += Color.alpha(pixel(x, 45)) > 0 ? 1 : 0;
        }
        assertTrue("text 40px high drawn from x 10 on the baseline 60", inked > 20);
        assertEquals(0, pixel(150, 45));
    }

    @Test
    public void aColourFillStyleEndsTheGradient() throws Exception {
        // Three rects 60 wide are drawn at x 0, 70 and 140. The cyan style in between replaces the
        // gradient. Naming linearGradient again brings back the same gradient across 0 to 200, so
        // the third rect ends blue.
        flush(new int[] {LINEAR_GRADIENT, ADD_COLOR_STOP, ADD_COLOR_STOP, FILL_STYLE, FILL_RECT, FILL_STYLE, FILL_RECT, FILL_STYLE, FILL_RECT},
            new double[] {0, 0, 200, 0, 0, 0, 60, 100, 70, 0, 60, 100, 140, 0, 60, 100},
            new String[] {"#ff0000", "#0000ff", "linearGradient", "#00ffff", "linearGradient"}, new int[] {0, 1});
        assertTrue(Color.red(pixel(2, 50)) > 200 && Color.blue(pixel(2, 50)) < 50);
        assertEquals(Color.CYAN, pixel(100, 50));
        assertTrue(Color.blue(pixel(197, 50)) > 200 && Color.red(pixel(197, 50)) < 50);
    }

    @Test
    public void signatureRowsAndListsEachKeepTheirOwnValues() {
        PrimitiveListView list = PrimitiveListView.PrimitiveListViewFactory.create(
            PrimitiveListView.PrimitiveArrayFactory.create(new double[0], new boolean[0], new String[0], new int[] {1, 2, 3}));
        // The signature groups the ints into nested lists: get(1) holds a list with 1 and then 2,
        // and get(2) holds 3; each list keeps its own values.
        list.chain(PrimitiveListView.TypeSignatureFactory.create("?[[I]I][I]".toCharArray()), null);
        ValueList first = (ValueList) list.get(1);
        ValueList last = (ValueList) list.get(2);
        assertEquals(1, ((ValueList) first.get(0)).getInt(0));
        assertEquals(2, first.getInt(1));
        assertEquals(3, last.getInt(0));
    }

    @Test
    public void imageDataIsReadAndWrittenBack() throws Exception {
        flush(new int[] {FILL_STYLE, FILL_RECT}, new double[] {0, 0, 1, 1}, new String[] {"#ff8000"});
        V8ArrayBuffer data = (V8ArrayBuffer) page.run("[['loadValue', 'g', 'getImageData', {'x': 0, 'y': 0, 'width': 2, 'height': 1}]]");
        byte[] bytes = new byte[8];
        data.clear();
        data.get(bytes);
        // getImageData of 2 by 1 gives RGBA bytes: the orange pixel as 255, 128, 0, 255, and the
        // unfilled one as four zeros.
        assertEquals(Arrays.asList(255, 128, 0, 255, 0, 0, 0, 0), Arrays.asList(bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff,
            bytes[3] & 0xff, bytes[4] & 0xff, bytes[5] & 0xff, bytes[6] & 0xff, bytes[7] & 0xff));
        // The second put has dirtyX 1 and dirtyWidth 1, so only its blue pixel lands, at 21, 10,
        // and 20, 10 stays clear.
        page.run("[['loadValue', 'g', 'putImageData', {'data': {'$bytes': [0, 255, 0, 255, 0, 0, 255, 255]}, 'x': 10, 'y': 10,"
            + " 'width': 2, 'height': 1, 'dirtyX': 0, 'dirtyY': 0, 'dirtyWidth': 2, 'dirtyHeight': 1}],"
            + "['loadValue', 'g', 'putImageData', {'data': {'$bytes': [0, 255, 0, 255, 0, 0, 255, 255]}, 'x': 20, 'y': 10,"
            + " 'width': 2, 'height': 1, 'dirtyX': 1, 'dirtyY': 0, 'dirtyWidth': 1, 'dirtyHeight': 1}]]");
        assertEquals(Color.GREEN, pixel(10, 10));
        assertEquals(Color.BLUE, pixel(11, 10));
        assertEquals(0, pixel(20, 10));
        assertEquals(Color.BLUE, pixel(21, 10));
    }

    @Test
    public void canvasIsExportedAsPng() throws Exception {
        flush(new int[] {FILL_STYLE, FILL_RECT}, new double[] {0, 0, 200, 100}, new String[] {"#00ff00"});
        // The screen is larger than the canvas, so a point outside its 200 by 100 bounds can be
        // checked.
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        page.container.draw(new android.graphics.Canvas(screen));
        assertEquals("the view shows the canvas in its own bounds", Color.GREEN, screen.getPixel(199, 99));
        assertEquals(0, screen.getPixel(250, 50));
        String url = (String) page.run("[['loadValue', 'cv', 'toDataURL', {}]]");
        assertTrue(url.startsWith("data:image/png;base64,iVBOR"));
        page.run("[['loadValue', 'cv', 'toBlob', {'onSuccess': 'function'}]]");
        // The toBlob success callback gets the bytes and the MIME type.
        Object[] blob = page.callbacks.get(0);
        assertEquals("image/png", blob[1]);
        assertTrue(blob[0] instanceof V8ArrayBuffer);
        assertTrue(page.dispatcher.getValue("cv", "bridge-object").toString().contains("toBlob"));
        assertEquals(200, page.dispatcher.getValue("cv", "offsetWidth"));
        assertEquals(100, page.dispatcher.getValue("cv", "canvash"));
    }

    @Test
    public void imageBitmapsLoadAndDraw() throws Exception {
        page.run("[['create', 'bm', '$imagebitmap', {}], ['loadValue', 'bm', 'loadEncodedImage', {'image': {'$buffer': "
            + png(4, 2, Color.BLUE) + "}, 'onSuccess': 'function', 'onError': 'function'}]]");
        assertEquals(4, ((Map<?, ?>) page.callbacks.get(0)[0]).get("width"));
        // The source rect 0,0,4,2 of bm is drawn at 20,20 with size 40 by 20, which covers (50,
        // 30).
        flush(new int[] {DRAW_IMAGE}, new double[] {0, 0, 4, 2, 20, 20, 40, 20}, new String[] {"bm"});
        assertEquals(Color.BLUE, pixel(50, 30));

        page.run("[['create', 'px', '$imagebitmap', {'rect': {'sx': 1, 'sy': 0, 'sw': 1, 'sh': 1}}],"
            + "['loadValue', 'px', 'loadImageData', {'image': {'$bytes': [255, 0, 0, 255, 0, 255, 0, 255]}, 'width': 2, 'height': 1,"
            + " 'onSuccess': 'function', 'onError': 'function'}],"
            + "['create', 'big', '$imagebitmap', {'resizeWidth': 8, 'resizeQuality': 'high'}],"
            + "['loadValue', 'big', 'loadImageBitmap', {'image': 'bm', 'onSuccess': 'function', 'onError': 'function'}],"
            + "['create', 'shot', '$imagebitmap', {}],"
            + "['loadValue', 'shot', 'loadCanvas', {'image': 'cv', 'onSuccess': 'function', 'onError': 'function'}]]");
        assertEquals(1, ((Map<?, ?>) page.callbacks.get(1)[0]).get("width"));
        // resizeWidth 8 from the 4 by 2 bm keeps the ratio, giving 8 by 4. Callbacks come in load
        // order: 1 for px, 2 for big, 3 for shot.
        assertEquals(Arrays.asList(8, 4), Arrays.asList(((Map<?, ?>) page.callbacks.get(2)[0]).get("width"),
            ((Map<?, ?>) page.callbacks.get(2)[0]).get("height")));
        assertEquals(200, ((Map<?, ?>) page.callbacks.get(3)[0]).get("width"));
        // After bm is removed, the graphics still draws.
        page.run("[['remove', 'bm']]");
        flush(new int[] {FILL_STYLE, FILL_RECT}, new double[] {0, 0, 200, 100}, new String[] {"#ffffff"});
        assertEquals(Color.WHITE, pixel(50, 30));
    }

    @Test
    public void badImagesAndCallsAreReported() throws Exception {
        page.run("[['create', 'bm', '$imagebitmap', {}], ['loadValue', 'bm', 'loadEncodedImage', {'image': {'$buffer': [1, 2, 3]},"
            + " 'onSuccess': 'function', 'onError': 'function'}], ['loadValue', 'bm', 'loadImageBitmap', {'image': 'none',"
            + " 'onSuccess': 'function', 'onError': 'function'}]]");
        assertEquals("Could not load ImageBitmap", page.callbacks.get(0)[0]);
        assertEquals("Could not find ImageBitmap to create ImageBitmap from", page.callbacks.get(1)[0]);
        // The first list is too short for two rects. The next flush must still draw, so a bad list
        // leaves the graphics usable.
        flush(new int[] {FILL_RECT, FILL_RECT}, new double[] {0, 0, 5}, new String[0]);
        flush(new int[] {FILL_STYLE, FILL_RECT}, new double[] {0, 0, 10, 10}, new String[] {"#ff0000"});
        assertEquals(Color.RED, pixel(5, 5));
    }

    @Test
    public void autoFlushAsksForFramesAcrossResizes() throws Exception {
        page.run("[['update', 'cv', {'auto-flush': true}], ['setFlag', 'cv', 'flush', true]]");
        // With auto-flush on, more than 10 frame events arrive in one run.
        int frames = page.names("event").size();
        assertTrue(frames > 10);
        // Resizing with init must not stop the frame requests.
        page.run("[['loadValue', 'g', 'init', {'width': 100, 'height': 50}]]");
        assertTrue(page.names("event").size() > frames + 10);
        page.run("[['update', 'cv', {'auto-flush': false}]]");
        frames = page.names("event").size();
        // Once auto-flush is off, a settle adds no events.
        page.settle();
        assertEquals(frames, page.names("event").size());
    }
}
