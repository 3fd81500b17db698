/*
 * Receives the reply to a delete request for one item map of AddressListAdapter. On success the
 * result is cast to String and parsed as XiangyinBaseBean. Status 1 shows a toast, removes that
 * map from adapter.items, syncs adapter.count and redraws, while any other status changes nothing.
 */
package com.vallavex.xiangyin.adapter;

import android.widget.Toast;

import com.vallavex.xiangyin.been.XiangyinBaseBean;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class InviteDeleteCallback extends RequestCallBack<Object> {
    final Map inviteItem;
    final AddressListAdapter adapter;
    InviteDeleteCallback(AddressListAdapter v,Map u){
        adapter = v;
        inviteItem = u;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }

    @Override
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        LogUtils.i("返回其他邀请-->"+objectResponseInfo.result);
        String result = (String) objectResponseInfo.result;
        XiangyinBaseBean baseBean = JsonUtil.jsonToBean(result, XiangyinBaseBean.class);
        if (baseBean.status==1){
            //删除成功
            Toast.makeText(adapter.context,"删除成功",Toast.LENGTH_SHORT).show();
            // Removal matches by equals, and count is then reset from the new size so that it
            // matches items.
            adapter.items.remove(inviteItem);
            adapter.count = adapter.items.size();
            adapter.notifyDataSetChanged();
        }
    }

}
