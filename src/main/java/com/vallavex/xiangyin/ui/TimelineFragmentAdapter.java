/*
 * Gives a ViewPager the activity's fragments list, one page per entry in list order. The state
 * adapter may destroy off-screen fragments and keep only their saved state.
 */
package com.vallavex.xiangyin.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class TimelineFragmentAdapter extends FragmentStatePagerAdapter {
    final SelectPictureTimeLineActivity activity;

    TimelineFragmentAdapter(SelectPictureTimeLineActivity selectPictureTimeLineActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = selectPictureTimeLineActivity;
    }

    public int getCount() {
        return this.activity.fragments.size();
    }

    public Fragment getItem(int i) {
        return this.activity.fragments.get(i);
    }

    /**
     * The inherited result reports every position unchanged, so notifyDataSetChanged does not
     * recreate existing pages.
     */
    public int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }
}
