/*
 * Callback that receives a mode item right after its enabled flag flips.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.been.IntRange;

public interface ModelSelectListener {
    void onModelChanged(IntRange model);
}
