package com.google.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;

import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.google.engine.ComponentContext;
import com.google.analytics.binding.V8Buffers;
import com.google.analytics.binding.V8Function;
import com.google.a.i.a.canvas.CanvasView;
import com.google.widget.binding.ImageSource;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * An image that can be drawn on a canvas. It is decoded from an array buffer, from
 * raw pixels, from a canvas or from another ImageBitmap, optionally cropped to a
 * region and resized to a target size with a given quality. On success the callback
 * receives the width and height of the resulting bitmap.
 */
public final class ImageBitmap implements ImageSource {

  /**
   * Enum defining the resize quality modes for decoding images
   */
  public enum ResizeQuality {
    PIXELATED("pixelated"),
    LOW("low"),
    MEDIUM("medium"),
    HIGH("high");

    private final String value;

    ResizeQuality(String value) {
      this.value = value;
    }

    // Unknown values fall back to LOW
    public static final ResizeQuality fromString(String value) {
      for (ResizeQuality type : ResizeQuality.values()) {
        if (type.value.equals(value)) {
          return type;
        }
      }

      return LOW;
    }
  }

  final ComponentContext context;

  /**
   * Set only after a load succeeds. It stays null until then and after clear().
   */
  private Bitmap bitmap;

  private final Rect cropRect;
  private final Integer targetWidth;
  private final Integer targetHeight;
  private final ResizeQuality quality;

  /**
   * Creates a new image that can be loaded from image data or other bitmaps
   * for drawing to the canvas
   *
   * @param context      Context of the component
   * @param cropRect     Definition of the region of data that should be loaded
   * @param targetWidth  Desired width of the image to be loaded
   * @param targetHeight Desired height of the image to be loaded
   * @param quality      Desired quality setting for the image loading operation
   */
  public ImageBitmap(ComponentContext context,
                     Rect cropRect,
                     Integer targetWidth,
                     Integer targetHeight,
                     ResizeQuality quality) {
    this.context = context;
    this.cropRect = cropRect;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
    this.quality = quality;
  }

