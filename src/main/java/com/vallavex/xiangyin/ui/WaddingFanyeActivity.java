/*
 * Screen that shows an album's pages in a page-curl view and publishes the album. On create it
 * opens the local database, measures the screen and starts a background load of the user's pages
 * for the current album id. It then shows the share button only when the gallery's remote id is
 * not "0", and sets up the curl view. Tapping the right title area builds an Album from the loaded
 * rows, lists the image ids on its pages and starts a worker for pending uploads. The pending
 * list, upload count and token live in fields shared with those helper classes. A configuration
 * change keeps only the current page index.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.BaseYkyinActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.BgStyle;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.Page;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.NetworkUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CurlView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页
 */
public class WaddingFanyeActivity extends BaseYkyinActivity {

	/**
	 * Gallery row for the current user and album, read during onCreate. While it is null, build
	 * and share taps do nothing.
	 */
	AllGalleryTab gallery;
	/**
	 * Album built by buildAlbum; syncAlbum sends nothing while it is null.
	 */
	Album album;
	// 上传图片的token
	public String status;
	/**
	 * Static, so every instance shares one value.
	 */
	public static int requestCode = 101;
	TextView totalText,currentPageText;
	
	/**
	 * Screen height less 20dp, recomputed by each onCreate.
	 */
	public static int contentHeight;
	/**
	 * Display size in pixels, written in onCreate before initViews uses the width.
	 */
	private static int screenWidth;
	private static int screenHeight;
	
	CurlView curlView;
	private RelativeLayout curlContainer;
	DbUtils dbUtils4;
	/**
	 * Local page rows for the current album. buildAlbum and savePageInfo index into this list by
	 * position.
	 */
	List<DetailsPictureTab> pages = new ArrayList<DetailsPictureTab>();
	
