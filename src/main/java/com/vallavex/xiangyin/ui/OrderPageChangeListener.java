/*
 * Keeps the order screen's tabs and title in step with the pager. When a page is selected, the
 * matching radio button is checked and the title bar text is set.
 */
package com.vallavex.xiangyin.ui;

import android.support.v4.view.ViewPager;

class OrderPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final MyXiangyinOrderActivity activity;

	OrderPageChangeListener(MyXiangyinOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		super.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Page 0 is the cart, page 1 the work library and page 2 the orders. Any other position
		// changes nothing.
		switch (position) {
			case 0:
				activity.shoppingCartButton.setChecked(true);
				activity.titleBar.setTitleTxt("购物车");
				break;
			case 1:
				activity.bookShelfButton.setChecked(true);
				activity.titleBar.setTitleTxt("作品库");
				break;
			case 2:
				activity.orderedButton.setChecked(true);
				activity.titleBar.setTitleTxt("我的订单");
				break;
			default:
				break;
		}
	}
}
