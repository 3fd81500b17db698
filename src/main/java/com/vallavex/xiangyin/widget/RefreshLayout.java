/*
 * Adds load-more paging to a pull-to-refresh layout whose first child is a ListView, which is
 * found at layout time. dispatchTouchEvent records where a touch went down and where it last
 * moved. On finger lift, and on each list scroll, the OnLoadListener fires if the last row is
 * visible, no load is running and the finger rose at least the touch slop. Callers end a load with
 * setLoading(false).
 */
package com.vallavex.xiangyin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vallavex.xiangyin.utils.ResourceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefreshLayout extends SwipeRefreshLayout implements
		AbsListView.OnScrollListener {

	private ListView listView;

	private OnLoadListener loadListener;

	private View footerView;

	private int downY;
	private int moveY;

	private int touchSlop;

	private boolean loading = false;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	@SuppressLint("InflateParams")
	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		footerView = LayoutInflater
				.from(context)
				.inflate(ResourceUtil.getResourceId(context, "layout", "xiangyin_listview_footer"),
						null, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// moveY is reset to downY so that a tap without movement gives a distance of 0, which
			// is under the slop.
			downY = (int) ev.getRawY();
			moveY = downY;
			break;

		case MotionEvent.ACTION_MOVE:
			moveY = (int) ev.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			if (canLoadMore()) {
				triggerLoad();
			}
			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private boolean canLoadMore() {
		return isListAtBottom() && !loading && isDragEnough();
	}

	private boolean isListAtBottom() {
		return listView != null && listView.getAdapter() != null
				&& listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
	}

	private boolean isDragEnough() {
		// The distance is positive when the finger moved up: down at 900 and a last move at 860
		// give 40, which passes a slop of 24.
		return downY - moveY >= touchSlop;
	}

	private void triggerLoad() {
		if (loadListener != null) {

			// Set before onLoad so that repeated scroll or touch callbacks during the load do not
			// fire it again.
			setLoading(true);
			loadListener.onLoad();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The search repeats until a list is found. Only a ListView at child index 0 is accepted,
		// and it gets this layout as its scroll listener.
		if (listView == null) {
			getListView();
		}
	}

	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			View childView = getChildAt(0);
			if (childView instanceof ListView) {
				listView = (ListView) childView;

				listView.setOnScrollListener(this);

				Log.d(VIEW_LOG_TAG, "### 找到listview");
			}
		}
	}

	/**
	 * Sets refreshing on any SwipeRefreshLayout and passes the notify flag through to the
	 * two-argument setRefreshing by reflection.
	 */
	public static void setRefreshing(SwipeRefreshLayout pullToRefreshLayout,
			boolean refreshing, boolean notify) {
		Class<?> refreshLayoutClass = SwipeRefreshLayout.class;
		if (refreshLayoutClass != null) {
			Method setRefreshing;
			try {
				// getDeclaredMethod is looked up on SwipeRefreshLayout itself, where the method is
				// declared; reflection failures are printed, not thrown.
				setRefreshing = refreshLayoutClass.getDeclaredMethod(
						"setRefreshing", Boolean.TYPE, Boolean.TYPE);
				setRefreshing.setAccessible(true);
				setRefreshing.invoke(pullToRefreshLayout, refreshing, notify);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;

		// Zeroing the positions means a finished load needs a new upward drag before the next load
		// can fire.
		if (!this.loading) {
			this.downY = 0;
			this.moveY = 0;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Lets a scroll that reaches the bottom start a load without waiting for the finger to
		// lift; it reuses the last recorded touch positions.
		if (canLoadMore()) {
			triggerLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (loadListener != null) {
					Log.e("onBottom()", "onBottom()");
				}
			}
		}
	}
}
