/*
 * Shows an album shared by id as a flippable book, with cart and share buttons. onCreate reads the
 * "id" extra and, when it is non-empty, requests the album details through AlbumDetailCallback
 * while a loading indicator is shown. The cart button works only after the cart field has been
 * set; pages supplies the page count for the page labels. NetFinishReceiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.flipview.FlipView;
import com.vallavex.xiangyin.flipview.OnFlipItemClickListener;
import com.vallavex.xiangyin.flipview.OnOverFlipListener;
import com.vallavex.xiangyin.flipview.OverFlipMode;
import com.vallavex.xiangyin.flipview.SimplePageAdapter;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class HardFanyeNetActivity extends BaseYkyinFragmentActivity implements OnFlipItemClickListener, OnOverFlipListener {
    public static int requestCode = 101;
    private static int screenHeight;
    static int screenWidth;
    FlipView flipView;
    SimplePageAdapter flipController;
    String title;
    private DbUtils dbUtils;
    String shareId;
    TextView currentPageText;
    TextView totalPageText;
    JsondataAddShopingCart cart;
    /**
     * Its size sets the cover and back-cover positions in onItemClick; it starts empty.
     */
    List<DetailsPictureTab> pages = new ArrayList<>();

    /**
     * The cart entry is sent with CartCheckoutCallback, which is also given the entry.
     */
    private void addToCart(JsondataAddShopingCart cart2) {
        showLoading(HardFanyeNetActivity.this);
        ApiRequest request = new ApiRequest(HardFanyeNetActivity.this, new CartCheckoutCallback(HardFanyeNetActivity.this, cart2));
        request.addShoppingCart(cart2);
    }

    private void loadShareAlbum(String id) {
        showLoading(this);
        // AlbumDetailCallback receives the album details for the given share id.
        ApiRequest request = new ApiRequest(this, new AlbumDetailCallback(this));
        request.getAlbumDetail(id);
    }

    private void initViews() {
        flipView = (FlipView) findViewById(ResourceUtil.getResourceId(this, "id", "flip_view"));
        findViewById(ResourceUtil.getResourceId(this, "id", "title_left_area")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "title_right_area")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "title_right_share")).setOnClickListener(this);
        currentPageText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "current_page_text"));
        totalPageText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "totle_text"));
    }

    final void openShareUrl() {
        String shareAlbumUrl = "http://www.albumshare.example/share/" + shareId;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(shareAlbumUrl);
        intent.setData(content_url);
        this.startActivity(intent);
    }

    @Override
    public void onItemClick(FlipView v, int position, long id) {
        Log.i("pageflip", "Page: " + position);
        // Adds five pages near the end of a view that has fewer than 30 pages, as in the locally
        // made album.
        if (position > flipView.getPageCount() - 3 && flipView.getPageCount() < 30) {
            flipController.addPages(5);
        }
        if (position == 0) {
            currentPageText.setText("封面");
        } else if (position == 1) {
            currentPageText.setText("第1页");
        } else if (position == (pages.size() + 4) / 2) {
            currentPageText.setText("封底");
        } else if (position == (pages.size() + 4) / 2 - 1 && pages.size() % 2 == 0) {
            currentPageText.setText("第" + pages.size() + "页");
        } else {
            currentPageText.setText("第" + ((position - 1) * 2 + 0) + "-" + ((position - 1) * 2 + 1) + "页");
        }

    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
                           float flipDistancePerPage) {
        Log.i("overflip", "overFlipDistance = " + overFlipDistance);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "title_left_area")) {
            finish();
        } else if (id == ResourceUtil.getResourceId(this, "id", "title_right_area")) {
            // Nothing happens until a cart entry has been set.
            if (cart != null) {
                addToCart(cart);
            }
        } else if (id == ResourceUtil.getResourceId(this, "id", "title_right_share")) {
            // The share link uses the id passed to this activity.
            openShareUrl();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        setContentView(ResourceUtil.getResourceId(this, "layout", "xiangyin_activity_hard_fanye"));
        dbUtils = DbUtils.create(this);
        initViews();
        // An empty or missing id skips loading, and the book stays empty.
        shareId = (String) getIntent().getExtras().get("id");
        if (shareId != null && !shareId.equals("")) {
            loadShareAlbum(shareId);
        }
        registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors are ignored, as unregistering a receiver that is not registered throws.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created with the activity, so it exists when onCreate registers it.
     */
    final BroadcastReceiver receiver = new NetFinishReceiver(HardFanyeNetActivity.this);

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading indicator each time the activity comes back to the front.
        dismissLoading();
    }
}
