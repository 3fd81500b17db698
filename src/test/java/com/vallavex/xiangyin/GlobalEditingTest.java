/*
 * Robolectric tests that drive GlobalEditingActivity against the local stub server and the app's
 * xUtils database. openNewWork creates a work the way a user does: it builds
 * LoadAllTemplateActivity with a product, taps the second template and starts the editor with the
 * intent that tap produced. pickInto writes the picture and page rows a picking leaves and sets
 * needsReload, so pausing and resuming the controller makes the editor reload. Static state in
 * AppConstants and GlobalEditingActivity.instance is cleared after each test so no selection or
 * instance carries over.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.network.HttpUtilClient;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.HardFanyeActivity;
import com.vallavex.xiangyin.ui.JigsawModelActivity;
import com.vallavex.xiangyin.ui.LoadAllTemplateActivity;
import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.obbelor.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a whole work (GlobalEditingActivity) from a template's new work to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GlobalEditingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default database on the application context. Tests write rows here for the editor to load
     * and read back what the screens saved.
     */
    private final DbUtils db = DbUtils.create(app);

    @Before
    public void start() throws Exception {
        // Activities built below make network calls, so the server must be up before any of them
        // is created.
        StubServer.ensureStarted();
    }

    @After
    public void reset() {
        // These fields are static, so they outlive a destroyed activity. Clearing them keeps one
        // test's selected page, count and instance out of the next test.
        AppConstants.currentPicture = null;
        AppConstants.count = 0;
        GlobalEditingActivity.instance = null;
    }

    /** A new work of product 1 on template 2 (12 pages of 1-4 photos), opened in the editor as the template tap does. */
    private ActivityController<GlobalEditingActivity> openNewWork() {
        ProductInfo product = new ProductInfo("1", 12, "c.png", "b.png", "1", true, true, 0, "精装照片书", "59");
        // A fresh local id on each call, so a test that opens several works gets separate rows for
        // each.
        product.setAid_loc("work-" + System.nanoTime());
        Activity templates = Robolectric.buildActivity(LoadAllTemplateActivity.class,
                new Intent(app, LoadAllTemplateActivity.class).putExtra("productInfo", product)).setup().get();
        AdapterView<?> grid = templates.findViewById(R.id.all_template_gridview);
        // Waits until both templates are loaded and laid out as children, because performItemClick
        // is given the child view.
        Wait.until(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        // Taps position 1, the second template. The page counts checked later (12 pages of 1 to 4
        // photos) come from that template.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent editor = shadowOf(templates).getNextStartedActivity();
        ActivityController<GlobalEditingActivity> controller = Robolectric.buildActivity(GlobalEditingActivity.class, editor).setup();
        // Waits until the list shows rows and status is no longer null, the point the tests treat
        // as loaded.
        Wait.until(() -> controller.get().editList.getChildCount() > 0 && controller.get().status != null);
        return controller;
    }

    private List<DetailsPictureTab> pages() throws Exception {
        // Rows with a negative page number are left out, so index 0 is page 0 and list indexes
        // match page numbers.
        return db.findAll(Selector.from(DetailsPictureTab.class).where("aid_loc", "=", AppConstants.currentAid)
                .and("page", ">=", 0).orderBy("page"));
    }

    /** What one picking leaves (SaveLocalPictureTask, SnapshotUpdateTask): pictures pending upload, the pages laid out in order. */
    private List<UploadPictureTab> pickInto(List<DetailsPictureTab> pages) throws Exception {
        List<UploadPictureTab> picked = new ArrayList<>();
        for (DetailsPictureTab page : pages) {
            List<Layout> layouts = new ArrayList<>();
            // One picture per slot the page declares. A page with count 3 gets three files and
            // three Layouts numbered 1 to 3.
            for (int i = 0; i < page.getCount(); i++) {
                // Numbering by the running total keeps file names distinct across pages.
                File photo = new File(app.getFilesDir(), "photo" + picked.size() + ".jpg");
                TestApp.picture(photo, 8, 8, Bitmap.CompressFormat.JPEG);
                UploadPictureTab upload = new UploadPictureTab();
                upload.setUserid("user1");
                upload.setOrigin(photo.getPath());
                upload.setSource(UUID.randomUUID().toString());
                // "0" marks a picture as not yet uploaded. After the cart step the test expects
                // every picture to read "1".
                upload.setDestination("0");
                db.save(upload);
                // Ties slot i + 1 to its picture through the random source key, the key later used
                // to fetch the upload.
                layouts.add(new Layout("0", upload.getSource(), i + 1, 0, 0, 0, 0, 0, 300, 300, 0, 0, "Android"));
                picked.add(upload);
            }
            page.setLayout(JsonUtil.objectToJson(layouts));
            page.setIs_snapshot(true);
            page.setIs_default_snapshot(true);
            db.update(page);
        }
        GlobalEditingActivity.instance.needsReload = true; // PictureSelectHandler, then the picker finishes
        return picked;
    }

    private static View spreadSide(RecyclerView list, int position, String side) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return item.findViewById(ResourceUtil.getResId(list.getContext(), "id", side));
    }

    private View view(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getResId(screen, "id", name));
    }

    @Test
    public void editAWholeWorkFromItsTemplateToTheCart() throws Exception {
        ActivityController<GlobalEditingActivity> controller = openNewWork();
        GlobalEditingActivity editor = controller.get();
        assertEquals(8, editor.editList.getAdapter().getItemCount()); // covers, 扉页+1, 2-3, ..., 12+扉页
        assertEquals("扉页/01页", ((TextView) spreadSide(editor.editList, 1, "page_title")).getText().toString());

        // Tapping an empty page opens the picker for just that page: select type 7, one page, page
        // 0, index "0".
        spreadSide(editor.editList, 1, "item_model_layout2").performClick(); // the empty first page
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectPictureTimeLineActivity.class.getName(), picker.getComponent().getClassName());
        ProductInfo asked = (ProductInfo) picker.getSerializableExtra("productInfo");
        assertEquals(7, asked.getSelctType());
        assertEquals(1, asked.getTotalPage());
        assertEquals(0, ((DetailsPictureTab) picker.getSerializableExtra("detailsPictureTab")).getPage());
        assertEquals("0", picker.getStringExtra("index"));

        // While pages are still empty, the cart button only shows a toast.
        view(editor, "xiangyin_bug_flgbutn").performClick();
        assertEquals("请制作完成后加入购物车", ShadowToast.getTextOfLatestToast());

        // Bulk import asks the picker for every slot of the work at once, with select type 5.
        view(editor, "timepack_bulk_import_tv").performClick();
        picker = shadowOf(editor).getNextStartedActivity();
        asked = (ProductInfo) picker.getSerializableExtra("productInfo");
        assertEquals(5, asked.getSelctType());
        assertEquals(30, asked.getTotalPage()); // 1+2+3+4, three times
        List<UploadPictureTab> picked = pickInto(pages());
        // Marking one picture as uploaded leaves 29 for the cart step to send.
        picked.get(0).setDestination("1"); // the picker already uploaded the first one
        db.update(picked.get(0));
        // Pausing and resuming lets the editor act on needsReload and read the new layouts.
        controller.pause().resume();
        // With every page filled, bulk import stops taking taps and the work's gallery row is
        // flagged isauto.
        Wait.until(() -> !view(editor, "timepack_bulk_import_tv").isClickable());
        assertTrue(db.<AllGalleryTab>findFirst(Selector.from(AllGalleryTab.class).where("aid_loc", "=", AppConstants.currentAid)).isauto());

        // The title area opens the flip preview.
        view(editor, "title_center_area").performClick();
        assertEquals(HardFanyeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // With photos on it, the same page's edit link now opens JigsawModelActivity for page 0
        // instead of the picker.
        spreadSide(editor.editList, 1, "tv_edit_right").performClick(); // the filled first page
        Intent pageEditor = shadowOf(editor).getNextStartedActivity();
        assertEquals(JigsawModelActivity.class.getName(), pageEditor.getComponent().getClassName());
        assertEquals(0, ((DetailsPictureTab) pageEditor.getSerializableExtra("detailsPictureTab")).getPage());

        // The cart button now uploads the 29 pictures still marked "0", then starts the cart. The
        // progress dialog's final text is checked before the cart intent.
        view(editor, "xiangyin_bug_flgbutn").performClick();
        Wait.until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ArrayList<View> progress = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(progress, "已上传29/29...", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, progress.size());
        Intent cart = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyXiangyinOrderActivity.class.getName(), cart.getComponent().getClassName());
        // The cart intent carries page 0 and the work's remote id, which must equal aid_rem stored
        // on the gallery row.
        assertEquals(0, cart.getIntExtra("page", -1));
        AllGalleryTab work = db.findFirst(Selector.from(AllGalleryTab.class).where("aid_loc", "=", AppConstants.currentAid));
        assertEquals(work.getAid_rem(), String.valueOf(cart.getLongExtra("id", 0)));
        // After the upload each page row holds a page id other than "0".
        for (DetailsPictureTab page : pages()) {
            assertNotEquals("0", page.getPageid());
        }
        // 30 is the 29 sent here plus the one marked uploaded earlier.
        assertEquals(30, db.findAll(Selector.from(UploadPictureTab.class).where("destination", "=", "1")).size());
        for (UploadPictureTab upload : picked.subList(1, picked.size())) { // the stand-in keeps them under their keys
            // Each picture sent by the cart step must be retrievable from the server by its source
            // key with HTTP 200.
            HttpURLConnection file = (HttpURLConnection) new URL(HttpUtilClient.getServerUrl(app)
                    + "/qiniu/files/photo/" + upload.getSource()).openConnection();
            assertEquals(200, file.getResponseCode());
        }
        // The editor finishes itself after handing off to the cart.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSelectedPageSwapsItsPageNumberWithTheSecondPageTapped() throws Exception {
        ActivityController<GlobalEditingActivity> controller = openNewWork();
        GlobalEditingActivity editor = controller.get();
        List<DetailsPictureTab> before = pages();
        pickInto(List.of(before.get(1), before.get(6))); // two laid-out pages: 2 photos on page 1, 3 on page 6
        controller.pause().resume();
        // The left edit link on spread 2 only shows once the reload has drawn page 1's photos.
        Wait.until(() -> spreadSide(editor.editList, 2, "tv_edit_left").getVisibility() == View.VISIBLE);

        View first = spreadSide(editor.editList, 2, "item_model_layout1"); // page 1, left of spread 2
        first.performClick();
        // The first tap selects page 1 and gives it the edit background.
        assertEquals(1, AppConstants.currentPicture.getPage());
        assertEquals(R.drawable.xiangyin_square_edit_bg, shadowOf(first.getBackground()).getCreatedFromResId());
        // Tapping a second page swaps the two and clears the selection.
        spreadSide(editor.editList, 4, "item_model_layout2").performClick(); // page 6, right of spread 4
        assertNull(AppConstants.currentPicture);
        List<DetailsPictureTab> after = pages();
        // Rows trade page numbers instead of content: index 1 now holds page 6's row with its 3
        // photos, and index 6 holds page 1's row.
        assertEquals(before.get(6).getId(), after.get(1).getId());
        assertEquals(before.get(1).getId(), after.get(6).getId());
        assertEquals(3, after.get(1).getCount());
        assertEquals(before.get(2).getId(), after.get(2).getId()); // untouched rows keep their numbers
    }

    @Test
    public void aWorkOfOnlyItsCoverRowsOrOfOneRowLoadsAndBulkImportsWithoutACrash() throws Exception {
        for (int kept : new int[] {2, 1}) { // the two cover rows; then the first alone
            // Creates a normal work and tears the screen down, so the rows exist but no editor
            // holds them. Then every row past the first kept ones in page order is deleted.
            openNewWork().pause().stop().destroy();
            List<DetailsPictureTab> rows = db.findAll(Selector.from(DetailsPictureTab.class)
                    .where("aid_loc", "=", AppConstants.currentAid).orderBy("page"));
            for (DetailsPictureTab row : rows.subList(kept, rows.size())) {
                db.delete(row);
            }
            // The editor is started again with a bare intent, on the trimmed rows.
            GlobalEditingActivity editor = Robolectric.buildActivity(GlobalEditingActivity.class,
                    new Intent(app, GlobalEditingActivity.class)).setup().get();
            // Loaded means status is set and the latest dialog has closed.
            Wait.until(() -> editor.status != null && !ShadowDialog.getLatestDialog().isShowing()); // loaded
            view(editor, "timepack_bulk_import_tv").performClick();
            // Bulk import on so few rows must neither crash nor close the editor.
            assertFalse(editor.isFinishing());
        }
    }
}
