/*
 * Gets an upload token before a picture is sent to Qiniu. When status is 1, the token is read from
 * data.token and stored in the activity's status field. The token and the same UploadPictureTab
 * are then passed to uploadToQiniu. Any other status shows the server's msg; a network failure
 * dismisses loading and shows a toast.
 */
package com.vallavex.xiangyin.ui;

import android.widget.Toast;

import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class WaddingFanyeTokenCallback extends RequestCallBack<Object> {

    final WaddingFanyeActivity activity;

    final UploadPictureTab tab;

    public void onFailure(HttpException httpexception, String s)
    {
        activity.dismissLoading();
        Toast.makeText(activity, "您的网络不给力呀,稍后操作~", Toast.LENGTH_SHORT).show();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onSuccess(ResponseInfo<Object> responseinfo)
    {
        LogUtils.i((new StringBuilder("返回其他邀请-->")).append(responseinfo.result).toString());
        Map<String, Object> uploadMap = JsonUtil.jsonToMap((String)responseinfo.result);
        // The parsed map holds status as a Double, so 1.0 is truncated to 1 before the comparison.
        if((int)((Double)uploadMap.get("status")).doubleValue() == 1)
        {
            @SuppressWarnings("unchecked")
    		Map<String, Object> map = (Map<String, Object>)uploadMap.get("data");
            String token = (String)map.get("token");
            activity.status = token;
            activity.uploadToQiniu(tab, token);
            return;
        } else
        {
            // String.valueOf gives the text "null" when msg is absent, where a String cast would
            // not fail but would pass null to the toast.
            Toast.makeText(activity, String.valueOf(uploadMap.get("msg")), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    WaddingFanyeTokenCallback(WaddingFanyeActivity waddingfanyeactivity, UploadPictureTab uploadpicturetab) {
        super();
        activity = waddingfanyeactivity;
        tab = uploadpicturetab;
    }
}
