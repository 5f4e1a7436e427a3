/*
 * Applies frame-group attributes to a view when properties are attached. onAttach walks every key
 * in the property set and passes the four it knows to the matching FrameGroupView setter. Other
 * keys are skipped here. Reads for getValue go straight to the base reader.
 */
package com.google.frame.view;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;

public class FrameGroupPropsMapper<T extends View> extends ViewPropertyReader<T> {
    public FrameGroupPropsMapper(ComponentContext ctx) {
        super(ctx);
    }

    /**
     * Unlike the other apply methods, this one forwards a missing name as null rather than
     * skipping it.
     */
    private void applyName(FrameGroupView frameGroupView, PropertyReader props) {
        frameGroupView.setName(props.getString("name"));
    }

    private void applyIndex(FrameGroupView frameGroupView, PropertyReader props) {
        Integer index = props.getInteger("index");
        if (index != null)
            frameGroupView.setIndex(index.intValue());
    }

    private void applyScrollEnabled(FrameGroupView frameGroupView, PropertyReader props) {
        Boolean scrollEnabled = props.getBoolean("scrollEnabled");
        if (scrollEnabled != null)
            frameGroupView.setScrollEnabled(scrollEnabled);
    }

    private void applyPreload(FrameGroupView frameGroupView, PropertyReader props) {
        Integer preload = props.getInteger("preload");
        if (preload != null)
            frameGroupView.setPreload(preload);
    }

    /**
     * The switch has no cases, so every lookup goes to the base reader.
     */
    @Override
    public Object getValue(T view, String arg) {
        switch (arg.hashCode()) {
        }
        return super.getValue(view, arg);
    }

    /**
     * Properties are applied in the order props.keys() returns them. Each apply method reads its
     * own key again from props. A key whose value is absent or of the wrong type leaves the view
     * unchanged, except "name".
     */
    @Override
    public void onAttach(T view, PropertyReader props) {
        for (String property : props.keys())
            switch (property) {
                case "scrollEnabled":
                    applyScrollEnabled((FrameGroupView) view, props);
                    break;
                case "preload":
                    applyPreload((FrameGroupView) view, props);
                    break;
                case "name":
                    applyName((FrameGroupView) view, props);
                    break;
                case "index":
                    applyIndex((FrameGroupView) view, props);
                    break;
            }
    }
}
