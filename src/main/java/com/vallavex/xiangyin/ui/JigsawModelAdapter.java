/*
 * List adapter for the jigsaw screen's layout choices, one image per PageSlot. setModels replaces
 * the list and caches its size, which getCount reports, so the grid stays empty until the first
 * call. Each row uses the slot's index as an image resource, with a square background when the
 * slot is selected. Taps go to a ModelItemClickListener bound to that slot.
 */
package com.vallavex.xiangyin.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallavex.xiangyin.been.PageSlot;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

public class JigsawModelAdapter extends BaseAdapter
{
	final JigsawModelActivity activity;

	protected LayoutInflater inflater;
	List<PageSlot> models;
	/**
	 * Size cached by setModels. It stays 0 until the first call, and a null list throws at
	 * models.size() before anything is notified.
	 */
	private int count;

	private Activity context;

	public JigsawModelAdapter(JigsawModelActivity activity, Activity context)
	{
		this.activity = activity;

		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setModels(List<PageSlot> models)
	{
		this.models = models;
		count = models.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object getItem(int paramInt)
	{
		return null;
	}

	@Override
	public long getItemId(int paramInt)
	{
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup paramViewGroup)
	{
		PageSlot model = models.get(paramInt);
		ModelViewHolder holder = null;
		// Only new rows are inflated and have their views looked up by resource name. Recycled
		// rows reuse the holder kept in their tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "xiangyin_item_model"), null);
			holder = new ModelViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(activity, "id", "img_model"));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ModelViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(model.getIndex());
		if (model.isSelected()) {
			holder.image.setBackgroundResource(ResourceUtil.getIdentifier(activity, "drawable", "xiangyin_square_bg"));
		} else {
			holder.image.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_transparent"));
		}
		// A new listener is set on every bind, so a recycled row always acts on the slot it now
		// shows.
		convertView.setOnClickListener(new ModelItemClickListener(this, model));
		return convertView;
	}
}
