/*
 * Parses one shopping cart page response into JsondataAddShopingCart items and writes them into
 * the fragment's shared state: cartItems, page, noMoreData, adapter, and the visibility of the
 * empty image and bottom bar. ShopingCartFragment.loadCartPage makes one callback per request.
 * Each response is therefore handled against whatever page value the fragment holds when it
 * arrives.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.ShoppingCartAdapter;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles one cart page. Page 1 replaces the list, later pages append. Failures stop the spinner
 * and show the error.
 */
class CartPageCallback extends RequestCallBack<Object> {

    final ShopingCartFragment fragment;

    CartPageCallback(ShopingCartFragment shopingCartFragment) {
        this.fragment = shopingCartFragment;
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        fragment.refreshLayout.setRefreshing(false);
        // A failed later page rolls page back, so the next load-more asks for the same page again;
        // page 1 stays 1.
        if (fragment.page > 1) fragment.page--;
        // The fragment may be detached by the time the response arrives, and then there is no
        // context for the toast.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), arg1, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<Object> response) {
        LogUtils.i("返回其他邀请-->" + response.result);
        fragment.refreshLayout.setRefreshing(false);
        // A response that is not a JSON object, or that has no data, ends here with the spinner
        // stopped and the list untouched.
        Map<String, Object> map = JsonUtil.jsonToMap((String) response.result);
        if (map == null) {
            return;
        }
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        if (data == null) {
            return;
        }
        List<Object> content = (List<Object>) data.get("content");
        // A missing content array shows the empty image but keeps the old list and bottom bar as
        // they were.
        if (content == null) {
            fragment.emptyImage.setVisibility(View.VISIBLE);
            return;
        }
        // content is turned back into JSON text, then parsed as an array of cart items.
        List<JsondataAddShopingCart> subItems = JsonUtil.stringToArray(
                JsonUtil.objectToJson(data.get("content")),
                JsondataAddShopingCart[].class);
        // With pageSize 10, a page of 7 or 0 items marks the end. A page of 10 leaves the flag
        // as it was.
        if (subItems.size() == 0 || subItems.size() % ShopingCartFragment.pageSize != 0) {
            fragment.noMoreData = true;
        }
        // Page 1 starts a new list object, so the adapter gets it through refreshData rather than
        // keeping the list it was built with.
        if (fragment.page == 1) {
            fragment.cartItems = new ArrayList<>();
        }
        fragment.cartItems.addAll(subItems);
        if (fragment.adapter == null) {
            fragment.adapter = new ShoppingCartAdapter(fragment.getActivity(), fragment.cartItems, fragment.localItems);
        }
        // Later pages only push the grown list to the adapter; the empty image and bottom bar keep
        // the state page 1 gave them.
        if (fragment.page > 1) {
            fragment.adapter.refreshData(fragment.cartItems, fragment.localItems);
            return;
        }
        fragment.listView.setAdapter(fragment.adapter);
        fragment.adapter.refreshData(fragment.cartItems, fragment.localItems);
        fragment.adapter.notifyDataSetInvalidated();
        // On page 1 the views follow the item count: 3 items hide the empty image and show the
        // bar, while 0 items do the reverse.
        if (fragment.cartItems.size() != 0) {
            fragment.emptyImage.setVisibility(View.GONE);
            fragment.bottomBar.setVisibility(View.VISIBLE);
            return;
        }
        fragment.emptyImage.setVisibility(View.VISIBLE);
        fragment.bottomBar.setVisibility(View.GONE);
    }
}
