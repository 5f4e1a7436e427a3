/*
 * Page-level context handed to components. It owns the per-page registries, caches, focus tracker,
 * style resolver, template engine and a V8 runtime, and forwards context, container, preferences
 * and destroyed state to the BridgeHost. The constructor creates the owned parts. init must then
 * supply page info, loader, view tree, event bridge and target listener before the methods that
 * use them, such as findView, onVisibilityChanged, isReady or cleanup, are called. UI work goes
 * through a Handler that stops taking posts once the bridge is destroyed, and destroy runs cleanup
 * before clearing it.
 */
package com.google.analytics.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.BridgeHost;
import com.google.engine.ComponentContext;
import com.google.analytics.binding.Config;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.binding.PageEvents;
import com.google.analytics.binding.ResourceCache;
import com.google.analytics.binding.Settings;
import com.eclipsesource.v8.V8;
import com.google.analytics.binding.TemplateEngine;
import com.google.analytics.binding.error.ErrorHandler;
import com.google.webview.util.ResourceUtil;
import com.google.a.view.ActivityResultListener;
import com.google.a.view.ImageLoader;
import com.google.a.view.TargetListener;
import com.google.analytics.adapter.Preferences;
import com.google.a.registry.ObjectStore;
import com.google.a.registry.OperatorRegistry;
import com.google.a.registry.TaggedObjectStore;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.FocusTracker;
import com.google.widget.container.ContainerView;
import com.google.analytics.view.StyleResolver;

import java.util.ArrayList;
import java.util.List;

public class WebViewBridge implements ComponentContext {

    private final BridgeHost host;
    private ResourceCache client;
    private final TaggedObjectStore cache;
    private final OperatorRegistry registry;
    private final FocusTracker eventBus;
    private Config pageInfo;
    private ImageLoader loaderHost;
    private ObjectStore viewTree;
    private final List<ActivityResultListener> listeners;
    private final List<Object> pendingEvents;
    private final List<Object> bufferedMessages;
    private final List<Object> pendingCallbacks;
    private final List<Object> pendingLoads;
    private final List<Object> pendingActions;
    private final List<Object> pendingRequests;
    private StyleResolver state;
    private PageEvents jsBridge;
    private Handler handler;
    private TargetListener options;
    private boolean destroyed;
    /**
     * Field initializers run before the constructor body, so TemplateEngine receives this bridge
     * while host, client and the other constructor-assigned fields are still null.
     */
    private final TemplateEngine templates = new TemplateEngine(this);
    /**
     * Each bridge creates its own V8 runtime, on the thread that constructs it.
     */
    private final V8 runtime = new V8();

    public WebViewBridge(BridgeHost host, ResourceCache client) {
        this.host = host;
        this.client = client;
        this.cache = new TaggedObjectStore();
        this.registry = new OperatorRegistry();
        this.eventBus = new FocusTracker(this);
        this.listeners = new ArrayList<>();
        this.pendingEvents = new ArrayList<>();
        this.bufferedMessages = new ArrayList<>();
        this.pendingCallbacks = new ArrayList<>();
        this.pendingLoads = new ArrayList<>();
        this.pendingActions = new ArrayList<>();
        this.pendingRequests = new ArrayList<>();
        this.state = new StyleResolver();
        // The no-argument Handler binds to the constructing thread's Looper, so the bridge must be
        // built on a thread that has one, and posted work runs there.
        this.handler = new Handler();
    }

    private void release() {
        if (this.loaderHost != null) {
            this.loaderHost.release();
        }
    }

    private void detachBody() {
        // Only the container's first child is treated as the page body.
        View child = this.getContainer().getChildAt(0);
        if (child == null) {
            return;
        }
        EventEmitter info = this.viewTree.getInfoFor(child);
        // Released through the "body" operator only when it is a ContainerView that the view tree
        // has info for.
        if ((child instanceof ContainerView) && info != null) {
            this.registry.get("body").release(child);
        }
    }

    private void clearStaleViews() {
        for (ObjectStore.Entry entry: this.viewTree.getAll()) {
            // Entries the store no longer holds when reached are skipped; each remaining entry is
            // released by the operator registered for its type.
            if (this.viewTree.contains(entry.getId())) {
                this.registry.get(entry.getType()).release(entry.getObject());
            }
        }
    }

    @Override
    public View findView(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Returns the first view, in the store's order, whose type matches the name.
        List<View> views = getViewTree().getAllOfType(View.class);
        for (View view : views) {
            if (ViewBuilder.matchesType(view, name)) {
                return view;
            }
        }
        return null;
    }

