/*
 * Feeds a list of comment records into an Android list view, each row showing the commenter's real
 * name, creation time, score as a rating bar and the comment text. Rows are inflated once and then
 * recycled, with a holder attached as the row's tag that caches the four child views so later
 * binds skip findViewById. New data reaches the screen only when updateListView replaces the list
 * and notifies the view.
 */
package net.obbelor.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.o2o.entities.O2OComment;

public class O2OComentAdapter extends BaseAdapter {

	protected static final String TAG = O2OComentAdapter.class.getName();

	private Context context;

	/**
	 * Backing list; its size is the row count and positions index straight into it, so it has to
	 * be set before the view asks for rows.
	 */
	private List<O2OComment> o2oComtent;

	public O2OComentAdapter() {
		super();
	}

	public O2OComentAdapter(Context context, List<O2OComment> listNoitem) {
		super();
		this.context = context;
		this.o2oComtent = listNoitem;
	}
	
	/**
	 * Swaps the list reference rather than copying it, and notifyDataSetChanged makes the view
	 * re-query getCount and rebind the visible rows.
	 */
	public void updateListView(List<O2OComment> listItem) {
		this.o2oComtent = listItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return o2oComtent.size();
	}

	@Override
	public Object getItem(int position) {
		return o2oComtent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so an item's id shifts when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.o2o_public_comment_item, null);
			holder.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.comment_date = (TextView) convertView.findViewById(R.id.comment_date);
			holder.comment_ratingBar = (RatingBar) convertView.findViewById(R.id.comment_ratingBar);
			holder.comment_conetent = (TextView) convertView.findViewById(R.id.comment_conetent);
			// Storing the holder as the row's tag is what lets the recycled branch below recover
			// the cached children.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every call, because a recycled row still shows whatever the
		// previous row put there.
		holder.comment_user_name.setText(o2oComtent.get(position).getUserRealName());
		holder.comment_date.setText(o2oComtent.get(position).getCreateTime());
		holder.comment_ratingBar.setRating(o2oComtent.get(position).getScore());
		holder.comment_conetent.setText(o2oComtent.get(position).getContent());
		return convertView;
	}
	
	class ViewHolder{
		TextView comment_user_name;
		TextView comment_date;
		RatingBar comment_ratingBar;
		TextView comment_conetent;
	}
}
