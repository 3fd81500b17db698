/*
 * Opens the flip-book and page-curl previews of a local work and checks the uploads they make
 * before the work goes to the cart or is shared. work() starts a product-1 work through the
 * details screen with template mode off, gives every page row a layout and snapshot PNG, and
 * records the first pages' pictures as pending uploads with destination 0. Tests then expect
 * destination 1 after an upload and aid_rem set to the server's album id. started() drains
 * Robolectric's single queue of started intents, dropping those that don't match. Template mode,
 * the current work id and the editing screen's static instance are reset after each test.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.flipview.FlipView;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.HardFanyeActivity;
import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.ui.WaddingFanyeActivity;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.obbelor.TestApp;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The flip-book and page-curl previews of a local work, and its uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PreviewAndUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DbUtils db = DbUtils.create(app);
    /**
     * Set by work() to the spreads screen's intent; preview() builds the editor from it.
     */
    private Intent editing;
    /**
     * Set by preview(); the refused-upload test calls its upload method.
     */
    private GlobalEditingActivity editor;

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void reset() {
        AppConstants.enabled = true;
        AppConstants.currentAid = null;
        GlobalEditingActivity.instance = null;
    }

    private static View view(Activity screen, String name) {
        // Ids are looked up by resource name through ResourceUtil.
        return screen.findViewById(ResourceUtil.getResourceId(screen, "id", name));
    }

    private static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    private String png(String name) throws Exception {
        // A 40 × 40 PNG in the cache dir; returns its path.
        return TestApp.picture(new File(app.getCacheDir(), name), 40, 40, Bitmap.CompressFormat.PNG).getPath();
    }

    /**
     * A new work of product 1 started as the SDK starts one (details, start, no templates), every
     * page laid out and snapshotted as the page editor leaves it, the first inner pages with one
     * picture each, recorded for upload as the picker records a local picture.
     */
    private List<UploadPictureTab> work(int pictures) throws Exception {
        AppConstants.enabled = false;
        PictureDetailsActivity details = Robolectric.buildActivity(PictureDetailsActivity.class,
                new Intent(app, PictureDetailsActivity.class).putExtra("id", 1)).setup().get();
        Wait.until(() -> details.productInfo != null);
        view(details, "begin_make_tv").performClick();
        Wait.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        // The spreads screen's intent is kept, not started here.
        editing = shadowOf(details).getNextStartedActivity();
        List<UploadPictureTab> photos = new ArrayList<>();
        for (DetailsPictureTab page : db.<DetailsPictureTab>findAll(Selector.from(DetailsPictureTab.class)
                .where("aid_loc", "=", AppConstants.currentAid))) {
            // Pages outside the picture range lay out an empty source.
            String source = "";
            // Only page numbers 0 to pictures − 1 get a picture; work(2) fills pages 0 and 1.
            if (page.getPage() >= 0 && page.getPage() < pictures) {
                UploadPictureTab photo = new UploadPictureTab();
                photo.setOrigin(png("photo" + page.getPage() + ".png"));
                // A random source key links the upload row to the page layout.
                photo.setSource(source = UUID.randomUUID().toString());
                // 0 marks a picture not yet uploaded; tests expect 1 once it is.
                photo.setDestination("0");
                photo.setUserid("user1");
                db.save(photo);
                photos.add(photo);
            }
            page.setLayout(JsonUtil.objectToJson(List.of(new Layout("0", source, 1, 0, 0, 0, 0, 0, 40, 40, 0, 0.0, "Android"))));
            // Each page gets its own snapshot file.
            page.setSnapshot(png("snapshot" + page.getPage() + ".png"));
            page.setIs_snapshot(true);
            db.update(page);
        }
        return photos;
    }

    /** The work's editor, and the flip-book preview opened from its title, its upload token fetched. */
    private HardFanyeActivity preview() {
        editor = Robolectric.buildActivity(GlobalEditingActivity.class, editing).setup().get();
        // Tapping the title opens the flip-book, built below from the started intent.
        view(editor, "title_center_area").performClick();
        HardFanyeActivity book = Robolectric.buildActivity(HardFanyeActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Ready once the upload token is set and the page count shown.
        Wait.until(() -> book.albumId != null && !text(book, "totle_text").isEmpty());
        return book;
    }

    /**
     * Re-reads each photo's row by source to see the destination the app wrote.
     */
    private List<String> destinations(List<UploadPictureTab> photos) throws Exception {
        List<String> marks = new ArrayList<>();
        for (UploadPictureTab photo : photos) {
            marks.add(db.<UploadPictureTab>findFirst(Selector.from(UploadPictureTab.class)
                    .where("source", "=", photo.getSource())).getDestination());
        }
        return marks;
    }

    private String albumId() throws Exception {
        return db.<AllGalleryTab>findFirst(Selector.from(AllGalleryTab.class)
                .where("aid_loc", "=", AppConstants.currentAid)).getAid_rem();
    }

    /** The next screen started that matches (all screens' started intents are one queue). */
    private Intent started(Predicate<Intent> which) {
        // A one-slot array lets the lambda keep its result.
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            // Pulls intents until one matches or the queue is empty; each that doesn't match is
            // dropped.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = which.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The order hub opened on the cart with the work's album, which the server's cart holds. */
    private void openedCart() throws Exception {
        Intent hub = started(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(MyXiangyinOrderActivity.class.getName()));
        String id = albumId();
        // Tab 0 is the cart, and the album id is the server's id of this work.
        assertEquals(0, hub.getIntExtra("page", -1));
        assertEquals(Long.parseLong(id), hub.getLongExtra("id", 0));
        String[] cart = new String[1];
        // Reads the server's cart through the app's own request class; a failure sets an empty
        // string so the wait ends and the check fails.
        new ApiRequest(app, new RequestCallBack<Object>() {
            public void onSuccess(ResponseInfo<Object> info) { cart[0] = (String) info.result; }
            public void onFailure(HttpException error, String msg) { cart[0] = ""; }
        }).getShoppingCart(10, 1);
        Wait.until(() -> cart[0] != null);
        // The raw JSON must hold a line for this album.
        assertTrue(cart[0].contains("\"albumInfo\":{\"id\":" + id + ","));
    }

    /** The browser opened on the share page of the work's album, which the server stored first. */
    private void shared(String page) throws Exception {
        Intent browser = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // A positive id means the server stored the album before sharing.
        assertTrue(Long.parseLong(albumId()) > 0);
        // The browser opens the share prefix followed by that id.
        assertEquals(page + albumId(), browser.getDataString());
    }

    @Test
    public void flipBookTurnsToTheCoverSharesTheStoredAlbumAndAddsItToTheCart() throws Exception {
        // Pages 0 and 1 each get a picture.
        List<UploadPictureTab> photos = work(2);
        HardFanyeActivity book = preview();
        assertEquals("总页：12", text(book, "totle_text"));
        ((FlipView) view(book, "flip_view")).flipTo(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第2-3页", text(book, "current_page_text"));
        // The first-page button goes back to the cover.
        view(book, "first_page").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("封面", text(book, "current_page_text"));

        // Sharing uploads both pictures and stores the album before the browser opens.
        view(book, "title_right_share").performClick();
        shared("http://www.albumshare.example/share/");
        assertEquals(List.of("1", "1"), destinations(photos));
        // Adding to the cart opens the hub on the cart.
        view(book, "title_right_area").performClick();
        openedCart();
    }

    @Test
    public void pageCurlShowsTheCurrentWorkAddsItToTheCartAndSharesIt() throws Exception {
        List<UploadPictureTab> photos = work(2);
        // No intent: the screen reads the work from AppConstants.currentAid, set by work().
        WaddingFanyeActivity book = Robolectric.buildActivity(WaddingFanyeActivity.class).setup().get();
        // This screen counts 14 pages for the same work the flip-book counts as 12.
        Wait.until(() -> text(book, "totle_text").equals("总页：14"));
        View curl = view(book, "curl");
        // Drawing the curl view once onto a bitmap lets it show the first page.
        curl.draw(new Canvas(Bitmap.createBitmap(curl.getWidth(), curl.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第1页", text(book, "current_page_text"));
        // Sharing is hidden on this first screen.
        assertEquals(View.GONE, view(book, "title_right_share").getVisibility());

        view(book, "title_right_area").performClick();
        openedCart();
        assertEquals(List.of("1", "1"), destinations(photos));
        // The screen closes after opening the cart.
        assertTrue(book.isFinishing());
        // A new curl screen, this time for sharing.
        WaddingFanyeActivity again = Robolectric.buildActivity(WaddingFanyeActivity.class).setup().get();
        view(again, "title_right_share").performClick();
        shared("http://www.photobook.example/share/");
    }

    @Test
    public void pageCurlOfAWorkWithoutPagesAsksToMakeItAgainAndClosesTheLoading() throws Exception {
        // A work row with no page rows and no server id.
        AllGalleryTab empty = new AllGalleryTab();
        empty.setUserid(SettingsStore.getUserId(app));
        empty.setAid_loc("loc-" + UUID.randomUUID());
        empty.setAid_rem("0");
        db.save(empty);
        AppConstants.currentAid = empty.getAid_loc();
        WaddingFanyeActivity curl = Robolectric.buildActivity(WaddingFanyeActivity.class).setup().get();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // its pages are read
        view(curl, "title_right_area").performClick();
        // With no pages, the cart button only asks for the work to be made again.
        assertEquals("请重新制作", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be closed as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedUploadStaysPendingAndIsShownAndTheIssuedTokenCountsEveryPicture() throws Exception {
        List<UploadPictureTab> photos = work(2);
        // The first picture's row as saved.
        UploadPictureTab first = db.findFirst(Selector.from(UploadPictureTab.class).where("source", "=", photos.get(0).getSource()));
        // The picker is built directly with a product info for this work.
        SelectPictureTimeLineActivity picker = Robolectric.buildActivity(SelectPictureTimeLineActivity.class,
                new Intent(app, SelectPictureTimeLineActivity.class).putExtra("productInfo",
                        new ProductInfo("1", AppConstants.currentAid, 4, "", true, true, 1))).setup().get();
        WaddingFanyeActivity curl = Robolectric.buildActivity(WaddingFanyeActivity.class).setup().get();
        // Each screen is given the same token the server refuses.
        curl.status = "not-issued";
        HardFanyeActivity book = preview();
        // The issued token is kept for the retry at the end.
        String issued = book.albumId;
        book.albumId = "not-issued";
        // Four upload paths: the picker's single file, the editor's single picture, and the cart
        // buttons of both previews, which upload every picture.
        List<Runnable> refusedUploads = List.of(
                () -> picker.uploadFile(first.getOrigin(), first.getSource(), "not-issued"),
                () -> editor.uploadToQiniu(first, "not-issued"),
                () -> view(curl, "title_right_area").performClick(),
                () -> view(book, "title_right_area").performClick());
        int[] toasts = {1, 1, 2, 2}; // one for each refused picture
        for (int i = 0; i < toasts.length; i++) {
            // Counts only this round's toasts.
            ShadowToast.reset();
            // Dialogs shown before this round, so only the round's new ones are checked.
            int dialogs = ShadowDialog.getShownDialogs().size(), expected = toasts[i];
            refusedUploads.get(i).run();
            Wait.until(() -> ShadowToast.shownToastCount() == expected);
            assertEquals("您的网络不给力呀,稍后操作~", ShadowToast.getTextOfLatestToast());
            for (Dialog loading : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
                assertFalse(loading.isShowing());
            }
            // No picture is marked uploaded after any refusal.
            assertEquals(List.of("0", "0"), destinations(photos));
        }
        // No album id was stored either.
        assertEquals("0", albumId());

        book.albumId = issued; // the same screen again, with the token the server issued
        view(book, "title_right_area").performClick();
        openedCart();
        // With the issued token both pictures are uploaded.
        assertEquals(List.of("1", "1"), destinations(photos));
    }
}
