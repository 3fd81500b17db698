/*
 * Settings screen with an entry to the address list and a cache-clearing entry that shows the
 * current cache size. The size is read on create and again right after clearing. A receiver
 * registered with the shared InitXiangyin filter lives from onCreate to onDestroy.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.utils.CacheUtils;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;

public class TimePackSettingActivity extends
		BaseYkyinActivity {
	CommonTitleBar titleBar;
	private TextView cacheSizeText;

	private void initViews() {
		titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
		titleBar.setTitleTxt("设置");
		titleBar.setLeftTxtBtn("返回");
		titleBar.showLeftBtn();
		titleBar.setLeftBtnOnclickListener(new FinishOnClickListener(this));

		findView(ResourceUtil.getResourceId(this, "id", "timepack_adress_rel")).setOnClickListener(this);
		findView(ResourceUtil.getResourceId(this, "id", "timepack_clean_rel")).setOnClickListener(this);
		cacheSizeText = (TextView) findView(ResourceUtil.getResourceId(this, "id", "timepack_cache_size_tv"));
	}

	/**
	 * Any failure while sizing the cache is only printed, leaving the previous text in place.
	 */
	private void refreshCacheSize() {
		try {
			cacheSizeText.setText(CacheUtils.getCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceUtil.getResourceId(this, "id", "timepack_adress_rel")) {
			openActivity(AddressListActivity.class);
		}
		// The cache is cleared on the click, then its size is read again so the label shows the
		// new value.
		if (id == ResourceUtil.getResourceId(this, "id", "timepack_clean_rel")) {
			CacheUtils.clearCache(this);
			refreshCacheSize();

		}
	}
	
	final BroadcastReceiver clearReceiver = new UnregisterFinishReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"xiangyin_activity_setting"));
		initViews();
		refreshCacheSize();
		registerReceiver(clearReceiver, InitXiangyin.mIntentFilter());
	}

	/**
	 * Errors from unregistering are ignored, for example when the receiver is no longer
	 * registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(clearReceiver);
		} catch (Exception e) {

		}
	}
}
