/*
 * Loads the template-list reply into the activity. Success and failure both stop the refresh
 * indicator. A parsed data array replaces the templates, is passed to the adapter and, when
 * non-empty, saved. A reply without a parsable map or array leaves the old list in place.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.Map;

class TemplateListCallback extends RequestCallBack<Object>
{
	final LoadAllTemplateActivity activity;

	TemplateListCallback(LoadAllTemplateActivity activity)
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
		LogUtils.e(arg1, arg0);
		activity.refreshLayout.setRefreshing(false);
	}

	@Override
	public void onSuccess(ResponseInfo<Object> arg0)
	{
		LogUtils.i("返回其他邀请-->" + arg0.result);
		activity.refreshLayout.setRefreshing(false);
		Map<String, Object> map = JsonUtil.jsonToMap((String) arg0.result);
		if (map != null)
		{
			List<TemplateTab> response = JsonUtil.stringToArray(
				JsonUtil.objectToJson(map.get("data")), TemplateTab[].class);
			if (response != null)
			{
				// The list is cleared and refilled in place, so activity.templates stays the same
				// object that the adapter is given. An empty array empties the list but skips
				// saveTemplates.
				activity.templates.clear();
				activity.templates.addAll(response);
				activity.templateAdapter.setTemplates(activity.templates);
				if (activity.templates.size() != 0) {
					activity.saveTemplates(activity.templates);
				}
			}
		}
	}
}
