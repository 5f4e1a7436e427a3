package com.google.a.i.a.scrollview;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.framework.ui.widget.refresh.RefreshContainer;

/**
 * Emits the refresher events of a {@code RefreshContainer}.
 */
public class RefresherBinder {

    /** Primary binding context */
    private ComponentContext context;

    /** The scrolling container whose events are emitted */
    private final RefreshContainer scrollContainer;

    /** Emitter bound to the container */
    private EventEmitter eventEmitter;

    /** Enables the {@code refresherrestore} event during {@link #dispatchRestore()} */
    private boolean restoreRequested;

    /** Enables the {@code refresherrefresh} event during {@link #dispatchRefresh()} */
    private boolean refreshRequested;

    public RefresherBinder(final ComponentContext context, final RefreshContainer scrollContainer) {
        this.context = context;

        this.scrollContainer = scrollContainer;

        // The emitter is looked up once, here. Both dispatch methods still check it for null and
        // emit nothing when it is missing.
        this.eventEmitter = context.getViewTree().getInfoFor(this.scrollContainer);
    }

    public void dispatchRefresh() {
        // dispatchRefresh does not clear the flag, so every later refresh emits again until
        // setRefreshRequested(false) is called.
        if (refreshRequested && eventEmitter != null) {
            eventEmitter.emit("refresherrefresh", null);
        }
    }

    /**
     * Enables the {@code refresherrefresh} event in {@link #dispatchRefresh()}
     *
     * @param required When {@code true}, {@link #dispatchRefresh()} emits the event
     */
    public void setRefreshRequested(boolean required) {
        this.refreshRequested = required;
    }

    /**
     * Receives the shown callback from ScrollContainer but emits no event; onHidden does the same
     * for the hidden callback.
     */
    public void onShown() {}

    /**
     * Sets the {@link #restoreRequested} value to enable the dispatch of the {@code refresherrestore} event via {@link #dispatchRestore()}
     * @param restore When {@code true}, {@link #dispatchRestore()} emits the event
     */
    public void setRestoreRequested(boolean restore){
        restoreRequested = restore;
    }

    /**
     * Emits the {@code refresherrestore} event if it was enabled by {@link #setRestoreRequested(boolean)}.
     */
    public void dispatchRestore() {
        if (restoreRequested && eventEmitter != null) {
            eventEmitter.emit("refresherrestore", null);
        }
    }

    public void onHidden() {}

}
