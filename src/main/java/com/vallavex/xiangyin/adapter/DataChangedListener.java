/*
 * Callback the cart adapter and its row listeners fire after an entry's selection or contents
 * change.
 */
package com.vallavex.xiangyin.adapter;

public interface DataChangedListener {
    public void onDataChanged();
}
