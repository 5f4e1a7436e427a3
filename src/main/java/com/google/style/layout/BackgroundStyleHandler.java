/*
 * Applies background properties from a PropertyReader to the view's background layer, the
 * ColorShapeDrawable returned by ViewStyleHelper.getBackground(view, true), and returns a new
 * reader holding only the properties it did not handle. Keys are handled in the order input.keys()
 * yields them, and several of them write the same layer fields, so a later "background" shorthand
 * can overwrite a color or repeat set by an earlier longhand. Colors, gradients, positions, sizes
 * and tile modes are set at once. Images are loaded asynchronously through the context's loader
 * and placed on the layer only when the load succeeds.
 */
package com.google.style.layout;

import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.deepe.core.image.LoadRequest;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.view.NullDrawableTarget;
import com.google.analytics.view.ColorFormatException;
import com.google.analytics.view.ColorUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.analytics.view.parser.GradientColors;
import com.google.render.util.view.ViewStyleHelper;
import com.google.shape.drawable.ColorShapeDrawable;
import com.google.shape.drawable.LinearGradientSpec;

/**
 * Handles background styles.
 */
class BackgroundStyleHandler extends AttributeApplier {

  public BackgroundStyleHandler(ComponentContext context) {
    super(context);
  }

  /**
   * Top can be null: applyBackgroundPosition passes null when the position has only one value.
   */
  private void setBackgroundPosition(View view, CssValue left, CssValue top) {
    ColorShapeDrawable backgroundLayer = getBackgroundLayer(view);
    backgroundLayer.setPosition(left, top);
  }

  /**
   * A value that ColorUtil cannot parse into gradient colors leaves the layer unchanged, so no
   * partial gradient is set.
   */
  private void setBackgroundGradient(View view, String backgroundImage) {
    GradientColors colors = ColorUtil.parseStyleValue(backgroundImage);
    if (colors != null) {
      LinearGradientSpec spec = new LinearGradientSpec(colors.orientation, colors.colors);
      ColorShapeDrawable backgroundLayer = getBackgroundLayer(view);
      backgroundLayer.setGradient(spec);
    }
  }

  private boolean isColorValue(String backgroundColor) {
    return ColorUtil.isColorValue(backgroundColor);
  }

  /**
   * Each handled key reads its own value back from input by name, so the loop variable only
   * chooses the handler. Handled keys are left out of the returned reader, and every other key is
   * copied to it with its value.
   */
  private PropertyReader applyBackgroundStyles(View view, PropertyReader input) {
    PropertyReader output = input.createEmpty();
    for (String prop : input.keys()) {
      switch (prop) {
        case "backgroundImage":
          applyBackgroundImage(view, input);
          break;
        case "backgroundColor":
          applyBackgroundColor(view, input);
          break;
        case "backgroundPosition":
          applyBackgroundPosition(view, input);
          break;
        case "backgroundSize":
          applyBackgroundSize(view, input);
          break;
        case "backgroundRepeat":
          applyBackgroundRepeat(view, input);
          break;
        case "background":
          applyBackgroundShorthand(view, input);
          break;
        default:
          output.put(prop, input.get(prop));
          break;
      }
    }
    return output;
  }

  /**
   * A null color is applied as 0, which in Android's color int format is fully transparent, so a
   * missing value clears an earlier color. A string that fails strict parsing throws
   * ColorFormatException before the layer is touched, so the old color stays and only a stack
   * trace is printed. The view is invalidated only when isEnabledContext() returns true.
   */
  private void setBackgroundColor(View view, String color) {
    try {
      int backgroundColor = 0;
      if (color != null) {
        backgroundColor = ColorUtil.parseColorStrict(color);
      }
      ColorShapeDrawable backgroundLayer = getBackgroundLayer(view);
      backgroundLayer.setColor(backgroundColor);
      if (isEnabledContext()) {
        view.invalidate();
      }
    } catch (ColorFormatException e) {
      e.printStackTrace();
    }
  }

  /**
   * Every setter in this class reaches the layer through this one call, so all background
   * properties go through the same ViewStyleHelper lookup.
   */
  private static ColorShapeDrawable getBackgroundLayer(View view) {
    return ViewStyleHelper.getBackground(view, true);
  }

