/*
 * Finishes WaddingFanyeActivity when this receiver gets a broadcast.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WaddingFanyeReceiver extends BroadcastReceiver {

    final WaddingFanyeActivity activity;

    public void onReceive(Context context, Intent intent)
    {
        // Unregistering first keeps later broadcasts from reaching a finishing activity.
        // unregisterReceiver throws if called twice.
        activity.unregisterReceiver(this);
        activity.finish();
    }

    WaddingFanyeReceiver(WaddingFanyeActivity waddingfanyeactivity) {
        super();
        activity = waddingfanyeactivity;
    }
}
