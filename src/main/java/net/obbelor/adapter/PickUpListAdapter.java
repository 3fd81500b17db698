/*
 * Binds pick-up card swipe records to list rows and reuses rows through a holder kept in each
 * row's tag. Each row shows the swipe time, a fixed swipe notice and the child's photo. A
 * temperature line appears only when a reading exists. The photo is loaded by Glide or falls back
 * to a default portrait. The list may be null, which the count and item lookups treat as empty,
 * and setDataSet swaps the list reference.
 */
package net.obbelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.PickupEntity;

/**
 * 接送卡列表适配器
 */
public class PickUpListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PickupEntity> mPickupList;

    public PickUpListAdapter(Context context, List<PickupEntity> list) {
        mContext = context;
        mPickupList = list;
    }

    @Override
    public int getCount() {
        if (mPickupList == null) {
            return 0;
        }
        return mPickupList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mPickupList == null) {
            return null;
        }
        return mPickupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pickup_list, null);
            holder = new ViewHolder();
            holder.ivPickHead = (ImageView) convertView.findViewById(R.id.iv_pick_head);
            holder.tvPickupTime = (TextView) convertView.findViewById(R.id.tv_pick_time);
            holder.tvPunchCard = (TextView) convertView.findViewById(R.id.tv_punch_card);
            holder.tvTemp = (TextView) convertView.findViewById(R.id.tv_temp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PickupEntity pickup = mPickupList.get(position);
        holder.tvPickupTime.setText(pickup.getPickTime());
        holder.tvPunchCard.setText("您的宝宝接送卡在幼儿园已刷卡");

        String temperature = pickup.getTemp();
        // The reading may arrive as the literal text "null" as well as empty or null, and all
        // three hide the line.
        if ("null".equals(temperature) || TextUtils.isEmpty(temperature)) {
            holder.tvTemp.setVisibility(View.GONE);
        } else {
            holder.tvTemp.setVisibility(View.VISIBLE);
            // A reading that is not a number makes Float.parseFloat throw NumberFormatException.
            float fTemperature = Float.parseFloat(temperature);
            // Only readings above 36.0 show text: "36.5" gives 体温:36.5度, while "36.0" leaves the
            // line visible but empty.
            if (fTemperature > 36.0) {
                holder.tvTemp.setText("体温:" + temperature + "度");
            } else {
                holder.tvTemp.setText("");
            }
        }

        String imageUrl = pickup.getPickUrl();
        // An empty or null URL falls back to the default portrait; TextUtils.isEmpty already
        // covers null.
        if (TextUtils.isEmpty(imageUrl) || imageUrl == null) {
            holder.ivPickHead.setImageResource(R.drawable.ico_large_portrait);
        } else {
            // Glide caches both the source image and the resized image on disk, and it shows the
            // default portrait while loading and on failure.
            Glide.with(mContext)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ico_large_portrait)
                    .error(R.drawable.ico_large_portrait)
                    .into(holder.ivPickHead);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView ivPickHead;
        TextView tvPickupTime;
        TextView tvPunchCard;
        TextView tvTemp;
    }

    public void setDataSet(List<PickupEntity> list) {
        mPickupList = list;
    }
}
