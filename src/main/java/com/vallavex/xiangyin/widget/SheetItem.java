/*
 * Holds one action-sheet entry, stored as given: its title, its colour, its click callback and the
 * ActionSheetDialog it belongs to.
 */
package com.vallavex.xiangyin.widget;

public class SheetItem {
    String title;
    ItemClickListener listener;
    ActionSheetDialog.SheetItemColor color;

    final ActionSheetDialog dialog;

    public SheetItem(ActionSheetDialog owner, String itemTitle,
                     ActionSheetDialog.SheetItemColor itemColor,
                     ItemClickListener itemListener) {
        dialog = owner;
        title = itemTitle;
        color = itemColor;
        listener = itemListener;
    }
}
