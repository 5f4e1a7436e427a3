/*
 * Base operator that creates Android views of type T, wires their events and frees them for one
 * ComponentContext host. The Object-typed overrides cast and forward to the typed methods. create
 * builds the view through createView and tags it with getType(). register installs a
 * TouchListenerGroup under the view id in the host cache, then applies default and style
 * attributes through onAttach. handleEventBinding routes each event name to click, gesture, layout
 * or subclass handling. release frees children, detaches the view and clears its entries in the
 * view tree and cache. Gesture and click binding look up the group that register stored, so
 * register must run first for that id.
 */
package com.google.analytics.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.analytics.binding.EventEmitter;
import com.google.webview.util.NameList;
import com.google.a.registry.AbstractOperator;
import com.google.a.registry.ObjectHandler;
import com.google.a.registry.ObjectStore;
import com.google.a.registry.TaggedObjectStore;
import com.google.a.registry.TypeOperator;
import com.google.analytics.ui.events.ClickBinder;
import com.google.analytics.ui.events.EventTypes;
import com.google.analytics.ui.events.FocusTracker;
import com.google.analytics.ui.events.GestureTracker;
import com.google.analytics.ui.events.LayoutChangeListener;
import com.google.analytics.ui.events.TouchListenerGroup;
import com.google.style.layout.ViewAttributeApplier;
import com.google.style.layout.ViewTagUtils;
import com.google.analytics.view.StyleSet;

