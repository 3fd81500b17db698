/*
 * Lists products from the server page by page, with pull-to-refresh and load-more at the bottom.
 * Creating the adapter fires a gallery-list request, then onRefresh queues a reload task on the
 * refresh layout. onLoad queues a load-more task, and every onResume reruns UnfinishedCountTask. A
 * close-broadcast receiver is registered in onCreate and removed in onDestroy, after any
 * UnfinishedPopup still showing is dismissed.
 */
package com.vallavex.xiangyin;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.xiangyin.adapter.ProductListAdapter;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureListActivity extends BaseYkyinActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    /**
     * Server pages start at 1, with PAGE_SIZE rows per request.
     */
    int page = 1;

    RefreshLayout refreshLayout;
    static int PAGE_SIZE = 10;
    private CommonTitleBar titleBar;
    ProductListAdapter adapter;
    ListView listView;
    TextView emptyView;
    int totalCount;
    TextView unfinishedTipView;
    List<Map<String, Object>> dataList;
    boolean hasMore = false;
    /**
     * A second DbUtils created here, separate from the dbUtils the base class creates.
     */
    DbUtils dbUtils2;
    UnfinishedPopup dialog;
    List<AllGalleryTab> galleryList = null;

    final void loadPage(int page) {
        // Each call makes a new ApiRequest, and PictureListLoadCallback handles the response for
        // this activity.
        new ApiRequest(this, new PictureListLoadCallback(this)).loadProductList(PAGE_SIZE, page);
    }

    @Override
    // 下拉到底自动刷新
    public void onLoad() {
        // Queued with zero delay so the load-more task runs on the UI thread after the current
        // scroll event.
        refreshLayout.postDelayed(new PictureListLoadMoreTask(this), 0);
    }

    final BroadcastReceiver receiver = new PictureListCloseReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbUtils2 = DbUtils.create(this);
        // Must come before initViews, which looks up views in this layout.
        setContentView(ResourceUtil.getResourceId(this, "layout", "xiangyin_activity_picture_list"));
        initViews();
        bindListeners();
        registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }

    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
        titleBar.setTitleTxt(SettingsStore.getTitle(this));
        titleBar.setLeftTxtBtn("返回");
        titleBar.refreshTitleBar();
        titleBar.setLeftBtnOnclickListener(new PictureListBackListener(this));
        titleBar.setRightTxtBtn("作品库");
        titleBar.setRightBtnOnclickListener(new PictureListShelfListener(this));
        refreshLayout = (RefreshLayout) findViewById(ResourceUtil.getResourceId(this, "id", "refreshlayout"));
        listView = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "list"));
        refreshLayout.setColorSchemeResources(ResourceUtil.getResourceId(this, "color", "ykyin_orange"), ResourceUtil.getResourceId(this, "color", "ykyin_green"),
                ResourceUtil.getResourceId(this, "color", "ykyin_blue"));
        refreshLayout.post(new Thread(new PictureListRefreshTask(this)));
        findView(ResourceUtil.getResourceId(this, "id", "timepack_server_exception_lin")).setVisibility(View.GONE);
        unfinishedTipView = (TextView) findView(ResourceUtil.getResourceId(this, "id", "timepack_un_finish_tv"));
        unfinishedTipView.setVisibility(View.INVISIBLE);
        // Turns off xUtils info and error logging through its static flags, which affects all
        // later xUtils logs in the process.
        LogUtils.allowI = false;
        LogUtils.allowE = false;

        // Must run before onRefresh so dataList and the adapter exist when the reload task runs.
        initAdapter();
        onRefresh();
    }

    private void initAdapter() {
        // Fires the gallery request before dataList exists; its reply arrives later through
        // PictureListMessageCallback.
        requestGalleryList();
        dataList = new ArrayList<Map<String, Object>>();
        adapter = new ProductListAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(new PictureListItemClickListener(this));
    }

    private void requestGalleryList() {
        ApiRequest request = new ApiRequest(this, new PictureListMessageCallback(this));
        // Sends a JSON body of the form {"appid": <stored app id>}.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("appid", SettingsStore.getAppId(this));
        request.requestGalleryList(new Gson().toJson(param));
    }

    @Override
    // 刷新时调用
    public void onRefresh() {
        refreshLayout.postDelayed(new PictureListReloadTask(this), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the unfinished-work count is refreshed after
        // leaving the editor.
        new UnfinishedCountTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the popup does not outlive the activity window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        try {
            // The catch absorbs a failure when the receiver was never registered.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