    @Override
    public Config getPageInfo() {
        return pageInfo;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Any value other than 0 counts as hidden, and each event goes out under both a camelCase
        // and a lowercase name.
        if (0 != visibility) {
            this.jsBridge.dispatch("onHide", null);
            this.jsBridge.dispatch("onhide", null);
        } else {
            this.jsBridge.dispatch("onShow", null);
            this.jsBridge.dispatch("onshow", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // The loop is indexed and re-reads size on each pass, so a listener may remove itself or
        // add others during its callback without breaking the iteration.
        for (int i = 0; i < this.listeners.size(); i++) {
            ActivityResultListener listener = this.listeners.get(i);
            listener.onActivityResult(requestCode, data);
            if (!this.listeners.contains(listener)) {
                // It removed itself, and the next one now stands at its index.
                i--;
            }
        }
    }

    public void init(Config info, ImageLoader loader, ObjectStore viewTree, PageEvents bridge, TargetListener targets) {
        this.pageInfo = info;
        this.loaderHost = loader;
        this.viewTree = viewTree;
        this.jsBridge = bridge;
        this.options = targets;
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Runs inline on the main thread and posts otherwise. Once this bridge or its host is destroyed
     * the runnable is dropped without notice.
     */
    @Override
    public void runOnUiThread(Runnable runnable) {
        // Checked first so that a destroyed bridge, whose handler is null, never posts anything.
        if (!this.isDestroyed()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
                return;
            }
            // Off the main thread the runnable goes to the handler and runs later on the thread
            // that built this bridge.
            this.handler.post(runnable);
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        if (!this.isDestroyed()) {
            this.handler.postDelayed(runnable, delay);
        }
    }

    @Override
    public ObjectStore getViewTree() {
        return this.viewTree;
    }

    @Override
    public void removeActivityResultListener(ActivityResultListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public OperatorRegistry getRegistry() {
        return this.registry;
    }

    @Override
    public TaggedObjectStore getCache() {
        return this.cache;
    }

    @Override
    public FocusTracker getFocusTracker() {
        return this.eventBus;
    }

    @Override
    public ImageLoader getLoader() {
        return this.loaderHost;
    }

    @Override
    public StyleResolver getStyleResolver() {
        return this.state;
    }

    @Override
    public TargetListener getTargetListener() {
        return this.options;
    }

    @Override
    public Settings getSettings() {
        return this.jsBridge.getSettings();
    }

    @Override
    public final boolean isReady() {
        return this.jsBridge.isReady();
    }

    @Override
    public Preferences getPreferences() {
        return this.host.getPreferences();
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return this.host.getErrorHandler();
    }

    @Override
    public Context getContext() {
        return this.host.getContext();
    }

    @Override
    public ViewGroup getContainer() {
        return this.host.getContainer();
    }

    @Override
    public int getOverScrollMode() {
        // Falls back to 1 when the host has no container.
        return this.getContainer() != null ? this.getContainer().getOverScrollMode() : 1;
    }

    @Override
    public int getEdgeEffectColor() {
        // A theme value from the host wins. Otherwise the platform edge-effect color attribute is
        // used on Lollipop and later, and the constant -657931 below that.
        if (this.host.getTheme() != null) {
            Integer color = this.host.getTheme().getValue();
            if (color != null) {
                return color;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ResourceUtil.resolveColorAttr(this.getContext(), android.R.attr.colorEdgeEffect);
        }
        return -657931;
    }

    @Override
    public boolean isEnabled() {
        return this.host.isEnabled();
    }

    @Override
    public ResourceCache getResourceCache() {
        return this.client;
    }

    @Override
    public void cleanup() {
        // Releases the loader, then the body view, then every stored view, before dropping all
        // queued handler work.
        this.release();
        this.detachBody();
        this.clearStaleViews();
        // A null token removes every pending callback and message, including those queued by
        // runOnUiThread and postDelayed.
        this.handler.removeCallbacksAndMessages(null);
        // Posted after the clear, so the page-info refresh is the one queued task that survives
        // cleanup.
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                WebViewBridge.this.pageInfo.refresh();
            }
        });
    }

    @Override
    public void destroy() {
        // cleanup runs while the handler still exists, because it needs the handler to clear and
        // post.
        this.cleanup();
        // Once this is set, isDestroyed makes runOnUiThread and postDelayed drop work instead of
        // touching the null handler.
        this.destroyed = true;
        this.handler = null;
    }

    @Override
    public boolean isDestroyed() {
        // Also true once the host is destroyed, even if this bridge itself was not.
        return this.destroyed || this.host.isDestroyed();
    }

    @Override
    public boolean isStylingDisabled() {
        return false;
    }

    @Override
    public TemplateEngine getTemplateEngine() {
        return this.templates;
    }

    @Override
    public V8 runtime() {
        return this.runtime;
    }
}
