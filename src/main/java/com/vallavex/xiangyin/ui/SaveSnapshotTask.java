/*
 * Saves the jigsaw editor's current page in the background. It renders a snapshot bitmap, writes
 * it to a new cache file, and stores layout, style, background, count, template image and words on
 * the page record in the database. On completion, loading is hidden and the action code picks what
 * follows. Code 1 closes the editor, 0 reloads the current page and 2 opens HardFanyeActivity.
 * Code 3 opens the picture picker for the current page and closes the editor 300 ms later.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.FileUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.UuidUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

/**
 * 保存并返回最新缩略图路径
 */
class SaveSnapshotTask extends AsyncTask<Void, Void, String> {
    final JigsawModelActivity activity;
    /**
     * Selects the follow-up in onSaveFinished. Any value other than 0 to 3 only hides loading.
     */
    private int action;

    SaveSnapshotTask(JigsawModelActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    protected String doInBackground(Void... c) {
        String snapshotPath = null;
        try {

            // The previous snapshot file is removed first. A null snapshot path throws here, and
            // the task then returns null without saving.
            FileUtils.deleteQuietly(new File(activity.pictureTab.getSnapshot()));
            Bitmap bitmap = null;
            Bitmap snapshot;
            // With AppConstants.enabled the model layout is always captured. Otherwise pages -1
            // and -2 capture the frame layout, and any other page captures the model layout and
            // may also save the background.
            if (AppConstants.enabled) {
                snapshot = DensityUtil.createBitmap(activity.modelLayout);
            } else if (activity.pictureTab.getPage() == -1 || activity.pictureTab.getPage() == -2) {
                snapshot = DensityUtil.createBitmap(activity.modelFrameLayout);
            } else {
                snapshot = DensityUtil.createBitmap(activity.modelLayout);
                //保存背景bitmap
                if (activity.originalBgStyle.getColor() != activity.bgStyle.getColor() ||
                        activity.originalBgStyle.getTexture() != activity.bgStyle.getTexture()) {
                    // The grid is rendered only when the color or texture differs from the
                    // original background. A null albumTab skips the file and database write.
                    bitmap = DensityUtil.createBitmap(activity.modelGridView);
                    if (GlobalEditingActivity.instance.albumTab != null) {
                        // The old background file in ext1 is deleted only when ext1 is non-empty.
                        // The new cache file then replaces it and is persisted.
                        String cacheFilePath = PathUtil.getCacheFilePath(activity, UuidUtil.generate());
                        if (GlobalEditingActivity.instance.albumTab.getExt1() != null && !GlobalEditingActivity.instance.albumTab.getExt1().equals("")) {
                            FileUtil.deleteFile(GlobalEditingActivity.instance.albumTab.getExt1());
                        }
                        FileUtil.saveBitmap(cacheFilePath, bitmap);
                        GlobalEditingActivity.instance.albumTab.setExt1(cacheFilePath);
                        activity.dbUtils3.update(GlobalEditingActivity.instance.albumTab);
                        bitmap.recycle();
                    }
                }
                //保存背景
                GlobalEditingActivity.instance.title = JsonUtil.objectToJson(activity.bgStyle);
            }

            // Every save writes to a newly generated cache name, so the stored path changes each
            // time.
            snapshotPath = PathUtil.getCacheFilePath(activity, UuidUtil.generate());
            FileUtil.saveBitmap(snapshotPath, snapshot);
            LogUtils.e("保存缩略图成功" + snapshotPath);
            GlobalEditingActivity.instance.needsReload = true;
            // Database errors are caught here, so the snapshot is still recycled and its path
            // still returned.
            try {
                activity.pictureTab.setSnapshot(snapshotPath);
                activity.pictureTab.setIs_snapshot(true);
                activity.pictureTab.setIs_default_snapshot(false);
                //把在修改中间 打乱的图片位置重排一遍，防止错乱
                for (int i = 0; i < activity.imagePaths.size(); i++) {
                    // Indexes are rewritten 1-based in list order, so three images give 1, 2, 3.
                    // layouts needs at least as many entries as imagePaths.
                    activity.layouts.get(i).setLayoutIndex(i + 1);
                }

                activity.pictureTab.setLayout(JsonUtil.objectToJson(activity.layouts));
                activity.pictureTab.setStyle(JsonUtil.objectToJson(activity.style));
                activity.pictureTab.setBgstyle(JsonUtil.objectToJson(activity.bgStyle));

                activity.pictureTab.setCount(activity.imagePaths.size());
                activity.pictureTab.setExt1(activity.templateImageUrl);
                activity.pictureTab.setWords(activity.words);
                activity.dbUtils3.update(activity.pictureTab);
                LogUtils.e("缩略图数据库更新成功");
            } catch (DbException e) {
                e.printStackTrace();
            }
            snapshot.recycle();

        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught too. The task then returns whatever path was set before
            // the failure, possibly null.
            e.printStackTrace();
        }
        return snapshotPath;
    }

    /**
     * 保存模版任务完成
     */
    protected void onSaveFinished(String snapshotPath) {
        super.onPostExecute(snapshotPath);
        activity.dismissLoading();

        if (action == 1) {

            activity.finish();
        } else if (action == 0) {

            activity.loadPictureTab(activity.pictureTabs.get(activity.pageIndex));
            activity.modelLayout.refresh();

        } else if (action == 2) {

            activity.openActivity(HardFanyeActivity.class);
        } else if (action == 3) {

            // col and pageNum default to 4 and 6. With AppConstants.enabled, col becomes the
            // current page's count and pageNum becomes 8, so a 3-photo page gives 3 and 8.
            int col = 4;
            int pageNum = 6;
            if (AppConstants.enabled) {
                col = activity.pictureTabs.get(activity.pageIndex).getCount();
                pageNum = 8;
            }
            ProductInfo productInfo = new ProductInfo(
                activity.pictureTab.getProductid(), activity.pictureTab.getAid_loc(), col,
                "", false, false, pageNum);

            Intent intent;
            intent = new Intent(activity, SelectPictureTimeLineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", productInfo);
            bundle.putSerializable("detailsPictureTab", (Serializable) activity.pictureTabs.get(activity.pageIndex));
            bundle.putSerializable("myMap", activity.extraMap);
            bundle.putString("index", activity.pageIndex + "");//将当前作品下标传递过去
            intent.putExtras(bundle);
            activity.startActivity(intent);

            //通知当前界面finish()
            final Timer timer = new Timer();
            final TimerTask finishTask = new FinishActivityTask(this);
            // The editor is finished 300 ms after the picker starts, on the timer's thread.
            // Cancelling in finally ends the timer even if finishing throws.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        finishTask.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 300);
        }
    }

    @Override
    protected void onPostExecute(String snapshotPath) {
        onSaveFinished(snapshotPath);
    }
}
