/*
 * Binds the "form" tag to FormElement and turns the "submit" and "reset" properties into the
 * form's enable flags, passing any other property to the base component.
 */
package com.google.engine.ui.html.form;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.BaseViewComponent;

public class FormOperator extends BaseViewComponent {
    public FormOperator(ComponentContext host) {
        super(host);
    }

    @Override
    public View createView(PropertyReader attrs) {
        return createElement(attrs);
    }

    @Override
    public String getType() {
        return "form";
    }

    @Override
    public void onUpdate(String id, View view, String prop, boolean enabled) {
        // The cast assumes that this component created the view, since createElement always
        // returns a FormElement.
        applyFormProperty(id, (FormElement) view, prop, enabled);
    }

    public void applyFormProperty(String id, FormElement form, String prop, boolean enabled) {
        char c;
        // A hash match is confirmed with equals, and 65535 marks "no match", so a different name
        // that shares a hash still goes to the default branch.
        switch (prop.hashCode()) {
            case -891535336:
                if (prop.equals("submit")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 108404047:
                if (prop.equals("reset")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                form.setSubmitEnabled(enabled);
                return;
            case 1:
                form.setResetEnabled(enabled);
                return;
            default:
                // Names other than the two handled here, such as event bindings, go to the base
                // class unchanged.
                super.onUpdate(id, form, prop, enabled);
                return;
        }
    }

    public FormElement createElement(PropertyReader attrs) {
        return new FormElement(getHost());
    }
}
