/*
 * Lists the carts being ordered on the confirm-order screen, one row per JsondataAddShopingCart.
 * Layouts and view ids are found by name through ResourceUtil.getIdentifier, and each new row
 * keeps its views in a ConfirmOrderViewHolder tag. Every bind rewrites the name, price, product
 * and page count, and loads the cover with Glide.
 */
package com.vallavex.xiangyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.ListItemDelete;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

public class ConfirmOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public static ListItemDelete openedItem = null;
    private List<JsondataAddShopingCart> carts;
    private Context context;
    /**
     * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged;
     * carts must not be null, since getCount reads its size.
     */
    public ConfirmOrderAdapter(Context context, List<JsondataAddShopingCart> carts){
        this.inflater = LayoutInflater.from(context);
        this.carts = carts;
        this.context  =context;
    }
    @Override
    public int getCount() {
        return carts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfirmOrderViewHolder holder ;
        JsondataAddShopingCart cart = carts.get(position);
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // from their tag.
        if (convertView == null){
            holder= new ConfirmOrderViewHolder(this);
           // Inflated with a null root, so the row gets no layout params from the list.
           convertView = inflater.inflate(ResourceUtil.getIdentifier(context,"layout","xiangyin_item_confirm_order"),null);
            holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(context,"id","album_name_tv"));
         holder.numberText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(context,"id","album_number_tv"));
           holder.priceText = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(context,"id","album_price_tv"));
            holder.coverImage = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(context,"id","cover_img"));
            convertView.setTag(holder);
        }else {
            holder = (ConfirmOrderViewHolder) convertView.getTag();
        }

        holder.nameText.setText(cart.getAlbumName());
        int count = cart.getNumber();
        int price = cart.getPrice();
        // An int price of 25 with a count of 2 shows as ¥25.00*2.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String priceString = "¥"+decimalFormat.format(price)+"*"+count;
        holder.priceText.setText(priceString);

        // getAlbumInfo and its product must be non-null for every cart, or this bind throws.
        String desc = cart.getAlbumInfo().getPlatformPhotoProduct().getProductName();
        int totalPage = cart.getAlbumInfo().getTotalPages();
        // The placeholder shows until the cover loads; dontAnimate skips the fade, so recycled
        // rows switch images at once.
        Glide.with(context)
                .load(cart.getAlbumInfo().getCoverInfo())
                .placeholder(ResourceUtil.getIdentifier(context,"drawable","timepack_default_img"))
                .dontAnimate()
                .into(holder.coverImage);
        String numberDesc = desc +"  P数："+ totalPage;
        holder.numberText.setText(numberDesc);


        return convertView;
    }
}
