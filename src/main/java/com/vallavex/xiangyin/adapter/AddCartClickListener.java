/*
 * Click handler for an order-detail row's add-to-cart button. It builds a JsondataAddShopingCart
 * from the row's price, number and album id, with user id "1" and an empty creation time and album
 * name. It then hands the entry to the adapter, which sends the request.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.AlbumInfo;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.JsondataOrderDetail;

class AddCartClickListener implements View.OnClickListener {
    final OrderDetailAdapter adapter;
    final JsondataOrderDetail orderDetail;

    AddCartClickListener(OrderDetailAdapter adapter, JsondataOrderDetail orderDetail) {
        this.adapter = adapter;
        this.orderDetail = orderDetail;
    }

    @Override
    public void onClick(View v) {
        JsondataAddShopingCart addShopingCart = new JsondataAddShopingCart();
        addShopingCart.setUserid("1");
        addShopingCart.setCreatetime("");
        addShopingCart.setAlbumName("");
        addShopingCart.setPrice(orderDetail.getPrice());
        addShopingCart.setNumber(orderDetail.getNumber());
        // AlbumInfo gets only the album id; its second argument is left empty.
        addShopingCart.setAlbumInfo(new AlbumInfo(orderDetail.getAlbumid(), ""));
        adapter.addShoppingCart(addShopingCart);
    }
}
