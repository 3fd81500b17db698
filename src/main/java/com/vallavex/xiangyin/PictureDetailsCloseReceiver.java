/*
 * Closes a PictureDetailsActivity when a broadcast arrives. It first unregisters itself from that
 * activity so the registration does not outlive the screen it finishes.
 */
package com.vallavex.xiangyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PictureDetailsCloseReceiver extends BroadcastReceiver {

    final PictureDetailsActivity activity;

    PictureDetailsCloseReceiver(PictureDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.unregisterReceiver(this);
        this.activity.finish();
    }
}
