/*
 * Inflates popup_photo and shows it at the bottom of parent's window straight from the
 * constructor, so parent must already be attached when this object is made. Each tap closes the
 * popup, then camera or local photos is reported to the handler.
 */
package net.obbelor.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.obbelor.R;

/**
 * Where a new photo comes from; shows itself at the bottom of the parent's window. Camera sends
 * the handler what 17, local photos what 18.
 */
public class PopupWindows extends PopupWindow implements View.OnClickListener {
	private final Handler handler;

	public PopupWindows(Context context, View parent, Handler handler) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_photo, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.handler = handler;
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		View view = getContentView();
		view.findViewById(R.id.photo_camera).setOnClickListener(this);
		view.findViewById(R.id.photo_local).setOnClickListener(this);
		view.findViewById(R.id.photo_cancel).setOnClickListener(this);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the id check closes the popup for every button, so cancel needs no
		// branch and sends nothing.
		dismiss();
		if (v.getId() == R.id.photo_camera) {
			handler.sendEmptyMessage(17);
		} else if (v.getId() == R.id.photo_local) {
			handler.sendEmptyMessage(18);
		}
	}
}
