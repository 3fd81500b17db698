/*
 * Inflates popup_course into a full-width, content-high, focusable popup and sends every button
 * tap through one onClick, which maps the tapped view's id to a number for the listener. Showing
 * the popup is left to the caller, and onClick never dismisses it, so the listener must close it
 * if it should go away.
 */
package net.obbelor.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.obbelor.R;
import net.obbelor.interfaces.CustomClickEvent;

/**
 * The daily menu's "+" popup: a button per dish section, and cancel. The click listener gets
 * 6 big stroke, 7 small stroke, 8 vegetable, 9 soup, 10 snack or 3 cancel.
 */
public class Course_PopupWindow extends PopupWindow implements View.OnClickListener {
	private final CustomClickEvent.ClickListener clickListener;

	public Course_PopupWindow(Context context, CustomClickEvent.ClickListener clickListener,
			CustomClickEvent.ItemClickListener itemClickListener) {
		// The two layout params make the popup span the width and wrap its height; true makes it
		// focusable, so it takes key events such as back.
		super(LayoutInflater.from(context).inflate(R.layout.popup_course, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.clickListener = clickListener;
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		View view = getContentView();
		view.findViewById(R.id.course_big_stroke).setOnClickListener(this);
		view.findViewById(R.id.course_small_stroke).setOnClickListener(this);
		view.findViewById(R.id.course_vegetable).setOnClickListener(this);
		view.findViewById(R.id.course_soup).setOnClickListener(this);
		view.findViewById(R.id.course_snack).setOnClickListener(this);
		view.findViewById(R.id.course_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.course_big_stroke) {
			// These codes are not CookEntity's section numbers minus 5: big stroke 6, small stroke
			// 7 and vegetable 8 line up with 1, 2 and 3, but soup is 9 here and 5 there, and snack
			// is 10 here and 4 there.
			clickListener.actionClick(6);
		} else if (id == R.id.course_small_stroke) {
			clickListener.actionClick(7);
		} else if (id == R.id.course_vegetable) {
			clickListener.actionClick(8);
		} else if (id == R.id.course_soup) {
			clickListener.actionClick(9);
		} else if (id == R.id.course_snack) {
			clickListener.actionClick(10);
		} else {
			// Every id but the five section buttons lands here; cancel is the only other button
			// wired, so 3 stands for cancel.
			clickListener.actionClick(3);
		}
	}
}
