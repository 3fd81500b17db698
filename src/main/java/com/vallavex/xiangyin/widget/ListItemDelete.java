package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 用于实现编辑完的时间包侧滑出的Layout
 *
 */
public class ListItemDelete extends LinearLayout {

	/**
	 * Swipe row: the first child is content, the second a menu that slides in from the right.
	 */
	ViewDragHelper dragHelper;
	View contentView;
	View menuView;

	int menuWidth;

	int dragOffset;

	private final double flingThreshold = 800;

	public ListItemDelete(Context context) {
		this(context, null);
	}

	public ListItemDelete(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ListItemDelete(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// The drag callback clamps, moves and settles both children.
		dragHelper = ViewDragHelper.create(this, new DragCallback(this));
	}

	/**
	 * Slides the content back over the menu; the drag callback moves the menu along.
	 */
	public void close() {
		dragHelper.smoothSlideViewTo(contentView, 0, 0);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// Keeps the settle animation from smoothSlideViewTo running frame by frame until it ends.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(ListItemDelete.this);
		}
	}

	@Override
	protected void onFinishInflate() {
		// Requires exactly this child order; the menu stays hidden until the first drag.
		contentView = getChildAt(0);
		menuView = getChildAt(1);

		menuView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragHelper.shouldInterceptTouchEvent(ev)) {
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Menu width is re-read on every measure and bounds the drag distance; the menu is measured
		// here too, as the LinearLayout skips it while it is GONE.
		measureChild(menuView, widthMeasureSpec, heightMeasureSpec);
		menuWidth = menuView.getMeasuredWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);

		// Always consuming keeps the rest of the gesture flowing to the drag helper.
		return true;
	}
}
