/*
 * Robolectric tests that drive the product list and product details screens, started through
 * MyApplication, with StubServer answering their requests and a DbUtils database holding drafts.
 * Helpers save unfinished works for user1 and product 2, look up views by resource name, build
 * each next screen from the intent the previous one started, and open the first listed product.
 * Two static switches, PictureListActivity.PAGE_SIZE and AppConstants.enabled, are changed inside
 * tests and restored after each test, so every test starts from a page size of 10 and the flag on.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.LoadAllTemplateActivity;
import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product list and a product's details, from the SDK's own start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ProductScreensTest {
    /**
     * Opened on the application context before each test; drafts writes works through it, and the
     * details test reads pages and works back through it.
     */
    private DbUtils db;

    @Before
    public void start() throws Exception {
        // The list and details screens request their products, so the server must be running
        // before any activity is built.
        StubServer.ensureStarted();
        // Makes Environment report external storage as mounted for the code the screens run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = DbUtils.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        // Undoes the page size of 2 that the browsing test sets.
        PictureListActivity.PAGE_SIZE = 10;
        // Turns back on the flag that the details test switches off to skip template choice.
        AppConstants.enabled = true;
    }

    /**
     * Ids are resolved from their names at runtime through ResourceUtil, then looked up in the
     * given screen.
     */
    private View view(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getResourceId(screen, "id", name));
    }

    /** Unfinished local works of user1 for product 2. */
    private void drafts(int count) throws Exception {
        // Each draft gets its own aid_loc (draft0, draft1 and so on), so count separate works are
        // saved.
        for (int i = 0; i < count; i++) {
            AllGalleryTab work = new AllGalleryTab();
            work.setUserid("user1");
            work.setAid_loc("draft" + i);
            work.setProductid("2");
            db.save(work);
        }
    }

    /**
     * Builds the activity from the intent that from last started for type, through create, start,
     * resume and visible, so the new screen receives the extras the app passed.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, TestApp.started(from, type)).setup().get();
    }

    /** Opens the list, waits for its first page (and the count of drafts) and taps the first product. */
    private PictureDetailsActivity openFirstProduct(boolean drafts) {
        PictureListActivity list = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        // The adapter fills later, so the test polls; with drafts it also waits for the draft
        // badge, because the tapped item's intent carries the drafts the list has found.
        Wait.until(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() > 0
                && (!drafts || list.unfinishedTipView.getVisibility() == View.VISIBLE));
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        PictureDetailsActivity details = next(list, PictureDetailsActivity.class);
        // Callers may use productInfo as soon as this returns.
        Wait.until(() -> details.productInfo != null);
        return details;
    }

    @Test
    public void browseProductsPagesRefreshesCountsDraftsAndOpensTheTappedProduct() throws Exception {
        // One draft of product 2, so the list counts 1 and the tap on product 2 carries it.
        drafts(1);
        // Three products are seeded: pages of two give the list a second page to load.
        PictureListActivity.PAGE_SIZE = 2;
        PictureListActivity list = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        // Only the first page is loaded so far: two of the three products.
        Wait.until(() -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == 2);
        assertTrue(SettingsStore.getConfigAppInfo(list).contains("本地相册"));

        // The finger goes down at y 600 and lifts at y 300, x 100, a 300-pixel drag upward; every
        // event shares down time t.
        long t = SystemClock.uptimeMillis(); // load more: drag up at the end of the list
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 100, touch[1], 0));
        }
        // The second page adds the third product, 2 + 1 = 3.
        Wait.until(() -> list.listView.getAdapter().getCount() == 3);
        list.onRefresh(); // the refresh layout's listener: a pull from the top
        // A refresh reloads from the first page alone, so the count drops back to 2.
        Wait.until(() -> list.listView.getAdapter().getCount() == 2);

        // The dialog appears once the drafts are counted.
        Wait.until(() -> list.dialog != null && list.dialog.isShowing());
        assertEquals("1", list.unfinishedTipView.getText().toString());
        assertEquals("当前有1本相册未制作完成", list.emptyView.getText().toString());
        // Tapping the message opens the works screen on page 1.
        list.emptyView.performClick();
        Intent works = shadowOf(list).getNextStartedActivity();
        assertEquals(MyXiangyinOrderActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(1, works.getIntExtra("page", -1));

        // The second row is product 2; its intent carries id 2 and the single draft of that
        // product.
        list.listView.performItemClick(list.listView.getChildAt(1), 1, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(2, details.getIntExtra("id", 0));
        assertEquals(1, ((List<?>) details.getSerializableExtra("allGalleryTabs")).size());
    }

    @Test
    public void productDetailsStartATemplateOrANewWorkAndReopenItsDraft() throws Exception {
        PictureDetailsActivity details = openFirstProduct(false);
        Wait.until(() -> details.listView.getAdapter() != null && details.listView.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, view(details, "bottom_rel").getVisibility());

        // With AppConstants.enabled on, starting a work goes to template choice; the ProductInfo
        // handed on has as its aid_loc the new work's id, which is held in
        // AppConstants.currentAid.
        view(details, "begin_make_tv").performClick();
        Intent templates = shadowOf(details).getNextStartedActivity();
        assertEquals(LoadAllTemplateActivity.class.getName(), templates.getComponent().getClassName());
        assertEquals(AppConstants.currentAid, ((ProductInfo) templates.getSerializableExtra("productInfo")).getAid_loc());

        // With the flag off, the same tap saves the work and its pages and opens the editor
        // directly.
        AppConstants.enabled = false;
        view(details, "begin_make_tv").performClick();
        // The new work's id is kept here to find its rows, and to check later that the reopened
        // draft is this same work.
        String aid = AppConstants.currentAid;
        // The editor is started asynchronously, so the test polls before building it.
        Wait.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        GlobalEditingActivity editor = next(details, GlobalEditingActivity.class);
        List<DetailsPictureTab> pages = db.findAll(Selector.from(DetailsPictureTab.class).where("aid_loc", "=", aid).orderBy("page"));
        assertEquals(14, pages.size()); // back cover -2, cover -1, the product's 12 pages
        assertEquals(-2, pages.get(0).getPage());
        assertEquals("精装照片书", db.<AllGalleryTab>findFirst(Selector.from(AllGalleryTab.class).where("aid_loc", "=", aid)).getName());
        // The editor's first row pairs the back cover with the cover.
        Wait.until(() -> editor.editList.getChildCount() > 0);
        assertEquals("封底/封面", ((TextView) editor.editList.getChildAt(0).findViewById(
                ResourceUtil.getResourceId(editor, "id", "page_title"))).getText().toString());
        assertEquals(View.VISIBLE, view(editor, "xiangyin_bug_flgbutn").getVisibility());

        // Now the list counts one draft, and tapping start reopens that draft instead of making a
        // new work, finishing the details screen.
        PictureDetailsActivity again = openFirstProduct(true);
        view(again, "begin_make_tv").performClick();
        assertEquals(aid, next(again, GlobalEditingActivity.class).albumTab.getAid_loc());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aTenthDraftIsRefused() throws Exception {
        drafts(9);
        // Nine drafts is the limit, so the tap starts nothing and only shows a toast.
        PictureDetailsActivity details = openFirstProduct(true);
        view(details, "begin_make_tv").performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("当前的未完成作品已达到最大限额9本，请继续完成或长按删除", ShadowToast.getTextOfLatestToast());
    }
}
