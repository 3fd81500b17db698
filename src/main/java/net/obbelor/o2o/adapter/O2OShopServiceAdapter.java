/*
 * Shows a shop's service items as text rows: name, full introduction, present price,
 * struck-through original price and a rating. Unlike the other adapters here it falls back to the
 * parent's context when none was given, so an instance built without one can still inflate rows.
 * Rows reuse a tag-held ViewHolder, and updateListView replaces the list and redraws.
 */
package net.obbelor.o2o.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.o2o.entities.O2OItem;

/**
 * 门店服务更多约展示
 */
public class O2OShopServiceAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Set by the two-argument constructor or updateListView; its size is the row count.
	 */
	private List<O2OItem> o2oItemList;

	public O2OShopServiceAdapter() {
		super();
	}

	public O2OShopServiceAdapter(Context context, List<O2OItem> listoffer) {
		super();
		this.context = context;
		this.o2oItemList = listoffer;
	}
	
	public void updateListView(List<O2OItem> listoffer) {
		this.o2oItemList = listoffer;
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
		// On the first getView after a context-less construction, the parent's context is stored
		// in the field and reused for all later rows.
		if (context == null) context = parent.getContext();
		if(convertView==null){
			holder = new ViewHolder();
			// Inflating with a null parent means the row root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.o2ostore_service_item, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.itemcontent = (TextView) convertView.findViewById(R.id.itemcontent);
			holder.presentPrice = (TextView) convertView.findViewById(R.id.presentPrice);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(o2oItemList!=null){
			holder.itemName.setText(o2oItemList.get(position).getItemName());
			// The introduction is shown in full; it is not shortened to 20 characters as in the
			// product adapters.
			holder.itemcontent.setText(o2oItemList.get(position).getIntroduce());
			holder.presentPrice.setText(context.getResources().getString(R.string.o2o_rmb)+ o2oItemList.get(position).getPresentPrice());
			holder.originalPrice.setText(context.getResources().getString(R.string.o2o_rmb)+ o2oItemList.get(position).getOriginalPrice());
			// ORing strike-through into the existing flags keeps the paint's other flags, and
			// repeating it on a recycled row changes nothing because the bit is already set.
			holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The score is passed straight to the bar, which scales it by its own star count and
			// step.
			holder.score.setRating(o2oItemList.get(position).getScore());
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView itemName;
		TextView itemcontent;
		TextView presentPrice;
		TextView originalPrice;
		RatingBar score;
	}
}
