/*
 * Turns the selected pictures into snapshot layouts for the user's stored detail pages. It loads
 * the stored picture rows for the selected sources under the current product and account, and the
 * non-snapshot detail pages in page order. Pictures are handed out to pages from the front
 * according to each page's count. Only a whole run of leading pages is filled. Each filled page
 * gets a JSON layout list and is saved as a default snapshot, and cache files that are missing are
 * copied from the originals.
 */
package com.vallavex.xiangyin.ui;

import android.net.Uri;
import android.os.Message;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.utils.FileUtil;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Rebuilds snapshot layouts for the selected pictures and reports to messageHandler: what=3 with
 * the shortfall, what=2 when done, what=1 with text when not every selected picture has a stored
 * row or the database fails.
 */
class SnapshotUpdateTask implements Runnable {
    final SelectPictureTimeLineActivity activity;

    SnapshotUpdateTask(SelectPictureTimeLineActivity selectPictureTimeLineActivity) {
        this.activity = selectPictureTimeLineActivity;
    }

    public void run() {
        try {
            // Rebuilt from the selection on every run; here it only supplies the IN list for the
            // query below.
            this.activity.uploadedUris.clear();
            for (int i = 0; i < this.activity.selectedPictures.size(); i++) {
                this.activity.uploadedUris.add(this.activity.selectedPictures.get(i).getSource());
            }
            List<PhasePictureTab> findAll = this.activity.dbUtils.findAll(Selector.from(PhasePictureTab.class).where("source", "in", this.activity.uploadedUris).and("productid", "=", this.activity.productInfo.getId()).and("aid_loc", "=", AppConstants.currentAid));
            List<DetailsPictureTab> findAll2 = this.activity.dbUtils.findAll(Selector.from(DetailsPictureTab.class).where("userid", "=", SettingsStore.getUserId(this.activity)).and("aid_loc", "=", AppConstants.currentAid).and("is_snapshot", "=", Boolean.valueOf(false)).orderBy("page"));
            // A null from either query ends the run without any message to the handler.
            if (findAll == null || findAll2 == null) {
                return;
            }
            // If the row count differs from the number of selected pictures, nothing is updated
            // and the what=1 message at the end is sent.
            if (this.activity.selectedPictures.size() == findAll.size()) {
                // Up to two leading pages numbered -1 or -2 are dropped so they never receive
                // pictures; the check repeats because both may be present.
                if (!findAll2.isEmpty() && (findAll2.get(0).getPage() == -1 || findAll2.get(0).getPage() == -2)) {
                    findAll2.remove(0);
                }
                if (!findAll2.isEmpty() && (findAll2.get(0).getPage() == -1 || findAll2.get(0).getPage() == -2)) {
                    findAll2.remove(0);
                }
                List arrayList = new ArrayList();
                int i = 0;
                // arrayList holds running totals of page counts; counts 1, 2, 2 give 1, 3, 5.
                for (int i2 = 0; i2 < findAll2.size(); i2++) {
                    i += findAll2.get(i2).getCount();
                    arrayList.add(Integer.valueOf(i));
                }
                int i2 = 0;
                int i3 = 0;
                // With totals 1, 3, 5 and three pictures, the match at index 1 sets i2 to 2,
                // filling two pages. Two pictures pass 1 but fall short of 3, so what=3 reports 1
                // missing and nothing is saved. More pictures than the last total leave i2 at 0:
                // no page changes, yet what=2 is sent.
                while (i3 < arrayList.size()) {
                    if (findAll.size() == ((Integer) arrayList.get(i3)).intValue()) {
                        i2 = i3 + 1;
                        break;
                    } else if (findAll.size() < ((Integer) arrayList.get(i3)).intValue()) {
                        Message message = new Message();
                        message.what = 3;
                        message.arg1 = ((Integer) arrayList.get(i3)).intValue() - findAll.size();
                        this.activity.messageHandler.sendMessage(message);
                        return;
                    } else {
                        i3++;
                    }
                }
                // Rows are consumed from the head of findAll in query order, so each page takes
                // the next count rows.
                for (i3 = 0; i3 < i2; i3++) {
                    List arrayList2 = new ArrayList();
                    int i4 = 0;
                    while (i4 < findAll2.get(i3).getCount()) {
                        PhasePictureTab phasePictureTab = findAll.get(0);
                        if (phasePictureTab == null) {
                            return;
                        }
                        int i5;
                        // An ext1 of "1" sets the seventh Layout argument to 1, otherwise 0; ext1
                        // must be non-null.
                        if (phasePictureTab.getExt1().equals("1")) {
                            i5 = 1;
                        } else {
                            i5 = 0;
                        }
                        // Entries are numbered from 1 within the page and sized contentWidth by
                        // contentWidth.
                        arrayList2.add(new Layout("0", phasePictureTab.getSource(), i4 + 1, 0, 0, 0, i5, 0, SelectPictureTimeLineActivity.contentWidth, SelectPictureTimeLineActivity.contentWidth, 0, 0.0d, "Android"));
                        if (!FileUtil.exists2(PathUtil.getCacheFilePath(this.activity, phasePictureTab.getSource()))) {
                            FileUtils.copyFile(new File(DensityUtil.toFilePath(this.activity, Uri.parse("file://" + phasePictureTab.getOrigin()))), new File(PathUtil.getCacheDirPath(this.activity) + phasePictureTab.getSource()));
                        }
                        findAll.remove(0);
                        i4++;
                    }
                    if (findAll2.get(i3) == null) {
                        return;
                    }
                    // Marking the page as a snapshot also removes it from the is_snapshot=false
                    // query on later runs.
                    findAll2.get(i3).setLayout(JsonUtil.objectToJson(arrayList2));
                    findAll2.get(i3).setIs_snapshot(true);
                    findAll2.get(i3).setIs_default_snapshot(true);
                    this.activity.dbUtils.update(findAll2.get(i3));
                    LogUtils.e("有-更新第" + i3 + "张");
                }
                this.activity.messageHandler.sendEmptyMessage(2);
                return;
            }
            Message message2 = new Message();
            message2.what = 1;
            message2.obj = "亲爱的慢点，人家很脆弱啦！";
            this.activity.messageHandler.sendMessage(message2);
        } catch (DbException e) {
            e.printStackTrace();
            Message message3 = new Message();
            message3.what = 1;
            message3.obj = e.toString();
            this.activity.messageHandler.sendMessage(message3);
        } catch (IOException e2) {
            e2.printStackTrace();
            Message message4 = new Message();
            message4.what = 1;
            message4.obj = e2.toString();
            this.activity.messageHandler.sendMessage(message4);
        }
    }
}
