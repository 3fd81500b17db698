package com.vallavex.xiangyin.ui;

import android.util.Log;
import android.widget.Toast;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Completion handler for one picture's Qiniu upload; counts finished uploads on the activity.
 */
class PictureUploadCompletion implements UpCompletionHandler {
  final HardFanyeActivity activity;
  final UploadPictureTab tab;

  PictureUploadCompletion(HardFanyeActivity activity, UploadPictureTab tab) {
    this.activity = activity;
    this.tab = tab;
  }

  public void complete(String key, ResponseInfo info, JSONObject response) {
    Log.e("qiniu", key);
    Log.e("qiniu", info.toString());
    Log.e("qiniu", String.valueOf(response));
    // Only an error text of "null" counts as success. A failed upload is not counted, so the final
    // message never fires; the loading dialog closes and the user is told.
    if (DensityUtil.getError(info.toString()).equals("null")) {
      // mark the picture as uploaded and notify once every picture is done
      try {
        tab.setDestination("1");
        activity.dbUtils.update(tab);
        activity.uploadIndex++;
        // Equality, not >=, so the message fires once, on the last upload: with 3 tabs, on the
        // third success.
        if (activity.uploadIndex == activity.uploadTabs.size()) {
          activity.handler.sendEmptyMessage(HardFanyeActivity.requestCode);
        }
      } catch (DbException e) {
        e.printStackTrace();
      }
    } else {
      activity.dismissLoading();
      Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
    }
  }
}
