/*
 * Caches the subviews of one inflated spread so FlipPageAdapter.getView can rebind a recycled view
 * without repeating lookups. For each side it holds a jigsaw frame, an overlay and a background.
 */
package com.vallavex.xiangyin.flipview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallavex.xiangyin.widget.jigsawlayout.JigsawFrameLayout;

class FlipPageHolder {
    JigsawFrameLayout leftFrame;
    ImageView leftLayer;

    JigsawFrameLayout rightFrame;
    ImageView rightLayer;
    LinearLayout leftLine;
    LinearLayout rightLine;
    LinearLayout itemLine;
    View fanyePage;
}
