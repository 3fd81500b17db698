/*
 * Resolves the four model three drawables by name through ResourceUtil, using ContextHolder's
 * shared Context.
 */
package com.vallavex.xiangyin.constant;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * 模板3的图片资源 ID
 */
public final class ModelThreePics {
    /**
     * Index i holds model_three_pic_(i+1); filled once at class initialization, so
     * ContextHolder.context must already be set.
     */
    public static int[] pics = new int[]{
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_three_pic_1"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_three_pic_2"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_three_pic_3"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_three_pic_4"),
    };
}
