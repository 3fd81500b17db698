package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 替代Global中的Listview
 *
 */
public class AbXiangyinListView extends ListView
{

	/**
	 * Each constructor keeps the passed context in a field.
	 */
	public AbXiangyinListView(Context context)
	{
		super(context);
		this.context = context;
	}

	public AbXiangyinListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AbXiangyinListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	private Context context;

	private boolean dirty = false;

	/**
	 * Measures to the height of all its rows, so it can sit inside another list or a scroll view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
