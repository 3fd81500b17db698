/*
 * Binds product items to rows of the shared product layout, filling thumbnail, name, an optional
 * distance, intro trimmed to 20 characters, present and struck-through original prices, sale count
 * and rating. The image loader singleton is fetched once in the two-argument constructor and kept
 * for every bind. Rows are built once per recycled view with a tag-held ViewHolder, and
 * updateListView replaces the list and triggers a rebind.
 */
package net.obbelor.o2o.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.obbelor.R;
import net.obbelor.o2o.entities.O2OItem;

public class O2OItemAdapter extends BaseAdapter {
	private Context context;

	private List<O2OItem> o2oItemList;

	/**
	 * Assigned only in the two-argument constructor; the no-argument constructor leaves it unset.
	 */
	private ImageLoader imageLoader;

	public O2OItemAdapter() {
		super();
	}

	public O2OItemAdapter(Context context, List<O2OItem> o2oItemList) {
		super();
		this.context = context;
		this.o2oItemList = o2oItemList;
		imageLoader = ImageLoader.getInstance();
	}

	public void updateListView(List<O2OItem> o2oItemList) {
		this.o2oItemList = o2oItemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.o2oproduct_item, null);
			holder.itemimage = (ImageView) convertView
					.findViewById(R.id.itemimage);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.itemDistance = (TextView) convertView
					.findViewById(R.id.itemDistance);
			holder.itemContent = (TextView) convertView
					.findViewById(R.id.itemContent);
			holder.itemPrice = (TextView) convertView
					.findViewById(R.id.itemPrice);
			holder.itemquantitycount = (TextView) convertView
					.findViewById(R.id.itemquantitycount);
			holder.itemratingbar = (RatingBar) convertView
					.findViewById(R.id.itemratingbar);
			holder.item_sold = (TextView) convertView
					.findViewById(R.id.item_sold);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(o2oItemList.get(position).getThumbName(),
				holder.itemimage);
		holder.itemName.setText(o2oItemList.get(position).getItemName());
		// A distance exactly equal to zero hides the label; any other value, e.g. 1.5, shows
		// "<1.5" followed by the localized suffix.
		if (o2oItemList.get(position).getDistance() == 0.00) {
			holder.itemDistance.setVisibility(View.GONE);
		} else {
			// 复用的行可能之前被隐藏
			holder.itemDistance.setVisibility(View.VISIBLE);
			holder.itemDistance.setText("<"
					+ o2oItemList.get(position).getDistance()
					+ (context.getResources()
							.getString(R.string.o2o_within)));
		}
		String content = o2oItemList.get(position).getIntroduce();
		// A null intro is passed to setText unchanged; one longer than 20 characters is cut to its
		// first 20 plus "...".
		if (content != null && content.length() > 20) {
			content = content.substring(0, 20) + "...";
		}
		holder.itemContent.setText(content);
		holder.itemPrice.setText(context.getResources().getString(
				R.string.o2o_rmb)
				+ o2oItemList.get(position).getPresentPrice());
		holder.itemquantitycount.setText(context.getResources().getString(
				R.string.o2o_rmb)
				+ o2oItemList.get(position).getOriginalPrice());
		// setFlags replaces every paint flag with strike-through alone, crossing out the original
		// price.
		holder.itemquantitycount.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		// The sold line is the localized prefix followed by the sale count.
		holder.item_sold.setText(context.getResources().getString(
				R.string.o2o_sold)
				+ o2oItemList.get(position).getSaleNum());
		holder.itemratingbar.setRating(o2oItemList.get(position).getScore());
		return convertView;
	}

	class ViewHolder {
		ImageView itemimage;
		TextView itemName;
		TextView itemDistance;
		TextView itemContent;
		TextView itemPrice;
		TextView itemquantitycount;
		RatingBar itemratingbar;
		TextView item_sold;
	}
}
