/*
 * Wraps one android.hardware.Camera at a time: start creates it, stop releases it, and a null
 * camera means stopped. Facing, flash and scanning are kept in fields and reapplied by start, so
 * they may be set before the camera opens. The preview goes to a TextureSurface whose ready
 * callback reattaches it once the texture exists. Recording shares the camera and must end before
 * the camera is released, which stop ensures.
 */
package com.google.a.i.a.c.texture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The camera behind a camera view: it opens the camera of the chosen facing (0 back, 1 front),
 * shows its preview on a TextureSurface in the view, takes photos and records videos into the
 * app's cache, reads codes from its preview while scanning, and tells its listener when the camera
 * is ready, stops or fails, and of each code read.
 */
public class TextureController {
  public interface Listener {
    void onReady();

    void onStopped();

    void onError(String message);

    void onScanCode(String code);
  }

  /**
   * Indexed by flashMode; index 2 selects torch, so each value from 0 to 3 maps to a mode and any
   * other index throws.
   */
  private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
      Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO};
  // JPEG quality of a photo by its quality index: normal, high, low.
  private static final int[] JPEG_QUALITIES = {85, 100, 50};
  private final TextureSurface surface;
  private final Handler handler;
  private final Listener listener;
  private Camera camera;
  private MediaRecorder recorder;
  private int facing;
  private int flashMode = 3;
  private boolean scanning;
  /** A frame is being read for a code; frames that come meanwhile are dropped. */
  private volatile boolean reading;

  public TextureController(ViewGroup parent, Handler handler, Listener listener) {
    this.surface = new TextureSurface(parent.getContext(), parent);
    this.handler = handler;
    this.listener = listener;
    // The texture may become ready after start has already run; this callback then attaches it and
    // restarts the preview.
    surface.setReadyListener(new Runnable() {
      @Override
      public void run() {
        showPreview();
      }
    });
  }

  /**
   * 0 back, 1 front; a running camera is opened again with the other facing.
   */
  public void setFacing(int facing) {
    this.facing = facing;
    // Only a running camera is reopened, and the listener hears onStopped then onReady, or onError
    // if no camera has that facing; otherwise the facing waits for the next start.
    if (camera != null) {
      stop();
      start();
    }
  }

  /**
   * off 0, on 1, auto 3.
   */
  public void setFlashMode(int mode) {
    flashMode = mode;
    applyFlash();
  }

  private void applyFlash() {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      List<String> supported = parameters.getSupportedFlashModes();
      // A null list means supported modes are unknown, so the mode is tried anyway; an unsupported
      // mode leaves the camera's current one while flashMode still holds the request.
      if (supported == null || supported.contains(FLASH_MODES[flashMode])) {
        parameters.setFlashMode(FLASH_MODES[flashMode]);
        camera.setParameters(parameters);
      }
    }
  }

  /**
   * While scanning, each preview frame is read for a barcode off the main thread.
   */
  public void setScanning(boolean scanning) {
    this.scanning = scanning;
    applyScanning();
  }

  private void applyScanning() {
    if (camera != null) {
      // Null removes the callback, so turning scanning off stops frames from arriving.
      camera.setPreviewCallback(scanning ? new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera frameCamera) {
          if (!reading && data != null) {
            // Set before posting so frames arriving while the read is queued or running are
            // dropped; readFrame's finally clears it.
            reading = true;
            Camera.Size size = frameCamera.getParameters().getPreviewSize();
            handler.post(readFrame(data, size.width, size.height));
          }
        }
      } : null);
    }
  }

  /**
   * Reads an NV21 frame's luminance for a code; a code found goes to the listener on the main
   * thread.
   */
  private Runnable readFrame(final byte[] data, final int width, final int height) {
    return new Runnable() {
      @Override
      public void run() {
        try {
          // The whole frame is the crop, unmirrored; in NV21 the first width times height bytes
          // are the luminance plane read here.
          final Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
              new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
          // Posting through the view delivers the code on the main thread whatever thread the
          // handler runs on.
          surface.getView().post(new Runnable() {
            @Override
            public void run() {
              listener.onScanCode(result.getText());
            }
          });
        } catch (NotFoundException e) {
          // No code in this frame.
        } finally {
          // Cleared in finally, so found, not found or any other exception all let the next frame
          // through.
          reading = false;
        }
      }
    };
  }

  public boolean isRunning() {
    return camera != null;
  }

  public String getFlashMode() {
    // Reports the mode the camera actually has, which differs from flashMode when that mode was
    // unsupported.
    return camera != null ? camera.getParameters().getFlashMode() : null;
  }

  /**
   * Opens the camera of the facing and starts its preview; without such a camera, or when it
   * cannot be opened, the listener is told of the error.
   */
  public void start() {
    if (camera != null) {
      return;
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    int id = -1;
    // Ends at the first camera with the facing: a mismatch resets id to -1, and a match stops the
    // loop with info still filled for it.
    for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
      Camera.getCameraInfo(i, info);
      id = info.facing == facing ? i : -1;
    }
    try {
      if (id < 0) {
        // Thrown so a missing camera and a failed Camera.open share one error path.
        throw new RuntimeException("No camera facing " + (facing == 1 ? "front" : "back"));
      }
      camera = Camera.open(id);
    } catch (RuntimeException e) {
      listener.onError(e.getMessage());
      return;
    }
    surface.setRotation(info.orientation);
    // Stored settings are applied before onReady, so the listener sees a configured, previewing
    // camera.
    applyFlash();
    showPreview();
    applyScanning();
    listener.onReady();
  }

  private void showPreview() {
    if (camera == null) {
      return;
    }
    try {
      // Before the texture exists the preview starts without one; the surface's ready callback
      // calls this again to attach it.
      if (surface.isAvailable()) {
        camera.setPreviewTexture((SurfaceTexture) surface.getSurface());
      }
      camera.startPreview();
    } catch (IOException e) {
      listener.onError(e.getMessage());
    }
  }

  /**
   * Ends a recording, then releases the camera.
   */
  public void stop() {
    if (camera == null) {
      return;
    }
    // The recorder uses the camera, so recording is stopped and the camera relocked before
    // release.
    stopRecord();
    camera.stopPreview();
    camera.release();
    camera = null;
    listener.onStopped();
  }

  /**
   * A photo of the quality index, written as JPEG into the app's cache off the main thread.
   */
  public void capture(int quality) {
    if (camera == null) {
      return;
    }
    Camera.Parameters parameters = camera.getParameters();
    // quality must be 0, 1 or 2; any other index throws before a parameter is set.
    parameters.setJpegQuality(JPEG_QUALITIES[quality]);
    camera.setParameters(parameters);
    camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(final byte[] data, Camera taken) {
        // Taking a picture stops the preview, so it is restarted first, even when no data arrives.
        taken.startPreview();
        if (data == null) {
          return;
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            // The fixed name means each photo replaces the previous file; the write runs on the
            // handler's thread.
            try (FileOutputStream out = new FileOutputStream(
                new File(surface.getView().getContext().getCacheDir(), "photo.jpg"))) {
              out.write(data);
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  /**
   * A video of the preview into the app's cache, until stopRecord.
   */
  public void startRecord() {
    if (camera == null || recorder != null) {
      return;
    }
    // Unlocking hands the camera to MediaRecorder; sources before format and encoders after it is
    // the order MediaRecorder requires, and the fixed file name means each recording overwrites
    // the last.
    camera.unlock();
    recorder = new MediaRecorder();
    recorder.setCamera(camera);
    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
    recorder.setOutputFile(new File(surface.getView().getContext().getCacheDir(), "video.mp4").getPath());
    try {
      recorder.prepare();
      recorder.start();
    } catch (IOException | RuntimeException e) {
      // Releasing the recorder and relocking the camera returns the controller to a usable,
      // not-recording state.
      recorder.release();
      recorder = null;
      camera.lock();
      listener.onError(e.getMessage());
    }
  }

  public boolean isRecording() {
    return recorder != null;
  }

  public void stopRecord() {
    if (recorder == null) {
      return;
    }
    recorder.stop();
    recorder.release();
    recorder = null;
    camera.lock();
  }
}
