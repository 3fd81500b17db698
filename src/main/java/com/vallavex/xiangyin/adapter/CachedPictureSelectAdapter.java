/*
 * Grid adapter that lets SelectPictureTimeLineActivity pick pictures that carry network ids. Each
 * square cell shows the picture, a checkbox that follows PictureBean.isChecked and, for selectType
 * 1 or 2, a marker when the activity's paramMap already holds the picture's uri string. Checkbox
 * taps go to CachedCheckBoxClickListener and cell taps go to CachedPicturePreviewClickListener;
 * both read and change the pictures list by position. getView reads
 * SelectPictureTimeLineActivity.instance directly, so that activity must exist before any cell is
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
import com.lidroid.xutils.DbUtils;

import java.util.List;

public class CachedPictureSelectAdapter extends BaseAdapter {
    /**
     * Shared cell size. getView sets it to itemSize and the measure listener sets it to the
     * measured size, so whichever runs last wins.
     */
    Point size = new Point(0, 0);
    /**
     * The backing list. The listeners toggle its beans by position, and updatePictures replaces
     * the whole list.
     */
    List<PictureBean> pictures;
    protected LayoutInflater inflater;
    Activity activity;
    /**
     * Size of pictures, refreshed only by the constructor and updatePictures. If the list grows
     * elsewhere without updatePictures, getCount keeps the old number.
     */
    private int count;
    MyGridview gridView;
    private DbUtils dbUtils;
    /**
     * Side length in pixels of every square cell, fixed in the constructor.
     */
    int itemSize;
    /**
     * These fields are static, so each new adapter overwrites the screen size seen by all
     * instances.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public CachedPictureSelectAdapter(Activity context,
                                      List<PictureBean> pictures, MyGridview gridView) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        this.pictures = pictures;
        activity = context;
        count = pictures.size();
        inflater = LayoutInflater.from(context);
        dbUtils = DbUtils.create(context);

        this.gridView = gridView;
        // Portrait (width less than height) gives three columns, otherwise five, after 50 dp is
        // subtracted. For example, if dpToPx returns 150 for 50 dp, a 1080 px portrait width gives
        // (1080 - 150) / 3 = 310 px.
        if (screenWidth < screenHeight)
            itemSize = (screenWidth - DensityUtil.dpToPx(context, 50)) / 3;
        else
            itemSize = (screenWidth - DensityUtil.dpToPx(context, 50)) / 5;

    }

    /**
     * count is refreshed before notifyDataSetChanged so the grid asks for the new number of cells.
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
        CachedPictureViewHolder mViewHolder = null;

        // A new cell is inflated and its children are looked up once; a recycled cell reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout",
                    "xiangyin_item_picture_select"), null);

            mViewHolder = new CachedPictureViewHolder(this);

            mViewHolder.image = (MyImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id", "img1"));

            mViewHolder.checkBox = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id",
                            "ykyin_checkbox"));
            mViewHolder.checkedIcon = (ImageView) convertView
                    .findViewById(ResourceUtil.getResourceId(activity, "id",
                            "ykyin_checked"));
            mViewHolder.activity = activity;
            convertView.setTag(mViewHolder);
            // The measure listener is attached once per inflated cell, not on every bind.
            mViewHolder.image.setOnMeasureListener(new CachedPictureMeasureListener(this));
        } else {
            mViewHolder = (CachedPictureViewHolder) convertView.getTag();
        }

        MyImageView imageView = mViewHolder.image;
        // The image's parent must be a FrameLayout for this cast to work. Every bind forces the
        // image to itemSize by itemSize.
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        para.width = itemSize;
        para.height = itemSize;
        size.set(para.width, para.height);
        imageView.setLayoutParams(para);
        String uriString = pictures.get(position).getUriString();
        // The drawable is set on every bind because a recycled cell still shows the previous
        // position's state.
        if (pictures.get(position).isChecked())
            mViewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(activity,
                    "drawable", "timepack_box_checed_icon"));
        else
            mViewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(activity,
                    "drawable", "timepack_box_un_checed_icon"));
        // For other selectType values, checkedIcon keeps whatever visibility the recycled cell
        // already had.
        if (SelectPictureTimeLineActivity.instance.selectType == 1
                || SelectPictureTimeLineActivity.instance.selectType == 2) {

            if (SelectPictureTimeLineActivity.instance.paramMap != null
                    && SelectPictureTimeLineActivity.instance.paramMap.getMap()
                    .size() > 0
                    && SelectPictureTimeLineActivity.instance.paramMap.getMap()
                        .get(uriString) != null) {
                mViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.checkedIcon.setVisibility(View.GONE);
            }
        }

        // New listeners are made on every bind so they capture this position and this cell view,
        // not those a recycled view had before.
        mViewHolder.checkBox.setOnClickListener(new CachedCheckBoxClickListener(this, convertView, position));
        convertView.setOnClickListener(new CachedPicturePreviewClickListener(this, position));
        // Loaded as a 250x250 bitmap into CachedPictureBitmapTarget, which sets it on the view.
        // SaveNetworkImageRunnable later reads that bitmap from the view.
        Glide.with(activity).load(uriString).asBitmap().placeholder(ResourceUtil.getResourceId(activity, "drawable", "timepack_default_img")).override(250, 250).dontAnimate().into(new CachedPictureBitmapTarget(this, mViewHolder));
        return convertView;
    }

}
