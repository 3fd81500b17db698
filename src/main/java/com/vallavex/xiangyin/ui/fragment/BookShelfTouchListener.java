package com.vallavex.xiangyin.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches touches on the bookshelf scroll view. When a finger lifts with the view scrolled to the
 * bottom, it requests the next page, or, once BookShelfFragment.loading is set, just hides the
 * footer and tip. It always returns false, so the scroll view still handles every event.
 */
class BookShelfTouchListener implements View.OnTouchListener {
    final BookShelfFragment fragment;
    private int scrollY;

    BookShelfTouchListener(BookShelfFragment fragment) {
        this.fragment = fragment;
        this.scrollY = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            this.scrollY = this.fragment.scrollView.getScrollY();
            // Scrolled to the bottom: load the next page unless everything is loaded
            if (this.scrollY == this.fragment.bookshelfLine.getHeight() - this.fragment.scrollView.getHeight()) {
                if (!this.fragment.loading) {
                    this.fragment.refreshTip.setVisibility(View.GONE);
                    this.fragment.footerLinear.setVisibility(View.VISIBLE);
                    this.fragment.page++;
                    this.fragment.loadPage(this.fragment.page);
                } else {
                    this.fragment.footerLinear.setVisibility(View.GONE);
                    this.fragment.refreshTip.setVisibility(View.GONE);
                }
            }
        }
        return false;
    }
}
