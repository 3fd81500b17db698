/*
 * Shows photo-book templates in a grid and turns a chosen one into the local page records of a
 * product. onCreate runs initViews, setupListeners and initData in that order, then registers a
 * broadcast receiver. The first reload is queued from initViews but runs only after onCreate
 * returns, by which time initData has filled the templates list from the database and handed it to
 * the adapter. Template lists and per-template layout strings are cached in the database, and
 * templateLayoutInfos is kept as an in-memory mirror of its table. saveProductDetails writes one
 * row per page, cover and back cover plus one gallery row, then opens GlobalEditingActivity.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.adapter.TemplateAdapter;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.BgStyle;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.been.TemplateInfo;
import com.vallavex.xiangyin.been.TemplateLayoutInfoTab;
import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.RefreshLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载所有模板
 */
public class LoadAllTemplateActivity extends BaseYkyinActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(ResourceUtil.getResId(this, "layout",
				"xiangyin_activity_all_template"));
		initViews();
		setupListeners();
		initData();

		// Registered last with the filter from InitXiangyin; onDestroy unregisters it and ignores
		// the error if registration never happened.
		registerReceiver(receiver, InitXiangyin.mIntentFilter());
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResId(this, "id",
				"title_layout"));
		titleBar.setTitleTxt("选择模板");
		titleBar.setLeftTxtBtn("返回");
		titleBar.showLeftBtn();
		titleBar.setLeftBtnOnclickListener(new BackClickListener(this));

		refreshLayout = (RefreshLayout) findViewById(ResourceUtil.getResId(this, "id",
				"refreshlayout"));

		templateGridView = (GridView) findViewById(ResourceUtil.getResId(this, "id",
				"all_template_gridview"));
		refreshLayout.setColorSchemeResources(ResourceUtil.getResId(this, "color",
				"ykyin_orange"), ResourceUtil.getResId(this, "color", "ykyin_green"),
				ResourceUtil.getResId(this, "color", "ykyin_blue"));

		// Queues ShowRefreshRunnable on the layout's message queue instead of running it now; the
		// Thread wrapper is only used as a Runnable and is never started.
		refreshLayout.post(new Thread(new ShowRefreshRunnable(
				LoadAllTemplateActivity.this)));
		// Starts the first load from here even though setupListeners and initData have not run
		// yet; onRefresh only posts ReloadTemplateRunnable, so the reload itself happens after
		// onCreate finishes.
		onRefresh();
	}

	/**
	 * 绑定事件
	 */
	private void setupListeners() {
		refreshLayout.setOnRefreshListener(this);
		templateGridView.setOnItemClickListener(new TemplateItemClickListener(
				this));

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Stored for the userid column of every row saveProductDetails writes.
		userId = SettingsStore.getUserId(this);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Edge value passed to every Layout built in saveProductDetails: screen width less 20 dp.
		// For example, on a 1080 px wide screen where 20 dp converts to 60 px, itemWidth is 1020.
		itemWidth = screenWidth
				- DensityUtil.dip2px(LoadAllTemplateActivity.this, 20.0F);

		// Created before loadLocalTemplates, which appends to it; the adapter is built once, on
		// the first call while templateAdapter is null.
		templates = new ArrayList<TemplateTab>();
		if (null == templateAdapter) {
			templateAdapter = new TemplateAdapter(
					LoadAllTemplateActivity.this, templates);
		}
		templateGridView.setAdapter(templateAdapter);
		loadLocalTemplates();
		// productInfo stays null when the launching intent has no extras or no productInfo entry.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("productInfo") != null) {
			productInfo = (ProductInfo) getIntent().getExtras().getSerializable(
					"productInfo");
		}
	}

	/**
	 * 加载本地模板
	 */
	private void loadLocalTemplates() {
		List<TemplateTab> list = null;
		try {
			// Loads both cached tables; templateLayoutInfos becomes the in-memory copy that
			// saveTemplateLayout searches and extends.
			list = dbUtils.findAll(Selector.from(TemplateTab.class));
			templateLayoutInfos = dbUtils.findAll(Selector
					.from(TemplateLayoutInfoTab.class));

			// With no cached templates nothing is added and the refresh indicator is not turned
			// off here.
			if (list != null && list.size() > 0) {
				templates.addAll(list);

				templateAdapter.setTemplates(templates);
				refreshLayout.setRefreshing(false);
			}
		} catch (DbException e) {
			// A database error is only printed, leaving templates as it was when the error hit.
			e.printStackTrace();
		}
	}

	/**
	 * ui
	 */
	private WindowManager windowManager;
	private CommonTitleBar titleBar;
	private GridView templateGridView;

	public static int itemWidth;

	int screenWidth, screenHeight;

	RefreshLayout refreshLayout;

	List<TemplateTab> templates;

	private List<TemplateLayoutInfoTab> templateLayoutInfos;

	/**
	 * Static pointer to the current screen, set in onCreate and cleared in onDestroy only if no
	 * newer instance has replaced it.
	 */
	public static LoadAllTemplateActivity instance;
	private String userId;

	ProductInfo productInfo;

	/**
	 * Built with this activity when the object is constructed; registered in onCreate and
	 * unregistered in onDestroy.
	 */
	final BroadcastReceiver receiver = new LoadAllTemplateFinishReceiver(this);

	/**
	 * 重新加载模板
	 */
	@Override
	public void onRefresh() {
		// A zero delay still defers ReloadTemplateRunnable to a later pass of the main-thread
		// queue instead of running it inside the caller.
		refreshLayout.postDelayed(new ReloadTemplateRunnable(this), 0);

	}

	/**
	 * Sends the template list request; the response is handled by TemplateListCallback, which
	 * holds this activity.
	 */
	final void requestTemplates() {
		ApiRequest request = new ApiRequest(this,
				new TemplateListCallback(this));
		request.requestTemplateList();
	}

	TemplateAdapter templateAdapter;


	// 保存模板到本地
	void saveTemplates(List<TemplateTab> list) {
		try {
			// Replaces the whole table: everything is deleted first, so a DbException during the
			// saves leaves only the rows saved before it, and an empty list leaves the table
			// empty.
			dbUtils.deleteAll(TemplateTab.class);
			for (int i = 0; i < list.size(); i++) {

			
				dbUtils.save(list.get(i));
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获取模板信息
	 * 
	 * @param templatelistid
	 */
	void fetchTemplateLayout(long templatelistid) {
		// The callback is given the id so the response can be tied back to this template.
		ApiRequest request = new ApiRequest(this,
				new TemplateDetailCallback(this, templatelistid));
		Map<String, String> map = new HashMap<String, String>();
		// The request body is JSON with the id as a string, so 42 is sent as
		// {"templatelistid":"42"}.
		map.put("templatelistid", templatelistid + "");
		request.requestTemplateLayout((new Gson()).toJson(map));
	}

	/**
	 * 保存模板内排版，表TemplateLayoutInfo
	 * 
	 * @param templatelistid
	 * @param layout
	 */
	void saveTemplateLayout(long templatelistid, String layout) {
		try {
			// Upsert keyed on templatelistid against the cached list, not a database query; the
			// loop does not stop at the first hit, so every cached entry with that id is updated.
			if (templateLayoutInfos != null && templateLayoutInfos.size() > 0) {
				boolean isSaved = false;
				for (int i = 0; i < templateLayoutInfos.size(); i++) {
					if (templatelistid == templateLayoutInfos.get(i)
							.getTemplatelistid()) {
						templateLayoutInfos.get(i).setLayout(layout);
						dbUtils.update(templateLayoutInfos.get(i));
						isSaved = true;
						LogUtils.e("TemplateLayoutInfo更新成功");
					}
				}
				// No match: insert a new row and add it to the cache, so a second call with the
				// same id takes the update path.
				if (!isSaved) {
					TemplateLayoutInfoTab tli = new TemplateLayoutInfoTab();
					tli.setLayout(layout);
					tli.setTemplatelistid(templatelistid);
					dbUtils.save(tli);
					templateLayoutInfos.add(tli);
					LogUtils.e("TemplateLayoutInfo保存成功");
				}
			} else {
				// Empty or missing cache: always insert; the cache is created if null so later
				// calls can find this entry.
				TemplateLayoutInfoTab tli = new TemplateLayoutInfoTab();
				tli.setLayout(layout);
				tli.setTemplatelistid(templatelistid);
				dbUtils.save(tli);
				if (templateLayoutInfos == null) {
					templateLayoutInfos = new ArrayList<TemplateLayoutInfoTab>();
				}
				templateLayoutInfos.add(tli);
				LogUtils.e("TemplateLayoutInfo保存成功");
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if a newer instance has not already replaced it.
		if (instance == this) {
			instance = null;
		}
		try {
			// unregisterReceiver throws if the receiver isn't registered; that is ignored.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}

	}

	/**
	 * 保存相薄信息
	 * 
	 * @param proInfo
	 * @param templateInfos
	 */
	void saveProductDetails(ProductInfo proInfo,
			List<TemplateInfo> templateInfos) {

		// Each content page needs one template, so the product is rejected when it has more pages
		// than templates; 20 pages with 18 templates shows the mismatch toast and saves nothing.
		// Templates beyond totalPage are ignored.
		if (proInfo.getTotalPage() > templateInfos.size()) {
			dismissLoading();
			Toast.makeText(LoadAllTemplateActivity.this,
					"相薄产品页数和选择模板页数不匹配，请重新选择其他模板!", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Content pages are numbered 0 to totalPage-1, and page i uses template i.
			for (int i = 0; i < proInfo.getTotalPage(); i++) {
				DetailsPictureTab tab = new DetailsPictureTab();
				tab.setUserid(userId);
				tab.setProductid(proInfo.getId());
				tab.setAid_loc(proInfo.getAid_loc());
				tab.setCount(templateInfos.get(i).getPhotocount());
				tab.setExt1(templateInfos.get(i).getBgimage());
				tab.setPage(i);
				tab.setPageid("0");
				tab.setStyle(JsonUtil.objectToJson(new Style(templateInfos
						.get(i).getMain(), templateInfos.get(i).getSub())));
				tab.setWords("");
				List<Layout> layouts = new ArrayList<Layout>();
				// One Layout per unit of the template's main count, passing n+1 (1, 2, 3 for a
				// main of 3) and itemWidth for two of its size arguments.
				for (int n = 0; n < templateInfos.get(i).getMain(); n++) {
					layouts.add(new Layout("0", "", n + 1, 0, 0, 0, 0, 0,
							itemWidth, itemWidth, 0, 0.0, "Android"));
				}
				tab.setLayout(JsonUtil.objectToJson(layouts));
				tab.setIs_snapshot(false);
				tab.setIs_default_snapshot(true);
				tab.setSnapshot("");
				tab.setBgstyle(JsonUtil.objectToJson(new BgStyle(1, 1)));
				dbUtils.save(tab);
				Log.e("ds", "无-保存第" + i + "张");
			}
			// 封面封底
			for (int i = -2; i < 0; i++) {
				DetailsPictureTab tab = new DetailsPictureTab();
				tab.setUserid(userId);
				tab.setProductid(proInfo.getId());
				tab.setAid_loc(proInfo.getAid_loc());
				tab.setCount(1);
				tab.setPage(i);
				tab.setPageid("0");
				tab.setStyle(JsonUtil.objectToJson(new Style(1, 1)));
				tab.setWords("");
				List<Layout> layouts = new ArrayList<Layout>();
				layouts.add(new Layout("0", "", 1, 0, 0, 0, 0, 0, itemWidth,
						itemWidth, 0, 0.0, "Android"));

				tab.setLayout(JsonUtil.objectToJson(layouts));
				tab.setIs_snapshot(false);
				tab.setIs_default_snapshot(true);
				tab.setSnapshot("");
				tab.setBgstyle(JsonUtil.objectToJson(new BgStyle(1, 1)));
				dbUtils.save(tab);
				LogUtils.e("封面封底" + i + "张");
			}
			LogUtils.e("C表插入成功");

			// 表D
			AllGalleryTab register = new AllGalleryTab();
			register.setUserid(userId);
			register.setProductid(proInfo.getId());
			register.setAid_loc(proInfo.getAid_loc());
			register.setAid_rem("0");
			register.setName(proInfo.getProductName());
			register.setCover(proInfo.getCover());
			register.setBackcover(proInfo.getBackCoverInfo());
			register.setCover_def(proInfo.getCover());
			register.setBackcover_def(proInfo.getBackCoverInfo());
			register.setBorderStyle(proInfo.getBorderStyle());
			register.setCoverEdit(proInfo.isCoverEdit());
			register.setBackcoverEdit(proInfo.isBackcoverEdit());
			register.setIsauto(false);
			register.setIsnative(true);
			register.setCreatetime(DensityUtil.getCurrentTime());
			register.setHas_thumb_backcover(false);
			register.setHas_thumb_cover(false);
			register.setPrice(Integer.valueOf(proInfo.getPrice()));

			register.setExt2(templateInfos.get(0).getTemplatelistid() + "");
			dbUtils.save(register);
			LogUtils.e("D表插入成功");
			dismissLoading();
			// finish runs before startActivity; the editor is still launched from this activity's
			// context, and the static currentAid and counter are set before it starts.
			finish();
			AppConstants.currentAid = proInfo.getAid_loc();
			AppConstants.counter = 0;
			Intent intent = new Intent(LoadAllTemplateActivity.this,
					GlobalEditingActivity.class);
			startActivity(intent);
		} catch (DbException e1) {
			// Rows saved before the error remain, since nothing here removes them; the user is
			// told to start over.
			dismissLoading();
			e1.printStackTrace();
			Toast.makeText(LoadAllTemplateActivity.this, "程序出错啦！请重新制作",
					Toast.LENGTH_SHORT).show();
		}
	}

}
