/*
 * Resolves the four model one drawables by name through ResourceUtil, using ContextHolder's shared
 * Context.
 */
package com.vallavex.xiangyin.constant;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * 模板一的图片资源 ID
 */
public final class ModelOnePics {
    /**
     * Index i holds model_one_pic_(i+1); filled once at class initialization, so
     * ContextHolder.context must already be set.
     */
    public static int[] pics = new int[]{
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_one_pic_1"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_one_pic_2"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_one_pic_3"),
            ResourceUtil.getResourceId(ContextHolder.context, "drawable", "model_one_pic_4"),
    };
}
