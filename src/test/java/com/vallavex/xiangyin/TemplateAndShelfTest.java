/*
 * Robolectric tests for the template grid, the works shelf and the page-flipping viewer of server
 * works. The first test saves an old cached template, watches the grid swap it for the server's
 * two, taps one and checks the page, work and layout rows written for the new work. The others
 * submit albums through ApiRequest, then find them on the shelf and turn their pages in
 * HardFanyeNetActivity. Helpers build albums of n pages, read whole tables, read names out of
 * adapter cells, tap cells and swipe the book from right to left.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.sqlite.Selector;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Page;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.TemplateLayoutInfoTab;
import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.flipview.FlipView;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.network.HttpUtilClient;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.HardFanyeNetActivity;
import com.vallavex.xiangyin.ui.LoadAllTemplateActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.R;
import net.obbelor.TestApp;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing a template for a new work, and the works shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class TemplateAndShelfTest {
    /**
     * Both fields are made anew for each test; DbUtils opens the SDK's database on the application
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DbUtils db = DbUtils.create(app);

    @Before
    public void start() throws Exception {
        // Templates, album submission and album pages all come from this server.
        StubServer.ensureStarted();
    }

    @Test
    public void templateTapStoresThePagesAndLayoutAndOpensTheEditor() throws Exception {
        // A cached row lets the test see the grid show the database before the server answers.
        TemplateTab cached = new TemplateTab();
        cached.templatename = "旧模板";
        db.save(cached);
        // the extra PictureDetailsActivity's "start" passes: product 1 as its detail answer builds it
        ProductInfo product = new ProductInfo("1", 12, "c.png", "b.png", "1", true, true, 0, "精装照片书", "59");
        // A fresh aid_loc on each run keeps this work's pages apart from rows written by other
        // tests.
        product.setAid_loc("work-" + System.nanoTime());
        var controller = Robolectric.buildActivity(LoadAllTemplateActivity.class,
                new Intent(app, LoadAllTemplateActivity.class).putExtra("productInfo", product)).create();
        AdapterView<?> grid = controller.get().findViewById(R.id.all_template_gridview);
        // Only create has run, so the grid lists just the cached template.
        assertEquals(List.of("旧模板"), names(grid, R.id.timepack_template_name_tv));
        // After the rest of the lifecycle, the grid switches to the server's two templates.
        controller.start().postCreate(null).resume().visible();
        Wait.until(() -> names(grid, R.id.timepack_template_name_tv).equals(List.of("童趣时光", "清新简约")));
        // Two stored rows, not three, so the cached template was replaced rather than kept beside
        // them.
        Wait.until(() -> stored(TemplateTab.class).size() == 2);

        // Taps the second template; the checks below show its id is 2.
        tap(grid, 1);
        assertEquals(GlobalEditingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The new work becomes current, and the template screen finishes itself.
        assertEquals(product.getAid_loc(), AppConstants.currentAid);
        assertTrue(controller.get().isFinishing());
        List<DetailsPictureTab> pages = db.findAll(Selector.from(DetailsPictureTab.class)
                .where("aid_loc", "=", product.getAid_loc()).orderBy("page"));
        assertEquals(14, pages.size()); // back cover -2, cover -1, pages 0..11
        // template 2's fourth page: four photos on its second background
        assertEquals(4, pages.get(5).getCount());
        assertTrue(pages.get(5).getExt1().endsWith("tpl2_bg2.png"));
        assertEquals(4, new JSONArray(pages.get(5).getLayout()).length());
        // ext2 holds the chosen template's id.
        AllGalleryTab work = (AllGalleryTab) stored(AllGalleryTab.class).get(0);
        assertEquals("2", work.getExt2());
        // The layout row is written later, so the test polls for it; it holds template 2's
        // four-photo layout.
        Wait.until(() -> stored(TemplateLayoutInfoTab.class).size() == 1);
        TemplateLayoutInfoTab layout = (TemplateLayoutInfoTab) stored(TemplateLayoutInfoTab.class).get(0);
        assertEquals(2, layout.getTemplatelistid());
        assertEquals(4, new JSONArray(layout.getLayout()).length());
    }

    @Test
    public void shelfShowsLocalAndServerWorksAndOpensThem() throws Exception {
        AllGalleryTab local = new AllGalleryTab(); // a draft of MyApplication's user
        local.setAid_loc("local-" + System.nanoTime());
        local.setAid_rem("0"); // not on the server yet
        local.setUserid("user1");
        local.setName("本地草稿");
        local.setIsnative(true);
        db.save(local);
        // A six-page album sent to the server gives the shelf a server work next to the local
        // draft.
        Album album = album("毕业季", 6);
        // A one-element array lets the anonymous callback hand back its result; on failure it
        // holds an empty JSON object, and the data lookup below then throws.
        String[] saved = new String[1];
        new ApiRequest(app, new RequestCallBack<Object>() {
            public void onSuccess(ResponseInfo<Object> info) { saved[0] = (String) info.result; }
            public void onFailure(HttpException error, String msg) { saved[0] = "{}"; }
        }).submitAlbum(album);
        Wait.until(() -> saved[0] != null);
        // The id is kept as a string because the viewer's intent carries it as a string extra.
        String albumId = new JSONObject(saved[0]).getJSONObject("data").get("id").toString();

        Activity list = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        ArrayList<View> shelfButton = new ArrayList<>();
        // The shelf button is found by its label text rather than by an id.
        list.getWindow().getDecorView().findViewsWithText(shelfButton, "作品库", View.FIND_VIEWS_WITH_TEXT);
        shelfButton.get(0).performClick();
        Intent shelfIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BookShelfActivity.class.getName(), shelfIntent.getComponent().getClassName());
        // The shelf is built from the intent the list started, so it gets the same extras.
        Activity shelf = Robolectric.buildActivity(BookShelfActivity.class, shelfIntent).setup().get();
        AdapterView<?> grid = shelf.findViewById(R.id.bookShelf);
        // containsAll, because the shelf may also list works from other tests; the nanoTime suffix
        // makes the album name match only this album.
        Wait.until(() -> names(grid, R.id.album_name_tv).containsAll(List.of("本地草稿", album.getAlbumName())));

        // Tapping the local draft opens the editor on it and makes it the current work.
        tap(grid, names(grid, R.id.album_name_tv).indexOf("本地草稿"));
        assertEquals(GlobalEditingActivity.class.getName(),
                shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        assertEquals(local.getAid_loc(), AppConstants.currentAid);

        // Tapping the server work opens the viewer with the server's id instead of the editor.
        tap(grid, names(grid, R.id.album_name_tv).indexOf(album.getAlbumName()));
        Intent viewer = shadowOf(shelf).getNextStartedActivity();
        assertEquals(albumId, viewer.getStringExtra("id"));
        Activity book = Robolectric.buildActivity(HardFanyeNetActivity.class, viewer).setup().get();
        FlipView flip = book.findViewById(R.id.flip_view);
        TextView current = book.findViewById(R.id.current_page_text);
        // The pages arrive after the screen is set up, so the test polls.
        Wait.until(() -> flip.getPageCount() > 0);
        assertEquals(6, flip.getPageCount()); // cover, 1, 2-3, 4-5, 6, back cover
        assertEquals("总页：6", ((TextView) book.findViewById(R.id.totle_text)).getText().toString());
        assertEquals("封面", current.getText().toString());
        // Each swipe turns one spread: from the cover to page 1, then to pages 2-3.
        swipe(flip);
        assertEquals("第1页", current.getText().toString());
        swipe(flip);
        assertEquals("第2-3页", current.getText().toString());
    }

    @Test
    public void serverWorkWithAnOddPageCountShowsItsLastTwoPagesTogether() throws Exception {
        // Seven pages: page 1 alone, then 2-3, 4-5 and 6-7, so with both covers the book has six
        // spreads.
        Album album = album("七页", 7);
        // TestApp.call submits the album and returns the server's answer as JSON, from which the
        // new id is read.
        String albumId = TestApp.call(request -> request.submitAlbum(album)).getJSONObject("data").get("id").toString();

        Activity book = Robolectric.buildActivity(HardFanyeNetActivity.class,
                new Intent(app, HardFanyeNetActivity.class).putExtra("id", albumId)).setup().get();
        FlipView flip = book.findViewById(R.id.flip_view);
        Wait.until(() -> flip.getPageCount() > 0);
        assertEquals(6, flip.getPageCount()); // cover, 1, 2-3, 4-5, 6-7, back cover
        // Four swipes from the cover land on 1, 2-3, 4-5 and then 6-7.
        for (int i = 0; i < 4; i++) {
            swipe(flip);
        }
        // Child 0 is taken as the spread now shown; both of its halves must be visible.
        View spread = flip.getChildAt(0);
        assertEquals(View.VISIBLE, spread.findViewById(R.id.img_left).getVisibility());
        assertEquals(View.VISIBLE, spread.findViewById(R.id.img_right).getVisibility());
        assertEquals("第6-7页", ((TextView) book.findViewById(R.id.current_page_text)).getText().toString());
    }

    /** A work of the given number of pages, each a picture on the stand-in server. */
    private Album album(String name, int pages) {
        Album album = new Album();
        album.setProductid("1");
        // The nanoTime suffix gives each album a unique name, so a search on the shelf finds this
        // album alone.
        album.setAlbumName(name + System.nanoTime());
        List<Page> pageinfo = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            Page page = new Page();
            // The snapshots cycle through three images by i % 3 + 1: pages 0 to 5 use images 1, 2,
            // 3, 1, 2, 3.
            page.setSnapshot(HttpUtilClient.getServerUrl(app) + "/xiangyin/files/book1_intro" + (i % 3 + 1) + ".png");
            pageinfo.add(page);
        }
        album.setAlbumPageinfo(pageinfo);
        return album;
    }

    /**
     * Returns every row of a table, with an empty list where findAll gives null, and turns a
     * database error into a test failure, so callers need no throws clause.
     */
    private List<?> stored(Class<?> table) {
        try {
            List<?> rows = db.findAll(Selector.from(table));
            return rows == null ? List.of() : rows;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each cell is built fresh from the adapter with no view to reuse, so every item is named, not
     * only the cells laid out on screen.
     */
    private static List<String> names(AdapterView<?> grid, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static void tap(AdapterView<?> grid, int position) {
        // getChildAt counts from the first visible item, so the position is shifted by it; a cell
        // that is not laid out fails the assert.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull(cell);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
    }

    /** A finger drawn from right to left across the book. */
    private static void swipe(FlipView flip) {
        // The drag runs from 80% to 20% of the width at mid-height: on a 1000-pixel book, from x
        // 800 to x 200.
        float from = flip.getWidth() * 0.8f, to = flip.getWidth() * 0.2f, y = flip.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves, each a fifth of the distance and 10 ms apart, then the lift at 60 ms.
        for (int i = 1; i <= 5; i++) {
            flip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        // Advances the main looper by two seconds so the page turn finishes before the caller
        // reads the page label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
