/*
 * On a tap, parses the chosen template's page-info JSON and saves it together with the activity's
 * product info. It then requests the layout for the first entry's template list id.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vallavex.xiangyin.been.TemplateInfo;
import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.utils.JsonUtil;

import java.util.List;

class TemplateItemClickListener implements AdapterView.OnItemClickListener
{
	final LoadAllTemplateActivity activity;

	TemplateItemClickListener(LoadAllTemplateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id, not the position, indexes templates.
		String infoArrayString = activity.templates.get((int) id).getTemplatePageinfoDataStr();
		List<TemplateInfo> infos = JsonUtil.stringToArray(infoArrayString, TemplateInfo[].class);
		if (infos != null)
		{
			activity.saveProductDetails(activity.productInfo, infos);
			activity.fetchTemplateLayout(infos.get(0).getTemplatelistid());
		}
	}
}