	void savePageInfo(Album album) {
		// Server pages are paired with local rows by index, so nothing is written unless both
		// lists have the same length.
		if(pages.size() == album.getAlbumPageinfo().size()){
			for (int i = 0; i < album.getAlbumPageinfo().size(); i++) {
				Page page = album.getAlbumPageinfo().get(i);
				// The id is read as a double and truncated to a long, so a value of 42.0 is stored
				// as "42".
				pages.get(i).setPageid("" + (long) Double.valueOf(page.getId()).doubleValue());
				pages.get(i).setLayout(JsonUtil.objectToJson(page.getAlbumPageDetailslist()));
				try {
					// A failed update is printed and the loop goes on to the next page.
					dbUtils4.update(pages.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//用于设置本书为商品
	void addShoppingCart(JsondataAddShopingCart json){
		// The reply goes to AddShoppingcartHandler together with the same json.
		showLoading(WaddingFanyeActivity.this);
		new ApiRequest(WaddingFanyeActivity.this,new AddShoppingcartHandler(this, json)).send(json);
	}
	
	/**
	 *  获取图片上传的需要的token
	 */
	void requestUploadToken(UploadPictureTab tab){
		// WaddingFanyeTokenCallback receives the reply along with the tab that needs the token.
		new ApiRequest(WaddingFanyeActivity.this, new WaddingFanyeTokenCallback(this, tab)).requestToken();
	}

	//初始化控件
	private void initViews() {
		// After a configuration change, the retained object is the page index returned by
		// onRetainNonConfigurationInstance.
		if(getLastNonConfigurationInstance()!=null) {
			currentIndex = (Integer) getLastNonConfigurationInstance();
        }
		curlContainer = (RelativeLayout) findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this,"id", "rel_cur"));
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) curlContainer.getLayoutParams();
		// The container is screen width less 150dp wide and half that tall. If dip2px gives 450px,
		// a 1080px screen yields 630 by 315.
		p.width = (screenWidth - DensityUtil.dip2px(WaddingFanyeActivity.this, 150.0F));
		p.height = p.width/2;
		curlContainer.setLayoutParams(p);
		
		curlView = (CurlView) findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this,"id", "curl"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curlView.getLayoutParams();
		// The curl view keeps the same two-to-one ratio but is 10dp narrower than its container.
		params.width = (screenWidth - DensityUtil.dip2px(WaddingFanyeActivity.this, 160.0F));
		params.height = params.width/2;
		curlView.setLayoutParams(params);
		
		// Curl setup is posted to run 200ms later on this thread.
		new Handler().postDelayed(new WaddingFanyeCurlSetupTask(this), 200L);
		
		curlView.setMainHandler(mainHandler);
		curlView.setSizeChangedObserver(new WaddingFanyeSizeObserver(this));
		// Restores the index read at the top, or 0 on a fresh start.
		curlView.setCurrentIndex(currentIndex);
		curlView.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(WaddingFanyeActivity.this,"color","ykyin_book_bg_color")));

		Animation an = AnimationUtils.loadAnimation(this, ResourceUtil.getResourceId(WaddingFanyeActivity.this,"anim", "xiangyin_progress_round"));
		LinearInterpolator li = new LinearInterpolator();
		an.setInterpolator(li);
		
		// All three title buttons route to this activity's onClick.
		findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "title_left_area")).setOnClickListener(this);
		findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "title_right_area")).setOnClickListener(this);
		findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "title_right_share")).setOnClickListener(this);
		
		totalText = (TextView) findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "totle_text"));
		currentPageText = (TextView) findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "current_page_text"));
	}
	
	/**
	 * Registered at the end of onCreate and unregistered in onDestroy.
	 */
	final BroadcastReceiver receiver = new WaddingFanyeReceiver(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Errors from unregistering are swallowed, for example when registration never happened.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Created with the activity, so it is bound to the looper of the thread that constructs it.
	 * The curl view is handed it in initViews.
	 */
	Handler mainHandler = new WaddingFanyeHandler(this);
	
	/**
	 * Index of the page shown in the curl view; restored from the retained object.
	 */
	int currentIndex = 0;
	

	@Override
	public void onPause() {
		super.onPause();
		// The curl view is paused and resumed along with the activity.
		curlView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		curlView.onResume();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "title_left_area")){
			finish();
		}
		else if(v.getId() == ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "title_right_area")){
			if (NetworkUtil.isNetworkConnected(WaddingFanyeActivity.this)) {
				if(gallery != null){
					// Resetting the pending list and the counter starts each publish at zero.
					// Without the clear, rows from an earlier tap would stay in uploadTabs.
					uploadTabs.clear();
					uploadIndex=0;
					buildAlbum(gallery);
				}
			}else{
				Toast.makeText(this, "您的网络罢工啦~", Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.getId() == ResourceUtil.getResourceId(WaddingFanyeActivity.this, "id", "title_right_share")){
			if(gallery != null){
				openShareLink();
			}
		}
	}
	
	//从本地数据库中取出生成album所需要的数据
	private void buildAlbum(AllGalleryTab gallery){
		// The loading dialog opens first and is closed here only when there are no pages.
		showLoading(WaddingFanyeActivity.this);
		if(pages == null || pages.size() ==0){
			dismissLoading();
			Toast.makeText(WaddingFanyeActivity.this, "请重新制作", Toast.LENGTH_SHORT).show();
			return;
		}
		// Fixed values are set here: empty name, price 0, total pages 0, marked complete and
		// automatic, and the id taken from the gallery's remote id.
		album = new Album();
		album.setId(gallery.getAid_rem());
		if(pages !=null && pages.size()>0){
			album.setProductid(pages.get(0).getProductid());
		}
		album.setUserid(SettingsStore.getUserId(this));
		album.setAlbumName("");
		album.setIscompeleted(true);
		album.setPrice(0);
		album.setCoverInfo(gallery.getCover());
		album.setBackCoverInfo(gallery.getBackcover());
		album.setIsdeleted(false);
		album.setIsauto(true);
		album.setLocalaid(AppConstants.currentAid);
		album.setTotalPages(0);
		
		List<com.vallavex.xiangyin.been.Page> albumPageinfo = new ArrayList<com.vallavex.xiangyin.been.Page>();
		
		for (int i = 0; i < pages.size(); i++) {
			// Each local row becomes one Page. Its style, bgstyle and layout are stored as JSON
			// text and parsed back into objects here.
			Page page = new Page();
			page.setId(pages.get(i).getPageid());
			page.setPageindex(pages.get(i).getPage());
			page.setPhotoCount(pages.get(i).getCount());
			page.setText(pages.get(i).getWords());
			
			Style style = JsonUtil.jsonToBean(pages.get(i).getStyle(), Style.class);
			page.setLayoutStyle(style);
			
			BgStyle bgstyle = JsonUtil.jsonToBean(pages.get(i).getBgstyle(), BgStyle.class);
			page.setBgstyle(bgstyle);
			
			page.setSnapshot(pages.get(i).getSnapshot());
			page.setExt1("");
			page.setExt2("");
			
			List<Layout> layoutArray = JsonUtil.stringToArray(pages.get(i).getLayout(), Layout[].class);
			// The layout JSON must parse to an array. Copying a null result into the ArrayList
			// would throw.
			page.setAlbumPageDetailslist(new ArrayList<Layout>(layoutArray));
			
			albumPageinfo.add(page);
		}
		
		album.setAlbumPageinfo(albumPageinfo);
		
		final List<String> sources = new ArrayList<String>();
		
		// Every image id on every page is added, duplicates included. Pages with 3 and 2 images
		// give 5 entries.
		for (int i = 0; i < album.getAlbumPageinfo().size(); i++) {
			Page pageIndex = album.getAlbumPageinfo().get(i);
			for (int j = 0; j < pageIndex.getAlbumPageDetailslist().size(); j++) {
				sources.add(pageIndex.getAlbumPageDetailslist().get(j).getImageid());
			}
		}
		// The database lookup and the uploads run on a new thread, off the UI thread.
		new Thread(new WaddingFanyeUploadTask(this, sources)).start();
	}
	
	private void openShareLink() {
		String shareUrl = "http://www.photobook.example/share/"+this.gallery.getAid_rem();
		// Builds a share address from the remote album id and opens it with a VIEW intent.
		Intent intent = new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse(shareUrl);   
		intent.setData(content_url);  
		this.startActivity(intent);
	}
	
	//检查相册的分享按钮是否显示出来
	private void checkShareVisibility(){
		try {
			// Runs on the UI thread and reads only the first matching gallery row.
			gallery = (AllGalleryTab) dbUtils4.findFirst(Selector.from(AllGalleryTab.class).where("userid","=",SettingsStore.getUserId(WaddingFanyeActivity.this)).and("aid_loc", "=", AppConstants.currentAid));
			if(gallery != null){
				// A remote id of "0" hides the share button; any other value shows it. A missing
				// gallery leaves the button as it is.
				if(gallery.getAid_rem().equals("0")){
					findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this,"id","title_right_share")).setVisibility(View.GONE);
				}else{
					findViewById(ResourceUtil.getResourceId(WaddingFanyeActivity.this,"id","title_right_share")).setVisibility(View.VISIBLE);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//同步图片数据一致
	final void syncAlbum(AllGalleryTab gallery){
		showLoading(WaddingFanyeActivity.this);
		// AsyncAlbumHandler receives the reply together with the gallery.
		ApiRequest request = new ApiRequest(this,new AsyncAlbumHandler(this, gallery));
		if(album !=null) request.send(album);
	}

	public Bitmap mirrorBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// Scaling x by -1 flips the image left to right. The filter flag smooths the result, which
		// keeps the same size.
		matrix.postScale(-1, 1); // 镜像水平翻转
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
		// The input bitmap is recycled, so callers must not use it after this call.
		bitmap.recycle();
		return newBitmap;
	}

	/*
	 * 从本地数据库加载页面
	 */
	private void loadPages(){
		showLoading(WaddingFanyeActivity.this);
		// The dialog is shown before the worker thread starts reading rows.
		new Thread(new WaddingFanyePagesLoader(this)).start();
	}

	/**
	 * Pending upload rows for the current publish, shared with the upload worker and completion
	 * callbacks. It is cleared on each publish tap.
	 */
	List<UploadPictureTab> uploadTabs = new ArrayList<UploadPictureTab>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database must exist before loadPages and checkShareVisibility, since both read
		// dbUtils4.
		dbUtils4 = DbUtils.create(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// These are the default display's size in pixels.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		contentHeight = screenHeight - DensityUtil.dip2px(WaddingFanyeActivity.this, 20.0F);
		
		setContentView(ResourceUtil.getResourceId(WaddingFanyeActivity.this,"layout", "xiangyin_activity_wadding_fanye"));
		
		loadPages();
		checkShareVisibility();
		initViews();

		// Registration is the last step, and onDestroy undoes it.
		registerReceiver(receiver, InitXiangyin.mIntentFilter());
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The curl view's page index is the only state carried across a configuration change.
		return curlView.getCurrentIndex();
	}
	
	public void uploadToQiniu(UploadPictureTab tab,String token){
		// A new UploadManager is made for each call. The tab's origin is passed as the data and
		// its source as the key, and QiniuCompletion is given the same tab.
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(tab.getOrigin(), tab.getSource(),token, new QiniuCompletion(this, tab), null);
	}
	
	/**
	 * Count of finished uploads in the current publish, reset on each publish tap.
	 */
	int uploadIndex = 0;

}
