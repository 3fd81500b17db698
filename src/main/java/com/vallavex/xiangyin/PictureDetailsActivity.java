/*
 * Shows one product's details in a pull-to-refresh list and starts a new work from it. The item id
 * and the user's gallery list come from intent extras, and a posted refresh task loads the detail
 * through loadDetail. The "begin" button either reopens an unfinished work for the same product or
 * starts a new one, through the template picker or a background save task. A static instance field
 * exposes the live activity, and a receiver for the shared close action is registered for its
 * lifetime.
 */
package com.vallavex.xiangyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.PictureDetailAdapter;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.LoadAllTemplateActivity;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.utils.UuidUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;

import java.util.List;

public class PictureDetailsActivity extends BaseYkyinActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadListener {
    RefreshLayout refreshLayout;
    ListView listView;
    PictureDetailAdapter adapter;
    ProductInfo productInfo;
    int screenWidth;
    int screenHeight;
    WindowManager windowManager;
    /**
     * Static width available to other classes, set from the screen width in readIntentExtras.
     */
    public static int contentWidth;
    Handler handler = new PictureDetailsHandler(this);
    private int itemId;
    private CommonTitleBar titleBar;
    private List<AllGalleryTab> galleryList;
    String userId;
    /**
     * Points to the live activity between onCreate and onDestroy and is null otherwise.
     */
    public static PictureDetailsActivity instance;

    @Override
    public void onLoad() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "begin_make_tv")) {
            // Does nothing until productInfo has been filled, so an early tap before the detail
            // loads is ignored.
            if (productInfo != null) {
                // A new local aid is generated and made current up front, and the page counter is
                // reset; a matching unfinished work below replaces that aid.
                productInfo.setAid_loc(UuidUtil.generate());
                AppConstants.currentAid = productInfo.getAid_loc();
                AppConstants.counter = 0;
                if (galleryList != null && galleryList.size() > 0) {
                    int k = 0;
                    // Only entries whose isauto() is false count as unfinished. Suppose there are
                    // three entries: one auto entry and two unfinished ones, the second unfinished
                    // one for this product. The loop counts k=1, then k=2 on the match, reuses
                    // that entry's aid, opens the editor and finishes this screen.
                    for (int i = 0; i < galleryList.size(); i++) {
                        if (!galleryList.get(i).isauto()) {
                            k++;
                            if (galleryList.get(i).getProductid().equals(productInfo.getId())) {
                                AppConstants.currentAid = galleryList.get(i).getAid_loc();
                                openActivity(GlobalEditingActivity.class);
                                finish();
                                return;
                            }
                        }
                    }
                    // k counts unfinished works that did not match. Nine or more (k=9 > 8) blocks
                    // a new work with a toast; eight or fewer continue.
                    if (k > 8) {
                        Toast.makeText(this, "当前的未完成作品已达到最大限额9本，请继续完成或长按删除", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // AppConstants.enabled chooses between picking a template first and
                        // processing the product directly.
                        if (AppConstants.enabled) {
                            openTemplateActivity();
                        } else {
                            startProcessing(productInfo);
                        }
                    }
                } else {
                    if (AppConstants.enabled) {
                        openTemplateActivity();
                    } else {
                        startProcessing(productInfo);
                    }
                }

            }
        }
    }

    private void startProcessing(ProductInfo productInfo) {
        // The loading dialog is shown before the thread starts, so it is visible while
        // PictureSaveTask runs off the main thread.
        showLoadingWithMessage("处理中...", this);
        new Thread(new PictureSaveTask(this, productInfo)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Runs before setContentView; it only reads extras and display metrics, so it needs no
        // views.
        readIntentExtras();
        setContentView(ResourceUtil.getResourceId(this, "layout", "xiangyin_activity_picture_details"));
        initViews();
        registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        // Without extras, itemId stays 0 and galleryList stays null; the click handler then takes
        // the no-gallery branch.
        if (this.getIntent().getExtras() != null) {
            if (this.getIntent().getExtras().getSerializable("allGalleryTabs") != null) {
                galleryList = (List<AllGalleryTab>) this.getIntent().getExtras().getSerializable("allGalleryTabs");
            }
            // getInt returns 0 when "id" is absent.
            this.itemId = this.getIntent().getExtras().getInt("id");
            userId = SettingsStore.getUserId(this);
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
            // Leaves 20dp of horizontal margin. If 20dp converts to 60px, a 1080px wide screen
            // gives a content width of 1020.
            contentWidth = screenWidth - DensityUtil.dpToPx(this, 20.0F);
        }
    }

    final BroadcastReceiver receiver = new PictureDetailsCloseReceiver(this);

    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
        titleBar.setTitleTxt("产品详情");
        titleBar.setLeftTxtBtn("返回");
        titleBar.refreshTitleBar();
        titleBar.setLeftBtnOnclickListener(new PictureDetailsCloseListener(this));
        findViewById(ResourceUtil.getResourceId(this, "id", "begin_make_tv")).setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(ResourceUtil.getResourceId(this, "id", "refreshlayout"));
        listView = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "list"));
        refreshLayout.setColorSchemeResources(ResourceUtil.getResourceId(this, "color", "ykyin_orange"), ResourceUtil.getResourceId(this, "color", "ykyin_green"),
                ResourceUtil.getResourceId(this, "color", "ykyin_blue"));
        refreshLayout.setOnRefreshListener(this);
        // A Thread is used here only as a Runnable: post runs its run method on the UI thread and
        // never starts a new thread.
        refreshLayout.post(new Thread(new PictureDetailsRefresher(this)));
        onRefresh();
    }

    final void loadDetail() {
        new ApiRequest(this, new ProductInfoCallback(this)).loadProductDetail(itemId);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // The receiver is unregistered before super.onDestroy; the catch absorbs a failure if it
        // was never registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    // 刷新时调用
    public void onRefresh() {
        // A zero delay still queues the task on the UI thread, so it runs after the current layout
        // pass instead of inline.
        refreshLayout.postDelayed(new PictureDetailsTask(this), 0);
    }

    private void openTemplateActivity() {
        Intent intent = new Intent(PictureDetailsActivity.this, LoadAllTemplateActivity.class);
        Bundle bundle = new Bundle();
        // Passes the loaded productInfo, including the aid just generated for it, to the template
        // picker.
        bundle.putSerializable("productInfo", productInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
