/*
 * Builds a bottom sheet of choices. builder() creates the dialog, pinned to the bottom at full
 * width with a cancel row. addSheetItem records each item, and show() turns the recorded items
 * into rows. setCancelable, setCanceledOnTouchOutside and show use the dialog or the items layout
 * made by builder(), so before it they throw NullPointerException.
 */
package net.obbelor.view.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.R;

/**
 * A sheet of choices at the bottom of the screen with a cancel row: builder() first, then the
 * items, then show(). Choosing an item closes the sheet and calls its listener.
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;
	/**
	 * The three lists are parallel: index i of each holds one item's text, color and listener, and
	 * show() reads them by that same index.
	 */
	private final List<String> itemTexts = new ArrayList<String>();
	private final List<SheetItemColor> itemColors = new ArrayList<SheetItemColor>();
	private final List<OnSheetItemClickListener> itemListeners = new ArrayList<OnSheetItemClickListener>();

	public enum SheetItemColor {
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		/** which is the item's position in the sheet, from 0. */
		void onClick(int which);
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling this again replaces the dialog but keeps the items already added.
	 */
	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		itemsLayout = (LinearLayout) view.findViewById(R.id.sheet_items);
		view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
		itemTexts.add(text);
		// A null color falls back to Blue, so show() can always parse a color for every row.
		itemColors.add(color == null ? SheetItemColor.Blue : color);
		// A null listener is kept; its row still closes the sheet but calls nothing.
		itemListeners.add(listener);
		return this;
	}

	public void show() {
		// Clearing first means a second show() rebuilds the rows instead of adding them twice.
		itemsLayout.removeAllViews();
		// 48 dp in pixels for this screen, e.g. 96 px at density 2.0.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < itemTexts.size(); i++) {
			// A final copy, so each row's click handler keeps its own position.
			final int which = i;
			TextView item = new TextView(context);
			item.setText(itemTexts.get(i));
			item.setTextColor(Color.parseColor(itemColors.get(i).color));
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			item.setGravity(Gravity.CENTER);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (itemListeners.get(which) != null) {
						itemListeners.get(which).onClick(which);
					}
				}
			});
			itemsLayout.addView(item, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		dialog.show();
	}
}
