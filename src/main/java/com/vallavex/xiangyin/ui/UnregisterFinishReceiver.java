/*
 * On any broadcast, unregisters itself from the activity and then finishes it, so it acts at most
 * once.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnregisterFinishReceiver extends BroadcastReceiver {
    final TimePackSettingActivity activity;

    UnregisterFinishReceiver(TimePackSettingActivity timePackSettingActivity) {
        this.activity = timePackSettingActivity;
    }

    public void onReceive(Context context, Intent intent) {
        this.activity.unregisterReceiver(this);
        this.activity.finish();
    }
}
