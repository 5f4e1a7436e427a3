package com.google.engine.ui.component.progressbar;

import android.widget.ProgressBar;

import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * progress-bar: a horizontal framework ProgressBar with the common view surface.
 */
public class ProgressBarComponent extends BaseViewComponent<ProgressBar> {
    private final ViewPropertyReader<ProgressBar> handler;

    public ProgressBarComponent(ComponentContext host) {
        super(host);
        handler = new ViewPropertyReader<>(host);
    }

    @Override
    public ViewPropertyReader<ProgressBar> getHandler(Object view) {
        return handler;
    }

    @Override
    public String getType() {
        return "progress-bar";
    }

    @Override
    protected ProgressBar createView(PropertyReader properties) {
        return new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
    }
}
