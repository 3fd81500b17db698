package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * NoScrollViewPager whose swiping is switched by whether it may scroll.
 */
public class CustomViewPager extends NoScrollViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        setNoScroll(!isCanScroll);
    }
}
