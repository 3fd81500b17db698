/*
 * Callback that FlipPageAdapter fires with page 0 when its first_page view is clicked.
 */
package com.vallavex.xiangyin.flipview;

public interface PageSelectListener {
    public void onPageSelected(int page);
}
