/*
 * Handles the HTTP reply to the logistics screen's address query, and ignores failures. The body
 * is parsed as JSON. A status of 1 with no data object hides the address view and shows the
 * no-address view. Any other status shows the server's msg text in a toast.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class LogisticsCallback extends RequestCallBack<Object>
{
	final LogisticsActivity activity;

	LogisticsCallback(LogisticsActivity activity)
	{
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onStart()
	{
		super.onStart();

	}

	@Override
	public void onFailure(HttpException arg0, String arg1)
	{
	}

	@Override
	public void onSuccess(ResponseInfo<Object> arg0)
	{
		LogUtils.i("返回其他邀请-->" + arg0.result);

		Map<String, Object> map = JsonUtil.jsonToMap((String) arg0.result);
		// The cast expects the parsed status as a Double, so 1.0 becomes 1. A missing status
		// throws when it is unboxed.
		int status = (int) ((double) map.get("status"));
		if (status == 1)
		{
			Map<String, Object> data = (Map<String, Object>) map.get("data");
			// When data is present, both views are left as they are.
			if (data == null)
			{
				activity.findView(ResourceUtil.getIdentifier(activity, "id", "goto_address_rel")).setVisibility(View.GONE);
				activity.findView(ResourceUtil.getIdentifier(activity, "id", "no_address_rel")).setVisibility(View.VISIBLE);
			}
		} else
		{
			Toast.makeText(activity, "" + map.get("msg"), Toast.LENGTH_SHORT).show();
		}
	}

}
