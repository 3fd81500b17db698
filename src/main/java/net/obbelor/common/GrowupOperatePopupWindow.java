/*
 * Builds a focusable, full-width share popup whose grid shows each ShareEntity as a text cell with
 * its name and its icon drawn above. A grid tap hands the tapped entity to the item listener, and
 * cancel hands its own view id to the click listener. Neither path dismisses the popup, so showing
 * and closing it stay with the caller.
 */
package net.obbelor.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.ShareEntity;
import net.obbelor.interfaces.CustomClickEvent;

/**
 * The share popup: a grid of the platforms (icon and name) and cancel. A platform goes to the
 * item listener, cancel to the click listener with the cancel button's id.
 */
public class GrowupOperatePopupWindow extends PopupWindow {

	public GrowupOperatePopupWindow(Activity activity, final List<ShareEntity> shareList,
			final CustomClickEvent.ItemClickListener itemClickListener,
			final CustomClickEvent.ClickListener clickListener) {
		super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		GridView grid = (GridView) getContentView().findViewById(R.id.share_grid);
		grid.setAdapter(new ArrayAdapter<ShareEntity>(activity, R.layout.item_share, shareList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// ArrayAdapter inflates item_share for this cell, so that layout's root must be a
				// TextView or this cast fails.
				TextView view = (TextView) super.getView(position, convertView, parent);
				ShareEntity entity = getItem(position);
				view.setText(entity.name);
				// The zeros put no drawable left, right or below; icon must be a drawable resource
				// id.
				view.setCompoundDrawablesWithIntrinsicBounds(0, entity.icon, 0, 0);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header rows, so position indexes shareList directly.
				itemClickListener.actionItemClick(shareList.get(position));
			}
		});
		getContentView().findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.actionClick(v.getId());
			}
		});
	}
}
