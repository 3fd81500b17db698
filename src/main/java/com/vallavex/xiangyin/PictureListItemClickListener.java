/*
 * Opens PictureDetailsActivity for a tapped list row, passing the product id and, when present,
 * the activity's gallery list through a Bundle.
 */
package com.vallavex.xiangyin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.Map;

class PictureListItemClickListener implements AdapterView.OnItemClickListener {

    final PictureListActivity activity;

    PictureListItemClickListener(PictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up in dataList by the adapter item id, not by position.
        Map<String, Object> product = this.activity.dataList.get((int) id);
        // The id must be stored as a Double in the parsed map, otherwise the cast throws; a value
        // of 12.0 becomes the int 12.
        int productId = (int) ((double) (Double) product.get("id"));
        Intent intent = new Intent(activity, PictureDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", productId);
        // allGalleryTabs is added only when galleryList is non-null and non-empty, so the details
        // screen may receive no such extra.
        if (this.activity.galleryList != null && this.activity.galleryList.size() > 0) {
            bundle.putSerializable("allGalleryTabs", (Serializable) this.activity.galleryList);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
