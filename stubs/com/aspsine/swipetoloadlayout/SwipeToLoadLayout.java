package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the SwipeToLoadLayout library (not served by any registry): a FrameLayout around the
 * child with id swipe_target. Pulling down while the target is at its top starts a refresh, pulling up
 * while it is at its bottom starts loading more; a spinner shows until the caller ends it, and stays
 * for the complete delay after that.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private View target;
    private ProgressBar headerView;
    private ProgressBar footerView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshing;
    private boolean loadingMore;

    private int refreshCompleteDelayDuration = 300;
    private int loadMoreCompleteDelayDuration = 300;

    private final int touchSlop;
    /** 拉动超过这个距离松手才触发 */
    private final int triggerOffset;
    private float downY;
    /** 1 下拉刷新，-1 上拉加载，0 没有在拉 */
    private int pull;

    private final Runnable refreshComplete = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            headerView.setVisibility(GONE);
        }
    };

    private final Runnable loadMoreComplete = new Runnable() {
        @Override
        public void run() {
            loadingMore = false;
            footerView.setVisibility(GONE);
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        if (id != 0) {
            target = findViewById(id);
        }
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        // These spinners are always the header and footer: unlike the library, children with the
        // ids swipe_refresh_header and swipe_load_more_footer are not used.
        headerView = new ProgressBar(getContext());
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footerView = new ProgressBar(getContext());
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshCompleteDelayDuration(int duration) {
        refreshCompleteDelayDuration = duration;
    }

    public void setLoadMoreCompleteDelayDuration(int duration) {
        loadMoreCompleteDelayDuration = duration;
    }

    /**
     * true shows the spinner and calls onRefresh(); false hides it after the refresh complete delay.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (this.refreshing)
                return;
            this.refreshing = true;
            removeCallbacks(refreshComplete);
            headerView.setVisibility(VISIBLE);
            if (refreshListener != null)
                refreshListener.onRefresh();
        } else if (this.refreshing) {
            removeCallbacks(refreshComplete);
            postDelayed(refreshComplete, refreshCompleteDelayDuration);
        }
    }

    /**
     * true shows the spinner and calls onLoadMore(); false hides it after the load-more complete delay.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (this.loadingMore)
                return;
            this.loadingMore = true;
            removeCallbacks(loadMoreComplete);
            footerView.setVisibility(VISIBLE);
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore();
        } else if (this.loadingMore) {
            removeCallbacks(loadMoreComplete);
            postDelayed(loadMoreComplete, loadMoreCompleteDelayDuration);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || refreshing || loadingMore)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshListener != null && !target.canScrollVertically(-1)) {
                    pull = 1;
                } else if (dy < -touchSlop && loadMoreListener != null && !target.canScrollVertically(1)) {
                    pull = -1;
                }
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pull == 0)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 目标跟着手指走一半的距离，只朝拉动的方向
                float offset = (ev.getY() - downY) / 2;
                target.setTranslationY(pull > 0 ? Math.max(0, offset) : Math.min(0, offset));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean reached = Math.abs(target.getTranslationY()) >= triggerOffset;
                int direction = pull;
                pull = 0;
                target.animate().translationY(0).start();
                if (reached && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (direction > 0)
                        setRefreshing(true);
                    else
                        setLoadingMore(true);
                }
                break;
        }
        return true;
    }
}
