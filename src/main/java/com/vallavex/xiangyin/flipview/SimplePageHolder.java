/*
 * Caches the views of one inflated spread for SimplePageAdapter to reuse: an image and background
 * per side, the container it resizes and the page-flip view.
 */
package com.vallavex.xiangyin.flipview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class SimplePageHolder {
    ImageView leftImage;
    ImageView rightImage;
    LinearLayout leftLine;
    LinearLayout rightLine;
    LinearLayout itemLine;
    View fanyePage;
}
