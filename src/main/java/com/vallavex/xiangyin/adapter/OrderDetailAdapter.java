/*
 * List adapter for an order's detail rows. Each row shows price times quantity, album name,
 * product name and a Glide-loaded cover, plus an add-to-cart button. Tapping the button makes
 * AddCartClickListener build a cart entry and call addShoppingCart here. That sends an ApiRequest,
 * and AddCartCallBack handles the result using this adapter's activity for toasts and the refresh
 * broadcast.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.JsondataOrderDetail;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
    private List<JsondataOrderDetail> orderDetails;
    protected LayoutInflater inflater;
    Activity activity;
    /**
     * Set only in the constructor; getCount reads the list size directly instead.
     */
    private int count;

    public OrderDetailAdapter(Activity context, List<JsondataOrderDetail> details) {
        /*
        进行构造函数初始化信息;
         */
        inflater = LayoutInflater.from(context);
        this.activity = context;
        orderDetails = details;
        count = orderDetails.size();
    }

    @Override
    public int getCount() {
        // Uses the live list size, so changes made to the list are counted on the next refresh.
        return orderDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getItemAtPosition on the list view yields null here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's data is fetched up front so the add-to-cart listener below can capture it.
        JsondataOrderDetail orderDetail = orderDetails.get(position);
        OrderDetailViewHolder mViewHolder = null;

        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "xiangyin_item_my_works"), null);

            mViewHolder = new OrderDetailViewHolder();

            mViewHolder.addCartButton = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "add_shoping_cart_tv"));
            mViewHolder.albumName = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "album_name_tv"));
            mViewHolder.countText = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "count_tv"));
            mViewHolder.productName = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "product_name_tv"));
            mViewHolder.cover = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "cover_img"));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (OrderDetailViewHolder) convertView.getTag();
        }

        // The pattern gives at least one integer digit and exactly two decimals. For example,
        // price 12.5 with number 3 shows as ¥12.50*3.
        DecimalFormat df = new DecimalFormat("#0.00");
        mViewHolder.countText.setText("¥" + df.format(orderDetail.getPrice()) + "*" + orderDetail.getNumber());
        mViewHolder.albumName.setText(orderDetail.getAlbumName());
        mViewHolder.productName.setText(orderDetail.getProductName());

        Glide.with(activity).load(orderDetail.getCoverimg()).placeholder(ResourceUtil.getResourceId(activity, "drawable", "timepack_default_img")).dontAnimate().into(mViewHolder.cover);

        // A fresh listener on every bind, so a recycled row sends this position's orderDetail and
        // not the one it showed before.
        mViewHolder.addCartButton.setOnClickListener(new AddCartClickListener(this, orderDetail));
        return convertView;
    }

    /**
     * Package-private so AddCartClickListener can call it. Each call builds its own ApiRequest
     * with a new AddCartCallBack bound to this adapter.
     */
    final void addShoppingCart(JsondataAddShopingCart addShopingCart) {
        new ApiRequest(activity, new AddCartCallBack(this)).addShoppingCart(addShopingCart);
    }
}
