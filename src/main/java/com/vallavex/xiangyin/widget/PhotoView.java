/*
 * RelativeLayout that inflates the widget_photo_view layout into itself and keeps its picture
 * ImageView and its selection view. Each constructor inflates first, then registers the view as
 * its own click listener.
 */
package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallavex.xiangyin.utils.ResourceUtil;

/**
 * 用于选择照片的控件
 * 
 */
public class PhotoView extends RelativeLayout implements
		View.OnClickListener {
	private ImageView imageView;

	private View selectedView;
    private Context context;

    private boolean selected = false;

	public PhotoView(Context context) {
		super(context);
        this.context = context;
		// initViews must run before anything reads imageView or selectedView.
		initViews();
		bindListeners();
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        initViews();
		bindListeners();

	}

	/**
	 * 设置点击监听
	 */
	private void bindListeners() {
		super.setOnClickListener(this);
	}

	/**
	 * 初始化视图布局
	 */
	private void initViews() {
		// The layout and ids are looked up by type and name through ResourceUtil, so renaming
		// those resources means changing these strings too.
		inflate(getContext(), ResourceUtil.getResourceId(context, "layout", "widget_photo_view"), this);
		imageView = (ImageView) findViewById(ResourceUtil.getResourceId(context, "id", "iv_picture"));
		selectedView = findViewById(ResourceUtil.getResourceId(context, "id", "view_selected"));
	}

	@Override
	public void onClick(View arg0) {
    }
}
