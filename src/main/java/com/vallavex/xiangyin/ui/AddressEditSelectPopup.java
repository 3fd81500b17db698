/*
 * Shows three linked wheels for picking province, city and district in AddressEditActivity. The
 * popup keeps no state of its own: the wheels, the three lists and the three selected indexes are
 * all activity fields that it reads and writes. Turning a wheel reloads every wheel below it, and
 * tapping the complete text writes the chosen names and codes back to the activity.
 */
package com.vallavex.xiangyin.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallavex.xiangyin.been.City;
import com.vallavex.xiangyin.been.XiangYinCity;
import com.vallavex.xiangyin.been.XiangYinProvince;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.wheel.OnWheelChangedListener;
import com.vallavex.xiangyin.widget.wheel.WheelView;
import com.vallavex.xiangyin.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.Iterator;

class AddressEditSelectPopup extends PopupWindow
		implements android.view.View.OnClickListener, OnWheelChangedListener {

	final AddressEditActivity activity;

	public AddressEditSelectPopup(AddressEditActivity addressEditActivity,
			Context context) {
		this.activity =addressEditActivity;
		LayoutInflater layoutinflater = (LayoutInflater) context
				.getSystemService("layout_inflater");
		View view = layoutinflater.inflate(ResourceUtil.getResourceId(activity, "layout",
				"xiangyin_popwindow_address_select"), null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup takes the full width and the
		// height of its content.
		setWidth(-1);
		setHeight(-2);
		setAnimationStyle(ResourceUtil.getResourceId(activity, "style",
				"account_popwindow_anim_style"));
		Drawable drawable = new ColorDrawable(context.getResources()
				.getColor(
						ResourceUtil
								.getResourceId(activity, "color", "ykyin_transparent")));
		setBackgroundDrawable(drawable);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new AddressEditPopupDismissListener(this, addressEditActivity));
		// bindViews must run first, because bindListeners and loadProvinces use the wheel fields
		// it sets on the activity.
		bindViews(view);
		bindListeners();
		loadProvinces();
		setContentView(view);
	}

	/**
	 * Fills the province wheel in list order, so wheel item i is provinceList item i. It then
	 * cascades from the first province. get(0) requires provinceList to be non-empty.
	 */
	private void loadProvinces() {
		String as[] = new String[activity.provinceList.size()];
		int i = 0;
		for (Iterator iterator = activity.provinceList.iterator(); iterator
				.hasNext();) {
			XiangYinProvince irishprovince = (XiangYinProvince) iterator.next();
			as[i] = irishprovince.getName();
			i++;
		}

		activity.provinceWheel.setViewAdapter(new ArrayWheelAdapter(activity.activity, as));
		activity.cityList = activity.provinceList.get(0).children;
		loadCities(0);
	}

	/**
	 * Fills the city wheel from cityList, moves it to the top item and cascades with the first
	 * city's districts. get(0) requires cityList to be non-empty.
	 */
	private void loadCities(int i) {
		String as[] = new String[activity.cityList.size()];
		int j = 0;
		for (Iterator iterator = activity.cityList.iterator(); iterator
				.hasNext();) {
			City irishcity = (City) iterator.next();
			as[j] = irishcity.getName();
			j++;
		}

		activity.cityWheel.setViewAdapter(new ArrayWheelAdapter(activity.activity, as));
		activity.cityWheel.setCurrentItem(0);
		activity.districtList = activity.cityList.get(0).children;
		loadDistricts(0);
	}

	private void bindViews(View view) {
		activity.provinceWheel = (WheelView) view.findViewById(ResourceUtil.getResourceId(
				activity, "id", "id_province"));
		activity.cityWheel = (WheelView) view.findViewById(ResourceUtil.getResourceId(
				activity, "id", "id_city"));
		activity.districtWheel = (WheelView) view.findViewById(ResourceUtil.getResourceId(
				activity, "id", "id_district"));
		activity.districtText = (TextView) view.findViewById(ResourceUtil.getResourceId(
				activity, "id", "txt_complete"));
		activity.provinceWheel.setVisibleItems(7);
		activity.cityWheel.setVisibleItems(7);
		activity.districtWheel.setVisibleItems(7);
	}

	private void bindListeners() {
		activity.provinceWheel.addChangingListener(this);
		activity.cityWheel.addChangingListener(this);
		activity.districtWheel.addChangingListener(this);
		activity.districtText.setOnClickListener(this);
	}

	/**
	 * Last step of the cascade: fills the district wheel and moves it back to its first item.
	 */
	private void loadDistricts(int i) {
		String as[] = new String[activity.districtList.size()];
		int j = 0;
		for (Iterator iterator = activity.districtList.iterator(); iterator
				.hasNext();) {
			City irishcity = (City) iterator.next();
			as[j] = irishcity.getName();
			j++;
		}

		activity.districtWheel.setViewAdapter(new ArrayWheelAdapter(activity.activity, as));
		activity.districtWheel.setCurrentItem(0);
	}

	/**
	 * j is the new item. Example: turning the province wheel to item 3 sets provinceIndex to 3,
	 * makes that province's children the cityList, and rebuilds the city and district wheels from
	 * their first entries. Turning the district wheel only stores its index.
	 */
	public void onWheelChanged(WheelView wheelview, int i, int j) {
		if (wheelview == activity.provinceWheel) {
			activity.provinceIndex = j;
			activity.cityList = activity.provinceList.get(j).children;
			loadCities(0);
		} else if (wheelview == activity.cityWheel) {
			activity.cityIndex = j;
			activity.districtList = activity.cityList.get(j).children;
			loadDistricts(0);
		} else if (wheelview == activity.districtWheel)
			activity.districtIndex = j;
	}

	public void onClick(View view) {
		// Acts only for the complete text, and only when all three lists have entries for the
		// indexes to point at.
		if (view.getId() == ResourceUtil.getResourceId(activity, "id", "txt_complete")
				&& activity.provinceList.size() > 0
				&& activity.cityList.size() > 0
				&& activity.districtList.size() > 0) {
			activity.provinceEditText
					.setText((new StringBuilder())
							.append(activity.provinceList
									.get(activity.provinceIndex)
									.getName())
							.append("/")
							.append(activity.cityList
									.get(activity.cityIndex).getName())
							.append("/")
							.append(activity.districtList
									.get(activity.districtIndex).getName())
							.toString());
			// Codes and names are copied into the loaded address only when one exists. The popup
			// dismisses only in that case and otherwise stays open after the text is set.
			if (activity.address != null) {
				activity.address.getProvince().setCode(
						activity.provinceList
								.get(activity.provinceIndex).getCode());
				activity.address.getProvince().setName(
						activity.provinceList
								.get(activity.provinceIndex).getName());
				activity.address.getCity().setCode(
						activity.cityList
								.get(activity.cityIndex).getCode());
				activity.address.getCity().setName(
						activity.cityList
								.get(activity.cityIndex).getName());
				activity.address.getDistirct().setCode(
						activity.districtList
								.get(activity.districtIndex).getCode());
				activity.address.getDistirct().setName(
						activity.districtList
								.get(activity.districtIndex).getName());
				dismiss();
			}
		}
	}

}
