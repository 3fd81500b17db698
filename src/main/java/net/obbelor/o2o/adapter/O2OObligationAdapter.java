/*
 * Lists unpaid orders with thumbnail, a shortened item name, present price and creation time, each
 * row carrying a pay-now button. The button's listener is attached once per inflated row, so the
 * row position it acts on is written into the button's tag on every bind and read back on click. A
 * click starts the confirm-order screen with the order's name, price, item and shop ids, the order
 * object itself, and a flag marking that the request came from pay-now.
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
import net.obbelor.o2o.O2OConfirmOrderActivity;
import net.obbelor.o2o.entities.O2OOrder;

public class O2OObligationAdapter extends BaseAdapter {

	private Context context;

	private List<O2OOrder> o2oOrderList;

	public O2OObligationAdapter() {
		super();
	}

	public O2OObligationAdapter(Context context, List<O2OOrder> o2oOrderList) {
		super();
		this.context = context;
		this.o2oOrderList = o2oOrderList;
	}

	public void updateListView(List<O2OOrder> o2oOrderList) {
		this.o2oOrderList = o2oOrderList;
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
					R.layout.o2oobligation_item, null);
			holder.couponimg = (ImageView) convertView
					.findViewById(R.id.couponimg);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.commitDate = (TextView) convertView
					.findViewById(R.id.commitDate);
			holder.aimmediate_payment = (TextView) convertView
					.findViewById(R.id.aimmediate_payment);
			// Created once per inflated row; it cannot capture position, because the row is later
			// recycled for other positions.
			holder.aimmediate_payment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent targets the confirm-order activity and is launched through the
					// adapter's own context below.
					Intent intent = new Intent(context.getApplicationContext(),
							O2OConfirmOrderActivity.class);
					if (null != o2oOrderList) {
						// 按钮所在行的位置
						int clickedPosition = (Integer) v.getTag();
						// The tag written during the latest bind names the row the button now
						// shows, so a reused button opens the order currently displayed.
						O2OOrder o2oOrder = o2oOrderList.get(clickedPosition);
						if (null != o2oOrder) {
							intent.putExtra("isObligation", 1);// 判断是否由立即支付点击产生
							intent.putExtra("itemName", o2oOrder.getItemName());
							intent.putExtra("price",
									o2oOrder.getPresentPrice());
							intent.putExtra("pid", o2oOrder.getItemId());
							intent.putExtra("sid", o2oOrder.getShopId());
							// Putting the whole order in the intent requires O2OOrder to be
							// Serializable or Parcelable, the types putExtra accepts for objects.
							intent.putExtra("ORDER", o2oOrder);
							context.startActivity(intent);
						}
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before the null check so the tag is refreshed on every bind, recycled rows included.
		holder.aimmediate_payment.setTag(position);
		if (null != o2oOrderList) {
			ImageLoader.getInstance().displayImage(
					o2oOrderList.get(position).getThumb(), holder.couponimg);
			String name = o2oOrderList.get(position).getItemName();
			// Names over 8 characters keep their first 8 plus "...", so a 12-character name shows
			// as 11 characters; the else branch reassigns the same unchanged name.
			if (name.length() > 8) {
				name = o2oOrderList.get(position).getItemName()
						.substring(0, 8) + "...";
			} else {
				name = o2oOrderList.get(position).getItemName();
			}
			holder.itemName.setText(name);
			holder.price.setText(context.getString(R.string.o2o_rmb)
					+ o2oOrderList.get(position).getPresentPrice());
			holder.commitDate
					.setText(o2oOrderList.get(position).getCreateTime());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView couponimg;
		TextView itemName;
		TextView price;
		TextView commitDate;
		TextView aimmediate_payment;
	}
}
