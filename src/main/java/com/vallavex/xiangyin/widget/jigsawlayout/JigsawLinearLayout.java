package com.vallavex.xiangyin.widget.jigsawlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Root of the page editor: every touch that starts clears the photo selection first; a tap on a
 * photo selects it again.
 */
public class JigsawLinearLayout extends LinearLayout {
    private ShowStateListener listener;

    public JigsawLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedStateChangedListener(ShowStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.clearShowState();
        }
        return false;
    }
}
