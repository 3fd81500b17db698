/*
 * Loads one page of addresses into AddressListActivity. The reply's data.content list is appended
 * to the activity's addressList. The adapter is created once and refreshed with each page.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.adapter.AddressListAdapter;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AddressListCallback extends RequestCallBack<Object> {

	final AddressListActivity activity;

    /**
     * Steps back so the next load-more asks for the failed page again. Page 1 is never
     * decremented, so pageIndex stays at least 1.
     */
    public void onFailure(HttpException httpexception, String s)
    {
        if(activity.pageIndex > 1)
            activity.pageIndex--;
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onSuccess(ResponseInfo<Object> responseinfo)
    {
        LogUtils.i((new StringBuilder("返回其他邀请-->")).append(responseinfo.result).toString());
        Map<String, Object> addressMap = JsonUtil.jsonToMap((String)responseinfo.result);
        if(addressMap != null)
        {
            Map map = (Map)addressMap.get("data");
            if((List)map.get("content") != null)
            {
                List list = (List)map.get("content");
                // A page whose size is not a multiple of PAGE_SIZE is the last; loading=true stops
                // further paging. With a page size of 10, 7 or 0 items set it, while 10 does not.
                if(list.size() == 0 || list.size() % AddressListActivity.PAGE_SIZE != 0)
                    activity.loading = true;
                // Page 1 is a fresh load, so earlier pages are dropped; later pages append to the
                // existing list.
                if(activity.pageIndex == 1)
                    activity.addressList = new ArrayList();
                JsonUtil.addList(activity.addressList, list);
                if(activity.adapter == null)
                    activity.adapter = new AddressListAdapter(activity, activity.addressList);
                if(activity.pageIndex > 1)
                {
                    activity.adapter.updateItems(activity.addressList);
                } else
                {
                    // On the first page the adapter is attached and invalidated, so the list
                    // redraws from the new data.
                    activity.listView.setAdapter(activity.adapter);
                    activity.adapter.updateItems(activity.addressList);
                    activity.adapter.notifyDataSetInvalidated();
                    if(activity.addressList.size() == 0);
                }
            }
        }
    }

	AddressListCallback(AddressListActivity addressListActivity) {
		this.activity=addressListActivity;
	}
}
