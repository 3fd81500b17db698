/*
 * Lists paid orders with thumbnail, name, present price and creation time, plus an evaluate button
 * whose label depends on whether the order was already commented on. The button's listener is
 * attached once per inflated row and reads the row position from the button's tag, which every
 * bind rewrites. A click opens the comment screen with the order's coupon id, comment flag and
 * order id, so that screen can tell a first comment from an update.
 */
package net.obbelor.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.obbelor.R;
import net.obbelor.o2o.O2OCommentActivity;
import net.obbelor.o2o.entities.O2OOrder;

public class O2OPaidAdapter extends BaseAdapter {

	protected static final String TAG = "O2OPaidAdapter";

	private Context context;

	private List<O2OOrder> o2oOrderList;

	public O2OPaidAdapter() {
		super();
	}

	public O2OPaidAdapter(Context context, List<O2OOrder> o2oList) {
		super();
		this.context = context;
		this.o2oOrderList = o2oList;
	}

	public void updateListView(List<O2OOrder> o2oList) {
		this.o2oOrderList = o2oList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oOrderList.get(position);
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
					R.layout.o2opaid_item, null);
			holder.couponimg = (ImageView) convertView
					.findViewById(R.id.couponimg);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.paidprice = (TextView) convertView
					.findViewById(R.id.paidprice);
			holder.commitDate = (TextView) convertView
					.findViewById(R.id.commitDate);
			holder.o2o_evaluation = (TextView) convertView
					.findViewById(R.id.o2o_evaluation);
			// Created only for newly inflated rows; recycled rows keep this listener and depend on
			// the tag for their current position.
			holder.o2o_evaluation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 按钮所在行的位置
					int clickedPosition = (Integer) v.getTag();
					Intent intent = new Intent(context.getApplicationContext(),
							O2OCommentActivity.class);
					// All three extras are read from the list entry at the tagged position when
					// the click happens, so they reflect any list swapped in by updateListView.
					intent.putExtra("couponID",
							o2oOrderList.get(clickedPosition).getCouponID());
					intent.putExtra("isComment",
							o2oOrderList.get(clickedPosition).getIsComment());
					intent.putExtra("orderID",
							o2oOrderList.get(clickedPosition).getOrderId());
					context.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on each bind so a reused button points to the row it now displays.
		holder.o2o_evaluation.setTag(position);
		if (null != o2oOrderList) {
			ImageLoader.getInstance().displayImage(
					o2oOrderList.get(position).getThumb(), holder.couponimg);
			// An isComment of 0 shows the evaluate label; any other value, 1 included, shows the
			// update-comment label.
			int isComment = o2oOrderList.get(position).getIsComment();
			holder.o2o_evaluation.setText((isComment == 0) ? context
					.getString(R.string.o2o_evaluation) : context
					.getString(R.string.updatecomment));
			holder.itemName.setText(o2oOrderList.get(position).getItemName());
			holder.paidprice.setText(context.getString(R.string.o2o_rmb)
					+ o2oOrderList.get(position).getPresentPrice());
			holder.commitDate
					.setText(o2oOrderList.get(position).getCreateTime());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView couponimg;
		TextView itemName;
		TextView paidprice;
		TextView commitDate;
		TextView o2o_evaluation;
	}
}
