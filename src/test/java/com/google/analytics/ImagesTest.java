/*
 * Checks the image controls by running commands through Page and reading drawn pixels. setUp
 * serves a 40 x 20 picture, red on the left and blue on the right, from a local HTTP server that
 * counts its requests; the same picture is also an asset. pixel draws a view into a bitmap and
 * samples a point given as a share of its size, so the colour checks show where each mode places
 * each half. The request counter shows whether a load went to the network or came from the cache.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.PageRunner.Page;
import com.google.analytics.util.DensityUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The image jobs (sources, modes, placeholder, tint, corners, cache, errors, background images),
 * each run as PageRunner runs a page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    /**
     * The asset copy of the picture the server sends, so local and remote loads can be checked the
     * same way.
     */
    private static final String HALVES = "file:///android_asset/img/halves.png";
    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;

    private Page page;
    private HttpServer server;
    /**
     * Goes up once per request; the cache test compares it with the number of network loads it
     * expects.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        page = new Page(null);
        page.run("[['create', 'b', 'body', {}]]");
        // A 40 x 20 picture, red on the left half and blue on the right, on a local server.
        final byte[] png = java.nio.file.Files.readAllBytes(new File("src/test/assets/img/halves.png").toPath());
        // Port 0 lets the system choose a free port, and remote reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/halves.png", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting, so no server outlives its test.
        server.stop(0);
    }

    private String remote() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/halves.png";
    }

    /** The colour the view draws at that share of its width and height. */
    private int pixel(String id, float x, float y) {
        View view = page.view(id);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Shares are rounded and capped at the last index, so 1.0 maps to the last column. With a
        // width of 40, for example, x 0.25 samples column 10.
        return bitmap.getPixel(Math.min(Math.round(x * view.getWidth()), view.getWidth() - 1),
            Math.min(Math.round(y * view.getHeight()), view.getHeight() - 1));
    }

    /**
     * The detail map of the event at that index, unchecked like the cast in the other helpers.
     */
    private Map<?, ?> detail(int event) {
        return (Map<?, ?>) ((Map<?, ?>) page.events.get(event).data).get("detail");
    }

    @Test
    public void imagesLoadFromAssetsFilesAndTheNetwork() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The asset reports its own 40 x 20 and the file its 30 x 10. 'n' gets its source by
        // update after its flag is set, so its load still counts. Its width of 80 keeps the 2:1
        // shape and gives a height of 40.
        page.run("[['create', 'a', 'image', {'parent': 'b', 'src': '" + HALVES + "', 'style': 'width:40px'}], ['setFlag', 'a', 'load', true],"
            + "['create', 'f', 'img', {'parent': 'b', 'src': '" + file.getPath() + "'}], ['setFlag', 'f', 'load', true],"
            + "['create', 'n', 'image', {'parent': 'b', 'style': 'width:80px'}], ['setFlag', 'n', 'load', true],"
            + "['update', 'n', {'src': '" + remote() + "'}]]");
        assertEquals(Arrays.asList("a:load", "f:load", "n:load"), page.names("event"));
        assertEquals(40, detail(0).get("width"));
        assertEquals(20, detail(0).get("height"));
        assertEquals(30, detail(1).get("width"));
        assertEquals(20, detail(2).get("height"));
        assertEquals(RED, pixel("n", 0.25f, 0.5f));
        assertEquals(BLUE, pixel("n", 0.75f, 0.5f));
        assertEquals("the height follows the picture", DensityUtil.dpToPx(40), page.view("n").getHeight());
    }

    @Test
    public void modesPlaceThePicture() throws Exception {
        String[] modes = {"scaleToFill", "aspectFit", "aspectFill", "none", "top", "bottom", "center", "left", "right",
            "top left", "bottom right"};
        StringBuilder calls = new StringBuilder("[");
        for (int i = 0; i < modes.length; i++) {
            calls.append("['create', 'm").append(i).append("', 'image', {'parent': 'b', 'mode': '").append(modes[i])
                .append("', 'src': '").append(HALVES).append("', 'style': 'width:100px;height:60px;flex-shrink:0'}],");
        }
        page.run(calls.append("['create', 'w', 'image', {'parent': 'b', 'mode': 'widthFix', 'src': '" + HALVES + "', 'style': 'width:100px;flex-shrink:0'}]]").toString());
        // Each mode: a point the picture's red half covers and a point it leaves empty (or, for
        // the modes that fill the view, its blue half).
        float[][] red = {{0.1f, 0.05f}, {0.1f, 0.5f}, {0.05f, 0.5f}, {0.1f, 0.1f}, {0.4f, 0.1f}, {0.4f, 0.9f}, {0.4f, 0.5f},
            {0.1f, 0.5f}, {0.7f, 0.5f}, {0.1f, 0.1f}, {0.7f, 0.9f}};
        float[][] other = {{0.9f, 0.95f}, {0.5f, 0.03f}, {0.95f, 0.5f}, {0.5f, 0.9f}, {0.4f, 0.9f}, {0.4f, 0.1f}, {0.4f, 0.1f},
            {0.9f, 0.5f}, {0.1f, 0.5f}, {0.9f, 0.9f}, {0.1f, 0.1f}};
        // Zero means the point is transparent. Only scaleToFill and aspectFill cover the whole
        // view, so only their second point shows blue.
        int[] otherColor = {BLUE, 0, BLUE, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i], RED, pixel("m" + i, red[i][0], red[i][1]));
            assertEquals(modes[i], otherColor[i], pixel("m" + i, other[i][0], other[i][1]));
        }
        // widthFix at 100px width with a 2:1 picture gives a height of 50. The mode reads back as
        // aspectFit for widthFix, while none stays none.
        assertEquals("widthFix", DensityUtil.dpToPx(50), page.view("w").getHeight());
        assertEquals("none", page.dispatcher.getValue("m3", "mode"));
        assertEquals("aspectFit", page.dispatcher.getValue("w", "mode"));
    }

    @Test
    public void placeholderTintCornersAndCache() throws Exception {
        // Called directly rather than through run, so the placeholder can be seen before
        // page.settle lets the remote load finish.
        page.dispatcher.create("p", "image", new org.json.JSONObject("{'parent': 'b', 'src': '" + remote() + "', 'placeholder': '" + HALVES
            + "', 'tintColor': '#00ff00', 'policy': 'cache_else_network', 'style': 'width:40px;height:20px;border-radius:10px'}"));
        ImageView view = (ImageView) page.view("p");
        Drawable placeholder = view.getDrawable();
        assertNotNull("the placeholder shows while the picture loads", placeholder);
        page.settle();
        assertTrue(view.getDrawable() != placeholder);
        // The green tint covers the whole picture, and the 10px radius leaves the top-left corner
        // transparent.
        assertEquals(Color.GREEN, view.getImageTintList().getDefaultColor());
        assertEquals(Color.GREEN, pixel("p", 0.5f, 0.5f));
        assertEquals("a rounded corner is clipped", 0, pixel("p", 0, 0));

        page.run("[['create', 'q', 'image', {'parent': 'b', 'policy': 'cache_else_network', 'src': '" + remote() + "'}],"
            + "['create', 'r', 'image', {'parent': 'b', 'policy': 'cache_only', 'src': '" + remote() + "'}]]");
        // 'q' and 'r' are served from what 'p' fetched, so the count stays at 1; no_cache then
        // goes back to the server.
        assertEquals("the later loads come from the cache", 1, served.get());
        assertNotNull(((ImageView) page.view("r")).getDrawable());
        page.run("[['create', 's', 'image', {'parent': 'b', 'policy': 'no_cache', 'src': '" + remote() + "'}]]");
        assertEquals(2, served.get());
    }

    @Test
    public void missingAndEmptySourcesLoadNothing() throws Exception {
        // A missing asset sends error, never load, and keeps the placeholder; setting the same
        // source again tries again and sends a second error. An empty source sends neither event,
        // leaves no drawable and logs no error.
        page.run("[['create', 'x', 'image', {'parent': 'b', 'src': 'file:///android_asset/img/none.png', 'placeholder': '" + HALVES
            + "', 'style': 'width:40px;height:20px'}], ['setFlag', 'x', 'error', true], ['setFlag', 'x', 'load', true],"
            + "['create', 'e', 'image', {'parent': 'b', 'src': '', 'style': 'width:40px;height:20px'}], ['setFlag', 'e', 'load', true],"
            + "['setFlag', 'e', 'error', true], ['update', 'x', {'src': 'file:///android_asset/img/none.png'}]]");
        assertEquals("a source set again is tried again", Arrays.asList("x:error", "x:error"), page.names("event"));
        assertEquals("the placeholder stays", RED, pixel("x", 0.25f, 0.5f));
        assertNull(((ImageView) page.view("e")).getDrawable());
        assertEquals(Collections.emptyList(), page.names("error"));
    }

    @Test
    public void backgroundImageDrawsUnderTheChildren() throws Exception {
        // In a 120 x 60 view, a 60 x 30 image at the bottom right without repeat covers x 60 to
        // 120 and y 30 to 60. At y 45, x 72 falls in red and x 108 in blue, while x 30 is empty.
        // The green child at the top left draws over the background.
        page.run("[['create', 'v', 'view', {'parent': 'b', 'style': 'width:120px;height:60px;background-image:url(" + HALVES + ");"
            + "background-size:60px 30px;background-position:right bottom;background-repeat:no-repeat'}],"
            + "['create', 'c', 'view', {'parent': 'v', 'style': 'width:20px;height:20px;background-color:#00ff00'}]]");
        assertEquals(RED, pixel("v", 0.6f, 0.75f));
        assertEquals(BLUE, pixel("v", 0.9f, 0.75f));
        assertEquals(0, pixel("v", 0.25f, 0.75f));
        assertEquals(Color.GREEN, pixel("v", 0.05f, 0.1f));
        // The child stays a direct child of 'v', so the image is drawn as a background rather than
        // added as an extra view.
        assertSame(page.view("v"), page.view("c").getParent());
        assertFalse(page.view("v").getBackground() == null);
    }
}
