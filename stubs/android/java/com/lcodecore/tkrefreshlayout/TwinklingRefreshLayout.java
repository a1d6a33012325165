// Stand-in for TwinklingRefreshLayout: holds one list; refreshes on startRefresh() or a pull-down at the list's top,
// loads more when the list reaches its end (scroll or pull-up) while load-more is on.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int NONE = 0, DOWN = 1, UP = 2;
    /**
     * Null until setHeaderView is called, so this stub shows no header or footer by default; the
     * library's layout supplies default header and footer views when none are set.
     */
    private IHeaderView header;
    private IBottomView bottom;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing, loading, atEnd;
    private final int headerHeight, bottomHeight, touchSlop;
    private float downX, downY;
    private int drag = NONE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        headerHeight = (int) (56 * d);
        bottomHeight = (int) (48 * d);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getTarget();
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // This stub starts a load-more whenever a scroll reaches the list's end; the
                    // library does that only with auto load-more turned on, which is off by
                    // default.
                    boolean end = dy >= 0 && rv.canScrollVertically(-1) && !rv.canScrollVertically(1);
                    if (end && !atEnd) {
                        startLoadMore();
                    }
                    atEnd = end;
                }
            });
        }
    }

    /** The list: the first child that is neither the header nor the footer. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((header == null || v != header.getView()) && (bottom == null || v != bottom.getView())) {
                return v;
            }
        }
        return null;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) {
            removeView(header.getView());
        }
        header = headerView;
        if (header != null) {
            header.getView().setVisibility(refreshing ? VISIBLE : GONE);
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        }
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottom != null) {
            removeView(bottom.getView());
        }
        bottom = bottomView;
        if (bottom != null) {
            bottom.getView().setVisibility(loading ? VISIBLE : GONE);
            addView(bottom.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight, Gravity.BOTTOM));
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loading;
    }

    /** Shows the header and calls onRefresh (every call does, even during a refresh). */
    public void startRefresh() {
        refreshing = true;
        offset(headerHeight);
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.startAnim();
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        atEnd = false;
        if (header != null) {
            header.reset();
            header.getView().setVisibility(GONE);
        }
        offset(loading ? -bottomHeight : 0);
    }

    /** Shows the footer and calls onLoadMore, unless load-more is off or a refresh or load-more is running. */
    public void startLoadMore() {
        if (!enableLoadmore || loading || refreshing) {
            return;
        }
        loading = true;
        offset(-bottomHeight);
        if (bottom != null) {
            bottom.getView().setVisibility(VISIBLE);
            bottom.startAnim();
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishLoadmore() {
        loading = false;
        atEnd = false;
        if (bottom != null) {
            bottom.reset();
            bottom.getView().setVisibility(GONE);
        }
        offset(refreshing ? headerHeight : 0);
    }

    private void offset(float y) {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (target == null || refreshing || loading || Math.abs(dy) < touchSlop
                        || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
                    break;
                }
                if (dy > 0 && !target.canScrollVertically(-1)) {
                    drag = DOWN;
                } else if (dy < 0 && enableLoadmore && !target.canScrollVertically(1)) {
                    drag = UP;
                }
                break;
            default:
                break;
        }
        return drag != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == NONE) {
                    onInterceptTouchEvent(ev);
                }
                float dy = (ev.getY() - downY) / 2;
                if (drag == DOWN) {
                    dy = Math.max(0, Math.min(dy, headerHeight * 2));
                    offset(dy);
                    if (header != null) {
                        header.getView().setVisibility(VISIBLE);
                        header.onPullingDown(dy / headerHeight);
                    }
                } else if (drag == UP) {
                    offset(Math.max(-bottomHeight, Math.min(0, dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = (ev.getY() - downY) / 2;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int was = drag;
                drag = NONE;
                if (was == DOWN && up && pulled >= headerHeight) {
                    startRefresh();
                } else if (was == UP && up && -pulled >= bottomHeight / 2f) {
                    startLoadMore();
                } else if (was == DOWN) {
                    finishRefreshing();
                } else if (was == UP) {
                    offset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
