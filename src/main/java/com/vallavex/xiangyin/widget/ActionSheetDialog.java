/*
 * builder() creates the dialog and the item container, so it must run before setCancelable,
 * setCanceledOnTouchOutside or show. addSheetItem only records items. show() turns them into rows,
 * wiring each row's click to a SheetItemClickListener with the item's position. The cancel row
 * made in builder() is kept apart from the items and sends its click to a DismissDialogListener.
 */
package com.vallavex.xiangyin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices at the bottom of the screen: one row per added item and a cancel row.
 */
public class ActionSheetDialog {

    /**
     * Text colour of an item row.
     */
    public enum SheetItemColor {
        /**
         * Black is the only colour defined.
         */
        Black(Color.BLACK);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    private final Context context;
    /**
     * Null until builder() runs.
     */
    Dialog dialog;
    /**
     * Filled with rows only in show().
     */
    private LinearLayout itemsLayout;
    private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog: an empty item area above a cancel row, at the bottom at full width.
     */
    public ActionSheetDialog builder() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This grey shows through the 1 px gaps between rows and the 8 dp gap above the cancel
        // row.
        content.setBackgroundColor(Color.parseColor("#EEEEEE"));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(itemsLayout);
        TextView cancel = createRow("取消", Color.GRAY);
        // The cancel row is not in sheetItems, so it has no index.
        cancel.setOnClickListener(new DismissDialogListener(this));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        content.addView(cancel, cancelParams);

        dialog = new Dialog(context);
        // Must come before setContentView, which fixes the window's features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Bottom gravity with full width makes the sheet span the screen's bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String title, SheetItemColor color, ItemClickListener listener) {
        // Items keep their insertion order and duplicates are allowed. Rows are made from them
        // only in show().
        sheetItems.add(new SheetItem(this, title, color, listener));
        return this;
    }

    /**
     * Adds a row per item, in the order they were added, then shows the dialog.
     */
    public void show() {
        // Clearing first lets show() run more than once without doubling the rows. Items added
        // after builder() still appear.
        itemsLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            SheetItem item = sheetItems.get(i);
            TextView row = createRow(item.title, item.color.color);
            // i is the item's position in sheetItems.
            row.setOnClickListener(new SheetItemClickListener(this, item.listener, i));
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // A thin gap of the sheet's grey parts the rows.
                rowParams.topMargin = 1;
            }
            itemsLayout.addView(row, rowParams);
        }
        dialog.show();
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(0, dp(14), 0, dp(14));
        return row;
    }

    private int dp(int value) {
        // The cast truncates, unlike DensityUtil.dpToPx, which rounds. For example, 14 dp at
        // density 2.625 is 36.75, which gives 36.
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
