/*
 * Handles taps on the left picture of a two-page row. Adapter position p maps to tab index 2p-3,
 * which is odd. A tab that already has a picture (is_snapshot) takes part in a two-tap swap. The
 * first tap stores it in AppConstants.currentPicture and AppConstants.count, and the second tap
 * swaps with that stored pick and clears it. A tab without a picture opens
 * SelectPictureTimeLineActivity to choose one. The stored pick is shared with
 * RightPageClickListener and is cleared by PageClickListener.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;

/**
 * GlobalEditPageAdapter 左页 点击事件
 */
class LeftPageClickListener implements View.OnClickListener {

    final GlobalEditPageAdapter adapter;
    final int position;
    final PageViewHolder pageViewHolder;

    LeftPageClickListener(GlobalEditPageAdapter adapter, int position, PageViewHolder pageViewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.pageViewHolder = pageViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Position 0 has no left picture to act on.
        if (position == 0) {
            return;
        }
        // Position 1 would give tab index -1, so it is ignored as well.
        if (position == 1) {
            return;
        }

        // Tab index is (p-1)*2-1; for example, p=2 gives 1 and p=3 gives 3.
        if (adapter.tabs.get((position - 1) * 2 - 1 + 0).is_snapshot()) {// 判断此页面是否可以编辑
            // 选中item1

            if (AppConstants.currentPicture == null) {
                AppConstants.currentPicture = adapter.tabs.get((position - 1) * 2 - 1 + 0);
                // The index is stored beside the picked tab so the later swap can find its slot.
                AppConstants.count = (position - 1) * 2 - 1 + 0; // 记录选中的图片在列表里面的位置
                pageViewHolder.layout1
                        .setBackgroundResource(ResourceUtil.getResId(adapter.activity, "drawable", "xiangyin_square_edit_bg"));
            } else {
                // 调换顺序
                if (adapter.swapWithPicked((position - 1) * 2 - 1 + 0)) {
                    // The log line is written only when swapWithPicked reports success.
                    LogUtils.e("调换顺序成功");
                }

                // The pick is cleared whether or not the swap worked, so the next tap starts a new
                // selection.
                AppConstants.currentPicture = null;
            }

        } else {

            // When AppConstants.enabled is set, the tab's own count and 7 are passed; otherwise 4
            // and 2 are passed.
            final ProductInfo productInfo = new ProductInfo(
                    adapter.tabs.get((position - 1) * 2 - 1 + 0).getProductid(),
                    adapter.tabs.get((position - 1) * 2 - 1 + 0).getAid_loc(), AppConstants.enabled ? adapter.tabs.get((position - 1) * 2 - 1 + 0).getCount() : 4, "",
                    false, false, AppConstants.enabled ? 7 : 2);

            Intent intent = new Intent(adapter.activity, SelectPictureTimeLineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("detailsPictureTab", (Serializable) adapter.tabs.get((position - 1) * 2 - 1 + 0));
            // The selection map is added only when it exists, so the receiver may find no "myMap"
            // entry.
            if (GlobalEditingActivity.instance.selectionMap != null) {
                bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
            }
            // The tab index is sent as a string under "index".
            bundle.putString("index", ((position - 1) * 2 - 1 + 0)+"");

            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
    }
}
