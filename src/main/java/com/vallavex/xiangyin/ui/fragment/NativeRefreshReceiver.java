/*
 * Broadcast receiver that reloads SelectNativePictureFragment's local pictures on every broadcast
 * it receives, ignoring the intent's action and extras.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NativeRefreshReceiver extends BroadcastReceiver {
    final SelectNativePictureFragment fragment;

    NativeRefreshReceiver(SelectNativePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.loadNativePictures();
    }
}
