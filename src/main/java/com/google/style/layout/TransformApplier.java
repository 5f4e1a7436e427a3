/*
 * Applies the transform entry of a property map to a view's translation, rotation and scale, then
 * returns the same map with the transform and transformOrigin keys removed. Unlike the other
 * appliers it mutates and returns the input map rather than building a new one.
 */
package com.google.style.layout;

import android.os.Build;
import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.style.css.Transform;
import com.google.style.css.value.TransformParser;
import com.google.analytics.view.animation.LayoutUtils;

class TransformApplier extends AttributeApplier {

  public TransformApplier(ComponentContext context) {
    super(context);
  }

  @Override public PropertyReader apply(View view, PropertyReader data) {
    return applyTransformProperties(view, data);
  }

  private PropertyReader applyTransformProperties(View view, PropertyReader data
  ) {
    // Both keys are removed even when absent or unusable; their values must be strings or null, as
    // the casts require.
    applyTransform(view, (String) data.remove("transform"));
    applyTransformOrigin(view, (String) data.remove("transformOrigin"));
    return data;
  }

  /**
   * A null or unparseable value leaves the view as it is. After prepareTransform, a matrix
   * transform sets all seven view properties together; otherwise only the translation, rotation
   * and scale groups the parser reports are set, so the others keep their previous values.
   */
  private void applyTransform(View view, String value) {
    if (value == null) return;
    Transform transformer = TransformParser.parse(value);

    if (transformer == null) return;

    LayoutUtils.prepareTransform(view);
    if (transformer.hasMatrix()) {
      view.setTranslationX(transformer.getTranslationX(view));
      view.setTranslationY(transformer.getTranslationY(view));
      view.setRotation(transformer.getRotation());
      view.setRotationX(transformer.getRotationX());
      view.setRotationY(transformer.getRotationY());
      view.setScaleX(transformer.getScaleX());
      view.setScaleY(transformer.getScaleY());
    } else {
      if (transformer.hasTranslation()) {
        view.setTranslationX(transformer.getTranslationX(view));
        view.setTranslationY(transformer.getTranslationY(view));
        if (Build.VERSION.SDK_INT >= 21) {
        }
      }

      if (transformer.hasRotation()) {
        view.setRotation(transformer.getRotation());
        view.setRotationX(transformer.getRotationX());
        view.setRotationY(transformer.getRotationY());
      }
      if (transformer.hasScale()) {
        view.setScaleX(transformer.getScaleX());
        view.setScaleY(transformer.getScaleY());
      }

      transformer.hasOrigin();
    }
  }

  private void applyTransformOrigin(View view, String str) {
  }
}
