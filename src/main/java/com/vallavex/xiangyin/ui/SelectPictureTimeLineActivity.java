/*
 * Lets the user pick pictures for a product from one or two sources (local and network). The picks
 * are kept in selectedPictures, shown in a horizontal strip, and counted in the title. onCreate
 * reads the product from the intent, then builds views, tabs, pager, listeners and the handler in
 * that order, starts a request and registers a receiver. It publishes itself and its handler
 * through static fields, so the full-screen preview activity can read the limit, change picks
 * through messages and reuse the thread pool. Picture work runs on that pool or on its own thread
 * behind a loading dialog, and removing a pick also deletes the matching PhasePictureTab row.
 */
package com.vallavex.xiangyin.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.adapter.PictureChoiceAdapter;
import com.vallavex.xiangyin.adapter.PictureDeleteListener;
import com.vallavex.xiangyin.been.ConfigAppinfo;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.SerializableMap;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.fragment.SelectNativePictureFragment;
import com.vallavex.xiangyin.ui.fragment.SelectNetworkPictureFragment;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.CustomViewPager;
import com.vallavex.xiangyin.widget.HorizontalListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectPictureTimeLineActivity extends BaseYkyinFragmentActivity implements PictureDeleteListener {

		/**
		 * Last picture removed through onPictureDelete; it is set just before the removal
		 * broadcast is sent.
		 */
		public static PictureBean currentPictureBean;
		/**
		 * Created in initHandler; the preview activity sends selection messages to it, so it is
		 * only usable after this activity's onCreate has run.
		 */
		public static Handler handler;
		/**
		 * Screen width minus 20dp, set in onCreate; for example 1080 px at density 3 gives 1080 -
		 * 60 = 1020.
		 */
		public static int contentWidth;
		public ProductInfo productInfo;
		

		/**
		 * Current picks in order. The strip adapter wraps this same list, and the preview activity
		 * reads its size against totalPage.
		 */
		public List<PictureBean> selectedPictures = new ArrayList<PictureBean>();
		List<String> pendingUris = new ArrayList<String>();
		List<String> uploadedUris = new ArrayList<String>();
		
		/**
		 * Fixed pool of 20 threads created in onCreate, also published as AppConstants.executor,
		 * and shut down in onDestroy.
		 */
		public ExecutorService executor;
		
		
		CommonTitleBar titleBar;
		CustomViewPager viewPager;
		
		private RadioGroup tabGroup;
		RadioButton nativeTab, networkTab;
		HorizontalListView selectedList;
		LinearLayout thumbLayout;
		DbUtils dbUtils;
		
		private SelectNativePictureFragment nativeFragment;
		private SelectNetworkPictureFragment networkFragment;
		List<Fragment> fragments;
	
		/**
		 * Copied from the product. For the title, 1 means up to totalPage, 7 and 8 mean exactly
		 * totalPage, and any other value means 1 to totalPage; it also picks the orientation in
		 * onResume.
		 */
		public int selectType; 
		public int totalPage;
		private TextView tipText;
		PictureChoiceAdapter selectedAdapter;
		/**
		 * Set in onCreate and never cleared; the preview activity dereferences it directly.
		 */
		public static SelectPictureTimeLineActivity instance;
		/**
		 * Rebuilt on each onActivityResult as picked URI mapped to true.
		 */
		public Map<String, Boolean> selectedMap;
		public SerializableMap paramMap;
		WindowManager windowManager;
		int screenWidth;
		int screenHeight;
		String userId;
		String sourceTag;
		String index;
		DetailsPictureTab detailsTab;
		private List<PhasePictureTab> phaseTabs=new ArrayList<PhasePictureTab>();
		private List<ConfigAppinfo> appInfos;

		/**
		 * Needs selectType and totalPage set first, since the title is built from them; for
		 * example selectType 3 with totalPage 20 shows 已选0张 可选1-20张. Only types 7 and 8 also fill
		 * the tip text.
		 */
		private void initViews() {
			tipText = (TextView) findView(ResourceUtil.getResourceId(this, "id","timepack_select_tip_tv"));
			titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
			titleBar.setLeftTxtBtn("返回");
			titleBar.showLeftBtn();
			if(selectType==1)
			{
				titleBar.setTitleTxt("已选0张 可选"+totalPage+"张");
			}else if(selectType==7 || selectType==8){
				titleBar.setTitleTxt("已选0张 需选"+totalPage+"张");
				tipText.setText("需选"+totalPage+"张");
			}
			else
			{
				titleBar.setTitleTxt("已选0张 可选1-"+totalPage+"张");
			}
			titleBar.setRightTxtBtn("确定");
			titleBar.showRightBtn();
			titleBar.setLeftBtnOnclickListener(new FinishClickListener(this));
			titleBar.setRightBtnOnclickListener(new ConfirmClickListener(this));
			viewPager = (CustomViewPager) findView(ResourceUtil.getResourceId(this, "id", "viewpage"));
			tabGroup = (RadioGroup) findView(ResourceUtil.getResourceId(this, "id", "picture_radio_group"));
			nativeTab = (RadioButton) findView(ResourceUtil.getResourceId(this, "id", "radiob_native_p"));
			networkTab = (RadioButton) findView(ResourceUtil.getResourceId(this, "id", "radiob_network_p"));
			selectedList = (HorizontalListView) findView(ResourceUtil.getResourceId(this, "id", "choice_picture_list"));
			// The adapter holds the selectedPictures list itself, so an existing one is kept
			// rather than replaced.
			if(selectedAdapter == null)
				selectedAdapter = new PictureChoiceAdapter(this, selectedPictures);
			selectedList.setAdapter(selectedAdapter);
			selectedAdapter.setDeleteListener(this);
			thumbLayout = (LinearLayout) findView(ResourceUtil.getResourceId(this, "id", "thumb_lin"));
		}

		/**
		 * Matches by URI string equality rather than object identity, so each listed picture needs
		 * a non-null URI.
		 */
		final void removePicture(PictureBean pb) {
			if (selectedPictures != null && selectedPictures.size() > 0) {
				for (int i = 0; i < selectedPictures.size(); i++) {
					if (selectedPictures.get(i).getUriString()
							.equals(pb.getUriString())) {
						selectedPictures.remove(i);
					}
				}
			}
		}
		
		/**
		 * Shows the loading dialog, then runs SnapshotUpdateTask on a new thread instead of the
		 * shared pool.
		 */
		final void startUploadThread() {
			showLoadingWithMessage("处理中...", this);
			Thread uploadthread = new Thread(new SnapshotUpdateTask(this));
			uploadthread.start();
		}

		/**
		 * Needs executor, so it only works after onCreate; the dialog is shown before
		 * SaveLocalPictureTask is queued for pb.
		 */
		final void processPicture(PictureBean pb) {
			showLoadingWithMessage("处理中...", this);
			executor.execute(new SaveLocalPictureTask(this, pb));
		}
		
		/**
		 * Builds one fragment per configured source from the stored ConfigAppinfo JSON. With one
		 * source, only the single-tab row is shown and the first button takes its name and icon.
		 * With two, fragments follow config order and both buttons get matching labels and icons.
		 * With any other count, fragments stays empty.
		 */
		private void initTabs() {
			// Clearing an existing list keeps earlier fragments from being added twice when this
			// runs again.
			if (fragments == null) {
				fragments = new ArrayList<Fragment>();
			}
			else {
				fragments.clear();
			}
			appInfos=JsonUtil.stringToArray(SettingsStore.getConfigAppInfo(this), ConfigAppinfo[].class);	
			
			SettingsStore.getConfigAppInfo(this);
			
			if(appInfos.size()==1)
			{
				if (appInfos.get(0).isnative()) {
					nativeFragment = new SelectNativePictureFragment();
					fragments.add(nativeFragment);
				}
				else {
					networkFragment = new SelectNetworkPictureFragment();
					fragments.add(networkFragment);
				}
				
				findViewById(ResourceUtil.getResourceId(this, "id", "native_lin")).setVisibility(View.VISIBLE);
				findViewById(ResourceUtil.getResourceId(this, "id", "network_lin")).setVisibility(View.GONE);
				findViewById(ResourceUtil.getResourceId(this, "id", "nat_net_lin")).setVisibility(View.GONE);
				
				nativeTab.setText(appInfos.get(0).getName());
				// The icon follows the source type, not the button, so a network-only source puts
				// the network icon on nativeTab.
				if(appInfos.get(0).isnative())
				{
					Drawable drawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xiangyin_tab_native_picture_btn"));
					nativeTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}else
				{
					Drawable drawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xiangyin_tab_network_picture_btn"));					
					nativeTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
			}else if(appInfos.size()==2)
			{
				nativeFragment=new SelectNativePictureFragment();
				networkFragment=new SelectNetworkPictureFragment();
				for(int i=0;i<appInfos.size();i++)
				{
					if(appInfos.get(i).isnative())
					{
						fragments.add(nativeFragment);
					}else
					{
						fragments.add(networkFragment);
					}
				}
								
				nativeTab.setText(appInfos.get(0).getName());
				networkTab.setText(appInfos.get(1).getName());
				
				// When the first configured source is the network one, the icons are swapped so
				// each button's icon matches its label.
				if(appInfos.get(0).isnative())
				{
					Drawable drawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xiangyin_tab_native_picture_btn"));
					nativeTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					
					Drawable drawable1= getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xiangyin_tab_network_picture_btn"));
					networkTab.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
				}else
				{
					Drawable drawable = getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xiangyin_tab_network_picture_btn"));
					nativeTab.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
					
					Drawable drawable1= getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "xiangyin_tab_native_picture_btn"));
					networkTab.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
				}
			}
			
					
		}
		

		/**
		 * Same pattern as processPicture, but it queues SaveCloudPictureTask for pb.
		 */
		final void deletePictureAsync(PictureBean pb) {
			showLoadingWithMessage("处理中...", this);
			executor.execute(new SaveCloudPictureTask(this, pb));
		}


		/**
		 * An offscreen limit of 2 keeps both source fragments in memory, since there are at most
		 * two pages.
		 */
		private void initViewPager() {
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setOffscreenPageLimit(2);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			viewPager.setIsCanScroll(true);
		}
		
		private FragmentStatePagerAdapter pagerAdapter = new TimelineFragmentAdapter(this, getSupportFragmentManager());
		private ViewPager.SimpleOnPageChangeListener pageChangeListener = new TimelinePageChangeListener(this);
		
		/**
		 * Finds the first PhasePictureTab row for this picture's URI, the current user, the
		 * product id and AppConstants.currentAid, and deletes it if one exists. Database errors
		 * are only printed, so the caller is never told a delete failed.
		 */
		final void deletePhaseTab(PictureBean pb)
		{
			PhasePictureTab phaseTab=null;
			Selector selector = null;
			
			try {
				selector = selector.from(PhasePictureTab.class).where("origin","=", pb.getUriString()).and("userid","=", SettingsStore.getUserId(this)).and("productid","=",productInfo.getId()).and("aid_loc","=",AppConstants.currentAid);
				phaseTab = dbUtils.findFirst(selector);
				if (phaseTab != null) {
					dbUtils.delete(phaseTab);
					LogUtils.e("删除B表");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Must run after initViews, which finds the group and both buttons.
		 */
		private void bindListeners() {
			tabGroup.setOnCheckedChangeListener(new RadioGroupPageListener(this));
			nativeTab.setOnCheckedChangeListener(new FirstTabCheckListener(this));
			networkTab.setOnCheckedChangeListener(new SecondTabCheckListener(this));
		}
		
		/**
		 * Replaces the static handler, so the newest instance is the one that gets messages from
		 * the preview activity.
		 */
		private void initHandler() {
			handler = new SelectionHandler(this);
		}
		
		/**
		 * Starts the request; its result goes to SelectPictureTokenCallback.
		 */
		private void loadProductData() {	
			ApiRequest r=new ApiRequest(this,new SelectPictureTokenCallback(this));
			r.execute();
		}
		
		Handler messageHandler = new PictureSelectHandler(this);
		final BroadcastReceiver selectReceiver = new FinishReceiver(this);

		/**
		 * Called from the strip adapter. It removes pb by equals and hides the strip and its
		 * divider when nothing is left. It broadcasts com.vallavex.ykyin, or
		 * com.vallavex.ykyin.net when the picture has a non-empty net id. It then rebuilds the
		 * title with the initViews wording, scrolls the strip to its end and deletes the
		 * PhasePictureTab row.
		 */
		@Override
		public void onPictureDelete(PictureBean pb) {
			selectedPictures.remove(pb);
			if(selectedPictures.size()>0)
			{
				selectedList.setVisibility(View.VISIBLE);
				findView(ResourceUtil.getResourceId(this, "id", "choice_picture_line")).setVisibility(View.VISIBLE);
		
			}else
			{
				selectedList.setVisibility(View.GONE);
				findView(ResourceUtil.getResourceId(this, "id", "choice_picture_line")).setVisibility(View.GONE);
			}
			selectedAdapter.setPictures(selectedPictures);
			
			currentPictureBean = pb;
			String action = "com.vallavex.ykyin";
			if(currentPictureBean.getNetId() != null && !currentPictureBean.getNetId().equals("")) {
				action = "com.vallavex.ykyin.net";
			}
			sendBroadcast(new Intent(action));
			if(selectType==1)
			{
				titleBar.setTitleTxt("已选"+selectedPictures.size()+"张 可选"+totalPage+"张");
			}else if(selectType==7 || selectType==8){
				titleBar.setTitleTxt("已选"+selectedPictures.size()+"张 需选"+totalPage+"张");
			}
			else
			{
				titleBar.setTitleTxt("已选"+selectedPictures.size()+"张 可选1-"+totalPage+"张");
			}
			
			selectedList.setSelection(selectedPictures.size());
			//删除B表
			deletePhaseTab(pb);
		}
		/**
		 * Uploads through Qiniu's UploadManager, with a new manager for each call;
		 * UploadCompletionHandler receives uri along with the outcome.
		 */
		public void uploadFile(String uri, String watermarkUrl, String rackId) {
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(uri, watermarkUrl, rackId, new UploadCompletionHandler(this, uri), null);
		}
		/**
		 * For request codes 777 and 778, the map gets the URI of every pick, and a broadcast names
		 * the side, nat or net, that the big-image view came from. For any other code, the map is
		 * just reset to empty.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			selectedMap=new HashMap<String,Boolean>();
			if(requestCode==777)
			{
				if (selectedPictures != null && selectedPictures.size() > 0) {
					for (int i = 0; i < selectedPictures.size(); i++) {
						selectedMap.put(selectedPictures.get(i).getUriString(), true);
					}
				}
				sendBroadcast(new Intent("timepack_big_img_nat_selected"));
			}else if(requestCode==778)
			{
				if (selectedPictures != null && selectedPictures.size() > 0) {
					for (int i = 0; i < selectedPictures.size(); i++) {
						selectedMap.put(selectedPictures.get(i).getUriString(), true);
					}
				}
				sendBroadcast(new Intent("timepack_big_img_net_selected"));
			}
		}
		
		/**
		 * The intent must carry a productInfo extra, since totalPage and selectType are read from
		 * it without a null check, and both must be set before initViews builds the title. The
		 * calls that follow depend on their order: tabs need the buttons from initViews, and the
		 * pager needs the fragments from initTabs.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			instance = this;
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			screenHeight = windowManager.getDefaultDisplay().getHeight();
			contentWidth = screenWidth - DensityUtil.dip2px(this, 20.0F);
			
			setContentView(ResourceUtil.getResourceId(this, "layout","xiangyin_activity_select_picture_time_line"));
			

			if (getIntent() != null) {
				productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");
				totalPage=productInfo.getTotalPage();
				selectType=productInfo.getSelctType();
				if(getIntent().getSerializableExtra("myMap") != null){
					paramMap = (SerializableMap) getIntent().getExtras().get("myMap");
				}
				if(getIntent().getSerializableExtra("detailsPictureTab") != null){
					detailsTab = (DetailsPictureTab) getIntent().getExtras().get("detailsPictureTab");
				}
				if(getIntent().getExtras().getString("index") != null){
					index = getIntent().getExtras().getString("index");
				}
			}
			userId = SettingsStore.getUserId(this);
			executor = Executors.newFixedThreadPool(20);
			AppConstants.executor = executor;
			
			dbUtils = DbUtils.create(this);
			initViews();
			initTabs();
			initViewPager();
			bindListeners();
			initHandler();
			loadProductData();
			
			// Registered last and removed in onDestroy.
			registerReceiver(selectReceiver, InitXiangyin.mIntentFilter());
		}

		/**
		 * Shutting the pool down lets queued tasks finish but accepts no new ones. The global
		 * reference is cleared only if it still points at this pool, so a newer instance's pool
		 * stays in place. Errors from unregistering are ignored.
		 */
		@Override
		protected void onDestroy() {
			System.gc();
			super.onDestroy();
			if (executor != null) {
				executor.shutdown();
				if (AppConstants.executor == executor) {
					AppConstants.executor = null;
				}
			}
			try {
				unregisterReceiver(selectReceiver);
			} catch (Exception e) {

			}
		}
		
		/**
		 * For request 555, a first result of READ_EXTERNAL_STORAGE granted (0) broadcasts the
		 * image-load action. Otherwise, if the user chose not to be asked again, a dialog explains
		 * the need, with its buttons handled by SelectPictureExitDialogListener and
		 * FinishDialogListener. A plain denial without that choice does nothing.
		 */
		@Override 
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if(requestCode==555)
			{
				if(permissions[0].equals("android.permission.READ_EXTERNAL_STORAGE") && grantResults[0]==0)
				{
					sendBroadcast(new Intent(AppConstants.getImagesAction));
				}else
				{
					//判断用户是否勾选了“不再提示”，若是true代表没有勾选，false代表已勾选
					if(!ActivityCompat.shouldShowRequestPermissionRationale(SelectPictureTimeLineActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE))
					{
						AlertDialog dialog=new AlertDialog.Builder(SelectPictureTimeLineActivity.this).setMessage("该相册需要赋予访问存储的权限，不开启将无法正常工作！").setPositiveButton("确定", new SelectPictureExitDialogListener(SelectPictureTimeLineActivity.this)).setNegativeButton("取消", new FinishDialogListener(SelectPictureTimeLineActivity.this)).create();
						dialog.show();
					}
				}
			}
		}
		
		/**
		 * Types 0, 2, 5 and 7 keep the current orientation and every other type is forced to
		 * landscape. For example, type 1 is changed only when not already landscape, while types 6
		 * and 8 are set every time.
		 */
		@Override
		protected void onResume() {
			// 根据产品的不同设置屏幕方向
			if (selectType != 0 && selectType != 2 && selectType != 5 && selectType != 7) {
				if (selectType != 6 && selectType != 8) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			super.onResume();
		}

	}
