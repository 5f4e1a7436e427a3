package com.google.engine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.a.registry.ObjectStore;
import com.google.a.registry.OperatorRegistry;
import com.google.a.registry.TaggedObjectStore;
import com.google.a.view.ActivityResultListener;
import com.google.a.view.ImageLoader;
import com.google.a.view.TargetListener;
import com.google.analytics.adapter.Preferences;
import com.google.analytics.binding.Config;
import com.google.analytics.binding.ResourceCache;
import com.google.analytics.binding.Settings;
import com.eclipsesource.v8.V8;
import com.google.analytics.binding.TemplateEngine;
import com.google.analytics.binding.error.ErrorHandler;
import com.google.analytics.ui.events.FocusTracker;
import com.google.analytics.view.StyleResolver;

/**
 * Services and state a view host exposes to components: object stores, registries, loaders,
 * settings and its container view. It also receives activity results and keeps a set of result
 * listeners.
 */
public interface ComponentContext {
    public View findView(String name);

    public Config getPageInfo();

    public void onVisibilityChanged(int visibility);

    public void onActivityResult(int resultCode, Intent data);

    public void addActivityResultListener(ActivityResultListener listener);

    public void removeActivityResultListener(ActivityResultListener listener);

    public void runOnUiThread(Runnable runnable);

    /**
     * delayMillis is in milliseconds.
     */
    public void postDelayed(Runnable runnable, long delayMillis);

    public ObjectStore getViewTree();

    public OperatorRegistry getRegistry();

    public TaggedObjectStore getCache();

    public FocusTracker getFocusTracker();

    /**
     * The loader whose load calls components use to fetch drawables for views.
     */
    public ImageLoader getLoader();

    public StyleResolver getStyleResolver();

    /**
     * Receives the errors of the components, such as an unsupported create type.
     */
    public TargetListener getTargetListener();

    public Settings getSettings();

    public boolean isReady();

    public Preferences getPreferences();

    public ErrorHandler getErrorHandler();

    public Context getContext();

    public ViewGroup getContainer();

    public int getOverScrollMode();

    public int getEdgeEffectColor();

    public boolean isEnabled();

    public ResourceCache getResourceCache();

    public void cleanup();

    public void destroy();

    public boolean isDestroyed();

    /**
     * When true, linked style sheets are read again instead of being taken from the style cache.
     */
    public boolean isStylingDisabled();

    /**
     * Evaluates the markup of a list template against one data item.
     */
    public TemplateEngine getTemplateEngine();

    /**
     * The script runtime of the page, which makes the ArrayBuffers handed to scripts.
     */
    public V8 runtime();
}
