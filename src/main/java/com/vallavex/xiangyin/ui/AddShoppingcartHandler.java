/*
 * Handles the server's reply to an add-to-cart request made from WaddingFanyeActivity. The reply
 * is parsed into a map and its msg is shown as a toast. When status is 1, MyXiangyinOrderActivity
 * opens on page 0 with the cart's album id, and the current screen closes along with any open
 * GlobalEditingActivity or PictureDetailsActivity. The loading dialog is dismissed after both
 * success and failure.
 */
package com.vallavex.xiangyin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vallavex.xiangyin.PictureDetailsActivity;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class AddShoppingcartHandler extends RequestCallBack<Object> {

    final WaddingFanyeActivity activity;

    final JsondataAddShopingCart cart;

    public void onFailure(HttpException httpexception, String s)
    {
        activity.dismissLoading();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onSuccess(ResponseInfo<Object> responseinfo)
    {
        LogUtils.i((new StringBuilder("返回其他邀请-->")).append(responseinfo.result).toString());
        Map<String, Object> orderMap = JsonUtil.jsonToMap((String)responseinfo.result);
        Toast.makeText(activity, (String)orderMap.get("msg"), Toast.LENGTH_SHORT).show();
        // The parsed map holds status as a Double, so it is unboxed and truncated to int: 1.0
        // becomes 1 and takes this branch.
        if((int)((Double)orderMap.get("status")).doubleValue() == 1)
        {
            Intent intent = new Intent(activity, MyXiangyinOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("page", 0);
            bundle.putLong("id", cart.getAlbumInfo().getId());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
            // The static instance fields are null when those screens are not open, so each one is
            // checked before finish.
            if(GlobalEditingActivity.instance != null)
                GlobalEditingActivity.instance.finish();
            if(PictureDetailsActivity.instance != null)
                PictureDetailsActivity.instance.finish();
        }
        activity.dismissLoading();
    }

    AddShoppingcartHandler(WaddingFanyeActivity waddingfanyeactivity, JsondataAddShopingCart jsondataaddshopingcart) {
        super();
        activity = waddingfanyeactivity;
        cart = jsondataaddshopingcart;
    }
}
