/*
 * Writes a new, blank local copy of a product to the database through the activity's dbUtils. It
 * saves one DetailsPictureTab row per content page from 0 to totalPage minus 1, then two rows for
 * pages -2 and -1, then one AllGalleryTab row carrying the product's name, covers, border style
 * and price. The activity's handler gets message 77 once every row is saved, or 78 as soon as any
 * save throws DbException.
 */
package com.vallavex.xiangyin;

import android.util.Log;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.BgStyle;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

class PictureSaveTask implements Runnable {

    final PictureDetailsActivity activity;
    final ProductInfo product;

    PictureSaveTask(PictureDetailsActivity activity, ProductInfo product) {
        this.activity = activity;
        this.product = product;
    }

    @Override
    public void run() {
        try {
            // Every content page gets the same default row: count 1, page id "0", empty words and
            // snapshot, and the default snapshot flag set. Style, background style and layout are
            // stored as JSON strings. A totalPage of 0 or less writes no content rows.
            for (int page = 0; page < this.product.getTotalPage(); ++page) {
                DetailsPictureTab detailsPictureTab = new DetailsPictureTab();
                detailsPictureTab.setUserid(activity.userId);
                detailsPictureTab.setProductid(this.product.getId());
                detailsPictureTab.setAid_loc(this.product.getAid_loc());
                detailsPictureTab.setCount(1);
                detailsPictureTab.setExt1("");
                detailsPictureTab.setPage(page);
                detailsPictureTab.setPageid("0");
                Style mStyle = new Style(1, 1);
                detailsPictureTab.setStyle(JsonUtil.objectToJson(mStyle));
                detailsPictureTab.setWords("");
                List<Layout> mlayoutList = new ArrayList<Layout>();
                // The single layout entry passes contentWidth twice, so its size follows the
                // static width on PictureDetailsActivity at the moment this runs.
                Layout mlayout = new Layout("0", "", 1, 0, 0, 0, 0, 0, PictureDetailsActivity.contentWidth, PictureDetailsActivity.contentWidth, 0, 0.0, "Android");
                mlayoutList.add(mlayout);
                detailsPictureTab.setLayout(JsonUtil.objectToJson(mlayoutList));
                detailsPictureTab.setIs_snapshot(false);
                detailsPictureTab.setIs_default_snapshot(true);
                detailsPictureTab.setSnapshot("");
                BgStyle mBgstyle = new BgStyle(1, 1);
                detailsPictureTab.setBgstyle(JsonUtil.objectToJson(mBgstyle));
                activity.dbUtils.save(detailsPictureTab);
                Log.e("ds", "无-保存第" + page + "张");
            }
//保存封面信息
            for (int page = -2; page < 0; ++page) {
                // Pages -2 and -1 are the cover rows. Each is built like a content row except that
                // ext1 is not set here.
                DetailsPictureTab detailsPictureTab = new DetailsPictureTab();
                detailsPictureTab.setUserid(activity.userId);
                detailsPictureTab.setProductid(this.product.getId());
                detailsPictureTab.setAid_loc(this.product.getAid_loc());
                detailsPictureTab.setCount(1);
                detailsPictureTab.setPage(page);
                detailsPictureTab.setPageid("0");
                Style mStyle = new Style(1, 1);
                detailsPictureTab.setStyle(JsonUtil.objectToJson(mStyle));
                detailsPictureTab.setWords("");
                List<Layout> mlayoutList = new ArrayList<Layout>();
                Layout mlayout = new Layout("0", "", 1, 0, 0, 0, 0, 0, PictureDetailsActivity.contentWidth, PictureDetailsActivity.contentWidth, 0, 0.0, "Android");
                mlayoutList.add(mlayout);
                detailsPictureTab.setLayout(JsonUtil.objectToJson(mlayoutList));
                detailsPictureTab.setIs_snapshot(false);
                detailsPictureTab.setIs_default_snapshot(true);
                detailsPictureTab.setSnapshot("");
                BgStyle mBgstyle = new BgStyle(1, 1);
                detailsPictureTab.setBgstyle(JsonUtil.objectToJson(mBgstyle));
                activity.dbUtils.save(detailsPictureTab);
                LogUtils.e("封面封底" + page + "张");
            }
            LogUtils.e("C表插入成功");
            // The gallery row is written only after all page rows, so a DbException in either loop
            // stops before it is reached. Rows saved before the failure are not removed by this
            // method.
            AllGalleryTab allGalleryTab = new AllGalleryTab();
            allGalleryTab.setUserid(activity.userId);
            allGalleryTab.setProductid(this.product.getId());
            allGalleryTab.setAid_loc(this.product.getAid_loc());
            allGalleryTab.setAid_rem("0");
            allGalleryTab.setName(this.product.getProductName());
            allGalleryTab.setCover(this.product.getCover());
            allGalleryTab.setBackcover(this.product.getBackCoverInfo());
            // cover_def and backcover_def start as copies of the current cover and back cover
            // values.
            allGalleryTab.setCover_def(this.product.getCover());
            allGalleryTab.setBackcover_def(this.product.getBackCoverInfo());
            allGalleryTab.setBorderStyle(this.product.getBorderStyle());
            allGalleryTab.setCoverEdit(this.product.isCoverEdit());
            allGalleryTab.setBackcoverEdit(this.product.isBackcoverEdit());
            allGalleryTab.setIsauto(false);
            allGalleryTab.setIsnative(true);
            allGalleryTab.setCreatetime(DensityUtil.getCurrentTime());
            allGalleryTab.setHas_thumb_backcover(false);
            allGalleryTab.setHas_thumb_cover(false);
            allGalleryTab.setPrice(Integer.valueOf(this.product.getPrice()));
            allGalleryTab.setExt2("");
            activity.dbUtils.save(allGalleryTab);
            LogUtils.e("D表插入成功");
            this.activity.handler.sendEmptyMessage(77);
        } catch (DbException e) {
            e.printStackTrace();
//                保存失败
            this.activity.handler.sendEmptyMessage(78);
        }
    }
}
