package net.obbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youzan.base.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one row layout; bindData fills the row whose views getViewFromHolder returns.
 */
public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int layoutRes;
	private final List<T> items = new ArrayList<T>();
	private AutoViewHolder holder;

	public AbsViewHolderAdapter(Context context, int layoutRes) {
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
	}

	protected abstract void bindData(int position, T item);

	/** A view of the row that bindData is filling. */
	protected <V extends View> V getViewFromHolder(int id) {
		return holder.get(id);
	}

	/** Shows these items instead of the ones before. */
	public void update(List<T> list) {
		items.clear();
		append(list);
	}

	/** Shows these items after the ones before. */
	public void append(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}
		holder = AutoViewHolder.getViewHolder(convertView);
		bindData(position, getItem(position));
		return convertView;
	}
}
