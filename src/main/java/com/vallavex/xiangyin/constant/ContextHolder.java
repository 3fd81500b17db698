/*
 * Keeps one shared Context and resolves drawables named from a model and page index, so (2, 3)
 * looks up cp_2_3.
 */
package com.vallavex.xiangyin.constant;

import android.content.Context;

import com.vallavex.xiangyin.utils.ResourceUtil;

public class ContextHolder {
    public static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
    public static int getCpDrawableId(int modelIndex,int pageIndex){
      return   ResourceUtil.getResourceId(context,"drawable","cp_" + modelIndex + "_" + pageIndex);
    }
}
