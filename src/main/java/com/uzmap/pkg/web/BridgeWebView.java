/*
 * Hosts page content in a ViewBridge built by ViewHostFactory instead of a rendered page, and
 * reports itself as native. The constructor creates the bridge and hands it a view host, a console
 * listener and a holder carrying the frame's bridge options. The host builds WindowView and
 * FrameGroupView children for descriptors and forwards lookups to the JsBridge module registered
 * through addJsModule. Lifecycle calls are passed to the bridge; once destroy clears it, the
 * null-checked methods do nothing.
 */
package com.uzmap.pkg.web;

import android.content.Context;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.google.view.host.ValueHolder;
import com.google.view.host.ViewBridge;
import com.google.view.host.ViewHostFactory;
import com.google.view.host.base.AbstractViewHost;
import com.google.view.host.base.LayoutResult;
import com.google.view.host.base.StyleResult;
import com.google.view.host.base.ViewDescriptor;
import com.google.view.host.base.ViewEvent;
import com.google.view.host.base.ViewEventListener;
import com.uzmap.pkg.support.console.ConsoleLevels;
import com.uzmap.pkg.support.contact.RequestHeader;
import com.uzmap.pkg.uzcore.JsModule;
import com.uzmap.pkg.uzcore.UrlUtil;
import com.uzmap.pkg.uzcore.page.PageFrame;

public class BridgeWebView extends BaseWebView {

	/**
	 * Set in the constructor and cleared by destroy; most methods check it for null before use.
	 */
	private ViewBridge bridge;

	/**
	 * Only a JsBridge is kept here; while it is null every lookup in BridgeHandler returns null.
	 */
	private JsBridge module;

	private PageFrame frame;

	/**
	 * Turns bridge events into console messages: the event name is the text, its type the source,
	 * its flags the level mapped by ConsoleLevels, and the line is always 0.
	 */
	private class ConsoleHandler extends ViewEventListener {

		@Override
		public void dispatch(ViewEvent event) {
			if (module != null) {
				String msg = event.name;
				String src = event.type;
				int line = 0;
				int level = event.flags;
				module
						.onConsoleMessage(new ConsoleMessage(msg, src, line,
								toMessageLevel(level)));
			}
		}

		private ConsoleMessage.MessageLevel toMessageLevel(int level){
			return ConsoleLevels.toMessageLevel(level);
		}
		
	}

	// 创建窗口与框架组视图，并把查找请求转给当前模块
	private class BridgeHandler extends AbstractViewHost {

		@Override
		public void put(String name, String value) {
		}

		@Override
		public Object replace(String name, String param) {
			if (module != null) {
				return module.ES(name, param);
			}
			return null;
		}

		@Override
		public Object fetch(String name) {
			if (module != null) {
				return module.require(name);
			} else {
				// With no module, this calls put, which does nothing here, and then returns null.
				put(name, "");
			}
			return null;
		}

		@Override
		public Object getItemAt(int pos) {
			if (module != null) {
				return module.A(pos);
			}
			return null;
		}

		/**
		 * Each call builds a new WindowView bound to this view's frame; its settings arrive later
		 * through the StyleResult setters.
		 */
		@Override
		public StyleResult buildHost(ViewDescriptor descriptor) {
			return new WindowView(getContext(), frame);
		}

		@Override
		public Object lookupWith(String id, String ret, ViewDescriptor options) {
			if (module != null) {
				String name = options.getName();
				return module.E(id, ret, name);
			}
			return null;
		}

		/**
		 * Each call builds a new FrameGroupView bound to this view's frame.
		 */
		@Override
		public LayoutResult toLayout(ViewDescriptor descriptor) {
			return new FrameGroupView(getContext(), frame);
		}

		@Override
		public Object getItemWith(int id, ViewDescriptor descriptor) {
			if (module != null) {
				String name = descriptor.getName();
				return module.G(id, name);
			}
			return null;
		}

	}

	/**
	 * The bridge is created before the three add calls because each of them skips its work while
	 * bridge is null.
	 */
	public BridgeWebView(int wvSecond, Context context, PageFrame frame) {
		super(wvSecond, context, frame);
		this.frame = frame;
		bridge = ViewHostFactory.createHost(this);
		addJsHandler(new BridgeHandler());
		addChromeHandler(new ConsoleHandler());
		ValueHolder holder = new ValueHolder();
		holder.setValue(frame.getConfig().bridgeOptions);
		addValueHolder(holder);
	}

	public final void addJsHandler(AbstractViewHost host) {
		if (bridge != null) {
			bridge.setAdapter(host);
		}
	}

	public final void addChromeHandler(ViewEventListener listener) {
		if (bridge != null) {
			bridge.setEventListener(listener);
		}
	}

	public final void addValueHolder(ValueHolder holder) {
		if (bridge != null) {
			bridge.setHolder(holder);
		}
	}

	/**
	 * Modules that are not a JsBridge are ignored, and bridgeName is not used.
	 */
	@Override
	public void addJsModule(JsModule module, String bridgeName) {
		if (module instanceof JsBridge) {
			this.module = (JsBridge) module;
		}
	}

	@Override
	protected final View findInterfaceView(String javascriptInterfaceName) {
		return (View) bridge.getProperty(javascriptInterfaceName);
	}

	@Override
	public String getBridgeName() {
		return super.getBridgeName();
	}

	/**
	 * The type argument is not checked; whatever module is held is dropped.
	 */
	@Override
	public void removeJsModule(String type) {
		if (module != null) {
			module = null;
		}
	}
	
	@Override
	public int getContentHeight() {
		return 0;
	}

	/**
	 * The raw url goes to the bridge, while the resolved form is recorded as the current URL.
	 */
	public final void loadContent(String url) {
		bridge.setContent(url);
		setCurrentUrl(UrlUtil.resolve(url));
	}

	@Override
	public void pause() {
		if (bridge != null) {
			bridge.stop();
		}
	}

	/**
	 * The script is stored as the bridge's tag; the callback is never invoked.
	 */
	@Override
	public void runScript(String val, ValueCallback valueCallback) {
		if (bridge != null) {
			bridge.setTag(val);
		}
	}

	/**
	 * After this the bridge is null, so pause, resume, setRenderMode and the add methods become
	 * no-ops.
	 */
	@Override
	public void destroy() {
		if (bridge != null) {
			bridge.reset();
			bridge = null;
		}
	}

	/**
	 * The request header is not used; loading goes through loadContent.
	 */
	@Override
	public void loadUrl(String url, RequestHeader header) {
		loadContent(url);
	}

	/**
	 * Does nothing, so data loads are ignored by this view.
	 */
	@Override
	public void loadData(String url, String data) {
	}

	@Override
	public boolean isNative() {
		return true;
	}

	@Override
	public void resume() {
		if (bridge != null) {
			bridge.start();
		}
	}

	@Override
	public void setRenderMode(int mode) {
		if (bridge != null) {
			bridge.setMode(mode);
		}
	}

}
