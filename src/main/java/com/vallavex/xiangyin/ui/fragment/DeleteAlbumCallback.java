/*
 * Completes deletion of one album once the server answers; the loading indicator is dismissed on
 * success and failure alike. A status of 1 removes the album from the local database through
 * dbUtils5 and from the fragment's shelfItems, then refreshes the adapter. The server's msg text
 * is toasted for both success and rejection, while an HTTP failure shows nothing.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.widget.Toast;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class DeleteAlbumCallback extends RequestCallBack<Object> {
    final BookShelfFragment fragment;
    final AllGalleryTab tab;

    DeleteAlbumCallback(BookShelfFragment fragment, AllGalleryTab tab) {
        this.fragment = fragment;
        this.tab = tab;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        this.fragment.dismissLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        this.fragment.dismissLoading();
        LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
        Map<String, Object> result = JsonUtil.jsonToMap((String) objectResponseInfo.result);
        if (result != null) {
            // status arrives as a Double and is narrowed to int before it is compared with 1.
            int status = (int) ((Double) result.get("status")).doubleValue();
            if (status == 1) {
                try {
                    this.fragment.dbUtils5.delete(this.tab);
                } catch (DbException nve) {
                    nve.printStackTrace();
                }

                this.fragment.shelfItems.remove(this.tab);
                this.fragment.adapter.updateData(this.fragment.shelfItems);
                Toast.makeText(this.fragment.getActivity(), result.get("msg").toString(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.fragment.getActivity(), result.get("msg").toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
