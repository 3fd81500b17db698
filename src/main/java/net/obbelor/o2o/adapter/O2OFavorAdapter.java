/*
 * Renders favorites as product rows: thumbnail, name, a fixed distance label, an intro cut to 20
 * characters, present and struck-through original price with a currency prefix, a sold count and a
 * rating. It inflates the same product row layout used for item lists but hides the sold-count
 * view when the row is first built. Rows are recycled through a tag-held ViewHolder, and
 * updateListView swaps in a new list and redraws.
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
import net.obbelor.o2o.entities.O2OFavorite;

/**
 * 收藏夹的Adapter
 */
public class O2OFavorAdapter extends BaseAdapter {

	private Context context;

	private List<O2OFavorite> o2oList;

	public O2OFavorAdapter() {
		super();
	}

	public O2OFavorAdapter(Context context, List<O2OFavorite> o2oList) {
		super();
		this.context = context;
		this.o2oList = o2oList;
	}

	public void updateListView(List<O2OFavorite> o2oList) {
		this.o2oList = o2oList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oList.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oList.get(position);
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
			holder.item_sold = (TextView) convertView.findViewById(R.id.item_sold);
			// Hidden only when the row is inflated; nothing here makes it visible again, so every
			// favorite row keeps it hidden even though its text is still set below.
			holder.item_sold.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				o2oList.get(position).getThumb(), holder.itemimage);
		holder.itemName.setText(o2oList.get(position).getItemName());
		// The distance text is the constant "<20" plus the localized suffix, not a value taken
		// from the record.
		holder.itemDistance.setText("<20"+(context.getResources().getString(R.string.o2o_within)));
		String content = o2oList.get(position).getIntro();
		// Intros longer than 20 characters keep their first 20 and gain "...", so a 25-character
		// intro shows as 23 characters; 20 or fewer pass unchanged.
		if (content.length() > 20) {
			content = content.substring(0, 20) + "...";
		}
		holder.itemContent.setText(content);
		holder.itemPrice.setText(context.getResources().getString(R.string.o2o_rmb)
				+ o2oList.get(position).getNprice());
		holder.itemquantitycount.setText(context.getResources().getString(R.string.o2o_rmb)
				+ o2oList.get(position).getOprice());
		// setFlags replaces the paint's whole flag set with only strike-through, which crosses out
		// the original price.
		holder.itemquantitycount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.item_sold.setText(context.getResources().getString(R.string.o2o_sold)+o2oList.get(position).getSale());
		// The score is handed to the bar as is; how many stars it fills depends on the bar's own
		// star count and step.
		holder.itemratingbar.setRating(o2oList.get(position).getScore());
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
