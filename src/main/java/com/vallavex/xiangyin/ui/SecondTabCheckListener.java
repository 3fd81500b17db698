/*
 * When the network tab becomes checked, pages the ViewPager to page 1 and unchecks the native tab.
 * An uncheck does nothing, so the paired listeners do not bounce.
 */
package com.vallavex.xiangyin.ui;

import android.widget.CompoundButton;

class SecondTabCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SelectPictureTimeLineActivity activity;

    SecondTabCheckListener(SelectPictureTimeLineActivity selectPictureTimeLineActivity) {
        this.activity = selectPictureTimeLineActivity;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.activity.viewPager.setCurrentItem(1);
            this.activity.nativeTab.setChecked(false);
        }
    }
}
