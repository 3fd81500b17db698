/*
 * Callback that is told which item position was chosen.
 */
package com.vallavex.xiangyin.widget;

public interface ItemClickListener {
    void onItemSelected(int which);
}
