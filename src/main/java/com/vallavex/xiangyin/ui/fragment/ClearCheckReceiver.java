/*
 * Reacts to a broadcast by unchecking every picture in the fragment's groups whose URI string
 * equals that of the activity's static current picture, and refreshes the adapter after each
 * match. Nothing changes when no current picture is set. The fragment's pictures list and adapter
 * are read directly, so both must exist before a broadcast arrives.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

class ClearCheckReceiver extends BroadcastReceiver {
    final SelectNetworkPictureFragment fragment;

    ClearCheckReceiver(SelectNetworkPictureFragment selectNetworkPictureFragment) {
        fragment = selectNetworkPictureFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SelectPictureTimeLineActivity.currentPictureBean != null) {
            for (int i = 0; i < fragment.pictures.size(); i++) {
                for (int j = 0; j < fragment.pictures.get(i).getPictures().size(); j++) {
                    if (SelectPictureTimeLineActivity.currentPictureBean.getUriString().equals(fragment.pictures.get(i).getPictures().get(j).getUriString())) {
                        fragment.pictures.get(i).getPictures().get(j).setIsChecked(false);
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
