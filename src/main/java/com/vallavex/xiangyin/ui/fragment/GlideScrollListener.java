/*
 * Pauses and resumes Glide requests for SelectNativePictureFragment's activity as its list changes
 * scroll state.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

class GlideScrollListener implements AbsListView.OnScrollListener {
    final SelectNativePictureFragment fragment;

    GlideScrollListener(SelectNativePictureFragment fragment) {
        this.fragment = fragment;
    }

    // Pause image loading while the user is scrolling
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // 0 is the idle state: queued image loads resume.
            case 0:
                Glide.with(this.fragment.getActivity()).resumeRequests();
                break;
            // 1 is touch scrolling. Any other state, such as a fling, changes nothing, so loads
            // paused during a drag stay paused until the list is idle again.
            case 1:
                Glide.with(this.fragment.getActivity()).pauseRequests();
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
