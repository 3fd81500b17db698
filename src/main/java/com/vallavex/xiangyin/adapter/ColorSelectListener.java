/*
 * Callback that receives a color item right after its visible flag flips.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.been.ItemStatus;

public interface ColorSelectListener {
    void onColorChanged(ItemStatus color);
}
