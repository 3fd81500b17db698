package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.DbException;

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

    /**
     * This mirrors LeftPageClickListener for the right-hand tab at index 2 * position - 2. The
     * cover and the last page are skipped.
     */
    @Override
    public void onClick(View v) {
        if (position == 0) {
            return;
        }
        if (position == adapter.pageCount - 1) {
            return;
        }

        if (adapter.tabs.get((position - 1) * 2 - 1 + 1).is_snapshot()) {// 判断此页面是否可以编辑
            // 选中第二个图片
            if (AppConstants.currentPicture == null) {
                AppConstants.currentPicture = adapter.tabs.get((position - 1) * 2 - 1 + 1);
                // The pick is shared with LeftPageClickListener through AppConstants, so the next
                // tap on a left-hand tab can swap with it.
                AppConstants.count = (position - 1) * 2 - 1 + 1;// 记录选中的图片在列表里面的位置
                pageViewHolder.layout2
                        .setBackgroundResource(ResourceUtil.getResId(adapter.activity, "drawable", "xiangyin_square_edit_bg"));
            } else {
                // 调换顺序
                DetailsPictureTab temp = adapter.tabs.get((position - 1) * 2 - 1 + 1);
                // The tapped tab goes into the picked slot first, then the picked tab into this
                // slot. If both are the same slot, both writes store the same object.
                adapter.tabs.set(AppConstants.count, temp);
                adapter.tabs.set((position - 1) * 2 - 1 + 1, AppConstants.currentPicture);
                // 刷新
                adapter.notifyDataSetChanged();
                // 调换数据库的位置
                int pos1 = AppConstants.currentPicture.getPage();
                int pos2 = temp.getPage();
                temp.setPage(pos1);
                AppConstants.currentPicture.setPage(pos2);
                // A failed update is printed and the swap is undone in memory; the pick is
                // cleared anyway.
                try {
                    adapter.dbUtils.update(temp);
                    adapter.dbUtils.update(AppConstants.currentPicture);
                } catch (DbException e) {
                    e.printStackTrace();
                    // 恢复原来的顺序
                    temp.setPage(pos2);
                    AppConstants.currentPicture.setPage(pos1);
                    adapter.tabs.set((position - 1) * 2 - 1 + 1, temp);
                    adapter.tabs.set(AppConstants.count, AppConstants.currentPicture);
                    adapter.notifyDataSetChanged();
                    try {
                        adapter.dbUtils.update(temp);
                    } catch (DbException e2) {
                        e2.printStackTrace();
                    }
                }
                AppConstants.currentPicture = null;
            }
        } else {

            final ProductInfo productInfo = new ProductInfo(
                    adapter.tabs.get((position - 1) * 2 - 1 + 1).getProductid(),
                    adapter.tabs.get((position - 1) * 2 - 1 + 1).getAid_loc(), AppConstants.enabled ? adapter.tabs.get((position - 1) * 2 - 1 + 1).getCount() : 4, "",
                    false, false, AppConstants.enabled ? 7 : 2);

            Intent intent = new Intent(adapter.activity, SelectPictureTimeLineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("detailsPictureTab", (Serializable) adapter.tabs.get((position - 1) * 2 - 1 + 1));

            if (GlobalEditingActivity.instance.selectionMap != null) {
                bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
            }
            // "index" is passed as a string, e.g. position 2 gives "2".
            bundle.putString("index", ((position - 1) * 2 - 1 + 1)+"");

            intent.putExtras(bundle);
            adapter.activity.startActivity(intent);
        }
    }
}
