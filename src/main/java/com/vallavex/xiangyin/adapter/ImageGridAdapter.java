/*
 * Grid adapter that shows one drawable in 36 square cells, each sized from gridSize. setImageResId
 * swaps the drawable for all cells at once and redraws.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallavex.xiangyin.utils.ResourceUtil;

public class ImageGridAdapter extends BaseAdapter {

    private Activity context;
    protected LayoutInflater inflater;
    private int imageResId;
    /**
     * Total side length that the cell size is derived from by dividing by six.
     */
    private int gridSize = 0;

    public ImageGridAdapter(Activity context, int resId, int gridSize) {
        this.context = context;
        this.imageResId = resId;
        this.gridSize = gridSize;
        inflater = LayoutInflater.from(this.context);
    }

    public void setImageResId(int resId) {
        this.imageResId = resId;
        notifyDataSetChanged();
    }

    /**
     * The cell count is fixed at 36, whatever gridSize or image is set.
     */
    public int getCount() {
        return 36;
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "xiangyin_item_model_gridview"), null);
            holder = new ImageGridViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(context, "id", "item_model_gridviewg_view"));
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }
        // The image view's parent in the cell layout must be a RelativeLayout for this cast to
        // succeed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
        // Each side is gridSize divided by 6 with integer division; for example, 600 gives 100,
        // and 605 also gives 100.
        params.height = gridSize / 6;
        params.width = gridSize / 6;
        holder.imageView.setLayoutParams(params);
        holder.imageView.setImageResource(imageResId);
        return convertView;

    }

}
