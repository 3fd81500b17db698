/*
 * Mutable holder for a page view with its index, offset and flipped flag.
 */
package com.vallavex.xiangyin.flipview;

import android.view.View;

class PageTouchState {
    View pageView;
    int index;
    int offset;
    boolean flipped;
}
