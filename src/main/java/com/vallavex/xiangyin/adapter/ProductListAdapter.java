/*
 * Shows one card row per product map, reading the keys coverImg, price2, originalPrice,
 * productName and id. Each row's image is sized from the screen width captured at construction.
 * Its cover loads through Glide, with a default drawable shown meanwhile. Both prices appear as
 * whole numbers, with the original price struck through. Views are recycled through a
 * ProductViewHolder stored as the view tag.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 产品列表adapter
 */

public class ProductListAdapter extends BaseAdapter {
    /**
     * 输出Log用的
     */
    private String tag = ProductListAdapter.class.getSimpleName();
    private Activity activity;
    private List<Map<String, Object>> items;
    private int count;
    private int screenWidth,screenHeight;
	/**
	 * items must be non-null, since its size is read here.
	 */
	public ProductListAdapter(Activity activity, List<Map<String, Object>> items) {
		this.activity = activity;
		this.items = items;
		this.count = items.size();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
	}

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        this.count = items.size();
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; getView reads items by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	    Map<String, Object> productMap = items.get(position);
		ProductViewHolder holder;
		if (convertView == null) {
			int layout = ResourceUtil.getResourceId(activity, "layout", "xiangyin_item_picture");
			convertView = View.inflate(activity, layout, null);
			holder = new ProductViewHolder(this);
			convertView.setTag(holder);
			holder.image = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "picture"));
			holder.name = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "picture_name"));
			holder.price = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "picture_price"));
			holder.originalPrice = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "picture_cost_price"));
		    holder.timeLabel = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "timepack_pic_lin_tv"));
		    holder.card = (CardView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "card"));
 		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
		// Width is the screen width minus what DensityUtil.dipToPx returns for 16. Height is 0.52
		// of that, truncated. On a 1080-pixel screen where that value is 48, the width is 1032 and
		// the height is 536 (536.64 truncated).
		parms.width = screenWidth - DensityUtil.dipToPx(activity, (float) 16.0);
		parms.height = (int) (parms.width * 0.52);
		holder.image.setLayoutParams(parms);
	    // Only the first row shows the time label; the else branch resets recycled views.
	    if(position == 0){
	    	holder.timeLabel.setVisibility(View.VISIBLE);
	    }
	    else{
	    	holder.timeLabel.setVisibility(View.GONE);
	    }
		String urlString = productMap.get("coverImg") + AppConstants.thumbnailSuffix;
		Glide.with(activity).load(urlString)
	     .placeholder(ResourceUtil.getResourceId(activity, "drawable", "timepack_default_img"))
	     .dontAnimate()
		 .into(holder.image);
		
		// Prices arrive as Double and the int cast drops the fraction, so 99.9 shows as ¥99. A
		// missing key, or a value of another type, throws.
		holder.price.setText("¥" + (int)((Double)productMap.get("price2")).doubleValue());
		String productName = (String)productMap.get("productName");
		holder.name.setText(productName);
		holder.originalPrice.setText("¥" + (int)((Double)productMap.get("originalPrice")).doubleValue());
		// setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing.
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.price.setVisibility(View.VISIBLE);
		holder.originalPrice.setVisibility(View.VISIBLE);
		int productId = (int)((Double)productMap.get("id")).doubleValue();
		return convertView;
	}

}
