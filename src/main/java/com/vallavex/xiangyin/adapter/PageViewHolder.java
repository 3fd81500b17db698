/*
 * Holds one row of the page list, which has a title, two picture frames side by side, edit labels,
 * a divider and two overlay images. Each view is found by resource name through ResourceUtil. Both
 * frames are then sized as equal squares from the width the adapter passes in.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawFrameLayout;

/**
 * GlobalEditPageAdapter 页面 ViewHolder
 */
public class PageViewHolder extends RecyclerView.ViewHolder {
    /**
     * The two edit labels and the divider are looked up here for the adapter to use; this class
     * only sizes the frames.
     */
    TextView pageTitle, editLeft, editRight;
    View editLine;
    JigsawFrameLayout layout1, layout2;
    ImageView layerLeft, layerRight;

    public PageViewHolder(View itemview, Activity activity, int width) {
        super(itemview);
        pageTitle = (TextView) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "page_title"));
        layout1 = (JigsawFrameLayout) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "item_model_layout1"));
        layout2 = (JigsawFrameLayout) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "item_model_layout2"));
        editLeft = (TextView) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "tv_edit_left"));
        editRight = (TextView) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "tv_edit_right"));
        editLine = itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "view_eidt_lin"));
        layerLeft = (ImageView) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "img_layer_glo_left"));
        layerRight = (ImageView) itemview
                .findViewById(ResourceUtil.getResId(activity, "id", "img_layer_glo_right"));
        // 两页并排显示，各占可用宽度的一半
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout2.getLayoutParams();
        // For example, width 1080 px with 31 dp giving 93 px leaves 987, and integer division
        // gives 493 px per side.
        params.height = (width - DensityUtil.dip2px(activity, 31.0F))/2;
        params.width = (width - DensityUtil.dip2px(activity, 31.0F))/2;
        layout2.setLayoutParams(params);
        // A single params object is shared by both frames, so they always stay the same square
        // size.
        layout1.setLayoutParams(params);
    }
}
