/*
 * Unchecks every picture in SelectNativePictureFragment's folders whose uri string equals that of
 * SelectPictureTimeLineActivity.currentPictureBean, refreshing the adapter after each match. It
 * does nothing if folders is not built yet or no current picture is set.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.PictureGroup;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

class PictureUncheckReceiver extends BroadcastReceiver {
    final SelectNativePictureFragment fragment;

    PictureUncheckReceiver(SelectNativePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.fragment.folders == null) {
            return;
        }
        if (SelectPictureTimeLineActivity.currentPictureBean != null) {
            for(int i = 0; i < this.fragment.folders.size(); ++i) {
                for(int j = 0; j < this.fragment.folders.get(i).getPictures().size(); ++j) {
                    // Matches by uri string and keeps scanning after a hit, so every entry with
                    // that uri is unchecked, not only the first.
                    if (SelectPictureTimeLineActivity.currentPictureBean.getUriString().equals(this.fragment.folders.get(i).getPictures().get(j).getUriString())) {
                        this.fragment.folders.get(i).getPictures().get(j).setIsChecked(false);
                        this.fragment.adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }
}
