/*
 * Grid adapter that lets SelectPictureTimeLineActivity pick pictures. Each square cell shows the
 * picture and, depending on isUseFul, either a checkbox that follows isChecked or a usefulIcon
 * overlay in its place. For selectType 1, 2 or 5, a marker shows when the activity's paramMap
 * already maps the picture's uri string. Checkbox taps go to CheckBoxClickListener and cell taps
 * go to PicturePreviewClickListener, which read and change the pictures list by position. getView
 * reads SelectPictureTimeLineActivity.instance, so that activity must exist before any cell is
 * bound.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.MyGridview;
import com.vallavex.xiangyin.widget.MyImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class PictureSelectAdapter extends BaseAdapter {
    /**
     * Shared cell size. getView sets it to itemSize and PictureSelectMeasureListener sets it to
     * the measured size, so the last writer wins.
     */
    Point size = new Point(0, 0);
    /**
     * The backing list. Listeners toggle its beans by position, and updatePictures swaps the whole
     * list.
     */
    List<PictureBean> pictures;
    protected LayoutInflater inflater;
    Activity activity;
    /**
     * Refreshed only in the constructor and updatePictures. The list must not change size
     * elsewhere without updatePictures, or getCount goes stale.
     */
    private int count;
    MyGridview gridView;
    /**
     * Side length in pixels of each square cell, computed once in the constructor.
     */
    int itemSize;
    /**
     * These fields are static, so every new adapter overwrites the values all instances share.
     */
    private static int screenWidth=0;
    private static int screenHeight=0;

    public PictureSelectAdapter(Activity context, List<PictureBean> pictures,
                                MyGridview gridView) {
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth =wm.getDefaultDisplay().getWidth();
        screenHeight =wm.getDefaultDisplay().getHeight();
        this.pictures = pictures;
        activity = context;
        count = pictures.size();
        inflater = LayoutInflater.from(context);
        this.gridView=gridView;
        // Portrait gives three columns and landscape gives five, after 50 dp is subtracted. For
        // example, if dpToPx returns 150 for 50 dp, a 1920 px landscape width gives (1920 - 150) /
        // 5 = 354 px.
        if(screenWidth<screenHeight)
            itemSize=(screenWidth-DensityUtil.dpToPx(context, 50))/3;
        else
            itemSize=(screenWidth-DensityUtil.dpToPx(context, 50))/5;
    }

    /**
     * count is updated before notifyDataSetChanged so the grid asks for the new number of cells.
     */
    public void updatePictures(List<PictureBean> pictures) {
        this.pictures = pictures;
        count = pictures.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureSelectViewHolder mViewHolder = null;

        // A new cell is inflated and its children are found once; a recycled cell reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout",
                    "xiangyin_item_picture_select"), null);

            mViewHolder = new PictureSelectViewHolder();

            mViewHolder.image = (MyImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id", "img1"));

            mViewHolder.checkBox = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id",
                            "ykyin_checkbox"));
            mViewHolder.checkedIcon = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id",
                            "ykyin_checked"));
            mViewHolder.usefulIcon = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id",
                            "ykyin_useful"));
            mViewHolder.activity = activity;
            convertView.setTag(mViewHolder);
            mViewHolder.image.setOnMeasureListener(new PictureSelectMeasureListener(this));
        } else {
            mViewHolder = (PictureSelectViewHolder) convertView.getTag();
        }

        MyImageView imageView = mViewHolder.image;

        // The image's parent must be a FrameLayout for this cast. The same params object is then
        // set on usefulIcon, so the overlay always matches the image's size.
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        para.width = itemSize;
        para.height = itemSize;
        size.set(para.width, para.height);
        imageView.setLayoutParams(para);
        mViewHolder.usefulIcon.setLayoutParams(para);
        String uriString = pictures.get(position).getUriString();
        PictureBean bean = pictures.get(position);
        // An unusable picture hides its checkbox and shows the overlay instead. Both branches set
        // visibility, so a recycled cell never keeps the old state.
        if(bean.isUseFul()){
            mViewHolder.usefulIcon.setVisibility(View.GONE);
            mViewHolder.checkBox.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.usefulIcon.setVisibility(View.VISIBLE);
            mViewHolder.checkBox.setVisibility(View.GONE);
        }
        // The drawable is set on every bind because a recycled cell keeps the previous position's
        // image.
        if (pictures.get(position).isChecked())
            mViewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(activity,
                    "drawable", "timepack_box_checed_icon"));
        else
            mViewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(activity,
                    "drawable", "timepack_box_un_checed_icon"));
        // Only for these three selectType values is checkedIcon updated; for other values it keeps
        // whatever the recycled cell showed.
        if (SelectPictureTimeLineActivity.instance.selectType == 1
                || SelectPictureTimeLineActivity.instance.selectType == 2
                || SelectPictureTimeLineActivity.instance.selectType == 5) {
            if (SelectPictureTimeLineActivity.instance.paramMap != null
                    && SelectPictureTimeLineActivity.instance.paramMap.getMap() != null
                    && SelectPictureTimeLineActivity.instance.paramMap.getMap().size() > 0
                    && SelectPictureTimeLineActivity.instance.paramMap.getMap().get(
                        uriString) != null) {
                mViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.checkedIcon.setVisibility(View.GONE);
            }
        }
        // Fresh listeners on every bind capture this position and this cell view.
        mViewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position, convertView));
        convertView.setOnClickListener(new PicturePreviewClickListener(this, position));

        // Loaded at 200 by 200 straight into the image view. Skipping Glide's memory cache means
        // each bind loads again instead of reusing a decoded copy in memory.
        Glide.with(activity).load(uriString).placeholder(ResourceUtil.getResourceId(activity, "drawable", "timepack_default_img")).override(200, 200).skipMemoryCache(true).dontAnimate().into(imageView);

        return convertView;
    }

}
