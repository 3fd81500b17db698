/*
 * Shows template entries as rows with a name and a square logo. The logo side is computed once,
 * from the screen width, so that two logos plus 60 dp of margin fill that width. Each bind applies
 * this size to the logo and loads the template's logo URL through Glide with a default
 * placeholder. setTemplates swaps the list and resyncs the count that getCount returns.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {

	private List<TemplateTab> templates;
	/**
	 * Matches templates.size() only as of the constructor or the last setTemplates call.
	 */
	private int count;
	protected LayoutInflater inflater;
	private Activity context;// 上下文
	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	/**
	 * Pixel side of each square logo. For example, if dip2px returns 180 on a 1080-pixel-wide
	 * screen, the side is (1080 - 180) / 2 = 450.
	 */
	private int itemSize;

	public TemplateAdapter(Activity context, List<TemplateTab> templates) {
		this.context = context;
		this.templates = templates;
		count = templates.size();
		inflater = LayoutInflater.from(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		itemSize = (screenWidth - DensityUtil.dip2px(context, 60.0F)) / 2;
	}

	private void loadLogo(String url, int defaultId, ImageView img) {
		Glide.with(context).load(url).placeholder(defaultId).dontAnimate()
				.into(img);
	}

	public void setTemplates(List<TemplateTab> templates) {
		this.templates = templates;
		count = templates.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		TemplateTab template = templates.get(i);
		TemplateViewHolder holder;
		if (view == null) {
			// The row layout and view ids are resolved from their type and name strings through
			// ResourceUtil.
			view = inflater.inflate(ResourceUtil.getResourceId(context, "layout",
					"xiangyin_item_template"), null);
			holder = new TemplateViewHolder();
			holder.nameTv = (TextView) view.findViewById(ResourceUtil.getResourceId(
					context, "id", "timepack_template_name_tv"));
			holder.logoImg = (ImageView) view.findViewById(ResourceUtil.getResourceId(
					context, "id", "timepack_templatelogo_img"));
			view.setTag(holder);
		} else
			holder = (TemplateViewHolder) view.getTag();
		// The cast requires the logo's parent in the row layout to be a LinearLayout; otherwise it
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.logoImg.getLayoutParams();
		params.height = itemSize;
		params.width = itemSize;
		holder.logoImg.setLayoutParams(params);

		holder.nameTv.setText(template.getTemplatename());
		String logoUrl = template.getTemplatelogo();
		// 默认logo
		int defaultId = ResourceUtil.getResourceId(context, "drawable",
				"timepack_default_img");
		loadLogo(logoUrl, defaultId, holder.logoImg);
		return view;
	}
}
