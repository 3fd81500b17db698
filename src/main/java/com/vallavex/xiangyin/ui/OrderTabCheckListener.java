package com.vallavex.xiangyin.ui;

import android.widget.RadioGroup;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * Switches pages when a tab is checked and moves the black underline to that tab.
 */
class OrderTabCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final MyXiangyinOrderActivity activity;

	OrderTabCheckListener(MyXiangyinOrderActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The cart shows page 0 and is marked by underline 1.
		if (checkedId == ResourceUtil.getIdentifier(activity, "id", "radiob_shoping_cart_p"))
		{
			activity.viewPager.setCurrentItem(0);
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_1"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "timepack_black"));
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_2"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white_normal"));
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_3"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white_normal"));
		} else if (checkedId == ResourceUtil.getIdentifier(activity, "id", "radiob_ordered_p"))
		{
			activity.viewPager.setCurrentItem(2);
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_1"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white_normal"));
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_2"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "timepack_black"));
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_3"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white_normal"));
		} else if (checkedId == ResourceUtil.getIdentifier(activity, "id", "radiob_work_library_p"))
		{
			activity.viewPager.setCurrentItem(1);
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_1"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white_normal"));
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_2"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "ykyin_white_normal"));
			activity.findView(ResourceUtil.getIdentifier(activity, "id", "radion_line_3"))
				.setBackgroundResource(ResourceUtil.getIdentifier(activity, "color", "timepack_black"));
		}
	}
}
