/*
 * Registers a local picture the user selected. The first time a URI is seen, it creates a row with
 * a fresh UUID as source and destination "0", copies the file into the cache directory under that
 * UUID and starts an upload. A known row still at "0" only retries the upload. It then adds the
 * PhasePictureTab row for the current product and aid, or, with selectType 0, deletes an existing
 * one, and reports through message 222.
 */
package com.vallavex.xiangyin.ui;

import android.net.Uri;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.UuidUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class SaveLocalPictureTask implements Runnable {

	final SelectPictureTimeLineActivity activity;
	final PictureBean bean;

	SaveLocalPictureTask(SelectPictureTimeLineActivity activity, PictureBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	public void run() {
		try {
			UploadPictureTab tab = activity.dbUtils.findFirst(Selector.from(UploadPictureTab.class)
					.where("origin", "=", bean.getUriString()).and("userid", "=", activity.userId));

			if (tab == null) {
				tab = new UploadPictureTab();
				tab.setUserid(activity.userId);
				tab.setOrigin(bean.getUriString());
				// The UUID is both the cache file name and the source passed to uploadFile.
				tab.setSource(UuidUtil.generate());
				tab.setDestination("0");
				activity.dbUtils.save(tab);

				// 将本地图片复制到缓存目录并以U表source字段的值命名
				String actualPath = DensityUtil.getFilePath(activity,
						Uri.parse("file://" + bean.getUriString()));
				String originPath = actualPath;
				String destDirString = PathUtil.getCacheDirPath(activity);
				// The row is saved before this copy. An IOException here leaves the row at
				// destination "0", skips the PhasePictureTab step and setSource, and still sends
				// message 222.
				FileUtils.copyFile(new File(originPath), new File(destDirString + tab.getSource()));

				// 开始上传
				if (activity.sourceTag != null && !activity.sourceTag.equals("")) {
					activity.uploadFile(tab.getOrigin(), tab.getSource(), activity.sourceTag);// 上传
				}
			} else {
				// 上传
				if (tab.getDestination().equals("0")) {
					// 开始上传
					if (activity.sourceTag != null && !activity.sourceTag.equals("")) {
						activity.uploadFile(tab.getOrigin(), tab.getSource(),
								activity.sourceTag);// 上传
					}
				}
			}

			if (tab == null) {
				return;
			}

			PhasePictureTab tab2 = activity.dbUtils.findFirst(Selector.from(PhasePictureTab.class)
					.where("source", "=", tab.getSource()).and("userid", "=", activity.userId)
					.and("productid", "=", activity.productInfo.getId())
					.and("aid_loc", "=", AppConstants.currentAid));

			if (tab2 == null) {
				PhasePictureTab cloudPictureTab = new PhasePictureTab();
				cloudPictureTab.setUserid(SettingsStore.getUserId(activity));
				cloudPictureTab.setProductid(activity.productInfo.getId());
				cloudPictureTab.setAid_loc(AppConstants.currentAid);
				cloudPictureTab.setOrigin(tab.getOrigin());
				cloudPictureTab.setSource(tab.getSource());
				// A non-zero getFileFlag sets ext1 to "1", which ConfirmClickListener turns into
				// the mirror value 1 for types 7 and 8.
				if (DensityUtil.getFileFlag(cloudPictureTab.getOrigin()) != 0) {
					cloudPictureTab.setExt1("1");
				} else {
					cloudPictureTab.setExt1("0");
				}

				activity.dbUtils.save(cloudPictureTab);
				LogUtils.e("加入B表");
			} else {
				if (activity.selectType == 0) {
					activity.dbUtils.delete(tab2);
					LogUtils.e("删除B表");
				}
			}

			bean.setSource(tab.getSource());

		} catch (DbException e) {
			e.printStackTrace();
			LogUtils.e("插入B表出错");
		} catch (IOException e) {
			e.printStackTrace();
		}
		activity.messageHandler.sendEmptyMessage(222);
	}
}
