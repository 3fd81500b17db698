/*
 * Long-pressing a shelf cell asks the fragment to confirm deleting that book, which is picked by
 * using the row id as its shelfItems index.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookShelfFragment fragment;

    BookItemLongClickListener(BookShelfFragment beBookShelfFragment) {
        this.fragment = beBookShelfFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        fragment.confirmDelete(fragment.shelfItems.get((int) id));
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