  private void applyBackgroundShorthand(View view, PropertyReader input) {
    String background = input.getString("background");
    if (CssParser.isEmpty(background)) {
      return;
    }
    // The color step below always runs on this path, so if findColor returns null the color is
    // reset to transparent. For example, "url(a.png) no-repeat" clears any earlier background
    // color.
    String[] layers = CssParser.splitValues(background);
    // A single value may be a plain color or a gradient.
    if (layers.length == 1) {
      if (isColorValue(layers[0])) {
        setBackgroundColor(view, layers[0]);
        return;
      } else if (ViewStyleHelper.isGradient(layers[0])) {
        setBackgroundGradient(view, layers[0]);
        return;
      }
    }
    // Cover background behind the layered images.
    setBackgroundColor(view, ViewStyleHelper.findColor(layers));
    // Get background image if there is any.
    String image = ViewStyleHelper.findImage(layers);
    // The image path is joined with the reader's name through the resource cache. Nothing is
    // loaded when the name is null, when no image is found, or when joinPaths returns null.
    String contextId = input.getName();
    if (contextId != null && image != null) {
      image = context().getResourceCache().joinPaths(contextId, image);
      if (image != null) {
        loadBackgroundImage(view, image);
      }
    }
    // Get and set background repeate style.
    String repeate = ViewStyleHelper.findRepeat(layers);
    // A shorthand with no repeat part leaves the layer's tile modes as they were.
    if (repeate != null) {
      setBackgroundRepeat(view, repeate);
    }
    // Get and set background position.
    CssValue[] position = ViewStyleHelper.findPosition(layers);
    if (position != null) {
      setBackgroundPosition(view, position[0], position[1]);
    }
  }

  /**
   * "repeat-x" sets only the X mode and passes null for Y; "repeat-y" does the reverse.
   * "no-repeat" and any unknown value return before the layer is touched, so an earlier repeat
   * setting is not cleared by them.
   */
  private void setBackgroundRepeat(View view, String repeat) {
    TileMode backgroundRepeatX = null;
    TileMode backgroundRepeatY = null;
    switch (repeat) {
      case "repeat":
        backgroundRepeatX = TileMode.REPEAT;
        backgroundRepeatY = TileMode.REPEAT;
        break;
      case "repeat-x":
        backgroundRepeatX = TileMode.REPEAT;
        break;
      case "repeat-y":
        backgroundRepeatY = TileMode.REPEAT;
        break;
      case "no-repeat":
      default:
        return;
    }
    ColorShapeDrawable backgroundLayer = getBackgroundLayer(view);
    backgroundLayer.setTileModes(backgroundRepeatX, backgroundRepeatY);
  }

  private void applyBackgroundColor(View view, PropertyReader input) {
    String backgroundColor = input.getString("backgroundColor");
    setBackgroundColor(view, backgroundColor);
  }

  /**
   * The request is marked not cacheable before it is handed to the loader. The callback fetches
   * the layer again when the load succeeds, so the image lands on whatever layer the view has at
   * that time.
   */
  private void loadBackgroundImage(final View view, String backgroundImage) {
    LoadRequest request = LoadRequest.from(backgroundImage);
    request.cacheable = false;
    context().getLoader().load(request, new NullDrawableTarget() {
      @Override
      public void onLoadSuccess(Drawable source) {
        ColorShapeDrawable backgroundLayer = getBackgroundLayer(view);
        backgroundLayer.setImage(source);
      }
    });
  }

  /**
   * Unlike the shorthand, a URL found here is loaded as extracted and is not joined with the
   * reader's name. When extractUrl returns null, nothing is loaded.
   */
  private void applyBackgroundImage(View view, PropertyReader input) {
    String backgroundImage = input.getString("backgroundImage");
    if (ViewStyleHelper.isGradient(backgroundImage)) {
      setBackgroundGradient(view, backgroundImage);
    } else {
      backgroundImage = ViewStyleHelper.extractUrl(backgroundImage);
      if (backgroundImage != null) {
        loadBackgroundImage(view, backgroundImage);
      }
    }
  }

  private void applyBackgroundRepeat(View view, PropertyReader input) {
    String backgroundRepeat = input.getString("backgroundRepeat");
    if (backgroundRepeat == null) {
      return;
    }
    setBackgroundRepeat(view, backgroundRepeat);
  }

  /**
   * For example, "10px" gives one value, so left is set and top is passed as null. An empty parse
   * result changes nothing.
   */
  private void applyBackgroundPosition(View view, PropertyReader input) {
    String backgroundPosition = input.getString("backgroundPosition");
    if (backgroundPosition == null) {
      return;
    }
    // With only one parsed value, top is passed as null.
    CssValue[] values = CssParser.parse(backgroundPosition).getValues();
    if (values.length > 0) {
      setBackgroundPosition(view, values[0], values.length > 1 ? values[1] : null);
    }
  }

  /**
   * The layer is fetched before the null check, so the lookup happens even when no size is given.
   * One parsed value sets the width and passes null for the height.
   */
  private void applyBackgroundSize(View view, PropertyReader input) {
    ColorShapeDrawable backgroundLayer = getBackgroundLayer(view);
    String backgroundSize = input.getString("backgroundSize");
    if (backgroundSize == null) {
      return;
    }
    CssValue[] values = CssParser.parse(backgroundSize).getValues();
    if (1 == values.length) {
      backgroundLayer.setSize(values[0], null);
    } else {
      backgroundLayer.setSize(values[0], values[1]);
    }
  }

  /**
   * Entry point used by the AttributeApplier base type. It delegates to the dispatcher above.
   */
  @Override
  public PropertyReader apply(View view, PropertyReader input) {
    return applyBackgroundStyles(view, input);
  }
}
