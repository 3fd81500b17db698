/*
 * Activity that lists one album's pages for editing, reads that album's record from the local
 * database, and assembles an Album from the pages so it can be sent off and added to the cart.
 * onCreate creates the database helper, starts a token request, loads the album record, builds the
 * views, and then starts a background page loader. The bulk-import button opens picture selection
 * for pages that have no snapshot yet. The cart button requires every main page to be snapshotted,
 * then builds the Album and passes its image ids to a background upload task. The static instance
 * and several AppConstants fields are shared state that outlive any single method call.
 */
package com.vallavex.xiangyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.BaseYkyinFragmentActivity;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.adapter.GlobalEditPageAdapter;
import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.BgStyle;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.Page;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.SerializableMap;
import com.vallavex.xiangyin.been.Style;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.NetworkUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalEditingActivity extends BaseYkyinFragmentActivity {
    WindowManager windowManager;
    int screenWidth;
    int screenHeight;
    /**
     * Half the screen width after subtracting 38dp, used to place the tip images. For example, a
     * 1080 px screen at density 3 gives (1080 - 114) / 2 = 483.
     */
    int halfWidth;

    public RecyclerView editList;
    /**
     * Only entries whose is_snapshot flag is set are included when submitAlbum builds the Album.
     */
    public List<DetailsPictureTab> snapshotPages = new ArrayList<DetailsPictureTab>();
    /**
     * Rebuilt from scratch by syncPages, with main pages first and snapshot pages after them.
     */
    public List<DetailsPictureTab> allPages = new ArrayList<DetailsPictureTab>();

    AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private TextView importButton;
    private RelativeLayout tipsLayout;
    private ImageView tips2Image;
    private ImageView tips3Image;
    private ImageView tips4Image;

    public AllGalleryTab albumTab;
    public String title;
    public String status;

    DbUtils db;
    Album album;
    public static int requestCode = 101;
    /**
     * Passed to the picture-selection screen under the key "myMap", but only once its map has been
     * set.
     */
    public SerializableMap selectionMap = new SerializableMap();
    /**
     * Keys are the origin paths of already-uploaded records. The field stays null until
     * loadUploadedMap gets a query result.
     */
    public Map<String, Boolean> uploadedOrigins;
    /**
     * While true, every onResume starts another page load.
     */
    public boolean needsReload = false;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that window.
     */
    public static GlobalEditingActivity instance;
    /**
     * This same list instance is handed to GlobalEditPageAdapter in initViews.
     */
    List<DetailsPictureTab> mainPages = new ArrayList<DetailsPictureTab>();
    GlobalEditPageAdapter adapter;
    Handler handler = new GlobalEditingHandler(this);
    /**
     * Both upload fields are reset by the cart button before each submit.
     */
    List<UploadPictureTab> uploadTabs = new ArrayList<UploadPictureTab>();
    int uploadIndex = 0;

        /* 接收信息 */

    final BroadcastReceiver receiver = new GlobalEditingCloseReceiver(this);

    /**
     * 更新封面信息。
     * @param index 封面索引。
     * @param coverInfo 封面云端地址。
     */
    void updateCover(int index, String coverInfo) {
        // With no album record loaded there is nothing to update.
        if (albumTab == null) {
            return;
        }

        // Index -1 stands for the front cover and -2 for the back cover. Any other index changes
        // no field, but the record is still written back below.
        if (index == -1) {
            albumTab.setHas_thumb_cover(true);
            albumTab.setCover(coverInfo);
        }

        if (index == -2) {
            albumTab.setHas_thumb_backcover(true);
            albumTab.setBackcover(coverInfo);
        }

        try {
            db.update(albumTab);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步图集页信息到 `allPages` 并保存。
     * @param album 图集。
     */
    void syncPages(Album album) {
        // The list is rebuilt on every call, so its order is always main pages followed by
        // snapshot pages.
        allPages.clear();
        allPages.addAll(mainPages);
        allPages.addAll(snapshotPages);

        // Each local page is matched to a server page by page number against pageindex. Every
        // match copies the server id and detail layout into the local record and saves it.
        for (int i = 0; i < allPages.size(); i++) {
            for (int j = 0; j < album.getAlbumPageinfo().size(); j++) {
                if (allPages.get(i).getPage()
                        == album.getAlbumPageinfo().get(j).getPageindex()) {
                    Page pi = album.getAlbumPageinfo().get(j);
                    // The id goes through Double and then long, so a value of 12.0 is stored as
                    // the text "12".
                    allPages.get(i).setPageid(Double.valueOf(pi.getId())
                            .longValue() + "");
                    allPages.get(i).setLayout(JsonUtil.
                            objectToJson(pi.getAlbumPageDetailslist()));
                    // A failed write is only logged, and the loop carries on with the other pages.
                    try {
                        db.update(allPages.get(i));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 根据页面数据组装图集，并在后台处理其中的图片。
     * @param albumTab 图集记录。
     */
    private void submitAlbum(AllGalleryTab albumTab) {
        showLoadingWithMessage("加载中...", this);
        // With no main pages the user is asked to start over, and no Album is built.
        if (mainPages == null || mainPages.size() == 0) {
            Toast.makeText(this, "请重新制作", Toast.LENGTH_SHORT).show();
            return;
        }
        // The server id comes from the record's aid_rem field, while the local id comes from
        // AppConstants.currentAid.
        album = new Album();
        album.setId(albumTab.getAid_rem());

        if (mainPages != null && mainPages.size() > 0) {
            album.setProductid(mainPages.get(0).getProductid());
        }
        album.setUserid(SettingsStore.getUserId(this));
        album.setAlbumName("");
        album.setIscompeleted(true);
        album.setPrice(0);
        album.setCoverInfo(albumTab.getCover());
        album.setBackCoverInfo(albumTab.getBackcover());
        album.setIsdeleted(false);
        album.setIsauto(false);
        album.setLocalaid(AppConstants.currentAid);
        album.setTotalPages(0);
        // The template id is set only when AppConstants.enabled is true.
        if (AppConstants.enabled) {
            album.setTemplateid(albumTab.getExt2());
        }

        // Pages are added as all main pages first, then snapshotted snapshot pages. Each page's
        // style and background style are parsed from JSON, and its layout JSON array becomes the
        // detail list.
        List<Page> pages = new ArrayList<Page>();
        for (int i = 0; i < mainPages.size(); i++) {
            Page p = new Page();
            p.setId(mainPages.get(i).getPageid());
            p.setPageindex(mainPages.get(i).getPage());
            p.setPhotoCount(mainPages.get(i).getCount());
            p.setText(mainPages.get(i).getWords());
            p.setLayoutStyle(JsonUtil.jsonToBean(
                    mainPages.get(i).getStyle(), Style.class));
            p.setBgstyle(JsonUtil.jsonToBean(
                    mainPages.get(i).getBgstyle(), BgStyle.class));
            p.setSnapshot(mainPages.get(i).getSnapshot());
            p.setExt1(mainPages.get(i).getExt1());
            p.setExt2("");
            List<Layout> layouts = JsonUtil.stringToArray(
                    mainPages.get(i).getLayout(), Layout[].class);
            p.setAlbumPageDetailslist(new ArrayList<Layout>(layouts));
            pages.add(p);
        }

        // Snapshot pages without the is_snapshot flag are left out of the Album.
        if (snapshotPages != null && snapshotPages.size() > 0) {
            for (int i = 0; i < snapshotPages.size(); i++) {
                if (snapshotPages.get(i).is_snapshot()) {
                    Page p = new Page();
                    p.setId(snapshotPages.get(i).getPageid());
                    p.setPageindex(snapshotPages.get(i).getPage());
                    p.setPhotoCount(snapshotPages.get(i).getCount());
                    p.setText(snapshotPages.get(i).getWords());
                    p.setLayoutStyle(JsonUtil.jsonToBean(
                            snapshotPages.get(i).getStyle(), Style.class));
                    p.setBgstyle(JsonUtil.jsonToBean(
                            snapshotPages.get(i).getBgstyle(), BgStyle.class));
                    p.setSnapshot(snapshotPages.get(i).getSnapshot());
                    p.setExt1(snapshotPages.get(i).getExt1());
                    p.setExt2("");
                    List<Layout> layouts = JsonUtil.stringToArray(
                            snapshotPages.get(i).getLayout(), Layout[].class);
                    p.setAlbumPageDetailslist(new ArrayList<Layout>(layouts));
                    pages.add(p);
                }
            }
        }
        album.setAlbumPageinfo(pages);

        // Collects the image id of every layout slot in page order, keeping duplicates.
        List<String> sources = new ArrayList<String>();

        for (int i = 0; i < album.getAlbumPageinfo().size(); i++) {
            Page p = album.getAlbumPageinfo().get(i);
            for (int j = 0; j < p.getAlbumPageDetailslist().size(); j++) {
                sources.add(p.getAlbumPageDetailslist().get(j).getImageid());
            }
        }

        // The assembled Album stays in the album field. checkoutAlbum submits that field later.
        new Thread(new GlobalEditingUploadTask(this, sources)).start();
    }

    /**
     * 加入购物车。
     * @param data 加入购物车数据的各个部分。
     */
    void addToCart(JsondataAddShopingCart data) {
        // The callback receives the same cart data that is sent in the request.
        showLoading(this);

        new ApiRequest(this, new GlobalEditingOrderCallback(this, data)).
                addToCart(data);
    }

    /**
     * 上传图片到七牛。
     * @param tab 相册中图片列表的数据对象。
     */
    void uploadTab(UploadPictureTab tab) {
        // Requests an upload token. UploadTokenCallback is given the tab, and uploadToQiniu below
        // is the method that takes a tab together with a token.
        new ApiRequest(this, new UploadTokenCallback(this, tab)).execute();
    }

    /**
     * 查询页面中已上传的图片，记录其原图路径。
     * @param details 页面列表。
     */
    void loadUploadedMap(List<DetailsPictureTab> details) {
        // Null or empty input leaves uploadedOrigins and selectionMap unchanged.
        if (details == null || details.size() == 0) {
            return;
        }

        // Page objects are built here only to collect image ids. Unlike submitAlbum, ext1 is left
        // blank.
        List<Page> pages = new ArrayList<Page>();
        for (int i = 0; i < details.size(); i++) {
            Page p = new Page();
            p.setId(details.get(i).getPageid());
            p.setPageindex(details.get(i).getPage());
            p.setPhotoCount(details.get(i).getCount());
            p.setText(details.get(i).getWords());
            p.setLayoutStyle(JsonUtil.jsonToBean(
                    details.get(i).getStyle(), Style.class));
            p.setBgstyle(JsonUtil.jsonToBean(
                    details.get(i).getBgstyle(), BgStyle.class));
            p.setSnapshot(details.get(i).getSnapshot());
            p.setExt1("");
            p.setExt2("");
            List<Layout> layouts = JsonUtil.stringToArray(
                    details.get(i).getLayout(), Layout[].class);
            p.setAlbumPageDetailslist(new ArrayList<Layout>(layouts));
            pages.add(p);
        }

        List<String> sources = new ArrayList<String>();
        for (int i = 0; i < pages.size(); i++) {
            Page p = pages.get(i);
            for (int j = 0; j < p.getAlbumPageDetailslist().size(); j++) {
                sources.add(p.getAlbumPageDetailslist().get(j).getImageid());
            }
        }

        List<UploadPictureTab> uploaded = null;
        try {
            // Finds upload records whose source is one of the collected image ids and that belong
            // to the current user.
            uploaded = db.findAll(Selector.from(UploadPictureTab.class).
                    where("source", "in", sources).
                    and("userid", "=", SettingsStore.getUserId(this)));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A failed query leaves the old map in place. An empty result replaces it with an empty
        // map. Duplicate origins collapse into a single key.
        if (uploaded != null) {
            uploadedOrigins = new HashMap<String, Boolean>();
            for (int i = 0; i < uploaded.size(); i++) {
                uploadedOrigins.put(uploaded.get(i).getOrigin(), true);
            }

            selectionMap.setMap(uploadedOrigins);
        }
    }

    private void initViews() {
        loadingImage = (ImageView)
                findView(ResourceUtil.getResId(this,
                        "id", "timepack_global_img"));
        // The cast requires the loading image's background to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();

        findView(ResourceUtil.getResId(this, "id", "title_left_area")).
                setOnClickListener(this);

        importButton = (TextView)findView(
                ResourceUtil.getResId(this, "id", "timepack_bulk_import_tv"));
        importButton.setOnClickListener(this);

        findView(ResourceUtil.getResId(this, "id", "title_center_area")).
                setOnClickListener(new GlobalEditingOpenListener(this));

        findView(ResourceUtil.getResId(this, "id", "title_right_area")).
                setOnClickListener(new GlobalEditingOrderClickListener(this));

        editList = (RecyclerView)findView(
                ResourceUtil.getResId(this, "id", "editlist"));
        editList.setLayoutManager(new LinearLayoutManager(this));
        editList.setHasFixedSize(true);
        // The adapter is created once and reused if initViews runs again.
        if (adapter == null) {
            adapter = new GlobalEditPageAdapter(this, mainPages, db);
        }
        editList.setAdapter(adapter);

        findView(ResourceUtil.getResId(
                this, "id", "xiangyin_bug_flgbutn")).setOnClickListener(this);

        findView(ResourceUtil.getResId(
                this, "id", "timepack_tips_ok_global_img")).
                setOnClickListener(this);
        tips2Image = (ImageView) findView(
                ResourceUtil.getResId(this, "id", "timepack_global_tips2_img"));
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tips2Image.getLayoutParams();
        // Places the tip just past half the width plus 60dp. With halfWidth 483 at density 3, that
        // is 483 + 180 = 663 px.
        params2.topMargin = halfWidth + DensityUtil.dp2px(this, 60);
        tips2Image.setLayoutParams(params2);

        tips3Image = (ImageView) findView(
                ResourceUtil.getResId(this, "id", "timepack_global_tips3_img"));
        RelativeLayout.LayoutParams params3 =
                (RelativeLayout.LayoutParams) tips3Image.getLayoutParams();
        params3.bottomMargin = halfWidth + DensityUtil.dp2px(this, 60);
        tips3Image.setLayoutParams(params3);

        tips4Image = (ImageView) findView(
                ResourceUtil.getResId(this, "id", "timepack_global_tips4_img"));
        RelativeLayout.LayoutParams params4 =
                (RelativeLayout.LayoutParams) tips4Image.getLayoutParams();
        // This tip uses halfWidth alone, without the extra 60dp.
        params4.bottomMargin = halfWidth;
        tips4Image.setLayoutParams(params4);

        tipsLayout = (RelativeLayout) findView(
                ResourceUtil.getResId(this, "id", "timepack_tips_global_rel"));
        // Tips appear only while the stored flag is "0". Tapping the OK image stores "1" and hides
        // them.
        if (SettingsStore.getGlobalTips(this).equals("0")) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
        tipsLayout.setOnClickListener(this);
    }

    final void checkoutAlbum(AllGalleryTab albumTab) {
        // The loading indicator is shown even when album is null, but a request is sent only when
        // it is not null.
        showLoading(this);
        ApiRequest request = new ApiRequest(
                this, new GlobalEditingAddCartCallback(this, albumTab));

        if (album != null) {
            request.submitAlbum(album);
        }
    }

    private void loadPictures() {
        showLoading(this);

        // The loading indicator is shown first, then the pages load on a separate thread.
        new Thread(new GlobalEditingPagesLoader(this)).start();
    }

    final void reloadPages() {
        if (mainPages != null) {
            // Runs BgStyleSaveTask on a new thread.
            new Thread(new BgStyleSaveTask(this)).start();
        }
    }

    final void updateImportButton() {
        // Enabled in black while any main page lacks a snapshot, and greyed out and unclickable
        // once all pages are done. An empty page list keeps it enabled, because the check returns
        // true in that case.
        if (hasUnsnapshottedPage()) {
            importButton.setTextColor(getResources().
                    getColor(ResourceUtil.getResId(this, "color", "timepack_black")));
            importButton.setClickable(true);
        } else {
            importButton.setTextColor(getResources().
                    getColor(ResourceUtil.getResId(this, "color", "timepack_un_import")));
            importButton.setClickable(false);
        }
    }

    private void loadSettings() {
        // Starts a token request whose result is handled by TokenCallback.
        new ApiRequest(this, new TokenCallback(this)).execute();
    }

    private void loadAlbum() {
        try {
            // Takes the first album record for the current user whose aid_loc equals
            // AppConstants.currentAid. The field stays null if there is none or the query fails.
            albumTab = db.findFirst(Selector.from(AllGalleryTab.class)
                    .where("userid", "=", SettingsStore.getUserId(this))
                    .and("aid_loc", "=", AppConstants.currentAid));
            if (albumTab != null) {
                if (AppConstants.enabled) {
                    // When enabled, the record's ext2 value overwrites the shared
                    // AppConstants.currentUserId.
                    AppConstants.currentUserId = albumTab.getExt2();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 检查是否还有没导入的照片。
     * @return 有或页面为空则返回「true」，否则返回「false」。
     */
    private boolean hasUnsnapshottedPage() {
        // Besides returning true on an empty list, this also shows a "start over" toast, so every
        // caller triggers that toast.
        if (mainPages == null || mainPages.size() == 0) {
            Toast.makeText(this, "请重新制作", Toast.LENGTH_SHORT).show();
            return true;
        }

        for (int i = 0; i < mainPages.size(); i++) {
            if (!mainPages.get(i).is_snapshot()) {
                return true;
            }
        }

        return false;
    }

    final void markCompleted() {
        if (albumTab != null) {
            // Only records not yet marked auto are touched. The flag is set when no main page is
            // missing a snapshot, and the record is written in either case.
            if (!albumTab.isauto()) {
                if (!hasUnsnapshottedPage()) {
                    albumTab.setIsauto(true);
                }
                try {
                    db.update(albumTab);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void uploadToQiniu(UploadPictureTab tab, String token) {
        // Uploads the local file at the tab's origin path, using its source as the storage key. A
        // new UploadManager is created per call, and null options mean the SDK defaults.
        new UploadManager().put(
                tab.getOrigin(),
                tab.getSource(),
                token,
                new GlobalEditingUploadCompletion(this, tab),
                null);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then each known id is checked in turn.
        super.onClick(view);

        // The cart button needs a network connection, a loaded album record, and a snapshot on
        // every main page before it submits.
        if (view.getId() == ResourceUtil.getResId(this, "id", "xiangyin_bug_flgbutn")) {
            if (NetworkUtil.isNetworkConnected(this)) {
                if (albumTab == null) {
                    return;
                }

                if (hasUnsnapshottedPage()) { // 检查是否还有没制作的照片。
                    Toast.makeText(this, "请制作完成后加入购物车", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clears upload progress and stops the shared executor with shutdownNow, dropping
                // its reference, so submitAlbum starts from a clean state.
                uploadTabs.clear();
                uploadIndex = 0;
                if (AppConstants.executor != null) {
                    AppConstants.executor.shutdownNow();
                    AppConstants.executor = null;
                }

                submitAlbum(albumTab);
            } else {
                Toast.makeText(this, "您的网络罢工啦~",
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (view.getId() == ResourceUtil.getResId(this, "id", "title_left_area")) {
            this.finish();
        }

        if (view.getId() == ResourceUtil.getResId(this, "id", "timepack_bulk_import_tv")) {
            if (mainPages == null || mainPages.size() == 0) {
                return;
            }

            // Adds up the photo counts of pages without a snapshot. For example, pages with counts
            // 4 and 6, where only the second is snapshotted, give 4.
            int count = 0;
            for (int i = 0; i < mainPages.size(); i++) {
                if (!mainPages.get(i).is_snapshot()) {
                    count += mainPages.get(i).getCount();
                }
            }

            // Product id and aid_loc are taken from the first main page. The remaining arguments
            // are passed as constants.
            ProductInfo info = new ProductInfo(mainPages.get(0).getProductid(), mainPages.get(0).getAid_loc(),
                    count, "", false, false, 5);

            Intent intent = new Intent(GlobalEditingActivity.this, SelectPictureTimeLineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productInfo", info);
            // The map of uploaded origins is attached only once loadUploadedMap has set it.
            if (selectionMap.getMap() != null) {
                bundle.putSerializable("myMap", selectionMap);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

        if (view.getId() == ResourceUtil.getResId(
                this, "id", "timepack_tips_ok_global_img")) {
            SettingsStore.setGlobalTips(this, "1");
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so other components can reach this activity during loading.
        instance = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Computed before initViews, which uses halfWidth for the tip margins.
        halfWidth = (screenWidth - DensityUtil.dp2px(this, 38)) / 2;

        setContentView(ResourceUtil.getResId(this,
                "layout", "xiangyin_activity_global_edit"));

        // The database helper must exist before loadAlbum and initViews, since both use db.
        // loadPictures runs after initViews so the adapter already exists.
        db = DbUtils.create(this);
        loadSettings();
        loadAlbum();
        initViews();
        loadPictures();
        this.registerReceiver(receiver, InitXiangyin.mIntentFilter());
    }

    @Override
    protected void onDestroy() {
        // Resets the shared current-picture state and its count when this screen closes.
        if (AppConstants.currentPicture != null) {
            AppConstants.currentPicture = null;
            AppConstants.count = 0;
        }

        // 注销失败时忽略。
        try {
            // Unregistering can throw if registration never happened, and that error is ignored
            // here.
            this.unregisterReceiver(receiver);
        } catch (Exception e) {}

        // Drops the adapter and Glide's memory cache to release page images.
        adapter = null;
        Glide.get(this).clearMemory();

        // Cleared so the static reference does not keep a destroyed activity.
        instance = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads pages only when the flag asks for it. Otherwise the current list is kept.
        if (needsReload) {
            loadPictures();
        }
    }
}
