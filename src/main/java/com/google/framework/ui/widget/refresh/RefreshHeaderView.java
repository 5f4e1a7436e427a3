/*
 * Gives a container-based refresh header whose pull callbacks all do nothing, so it stays as laid
 * out whatever the pull; only the colour call has an effect, and it lands on the view's own
 * background.
 */
package com.google.framework.ui.widget.refresh;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;

/**
 * A refresh header that is a container: it shows its children and ignores the pull, which its
 * subclasses follow.
 */
public class RefreshHeaderView extends ContainerView implements RefreshHeader {

    public RefreshHeaderView(ComponentContext host) {
        super(host);
    }

    @Override
    public int getType() {
        // Every instance reports type 0 unless a subclass overrides this.
        return 0;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onOffset(int offset) {
    }

    @Override
    public void onRefreshing() {
    }

    @Override
    public void onReveal() {
    }

    @Override
    public void setHeaderColor(int color) {
        setBackgroundColor(color);
    }
}
