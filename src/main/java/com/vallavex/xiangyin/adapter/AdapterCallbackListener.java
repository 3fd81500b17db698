/*
 * Adapts an ItemClickListener so that choosing any item, whatever its index, calls deleteAddress
 * on the wrapped listener's owner with that listener's map.
 */
package com.vallavex.xiangyin.adapter;

import com.vallavex.xiangyin.widget.ItemClickListener;

class AdapterCallbackListener implements ItemClickListener {
    final SheetConfirmClickListener listener;

    AdapterCallbackListener(SheetConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(int index) {
        listener.owner.deleteAddress(listener.map);
    }
}
