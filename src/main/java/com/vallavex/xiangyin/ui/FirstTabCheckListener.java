/*
 * When the native tab becomes checked, pages the ViewPager to page 0 and unchecks the network tab.
 * An uncheck does nothing, so the paired listeners do not bounce.
 */
package com.vallavex.xiangyin.ui;

import android.widget.CompoundButton;

class FirstTabCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectPictureTimeLineActivity activity;

    FirstTabCheckListener(SelectPictureTimeLineActivity selectPictureTimeLineActivity) {
        this.activity = selectPictureTimeLineActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.activity.viewPager.setCurrentItem(0);
            this.activity.networkTab.setChecked(false);
        }
    }
}
