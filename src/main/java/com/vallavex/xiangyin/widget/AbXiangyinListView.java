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
}
