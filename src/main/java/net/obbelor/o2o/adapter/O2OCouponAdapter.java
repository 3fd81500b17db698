/*
 * Binds a list of coupons to rows showing a thumbnail, the item name, and a localized label
 * followed by the record's create time. Thumbnails go through the shared Universal Image Loader
 * singleton, which loads them asynchronously. Rows follow the same holder-and-recycling scheme as
 * the other adapters here, and updateListView replaces the list and refreshes the view.
 */
package net.obbelor.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.obbelor.R;
import net.obbelor.o2o.entities.O2OCoupon;

public class O2OCouponAdapter extends BaseAdapter {

	private Context context;

	private List<O2OCoupon> o2oCoupon;

	public O2OCouponAdapter() {
		super();
	}

	public O2OCouponAdapter(Context context, List<O2OCoupon> listoffer) {
		super();
		this.context = context;
		this.o2oCoupon = listoffer;
	}
	
	public void updateListView(List<O2OCoupon> listoffer) {
		this.o2oCoupon = listoffer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oCoupon.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oCoupon.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflating with a null parent means the row root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.o2ocoupon_item, null);
			holder.itemimage = (ImageView) convertView.findViewById(R.id.itemimage);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.due_date = (TextView) convertView.findViewById(R.id.due_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// When no list is set, binding is skipped and the row keeps whatever its views already
		// show.
		if(o2oCoupon!=null){
			// The call returns before the bitmap arrives; the image is filled into this row's
			// ImageView once loaded.
			ImageLoader.getInstance().displayImage(o2oCoupon.get(position).getThumbName(), holder.itemimage);
			holder.itemName.setText(o2oCoupon.get(position).getItemName());
			// The due-date line is the localized prefix string joined directly to the create time
			// value, with no formatting in between.
			holder.due_date.setText(context.getString(R.string.endtim)+o2oCoupon.get(position).getCreateTime());
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView itemimage;
		TextView itemName;
		TextView due_date;
	}
}
