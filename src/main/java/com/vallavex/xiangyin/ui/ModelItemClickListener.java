/*
 * Applies a tapped layout choice only when its row count equals the activity's current photo
 * count. If rows exceed the count, for example 3 rows with 2 photos, a toast asks for more photos.
 * If rows are fewer, a toast asks to remove some.
 */
package com.vallavex.xiangyin.ui;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.been.PageSlot;

class ModelItemClickListener implements View.OnClickListener
{
	final JigsawModelAdapter adapter;
	final PageSlot model;

	ModelItemClickListener(JigsawModelAdapter adapter, PageSlot model)
	{
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View v)
	{
		if (model.getRows() > JigsawModelActivity.photoCount)
		{
			Toast.makeText(adapter.activity, "当前照片不足，请添加照片以适应版式", Toast.LENGTH_SHORT).show();
		} else if (model.getRows() < JigsawModelActivity.photoCount)
		{
			Toast.makeText(adapter.activity, "请删除当前页部分照片以适应版式", Toast.LENGTH_SHORT).show();
		} else
		{
			// Offsets are reset and every choice is deselected before this one is marked, so only
			// one stays selected. The layout is then rebuilt from photoCount and this choice's
			// columns.
			adapter.activity.resetLayoutOffsets(adapter.activity.layouts);
			adapter.activity.clearTemplateSelection(adapter.models);
			model.setSelected(true);
			adapter.notifyDataSetChanged();// 更新选中状态
			adapter.activity.applyStyle(JigsawModelActivity.photoCount, model.getColumns());
			adapter.activity.refreshModelLayout();
			adapter.activity.updateLayoutSize();
		}
	}

}