  /**
   * Computes the largest inSampleSize value that is a power of 2 and keeps width
   * AND height larger than the requested height and width.
   */
  private final void calculateSampleSize(BitmapFactory.Options options,
                                         int reqWidth,
                                         int reqHeight) {

    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int sampleSize = 1;

    // Images already within the request keep a sample size of 1, so they are never upsampled here.
    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / sampleSize) >= reqHeight
          && (halfWidth / sampleSize) >= reqWidth) {
        sampleSize *= 2;
      }
    }

    options.inSampleSize = sampleSize;
  }

  /**
   * The task runs at once on the calling thread. A failed load is reported through the error
   * callback with its message.
   */
  private final void load(Loader<Bitmap> loader,
                               V8Function callback,
                               V8Function error) {

    final LoadTask loadTask = new LoadTask(this, loader, callback);
    try {
      loadTask.run();
    } catch (RuntimeException e) {
      error.call(e.getMessage());
    }
  }

  /**
   * Generate the BitmapFactory.Options object that determines the decoding
   * semantics for the byte data
   */
  private final BitmapFactory.Options createDecodeOptions(byte[] bytes) {
    BitmapFactory.Options options = new BitmapFactory.Options();

    // If we are lower than HIGH quality we use inSampleSize
    if (quality.compareTo(ResizeQuality.HIGH) < 0) {

      // The first pass reads only the dimensions and allocates no pixels. The flag must be reset,
      // or the real decode would also return no bitmap.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
      options.inJustDecodeBounds = false;

      Size size = computeTargetSize(options.outWidth, options.outHeight);
      if (size != null) {
        calculateSampleSize(options, size.getWidth(), size.getHeight());
      }
    }

    return options;
  }

  /**
   * Returns the source unchanged when no target size is set.
   */
  private final Bitmap scaleBitmap(Bitmap src) {
    Size targetSize = computeTargetSize(src.getWidth(), src.getHeight());
    if (targetSize == null) {
      return src;
    }

    final Bitmap resized = Bitmap.createScaledBitmap(src,
        targetSize.getWidth(), targetSize.getHeight(),
        quality != ResizeQuality.PIXELATED);

    return resized == null ? src : resized;

  }

  final Bitmap decodeSource(ImageDecoder.Source source) {

    Bitmap ret;
    try {
      // A decode failure becomes null here, which LoadTask turns into an IllegalStateException.
      ret = ImageDecoder.decodeBitmap(source, new ScaleHeaderListener(this));
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }

    if (quality == ResizeQuality.HIGH) {
      ret = scaleBitmap(ret);
    }

    return ret;
  }

  /**
   * Used below Android P. Sample size shrinks the decode first, and scaleBitmap sets the exact
   * final size.
   */
  final Bitmap decodeBytes(byte[] bytes) {

    final BitmapFactory.Options options = createDecodeOptions(bytes);
    Bitmap ret = null;

    if (cropRect != null) {
      try {
        BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(
            bytes, 0, bytes.length, true);
        // The crop is given in original image coordinates. The options' sample size then shrinks
        // the decoded region.
        ret = regionDecoder.decodeRegion(cropRect, options);
        regionDecoder.recycle();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    } else {
      ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    // Bytes that are no image decode to null.
    return ret == null ? null : scaleBitmap(ret);

  }

  public final Rect getCropRect() {
    return cropRect;
  }

  /**
   * Computes the target width and height of the image that represents what
   * this image was meant to produce.
   *
   * @param width  Raw width of the input image before resizing
   * @param height Raw height of the input image before resizing
   * @return Size containing the target width and height, or null if neither
   * a target width nor a target height is set
   */
  final Size computeTargetSize(int width, int height) {
    Integer targetWidth = this.targetWidth;
    if (targetWidth == null && targetHeight != null) {
      targetWidth = Math.round(targetHeight * ((float) width / height));
    }

    Integer targetHeight = this.targetHeight;
    // Reads the field, not the derived local, so each missing dimension is computed from the given
    // one only.
    if (targetHeight == null && this.targetWidth != null) {
      targetHeight = Math.round(this.targetWidth * ((float) height / width));
    }

    if (targetWidth != null && targetHeight != null) {
      return new Size(targetWidth, targetHeight);
    }

    return null;
  }

  @Override
  public final Bitmap getBitmap() {
    return bitmap;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public final void decodeArrayBuffer(V8ArrayBuffer arrayBuffer, V8Function callback, V8Function error) {
    Loader<Bitmap> decodeTask;

    // ImageDecoder exists from Android P (API 28). Older versions decode through BitmapFactory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      ImageDecoder.Source src = ImageDecoder.createSource(V8Buffers.toByteBuffer(arrayBuffer));
      decodeTask = new SourceLoader(this, src);
    } else {
      decodeTask = new ByteArrayLoader(this, V8Buffers.toByteArray(arrayBuffer));
    }

    load(decodeTask, callback, error);
  }

  /**
   * Runs synchronously. The data holds four entries per pixel in R, G, B, A order, row by row. Any
   * exception, such as too few entries or a zero size, is reported through the error callback with
   * its message.
   */
  public final void decodePixels(V8TypedArray data, int width, int height, V8Function callback, V8Function error) {

    try {
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      int index = 0;
      for (int row = 0; row < height; row++) {
        for (int col = 0; col < width; col++) {

          int alpha = data.getInteger(index + 3);
          int red = data.getInteger(index);
          int green = data.getInteger(index + 1);
          int blue = data.getInteger(index + 2);
          bitmap.setPixel(col, row, Color.argb(alpha, red, green, blue));
          index += 4;
        }
      }

      bitmap = cropBitmap(bitmap);

      // The bitmap is stored before the callback, so the callback can already draw it.
      this.bitmap = bitmap;
      Map<String, Object> dimensions = new Hashtable<>();
      dimensions.put("width", bitmap.getWidth());
      dimensions.put("height", bitmap.getHeight());
      callback.call(dimensions);

    } catch (Exception e) {
      error.call(e.getMessage());
    }


  }

  public final void decodeCanvas(CanvasView canvasView, V8Function callback, V8Function error) {

    final Loader<Bitmap> task = new CanvasLoader(this, canvasView);
    load(task, callback, error);
  }

  public final void decodeImageBitmap(ImageBitmap imageBitmap, V8Function callback, V8Function error) {

    final Loader<Bitmap> task = new ImageBitmapLoader(this, imageBitmap);
    load(task, callback, error);
  }

  /**
   * Returns a separate bitmap with the same config and mutability, so cropping and scaling never
   * alter the source bitmap.
   */
  final Bitmap copyBitmap(Bitmap src) {
    if (src == null) {
      return null;
    }
    return src.copy(src.getConfig(), src.isMutable());
  }

  public final ResizeQuality getQuality() {
    return quality;
  }

  /**
   * The crop is in source pixel coordinates and must lie inside the source bitmap. Scaling happens
   * after cropping, so the target size applies to the cropped region.
   */
  final Bitmap cropBitmap(Bitmap src) {
    if (cropRect != null) {
      final Bitmap cropping = Bitmap.createBitmap(
          src,
          cropRect.left,
          cropRect.top,
          cropRect.width(),
          cropRect.height());
      if (cropping != null) {
        src = cropping;
      }
    }

    return scaleBitmap(src);
  }

  public final void clear() {
    this.bitmap = null;
  }
}
