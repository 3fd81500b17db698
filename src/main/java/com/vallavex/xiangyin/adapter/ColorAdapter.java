/*
 * Shows a grid of color swatches, one per ItemStatus, using each item's id as the color value.
 * setColors supplies the list and its size, and getView binds every row. A click hands the row's
 * item, its bottom-swatch drawable and its position to a ColorClickListener. That listener flips
 * the swatch between outlined and filled and reports the item to the ColorSelectListener.
 * setColors has to run before the adapter draws, because count starts at zero and getView reads
 * the colors list.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallavex.xiangyin.been.ItemStatus;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

/**
 * ColorAdapter 拼图-色调 适配器
 */
public class ColorAdapter extends BaseAdapter {

    private List<ItemStatus> colors;
    private Activity activity;
    /**
     * Size taken when setColors runs; if the list is changed in place, call setColors again so
     * getCount matches it.
     */
    private int count;
    ColorSelectListener listener;
    protected LayoutInflater inflater;

    public ColorAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public void setColors(List<ItemStatus> colors) {
        this.colors = colors;
        // A null list throws here, before notifyDataSetChanged redraws the rows.
        this.count = colors.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Items are read straight from the colors list by position, not through getItem.
        final ItemStatus color = colors.get(position);

        final ColorViewHolder modelViewHolder;
        if (view == null) {
            // The row layout is resolved by type and name through ResourceUtil and inflated
            // without a parent.
            view = inflater.inflate(ResourceUtil.getResId(activity, "layout", "xiangyin_item_model_color"), null);
            modelViewHolder = new ColorViewHolder();
            modelViewHolder.bottomColorView = view.findViewById(ResourceUtil.getResId(activity, "id", "model_bottom_color_view"));
            modelViewHolder.topColorView = view.findViewById(ResourceUtil.getResId(activity, "id", "model_top_color_view"));
            // The holder is kept in the view's tag so a recycled row reuses the looked-up swatch
            // views.
            view.setTag(modelViewHolder);
        } else {
            modelViewHolder = (ColorViewHolder) view.getTag();
        }

        ((GradientDrawable) modelViewHolder.topColorView.getBackground()).setColor(color.getId());
        // The bottom swatch always gets a 5-pixel stroke in the item's color. Its fill decides how
        // it looks: transparent gives a ring, solid gives a filled dot.
        GradientDrawable drawable = (GradientDrawable) modelViewHolder.bottomColorView.getBackground();
        drawable.setStroke(5, color.getId());
        // A visible item shows as a ring and a hidden one as a solid swatch, matching what
        // ColorClickListener sets on toggle.
        if (color.isVisible()) {
            drawable.setColor(Color.TRANSPARENT);
        } else {
            drawable.setColor(color.getId());
        }

        // A new listener is made on every bind so a recycled row acts on the item, drawable and
        // position it now shows.
        view.setOnClickListener(new ColorClickListener(this, color, drawable, position));

        return view;
    }
}
