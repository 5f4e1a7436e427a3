package com.google.engine.ui.component.progress;

import android.widget.ProgressBar;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.component.progressbar.ProgressBarComponent;

/**
 * progress-view: the framework's round, indeterminate ProgressBar.
 */
public class ProgressViewManager extends ProgressBarComponent {

    public ProgressViewManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "progress-view";
    }

    @Override
    protected ProgressBar createView(PropertyReader properties) {
        return new ProgressBar(getContext());
    }
}
