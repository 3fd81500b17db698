/*
 * Reacts to a broadcast by copying the activity's selection into the fragment's pictures. When the
 * activity instance has a non-empty selectedPictures list, each picture is checked exactly when
 * selectedMap holds a non-null value for its URI string; otherwise every picture is unchecked.
 * Either way, the adapter is then given the same list again.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

class SyncCheckReceiver extends BroadcastReceiver {
    final SelectNetworkPictureFragment fragment;

    SyncCheckReceiver(SelectNetworkPictureFragment selectNetworkPictureFragment) {
        fragment = selectNetworkPictureFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SelectPictureTimeLineActivity.instance.selectedPictures != null && SelectPictureTimeLineActivity.instance.selectedPictures.size() > 0) {
            for (int k = 0; k < fragment.pictures.size(); k++) {
                for (int l = 0; l < fragment.pictures.get(k).getPictures().size(); l++) {
                    // The lookup is by URI string only, so two pictures with the same URI share
                    // one checked state.
                    if (SelectPictureTimeLineActivity.instance.selectedMap.get(fragment.pictures.get(k).getPictures().get(l).getUriString()) != null) {
                        fragment.pictures.get(k).getPictures().get(l).setIsChecked(true);
                    } else {
                        fragment.pictures.get(k).getPictures().get(l).setIsChecked(false);
                    }
                }
            }
            fragment.adapter.setItems(fragment.pictures);
        } else {
            for (int k = 0; k < fragment.pictures.size(); k++) {
                for (int l = 0; l < fragment.pictures.get(k).getPictures().size(); l++) {
                    fragment.pictures.get(k).getPictures().get(l).setIsChecked(false);
                }
            }
            fragment.adapter.setItems(fragment.pictures);
        }
    }
}
