/*
 * Opens a tapped shelf book. A local book (isnative) sets the shared AppConstants.currentAid from
 * getAid_loc and opens GlobalEditingActivity. Any other book opens HardFanyeNetActivity with its
 * getAid_rem value in the "id" extra.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.HardFanyeNetActivity;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final BookShelfFragment fragment;

    BookItemClickListener(BookShelfFragment beBookShelfFragment) {
        this.fragment = beBookShelfFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // The adapter row id, cast to int, is used as the index into shelfItems, so it has to
        // equal the item's position in that list.
        if (fragment.shelfItems.get((int) id).isnative) {
            AppConstants.currentAid = fragment.shelfItems.get((int) id).getAid_loc();
            fragment.openActivity(GlobalEditingActivity.class);
        } else {
            Intent ii = new Intent(fragment.getActivity(), HardFanyeNetActivity.class);
            Bundle bb = new Bundle();
            bb.putString("id", fragment.shelfItems.get((int) id).getAid_rem());
            ii.putExtras(bb);
            fragment.startActivity(ii);
        }

    }
}
