/*
 * Relays the adapter's data-set notifications to FlipView: a change goes to onDataSetChanged and
 * an invalidation goes to onDataSetInvalidated.
 */
package com.vallavex.xiangyin.flipview;

import android.database.DataSetObserver;

class FlipDataObserver extends DataSetObserver {

    final FlipView flipView;

    FlipDataObserver(FlipView flipView) {
        this.flipView = flipView;
    }

    @Override
    public void onChanged() {
        flipView.onDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        flipView.onDataSetInvalidated();
    }
}
