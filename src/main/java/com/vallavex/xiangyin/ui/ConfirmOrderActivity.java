/*
 * Shows the cart items passed in, their totals and a receiver address, then submits them as one
 * order. onCreate reads the goods from the Intent, builds the views and totals, and asks the
 * server for the default address through ConfirmOrderAddressCallback. The address can be replaced
 * by picking one from the address list, or reloaded after a new one is created; both go through
 * startActivityForResult and onActivityResult. Submitting is allowed only once detailAddress is
 * non-empty. The static instance field exposes the live screen until onDestroy clears it.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
import com.vallavex.xiangyin.adapter.ConfirmOrderAdapter;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.JsondataOrderDetail;
import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.AbXiangyinListView;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单界面
 */
public class ConfirmOrderActivity extends BaseYkyinFragmentActivity {
    private CommonTitleBar titleBar;
    private AbXiangyinListView goodsListView;
    /**
     * Items from the "checkedDatas" extra; stays null when the extra is missing.
     */
    private List<JsondataAddShopingCart> checkedGoods;
    private ConfirmOrderAdapter goodsAdapter;
    private TextView goodsCountText;
    private TextView totalText;
    private TextView bottomTotalText;
    private ContainsEmojiEditText remarkEditText;
    TextView nameText;
    TextView telText;
    TextView addressText;
    private boolean hasAddress = true;

    /**
     * Both start at 0 and are accumulated by updateTotals.
     */
    int totalMoney = 0;
    int totalCount = 0;

    /**
     * Receiver fields start empty and are filled by onActivityResult or by package code such as
     * the address callback; submitOrder sends them as they stand.
     */
    String detailAddress = "";
    String receiverName = "";
    String receiverTel = "";
    String provinceName = "";
    String cityName = "";
    String districtName = "";
    public static ConfirmOrderActivity instance;

