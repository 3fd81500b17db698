/*
 * Applies picture check changes. Messages 999 and 998 carry a PictureBean, add it to or remove it
 * from selectedPictures and run the matching activity work. They then refresh the selected strip,
 * its divider line and the title count. Other message codes are ignored.
 */
package com.vallavex.xiangyin.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.utils.ResourceUtil;

class SelectionHandler extends Handler {

	final SelectPictureTimeLineActivity activity;

	SelectionHandler(SelectPictureTimeLineActivity activity) {
		this.activity = activity;
	}

	// 附加一个handler主要负责处理不同消息而执行不同的直接UI操作
	public void handleMessage(Message msg) {
		// process incoming messages here
		super.handleMessage(msg);
		// 999 and 998 differ only in the work done for a checked picture: 999 calls
		// processPicture, 998 calls deletePictureAsync. In both, an unchecked picture is removed
		// and its phase row deleted.
		switch (msg.what) {
		case 999:
			PictureBean bean = (PictureBean) msg.obj;
			if (bean != null) {
				if (bean.isChecked()) {// 选中
					activity.selectedPictures.add(bean);
					activity.processPicture(bean);
				} else {
					activity.removePicture(bean);
					activity.deletePhaseTab(bean);
				}
				// The strip and the choice_picture_line view are shown only while at least one
				// picture is selected, and hidden when the list empties.
				if (activity.selectedPictures.size() > 0) {
					activity.selectedList.setVisibility(View.VISIBLE);
					activity.findView(
							ResourceUtil.getResourceId(activity, "id",
									"choice_picture_line")).setVisibility(
							View.VISIBLE);
				} else {
					activity.selectedList.setVisibility(View.GONE);
					activity.findView(
							ResourceUtil.getResourceId(activity, "id",
									"choice_picture_line")).setVisibility(
							View.GONE);
				}
				// The adapter is handed the activity's own list after each change, so the strip
				// reflects additions and removals.
				activity.selectedAdapter.setPictures(activity.selectedPictures);
				activity.selectedList.setSelection(activity.selectedPictures
						.size());

				// Title text depends on type, with totalPage as the limit. Selecting 3 of 9 shows
				// 已选3张 可选9张 for type 1, 已选3张 需选9张 for types 7 and 8, and 已选3张 可选1-9张 for any other
				// type.
				if (activity.selectType == 1) {
					activity.titleBar.setTitleTxt("已选"
							+ activity.selectedPictures.size() + "张 可选"
							+ activity.totalPage + "张");
				} else if (activity.selectType == 7
						|| activity.selectType == 8) {
					activity.titleBar.setTitleTxt("已选"
							+ activity.selectedPictures.size() + "张 需选"
							+ activity.totalPage + "张");
				} else {
					activity.titleBar.setTitleTxt("已选"
							+ activity.selectedPictures.size() + "张 可选1-"
							+ activity.totalPage + "张");
				}
			}
			break;
		case 998:
			PictureBean bean2 = (PictureBean) msg.obj;
			if (bean2 != null) {
				if (bean2.isChecked()) {// 选中
					activity.selectedPictures.add(bean2);
					activity.deletePictureAsync(bean2);
				} else {
					activity.removePicture(bean2);
					activity.deletePhaseTab(bean2);
				}
				if (activity.selectedPictures.size() > 0) {
					activity.selectedList.setVisibility(View.VISIBLE);
					activity.findView(
							ResourceUtil.getResourceId(activity, "id",
									"choice_picture_line")).setVisibility(
							View.VISIBLE);
				} else {
					activity.selectedList.setVisibility(View.GONE);
					activity.findView(
							ResourceUtil.getResourceId(activity, "id",
									"choice_picture_line")).setVisibility(
							View.GONE);
				}
				activity.selectedAdapter.setPictures(activity.selectedPictures);
				activity.selectedList.setSelection(activity.selectedPictures
						.size());

				if (activity.selectType == 1) {
					activity.titleBar.setTitleTxt("已选"
							+ activity.selectedPictures.size() + "张 可选"
							+ activity.totalPage + "张");
				} else if (activity.selectType == 7
						|| activity.selectType == 8) {
					activity.titleBar.setTitleTxt("已选"
							+ activity.selectedPictures.size() + "张 需选"
							+ activity.totalPage + "张");
				} else {
					activity.titleBar.setTitleTxt("已选"
							+ activity.selectedPictures.size() + "张 可选1-"
							+ activity.totalPage + "张");
				}
			}
			break;
		}
	}

}