public abstract class BaseViewComponent<T extends View> extends
		AbstractOperator {

	/**
	 * Gesture names that handleEventBinding sends to the GestureTracker path instead of onUpdate.
	 */
	private static final String EVENT_NAMES[];
	/**
	 * Filter built from EVENT_NAMES; it decides whether a gesture event adds or removes a tracker.
	 */
	private final NameList eventFilter;
	private final ComponentContext host;
	/**
	 * Applied first in onAttach; only the reader it returns is passed on to the type handler.
	 */
	private ViewAttributeApplier gestureHandler;

	static {
		EVENT_NAMES = (new String[] { "touchstart", "touchmove", "touchend",
				"touchcancel", "longpress" });
	}

	public BaseViewComponent(ComponentContext actionContext) {
		host = actionContext;
		gestureHandler = new ViewAttributeApplier(host);
		eventFilter = new NameList(EVENT_NAMES);
	}

	/**
	 * Releases each child that has an EventEmitter through the operator registered for the child's
	 * type. Children without one stay attached. The loop counts down, so when a release detaches a
	 * child (as this class's release does), the indices still to visit stay valid.
	 */
	private void unbindChildren(ViewGroup parent) {
		int count = parent.getChildCount() - 1;
		for (int i = count; i >= 0; i--) {
			View child = parent.getChildAt(i);
			EventEmitter eventEmitter = getInfo(child);
			if (eventEmitter != null) {
				String childName = eventEmitter.getId();
				String childType = getInfoManager().getType(childName);
				TypeOperator operator = host.getRegistry().get(
						childType);
				operator.release(child);
			}
		}
	}

	/**
	 * A single TouchListenerGroup per view id fans touch events out. The host FocusTracker is its
	 * first member and also serves as the focus listener. Later gesture and click binding fetch
	 * this group by id.
	 */
	private final void bindTouchListeners(String viewId, View view) {
		TouchListenerGroup touchListeners = new TouchListenerGroup();
		getBindingRegistry().put(viewId, touchListeners);
		FocusTracker focusTracker = host.getFocusTracker();
		touchListeners.addListener(focusTracker);
		view.setOnTouchListener(touchListeners);
		view.setOnFocusChangeListener(focusTracker);
	}

	/**
	 * Supplies the answer for getBoundingClientRect.
	 */
	private Object getLayoutInfo(View view) {
		return ViewTagUtils.getVisibleBounds(view);
	}

	private void bindGestureTracker(String viewId) {
		TouchListenerGroup touchListeners = (TouchListenerGroup) getAs(viewId,
				TouchListenerGroup.class);
		// The hasListener check keeps a group to at most one GestureTracker, however often the
		// event is enabled.
		if (!touchListeners.hasListener(GestureTracker.class)) {
			View view = findView(viewId);
			GestureTracker gestureTracker = new GestureTracker(host, view);
			touchListeners.addListener(gestureTracker);
		}
	}

	private void unbindGestureTracker(String viewId) {
		TouchListenerGroup touchListeners = (TouchListenerGroup) getAs(viewId,
				TouchListenerGroup.class);
		// Removes every GestureTracker in the group, not just one.
		touchListeners.removeListeners(GestureTracker.class);
	}

	/**
	 * The listener is kept in the binding registry so that removeLayoutListener can detach the
	 * same instance. Each call adds another listener.
	 */
	private void addLayoutListener(String viewId) {
		LayoutChangeListener layoutTracker = new LayoutChangeListener(host);
		View view = findView(viewId);
		view.addOnLayoutChangeListener(layoutTracker);
		getBindingRegistry().put(viewId, layoutTracker);
	}

	private void removeLayoutListener(String viewId) {
		View view = findView(viewId);
		LayoutChangeListener layoutTracker = (LayoutChangeListener) getBindingRegistry()
				.removeOfType(viewId, LayoutChangeListener.class);
		view.removeOnLayoutChangeListener(layoutTracker);
	}

	public final View findView(String viewId) {
		return getInfoManager().get(viewId, View.class);
	}

	public final EventEmitter getInfo(View view) {
		return getInfoManager().getInfoFor(view);
	}

	public final Object getValue(T view, String name) {
		Object value;
		// "bridge-object" is answered by the subclass hook. Other names go to the handler from
		// getHandler, and the result is null when there is no handler.
		if ("bridge-object".equals(name)) {
			value = getBridgeObject();
		} else {
			ObjectHandler handler = getHandler(view);
			if (handler != null)
				value = handler.getValue(view, name);
			else
				value = null;
		}
		return value;
	}

	/**
	 * Subclass hook for names other than getBoundingClientRect; the default returns null.
	 */
	protected Object loadValue(T view, String name, PropertyReader properties,
			EventContext eventContext) {
		return null;
	}

	@Override
	public Object getValue(Object object, String name) {
		return getValue((T) object, name);
	}

	/**
	 * Goes through getPropertyValue rather than the typed loadValue, so every subclass answers
	 * getBoundingClientRect the same way.
	 */
	@Override
	public Object loadValue(Object object, String name,
			PropertyReader properties, EventContext eventContext) {
		return getPropertyValue((T) object, name,
				properties, eventContext);
	}

	@Override
	public Object create(String viewId, PropertyReader properties) {
		return createViewFor(viewId, properties);
	}

	public final <E> E getAs(String viewId, Class<E> cls) {
		return getBindingRegistry().peekOfType(viewId, cls);
	}

	public void onAttach(T view, PropertyReader properties) {
		// The reader returned by apply replaces the input. The handler is called only when that
		// reader is non-null and non-empty.
		properties = gestureHandler.apply(view, properties);
		if (properties != null && !properties.isEmpty()) {
			ObjectHandler handler = getHandler(view);
			if (handler != null)
				handler.onAttach(view, properties);
		}
	}

	@Override
	public void onAttach(Object object, PropertyReader properties) {
		onAttach((T) object, properties);
	}

	/**
	 * A null view is ignored. Touch listeners are installed before any attributes are applied.
	 */
	public void register(String viewId, T view) {
		if (view != null) {
			bindTouchListeners(viewId, view);
			PropertyReader defaultProperties = getDefaultAttributes();
			StyleSet styleSet = host.getStyleResolver().getStyleForView(view);
			if (styleSet != null) {
				PropertyReader styleProperties = styleSet.getDefaultStyle();
				if (defaultProperties == null)
					defaultProperties = new PropertyReader();
				// Style defaults are put into the same reader, so a style entry with a name
				// already present replaces the default one.
				defaultProperties.putAll(styleProperties);
			}
			if (defaultProperties != null)
				onAttach(view, defaultProperties);
		}
	}

	/**
	 * Receives only the event names that handleEventBinding does not handle itself.
	 */
	protected void onUpdate(String viewId, T view, String eventName, boolean enabled) {
	}

	@Override
	public void register(String viewId, Object object) {
		register(viewId, (T) object);
	}

	/**
	 * Every event passes through handleEventBinding first; only leftover names reach the typed
	 * onUpdate.
	 */
	@Override
	public void onUpdate(String viewId, Object object, String eventName,
			boolean enabled) {
		handleEventBinding(viewId, (T) object, eventName,
				enabled);
	}

	public final T createViewFor(String viewId, PropertyReader properties) {
		T view = createView(properties);
		ViewTagUtils.setViewTag(view, getType());
		return view;
	}

	protected abstract T createView(PropertyReader properties);

	public final EventEmitter getInfoById(String viewId) {
		return getInfoManager().getInfo(viewId);
	}

	/**
	 * Null means the view gets only style defaults, or no onAttach call at all when there is no
	 * style.
	 */
	protected PropertyReader getDefaultAttributes() {
		return null;
	}

	public final Object getPropertyValue(T view, String name,
			PropertyReader properties, EventContext eventContext) {
		Object value;
		// The name must be non-null for hashCode. The equals check is what selects the bounds
		// path; every other name goes to loadValue.
		if (name.hashCode() == -32609527 && "getBoundingClientRect".equals(name))
			value = getLayoutInfo(view);
		else
			value = loadValue(view, name, properties, eventContext);
		return value;
	}

	/**
	 * Order: children are released first, then the view is removed from its parent (which must be
	 * a ViewGroup), then its view-tree entry and all cached bindings for its id are dropped. A
	 * view without an EventEmitter is only detached.
	 */
	public void release(T view) {
		if (view != null) {
			if (view instanceof ViewGroup)
				unbindChildren((ViewGroup) view);
			ViewGroup container = (ViewGroup) view.getParent();
			if (container != null)
				container.removeView(view);
			EventEmitter eventEmitter = getInfo(view);
			if (eventEmitter != null) {
				String viewId = eventEmitter.getId();
				getInfoManager().remove(viewId);
				getBindingRegistry().removeAll(viewId);
			}
		}
	}

	@Override
	public void release(Object object) {
		release((T) object);
	}

	/**
	 * Clicks bind on the view registered under the id prefix when one exists, else on target. Gesture
	 * names add or remove a GestureTracker. "resize" toggles a layout listener. Other names go to
	 * onUpdate.
	 */
	public final void handleEventBinding(String viewId, T target,
			String eventName, boolean enabled) {
		if (EventTypes.isClickEvent(eventName)) {
			// click events are tracked on the view that owns the generated id prefix
			String idString = ViewBuilder.getIdString(target);
			View view;
			// A target without a generated id, or whose id prefix has no stored view, binds on
			// itself. For example, "list_t_4" looks up the view stored under "list".
			if (idString == null
					|| (view = findView(ViewBuilder.getPrefix(idString))) == null)
				view = target;
			// The chosen view must have an EventEmitter; its id selects the TouchListenerGroup
			// passed to ClickBinder.
			EventEmitter eventEmitter = getInfo(view);
			TouchListenerGroup touchListeners = (TouchListenerGroup) getAs(
					eventEmitter.getId(), TouchListenerGroup.class);
			ClickBinder.bindClick(target, eventName, enabled, eventEmitter,
					touchListeners);
		} else if (eventFilter.contains(eventName)) {
			// When matchesFlag holds, a tracker is added and the target is made clickable.
			// Otherwise the tracker is removed only if checkExclusive agrees, given the view's
			// info.
			if (eventFilter.matchesFlag(eventName, enabled)) {
				bindGestureTracker(viewId);
				target.setClickable(true);
			} else if (eventFilter.checkExclusive(eventName, enabled,
					getInfoById(viewId)))
				unbindGestureTracker(viewId);
		} else if (eventName.equals("resize")) {
			// Each enable adds a new layout listener; disable removes one.
			if (enabled)
				addLayoutListener(viewId);
			else
				removeLayoutListener(viewId);
		} else {
			onUpdate(viewId, target, eventName, enabled);
		}
	}

	/**
	 * Value returned for "bridge-object"; the default is null.
	 */
	protected Object getBridgeObject() {
		return null;
	}

	public final Context getContext() {
		return host.getContext();
	}

	public final ComponentContext getHost() {
		return host;
	}

	/**
	 * The host view tree maps view ids to views and their EventEmitter info.
	 */
	public final ObjectStore getInfoManager() {
		return host.getViewTree();
	}

	/**
	 * The host cache holds per-id bindings: touch groups and layout listeners.
	 */
	public final TaggedObjectStore getBindingRegistry() {
		return host.getCache();
	}
}
