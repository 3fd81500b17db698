/*
 * Adapter that shows saved addresses as rows with name, phone, full address and a default marker,
 * recycling row views through an EditItemHolder kept in each view's tag. Each row's delete area
 * and row click are wired to listeners that receive this adapter and the row's maps. deleteAddress
 * sends the delete request with a callback built from this adapter and the address.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter {
    Activity context;

    List<Map<String, Object>> items;
    /**
     * The row count is cached from items and changes only through the constructor or updateItems;
     * editing the list in place does not change getCount.
     */
    int count;
    protected LayoutInflater inflater;

    public AddressListAdapter(Activity context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
        this.count = items.size();
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the list, refreshes the cached count and asks the attached view to redraw.
     */
    public void updateItems(List<Map<String, Object>> items) {
        this.items = items;
        this.count = items.size();
        notifyDataSetChanged();
    }


    public int getCount() {
        return count;
    }

    /**
     * Returns null for every position, so callers must read rows through items instead.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, Object> detai = items.get(position);
        EditItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "xiangyin_item_address"), null);
            holder = new EditItemHolder();
            holder.editLabel = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "name_tv"));
            holder.pageLabel = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "tel_tv"));
            holder.coverEditLabel = (TextView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "addreee_tv"));
            holder.checkImage = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "default_address_img"));
            holder.containerLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "delete_address_lin"));
            holder.backLayout = (RelativeLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "timepack_adress_rel"));
            convertView.setTag(holder);
        } else {
            holder = (EditItemHolder) convertView.getTag();
        }
        holder.editLabel.setText((String) detai.get("name"));
        holder.pageLabel.setText((String) detai.get("telephone"));
        // province, city and distirct must be nested maps, each with a name; a missing one throws
        // a NullPointerException on get.
        final Map<String, Object> province = (Map<String, Object>) detai.get("province");
        final Map<String, Object> city = (Map<String, Object>) detai.get("city");
        final Map<String, Object> distirct = (Map<String, Object>) detai.get("distirct");
        String provinceName = (String) province.get("name");
        String cityName = (String) city.get("name");
        String districtName = (String) distirct.get("name");
        // The address line joins the three region names and the street with no separator; names A,
        // B, C and street D show as ABCD.
        holder.coverEditLabel.setText(provinceName + cityName + districtName + (String) detai.get("address"));
        // isDefault must be a non-null Boolean, because unboxing null throws.
        boolean isDefault = (boolean) detai.get("isDefault");
        if (isDefault) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        final int addressId = (int) (((double) (Double) detai.get("id")));
        // The delete area is made visible on every bind, and the new listeners replace those left
        // on a recycled view.
        holder.containerLayout.setVisibility(View.VISIBLE);
        holder.containerLayout.setOnClickListener(new SheetConfirmClickListener(this, detai));
        holder.backLayout.setOnClickListener(new AddressSelectClickListener(this, province, city, distirct, detai));
        return convertView;
    }

    void deleteAddress(Map<String, Object> address) {
        //调用接口
        ApiRequest apiRequest = new ApiRequest(context, new InviteDeleteCallback(AddressListAdapter.this, address));
        // The id arrives as a Double in the parsed map and is truncated to int; for example, 35.0
        // becomes 35.
        apiRequest.deleteAddress((int) (((double) (Double) address.get("id"))));
    }

}
