/*
 * Lets the user edit an existing shipping address identified by an int id taken from the launching
 * Intent. onCreate reads the id, wires the same layout the create screen uses, requests the stored
 * address through ApiRequest.getAddressDetail, and registers a close receiver that onDestroy
 * unregisters. The region field opens an AddressEditSelectPopup. The save button validates the
 * text fields and sends the model with ApiRequest.updateAddress, but only once the model has been
 * filled. Views, wheels, lists and the model are package-visible so the popup, callbacks and
 * listeners built with this activity can share them.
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

public class AddressEditActivity extends BaseYkyinFragmentActivity {

    public static final String TAG = AddressEditActivity.class.getSimpleName();
    private CommonTitleBar titleBar;
    EditText nameEditText;
    EditText telEditText;
    EditText provinceEditText;
    EditText addressEditText;
    CheckBox agreementCheckBox;
    private View publishView;
    /**
     * Self-reference for the helpers, set in onCreate and cleared in onDestroy.
     */
    AddressEditActivity activity;

    private int addressId;
    private PopupWindow popupWindow;

    UserAddressModel address;
    WheelView provinceWheel;
    WheelView cityWheel;
    WheelView districtWheel;
    TextView districtText;
    List<XiangYinProvince> provinceList;
    List<XiangYinCity> cityList;
    List<City> districtList;
    int provinceIndex = 0;
    int cityIndex = 0;
    int districtIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(ResourceUtil.getResId(this, "layout", "xiangyin_activity_address_create"));

        // Must run before loadAddress, which sends addressId. Without extras the id keeps its
        // default of 0.
        readAddressId();

        initViews();

        // Issued after initViews so the views exist before any response is handled.
        loadAddress();

        registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }

    @Override
    protected void onDestroy() {
        try {
            // Exceptions are swallowed, such as the IllegalArgumentException raised for a receiver
            // that is not registered, so super.onDestroy still runs.
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        activity = null;
        super.onDestroy();
    }

    final BroadcastReceiver receiver = new AddressEditCloseReceiver(this);

    /**
     * 提交修改后的地址
     */
    private void submitAddress(UserAddressModel address) {
        // AddressUpdateCallback receives the server's answer; this method only issues the request.
        ApiRequest request = new ApiRequest(this, new AddressUpdateCallback(this));
        request.updateAddress(address);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id", "title_layout"));
        titleBar.setTitleTxt("修改收货地址");
        titleBar.setLeftTxtBtn("返回");
        titleBar.initButtons();
        titleBar.setLeftBtnOnclickListener(new AddressEditBackListener(this));

        // Save clicks and region-field clicks both go to this activity's onClick, which dispatches
        // by id.
        findView(ResourceUtil.getResId(this, "id", "save_address_tv")).setOnClickListener(this);

        nameEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "nameEd"));
        telEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "telEd"));
        provinceEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "provEd"));
        addressEditText = (EditText) findView(ResourceUtil.getResId(this, "id", "addrEd"));
        agreementCheckBox = ((CheckBox) findView(ResourceUtil.getResId(this, "id", "agreement")));
        publishView = findView(ResourceUtil.getResId(this, "id", "publish_product_main"));
        provinceEditText.setOnClickListener(this);

        // Shared province data is loaded on demand; run() is called directly, so provinceList is
        // read only after it returns.
        if (InitXiangyin.provinces == null)
            new ProvinceLoader().run();

        provinceList = InitXiangyin.provinces;

        // Built once here and shown later from onClick.
        popupWindow = new AddressEditSelectPopup(this, this);
    }

    private void readAddressId() {
        // Bundle.getInt returns 0 when the key is absent, which is the same value the field holds
        // when there are no extras.
        if (getIntent().getExtras() != null) {
            addressId = getIntent().getExtras().getInt("id");
        }
    }

    /**
     * 加载地址
     */
    private void loadAddress() {
        // The response is handled by AddressDetailCallback, which is given this activity.
        ApiRequest request = new ApiRequest(this, new AddressDetailCallback(this));
        request.getAddressDetail(addressId);
    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before the bottom-anchored popup appears; getCurrentFocus
        // supplies the window token.
        if (v.getId() == ResourceUtil.getResId(this, "id", "provEd")) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            popupWindow.showAtLocation(publishView, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == ResourceUtil.getResId(this, "id", "save_address_tv")) {
            String name = nameEditText.getText().toString();
            String tel = telEditText.getText().toString();
            String prov = provinceEditText.getText().toString();
            String addr = addressEditText.getText().toString();
            // These are the same ordered checks as the create screen, stopping at the first
            // failure. No region check is made here, and the region stored on the model is left as
            // is.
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
            } else if (DensityUtil.isEmpty(addr)) {
                Toast.makeText(this, "地址不可为空", Toast.LENGTH_SHORT).show();
            } else {
                // This class never assigns address, so it stays null until other code fills it.
                // Until then, a valid save sends nothing and shows no message.
                if (address != null) {
                    address.setName(name);
                    address.setTelephone(tel);
                    address.setAddress(addr);
                    // Name, phone, detail text and default flag are copied onto the loaded model;
                    // its id and other fields go to updateAddress untouched.
                    address.setDefault(this.agreementCheckBox.isChecked());
                    submitAddress(address);
                }
            }
        }
    }

}
