/*
 * Records a cloud picture the user toggled. It finds or creates the UploadPictureTab row keyed by
 * origin and user. It then adds or removes the matching PhasePictureTab row for the current
 * product and aid, and copies the row's source into the bean. Message 222 on the activity's
 * handler reports completion, even after a caught database error.
 */
package com.vallavex.xiangyin.ui;

import android.util.Log;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

class SaveCloudPictureTask implements Runnable {

	final SelectPictureTimeLineActivity activity;
	final PictureBean bean;

	SaveCloudPictureTask(SelectPictureTimeLineActivity activity, PictureBean bean) {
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
				// Cloud pictures get source "cloud-" plus their net id and destination "1", the
				// uploaded state, so this task never starts an upload for them.
				tab.setSource("cloud-" + bean.getNetId());
				tab.setDestination("1");
				activity.dbUtils.save(tab);
			}

			if (tab == null) {
				return;
			}

			PhasePictureTab tab2 = activity.dbUtils.findFirst(Selector.from(PhasePictureTab.class)
					.where("source", "=", tab.getSource()).and("userid", "=", activity.userId)
					.and("productid", "=", SelectPictureTimeLineActivity.instance.productInfo.getId())
					.and("aid_loc", "=", AppConstants.currentAid));

			if (tab2 == null) {
				PhasePictureTab cloudPictureTab = new PhasePictureTab();
				cloudPictureTab.setUserid(SettingsStore.getUserId(activity));
				cloudPictureTab.setProductid(SelectPictureTimeLineActivity.instance.productInfo.getId());
				cloudPictureTab.setAid_loc(AppConstants.currentAid);
				cloudPictureTab.setOrigin(tab.getOrigin());
				cloudPictureTab.setSource(tab.getSource());
				cloudPictureTab.setExt1("0");

				activity.dbUtils.save(cloudPictureTab);
				LogUtils.e("加入B表");
			} else {
				// With selectType 0, a picture that already has a row gets that row deleted, which
				// makes that mode a toggle. Other types leave the row in place.
				if (SelectPictureTimeLineActivity.instance.selectType == 0) {
					activity.dbUtils.delete(tab2);
					LogUtils.e("删除B表");
				}
			}

			bean.setSource(tab.getSource());

		} catch (DbException e) {
			e.printStackTrace();
			Log.e("插入B表", "出错");
		}
		activity.messageHandler.sendEmptyMessage(222);

	}
}
