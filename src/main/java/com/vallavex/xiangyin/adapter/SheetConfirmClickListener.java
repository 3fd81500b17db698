/*
 * Click handler built for AddressListAdapter rows. It shows a cancelable action sheet with a
 * single confirm item. That item is given an AdapterCallbackListener built with this listener, so
 * it can reach owner and map.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.widget.ActionSheetDialog;

import java.util.Map;

class SheetConfirmClickListener implements View.OnClickListener {
    final AddressListAdapter owner;
    final Map map;

    SheetConfirmClickListener(AddressListAdapter owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        new ActionSheetDialog(owner.context).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Black,
                        new AdapterCallbackListener(this)).show();
    }
}
