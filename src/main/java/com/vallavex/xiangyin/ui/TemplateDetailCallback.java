/*
 * Handles the reply to a detail request made for one templateId. The body is parsed as JSON, and
 * its data member is turned back into a JSON string and handed to saveTemplateLayout under that
 * id. Failures are ignored. A reply that does not parse to a map saves nothing.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

/**
 * 请求之后保存模版图片布局数据
 */
class TemplateDetailCallback extends RequestCallBack<Object>
{
	final LoadAllTemplateActivity activity;
	/**
	 * The id the request was made for. The reply itself is not read for an id.
	 */
	final long templateId;

	TemplateDetailCallback(LoadAllTemplateActivity activity, long templateId)
	{
		this.activity = activity;
		this.templateId = templateId;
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

		// 解析模板布局
		Map<String, Object> map = JsonUtil.jsonToMap((String) arg0.result);
		if (map != null)
		{
			String layout = JsonUtil.objectToJson(map.get("data"));
			if (layout != null)
			{
				activity.saveTemplateLayout(templateId, layout);
			}
		}

	}
}
