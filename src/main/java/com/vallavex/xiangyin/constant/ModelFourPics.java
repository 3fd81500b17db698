/*
 * Resolves the eight model four drawables by name through ResourceUtil, using the Context held in
 * ContextHolder.
 */
package com.vallavex.xiangyin.constant;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * 模板四的图片资源 ID
 */
public final class ModelFourPics {
    /**
     * Built once when the class first initializes, so ContextHolder.setContext must run before
     * then, and later Context changes never refresh it; index i holds model_four_pic_(i+1).
     */
    public static int[] pics = new int[]{
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_1"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_2"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_3"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_4"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_5"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_6"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_7"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_four_pic_8"),
    };
}
