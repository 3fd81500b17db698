/*
 * Shows a grid of gallery works fetched page by page from the server, with a title bar linking to
 * the order screen. onCreate sets the layout, looks up views by resource name, attaches listeners,
 * starts a background loader thread, requests page 1 and registers a close-broadcast receiver.
 * Listener, handler, loader and receiver objects each receive this activity and read or change its
 * fields. The receiver is unregistered in onDestroy.
 */
package com.vallavex.xiangyin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.CommonTitleBar;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class BookShelfActivity extends BaseYkyinFragmentActivity {
    BookShelfAdapter adapter;
    /**
     * Kept apart from shelfList, which is the list the grid's adapter displays.
     */
    List<AllGalleryTab> bookList = new ArrayList<AllGalleryTab>();
    boolean isLoading;
    DbUtils dbUtils;
    List<AllGalleryTab> shelfList = new ArrayList<AllGalleryTab>();
    /**
     * Server page numbers start at 1; loadPage(page) in onCreate asks for the first 15 works.
     */
    int page = 1;
    static int PAGE_SIZE = 15;
    Handler handler = new BookShelfHandler(this);
    private CommonTitleBar titleBar;
    private GridView gridView;

    /**
     * Stays 0 here and is sent as the "page" extra when opening the order screen.
     */
    private int pageIndex = 0;
    ScrollView scrollView;
    LinearLayout footerLayout;
    LinearLayout bookshelfLine;
    TextView refreshTipView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are resolved by name at runtime through ResourceUtil, so the comparison is against
        // that lookup rather than a generated constant.
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "xiangyin_myorder_flgbutn")) {
            Intent intent = new Intent(BookShelfActivity.this, MyXiangyinOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("page", pageIndex);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must precede initViews, since every view lookup there needs this layout inflated.
        setContentView(ResourceUtil.getResourceId(this, "layout", "xiangyin_activity_bookshelf"));
        dbUtils = DbUtils.create(this);
        initViews();
        // Follows initViews because the listeners attach to titleBar, gridView and scrollView,
        // which are null before it.
        bindListeners();
        startBackgroundTask();
        loadPage(page);
        // Registered last and paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }

    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
        titleBar.setTitleTxt("作品库");
        titleBar.setRightTxtBtn("我的订单");
        titleBar.setLeftTxtBtn("返回");
        titleBar.refreshTitleBar();
        findView(ResourceUtil.getResourceId(this, "id", "xiangyin_myorder_flgbutn")).setOnClickListener(this);
        gridView = (GridView) findViewById(ResourceUtil.getResourceId(this, "id", "bookShelf"));
        bookshelfLine = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "bookshelf_line"));
        scrollView = (ScrollView) findViewById(ResourceUtil.getResourceId(this, "id", "timepack_MainGridViewScroll"));
        footerLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "timepack_MainGridViewFooterLinear"));
        refreshTipView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "timepack_tishi_shuaxin"));
        // Both start hidden; other code in this activity may reveal them later.
        refreshTipView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        // Reuses an existing adapter so shelfList stays the single list the grid shows.
        if (adapter == null) {
            adapter = new BookShelfAdapter(this, shelfList);
        }
        gridView.setAdapter(adapter);
    }

    final BroadcastReceiver receiver = new BookShelfCloseReceiver(this);

    final void loadPage(int page) {
        // Each request gets its own callback carrying the page number, so a response can be
        // matched to the page it answers.
        new ApiRequest(this, new BookShelfInviteCallback(this, page)).loadBookShelf(PAGE_SIZE, page);
    }

    private void bindListeners() {
        titleBar.setLeftBtnOnclickListener(new BookShelfCloseListener(this));
        titleBar.setRightBtnOnclickListener(new BookShelfOrderListener(this));
        gridView.setOnItemClickListener(new BookShelfItemClickListener(this));
        scrollView.setOnTouchListener(new BookShelfScrollListener(this));
    }

    private void startBackgroundTask() {
        new Thread(new BookShelfLoader(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try/catch so a receiver that was never registered, such as when onCreate
            // failed before registering, does not crash teardown.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

}
