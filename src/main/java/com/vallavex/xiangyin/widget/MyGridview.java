package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the height of all its rows, for use inside a list or a frame.
 */
public class MyGridview extends GridView {

    /**
     * True while the grid is measuring, so adapters can hand back their row as it is.
     */
    public boolean isMeasuring = false;

    public MyGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isMeasuring = true;
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        isMeasuring = false;
    }
}
