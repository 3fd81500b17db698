/*
 * Small popup that shows the unfinished-albums text. Building it also stores its text view in the
 * activity's emptyView and wires a tap on that view to the order screen.
 */
package com.vallavex.xiangyin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallavex.xiangyin.utils.ResourceUtil;

public class UnfinishedPopup extends PopupWindow{

	final PictureListActivity activity;
	public UnfinishedPopup(PictureListActivity pActivity,Context context) {
		super(context);
		activity = pActivity;
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "xiangyin_pop_unfinish_view"), null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
		setAnimationStyle(ResourceUtil.getResId(context, "style", "account_popwindow_anim_style"));  
		ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(ResourceUtil.getResId(context, "color", "ykyin_transparent")));  
		setBackgroundDrawable(colorDrawable);
		// Not focusable and not outside-touchable, so a touch outside does not dismiss it and the
		// popup stays until code dismisses it.
		setFocusable(false);
		setOutsideTouchable(false);
		
		// This replaces emptyView on the activity, so the count task creates the popup before it
		// sets that view's text.
		activity.emptyView = (TextView)view.findViewById(ResourceUtil.getResId(activity, "id", "pop_unfinish_tv"));
		activity.emptyView.setOnClickListener(new UnfinishedClickListener(this,activity));
	}
	
}
