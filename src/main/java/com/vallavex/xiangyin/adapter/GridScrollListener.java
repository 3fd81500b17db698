/*
 * Pauses Glide requests for the adapter's activity when the user starts dragging a grid, and
 * resumes them once scrolling goes idle.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

class GridScrollListener implements AbsListView.OnScrollListener{
	final DateGridAdapterWithScroll adapter;
	GridScrollListener(DateGridAdapterWithScroll adapter){
		this.adapter=adapter;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling falls through to the default branch and changes nothing, so requests paused by
		// the drag before it stay paused until the idle state.
		switch (scrollState){
	    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	        // 停止滚动，恢复图片加载
	        Glide.with(adapter.activity).resumeRequests();
	        break;
	    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	        // 正在滚动
	        Glide.with(adapter.activity).pauseRequests();
	        break;
	    default:
	        break;
	}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
