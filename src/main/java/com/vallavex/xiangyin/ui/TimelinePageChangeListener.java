/*
 * Keeps the two tab buttons in step with swipes. Selecting page 0 checks the native tab and page 1
 * checks the network tab, and each time the other tab is unchecked.
 */
package com.vallavex.xiangyin.ui;

import android.support.v4.view.ViewPager;

class TimelinePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final SelectPictureTimeLineActivity activity;

    TimelinePageChangeListener(SelectPictureTimeLineActivity selectPictureTimeLineActivity) {
        this.activity = selectPictureTimeLineActivity;
    }

    public void onPageScrolled(int i, float f, int i2) {
    }

    public void onPageScrollStateChanged(int i) {
        super.onPageScrollStateChanged(i);
    }

    /**
     * Indexes other than 0 and 1 leave both tabs as they are.
     */
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                this.activity.nativeTab.setChecked(true);
                this.activity.networkTab.setChecked(false);
                return;
            case 1:
                this.activity.nativeTab.setChecked(false);
                this.activity.networkTab.setChecked(true);
                return;
            default:
                return;
        }
    }
}
