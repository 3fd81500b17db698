package com.vallavex.xiangyin.widget.jigsawlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that holds one built page (a JigsawModelLayout) in the book and overview lists.
 */
public class JigsawFrameLayout extends FrameLayout {

    public JigsawFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
