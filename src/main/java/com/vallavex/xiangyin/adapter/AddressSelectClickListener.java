/*
 * Handles a tap on one address row of AddressListAdapter, using the province, city, district and
 * address maps the row was built with. In manage mode it opens AddressEditActivity for that
 * address id; otherwise it hands the address back as the activity result and closes the list.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallavex.xiangyin.ui.AddressEditActivity;
import com.vallavex.xiangyin.ui.AddressListActivity;
import com.vallavex.xiangyin.ui.ConfirmOrderActivity;

import java.util.Map;

class AddressSelectClickListener implements View.OnClickListener{
    final Map provinceMap;
    final Map cityMap;
    final Map districtMap;
    final Map addressMap;
    final AddressListAdapter adapter;
    /**
     * m1 to m4 are the province, city, district and address maps, in that order; each is read with
     * get on every click, so none may be null.
     */
    AddressSelectClickListener(AddressListAdapter v,Map m1,Map m2,Map m3,Map m4){
        adapter = v;
        provinceMap = m1;
        cityMap = m2;
        districtMap = m3;
        addressMap = m4;
    }
    @Override
    public void onClick(View v) {
        String provinceName = (String) provinceMap.get("name");
        String cityName = (String) cityMap.get("name");
        String districtName = (String) districtMap.get("name");
        // The id is unboxed as a double, so the map must hold a Double; 12.0 becomes address_id
        // 12.
        double id = (double) addressMap.get("id");
        final int address_id = (int) id;

        //判断点击后跳转的页面,是管理地址页面还是选择地址页面
        if (AddressListActivity.current.manageMode){
            //管理地址,点击后跳转到修改页面
            Intent intent = new Intent(adapter.context, AddressEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id",address_id);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        }else {
            //选择地址,点击后返回选择的地址
            Intent intent = new Intent();
            intent.putExtra("name", (String) addressMap.get("name"));
            intent.putExtra("telephone", (String) addressMap.get("telephone"));
            intent.putExtra("address", (String) addressMap.get("address"));
            intent.putExtra("provinceName",provinceName);
            intent.putExtra("cityName",cityName);
            intent.putExtra("distirctName",districtName);
            // ConfirmOrderActivity.REQUEST_ADDRESS is passed as the result code; the receiver must
            // read the exact extra keys above, including distirctName.
            adapter.context.setResult(ConfirmOrderActivity.REQUEST_ADDRESS, intent);
            adapter.context.finish();
        }
    }
}
