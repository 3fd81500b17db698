/*
 * Shows the user's shipping addresses in a pull-to-refresh list that can also load more, and
 * toggles a manage mode from the title bar. Pages are requested with ApiRequest.getAddressList,
 * and the results are handed to AddressListCallback. Refresh and load-more work is posted to the
 * RefreshLayout as helper runnables that hold this activity. The static current field exposes the
 * live instance to other code while it exists. The add button opens the create screen, and back
 * leaves manage mode before it closes the screen.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.adapter.AddressListAdapter;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseYkyinActivity implements SwipeRefreshLayout.OnRefreshListener,
		OnLoadListener {

	CommonTitleBar titleBar;
	RefreshLayout refreshLayout;
	ListView listView;
	AddressListAdapter adapter;
	List<Map<String, Object>> addressList;
	/**
	 * 1-based page number, re-requested in onResume with PAGE_SIZE entries per page.
	 */
	int pageIndex = 1;
	static int PAGE_SIZE = 6;
	boolean loading;
	public boolean manageMode = false;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still refers to this instance.
	 */
	public static AddressListActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		setContentView(ResourceUtil.getResId(this, "layout", "xiangyin_activity_address_list"));

		initViews();
		bindListeners();
		initAdapter();

		registerReceiver(receiver, InitXiangyin.mIntentFilter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard keeps a newer list screen's reference when that screen was created before this
		// one is destroyed.
		if (current == this)
			current = null;

		try {
			this.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, where any exception from unregistering
	 * is swallowed.
	 */
	final BroadcastReceiver receiver = new AddressListCloseReceiver(this);

	/**
	 * Sends PAGE_SIZE and page p; AddressListCallback receives the rows.
	 */
	final void loadPage(int p) {
		ApiRequest request = new ApiRequest(this, new AddressListCallback(this));
		request.getAddressList(PAGE_SIZE, p);
	}

	private void initViews() {
		titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id", "title_layout"));
		titleBar.setTitleTxt("收件地址");
		titleBar.setLeftTxtBtn("返回");
		titleBar.setRightTxtBtn("管理");
		titleBar.initButtons();
		titleBar.setLeftBtnOnclickListener(new AddressListBackListener(this));
		titleBar.setRightBtnOnclickListener(new AddressListToggleListener(this));

		findView(ResourceUtil.getResId(this, "id", "add_address_tv")).setOnClickListener(this);

		refreshLayout = (RefreshLayout) findViewById(ResourceUtil.getResId(this, "id", "refreshlayout"));
		listView = (ListView) findViewById(ResourceUtil.getResId(this, "id", "list"));

		// 设置样式
		refreshLayout.setColorSchemeResources(ResourceUtil.getResId(this, "color", "ykyin_orange"),
				ResourceUtil.getResId(this, "color", "ykyin_green"),
				ResourceUtil.getResId(this, "color", "ykyin_blue"));

		// 获取数据
		refreshLayout.post(new Thread(new AddressListRefreshRunnable(this)));
		// Queues a second refresh task. Like the post above, it runs only after onCreate returns,
		// by which time initAdapter has created addressList and the adapter.
		onRefresh();

	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		addressList = new ArrayList<>();
		// The adapter is built once over addressList and shares that list.
		if (adapter == null)
			adapter = new AddressListAdapter(this, addressList);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		// 设置监听器
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this); // 设置上拉加载更多监听器

	}

	/**
	 * 加载更多时
	 */
	@Override
	public void onLoad() {
		// A 0 ms delay still defers the work to a later pass of the UI loop instead of running it
		// inside the listener call.
		refreshLayout.postDelayed(new AddressListLoadMoreRunnable(this), 0);
	}

	/**
	 * 下拉刷新时
	 */
	@Override
	public void onRefresh() {
		refreshLayout.postDelayed(new AddressListRefreshTask(this), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the first start, so the first page is requested on top of the refresh
		// posted from initViews.
		loadPage(pageIndex);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceUtil.getResId(this, "id", "add_address_tv"))
			openActivity(AddressCreateActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// In manage mode, back only leaves that mode: it resets the title button, hides the bottom
		// bar and redraws the rows. Returning false without calling super keeps the screen open.
		if (this.manageMode == true) {
			manageMode = false;
			titleBar.setRightTxtBtn("管理");

			findView(ResourceUtil.getResId(this, "id", "rel_bottom_address")).setVisibility(View.GONE);

			adapter.notifyDataSetChanged();
			return false;
		}
		finish();
		return true;
	}
}
