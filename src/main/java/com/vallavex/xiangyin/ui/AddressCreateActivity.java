/*
 * Collects a new shipping address and sends it to the server through ApiRequest.addAddress.
 * onCreate inflates the layout, wires the views and a region-picker popup, and registers a finish
 * receiver that onDestroy unregisters. Tapping the region field hides the soft keyboard and shows
 * the popup. Tapping save runs the ordered checks in submitForm, which builds and submits a
 * UserAddressModel only when every check passes. The region, wheel and list fields are
 * package-visible state shared with the popup, callback, listener and receiver helpers, each of
 * which is constructed with this activity.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.ProvinceLoader;
import com.vallavex.xiangyin.been.City;
import com.vallavex.xiangyin.been.UserAddressModel;
import com.vallavex.xiangyin.been.XiangYinCity;
import com.vallavex.xiangyin.been.XiangYinProvince;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.wheel.WheelView;

import java.util.List;

public class AddressCreateActivity extends BaseYkyinFragmentActivity {

    public static final String TAG2 = AddressCreateActivity.class.getSimpleName();
    private CommonTitleBar titleBar;
    private EditText nameEditText;
    private EditText telEditText;
    EditText provinceEditText;
    private EditText addressEditText;
    private CheckBox agreementCheckBox;
    private View publishView;
    /**
     * Self-reference for the helper classes, cleared in onDestroy so it no longer points at a
     * destroyed activity.
     */
    AddressCreateActivity activity;

    /**
     * Selected region. submitForm refuses to save while any of the three is null, and this class
     * never assigns them itself; they are package-visible so other code, such as the popup that
     * receives this activity, can fill them.
     */
    City province;
    City city;
    City district;
    WheelView provinceWheel;
    WheelView cityWheel;
    WheelView districtWheel;
    TextView districtText;
    List<XiangYinProvince> provinceList;
    List<XiangYinCity> cityList;
    List<City> districtList;
    /**
     * Current wheel positions, each starting at the first entry of its list.
     */
    int provinceIndex = 0;
    int cityIndex = 0;
    int districtIndex = 0;
    private PopupWindow popupWindow;

    UserAddressModel address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Resource ids here and below are looked up by name string at runtime, so these strings
        // must match the layout's names exactly.
        setContentView(ResourceUtil.getResId(this, "layout", "xiangyin_activity_address_create"));

        initViews();

        // Paired with unregisterReceiver in onDestroy, which undoes this registration when the
        // screen is destroyed.
        registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }

    @Override
    protected void onDestroy() {
        // Any exception is swallowed, including the IllegalArgumentException Android throws for a
        // receiver that is not registered, so destruction still reaches super.onDestroy.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        activity = null;
        super.onDestroy();
    }

    final BroadcastReceiver receiver = new AddressFinishReceiver(this);

    /**
     * 提交地址数据
     */
    private void submitAddress(UserAddressModel address) {
        // The server's answer goes to AddressSaveCallback; this method only issues the request.
        ApiRequest request = new ApiRequest(this, new AddressSaveCallback(this));
        request.addAddress(address);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id", "title_layout"));
        titleBar.setTitleTxt("添加地址");
        titleBar.setLeftTxtBtn("返回");
        titleBar.initButtons();
        titleBar.setLeftBtnOnclickListener(new AddressFinishClickListener(this));

        // The activity itself handles clicks for both the save button and the region field, and
        // onClick tells them apart by id.
        findView(ResourceUtil.getResId(this, "id", "save_address_tv")).setOnClickListener(this);

        nameEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "nameEd"));
        telEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "telEd"));
        provinceEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "provEd"));
        addressEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "addrEd"));
        agreementCheckBox = ((CheckBox) findView(ResourceUtil.getResId(this, "id", "agreement")));
        publishView = findView(ResourceUtil.getResId(this, "id", "publish_product_main"));
        provinceEditText.setOnClickListener(this);

        // Province data is shared through InitXiangyin.provinces. run() is called directly, so
        // provinceList below is read only after it returns.
        if (InitXiangyin.provinces == null)
            new ProvinceLoader().run();

        provinceList = InitXiangyin.provinces;

        // The popup is built once here and only shown later from onClick.
        popupWindow = new AddressSelectPopup(this, this);
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        String name = nameEditText.getText().toString();
        String tel = telEditText.getText().toString();
        String prov = provinceEditText.getText().toString();
        String addr = addressEditText.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast appears. For
        // example, a one-character name fails the 2-12 length check before the phone is examined.
        // The address length limit comes before its emptiness check, so an empty address passes
        // the limit and is caught last.
        if (DensityUtil.isEmpty(name)) {
            Toast.makeText(this, "收货人不可为空", Toast.LENGTH_SHORT).show();
        } else if (name.length() < 2 || name.length() > 12) {
            Toast.makeText(this, "收货人名字长度是2-12位", Toast.LENGTH_SHORT).show();
        } else if (addr.length() > 50) {
            Toast.makeText(this, "地址长度最多50位", Toast.LENGTH_SHORT).show();
        } else if (DensityUtil.isEmpty(tel)) {
            Toast.makeText(this, "手机号码不可为空", Toast.LENGTH_SHORT).show();
        } else if (tel.length() != 11) {
            Toast.makeText(this, "手机号码长度为11位", Toast.LENGTH_SHORT).show();
        } else if (province == null || city == null || district == null) {
            Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
        } else if (DensityUtil.isEmpty(addr)) {
            Toast.makeText(this, "地址不可为空", Toast.LENGTH_SHORT).show();
        } else {
            // The model is created on the first valid submit and reused afterwards, so a second
            // tap updates the same object instead of building a new one.
            if (address == null)
                address = new UserAddressModel();
            address.setName(name);
            address.setTelephone(tel);
            address.setAddress(addr);
            address.setDefault(this.agreementCheckBox.isChecked());
            address.setUid(1L);
            submitAddress(address);
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before showing the bottom-anchored popup; getCurrentFocus
        // supplies the window token.
        if (v.getId() == ResourceUtil.getResId(this, "id", "provEd")) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Anchored to the bottom of the publishView root at offset 0,0.
            popupWindow.showAtLocation(publishView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == ResourceUtil.getResId(this, "id", "save_address_tv"))
            submitForm();
    }

}
