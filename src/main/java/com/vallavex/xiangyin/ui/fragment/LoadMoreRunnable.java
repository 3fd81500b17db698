/*
 * Clears the refresh layout's loading indicator. Then, unless loadingMore marks the final page as
 * reached, it increments page and requests that page.
 */
package com.vallavex.xiangyin.ui.fragment;

class LoadMoreRunnable implements Runnable {
    final SelectNetworkPictureFragment fragment;

    LoadMoreRunnable(SelectNetworkPictureFragment selectNetworkPictureFragment) {
        fragment = selectNetworkPictureFragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setLoading(false);
        if (!fragment.loadingMore) {
            fragment.page++;
            SelectNetworkPictureFragment.requestPage(fragment, fragment.page);
        }
    }
}
