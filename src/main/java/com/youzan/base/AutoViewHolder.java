/*
 * Wraps a list row view and caches its child views by resource id in a SparseArray, so repeated
 * get calls skip findViewById. getViewHolder reuses the holder kept in the view's tag.
 */
package com.youzan.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AutoViewHolder {

	private final View view;
	private final SparseArray<View> viewHolder;

	/**
	 * The constructor tags the view with the SparseArray, but getViewHolder then replaces that tag
	 * with the holder itself, so the tag ends up as the holder.
	 */
	private AutoViewHolder(View view) {
		this.view = view;
		viewHolder = new SparseArray<>();
		view.setTag(viewHolder);
	}

	/**
	 * The tag must be null or an AutoViewHolder, since any other tag makes the cast throw
	 * ClassCastException.
	 */
	public static AutoViewHolder getViewHolder(View convertView) {
		AutoViewHolder autoViewHolder = (AutoViewHolder) convertView.getTag();

		if (autoViewHolder == null) {
			autoViewHolder = new AutoViewHolder(convertView);
			convertView.setTag(autoViewHolder);
		}
		return autoViewHolder;
	}

	/**
	 * A null lookup is stored as well, but it reads back as null, so the next call searches again.
	 * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment.
	 */
	public <T extends View> T get(int resId) {
		View view = viewHolder.get(resId);
		if (view == null) {
			view = this.view.findViewById(resId);
			viewHolder.put(resId, view);
		}
		@SuppressWarnings("unchecked")
		T result = (T) view;
		return result;
	}

	public View getConvertView() {
		return view;
	}

	public TextView getTextView(int resId) {
		return get(resId);
	}

	public Button getButton(int resId) {
		return get(resId);
	}

	public ImageView getImageView(int resId) {
		return get(resId);
	}

	public void setTextView(int resId, CharSequence charSequence) {
		getTextView(resId).setText(charSequence);
	}
}
