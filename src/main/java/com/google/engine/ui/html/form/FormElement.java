/*
 * Provides the form container view: it walks its descendant views to gather or clear field values,
 * and it emits "submit" and "reset" events through the emitter that the host's view tree keeps for
 * this view.
 */
package com.google.engine.ui.html.form;

import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;
import com.google.analytics.ui.events.KeyValue;
import com.google.analytics.ui.events.ValueMap;
import com.google.widget.container.ContainerView;
import com.google.widget.binding.Lifecycle;
import com.google.widget.binding.Renderable;
import com.google.webview.util.ViewVisitor;

/**
 * Form container. submit emits "submit" with the field values, and reset clears the fields and
 * may trigger "reset".
 */
public class FormElement extends ContainerView implements Lifecycle {
    /**
     * Both flags start false, so submit does nothing and reset emits nothing until FormOperator
     * turns them on.
     */
    private boolean resetEnabled;
    private boolean submitEnabled;

    public FormElement(ComponentContext host) {
        super(host);
    }

    // Gathers the key/value pairs of all form fields inside this form.
    private ValueMap collectValues(ViewGroup root) {
        // Every Renderable with non-null content adds its key and value; views without content are
        // skipped.
        final ValueMap values = new ValueMap();
        // The visit starts at this form rather than at the root argument, so all matching views
        // under the form are gathered.
        ViewVisitor.visit(this, new ViewVisitor.TypedViewVisitor<View>(View.class) {
            @Override
            public void onMatched(View view) {
                KeyValue content;
                if ((view instanceof Renderable) && (content = ((Renderable) view).getContent()) != null) {
                    values.put(content.key, content.value);
                }
            }
        });
        return values;
    }

    /**
     * Calls reset on every Renderable under this form, whatever the reset flag says.
     */
    private void resetViews() {
        ViewVisitor.visit(this, new ViewVisitor.TypedViewVisitor<View>(View.class) {
            @Override
            public void onMatched(View view) {
                if (view instanceof Renderable) {
                    ((Renderable) view).reset();
                }
            }
        });
    }

    @Override
    public void submit() {
        if (!this.submitEnabled) {
            return;
        }
        // A view with no emitter registered in the view tree gets no event, but the call does not
        // fail.
        EventEmitter emitter = getHostContext().getViewTree().getInfoFor(this);
        if (emitter != null) {
            EventPayload payload = new EventPayload();
            // The payload detail "value" holds the map of field keys to values built by
            // collectValues.
            payload.putDetail("value", collectValues(this));
            emitter.emit("submit", payload);
        }
    }

    public void setSubmitEnabled(boolean enabled) {
        this.submitEnabled = enabled;
    }

    @Override
    public void reset() {
        // Fields are cleared on every reset, even when the reset event is disabled.
        resetViews();
        if (!this.resetEnabled) {
            return;
        }
        EventEmitter emitter = getHostContext().getViewTree().getInfoFor(this);
        if (emitter != null) {
            // The reset event carries no payload.
            emitter.emit("reset", null);
        }
    }

    public void setResetEnabled(boolean enabled) {
        this.resetEnabled = enabled;
    }
}
