/*
 * Dialog button handler that closes the dialog and then asks BookShelfFragment.deleteBook to
 * delete the album captured at construction.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.DialogInterface;

import com.vallavex.xiangyin.been.AllGalleryTab;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookShelfFragment fragment;
    final AllGalleryTab tab;

    DeleteConfirmListener(BookShelfFragment fragment, AllGalleryTab tab) {
        this.fragment = fragment;
        this.tab = tab;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.fragment.deleteBook(this.tab);
    }
}
