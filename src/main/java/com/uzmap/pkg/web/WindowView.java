/*
 * Hosts one web page inside a FrameLayout. Setters record settings into params; initWebView then
 * builds a FrameParam from them, creates a CoreWebView through ViewFactory, wraps it in a
 * PageContainer sized to the given or default rect, registers that container with the frame and
 * loads the URL or HTML. Values missing from params fall back to the frame's AppConfig. The
 * allow-edit, URL, data, scale and reload setters also act on the live web view once it exists;
 * the other setters only shape creation.
 */
package com.uzmap.pkg.web;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.deepe.core.util.StringUtil;
import com.deepe.core.util.ViewUtil;
import com.google.view.host.base.StyleResult;
import com.google.view.host.base.ViewDescriptor;
import com.uzmap.pkg.support.contact.RequestHeader;
import com.uzmap.pkg.uzcore.CoreWebView;
import com.uzmap.pkg.uzcore.ViewFactory;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzcore.page.PageContainer;
import com.uzmap.pkg.uzcore.page.PageFrame;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParam;

/**
 * Collects settings into params through the interface setters, then builds the web view once, just
 * after first attach: the engine attaches a view before it sets its other attributes.
 */
public class WindowView extends FrameLayout implements StyleResult {

	private JsonParams params;

	/**
	 * Guards initWebView so the web view is built at most once per instance.
	 */
	private boolean created = false;
	
	private final PageFrame frame;

	/**
	 * Null until initWebView ends, so setters called before then only record their value.
	 */
	private CoreWebView webView;

	public WindowView(Context context, PageFrame frame) {
		super(context);
		this.frame = frame;
		params = new JsonParams();
	}

	private void initWebView() {
		if (created) {
			return;
		}
		created = true;
		AppConfig cfg = frame.getConfig();
		FrameParam param = new FrameParam(params.toJson());
		param.setBaseUrl(frame.getBaseUrl());
		param.initMetrics(cfg.density, cfg.getScreenWidth(), cfg.getScreenHeight());
		// Per-page options like this one fall back to the app config when not given in params.
		boolean avm = param.optAvm(cfg.avm);
		CoreWebView wv = ViewFactory.createWebView(getContext(), frame, 2,
				param.name, avm);
		wv.setAllowEdit(param.allowEdit);
		wv.setHorizontalScrollBarEnabled(param.optHScrollBarEnabled(cfg.hScrollBarEnabled));
		wv.setVerticalScrollBarEnabled(param.optVScrollBarEnabled(cfg.vScrollBarEnabled));
		wv.setOverScrollMode(param.overScrollMode);
		wv.setPageParam(param.pageParam);
		String type = param.optRefreshHeader(cfg.refreshHeader);
		PageContainer holder = ViewFactory.createContainer(getContext(), wv,
				type);
		holder.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		holder.setProgress(param.progress);
		// The config's bounces value is used unless a "bounces" key was set, e.g. config true with
		// setBounces(false) gives false.
		boolean pullEnable = cfg.bounces;
		if (!param.isNull("bounces")) {
			pullEnable = param.bounces;
		}
		holder.setBounces(pullEnable);
		// With an animation the container starts invisible and carries the enter animation.
		if (param.hasAnimation()) {
			holder.setEnterAnimation(param.animation);
			holder.setVisibility(View.INVISIBLE);
		}
		// An explicit rect wins; otherwise the config's default rect sizes the container.
		ViewUtil.applyRect(holder, param.hasRect() ? param.getRect(cfg) : cfg.getDefaultRect());
		addView(holder);
		// Settings are initialised only after the container has been added to this layout.
		wv.initSettings();
		wv.setScaleEnabled(param.scaleEnabled);
		wv.setSoftInputMode(param.softInputMode);
		frame.registerView(param.name, holder);
		String url = param.url;
		String data = param.data;
		// Empty data means the URL is loaded with any recorded headers; otherwise the data is
		// loaded with the URL passed alongside.
		if (StringUtil.isEmpty(data)) {
			wv.loadUrl(url, param.headers);
		} else {
			wv.loadData(url, data);
		}
		webView = wv;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(this::initWebView);
	}

	/**
	 * The descriptor is stored as the page's pageParam.
	 */
	@Override
	public void setOnPageError(ViewDescriptor header) {
			params.put("pageParam", header.toJson());
	}

	/**
	 * The descriptor is stored as the request headers used for the first URL load.
	 */
	@Override
	public void setOnPageLoad(ViewDescriptor pain) {
		params.put("headers", pain.toJson());
	}

	/**
	 * Turns progress on and stores the descriptor as its settings.
	 */
	@Override
	public void setOnPageEvent(ViewDescriptor indicator) {
		params.put("showProgress", true);
		params.put("progress", indicator.toJson());
	}

	@Override
	public void setCustomRefreshHeader(String title) {
		params.put("customRefreshHeader", title);
	}

	@Override
	public void setAvm(boolean plugin) {
		params.put("avm", plugin);
	}

	@Override
	public void setAllowEdit(boolean allow) {
		params.put("allowEdit", allow);
		if (webView != null) {
			webView.setAllowEdit(allow);
		}
	}

	@Override
	public void setName(String name) {
		params.put("name", name);
	}

	/**
	 * An empty URL is ignored; on a live view the URL is loaded without headers.
	 */
	@Override
	public void setUrl(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		params.put("url", url);
		if (webView != null) {
			webView.loadUrl(url, (RequestHeader) null);
		}
	}

	/**
	 * Empty HTML is ignored; on a live view it is loaded with no URL.
	 */
	@Override
	public void setData(String html) {
		if (StringUtil.isEmpty(html)) {
			return;
		}
		params.put("data", html);
		if (webView != null) {
			webView.loadData(null, html);
		}
	}

	@Override
	public void setBounces(boolean bounces) {
		params.put("bounces", bounces);
	}
	
	@Override
	public void setHScrollBarEnabled(boolean on) {
		params.put("hScrollBarEnabled", on);
	}

	@Override
	public void setVScrollBarEnabled(boolean on) {
		params.put("vScrollBarEnabled", on);
	}

	@Override
	public void setOverScrollMode(String mode) {
		params.put("overScrollMode", mode);
	}
	
	@Override
	public void setScaleEnabled(boolean enable) {
		params.put("scaleEnabled", enable);
		if (webView != null) {
			webView.setScaleEnabled(enable);
		}
	}
	
	/**
	 * Does nothing; the value is neither stored nor applied.
	 */
	@Override
	public void setHistoryGestureEnabled(boolean popup) {
	}

	/**
	 * Only true reloads a live view; false is just recorded.
	 */
	@Override
	public void setReload(boolean renwable) {
		params.put("reload", renwable);
		if (webView != null && renwable) {
			webView.reload();
		}
	}

	
	
}
