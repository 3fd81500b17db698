/*
 * Finishes HardFanyeNetActivity when any broadcast arrives, and unregisters itself first so it
 * gets no further deliveries; the Intent's contents are not read.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetFinishReceiver extends BroadcastReceiver {
  final HardFanyeNetActivity activity;

  NetFinishReceiver(HardFanyeNetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.unregisterReceiver(this);
    activity.finish();
  }

}
