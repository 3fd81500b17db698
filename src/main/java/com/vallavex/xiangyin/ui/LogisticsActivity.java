/*
 * Shows delivery tracking for an order in an HTML5WebView. onCreate reads the carrier name and
 * tracking number from the intent, turns the name into a carrier code with ExpressCompanyMap, and
 * loads a tracking page built from both, placing the web view's own layout inside liner_main.
 * queryLogistics sends a separate API query whose result goes to LogisticsCallback.
 */
package com.vallavex.xiangyin.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ExpressCompanyMap;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.HTML5WebView;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LogisticsActivity extends BaseYkyinActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

	private CommonTitleBar titleBar;
	RefreshLayout refreshLayout;


	public static LogisticsActivity instance;

	private LinearLayout mainLayout;
	private HTML5WebView webView;

	private String logisticsInfo;
	private String logisticsNo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(ResourceUtil.getResId(this, "layout", "xiangyin_activity_logistics"));
	
		// Must run before the URL is built, since both values go into it.
		readIntent();
		initTitleBar();
		
		mainLayout=(LinearLayout)findView(ResourceUtil.getResId(this, "id","liner_main"));
		//WebView加载web资源
		webView = new HTML5WebView(this);
		webView.requestFocus();
		// The query string carries the carrier code as type and the tracking number as postid; a
		// missing extra is appended as the text null.
		String str="http://m.kuaidi100.com/index_all.html?type="+ExpressCompanyMap.getCompanyCode(logisticsInfo)+"&postid="+logisticsNo+"#result";
		webView.loadUrl(str);

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Adds the web view's wrapper layout, not the web view itself, filling the container.
		mainLayout.addView(webView.getLayout(), lp);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		
		webView.setVerticalScrollBarEnabled(false);
		
		
	}

	/**
	 * 数据获取
	 */
	private void readIntent() {
		if (getIntent() != null) {
			// getString returns null for a missing key, and the field then stays null.
			logisticsInfo = getIntent().getExtras().getString("logisticsInfo");
			logisticsNo = getIntent().getExtras().getString("logisticsNo");
		}
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitleBar() {
		titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id","title_layout"));
		titleBar.setLeftTxtBtn("返回");
		titleBar.showLeftBtn();
		titleBar.setTitleTxt("物流查询");
		titleBar.setLeftBtnOnclickListener(new FinishLogisticsClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle before the base teardown, whichever instance set it.
		instance = null;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// The zero delay defers RefreshLogisticsRunnable to a later pass of the main-thread queue.
		refreshLayout.postDelayed(new RefreshLogisticsRunnable(this), 0);
	}

	@Override
	public void onLoad() {

	}

	// ------------------------------ 网络请求
	final void queryLogistics() {
		ApiRequest request = new ApiRequest(
				this, new LogisticsCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		// The API gets the raw carrier name, not the mapped code used in the web page URL.
		params.put("code", logisticsNo);
		params.put("name", logisticsInfo);
		request.requestLogistics((new Gson())
				.toJson(params));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
	}

}
