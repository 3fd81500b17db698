/*
 * Shows a popup with three linked wheels for province, city and district, and keeps all its state
 * in fields of the owning AddressCreateActivity. The constructor binds the wheels and registers
 * this popup as their listener. It then fills the province wheel, which cascades into the first
 * province's cities and that city's districts. Turning a wheel records its index and refills the
 * wheels below it. The complete button writes the three choices into the activity's address model
 * and closes the popup.
 */
package com.vallavex.xiangyin.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallavex.xiangyin.been.City;
import com.vallavex.xiangyin.been.UserAddressModel;
import com.vallavex.xiangyin.been.XiangYinCity;
import com.vallavex.xiangyin.been.XiangYinProvince;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.wheel.OnWheelChangedListener;
import com.vallavex.xiangyin.widget.wheel.WheelView;
import com.vallavex.xiangyin.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 地址设置PopupWindow
 *
 */
class AddressSelectPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Owner whose lists, indexes, wheels and address fields this popup reads and writes; the popup
     * keeps no selection state of its own.
     */
    final AddressCreateActivity activity;

    /**
     * Instantiates a new address select popup.
     *
     * @param addressActivity the activity
     * @param context  the context
     */
    public AddressSelectPopup(AddressCreateActivity addressActivity, Context context) {
        this.activity = addressActivity;
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(ResourceUtil.getResourceId(addressActivity, "layout", "xiangyin_popwindow_address_select"), null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height.
        setWidth(-1);
        setHeight(-2);
        setAnimationStyle(ResourceUtil.getResourceId(addressActivity, "style", "account_popwindow_anim_style"));
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(ResourceUtil.getResourceId(addressActivity, "color", "ykyin_transparent"))));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new AddressCreatePopupDismissListener(this, addressActivity));
        // Order matters here: bindViews stores the wheels on the activity. bindListeners and
        // populateProvinces both dereference those fields, so either one would meet null views if
        // moved ahead of it.
        bindViews(inflate);
        bindListeners();
        populateProvinces();
        setContentView(inflate);
    }

    /**
     * Names go into the adapter in list order, so wheel position n maps to provinceList.get(n).
     * provinceList must hold at least one entry, because the first province's children become
     * cityList unconditionally.
     */
    private void populateProvinces() {
        String[] strArr = new String[this.activity.provinceList.size()];
        int i = 0;
        for (XiangYinProvince name : this.activity.provinceList) {
            strArr[i] = name.getName();
            i++;
        }
        this.activity.provinceWheel.setViewAdapter(new ArrayWheelAdapter(this.activity.activity, strArr));
        this.activity.cityList = this.activity.provinceList.get(0).children;
        populateCities(0);
    }

    /**
     * Rebuilds the city wheel from cityList, moves it to item 0 and makes the first city's
     * children the district list before refilling districts. For cities A and B, the wheel shows
     * A, B and districtList becomes A's children.
     */
    private void populateCities(int i) {
        String[] strArr = new String[this.activity.cityList.size()];
        int i2 = 0;
        for (City name : this.activity.cityList) {
            strArr[i2] = name.getName();
            i2++;
        }
        this.activity.cityWheel.setViewAdapter(new ArrayWheelAdapter(this.activity.activity, strArr));
        this.activity.cityWheel.setCurrentItem(0);
        this.activity.districtList = this.activity.cityList.get(0).children;
        populateDistricts(0);
    }

    /**
     * Resolves the views by resource name and stores them on the activity, where every other
     * method reaches them.
     */
    private void bindViews(View view) {
        this.activity.provinceWheel = (WheelView) view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "id_province"));
        this.activity.cityWheel = (WheelView) view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "id_city"));
        this.activity.districtWheel = (WheelView) view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "id_district"));
        this.activity.districtText = (TextView) view.findViewById(ResourceUtil.getResourceId(this.activity, "id", "txt_complete"));
        this.activity.provinceWheel.setVisibleItems(7);
        this.activity.cityWheel.setVisibleItems(7);
        this.activity.districtWheel.setVisibleItems(7);
    }

    private void bindListeners() {
        this.activity.provinceWheel.addChangingListener(this);
        this.activity.cityWheel.addChangingListener(this);
        this.activity.districtWheel.addChangingListener(this);
        this.activity.districtText.setOnClickListener(this);
    }

    private void populateDistricts(int i) {
        String[] strArr = new String[this.activity.districtList.size()];
        int i2 = 0;
        for (City name : this.activity.districtList) {
            strArr[i2] = name.getName();
            i2++;
        }
        this.activity.districtWheel.setViewAdapter(new ArrayWheelAdapter(this.activity.activity, strArr));
        this.activity.districtWheel.setCurrentItem(0);
    }

    /**
     * i2 is the new item index and is used directly as an index into the list the wheel was filled
     * from. A province change replaces cityList and refills cities and districts. A city change
     * replaces only districtList.
     */
    public void onWheelChanged(WheelView wheelView, int i, int i2) {
        if (wheelView == this.activity.provinceWheel) {
            this.activity.provinceIndex = i2;
            this.activity.cityList = this.activity.provinceList.get(i2).children;
            populateCities(0);
        } else if (wheelView == this.activity.cityWheel) {
            this.activity.cityIndex = i2;
            this.activity.districtList = this.activity.cityList.get(i2).children;
            populateDistricts(0);
        } else if (wheelView == this.activity.districtWheel) {
            this.activity.districtIndex = i2;
        }
    }

    public void onClick(View view) {
        // If any of the three lists is empty, the click does nothing and the popup stays open.
        if (view.getId() == ResourceUtil.getResourceId(this.activity, "id", "txt_complete") && this.activity.provinceList.size() > 0 && this.activity.cityList.size() > 0 && this.activity.districtList.size() > 0) {
            // Joins the chosen names with slashes: province P, city C and district D give "P/C/D".
            this.activity.provinceEditText.setText(this.activity.provinceList.get(this.activity.provinceIndex).getName() + "/" + this.activity.cityList.get(this.activity.cityIndex).getName() + "/" + this.activity.districtList.get(this.activity.districtIndex).getName());
            // Objects are created only when missing, so an address being edited keeps its existing
            // instances and only their code and name are overwritten.
            if (this.activity.address == null) {
                this.activity.address = new UserAddressModel();
            }
            if (this.activity.province == null) {
                this.activity.province = new City();
            }
            if (this.activity.city == null) {
                this.activity.city = new City();
            }
            if (this.activity.district == null) {
                this.activity.district = new City();
            }
            this.activity.province.setCode(this.activity.provinceList.get(this.activity.provinceIndex).getCode());
            this.activity.province.setName(this.activity.provinceList.get(this.activity.provinceIndex).getName());
            this.activity.city.setCode(this.activity.cityList.get(this.activity.cityIndex).getCode());
            this.activity.city.setName(this.activity.cityList.get(this.activity.cityIndex).getName());
            this.activity.district.setCode(this.activity.districtList.get(this.activity.districtIndex).getCode());
            this.activity.district.setName(this.activity.districtList.get(this.activity.districtIndex).getName());
            this.activity.address.setProvince(this.activity.province);
            this.activity.address.setCity(this.activity.city);
            this.activity.address.setDistirct(this.activity.district);
            dismiss();
        }
    }
}
