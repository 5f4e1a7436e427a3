/*
 * Stand-in for the host app runtime's frame group: a horizontal pager (the support RecyclerView,
 * snapping page by page) of web views, one for each frame, that reports the page it comes to rest
 * on.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uzmap.pkg.support.widget.pager.PageChangeAdapter;
import com.uzmap.pkg.uzcore.page.PageFrame;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameGroupParam;
import com.uzmap.pkg.uzcore.uzmodule.params.FrameParam;

import java.util.ArrayList;
import java.util.List;

public class FrameGroupLayout extends FrameLayout {
    private final PageFrame frame;
    private final RecyclerView pager;
    private final LinearLayoutManager layout;
    private final List<FrameParam> frames = new ArrayList<>();
    private final List<CoreWebView> pages = new ArrayList<>();
    private PageChangeAdapter listener;
    private boolean scrollEnabled = true;
    private int index;
    private int current = -1;

    public FrameGroupLayout(Context context, PageFrame frame) {
        super(context);
        this.frame = frame;
        pager = new RecyclerView(context);
        layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled && super.canScrollHorizontally();
            }
        };
        pager.setLayoutManager(layout);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                FrameLayout page = new FrameLayout(parent.getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ViewGroup page = (ViewGroup) holder.itemView;
                View web = pages.get(position);
                page.removeAllViews();
                if (web.getParent() != null) {
                    ((ViewGroup) web.getParent()).removeView(web);
                }
                page.addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    select(layout.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected boolean isEmbedded() {
        return false;
    }

    public void a(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /** The host finds groups by name; this stand-in has no lookups. */
    public void setGroupName(String name) {
    }

    public void setOnPageChangeListener(PageChangeAdapter listener) {
        this.listener = listener;
    }

    public FrameParam getFrameParam(int position) {
        return frames.get(position);
    }

    /** One web view for each frame, loading the frame's url or data. */
    public void loadFrames(FrameGroupParam param) {
        frames.clear();
        pages.clear();
        for (FrameParam frameParam : param.frames) {
            CoreWebView web = ViewFactory.createWebView(getContext(), frame, 2, frameParam.name,
                frameParam.optAvm(frame.getConfig().avm));
            if (frameParam.data != null) {
                web.loadData(frameParam.url, frameParam.data);
            } else {
                web.loadUrl(frameParam.url, frameParam.headers);
            }
            frames.add(frameParam);
            pages.add(web);
        }
        current = -1;
        pager.getAdapter().notifyDataSetChanged();
    }

    public void applyParam(FrameGroupParam param) {
        index = param.index;
        if (pages.isEmpty() && !param.frames.isEmpty()) {
            loadFrames(param);
        }
    }

    public void start() {
        setCurrentItem(index, false, false);
    }

    /** Shows the page, sliding when smooth; force reloads it. */
    public void setCurrentItem(int position, boolean smooth, boolean force) {
        if (position < 0 || position >= pages.size()) {
            return;
        }
        if (force) {
            pages.get(position).reload();
        }
        if (smooth) {
            pager.smoothScrollToPosition(position);
        } else {
            layout.scrollToPositionWithOffset(position, 0);
            select(position);
        }
    }

    private void select(int position) {
        if (position >= 0 && position != current) {
            current = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }
}
