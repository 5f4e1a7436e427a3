/*
 * Filters one object's outgoing events by name. enableEvent and disableEvent edit a set of names,
 * and emit forwards only names in that set to BridgeHost.sendEvent, tagged with the emitter's id.
 * Nothing is enabled at construction, so emit sends nothing until enableEvent has been called for
 * that name. The template hooks exist here so that TemplateEngine.createBinding can hand an
 * emitter to list code, but they hold no templates.
 */
package com.google.analytics.binding;

import com.google.analytics.BridgeHost;

import java.util.HashSet;
import java.util.Set;

/**
 * The events of one stored object. Only enabled events are sent on, as (id, event, payload),
 * through the host towards the script runtime.
 */
public class EventEmitter {
    private final String id;
    private final BridgeHost host;
    /**
     * Event names are matched exactly. Adding a name twice, or removing one that is absent, has no
     * effect.
     */
    private final Set<String> enabled = new HashSet<>();

    public EventEmitter(String id, BridgeHost host) {
        this.id = id;
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public void enableEvent(String event) {
        enabled.add(event);
    }

    public void disableEvent(String event) {
        enabled.remove(event);
    }

    public boolean accepts(String event) {
        return enabled.contains(event);
    }

    /**
     * The template of a list's cell: the script runtime keeps list templates and this engine holds
     * none of its own, so a row without a declared cell is a bare cell.
     */
    public String resolveTemplate(String cell, Object item, int position) {
        // Always returns null, for every cell, item and position.
        return null;
    }

    /**
     * Binds a row made from a runtime template: the script runtime does that itself.
     */
    public void bind(String template, String cell, Object item, int position) {
    }

    /**
     * A disabled event is dropped.
     */
    public void emit(String event, Object payload) {
        // The check runs on each call, so disabling an event stops later emits at once. The
        // payload is passed on unchanged, null included.
        if (accepts(event)) {
            host.sendEvent(id, event, payload);
        }
    }
}
