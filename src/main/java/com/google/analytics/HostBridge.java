/*
 * Creates, for one page container, a WebViewBridge with its object store, image loader and
 * modules, plus an OperatorDispatcher, and relays every outbound message through the single
 * ViewEventListener the host sets. Objects are resolved by id to EventEmitter instances that call
 * back into sendEvent. Page events go through dispatch, and errors are logged before being sent.
 * setContent parses the page into scripts, and refresh re-runs it on the stored content. start and
 * stop toggle isEnabled and signal visibility and activity state to the bridge, while reset
 * destroys the bridge permanently.
 */
package com.google.analytics;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.a.registry.ModuleLoader;
import com.google.a.registry.ObjectStore;
import com.google.a.registry.OperatorDispatcher;
import com.google.a.view.AssetUriResolver;
import com.google.a.view.ImageLoader;
import com.google.a.view.TargetListener;
import com.google.analytics.adapter.Preferences;
import com.google.analytics.binding.Config;
import com.google.analytics.binding.ErrorInfo;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.binding.PageEvents;
import com.google.analytics.binding.Settings;
import com.google.analytics.binding.error.ErrorContext;
import com.google.analytics.binding.error.ErrorHandler;
import com.google.analytics.util.AvmScriptLoader;
import com.google.analytics.util.WebViewBridge;
import com.google.view.host.ValueHolder;
import com.google.view.host.ViewBridge;
import com.google.view.host.base.AbstractViewHost;
import com.google.view.host.base.ViewEventListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * The start: builds the engine for one page container and joins its parts. What goes to the
 * script runtime (scripts, object events, page events, errors) leaves through the event listener
 * that the host sets, as type "script", "event" (name "id:event"), "page" or "error".
 */
public class HostBridge implements ViewBridge, BridgeHost, TargetListener, Config, PageEvents,
    ObjectStore.Resolver {

    private final ViewGroup container;
    private final WebViewBridge bridge;
    private final OperatorDispatcher dispatcher;
    /**
     * Null until setAdapter is called. Until then, getProperty and getPreferences return null.
     */
    private AbstractViewHost adapter;
    /**
     * Null until the host sets it. Until then, every send is dropped silently.
     */
    private ViewEventListener listener;
    private ValueHolder holder;
    /**
     * The last content given to setContent, used by refresh and by getName.
     */
    private String page;
    private boolean enabled = true;
    /**
     * Set only by reset and never cleared, so after reset both isEnabled and isReady stay false.
     */
    private boolean destroyed;

    private HostBridge(ViewGroup container) {
        this.container = container;
        Context context = container.getContext();
        AssetUriResolver resolver = new AssetUriResolver(context.getAssets(), "file:///android_asset/",
            new ArrayList<>(), new ArrayList<>());
        // WebViewBridge binds its Handler to this thread's Looper.
        this.bridge = new WebViewBridge(this, resolver);
        // The store resolves ids through resolveInfo on this object.
        ObjectStore objects = new ObjectStore(this);
        // This object fills several roles here because it implements the needed interfaces itself.
        this.bridge.init(this, new ImageLoader(bridge), objects, this, this);
        ModuleLoader.create(bridge);
        // The dispatcher captures the object store, so it is made after init.
        this.dispatcher = new OperatorDispatcher(bridge);
    }

    public static HostBridge create(ViewGroup container) {
        return new HostBridge(container);
    }

    public OperatorDispatcher getDispatcher() {
        return dispatcher;
    }

    public WebViewBridge getBridge() {
        return bridge;
    }

    private void send(String type, String name, Object data) {
        if (listener != null) {
            // Every message type wraps its data the same way, and the final argument is always 0.
            listener.onEvent(new ErrorContext(data), type, name, 0);
        }
    }

    @Override
    public EventEmitter resolveInfo(String id) {
        // A new emitter is made on each lookup. Its events return through sendEvent with this id.
        return new EventEmitter(id, this);
    }

    @Override
    public void sendEvent(String id, String event, Object payload) {
        // For example, object "v1" with event "play" is sent as name "v1:play".
        send("event", id + ":" + event, payload);
    }

    @Override
    public void dispatch(String event, Object payload) {
        send("page", event, payload);
    }

    @Override
    public void addListener(ErrorInfo info) {
        removeListener(info);
    }

    /**
     * Both forms report the error to the host.
     */
    @Override
    public void removeListener(ErrorInfo info) {
        Log.e("HostBridge", info.toString());
        send("error", info.getMessage(), info);
    }

    /**
     * Reads the page's scripts and hands each, by name, to the script runtime. A missing core
     * script is reported as an error.
     */
    @Override
    public void setContent(String content) {
        // The content is stored before parsing, so refresh can retry even when this parse fails.
        page = content;
        Map<String, String> scripts;
        try {
            scripts = new AvmScriptLoader(content).buildScripts();
        } catch (RuntimeException e) {
            // A parse failure sends one error and no scripts at all.
            removeListener(ErrorInfo.of(e.getMessage(), e));
            return;
        }
        for (Map.Entry<String, String> script : scripts.entrySet()) {
            // Scripts are sent one at a time in the map's iteration order.
            send("script", script.getKey(), script.getValue());
        }
    }

    @Override
    public String getName() {
        return page;
    }

    @Override
    public void refresh() {
        // Does nothing after reset, or before any content has been set.
        if (!destroyed && page != null) {
            setContent(page);
        }
    }

    @Override
    public void start() {
        enabled = true;
        bridge.onVisibilityChanged(View.VISIBLE);
        // The views that hold a device (camera, video) hear 1 when the page comes back, 2 when it
        // goes.
        bridge.onActivityResult(1, null);
    }

    @Override
    public void stop() {
        // The mirror of start: disabled, hidden, and signal 2, which pauses video views.
        enabled = false;
        bridge.onVisibilityChanged(View.GONE);
        bridge.onActivityResult(2, null);
    }

    @Override
    public void reset() {
        bridge.destroy();
        // The bridge is destroyed before the flag is set. No call here ever clears the flag.
        destroyed = true;
    }

    @Override
    public void setAdapter(AbstractViewHost adapter) {
        this.adapter = adapter;
    }

    /**
     * A script that the host runs in the page goes to the script runtime.
     */
    @Override
    public void setTag(String tag) {
        send("script", "runScript", tag);
    }

    @Override
    public void setEventListener(ViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setHolder(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setMode(int mode) {
        // The engine has one mode.
    }

    /**
     * Values are kept by the host's adapter.
     */
    @Override
    public Object getProperty(String key) {
        return adapter != null ? adapter.get(key) : null;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public Preferences getPreferences() {
        return adapter;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        // The host's event listener serves as the error handler, and it is null until
        // setEventListener is called.
        return listener;
    }

    @Override
    public Context getContext() {
        return container.getContext();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public ValueHolder getTheme() {
        return holder;
    }

    @Override
    public boolean isEnabled() {
        // Both conditions are needed: a stopped page and a destroyed page both report false.
        return enabled && !destroyed;
    }

    @Override
    public Settings getSettings() {
        return null;
    }

    @Override
    public boolean isReady() {
        return !destroyed;
    }
}
