/*
 * Maps the checked radio button to a ViewPager page: the native button to page 0 and the network
 * button to page 1, with ids resolved by name on each call.
 */
package com.vallavex.xiangyin.ui;

import android.widget.RadioGroup;

import com.vallavex.xiangyin.utils.ResourceUtil;

class RadioGroupPageListener implements RadioGroup.OnCheckedChangeListener {
    final SelectPictureTimeLineActivity activity;

    RadioGroupPageListener(SelectPictureTimeLineActivity selectPictureTimeLineActivity) {
        this.activity = selectPictureTimeLineActivity;
    }

    /**
     * Any other id, including -1 when the group is cleared, leaves the page unchanged.
     */
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == ResourceUtil.getResourceId(this.activity, "id", "radiob_native_p")) {
            this.activity.viewPager.setCurrentItem(0);
        } else if (i == ResourceUtil.getResourceId(this.activity, "id", "radiob_network_p")) {
            this.activity.viewPager.setCurrentItem(1);
        }
    }
}
