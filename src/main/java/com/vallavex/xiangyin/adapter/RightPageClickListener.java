/*
 * Handles taps on the right picture of a two-page row. Adapter position p maps to tab index 2p-2,
 * which is even. A tab that has a picture takes part in the same two-tap swap as
 * LeftPageClickListener, using AppConstants.currentPicture and AppConstants.count. A tab without a
 * picture opens SelectPictureTimeLineActivity.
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

import java.io.Serializable;

/**
 * GlobalEditPageAdapter 右页 点击事件
 */
class RightPageClickListener implements View.OnClickListener {

    final GlobalEditPageAdapter adapter;
    final int position;
    final PageViewHolder pageViewHolder;

    RightPageClickListener(GlobalEditPageAdapter adapter, int position, PageViewHolder pageViewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.pageViewHolder = pageViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The cover row is handled by PageClickListener, not here.
        if (position == 0) {
            return;
        }
        // The last row is skipped, so no tab lookup is made for it.
        if (position == adapter.pageCount - 1) {
            return;
        }

        // Tab index is (p-1)*2-1+1; for example, p=1 gives 0 and p=2 gives 2.
        if (adapter.tabs.get((position - 1) * 2 - 1 + 1).is_snapshot()) {// 判断此页面是否可以编辑
            // 选中第二个图片
            if (AppConstants.currentPicture == null) {
                AppConstants.currentPicture = adapter.tabs.get((position - 1) * 2 - 1 + 1);
                // The stored index lets a later tap on either side swap with this tab.
                AppConstants.count = (position - 1) * 2 - 1 + 1;// 记录选中的图片在列表里面的位置
                // Only layout2 is highlighted, marking the right frame as picked.
                pageViewHolder.layout2
                        .setBackgroundResource(ResourceUtil.getResId(adapter.activity, "drawable", "xiangyin_square_edit_bg"));
            } else {
                // 调换顺序
                adapter.swapWithPicked((position - 1) * 2 - 1 + 1);
                // The swap result is not checked; the pick is cleared either way.
                AppConstants.currentPicture = null;
            }
        } else {

            // When AppConstants.enabled is set, the tab's count and 7 are passed; otherwise 4 and
            // 2 are passed.
            final ProductInfo productInfo = new ProductInfo(
                    adapter.tabs.get((position - 1) * 2 - 1 + 1).getProductid(),
                    adapter.tabs.get((position - 1) * 2 - 1 + 1).getAid_loc(), AppConstants.enabled ? adapter.tabs.get((position - 1) * 2 - 1 + 1).getCount() : 4, "",
                    false, false, AppConstants.enabled ? 7 : 2);

            Intent intent = new Intent(adapter.activity, SelectPictureTimeLineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("detailsPictureTab", (Serializable) adapter.tabs.get((position - 1) * 2 - 1 + 1));

            // "myMap" is included only when a selection map exists.
            if (GlobalEditingActivity.instance.selectionMap != null) {
                bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
            }
            // The tab index travels as a string under "index".
            bundle.putString("index", ((position - 1) * 2 - 1 + 1)+"");

            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
    }
}
