/*
 * Runs camera and video views through a Page from PageRunner. Each test sends JSON command lists
 * with run, lets time pass with settle, and then checks the events in page.events, the values the
 * dispatcher reports and the views in place. Robolectric's ShadowCamera supplies the opened camera
 * id and its parameters. QR pictures are made with ZXing and fed in through preview.
 */
package com.google.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.google.a.i.a.camera.CameraView;
import com.google.a.i.a.c.texture.TextureController;
import com.google.a.i.a.video.VideoView;
import com.google.analytics.PageRunner.Page;
import com.google.view.host.base.ViewEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The camera and video jobs, each run as PageRunner runs a page, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraVideoTest {
    /**
     * A fresh page for every test; setUp leaves it holding only the body 'b', which each view uses
     * as its parent.
     */
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page(null);
        page.run("[['create', 'b', 'body', {}]]");
    }

    /** A camera created with its events on in the same turn, as a script does it. */
    private TextureController camera(String id, String attrs) throws Exception {
        page.dispatcher.create(id, "camera", new JSONObject("{'parent': 'b', " + attrs + "}"));
        // The flags go on before settle() so the events sent while the camera starts are already
        // listened for; the tests expect initdone, or error, as the first event.
        for (String event : new String[] {"initdone", "stop", "error"}) {
            page.dispatcher.setFlag(id, event, true);
        }
        page.settle();
        return ((CameraView) page.view(id)).getController();
    }

    @Test
    public void cameraStartsCapturesAndStops() throws Exception {
        TextureController controller = camera("c", "'mode': 'scanCode', 'device-position': 'front', 'flash': 'on'");
        assertEquals(Arrays.asList("c:initdone"), page.names("event"));
        assertTrue(controller.isRunning());
        // Front opens camera id 1, and after the update below, back opens id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, controller.getFlashMode());
        assertTrue(((CameraView) page.view("c")).isScanMode());
        page.run("[['update', 'c', {'flash': 'auto', 'device-position': 'back'}], ['loadValue', 'c', 'takePhoto', {'quality': 'low'}],"
            + "['loadValue', 'c', 'startRecord', {}]]");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, controller.getFlashMode());
        // Quality low is expected to set JPEG quality 50, read through the controller's private
        // field camera.
        assertEquals(50, ((Camera) ReflectionHelpers.getField(controller, "camera")).getParameters().getJpegQuality());
        assertTrue(controller.isRecording());
        page.run("[['loadValue', 'c', 'stopRecord', {}]]");
        assertFalse(controller.isRecording());

        // Cleared so the list below holds only what stop, start and remove send: a stop, then
        // initdone on start, then a stop on remove.
        page.events.clear();
        page.run("[['stop']]");
        assertTrue(page.names("event").contains("c:stop"));
        assertFalse(controller.isRunning());
        page.run("[['start'], ['remove', 'c']]");
        assertEquals(Arrays.asList("c:stop", "c:initdone", "c:stop"), page.names("event"));
    }

    /** A picture file of the QR code of the text, or a blank one for null. */
    private static String picture(String code) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The background is white first. For null the loop condition fails at once, so the picture
        // stays blank and scans to no code.
        bitmap.eraseColor(Color.WHITE);
        BitMatrix matrix = code != null ? new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240) : null;
        for (int x = 0; matrix != null && x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Written as a PNG temp file because preview is given a file path.
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void scanModeSendsTheCodesTheCameraSees() throws Exception {
        camera("c", "'mode': 'scanCode'");
        // The blank third picture gives no scancode event, so two results come back, in preview
        // order.
        page.run("[['setFlag', 'c', 'scancode', true], ['preview', 'c', '" + picture("table 7") + "'],"
            + "['preview', 'c', '" + picture("https://example.com/menu") + "'], ['preview', 'c', '" + picture(null) + "']]");
        List<Object> results = new ArrayList<>();
        for (ViewEvent event : page.events) {
            if (event.name.equals("c:scancode")) {
                results.add(((Map<?, ?>) ((Map<?, ?>) event.data).get("detail")).get("result"));
            }
        }
        assertEquals(Arrays.asList("table 7", "https://example.com/menu"), results);
        page.run("[['update', 'c', {'mode': 'normal'}], ['preview', 'c', '" + picture("table 8") + "']]");
        // Three events: initdone and the two scancodes; the preview in normal mode adds none.
        assertEquals(3, page.events.size());
    }

    @Test
    public void cameraThatCannotOpenSendsError() throws Exception {
        // With no camera info left the camera cannot open, so error is the only event.
        ShadowCamera.clearCameraInfo();
        camera("c", "'style': 'width:100px;height:100px'");
        assertEquals(Arrays.asList("c:error"), page.names("event"));
    }

    @Test
    public void videoPlaysSeeksAndReports() throws Exception {
        // The event flags are set before play in the same list, so loadedmetadata, play and
        // timeupdate are heard.
        page.run("[['create', 'v', 'video', {'parent': 'b', 'src': 'file:///sdcard/clip.mp4', 'muted': true, 'loop': false,"
            + " 'controls': true, 'style': 'width:300px;height:200px'}],"
            + "['setFlag', 'v', 'play', true], ['setFlag', 'v', 'pause', true], ['setFlag', 'v', 'loadedmetadata', true],"
            + "['setFlag', 'v', 'timeupdate', true], ['setFlag', 'v', 'ended', true], ['loadValue', 'v', 'play', {}]]");
        assertEquals("play", page.dispatcher.getValue("v", "state"));
        assertEquals(10f, page.dispatcher.getValue("v", "duration"));
        assertTrue(page.names("event").containsAll(Arrays.asList("v:loadedmetadata", "v:play", "v:timeupdate")));
        page.run("[['loadValue', 'v', 'pause', {}], ['loadValue', 'v', 'seek', {'position': 3}], ['update', 'v', {'playbackRate': 1.5}]]");
        // The seek to 3 happens while paused, and the position is checked within 0.01;
        // playbackRate 1.5 comes back as speed.
        assertEquals(3f, (Float) page.dispatcher.getValue("v", "currentTime"), 0.01f);
        assertTrue(page.names("event").contains("v:pause"));
        assertEquals(1.5f, page.dispatcher.getValue("v", "speed"));

        page.run("[['loadValue', 'v', 'requestFullScreen', {'direction': 90}]]");
        // Full screen moves the player out of v into the container as its second child, which
        // leaves v with no child.
        View player = ((ViewGroup) page.view("v")).getChildCount() == 0 ? page.container.getChildAt(1) : null;
        assertSame(page.container, player.getParent());
        page.run("[['loadValue', 'v', 'exitFullScreen', {}], ['loadValue', 'v', 'play', {}]]");
        // Leaving full screen puts the same player back under v.
        assertSame(page.view("v"), player.getParent());
        // The settle must cover the rest of the clip: 7 of its 10 remain after the seek to 3,
        // played at rate 1.5. Then ended fires and the state becomes finish.
        page.settle(8000);
        assertTrue(page.names("event").contains("v:ended"));
        assertEquals("finish", page.dispatcher.getValue("v", "state"));

        ((VideoView) page.view("v")).release();
        page.run("[['loadValue', 'v', 'play', {}]]");
        assertEquals("play", page.dispatcher.getValue("v", "state"));
    }

    @Test
    public void aListenerThatLeavesOnStopLetsTheNextOneHear() throws Exception {
        final com.google.engine.ComponentContext host = page.bridge.getBridge();
        // The listener removes itself while it is being called. The video, which listens after it,
        // must still hear the stop and pause.
        host.addActivityResultListener(new com.google.a.view.ActivityResultListener() {
            @Override
            public void onActivityResult(int state, android.content.Intent data) {
                host.removeActivityResultListener(this);
            }
        });
        page.run("[['create', 'v', 'video', {'parent': 'b', 'src': 'file:///sdcard/clip.mp4', 'autoplay': true,"
            + " 'style': 'width:300px;height:200px'}], ['stop']]");
        assertEquals("pause", page.dispatcher.getValue("v", "state"));
    }

    @Test
    public void videoStartsAtItsInitialTime() throws Exception {
        page.run("[['create', 'v', 'video', {'parent': 'b', 'src': 'file:///sdcard/clip.mp4', 'initial-time': 3, 'autoplay': true,"
            + " 'style': 'width:300px;height:200px'}], ['create', 'w', 'video', {'parent': 'b', 'src': 'file:///sdcard/other.mp4',"
            + " 'autoplay': true, 'style': 'width:300px;height:200px'}]]");
        page.settle(1000);
        // Both videos play for the same settle, so only the start at 3 can put v at 5 or more
        // while w, starting from 0, stays below 3.
        assertTrue((Float) page.dispatcher.getValue("v", "currentTime") >= 5f);
        assertTrue((Float) page.dispatcher.getValue("w", "currentTime") < 3f);
    }

    @Test
    public void unplayableVideoSendsErrorAndShowsPoster() throws Exception {
        // Seek and play after the error must neither send events nor move the state away from
        // fail.
        page.run("[['create', 'w', 'video', {'parent': 'b', 'src': 'file:///sdcard/notes.txt', 'poster': 'file:///android_asset/img/halves.png',"
            + " 'style': 'width:100px;height:60px'}], ['setFlag', 'w', 'error', true], ['loadValue', 'w', 'seek', {'position': 2}],"
            + "['loadValue', 'w', 'play', {}]]");
        assertEquals(Arrays.asList("w:error"), page.names("event"));
        assertEquals("fail", page.dispatcher.getValue("w", "state"));
        ViewGroup player = (ViewGroup) ((ViewGroup) page.view("w")).getChildAt(0);
        boolean posterShown = false;
        for (int i = 0; i < player.getChildCount(); i++) {
            // The poster counts only if a NetworkImageView child of the player is shown; |= keeps
            // a hit from an earlier child.
            posterShown |= player.getChildAt(i) instanceof com.google.a.i.a.image.NetworkImageView && player.getChildAt(i).isShown();
        }
        assertTrue(posterShown);
        assertFalse(((VideoView) page.view("w")).isFullScreen());
    }
}
