/*
 * Drives the horizontal swipe of a ListItemDelete row through ViewDragHelper, using the row's
 * contentView, menuView, menuWidth and dragOffset fields. Whichever of the two children is
 * dragged, the other shifts by the same dx. On release the content settles at -menuWidth (open) or
 * at 0 (closed).
 */
package com.vallavex.xiangyin.widget;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.vallavex.xiangyin.adapter.ShoppingCartAdapter;

class DragCallback extends ViewDragHelper.Callback {

	final ListItemDelete owner;

	DragCallback(ListItemDelete TimepackSwipeLayout) {
		this.owner = TimepackSwipeLayout;
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx) {
		int newLeft;
		// Content may move left by at most padding-left plus menuWidth, and never right of 0; with
		// padding 0 and menuWidth 200, left -300 clamps to -200 and 15 clamps to 0.
		if (child == this.owner.contentView) {
			newLeft = Math.max(-this.owner.getPaddingLeft()
					- this.owner.menuWidth, left);
			newLeft = Math.min(newLeft, 0);

		} else {
			// The dragged menu stays between its open spot and a point just past the right
			// padding.
			int leftBound = this.owner.getPaddingLeft()
					+ this.owner.contentView.getMeasuredWidth()
					- this.owner.menuWidth;
			int rightBound = this.owner.getPaddingLeft()
					+ this.owner.contentView.getMeasuredWidth()
					+ this.owner.getPaddingRight();

			newLeft = Math.min(Math.max(left, leftBound), rightBound);
		}

		return newLeft;
	}

	@Override
	public int getViewHorizontalDragRange(View child) {
		return this.owner.menuWidth;
	}

	@Override
	public void onViewPositionChanged(View changedView, int l, int t, int dx,
			int dy) {
		// Stores the content view's new left, whichever child moved; onViewReleased compares it
		// to half the menu width.
		this.owner.dragOffset = changedView == this.owner.contentView ? l
				: this.owner.contentView.getLeft() + dx;
		if (changedView == this.owner.contentView) {
			this.owner.menuView.offsetLeftAndRight(dx);
		} else {
			this.owner.contentView.offsetLeftAndRight(dx);
		}

		// The menu is set GONE after inflation, so it is shown at the first movement.
		if (this.owner.menuView.getVisibility() == View.GONE) {
			this.owner.menuView.setVisibility(View.VISIBLE);
		}

		this.owner.invalidate();
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel) {
		super.onViewReleased(releasedChild, xvel, yvel);

		// Fast flings decide by direction: over 800 to the right closes and under -800 to the left
		// opens. Slower releases open once the drag passes half the menu, so with menuWidth 200 an
		// offset of -120 opens and -80 closes.
		boolean open = true;
		if (xvel > 800.0) {
			open = false;

		} else if (xvel < -800.0) {
			open = true;

		} else {
			if (this.owner.dragOffset < -this.owner.menuWidth / 2) {
				open = true;
			} else if (this.owner.dragOffset > -this.owner.menuWidth / 2) {
				open = false;
			}
		}

		// The row that opens closes the one open before and takes its place.
		if (open && ShoppingCartAdapter.openItem != this.owner) {
			ShoppingCartAdapter.dismissOpenItem();
			ShoppingCartAdapter.openItem = this.owner;
		}
		int finalLeft = (open ? -this.owner.menuWidth : 0);
		this.owner.dragHelper.smoothSlideViewTo(this.owner.contentView,
				finalLeft, 0);

		ViewCompat.postInvalidateOnAnimation(this.owner);
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId) {
		return child == this.owner.contentView
				|| child == this.owner.menuView;
	}
}
