/*
 * Handles message what 1, the value ScanImagesTask sends after filling picturesByFolder. It
 * dismisses the loading indicator and builds the folder list from that map. If any folder was
 * built, it installs a new DateGridAdapterWithScroll on pictureList with a footer view and the row
 * index from AppConstants.counter; otherwise it shows the empty image.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.adapter.DateGridAdapterWithScroll;
import com.vallavex.xiangyin.utils.ResourceUtil;

class SelectNativeHandler extends Handler {
    final SelectNativePictureFragment fragment;

    SelectNativeHandler(SelectNativePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                Log.i("hh", "*********");
                this.fragment.dismissLoading();
                this.fragment.folders = this.fragment.buildFolderList(this.fragment.picturesByFolder);
                if (this.fragment.folders != null && this.fragment.folders.size() != 0) {
                    // Added before setAdapter, the order in which older ListView versions accept a
                    // footer.
                    this.fragment.pictureList.addFooterView(LayoutInflater.from(this.fragment.getActivity()).inflate(ResourceUtil.getIdentifier(this.fragment.getActivity(), "layout", "xiangyin_listview_header_view"), null));
                    this.fragment.adapter = new DateGridAdapterWithScroll(this.fragment.getActivity(), this.fragment.folders);
                    this.fragment.pictureList.setAdapter(this.fragment.adapter);
                    // Jumps to the row index kept in AppConstants.counter.
                    this.fragment.pictureList.setSelection(AppConstants.counter);
                    this.fragment.emptyImage.setVisibility(View.GONE);
                } else {
                    this.fragment.emptyImage.setVisibility(View.VISIBLE);
                }
            // Case 1 falls through to here; the default branch does nothing, so other what values
            // are ignored.
            default:
        }
    }
}
