package com.vallavex.xiangyin.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

/**
 * Runs on the thread whose Looper it was created with and applies shelf data to BookShelfFragment.
 */
class BookShelfHandler extends Handler {
    final BookShelfFragment fragment;

    BookShelfHandler(BookShelfFragment beBookShelfFragment) {
        this.fragment = beBookShelfFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                // The books field is overwritten even when the message carries null.
                fragment.books = (List<AllGalleryTab>) msg.obj;
                if (fragment.books != null) {
                    // Appends rather than replaces, so each what=1 message adds to what is already
                    // shown.
                    fragment.shelfItems.addAll(fragment.books);
                    fragment.adapter.updateData(fragment.shelfItems);
                }
                // The grid is only ever shown here, never hidden again, when the shelf has items.
                if (fragment.shelfItems.size() > 0) {
                    fragment.rootView.findViewById(ResourceUtil.getResourceId(fragment.getActivity(), "id", "timepack_MainGridViewScroll")).setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(ResourceUtil.getResourceId(fragment.getActivity(), "id", "bookshelf_no_data_img")).setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }
}
