package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the activity on any broadcast; it unregisters itself first, so it acts at most once.
 */
class ActivityCloseReceiver extends BroadcastReceiver {

    final WaddingFanyeActivity activity;

    public void onReceive(Context context, Intent intent)
    {
        activity.unregisterReceiver(this);
        activity.finish();
    }

    ActivityCloseReceiver(WaddingFanyeActivity waddingfanyeactivity) {
        super();
        activity = waddingfanyeactivity;
    }
}
