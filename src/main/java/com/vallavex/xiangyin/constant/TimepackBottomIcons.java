/*
 * Holds the drawable ids for eleven Timepack bottom icons, one array per state, all resolved by
 * name through ResourceUtil with ContextHolder's Context when the class initializes. The two
 * arrays are parallel: the same index gives the normal and the pressed image of one icon, so code
 * can swap an icon's look by position.
 */
package com.vallavex.xiangyin.constant;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * 模板底部图标（_n 普通状态，_p 按下状态）
 */
public final class TimepackBottomIcons {

    /**
     * Index i holds timepack_model_bottom_(i+1)_n, so index 0 is bottom_1 and index 10 is
     * bottom_11; adding an icon means appending to both arrays in the same order.
     */
    public static int[] normalIcons = new int[]{
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_1_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_2_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_3_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_4_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_5_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_6_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_7_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_8_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_9_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_10_n"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_11_n"),
    };
    /**
     * Must stay the same length and order as normalIcons; both are public and not final, so any
     * code may replace either array and break that pairing.
     */
    public static int[] pressedIcons = new int[]{
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_1_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_2_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_3_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_4_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_5_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_6_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_7_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_8_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_9_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_10_p"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "timepack_model_bottom_11_p"),
    };

}
