/*
 * Finishes HardFanyeActivity when any broadcast arrives, and unregisters itself first so it gets
 * no further deliveries; the Intent's contents are not read.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HardFinishReceiver extends BroadcastReceiver {
  final HardFanyeActivity activity;

  HardFinishReceiver(HardFanyeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    activity.unregisterReceiver(this);
    activity.finish();
  }

}
