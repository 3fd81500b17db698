/*
 * Supplies flip spreads whose sides are plain ImageViews, filled by Glide from each page's
 * snapshot URL. Position 0 shows the cover URL on the right, position 1 a white left side with the
 * first page, and the last position the back cover URL. Other positions show two consecutive
 * pages. The second-to-last position shows a lone left page only when the page count is even. The
 * count is fixed at construction, and stable ids come from SimpleFlipItem counters.
 */
package com.vallavex.xiangyin.flipview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SimplePageAdapter extends BaseAdapter implements View.OnClickListener {

    private List<SimpleFlipItem> items = new ArrayList<SimpleFlipItem>();
    private Context context;
    private LayoutInflater inflater;
    private String coverUrl;//封面
    private String backCoverUrl;//封底
    /**
     * Full available width: getView subtracts 120 dp from it for the spread width and halves that
     * for the height.
     */
    private int pageWidth;
    List<DetailsPictureTab> pages;

    public SimplePageAdapter(Context context, List<DetailsPictureTab> data, String coverUrl, String backCoverUrl, int pageWidth) {
        inflater = LayoutInflater.from(context);
        this.pages = data;
        this.context = context;
        this.coverUrl = coverUrl;
        this.backCoverUrl = backCoverUrl;
        this.pageWidth = pageWidth;
        // Uses (n+4)/2+1 positions. For example, 3 pages give 4 positions: cover, [white, 0], [1,
        // 2], back cover.
        for (int i = 0; i < (data.size() + 4) / 2 + 1; i++) {
            items.add(new SimpleFlipItem());
        }
        count = (data.size() + 4) / 2 + 1;//0是封面
    }

    /**
     * defaultH is the placeholder drawable id, and dontAnimate shows the loaded image without a
     * transition.
     */
    private void loadImage(String url, int defaultH, ImageView imageView) {
        Glide.with(context).load(url).placeholder(defaultH).dontAnimate().into(imageView);
    }

    /**
     * Adds num ids and notifies observers; the count field stays as the constructor set it.
     */
    public void addPages(int num) {
        for (int i = 0; i < num; i++) {
            items.add(new SimpleFlipItem());
        }
        notifyDataSetChanged();
    }

    private int count;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimplePageHolder holder;
        if (convertView == null) {
            holder = new SimplePageHolder();
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "xiangyin_page"), parent, false);
            holder.leftImage = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "img_left"));
            holder.rightImage = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "img_right"));
            holder.leftLine = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "left_line"));
            holder.rightLine = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "right_line"));
            holder.fanyePage = convertView.findViewById(ResourceUtil.getResourceId(context, "id", "fanye_page_lin"));
            holder.itemLine = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "item_page_line"));
            convertView.setTag(holder);
        } else {
            holder = (SimplePageHolder) convertView.getTag();
        }
        // Example: a pageWidth of 1080 with 120 dp at 360 px gives a spread 720 wide and 360 tall.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemLine.getLayoutParams();
        layoutParams.width = pageWidth - DensityUtil.dipToPx(context, 120.0F);
        layoutParams.height = layoutParams.width / 2;
        holder.itemLine.setLayoutParams(layoutParams);
        // The cover fills the right side, center-cropped and without padding.
        if (position == 0) {
            holder.leftImage.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.leftLine.setVisibility(View.INVISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.rightImage.setVisibility(View.VISIBLE);
            holder.fanyePage.setVisibility(View.GONE);
            loadImage(coverUrl, ResourceUtil.getResourceId(context, "drawable", "timepack_default_img"), holder.rightImage);
            holder.rightImage.setPadding(0, 0, 0, 0);
            holder.rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.leftLine.setVisibility(View.VISIBLE);
            holder.rightLine.setVisibility(View.VISIBLE);
            holder.fanyePage.setVisibility(View.VISIBLE);
            // Position 1 sets the left image to the white color and shows pages[0] on the right.
            if (position == 1) {//内页
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.leftImage.setImageResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));

                loadImage(pages.get((position - 1) * 2 - 1 + 1).getSnapshot(), ResourceUtil.getResourceId(context, "drawable", "timepack_default_img"), holder.rightImage);
                holder.rightImage.setVisibility(View.VISIBLE);
            } else if (position == count - 2 && pages.size() % 2 == 0) {//内页
                loadImage(pages.get((position - 1) * 2 - 1 + 0).getSnapshot(), ResourceUtil.getResourceId(context, "drawable", "timepack_default_img"), holder.leftImage);
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.INVISIBLE);
                holder.leftLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
            } else if (position == count - 1) {//封底页
                holder.rightImage.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.INVISIBLE);
                holder.leftLine.setVisibility(View.VISIBLE);
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.fanyePage.setVisibility(View.GONE);
                loadImage(backCoverUrl, ResourceUtil.getResourceId(context, "drawable", "timepack_default_img"), holder.leftImage);
                holder.leftImage.setPadding(0, 0, 0, 0);
                holder.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.leftLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                holder.rightLine.setBackgroundResource(ResourceUtil.getResourceId(context, "color", "ykyin_white"));
                loadImage(pages.get((position - 1) * 2 - 1 + 0).getSnapshot(), ResourceUtil.getResourceId(context, "drawable", "timepack_default_img"), holder.leftImage);
                loadImage(pages.get((position - 1) * 2 - 1 + 1).getSnapshot(), ResourceUtil.getResourceId(context, "drawable", "timepack_default_img"), holder.rightImage);
            }

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
