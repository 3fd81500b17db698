/*
 * Receives one page of orders for OrderedFragment and feeds its list view. Paging state lives on
 * the fragment: the load-more runnable advances page and the reload runnable resets it. This
 * callback stops the refresh spinner, rolls page back on failure, and sets loading once a short
 * page arrives so further load-more calls stop. Page 1 replaces the order list and reattaches the
 * adapter; later pages append to it.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.OrderListAdapter;
import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderedListCallback extends RequestCallBack<Object> {
    final OrderedFragment fragment;

    OrderedListCallback(OrderedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        this.fragment.refreshLayout.setRefreshing(false);
        // Page 1 is never rolled back; e.g. a failed page 3 sets page to 2, so the next load-more
        // asks for 3 again.
        if (this.fragment.page > 1) this.fragment.page--;
        // The toast needs an attached activity; getActivity returns null once the fragment is
        // detached.
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
        this.fragment.refreshLayout.setRefreshing(false);
        Map<String, Object> result = JsonUtil.jsonToMap((String) objectResponseInfo.result);
        if (result != null) {
            Map<String, Object> map = (Map) result.get("data");
            if (map != null && ((List) map.get("content")) != null) {
                // content is serialised back to JSON and parsed again into typed JsondataSaveOrder
                // objects.
                List<JsondataSaveOrder> orders = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("content")), JsondataSaveOrder[].class);
                // A short page means there is nothing more to load
                if (orders.size() == 0 || orders.size() % OrderedFragment.pageSize != 0) {
                    this.fragment.loading = true;
                }

                if (this.fragment.page == 1) {
                    // A first page starts a fresh list, so a reload replaces old orders instead of
                    // adding to them.
                    this.fragment.orders = new ArrayList();
                }

                this.fragment.orders.addAll(orders);
                // The adapter is built once and reused; it may already exist from an earlier load.
                if (this.fragment.adapter == null) {
                    this.fragment.adapter = new OrderListAdapter(this.fragment.getActivity(), this.fragment.orders);
                }

                if (this.fragment.page > 1) {
                    this.fragment.adapter.updateOrders(this.fragment.orders);
                } else {
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                    this.fragment.adapter.updateOrders(this.fragment.orders);
                    this.fragment.adapter.notifyDataSetInvalidated();
                    if (this.fragment.orders.size() == 0) {
                        this.fragment.emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        this.fragment.emptyImage.setVisibility(View.GONE);
                    }
                }
            } else {
                // A missing data or content entry shows the empty image even when earlier orders
                // are listed.
                this.fragment.emptyImage.setVisibility(View.VISIBLE);
            }
        }

    }
}
