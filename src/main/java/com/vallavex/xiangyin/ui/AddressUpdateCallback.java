/*
 * Handles the reply to an address update from AddressEditActivity. The JSON is parsed into
 * XiangyinBaseBean; when status is 1, a toast is shown and the edit screen closes. Any other
 * status, or a network failure, leaves the screen open with no message.
 */
package com.vallavex.xiangyin.ui;

import android.widget.Toast;

import com.vallavex.xiangyin.been.XiangyinBaseBean;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

class AddressUpdateCallback extends RequestCallBack<Object> {

	final AddressEditActivity activity;

    public void onFailure(HttpException httpexception, String s)
    {
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onSuccess(ResponseInfo<Object> responseinfo)
    {
        LogUtils.i((new StringBuilder("返回其他邀请-->")).append(responseinfo.result).toString());
        XiangyinBaseBean baseBean = JsonUtil.jsonToBean((String)responseinfo.result, XiangyinBaseBean.class);
        if(baseBean.status == 1)
        {
            Toast.makeText(activity, "更新成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    AddressUpdateCallback(AddressEditActivity addressEditActivity) {
    	this.activity = addressEditActivity;
	}
	
}