    /**
     * Request codes that let onActivityResult tell the picker's result from the create screen's
     * result.
     */
    public static int REQUEST_NEW_ADDRESS = 110;
    public static int REQUEST_ADDRESS = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResourceUtil.getResId(this, "layout", "xiangyin_activity_confirm_order"));

        readIntentData();
        initViews();
        loadOrderInfo();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void readIntentData() {
        // The extra is read twice. The cast is unchecked, so the list must hold
        // JsondataAddShopingCart objects or a later get fails.
        if (this.getIntent().getSerializableExtra("checkedDatas") != null)
            checkedGoods = (List<JsondataAddShopingCart>) this.getIntent().getSerializableExtra("checkedDatas");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id", "title_layout"));
        titleBar.setLeftTxtBtn("返回");
        titleBar.initButtons();
        titleBar.setTitleTxt("确认订单");
        goodsCountText = (TextView) findView(ResourceUtil.getResId(this, "id", "goods_count_tv"));
        totalText = (TextView) findView(ResourceUtil.getResId(this, "id", "total_tv"));
        bottomTotalText = (TextView) findView(ResourceUtil.getResId(this, "id", "total_bottom_tv"));
        titleBar.setLeftBtnOnclickListener(new ConfirmOrderCloseListener(this));// 返回
        findView(ResourceUtil.getResId(this, "id", "goto_address_rel")).setOnClickListener(this);
        findView(ResourceUtil.getResId(this, "id", "no_address_rel")).setOnClickListener(this);
        findView(ResourceUtil.getResId(this, "id", "save_order_tv")).setOnClickListener(this);

        remarkEditText = (ContainsEmojiEditText) findView(ResourceUtil.getResId(this, "id", "leave_message_ev"));
        nameText = (TextView) findView(ResourceUtil.getResId(this, "id", "name_tv"));
        telText = (TextView) findView(ResourceUtil.getResId(this, "id", "tel_tv"));
        addressText = (TextView) findView(ResourceUtil.getResId(this, "id", "address_tv"));
        goodsListView = (AbXiangyinListView) findView(ResourceUtil.getResId(this, "id", "my_ablist"));
        goodsAdapter = new ConfirmOrderAdapter(this, checkedGoods);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setFocusable(false);

        // Called after the three total views are found, because it writes into them.
        updateTotals();
    }

    private void updateTotals() {
        // Only checked items count, each adding price times quantity. For example, 2 × 30 and 1 ×
        // 15 give totalMoney 75 and totalCount 3. Values add onto the fields, so a second call
        // would count everything again. With a null or empty list the texts keep their layout
        // values.
        if (checkedGoods != null && checkedGoods.size() > 0) {
            for (int i = 0; i < checkedGoods.size(); i++) {
                if (checkedGoods.get(i).isChecked()) {
                    int price = checkedGoods.get(i).getPrice();
                    totalMoney += (checkedGoods.get(i).getNumber() * price);
                    totalCount += checkedGoods.get(i).getNumber();
                }
            }

            totalText.setText("¥" + totalMoney);
            goodsCountText.setText("共" + totalCount + "件商品");
            bottomTotalText.setText("¥" + totalMoney);
        }
    }

    /**
     * 加载确认订单的信息
     */
    private void loadOrderInfo() {
        // The default address arrives in ConfirmOrderAddressCallback. This method is also called
        // again after a new address is created.
        ApiRequest request = new ApiRequest(this, new ConfirmOrderAddressCallback(this));
        request.getDefaultAddress();
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        ApiRequest request = new ApiRequest(this, new ConfirmOrderSubmitCallback(this));
        JsondataSaveOrder data = new JsondataSaveOrder();
        data.setOrderno("0");
        data.setOrderTime(DensityUtil.getCurrentTime());
        data.setMoney(totalMoney);
        data.setState(0);
        data.setName(receiverName);
        // The four address parts are joined with no separator, giving the same string
        // onActivityResult shows in addressText.
        data.setAddress(provinceName + cityName + districtName + detailAddress);
        data.setTelephone(receiverTel);
        data.setLogisticsInfo("");
        data.setLogisticsNo("");
        data.setRemark(remarkEditText.getText().toString());
        data.setLogisticsFee(0);
        // The user id comes from SettingsStore, not from the chosen address.
        data.setUserid(SettingsStore.getUserId(this));

        List<JsondataOrderDetail> details = new ArrayList<>();

        // One detail is built per entry in checkedGoods, without the isChecked filter updateTotals
        // applies; album id and cover come from each item's album info.
        for (int i = 0; i < checkedGoods.size(); i++) {
            JsondataOrderDetail detail = new JsondataOrderDetail();
            detail.setOrderno(0L);
            detail.setNumber(checkedGoods.get(i).getNumber());
            detail.setPrice(checkedGoods.get(i).getPrice());
            detail.setAlbumid(checkedGoods.get(i).getAlbumInfo().getId());
            detail.setCoverimg(checkedGoods.get(i).getAlbumInfo().getCoverInfo());
            details.add(detail);
        }
        data.setOrderDetails(details);

        request.saveOrder(data);
    }

    /**
     * 更新收件人信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, so a called screen must return data for anything
        // here to change.
        if (data != null) {
            if (requestCode == REQUEST_ADDRESS) {// 地址选择
                // Extra keys must match the ones the sending screen puts, exactly as written here,
                // including "distirctName".
                this.receiverName = data.getStringExtra("name");
                this.receiverTel = data.getStringExtra("telephone");
                this.detailAddress = data.getStringExtra("address");
                this.provinceName = data.getStringExtra("provinceName");
                this.cityName = data.getStringExtra("cityName");
                this.districtName = data.getStringExtra("distirctName");
                nameText.setText("收货人：" + this.receiverName);
                telText.setText(this.receiverTel);
                // The display uses the same concatenation that submitOrder sends.
                addressText.setText("收货地址：" + this.provinceName + this.cityName + this.districtName + detailAddress);
            } else if (requestCode == REQUEST_NEW_ADDRESS) {// 添加地址
                // A newly created address is fetched again from the server instead of being read
                // from the result extras.
                loadOrderInfo();
            }
        }
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        // super.onClick runs first; the id then decides which screen opens or whether to submit.
        super.onClick(v);
        if (v.getId() == ResourceUtil.getResId(this, "id", "goto_address_rel"))// 有地址时
            startActivityForResult(new Intent(this, AddressListActivity.class), REQUEST_ADDRESS);
        else if (v.getId() == ResourceUtil.getResId(this, "id", "no_address_rel"))// 没地址时
            startActivityForResult(new Intent(this, AddressCreateActivity.class), REQUEST_NEW_ADDRESS);
        else if (v.getId() == ResourceUtil.getResId(this, "id", "save_order_tv")) {
            // getStringExtra can return null, hence the null check. An empty address shows a toast
            // instead of submitting.
            if (detailAddress != null && !detailAddress.equals(""))
                submitOrder();
            else
                Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
        }
    }
}
