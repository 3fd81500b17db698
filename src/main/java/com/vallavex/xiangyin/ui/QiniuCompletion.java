/*
 * Completion handler for one picture upload to Qiniu from WaddingFanyeActivity. On success, the
 * picture's UploadPictureTab gets destination "1" in the local database, the activity's
 * uploadIndex goes up, and progress is shown as uploaded count over total. When the count reaches
 * the size of uploadTabs, mainHandler gets the requestCode message. Failures dismiss loading and
 * show a network toast.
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

class QiniuCompletion
    implements UpCompletionHandler
{

    final WaddingFanyeActivity activity;

    final UploadPictureTab tab;

    public void complete(String s, ResponseInfo responseinfo, JSONObject jsonobject)
    {
        try
        {
            // Only a non-empty key with both response and body present counts as a finished
            // upload; anything else (a failed upload has no answer) closes the loading dialog and
            // tells the user.
            if(s != null && !s.equals("") && responseinfo != null && jsonobject != null)
            {
                Log.e("qiniu", s);
                Log.e("qiniu", responseinfo.toString());
                Log.e("qiniu", jsonobject.toString());
                String errorMsg = DensityUtil.parseError(responseinfo.toString());
                // Only the text "null" from parseError counts as success; any other text takes the
                // failure branch.
                if(errorMsg.equals("null"))
                {
                    String destination = "1";
                    tab.setDestination(destination);
                    activity.dbUtils4.update(tab);
                    activity.uploadIndex = 1 + activity.uploadIndex;
                    // The dialog is dismissed and shown again to update its message: uploadIndex 3
                    // with 5 tabs shows 3/5.
                    activity.dismissLoading();
                    activity.showLoadingWithMessage((new StringBuilder("已上传")).append(activity.uploadIndex).append("/").append(activity.uploadTabs.size()).append("...").toString(), activity);
                    // Because of ==, the message is sent once, when the last upload's completion
                    // brings the count up to the total.
                    if(activity.uploadIndex == activity.uploadTabs.size())
                        activity.mainHandler.sendEmptyMessage(WaddingFanyeActivity.requestCode);
                } else
                {
                    activity.dismissLoading();
                    Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
                }
            } else
            {
                activity.dismissLoading();
                Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
            }
        }
        catch(NullPointerException ex)
        {
        	activity.dismissLoading();
        	Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
        }catch (DbException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
		}
    }

    QiniuCompletion(WaddingFanyeActivity waddingfanyeactivity, UploadPictureTab uploadpicturetab) {
        activity = waddingfanyeactivity;
        tab = uploadpicturetab;
    }
}
