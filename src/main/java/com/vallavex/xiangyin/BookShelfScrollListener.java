/*
 * Loads the next remote page when a finger lifts while the scroll view sits at its very bottom,
 * unless a last page has already arrived.
 */
package com.vallavex.xiangyin;

import android.view.MotionEvent;
import android.view.View;

class BookShelfScrollListener implements View.OnTouchListener {

	final BookShelfActivity activity;
	private int lastScrollY;

	BookShelfScrollListener(BookShelfActivity pActivity) {
		activity = pActivity;
		lastScrollY = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			lastScrollY = activity.scrollView.getScrollY();
			// 滚动到底部时加载下一页
			if (lastScrollY == (activity.bookshelfLine.getHeight() - activity.scrollView
					.getHeight())) {
				if (!activity.isLoading) {
					activity.refreshTipView.setVisibility(View.GONE);
					activity.footerLayout.setVisibility(View.VISIBLE);
					activity.page++;
					activity.loadPage(activity.page);
				} else {
					activity.footerLayout.setVisibility(View.GONE);
					activity.refreshTipView.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
		// Returning false lets the scroll view still handle the touch itself.
		return false;
	}
}
