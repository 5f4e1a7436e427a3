/*
 * Manages an embedded frame group whose settings arrive through LayoutResult setters and collect
 * in params. setFrames turns the current params into a FrameGroupParam, installs a page listener
 * that reports the selected position and frame name, and loads the frames. After attach,
 * initFrames runs once: it settles the group name, applies scroll, rect and params, registers the
 * view with the page frame and starts it.
 */
package com.uzmap.pkg.web;

import android.content.Context;

import com.deepe.core.util.StringUtil;
import com.deepe.core.util.ViewUtil;
import com.google.view.host.base.LayoutResult;
import com.google.view.host.base.ViewCallback;
import com.google.view.host.base.ViewDescriptor;
import com.uzmap.pkg.support.widget.pager.PageChangeAdapter;
import com.uzmap.pkg.uzcore.FrameGroupLayout;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzcore.page.PageFrame;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameGroupParam;

import java.util.List;

import org.json.JSONArray;

/**
 * An embedded frame group. Settings are collected into params and applied once, just after first
 * attach, when the engine has set the other attributes.
 */
public class FrameGroupView extends FrameGroupLayout implements LayoutResult {
	/**
	 * Static and shared by every instance; it numbers groups that were given no name, so the first
	 * gets "frameGroup_0", the next "frameGroup_1".
	 */
	static int frameCount;
	private JsonParams params;
	private ViewCallback listener;
	private PageFrame frame;
	/**
	 * Set on the first initFrames run so that reattaching the view does not initialise it again.
	 */
	private boolean loaded = false;
	public FrameGroupView(Context context, PageFrame frame) {
		super(context, frame);
		this.frame = frame;
		params = new JsonParams();
		// Records a preload of 0 as the default, which a later setPreload call overwrites.
		setPreload(0);
	}

	@Override
	protected boolean isEmbedded() {
		return true;
	}
	
	@Override
	public void setName(String name) {
		params.put("name", name);
	}

	@Override
	public void setIndex(int index) {
		params.put("index", index);
	}

	/**
	 * Applied to the layout at once and also recorded, so the value survives into the params built
	 * later.
	 */
	@Override
	public void setScrollEnabled(boolean scrollEnabled) {
		super.a(scrollEnabled);
		params.put("scrollEnabled", scrollEnabled);
	}

	@Override
	public void setPreload(int preload) {
		params.put("preload", preload);
	}

	/**
	 * Not recorded in params; it moves the current item directly.
	 */
	@Override
	public void setIndexWithOptions(int index, boolean signal, boolean force) {
		setCurrentItem(index, signal, force);
	}

	/**
	 * A null or empty list returns early, leaving params and loaded frames unchanged.
	 */
	@Override
	public void setFrames(List<ViewDescriptor> frames) {
		if (frames == null || (frames.size() == 0)) {
			return;
		}
		JSONArray array = new JSONArray();
		for (ViewDescriptor frame : frames) {
			array.put(frame.toJson());
		}
		params.put("frames", array);
		AppConfig cfg = frame.getConfig();
		// The params are read at this moment, so settings made after setFrames are not part of
		// this load.
		FrameGroupParam param = new FrameGroupParam(params.toJson());
		param.setBaseUrl(frame.getBaseUrl());
		param.initMetrics(cfg.density, cfg.getScreenWidth(), cfg.getScreenHeight());
		setOnPageChangeListener(new PageChangeAdapter() {
			@Override
			public void onPageSelected(int pos) {
				// The listener field is read when a page is selected, so setting it after
				// setFrames still takes effect.
				if (listener != null) {
					listener.onResult(pos, getFrameParam(pos).name);
				}
			}
		});
		loadFrames(param);
	}

	@Override
	public void setListener(ViewCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posting defers initialisation until after the current message, so setters called right
		// after attach are already in params.
		post(this::initFrames);
	}
	
	@Override
	public ViewCallback getListener() {
		return listener;
	}
	
	private void initFrames() {
		if (loaded) {
			return;
		}
		loaded = true;
		AppConfig cfg = frame.getConfig();
		FrameGroupParam param = new FrameGroupParam(params.toJson());
		// 未指定名称时自动生成
		if (StringUtil.isEmpty(param.name)) {
			param.name = "frameGroup_" + frameCount++;
		}
		param.setBaseUrl(frame.getBaseUrl());
		param.initMetrics(cfg.density, cfg.getScreenWidth(), cfg.getScreenHeight());
		// The final name is set on the group before it is registered with the frame under that
		// same name.
		setGroupName(param.name);
		setScrollEnabled(param.scrollEnabled);
		if (param.hasRect()) {
			ViewUtil.applyRect(this, param.getRect(cfg));
		}
		applyParam(param);
		frame.registerView(param.name, this);
		// Started last, after the rect, params and registration are in place.
		start();
	}
}
