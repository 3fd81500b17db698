// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshBase
// (com.handmark.pulltorefresh.library), which no package registry serves: only the members the
// app calls. It holds the scrolling view; there is no pull gesture animation: pullDown() and
// pullUp() are what a finished pull from the start or the end does. Both directions are always
// on, as the app's lists ask (ptrMode "both").
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user has pulled the list from its start (down) or its end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refreshing state that a pull started; a new pull is taken again. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    /** A pull from the start of the list, released: refreshes unless a refresh is running. */
    public void pullDown() {
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onPullDownToRefresh(this);
        }
    }

    /** A pull from the end of the list, released: loads more unless a refresh is running. */
    public void pullUp() {
        if (!refreshing && listener != null) {
            refreshing = true;
            listener.onPullUpToRefresh(this);
        }
    }
}
