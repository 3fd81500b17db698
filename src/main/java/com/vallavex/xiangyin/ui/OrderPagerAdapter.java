/*
 * Pager adapter that serves the order screen's fragments directly from the activity's fragments
 * list, so page count and page order follow that list.
 */
package com.vallavex.xiangyin.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class OrderPagerAdapter extends FragmentStatePagerAdapter
{
	final MyXiangyinOrderActivity activity;

    OrderPagerAdapter(MyXiangyinOrderActivity activity, FragmentManager fm)
    {
        super(fm);

        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return activity.fragments.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Returns the stored fragment instance itself. The position must lie within the list, or
        // get throws.
        return activity.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }
}
