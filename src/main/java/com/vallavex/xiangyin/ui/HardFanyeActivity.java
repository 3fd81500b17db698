/*
 * Shows the user's locally made album as a flippable book and lets them add it to the cart or
 * share it. onCreate reads the gallery row for the current user and local album id from the local
 * database, requests a token through InvitationTokenCallback and starts HardFanyePagesLoader on a
 * background thread. The cart and share buttons first check that every cover page has a snapshot.
 * createAlbum then builds an Album from coverPages and the snapshotted snapshotPages and starts
 * HardFanyeUploadTask with the image ids. The album, the upload list with its index and the static
 * current reference are shared with the callback classes.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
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
import com.vallavex.xiangyin.flipview.FlipPageAdapter;
import com.vallavex.xiangyin.flipview.FlipView;
import com.vallavex.xiangyin.flipview.OnFlipItemClickListener;
import com.vallavex.xiangyin.flipview.OnOverFlipListener;
import com.vallavex.xiangyin.flipview.OverFlipMode;
import com.vallavex.xiangyin.flipview.PageSelectListener;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-select, flip-click and over-flip listener, so taps, page picks and
 * over-flips on the FlipView are handled here.
 */
public class HardFanyeActivity extends BaseYkyinFragmentActivity implements
        PageSelectListener, OnFlipItemClickListener, OnOverFlipListener {
    public static int requestCode = 101;
    private static int screenHeight;
    static int screenWidth;
    List<DetailsPictureTab> coverPages;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
     * another instance's reference is left alone.
     */
    public static HardFanyeActivity current = null;
    FlipView flipView;
    FlipPageAdapter flipController;
    public AllGalleryTab gallery;
    public String albumId;
    DbUtils dbUtils;
    /**
     * Holds pages beyond the cover set; selectedPages is a scratch list rebuilt from coverPages
     * plus snapshotPages on each applyAlbumPages call.
     */
    public List<DetailsPictureTab> snapshotPages = new ArrayList<>();
    public List<DetailsPictureTab> selectedPages = new ArrayList<>();
    Handler handler = new HardFanyeHandler(HardFanyeActivity.this);
    /**
     * True when the album build was started by the cart button, false when started by the share
     * button.
     */
    boolean isPurchase = true;
    /**
     * uploadTabs and uploadIndex are emptied and reset to zero at the start of each createAlbum
     * run.
     */
    List<UploadPictureTab> uploadTabs = new ArrayList<>();
    int uploadIndex = 0;
    /**
     * Built by createAlbum and later sent by submitAlbum.
     */
    Album album;
    TextView currentPageText;
    TextView totalPageText;

    //把服务器返回的页id和布局写回本地数据库
    void applyAlbumPages(Album album) {
        // Cover pages come first, then snapshot pages, and the lists are walked in that order.
        selectedPages.clear();
        selectedPages.addAll(coverPages);
        selectedPages.addAll(snapshotPages);

        for (int i = 0; i < selectedPages.size(); i++) {
            for (int j = 0; j < album.getAlbumPageinfo().size(); j++) {
                // A local page takes its id and layout from each server page with the same page
                // index; if several match, the last one wins.
                if (selectedPages.get(i).getPage() == album.getAlbumPageinfo().get(j).getPageindex()) {
                    Page page = album.getAlbumPageinfo().get(j);
                    // The id is parsed as a double and truncated to a long, so an id of "57.0" is
                    // stored as "57".
                    selectedPages.get(i).setPageid("" + (long) Double.valueOf(page.getId()).doubleValue());
                    selectedPages.get(i).setLayout(JsonUtil.objectToJson(page.getAlbumPageDetailslist()));
                    try {
                        // Each matched row is written at once; a failed write is only logged and
                        // the loop goes on to the remaining pages.
                        dbUtils.update(selectedPages.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does nothing but show a toast when there are no cover pages, although the loading indicator
     * has already been shown.
     */
    private void createAlbum(AllGalleryTab gallery2) {
        showLoading(HardFanyeActivity.this);
        if (coverPages != null && coverPages.size() != 0) {
            uploadTabs.clear();
            // Clears the upload list and index left over from an earlier run, so a new build
            // starts counting from the first image.
            uploadIndex = 0;
            album = new Album();
            album.setId(gallery2.getAid_rem());
            if (coverPages != null && coverPages.size() > 0) {
                album.setProductid(coverPages.get(0).getProductid());
            }
            album.setUserid(SettingsStore.getUserId(HardFanyeActivity.this));
            // Empty name, zero price and zero total pages are fixed values; the server id, cover,
            // back cover and template id are taken from the gallery row.
            album.setAlbumName("");
            album.setIscompeleted(true);
            album.setPrice(0);
            album.setCoverInfo(gallery2.getCover());
            album.setBackCoverInfo(gallery2.getBackcover());
            album.setIsdeleted(false);
            album.setIsauto(true);
            album.setLocalaid(AppConstants.currentAid);
            album.setTotalPages(0);
            album.setTemplateid(gallery2.getExt2());

            List<Page> pages = new ArrayList<>();

            for (int i = 0; i < coverPages.size(); i++) {
                Page page = new Page();
                page.setId(coverPages.get(i).getPageid());
                page.setPageindex(coverPages.get(i).getPage());
                page.setPhotoCount(coverPages.get(i).getCount());
                page.setText(coverPages.get(i).getWords());
                page.setLayoutStyle(JsonUtil.jsonToBean(coverPages.get(i).getStyle(), Style.class));
                page.setBgstyle(JsonUtil.jsonToBean(coverPages.get(i).getBgstyle(), BgStyle.class));
                page.setSnapshot(coverPages.get(i).getSnapshot());
                page.setExt1(coverPages.get(i).getExt1());
                page.setExt2("");

                // The layout JSON of each page becomes its list of Layout entries, and their image
                // ids are collected for upload further on.
                List<Layout> layouts = JsonUtil.stringToArray(coverPages.get(i).getLayout(), Layout[].class);
                page.setAlbumPageDetailslist(new ArrayList<Layout>(layouts));
                pages.add(page);
            }
            if (snapshotPages != null && snapshotPages.size() > 0) {

                for (int i = 0; i < snapshotPages.size(); i++) {
                    // Unlike cover pages, which are all included, a snapshot page is sent only if
                    // is_snapshot() is true.
                    if (snapshotPages.get(i).is_snapshot()) {
                        Page page = new Page();
                        page.setId(snapshotPages.get(i).getPageid());
                        page.setPageindex(snapshotPages.get(i).getPage());
                        page.setPhotoCount(snapshotPages.get(i).getCount());
                        page.setText(snapshotPages.get(i).getWords());
                        page.setLayoutStyle(JsonUtil.jsonToBean(snapshotPages.get(i).getStyle(), Style.class));
                        page.setBgstyle(JsonUtil.jsonToBean(snapshotPages.get(i).getBgstyle(), BgStyle.class));
                        page.setSnapshot(snapshotPages.get(i).getSnapshot());
                        page.setExt1(snapshotPages.get(i).getExt1());
                        page.setExt2("");

                        List<Layout> layouts = JsonUtil.stringToArray(snapshotPages.get(i).getLayout(), Layout[].class);
                        page.setAlbumPageDetailslist(new ArrayList<Layout>(layouts));
                        pages.add(page);
                    }

                }
            }
            album.setAlbumPageinfo(pages);

            // Image ids are gathered page by page in album order, and each Layout adds one entry,
            // so repeated ids appear more than once.
            List<String> images = new ArrayList<>();
            for (int i = 0; i < album.getAlbumPageinfo().size(); i++) {
                Page page = album.getAlbumPageinfo().get(i);
                for (int j = 0; j < page.getAlbumPageDetailslist().size(); j++) {
                    images.add(page.getAlbumPageDetailslist().get(j).getImageid());
                }
            }

            // The upload runs off the UI thread and receives the image id list built above.
            new Thread(new HardFanyeUploadTask(HardFanyeActivity.this, images)).start();
        } else {
            Toast.makeText(HardFanyeActivity.this, "请重新制作", Toast.LENGTH_SHORT).show();
        }
    }

    void addToCart(JsondataAddShopingCart cart2) {
        showLoading(HardFanyeActivity.this);
        // OrderCreateCallback is given the same cart object so it can act on the result of the
        // shopping-cart request.
        ApiRequest request = new ApiRequest(HardFanyeActivity.this, new OrderCreateCallback(HardFanyeActivity.this, cart2));
        request.addShoppingCart(cart2);
    }

    void uploadPicture(UploadPictureTab tab) {
        // A fresh upload token is requested for each picture; HardFanyeUploadTokenCallback is
        // built with the tab to upload.
        ApiRequest request = new ApiRequest(this, new HardFanyeUploadTokenCallback(this, tab));
        request.requestToken();
    }

    final void submitAlbum(final AllGalleryTab gallery2) {
        showLoading(this);
        ApiRequest request = new ApiRequest(this, new AlbumAddToCartCallback(this, gallery2));
        // With no album built yet, no request is sent.
        if (album != null)
            request.submitAlbum(album);
    }

    private void startCreating() {
        showLoadingWithMessage("创建中...", this);
        // Page loading runs on a background thread while the "creating" message is shown.
        new Thread(new HardFanyePagesLoader(HardFanyeActivity.this)).start();
    }

    private void loadGallery() {

        try {
            // Takes the first gallery row that matches both the current user id and
            // AppConstants.currentAid; gallery stays null when no row matches.
            gallery = dbUtils.findFirst(Selector.from(AllGalleryTab.class)
                    .where("userid", "=", SettingsStore.getUserId(this))
                    .and("aid_loc", "=", AppConstants.currentAid));
            if (gallery != null) {
                if (gallery.getAid_rem().equals("0")) {
                    findViewById(ResourceUtil.getResourceId(HardFanyeActivity.this, "id", "title_right_share")).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ResourceUtil.getResourceId(HardFanyeActivity.this, "id", "title_right_share")).setVisibility(View.VISIBLE);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void loadAlbum() {
        // The token result goes to InvitationTokenCallback.
        ApiRequest request = new ApiRequest(this, new InvitationTokenCallback(this));
        request.requestToken();
    }

    // 没有页或有未生成快照的页时返回true
    private boolean hasUnfinishedPages() {
        // Both empty and null cover lists show their own toast before returning true, and the
        // caller then shows a second toast.
        if (coverPages == null || coverPages.size() == 0) {
            Toast.makeText(HardFanyeActivity.this, "请重新制作", Toast.LENGTH_SHORT).show();
            return true;
        }
        // Only cover pages are checked; snapshotPages does not affect the result.
        for (int i = 0; i < coverPages.size(); i++) {
            if (coverPages.get(i).is_snapshot() == false) {
                return true;
            }
        }
        return false;
    }

    final void openShareUrl() {
        // The link ends with the gallery's server album id, and the URL is opened with a VIEW
        // intent.
        String shareAlbumUrl = "http://www.albumshare.example/share/" + gallery.getAid_rem();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(shareAlbumUrl);
        intent.setData(content_url);
        this.startActivity(intent);
    }

    public void uploadToQiniu(final UploadPictureTab tab, String uploadToken) {
        UploadManager manager = new UploadManager();
        // Sends the tab's origin data with its source as the key under the given token;
        // PictureUploadCompletion receives the result for this tab.
        manager.put(tab.getOrigin(), tab.getSource(), uploadToken, new PictureUploadCompletion(this, tab), null);
    }

    @Override
    public void onItemClick(FlipView v, int position, long id) {
        Log.i("pageflip", "Page: " + position);
        // Adds five pages when the tapped position is within the last two pages and the view has
        // fewer than 30; with 10 pages, tapping position 8 adds pages and position 7 does not.
        if (position > flipView.getPageCount() - 3 && flipView.getPageCount() < 30) {
            flipController.addPages(5);
        }
        // Each spread shows two pages; with 10 cover pages, position 0 is the cover, 1 is page 1,
        // 6 is page 10 and (10+4)/2 = 7 is the back cover.
        if (position == 0) {
            currentPageText.setText("封面");
        } else if (position == 1) {
            currentPageText.setText("第1页");
        } else if (position == (coverPages.size() + 4) / 2) {
            currentPageText.setText("封底");
        } else if (position == (coverPages.size() + 4) / 2 - 1) {
            currentPageText.setText("第" + coverPages.size() + "页");
        } else {
            // Other spreads show two numbers: position 3 gives (3-1)*2 = 4 and 5, shown as pages
            // 4-5.
            currentPageText.setText("第" + ((position - 1) * 2 + 0) + "-" + ((position - 1) * 2 + 1) + "页");
        }

    }

    @Override
    public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
                           float flipDistancePerPage) {
        Log.i("overflip", "overFlipDistance = " + overFlipDistance);
    }

    @Override
    public void onPageSelected(int position) {
        flipView.flipTo(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "title_left_area")) {
            finish();
        } else if (v.getId() == ResourceUtil.getResourceId(this, "id", "title_right_area")) {
            // Cart and share both require every cover page to have a snapshot and a loaded gallery
            // row before createAlbum runs.
            if (hasUnfinishedPages()) {
                Toast.makeText(HardFanyeActivity.this, "请制作完成后加入购物车", Toast.LENGTH_SHORT).show();
            } else if (gallery != null) {
                isPurchase = true;
                createAlbum(gallery);
            }

        } else if (v.getId() == ResourceUtil.getResourceId(this, "id", "title_right_share")) {
            if (hasUnfinishedPages()) {
                Toast.makeText(HardFanyeActivity.this, "请制作完成后分享", Toast.LENGTH_SHORT).show();
            } else if (gallery != null) {
                // A server id of "0" builds and sends the album for sharing; any other id opens
                // the share link at once.
                if (gallery.getAid_rem().equals("0")) {
                    isPurchase = false;
                    createAlbum(gallery);
                } else {
                    openShareUrl();
                }
            }
        } else if (v.getId() == ResourceUtil.getResourceId(this, "id", "first_page")) {
            flipView.flipTo(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Screen size is stored in static fields shared by all instances.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        current = this;
        setContentView(ResourceUtil.getResourceId(this, "layout", "xiangyin_activity_hard_fanye"));
        // The database helper must exist before loadGallery, which queries it on the next line.
        dbUtils = DbUtils.create(this);
        loadGallery();
        loadAlbum();
        // The flip view is looked up before the page loader thread starts.
        flipView = (FlipView) findViewById(ResourceUtil.getResourceId(this, "id", "flip_view"));
        startCreating();
        findViewById(ResourceUtil.getResourceId(this, "id", "title_left_area")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "title_right_area")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "title_right_share")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "first_page")).setOnClickListener(this);
        // Registered here and unregistered in onDestroy.
        registerReceiver(networkReceiver, InitXiangyin.mIntentFilter());
        currentPageText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "current_page_text"));
        totalPageText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "totle_text"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the error is ignored
            // on teardown.
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
        if (coverPages != null) {
            coverPages.clear();
        }
        coverPages = null;
        if (current == this) {
            current = null;
        }
        snapshotPages.clear();
        snapshotPages = null;
        selectedPages.clear();
        selectedPages = null;
        // Page lists are cleared and Glide's memory cache is emptied so bitmaps held for the book
        // can be freed.
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The "prepend" item inserts five pages through the adapter; other items go to the
        // superclass.
        if (item.getItemId() == ResourceUtil.getResourceId(this, "id", "prepend")) {
            flipController.insertPages(5);
            handled = true;
        }
        return handled ? true : super.onOptionsItemSelected(item);
    }
    /**
     * Created together with the activity and given this activity, so it exists before onCreate
     * registers it.
     */
    final BroadcastReceiver networkReceiver = new HardFinishReceiver(this);
}
