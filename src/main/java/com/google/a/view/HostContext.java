package com.google.a.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.binding.Config;
import com.google.analytics.binding.ResourceCache;
import com.google.analytics.binding.Settings;
import com.google.engine.binding.error.ErrorHandler;
import com.google.engine.module.Preferences;
import com.google.a.registry.ObjectStore;
import com.google.a.registry.OperatorRegistry;
import com.google.a.registry.TaggedObjectStore;
import com.google.analytics.view.StyleResolver;
import com.google.analytics.ui.events.FocusTracker;

/**
 * Services and state a view host exposes to components: object stores, registries, loaders,
 * settings and its container view.
 */
public interface HostContext {
    public Config getDisplayConfig();

    public View createView(String viewName);

    public void post(Runnable runnable);

    /**
     * delayMillis is in milliseconds.
     */
    public void postDelayed(Runnable runnable, long delayMillis);

    public ObjectStore getObjectStore();

    public OperatorRegistry getOperatorRegistry();

    public TaggedObjectStore getTaggedStore();

    public FocusTracker getResourceLoader();

    /**
     * The loader whose load calls components use to fetch drawables for views.
     */
    public ImageLoader getImageLoader();

    public StyleResolver getNetworkManager();

    public TargetListener getListener();

    public Settings getSettings();

    public boolean isVisible();

    public Preferences getPreferences();

    public ErrorHandler getErrorHandler();

    public Context getContext();

    public ViewGroup getContainer();

    public int getWidth();

    public int getHeight();

    public boolean isAttached();

    public ResourceCache getCache();

    public void pause();

    public void resume();

    public boolean isPaused();
}
