/*
 * Shows pictures full screen in a pager and lets the user check or uncheck the one on screen, with
 * a count of picks against the limit. It reads the list, start page and source from the intent. It
 * relies on SelectPictureTimeLineActivity's static instance and handler for the selection, the
 * limit and the thread pool. Unchecking sends message 999 (local) or 998 (other source) to that
 * handler, while checking is queued as a task on the shared pool if under the limit. Pictures not
 * marked useful show an overlay and cannot be toggled.
 */
package com.vallavex.xiangyin.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShowTimepackImagesActivity extends BaseYkyinActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TextView countText;
	ImageView  checkBox;
	private RelativeLayout uselessLayout;
	PhotoView photoView;
	
	public List<PictureBean> pictures;
	private int currentPosition;
	/**
	 * 1 means local pictures, and any other value takes the network path in toggleChecked; it
	 * stays 1 unless bundle_pagerno is present.
	 */
	int imageSource = 1;
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float v, int x) {
	}
	
	
	/**
	 * Forces landscape for select types 1 and 6, which needs the selection activity's instance to
	 * exist.
	 */
	@Override
	protected void onResume() {
		// 根据产品的不同设置屏幕方向
		if (SelectPictureTimeLineActivity.instance.selectType == 1 ||
				SelectPictureTimeLineActivity.instance.selectType == 6) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		super.onResume();
	}


	/**
	 * Refreshes the checkbox icon and the not-useful overlay for the page now shown.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if(pictures.get(position).isChecked())
			checkBox.setImageResource(ResourceUtil.getResourceId(this, "drawable","timepack_box_checed_icon"));
		else
			checkBox.setImageResource(ResourceUtil.getResourceId(this, "drawable","timepack_box_un_checed_icon"));
		if(pictures.get(currentPosition).isUseFul()){
			uselessLayout.setVisibility(View.GONE);			
		}else{
			uselessLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clicks on back, save and the check area all come back to this activity's onClick.
	 */
	protected void initViews() {
		viewPager = (ViewPager) findViewById(ResourceUtil.getResourceId(this, "id","v_view_pager"));
		viewPager.setOnPageChangeListener(this);
		TimepackImagePagerAdapter adapter = new TimepackImagePagerAdapter(this);
		viewPager.setAdapter(adapter);

		countText = (TextView) findView(ResourceUtil.getResourceId(this, "id",("tp_imgs_tv")));
		checkBox=(ImageView)findView(ResourceUtil.getResourceId(this,"id", "timepack_checkbox_img"));
		uselessLayout=(RelativeLayout)findView(ResourceUtil.getResourceId(this,"id", "timepack_un_useful_rel"));
		uselessLayout.setVisibility(View.GONE);
		findView(ResourceUtil.getResourceId(this, "id","title_left_area")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "save_show_img_tv")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this,"id", "timepack_check_lin")).setOnClickListener(this);
	}

	/**
	 * Back and save both just close the screen. The check area toggles only pictures marked
	 * useful.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == (ResourceUtil.getResourceId(this, "id","title_left_area"))) {
			finish();
		}
		if (v.getId() == (ResourceUtil.getResourceId(this, "id","save_show_img_tv"))) {
			finish();
		}
		if(v.getId()==(ResourceUtil.getResourceId(this, "id", "timepack_check_lin"))){
			if(pictures.get(currentPosition).isUseFul())
				toggleChecked(pictures.get(currentPosition));
		}
	}

	/**
	 * Unchecking happens at once: icon, flag, a 999 (local) or 998 (network) message to the
	 * selection handler, and 103 to this screen's own handler. Checking is allowed only while the
	 * pick count is below totalPage; for example 5 of 6 allows one more and 6 of 6 does not. The
	 * check itself runs as a task on the shared pool, which is given the prepared Message. Only
	 * the local path shows a toast when full.
	 */
	private void toggleChecked(PictureBean pb)
	{
		Message message = new Message();
		if(imageSource == 1) {
			if(pb.isChecked())
			{
				checkBox.setImageResource(ResourceUtil.getResourceId(this, "drawable","timepack_box_un_checed_icon"));
				
				pb.setIsChecked(false);
				message.what = 999;
				message.obj = pb;
				SelectPictureTimeLineActivity.handler.sendMessage(message);
				handler.sendEmptyMessage(103);
			}else if(SelectPictureTimeLineActivity.instance.selectedPictures.size() < SelectPictureTimeLineActivity.instance.totalPage) {			
				SelectPictureTimeLineActivity.instance.executor.execute(new CheckTimepackImageTask(this, pb, message));
			}else{
				Toast.makeText(this, "已经不能在选择啦！", Toast.LENGTH_SHORT).show();
			}
			
		}
		else {
			if(pb.isChecked())
			{
				pb.setIsChecked(false);
				checkBox.setImageResource(ResourceUtil.getResourceId(this, "drawable","timepack_box_un_checed_icon"));
				
				message.what = 998;
				message.obj = pb;
				SelectPictureTimeLineActivity.handler.sendMessage(message);
				handler.sendEmptyMessage(103);
			}else if(SelectPictureTimeLineActivity.instance.selectedPictures.size() < SelectPictureTimeLineActivity.instance.totalPage) {			
				SelectPictureTimeLineActivity.instance.executor.execute(new SaveNetworkImageTask(this, pb, message));
			}
		}
	}
	
	/**
	 * Requires bundle_imageNames, since pictures is indexed right after initViews. The start page
	 * and the source are read together, and only when bundle_pagerno is present.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "xiangyin_activity_show_images"));
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		if(bundle.get("bundle_imageNames") != null) {
			pictures = (List<PictureBean>) bundle.getSerializable("bundle_imageNames");
		}
		if(bundle.get("bundle_pagerno") != null) {
			currentPosition = bundle.getInt("bundle_pagerno");
			imageSource = bundle.getInt("image_source_typq");
		}
		initViews();
		viewPager.setCurrentItem(currentPosition, true);
		if(pictures.get(currentPosition).isChecked())
			checkBox.setImageResource(ResourceUtil.getResourceId(this, "drawable","timepack_box_checed_icon"));
		else
			checkBox.setImageResource(ResourceUtil.getResourceId(this, "drawable","timepack_box_un_checed_icon"));
		if(pictures.get(currentPosition).isUseFul()){
			uselessLayout.setVisibility(View.GONE);			
		}else{
			uselessLayout.setVisibility(View.VISIBLE);
		}
		updateCountText();
	}

	/**
	 * Shows picks over the limit, for example (3/10).
	 */
	final void updateCountText() {
		countText.setText("("+SelectPictureTimeLineActivity.instance.selectedPictures.size()+"/"+SelectPictureTimeLineActivity.instance.totalPage+")");
	}

	/**
	 * Clears Glide's in-memory cache before teardown.
	 */
	@Override
	protected void onDestroy() {
		System.gc();
		Glide.get(this).clearMemory();
		super.onDestroy();
	}
	
	/**
	 * Receives message 103 from toggleChecked after an uncheck.
	 */
	Handler handler = new TimepackImagesHandler(this);
}
