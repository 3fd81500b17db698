/*
 * Receives the result of one Qiniu upload for a local picture. On success it marks that picture's
 * UploadPictureTab row, found by the origin given at construction and the activity's user, as
 * uploaded. A failure only shows a network toast, so the row stays at destination "0" and
 * SaveLocalPictureTask retries the upload the next time the picture is processed.
 */
package com.vallavex.xiangyin.ui;

import android.util.Log;
import android.widget.Toast;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler {

	final SelectPictureTimeLineActivity activity;
	final String origin;

	UploadCompletionHandler(SelectPictureTimeLineActivity activity, String origin) {
		this.activity = activity;
		this.origin = origin;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		try {
			// Nothing is recorded unless the key is non-empty and both info and response are
			// present; a failed upload (no answer, or an error) stays pending and the user is told.
			if (key != null && !key.equals("") && info != null && response != null) {
				Log.e("qiniu", key);
				Log.e("qiniu", info.toString());
				Log.e("qiniu", response.toString());

				// Success means the field text equals the string "null". If getResponseField
				// returns null instead, the NullPointerException is caught below and nothing is
				// updated.
				if (DensityUtil.getResponseField(info.toString()).equals("null")) {// 表示上传成功
					UploadPictureTab tab = activity.dbUtils.findFirst(Selector
							.from(UploadPictureTab.class).where("origin", "=", origin)
							.and("userid", "=", activity.userId));
					// A missing row is skipped without notice.
					if (tab != null) {
						tab.setDestination("1");// 0表示本地未上传，1表示已上传
						activity.dbUtils.update(tab);
					}
				} else {
					Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
			}
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
