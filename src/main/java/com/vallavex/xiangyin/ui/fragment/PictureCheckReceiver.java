/*
 * Brings the checked flag of every picture in SelectNativePictureFragment's folders into line with
 * the selection held by SelectPictureTimeLineActivity.instance. It then hands the folders back to
 * the adapter if one exists. Nothing happens before folders are built.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.PictureGroup;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

class PictureCheckReceiver extends BroadcastReceiver {
    final SelectNativePictureFragment fragment;

    PictureCheckReceiver(SelectNativePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.fragment.folders == null) {
            return;
        }
        // A null or empty selectedPictures list unchecks everything. Otherwise membership is
        // decided by selectedMap, keyed by each picture's uri string, so the two collections must
        // describe the same selection.
        if (SelectPictureTimeLineActivity.instance.selectedPictures != null && SelectPictureTimeLineActivity.instance.selectedPictures.size() > 0) {
            for(int i = 0; i < this.fragment.folders.size(); ++i) {
                for(int j = 0; j < this.fragment.folders.get(i).getPictures().size(); ++j) {
                    // A picture is checked only if selectedMap has a non-null entry for its uri
                    // string; all others are unchecked, clearing stale ticks.
                    if (SelectPictureTimeLineActivity.instance.selectedMap.get(this.fragment.folders.get(i).getPictures().get(j).getUriString()) != null) {
                        this.fragment.folders.get(i).getPictures().get(j).setIsChecked(true);
                    } else {
                        this.fragment.folders.get(i).getPictures().get(j).setIsChecked(false);
                    }
                }
            }

            if (this.fragment.adapter != null) {
                this.fragment.adapter.setItems(this.fragment.folders);
            }
        } else {
            for(int i = 0; i < this.fragment.folders.size(); ++i) {
                for(int j = 0; j < this.fragment.folders.get(i).getPictures().size(); ++j) {
                    this.fragment.folders.get(i).getPictures().get(j).setIsChecked(false);
                }
            }

            if (this.fragment.adapter != null) {
                this.fragment.adapter.setItems(this.fragment.folders);
            }
        }

    }
}
