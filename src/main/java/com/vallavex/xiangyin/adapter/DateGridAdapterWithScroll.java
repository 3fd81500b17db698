/*
 * Works like DateGridAdapter: one row per PictureGroup, a title over a MyGridview, and a
 * DateGridHolderWithScroll kept as the view tag. Here the inner grid uses PictureSelectAdapter.
 * Each full bind also attaches a GridScrollListener, which pauses Glide loading while the grid is
 * dragged and resumes it when scrolling stops. Screen size is captured at construction and picks 3
 * or 5 columns.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.PictureGroup;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.MyGridview;

import java.util.List;

/**
 * 按日期分组的列表Adapter，每项包含一个显示图片的GridView，滚动时暂停图片加载
 */

public class DateGridAdapterWithScroll extends BaseAdapter{
    /**
     * Package-private because GridScrollListener reads it to reach Glide for this activity.
     */
    Activity activity;
    private List<PictureGroup> items;
    /**
     * Static, so each new instance overwrites the size that all instances see. It is read only in
     * the constructor.
     */
    private static int screenWidth;
	private static int screenHeight;
    protected LayoutInflater inflater;

	public DateGridAdapterWithScroll(Activity activity, List<PictureGroup> items) {
        this.activity = activity;
        WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		//获取屏幕宽度
		screenWidth = wm.getDefaultDisplay().getWidth();
        //获取屏幕高度
        screenHeight = wm.getDefaultDisplay().getHeight();
        this.items = items;
        inflater = LayoutInflater.from(activity);
	}

    public void setItems(List<PictureGroup> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        PictureGroup data = items.get(position);
        int columnCount = data.getPictures().size();
        DateGridHolderWithScroll holder;
		if (convertView == null) {
			int layout = ResourceUtil.getResourceId(activity, "layout", "xiangyin_listviewgrid");
			// Inflated with no parent, so the root's XML layout parameters are not applied.
			convertView = inflater.inflate(layout, null);
            holder = new DateGridHolderWithScroll();
            // 获得控件对象
            holder.dateView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "date"));
            holder.images = new ImageView[columnCount];
            holder.grid = (MyGridview) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "mGrid"));
            holder.gridContainer = (RelativeLayout) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "rel_grdv"));
            Log.e("convertView-size", "" + columnCount);
            // Created with the first group bound to this view; later groups arrive through
            // updatePictures below.
            holder.gridAdapter = new PictureSelectAdapter(activity,
                    data.getPictures(), holder.grid);
            holder.grid.setAdapter(holder.gridAdapter);

            convertView.setTag(holder);
		} else {
            holder = (DateGridHolderWithScroll) convertView.getTag();

            //父布局是MyGridview且正在测量时直接返回已有的视图
            if (parent instanceof MyGridview && ((MyGridview) parent).isMeasuring) {
                return convertView;
            }
		}

        holder.dateView.setText(data.getTitle());
        holder.gridAdapter.updatePictures(data.getPictures());
		//设置GridView的列数，根据屏幕的横竖屏来判断
		if (screenWidth < screenHeight) {
			holder.grid.setNumColumns(3);
		} else {
			holder.grid.setNumColumns(5);
		}
		AppConstants.counter = position;

		// Each full bind replaces the grid's previous scroll listener with a new one; the
		// measuring shortcut leaves the earlier listener in place.
		holder.grid.setOnScrollListener(new GridScrollListener(this));
		return convertView;
	}
}
