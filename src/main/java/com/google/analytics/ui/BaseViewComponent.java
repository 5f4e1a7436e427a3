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

/**
 * Base for view components. Attributes go first to the gesture applier and then to the view's
 * handler. Event names are routed to click, gesture, resize or subclass handling.
 */
public abstract class BaseViewComponent<T extends View> extends
		AbstractOperator {

	private static final String EVENT_NAMES[];
	private final NameList eventFilter;
	private final ComponentContext host;
	private ViewAttributeApplier gestureHandler;

	static {
		// The touch and longpress names handled through GestureTracker in handleEventBinding.
		EVENT_NAMES = (new String[] { "touchstart", "touchmove", "touchend",
				"touchcancel", "longpress" });
	}

	public BaseViewComponent(ComponentContext actionContext) {
		host = actionContext;
		gestureHandler = new ViewAttributeApplier(host);
		eventFilter = new NameList(EVENT_NAMES);
	}

	private void unbindChildren(ViewGroup parent) {
		int count = parent.getChildCount() - 1;
		// Runs from the last child down, because release removes each child from this parent and
		// shifts the lower indices.
		for (int i = count; i >= 0; i--) {
			View child = parent.getChildAt(i);
			EventEmitter eventEmitter = getInfo(child);
			if (eventEmitter != null) {
				String childName = eventEmitter.getId();
				String childType = getInfoManager().getType(childName);
				TypeOperator operator = host.getRegistry().get(
						childType);
				// Each child is released by the component of its own type, which recurses into its
				// children. Children without an EventEmitter stay attached.
				operator.release(child);
			}
		}
	}

	private final void bindTouchListeners(String viewId, View view) {
		TouchListenerGroup touchListeners = new TouchListenerGroup();
		// The group is stored under viewId so gesture and click binding can later fetch the same
		// instance with getAs.
		getBindingRegistry().put(viewId, touchListeners);
		FocusTracker focusTracker = host.getFocusTracker();
		touchListeners.addListener(focusTracker);
		view.setOnTouchListener(touchListeners);
		view.setOnFocusChangeListener(focusTracker);
	}

	private Object getLayoutInfo(View view) {
		return ViewTagUtils.getVisibleBounds(view);
	}

	private void bindVisibilityTracker(String viewId) {
		TouchListenerGroup touchListeners = (TouchListenerGroup) getAs(viewId,
				TouchListenerGroup.class);
		// At most one GestureTracker per view, however often the event is enabled.
		if (!touchListeners.hasListener(GestureTracker.class)) {
			View view = findView(viewId);
			GestureTracker gestureTracker = new GestureTracker(host, view);
			touchListeners.addListener(gestureTracker);
		}
	}

	private void unbindVisibilityTracker(String viewId) {
		TouchListenerGroup touchListeners = (TouchListenerGroup) getAs(viewId,
				TouchListenerGroup.class);
		touchListeners.removeListeners(GestureTracker.class);
	}

	private void addLayoutListener(String viewId) {
		LayoutChangeListener layoutTracker = new LayoutChangeListener(host);
		View view = findView(viewId);
		view.addOnLayoutChangeListener(layoutTracker);
		// Kept in the registry so removeLayoutListener can detach the same instance.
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

	/**
	 * "bridge-object" is answered by getBridgeObject, null unless overridden; other names go to
	 * the view's handler, or give null without one.
	 */
	public final Object getValue(T t, String s) {
		Object value;
		if ("bridge-object".equals(s)) {
			value = getBridgeObject();
		} else {
			ObjectHandler handler = getHandler(t);
			if (handler != null)
				value = handler.getValue(t, s);
			else
				value = null;
		}
		return value;
	}

	protected Object loadValue(T t, String s, PropertyReader properties,
			EventContext eventContext) {
		return null;
	}

	@Override
	public Object getValue(Object obj, String s) {
		// A non-View argument throws ClassCastException here.
		return getValue((T) (View) obj, s);
	}

	@Override
	public Object loadValue(Object obj, String s,
			PropertyReader properties, EventContext eventContext) {
		// Goes through getPropertyValue, so subclasses override the protected loadValue only for
		// names other than "getBoundingClientRect".
		return getPropertyValue((T) (View) obj, s,
				properties, eventContext);
	}

	@Override
	public Object create(String viewId, PropertyReader properties) {
		return createViewFor(viewId, properties);
	}

	public final <E> E getAs(String viewId, Class<E> cls) {
		return getBindingRegistry().peekOfType(viewId, cls);
	}

	public void onAttach(T t, PropertyReader properties) {
		// The gesture applier runs first and returns what remains; the handler only sees those
		// leftovers and is skipped when none remain.
		properties = gestureHandler.apply(t, properties);
		if (properties != null && !properties.isEmpty()) {
			ObjectHandler handler = getHandler(t);
			if (handler != null)
				handler.onAttach(t, properties);
		}
	}

	@Override
	public void onAttach(Object obj, PropertyReader properties) {
		onAttach((T) (View) obj, properties);
	}

	/**
	 * Listeners are bound first. Then default attributes are applied, with style defaults
	 * overriding defaults of the same name.
	 */
	public void register(String viewId, T t) {
		if (t != null) {
			bindTouchListeners(viewId, t);
			PropertyReader defaultProperties = getDefaultAttributes();
			StyleSet styleSet = host.getStyleResolver().getStyleForView(t);
			if (styleSet != null) {
				PropertyReader styleProperties = styleSet.getDefaultStyle();
				if (defaultProperties == null)
					defaultProperties = new PropertyReader();
				defaultProperties.putAll(styleProperties);
			}
			if (defaultProperties != null)
				onAttach((T) t, defaultProperties);
		}
	}

	protected void onUpdate(String s, T t, String s1, boolean flag) {
	}

	@Override
	public void register(String s, Object obj) {
		register(s, (T) (View) obj);
	}

	@Override
	public void onUpdate(String s, Object obj, String s1,
			boolean flag) {
		// Every event passes handleEventBinding first; the protected onUpdate only gets names not
		// handled there.
		handleEventBinding(s, (T) (View) obj, s1,
				flag);
	}

	public final T createViewFor(String viewId, PropertyReader properties) {
		T t = createView(properties);
		ViewTagUtils.setViewTag(t, getType());
		return t;
	}

	protected abstract T createView(PropertyReader properties);

	public final EventEmitter getInfoById(String viewId) {
		return getInfoManager().getInfo(viewId);
	}

	protected PropertyReader getDefaultAttributes() {
		return null;
	}

	public final Object getPropertyValue(T t, String s,
			PropertyReader properties, EventContext eventContext) {
		Object value;
		// The hash test only short-cuts the string comparison and must change with the name.
		if (s.hashCode() == -32609527 && "getBoundingClientRect".equals(s))
			value = getLayoutInfo(t);
		else
			value = loadValue(t, s, properties, eventContext);
		return value;
	}

	/**
	 * Order: release children, detach from the parent, then drop the store entry and every binding
	 * under the view's id.
	 */
	public void release(T t) {
		if (t != null) {
			if (t instanceof ViewGroup)
				unbindChildren((ViewGroup) t);
			ViewGroup container = (ViewGroup) t.getParent();
			if (container != null)
				container.removeView(t);
			EventEmitter eventEmitter = getInfo(t);
			if (eventEmitter != null) {
				String viewId = eventEmitter.getId();
				getInfoManager().remove(viewId);
				getBindingRegistry().removeAll(viewId);
			}
		}
	}

	@Override
	public void release(Object obj) {
		release((T) (View) obj);
	}

	/**
	 * Clicks bind on the view registered under the id prefix when one exists, else on t. Gesture
	 * names add or remove a GestureTracker. "resize" toggles a layout listener. Other names go to
	 * onUpdate.
	 */
	public final void handleEventBinding(String viewId, T t,
			String eventName, boolean flag) {
		if (EventTypes.isClickEvent(eventName)) {
			// click events are tracked on the view that owns the generated id prefix
			String idString = ViewBuilder.getIdString(t);
			View view;
			if (idString == null
					|| (view = findView(ViewBuilder.getPrefix(idString))) == null)
				view = t;
			EventEmitter eventEmitter = getInfo(view);
			TouchListenerGroup touchListeners = (TouchListenerGroup) getAs(
					eventEmitter.getId(), TouchListenerGroup.class);
			ClickBinder.bindClick(t, eventName, flag, eventEmitter,
					touchListeners);
		} else if (eventFilter.contains(eventName)) {
			if (eventFilter.matchesFlag(eventName, flag)) {
				bindVisibilityTracker(viewId);
				// Making the view clickable lets it receive the full touch sequence the tracker
				// needs.
				t.setClickable(true);
			} else if (eventFilter.checkExclusive(eventName, flag,
					getInfoById(viewId)))
				unbindVisibilityTracker(viewId);
		} else if (eventName.equals("resize")) {
			if (flag)
				addLayoutListener(viewId);
			else
				removeLayoutListener(viewId);
		} else {
			onUpdate(viewId, t, eventName, flag);
		}
	}

	protected Object getBridgeObject() {
		return null;
	}

	public final Context getContext() {
		return host.getContext();
	}

	public final ComponentContext getHost() {
		return host;
	}

	public final ObjectStore getInfoManager() {
		return host.getViewTree();
	}

	public final TaggedObjectStore getBindingRegistry() {
		return host.getCache();
	}
}
