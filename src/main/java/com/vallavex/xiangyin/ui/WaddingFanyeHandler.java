/*
 * Handles messages for the page-flip preview. On 101 it syncs the gallery, and on 888 it installs
 * loaded pages into the curl view. It hides the loading indicator on 888 and 999, and on 1111 it
 * updates the current-page label.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.List;

class WaddingFanyeHandler extends Handler {
    final WaddingFanyeActivity activity;

    WaddingFanyeHandler(WaddingFanyeActivity waddingFanyeActivity) {
        this.activity = waddingFanyeActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                int arg1 = message.arg1;
                return;
            case 101:
                // Syncing is skipped until a gallery has been set.
                if (this.activity.gallery != null) {
                    this.activity.syncAlbum(this.activity.gallery);
                    return;
                }
                return;
            // The page list comes from WaddingFanyePagesLoader; a null list leaves the current
            // page provider and total in place.
            case 888:
                this.activity.dismissLoading();
                this.activity.pages = (List) message.obj;
                if (this.activity.pages != null) {
                    this.activity.curlView.setPageProvider(new PagePreviewProvider(this.activity, this.activity.pages));
                    this.activity.totalText.setText("总页：" + this.activity.pages.size());
                    return;
                }
                return;
            case 999:
                this.activity.dismissLoading();
                return;
            // message.obj carries the spread index. Index 0 is the single first page, shown as
            // 第1页. Any other index n covers pages 2n and 2n+1, so 3 shows 第6-7页.
            case 1111:
                int intValue = ((Integer) message.obj).intValue();
                if (intValue == 0) {
                    TextView pageText = this.activity.currentPageText;
                    intValue++;
                    pageText.setText("第" + intValue + "页");
                    return;
                }
                this.activity.currentPageText.setText("第" + ((intValue * 2) + 0) + "-" + ((intValue * 2) + 1) + "页");
                return;
            default:
                return;
        }
    }
}
