// Stand-in for the JPush SDK's wake-up result receiver (cn.jpush.android.service.WakedResultReceiver).
// JPush's service cannot be reached here, so it is never woken and onReceive does nothing.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class WakedResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
