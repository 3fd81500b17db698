/*
 * Handles the left edit button of one spread in GlobalEditPageAdapter. On the cover spread it
 * opens JigsawModelActivity for a snapshot back cover, or otherwise SelectPictureTimeLineActivity
 * with a new ProductInfo. On the title-page spread it only shows a toast. On any other spread it
 * clears AppConstants.currentPicture and opens JigsawModelActivity for the left tab.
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

class GlobalEditPageClickListener implements View.OnClickListener {
    final GlobalEditPageAdapter adapter ;
    final int position ;
    GlobalEditPageClickListener(GlobalEditPageAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (position == 0) {
            // This branch needs GlobalEditingActivity.instance.snapshotPages to be non-null with
            // an entry 0.
            if (GlobalEditingActivity.instance.snapshotPages.get(0).is_snapshot()) {
                Intent intent = new Intent(adapter.activity, JigsawModelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailsPictureTab", GlobalEditingActivity.instance.snapshotPages.get(0));
                bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);

            } else {
                ProductInfo productInfo = new ProductInfo( GlobalEditingActivity.instance.snapshotPages.get(0).getProductid() ,
                       GlobalEditingActivity.instance.snapshotPages.get(0).getAid_loc(), 4, "", false, false, 2);


                Intent intent = new Intent(adapter.activity, SelectPictureTimeLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productInfo", productInfo);
                bundle.putSerializable("detailsPictureTab",  GlobalEditingActivity.instance.snapshotPages.get(0));
                // Only here is myMap left out when selectionMap is null; the other branches put it
                // in unconditionally.
                if (GlobalEditingActivity.instance.selectionMap != null) {
                    bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
                }
                intent.putExtras(bundle);
                adapter.activity.startActivity(intent);
            }
        }else if (position == 1) {
            Toast.makeText(adapter.activity, "扉页暂时不可编辑", Toast.LENGTH_SHORT).show();

        }else {
            // Cleared before the editor opens; swapWithPicked reads this field and needs it
            // non-null.
            AppConstants. currentPicture =null;

            Intent intent = new Intent( adapter.activity, JigsawModelActivity.class);
            Bundle bundle = new Bundle();
            // (position - 1) * 2 - 1 is the same left-tab index that bindPage shows, e.g. 3 at
            // position 3, and it is also sent as the string extra index.
            bundle.putSerializable("detailsPictureTab", (Serializable) adapter.tabs.get((position - 1) * 2-1 + 0));
            bundle.putSerializable("myMap", GlobalEditingActivity.instance.selectionMap);
            bundle.putString("index",""+((position - 1) * 2-1 + 0));

            intent.putExtras(bundle);
            adapter.activity.  startActivity(intent);
        }
    }

}
