/*
 * Handles the edit action for a whole page row, picking the target screen by adapter position.
 * Position 0 works on GlobalEditingActivity.instance.snapshotPages entry 1, not on adapter.tabs.
 * The last position only shows a toast. Every other position opens JigsawModelActivity for the
 * right-hand tab at index 2p-2.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.JigsawModelActivity;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

import java.io.Serializable;

/**
 * GlobalEditPageAdapter 封面/扉页/右页 编辑点击事件
 */
class PageClickListener implements View.OnClickListener {

    final GlobalEditPageAdapter adapter;
    final int position;

    PageClickListener(GlobalEditPageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Cover row: if entry 1 already has a picture it opens the editor, otherwise it opens
        // picture selection.
        if (position == 0) {
            // 判断封面是否放入照片
            if (GlobalEditingActivity.instance.snapshotPages.get(1).is_snapshot()) {
                // 进入编辑
                Intent intent = new Intent(adapter.activity, JigsawModelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailsPictureTab",
                        (Serializable) GlobalEditingActivity.instance.snapshotPages.get(1));
                // In this branch "myMap" is put even when selectionMap is null.
                bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);
            } else {

                // The cover always passes 4 and 2 here; the AppConstants.enabled switch used by
                // page taps is not applied.
                final ProductInfo productInfo = new ProductInfo(
                        GlobalEditingActivity.instance.snapshotPages.get(1).getProductid(),
                        GlobalEditingActivity.instance.snapshotPages.get(1).getAid_loc(), 4, "", false, false, 2);

                Intent intent = new Intent(adapter.activity, SelectPictureTimeLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productInfo", productInfo);
                bundle.putSerializable("detailsPictureTab",
                        (Serializable) GlobalEditingActivity.instance.snapshotPages.get(1));
                // The map is added only when present, the same as in the left and right page
                // listeners.
                if (GlobalEditingActivity.instance.selectionMap != null) {
                    bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
                }

                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);
            }
        } else if (position == adapter.pageCount - 1) {
            // The last row is not opened for editing; it only shows a short toast.
            Toast.makeText(adapter.activity, "扉页暂时不可编辑", Toast.LENGTH_SHORT).show();
        } else {
            // Any pick stored by a left or right page tap is dropped, so a half-finished swap does
            // not last past opening the editor.
            AppConstants.currentPicture = null;
            Intent j = new Intent(adapter.activity, JigsawModelActivity.class);
            Bundle bundleData = new Bundle();
            // Tab index is (p-1)*2-1+1; for example, p=2 gives 2 and p=3 gives 4, the right-hand
            // tab of that row.
            bundleData.putSerializable("detailsPictureTab", (Serializable) adapter.tabs.get((position - 1) * 2 - 1 + 1));
            bundleData.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
            bundleData.putString("index", ((position - 1) * 2 - 1 + 1)+"");
            j.putExtras(bundleData);
            adapter.activity.startActivity(j);
        }
    }
}
