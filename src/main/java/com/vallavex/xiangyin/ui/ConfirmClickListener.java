/*
 * Handles the confirm tap on the picture picker. It copies the chosen pictures' URIs into the
 * activity's pendingUris, then branches on selectType. Type 5 starts the upload thread. Types 2,
 * 6, 7 and 8 read the matching PhasePictureTab rows written by the save tasks, store them as a
 * JSON layout list on detailsTab and open JigsawModelActivity. Any other type hands the URIs back
 * with result code 777. All the state it reads and writes lives on the activity it was given.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

class ConfirmClickListener implements View.OnClickListener {

	final SelectPictureTimeLineActivity activity;

	ConfirmClickListener(SelectPictureTimeLineActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {

		// An empty selection stops here with a toast asking for at least one photo, and nothing
		// else changes.
		if (activity.selectedPictures.size() < 1) {
			Toast.makeText(activity, "请至少选择1张照片", Toast.LENGTH_SHORT).show();
		} else {
			// pendingUris is cleared first so URIs left from an earlier tap are not queried or
			// returned twice.
			activity.pendingUris.clear();
			for (int i = 0; i < activity.selectedPictures.size(); i++) {
				activity.pendingUris.add(activity.selectedPictures.get(i).getUriString());
			}

			if (activity.selectType == 5) {
				activity.startUploadThread();
			} else if (activity.selectType == 2 || activity.selectType == 6) {
				try {
					// Only rows for the current user, product and currentAid whose origin is one
					// of the chosen URIs come back. A picture whose save task has not yet written
					// its row is simply absent from the list.
					List<PhasePictureTab> list = activity.dbUtils
							.findAll(Selector.from(PhasePictureTab.class)
									.where("origin", "in", activity.pendingUris)
									.and("userid", "=", SettingsStore.getUserId(activity))
									.and("productid", "=", activity.productInfo.getId())
									.and("aid_loc", "=", AppConstants.currentAid));

					// No matching rows means no navigation and no message, so the tap does nothing
					// visible.
					if (list != null && list.size() > 0) {

						List<Layout> layoutList = new ArrayList<Layout>();
						for (int i = 0; i < list.size(); i++) {
							// Each layout differs only by its source; the third argument is 1 for
							// every row here, unlike the 1 + i used for types 7 and 8.
							layoutList.add(new Layout(
									"0",
									list.get(i).getSource(),
									1,
									0,
									0,
									0,
									0,
									0,
									SelectPictureTimeLineActivity.contentWidth,
									SelectPictureTimeLineActivity.contentWidth,
									0,
									0,
									"Android"));
						}

						if (activity.detailsTab != null) {
							activity.detailsTab.setLayout(JsonUtil.objectToJson(layoutList));
							// 按照片数量选择样式
							int styleType = 1;
							// Worked mapping: 1 or 3 rows give style type 2, 2 or 4 rows give 1,
							// and five or more keep the default 1. The Style pairs that type with
							// the row count.
							if (list.size() == 1) {
								styleType = 2;
							} else if (list.size() == 2) {
								styleType = 1;
							} else if (list.size() == 3) {
								styleType = 2;
							} else if (list.size() == 4) {
								styleType = 1;
							}
							Style style = new Style(list.size(), styleType);
							activity.detailsTab.setStyle(JsonUtil.objectToJson(style));
						}

						// detailsTab, paramMap and index travel on to the jigsaw screen. Finishing
						// afterwards removes the picker from the back stack.
						Intent intent = new Intent(activity, JigsawModelActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailsPictureTab",
								activity.detailsTab);
						bundle.putSerializable("myMap", activity.paramMap);
						bundle.putString("index", activity.index);
						intent.putExtras(bundle);

						activity.startActivity(intent);
						activity.finish();
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else if (activity.selectType == 7) {
				try {
					List<PhasePictureTab> list = activity.dbUtils
							.findAll(Selector.from(PhasePictureTab.class)
									.where("origin", "in", activity.pendingUris)
									.and("userid", "=", SettingsStore.getUserId(activity))
									.and("productid", "=", activity.productInfo.getId())
									.and("aid_loc", "=", AppConstants.currentAid));

					if (list != null && list.size() > 0) {

						// Types 7 and 8 need an exact count. With getCount() of 3 and two matching
						// rows, the toast reads 请选择3张照片 and the picker stays open.
						if (list.size() != activity.detailsTab.getCount()) {
							Toast.makeText(activity,
									"请选择" + activity.detailsTab.getCount() + "张照片",
									Toast.LENGTH_SHORT).show();
						} else {

							List<Layout> layoutList = new ArrayList<Layout>();
							for (int i = 0; i < list.size(); i++) {
								// ext1 is "1" only for local pictures whose
								// DensityUtil.getFileFlag was non-zero when SaveLocalPictureTask
								// wrote the row. Cloud rows get "0", so their mirror value stays
								// 0.
								int mirror = 0;
								if (list.get(i).getExt1().equals("1")) {
									mirror = 1;
								}

								// The third argument is 1 + i, so rows are numbered 1 to n in the
								// order the query returned them, which no orderBy fixes.
								layoutList.add(new Layout(
										"0",
										list.get(i).getSource(),
										1 + i,
										0,
										0,
										0,
										mirror,
										0,
										SelectPictureTimeLineActivity.contentWidth,
										SelectPictureTimeLineActivity.contentWidth,
										0,
										0,
										"Android"));
							}

							if (activity.detailsTab != null) {
								activity.detailsTab.setLayout(JsonUtil.objectToJson(layoutList));
							}

							Intent intent = new Intent(activity, JigsawModelActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("detailsPictureTab",
									activity.detailsTab);
							bundle.putSerializable("myMap", activity.paramMap);
							bundle.putString("index", activity.index);
							intent.putExtras(bundle);

							activity.startActivity(intent);
							activity.finish();
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else if (activity.selectType == 8) {
				try {
					List<PhasePictureTab> list = activity.dbUtils
							.findAll(Selector.from(PhasePictureTab.class)
									.where("origin", "in", activity.pendingUris)
									.and("userid", "=", SettingsStore.getUserId(activity))
									.and("productid", "=", activity.productInfo.getId())
									.and("aid_loc", "=", AppConstants.currentAid));

					if (list != null && list.size() > 0) {

						// Same count check and layout building as type 7.
						if (list.size() != activity.detailsTab.getCount()) {
							Toast.makeText(activity,
									"请选择" + activity.detailsTab.getCount() + "张照片",
									Toast.LENGTH_SHORT).show();
						} else {

							List<Layout> layoutList = new ArrayList<Layout>();
							for (int i = 0; i < list.size(); i++) {
								int mirror = 0;
								if (list.get(i).getExt1().equals("1")) {
									mirror = 1;
								}

								layoutList.add(new Layout(
										"0",
										list.get(i).getSource(),
										1 + i,
										0,
										0,
										0,
										mirror,
										0,
										SelectPictureTimeLineActivity.contentWidth,
										SelectPictureTimeLineActivity.contentWidth,
										0,
										0,
										"Android"));
							}

							if (activity.detailsTab != null) {
								activity.detailsTab.setLayout(JsonUtil.objectToJson(layoutList));
							}

							Intent intent = new Intent(activity, JigsawModelActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("detailsPictureTab",
									activity.detailsTab);
							bundle.putSerializable("myMap", activity.paramMap);
							bundle.putString("index", activity.index);
							intent.putExtras(bundle);

							activity.startActivity(intent);
							activity.finish();
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				activity.pendingUris.clear();
				for (int i = 0; i < activity.selectedPictures.size(); i++) {
					activity.pendingUris.add(activity.selectedPictures.get(i).getUriString());
				}

				Intent intent = new Intent();
				// The first selected picture goes out as uriString and the whole list as sources,
				// under result code 777.
				intent.putExtra("uriString", activity.selectedPictures.get(0).getUriString());
				intent.putStringArrayListExtra("sources", (ArrayList<String>) activity.pendingUris);
				activity.setResult(777, intent);
				activity.finish();
			}

		}
	}

}
