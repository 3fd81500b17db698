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
                // The local books shown before give way to the ones just read. The books field is
                // overwritten even when the message carries null.
                fragment.shelfItems.removeAll(fragment.books);
                fragment.books = (List<AllGalleryTab>) msg.obj;
                if (fragment.books != null) {
                    // A server copy of a local book, shown when the server page came first, gives
                    // way to it, and the local books go first as page 1 puts them.
                    for (AllGalleryTab book : fragment.books) {
                        for (int i = fragment.shelfItems.size() - 1; i >= 0; i--) {
                            if (book.getAid_rem().equals(fragment.shelfItems.get(i).getAid_rem())) {
                                fragment.shelfItems.remove(i);
                            }
                        }
                    }
                    fragment.shelfItems.addAll(0, fragment.books);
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
