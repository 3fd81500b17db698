/*
 * Fills AddressEditActivity's form from the server's address-detail reply. The JSON is mapped to
 * ResultUserAddressModel, and its data object becomes the activity's address. Name, telephone,
 * street address and the default flag are copied into the form fields. Failures are ignored and
 * leave the form as it was.
 */
package com.vallavex.xiangyin.ui;

import com.vallavex.xiangyin.been.ResultUserAddressModel;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

class AddressDetailCallback extends RequestCallBack<Object> {

	final AddressEditActivity activity;

    public void onFailure(HttpException httpexception, String s)
    {
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onSuccess(ResponseInfo<Object> responseinfo)
    {
        LogUtils.i((new StringBuilder("返回其他邀请-->")).append(responseinfo.result).toString());
        ResultUserAddressModel u = JsonUtil.jsonToBean((String)responseinfo.result, ResultUserAddressModel.class);
        // Only a null model skips the update, and the data field is then read without its own
        // check.
        if(u != null)
        {
            activity.address = u.data;
            activity.nameEditText.setText(u.data.getName());
            activity.telEditText.setText(u.data.getTelephone());
            // Province, city and district names are joined with slashes: A, B and C give A/B/C,
            // the same format AddressEditSelectPopup writes.
            activity.provinceEditText.setText((new StringBuilder()).append(u.data.getProvince().getName()).append("/").append(u.data.getCity().getName()).append("/").append(u.data.getDistirct().getName()).toString());
            activity.addressEditText.setText(u.data.getAddress());
            if(u.data.isDefault())
                activity.agreementCheckBox.setChecked(true);
            else
                activity.agreementCheckBox.setChecked(false);
        }
    }

	AddressDetailCallback(AddressEditActivity addressEditActivity) {
		this.activity = addressEditActivity;
	}
}
