/*
 * ViewPager whose swiping can be switched off. While noScroll is true, which is the default, it
 * neither intercepts nor handles touches, so pages change only through setCurrentItem.
 */
package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager
{

	public NoScrollViewPager(Context context)
	{
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private boolean noScroll = true;

	public void setNoScroll(boolean noScroll)
	{
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0)
	{
		// Returning false reports the touch as unhandled.
		if (noScroll) return false;
		else
		{
			return super.onTouchEvent(arg0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0)
	{
		// Declining to intercept leaves every touch to the current page's own views.
		if (noScroll) return false;
		else
		{
			return super.onInterceptTouchEvent(arg0);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item)
	{
		super.setCurrentItem(item);
	}
}
