/*
 * Handles the HTTP reply for one page of the product list in PictureListActivity. On failure it
 * stops the refresh spinner, steps page back and shows the server error view. On success it hides
 * that view and parses the JSON; if status is non-zero, it appends data.content to dataList. Page
 * 1 replaces dataList and rebinds the list adapter, while later pages only hand the grown list to
 * the existing adapter.
 */
package com.vallavex.xiangyin;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.ProductListAdapter;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PictureListLoadCallback extends RequestCallBack<Object> {

    final PictureListActivity activity;

    PictureListLoadCallback(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        this.activity.refreshLayout.setRefreshing(false);
        // Undoing the increment made before the request lets the next load-more ask for the same
        // page again; page 1 is never decremented.
        if (this.activity.page > 1) this.activity.page--;
        activity.findView(ResourceUtil.getResourceId(activity, "id", "timepack_server_exception_lin")).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
        this.activity.refreshLayout.setRefreshing(false);
        activity.findView(ResourceUtil.getResourceId(activity, "id", "timepack_server_exception_lin")).setVisibility(View.GONE);
        Map<String, Object> map = JsonUtil.jsonToMap((String) objectResponseInfo.result);
        if (map != null) {
            // status must be a Double in the parsed map. A status of 0 shows the server's msg as a
            // toast and leaves the list untouched.
            int status = (int) ((double) (Double) map.get("status"));
            if (status == 0) {
                Toast.makeText(activity, map.get("msg") + "", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, Object> data = (Map<String, Object>) map.get("data");
                if (data != null) {
                    List<Map<String, Object>> array = (List<Map<String, Object>>) data.get("content");
                    if (array != null) {
                        // hasMore becomes true when the page is empty or its size is not a
                        // multiple of PAGE_SIZE, and PictureListLoadMoreTask stops paging once it
                        // is true. For example, with a PAGE_SIZE of 10, 7 items set it and 10 do
                        // not.
                        if (array.size() == 0 || array.size() % PictureListActivity.PAGE_SIZE != 0) {
                            this.activity.hasMore = true;
                        }
                        // A first page starts a fresh list, so a pull-to-refresh drops the rows
                        // from before.
                        if (this.activity.page == 1) {
                            this.activity.dataList = new ArrayList<Map<String, Object>>();
                        }
                        JsonUtil.addList(this.activity.dataList, array);
                        if (this.activity.adapter == null) {
                            this.activity.adapter = new ProductListAdapter(this.activity, this.activity.dataList);
                        }
                        if (this.activity.page > 1) {
                            this.activity.adapter.setItems(this.activity.dataList);
                        } else {
                            // Only the first page rebinds the adapter to the ListView and
                            // invalidates it; later pages rely on setItems alone.
                            this.activity.listView.setAdapter(this.activity.adapter);
                            this.activity.adapter.setItems(this.activity.dataList);
                            this.activity.adapter.notifyDataSetInvalidated();
                            if (this.activity.dataList.size() == 0) {
                            }
                        }
                    }
                }
            }
        }
    }
}
