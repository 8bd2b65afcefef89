// Stand-in for the SmartRefreshLayout library: pull to refresh on the support SwipeRefreshLayout,
// plus load more when the content list is at its end and the user drags further up.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library's SmartRefreshLayout, a ViewGroup that draws its header view itself, this
 * stub shows SwipeRefreshLayout's spinner instead; a RefreshHeader child is taken out of the
 * layout and is only told of state changes, never shown.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout, RefreshKernel {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private RefreshHeader header;
    private ClassicsFooter footer;
    private View content;
    private final View circle;
    private RefreshState state = RefreshState.None;
    private boolean enableLoadMore = true, autoLoad = true, loadWhenNotFull = true, noMoreData, touched;
    private float downY;
    private final int touchSlop;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View t = scrollTarget();
            // auto load only once the user (not a data change) has scrolled a full list to its end
            if (autoLoad && touched && t != null && t.canScrollVertically(-1)) tryLoadMore(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle = getChildCount() > 0 ? getChildAt(0) : null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (state != RefreshState.Refreshing) startRefresh();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v instanceof RefreshHeader) {
                removeViewAt(i);
                header = (RefreshHeader) v;
                // This stub passes heights of 0 and never calls onMoving or onReleased on the
                // header, unlike the library, which reports the header's size and each step of the
                // drag.
                header.onInitialized(this, 0, 0);
            } else if (v instanceof ClassicsFooter) {
                removeViewAt(i);
                setRefreshFooter((ClassicsFooter) v);
            }
        }
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v != circle && v != footer) return content = v;
            }
        }
        return content;
    }

    private static View scrollable(View v) {
        if (v instanceof AbsListView || v instanceof RecyclerView || v instanceof ScrollView || v instanceof NestedScrollView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // skip children scrolled out of sight, e.g. the other pages of a ViewPager
                if (g.getWidth() > 0 && (c.getRight() - g.getScrollX() <= 0 || c.getLeft() - g.getScrollX() >= g.getWidth())) continue;
                View s = scrollable(c);
                if (s != null && s.getVisibility() == VISIBLE) return s;
            }
        }
        return null;
    }

    private View scrollTarget() {
        View c = content();
        View s = c == null ? null : scrollable(c);
        return s != null ? s : c;
    }

    @Override
    public boolean canChildScrollUp() {
        View t = scrollTarget();
        return t != null && t.canScrollVertically(-1);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        autoLoad = enable;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enable) {
        loadWhenNotFull = enable;
    }

    public void setRefreshFooter(ClassicsFooter f) {
        if (footer != null) removeView(footer);
        footer = f;
        f.setVisibility(GONE);
        addView(f, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setState(RefreshState s) {
        RefreshState old = state;
        state = s;
        if (header != null && old != s) header.onStateChanged(this, old, s);
        if (s == RefreshState.Loading && footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
        if (footer != null) {
            footer.show(s == RefreshState.Loading, noMoreData);
            footer.setVisibility(s == RefreshState.Loading || noMoreData ? VISIBLE : GONE);
        }
    }

    private void startRefresh() {
        if (state == RefreshState.Loading) {
            setRefreshing(false);
            return;
        }
        setState(RefreshState.Refreshing);
        if (header != null) header.onStartAnimator(this, 0, 0);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private boolean tryLoadMore(boolean force) {
        if (!enableLoadMore || noMoreData || loadMoreListener == null || state != RefreshState.None) return false;
        if (!force) {
            View t = scrollTarget();
            if (t == null || t.canScrollVertically(1)) return false;
            if (!loadWhenNotFull && !t.canScrollVertically(-1)) return false;
        }
        touched = false;
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public boolean autoRefresh() {
        if (!isEnabled() || state != RefreshState.None) return false;
        setRefreshing(true);
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        return tryLoadMore(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            touched = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop) {
            tryLoadMore(false);
        }
        return handled;
    }

    // a pull starts the refresh when the finger is lifted, not only when the spinner's animation ends
    private void pulled() {
        if (isRefreshing() && state != RefreshState.Refreshing) startRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        pulled();
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        pulled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View c = content();
        if (footer != null && footer.getVisibility() != GONE && c != null) {
            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            footer.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - footer.getMeasuredHeight());
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View c = content();
        if (footer != null && footer.getVisibility() != GONE && c != null) {
            int l = getPaddingLeft(), t = getPaddingTop();
            c.layout(l, t, l + c.getMeasuredWidth(), t + c.getMeasuredHeight());
            int ft = t + c.getMeasuredHeight();
            footer.layout(l, ft, l + footer.getMeasuredWidth(), ft + footer.getMeasuredHeight());
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        setRefreshing(false);
        if (state == RefreshState.Refreshing) {
            // This stub ignores the delay that onFinish returns and moves the state straight on to
            // None, unlike the library, which waits that long before closing the header.
            if (header != null) header.onFinish(this, success);
            setState(RefreshState.RefreshFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // This stub ignores the success flag, so the footer never shows a failure text, unlike the
        // library, whose footer is told whether loading failed.
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore(true);
        setState(state);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        setState(state);
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }
}
