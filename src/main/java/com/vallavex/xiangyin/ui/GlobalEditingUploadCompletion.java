/*
 * Completion callback for one upload of a single UploadPictureTab. When the answer is complete and
 * error-free, it marks the row's destination "1", saves it, raises the activity's shared
 * uploadIndex and refreshes the progress text. When that count reaches uploadTabs.size(), it sends
 * requestCode to the activity's handler. Any other outcome closes the loading dialog and shows the
 * network toast.
 */
package com.vallavex.xiangyin.ui;

import android.util.Log;
import android.widget.Toast;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class GlobalEditingUploadCompletion implements UpCompletionHandler {
	
	private final GlobalEditingActivity activity;
	private final UploadPictureTab tab;

	GlobalEditingUploadCompletion(GlobalEditingActivity activity, UploadPictureTab tab) {
		this.activity = activity;
		this.tab = tab;
	}
	
	@Override
	public void complete(String src, ResponseInfo info, JSONObject obj) {
		try {
			// An incomplete callback (a failed upload has no answer) leaves the row at "0" and does
			// not advance uploadIndex, so the completion signal is never sent for that run; the
			// loading dialog closes and the user is told.
			if(src==null || src.equals("") || info==null || obj==null ){
				activity.dismissLoading();
				Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Log.e("qiniu", src);
			Log.e("qiniu", info.toString());
			Log.e("qiniu", obj.toString());
			
			// Only the literal string "null" from extractErrorCode counts as success. Any other
			// code aborts before the row is marked.
			String code = DensityUtil.extractErrorCode(info.toString());
			if(!code.equals("null")){
				activity.dismissLoading();
				Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
				return;
			}
			tab.setDestination("1");
			activity.db.update(tab);
			// Example: with 3 pending tabs, the third success sets uploadIndex to 3, the progress
			// reads 3/3, and the completion message goes out.
			activity.uploadIndex = activity.uploadIndex+1;
			// The dialog is dismissed and shown again so that its message changes.
			activity.dismissLoading();
			activity.showLoadingWithMessage("已上传"+activity.uploadIndex+"/"+activity.uploadTabs.size()+"...", activity);
			if(activity.uploadIndex == activity.uploadTabs.size()){
				activity.handler.sendEmptyMessage(activity.requestCode);
        	}
		} catch (NullPointerException e) {
			activity.dismissLoading();
			Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
