/*
 * Tests the picture picker that fills a work's pages from phone storage and from the cloud, its
 * full-screen preview, and each caller's selection limits, under Robolectric against the stub
 * server. A work is first made through the template screen, which writes one DetailsPictureTab row
 * per page to the xUtils database. shoot puts photos in the media store, and open starts the
 * picker with a page, a photo count and a selctType. cells waits for a tab's timeline grids and
 * collects their cells; check and preview tap them. Assertions read the picker's selection and
 * title, the toasts, and local database rows.
 */
package com.vallavex.xiangyin.ui;

import static org.junit.Assert.*;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.*;
import com.vallavex.xiangyin.ui.fragment.BookShelfFragment;
import com.vallavex.xiangyin.ui.fragment.SelectNativePictureFragment;
import com.vallavex.xiangyin.ui.fragment.SelectNetworkPictureFragment;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.PathUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.obbelor.R;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** Picking a page's pictures from the phone and the cloud, the full-screen preview; the limits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PicturePickerTest {
    /**
     * DAY is 24 × 60 × 60 × 1000 milliseconds. Photos taken at JUNE_3_NOON and one DAY earlier
     * land under the day titles 06/03 and 06/02.
     */
    private static final long DAY = 86400000L, JUNE_3_NOON = 1717416000000L;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * DbUtils.create(app) opens the app's default xUtils database, so rows written by the screens
     * can be queried here.
     */
    private final DbUtils db = DbUtils.create(app);

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        // Reports external storage as mounted so the picker reads the phone's pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A new work of product 1 on template 1 (pages of 1, 1, 2, 2, 3, 4, ... photos), made as its template screen makes it. */
    private List<DetailsPictureTab> newWork() throws Exception {
        ProductInfo product = new ProductInfo("1", 12, "c.png", "b.png", "1", true, true, 0, "精装照片书", "59");
        // A unique aid_loc keeps this work's page rows apart from those of works made earlier in
        // the same run.
        product.setAid_loc("work-" + System.nanoTime());
        AdapterView<?> grid = Robolectric.buildActivity(LoadAllTemplateActivity.class, new Intent(app, LoadAllTemplateActivity.class)
                .putExtra("productInfo", product)).setup().get().findViewById(R.id.all_template_gridview);
        // The stub offers two templates; tapping the first creates the work's pages.
        Wait.until(() -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Ordered by page, so list positions follow page order.
        return db.findAll(Selector.from(DetailsPictureTab.class).where("aid_loc", "=", product.getAid_loc()).orderBy("page"));
    }

    /** A photo as a camera app stores it: a media-store row and a JPEG of noise (over 100 KB); answers its path. */
    private String shoot(String name, long taken) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues row = new ContentValues();
        row.put(Media.DISPLAY_NAME, name);
        row.put(Media.RELATIVE_PATH, "DCIM/Camera");
        row.put(Media.DATE_TAKEN, taken);
        // The insert returns the new row's content URI; the picture bytes are written through it
        // below.
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, row); // a JPEG, after its name
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // The noise is seeded with the time taken, so equal times give equal pixels. 400 × 400
            // random pixels compress poorly, keeping the JPEG above 100 KB at quality 95.
            int[] noise = new Random(taken).ints(400 * 400).toArray();
            Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The DATA column gives the file path, which is later matched against an upload row's
        // origin.
        try (Cursor cursor = resolver.query(uri, new String[] {Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** The picker with a caller's extras (the editor adds its page for 7); storage is asked for once and granted. */
    private SelectPictureTimeLineActivity open(DetailsPictureTab page, int totalPage, int selctType, SerializableMap used) {
        // "myMap" carries the pictures the work already uses, and they are marked in the grid.
        Intent intent = new Intent(app, SelectPictureTimeLineActivity.class).putExtra("myMap", used).putExtra("productInfo",
                new ProductInfo(page.getProductid(), page.getAid_loc(), totalPage, "", false, false, selctType));
        if (selctType == 7) {
            intent.putExtra("detailsPictureTab", page).putExtra("index", "2");
        }
        SelectPictureTimeLineActivity picker = Robolectric.buildActivity(SelectPictureTimeLineActivity.class, intent).setup().get();
        // The first open in a test asks for storage with code 555. The grant and its result are
        // fed in here. Once the permission is granted, later opens skip this step.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // Zero is PackageManager.PERMISSION_GRANTED.
        if (app.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            assertEquals(555, asked.requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            picker.onRequestPermissionsResult(555, asked.requestedPermissions, new int[] {0});
        }
        return picker;
    }

    /** The picture cells of a tab as laid out, once there are count; their days' titles go to days. */
    private static List<View> cells(SelectPictureTimeLineActivity picker, Class<? extends Fragment> tab, int count, List<String> days) {
        List<View> cells = new ArrayList<>();
        // Each pass starts from empty lists because the rows can be laid out again between polls.
        Wait.until(() -> {
            cells.clear();
            days.clear();
            // Finds the fragment of the requested tab class among the picker's fragments and takes
            // its list of day rows.
            ListView rows = picker.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance)
                    .findFirst().get().getView().findViewById(R.id.datalist);
            for (int i = 0; i < rows.getChildCount(); i++) {
                GridView grid = rows.getChildAt(i).findViewById(R.id.mGrid);
                // A row with no grid adds neither cells nor a day title.
                for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                    cells.add(grid.getChildAt(j));
                }
                if (grid != null) {
                    days.add(((TextView) rows.getChildAt(i).findViewById(R.id.date)).getText().toString());
                }
            }
            // Waits for at least count cells; more may be returned.
            return cells.size() >= count;
        });
        return cells;
    }

    /**
     * The same lookup with the day titles thrown away.
     */
    private static List<View> cells(SelectPictureTimeLineActivity picker, Class<? extends Fragment> tab, int count) {
        return cells(picker, tab, count, new ArrayList<>());
    }

    /** Taps a cell's check box once its picture shows (a cloud one is cached from the view); waits for the picker. */
    private static void check(SelectPictureTimeLineActivity picker, View cell, int selected) {
        // The checkbox is tapped only once the picture has loaded.
        Wait.until(() -> ((ImageView) cell.findViewById(R.id.img1)).getDrawable() != null);
        cell.findViewById(R.id.ykyin_checkbox).performClick();
        // A picture's source is filled in only after its copy is stored, so this waits for that as
        // well as for the count.
        Wait.until(() -> picker.selectedPictures.size() == selected && picker.selectedPictures.get(selected - 1).getSource() != null);
    }

    /** Taps a picture's cell: the full-screen preview opens for result over its day's pictures. */
    private static ShowTimepackImagesActivity preview(SelectPictureTimeLineActivity picker, View cell, int requestCode) {
        // The request code tells which tab opened the preview; in these tests it is 777 for the
        // phone and 778 for the cloud.
        cell.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        return Robolectric.buildActivity(ShowTimepackImagesActivity.class, opened.intent).setup().get();
    }

    /**
     * Title bar children used here: 0 goes back, 1 is the title text, 2 confirms.
     */
    private static String title(SelectPictureTimeLineActivity picker) { // the title bar's middle
        return ((TextView) picker.titleBar.getChildAt(1)).getText().toString();
    }

    /**
     * Returns the first matching row or null. The checked database exception becomes an
     * AssertionError so this can be used inside Wait lambdas.
     */
    private <T> T row(Class<T> table, String column, String value) {
        try {
            return db.findFirst(Selector.from(table).where(column, "=", value));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pickAPagesPicturesFromThePhoneAndTheCloud() throws Exception {
        // The path is kept to find this photo's upload row later.
        String photo = shoot("a.jpg", JUNE_3_NOON);
        shoot("b.jpg", JUNE_3_NOON - DAY);
        // the editor in template mode, an empty page of two photos (page 2)
        SelectPictureTimeLineActivity picker = open(newWork().get(4), 2, 7, new SerializableMap());
        assertEquals("已选0张 需选2张", title(picker));
        List<String> days = new ArrayList<>();
        List<View> local = cells(picker, SelectNativePictureFragment.class, 2, days);
        // Local days are listed newest first, and their titles begin with a space.
        assertEquals(List.of(" 2024\n06/03", " 2024\n06/02"), days);
        check(picker, local.get(0), 1);
        // The upload row links the original file path to the source name under which the copy is
        // cached.
        String source = row(UploadPictureTab.class, "origin", photo).getSource();
        assertTrue(new File(PathUtil.getCacheFilePath(app, source)).length() > 100 * 1024); // the copy
        // The destination changes to "1" once the upload has gone through.
        Wait.until(() -> ((UploadPictureTab) row(UploadPictureTab.class, "origin", photo)).getDestination().equals("1")); // uploaded
        assertEquals("已选1张 需选2张", title(picker));

        picker.networkTab.performClick();
        List<View> cloud = cells(picker, SelectNetworkPictureFragment.class, 4, days);
        assertEquals("2024\n06/03", days.get(0)); // the server's timeline, newest day first
        check(picker, cloud.get(1), 2);
        PictureBean picked = picker.selectedPictures.get(1);
        // A cloud picture's source is "cloud-" followed by its net id.
        assertEquals("cloud-" + picked.getNetId(), picked.getSource());
        Wait.until(() -> new File(PathUtil.getCacheFilePath(app, picked.getSource())).length() > 0); // cached
        assertEquals(2, picker.selectedAdapter.getCount());

        // taken out of the strip again: its cell and row with it; a third picture instead
        picker.selectedList.getAdapter().getView(1, null, picker.selectedList).findViewById(R.id.image_choice_delete).performClick();
        // Removing it also deletes its PhasePictureTab row, and the cloud cell is unchecked.
        Wait.until(() -> row(PhasePictureTab.class, "source", picked.getSource()) == null);
        assertEquals("已选1张 需选2张", title(picker));
        assertFalse(((PictureBean) ((GridView) cloud.get(1).getParent()).getAdapter().getItem(1)).isChecked());
        check(picker, cloud.get(2), 2);

        picker.titleBar.getChildAt(2).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(JigsawModelActivity.class.getName(), editor.getComponent().getClassName());
        // Confirming in template mode starts the page editor with index "2" and the page passed in
        // when the picker was opened.
        assertEquals("2", editor.getStringExtra("index"));
        List<Layout> layout = JsonUtil.stringToArray(((DetailsPictureTab) editor.getSerializableExtra("detailsPictureTab")).getLayout(), Layout[].class);
        // The layout slots take the sources in the order they were chosen.
        assertEquals(List.of(source, picker.selectedPictures.get(1).getSource()), List.of(layout.get(0).getImageid(), layout.get(1).getImageid()));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void previewPagesThroughChecksAndSavesACloudPicture() throws Exception {
        shoot("a.jpg", JUNE_3_NOON);
        shoot("b.jpg", JUNE_3_NOON + 60000);
        SelectPictureTimeLineActivity picker = open(newWork().get(7), 4, 7, new SerializableMap()); // page 5: four photos
        List<View> local = cells(picker, SelectNativePictureFragment.class, 2);
        ShowTimepackImagesActivity preview = preview(picker, local.get(0), 777);
        // The counter reads selected over needed; this page needs four.
        assertEquals("(0/4)", text(preview, R.id.tp_imgs_tv));
        ((ViewPager) preview.findViewById(R.id.v_view_pager)).setCurrentItem(1);
        // Checking inside the preview selects the pager's current picture, here the second one, in
        // the picker.
        preview.findViewById(R.id.timepack_check_lin).performClick();
        Wait.until(() -> text(preview, R.id.tp_imgs_tv).equals("(1/4)") && picker.selectedPictures.get(0).getSource() != null);
        assertEquals(preview.pictures.get(1).getUriString(), picker.selectedPictures.get(0).getUriString());
        preview.findViewById(R.id.save_show_img_tv).performClick();
        assertTrue(preview.isFinishing());
        // Even when cancelled, the result makes the picker refresh its grid against the selection.
        shadowOf(picker).receiveResult(preview.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(((PictureBean) ((GridView) local.get(1).getParent()).getAdapter().getItem(1)).isChecked()); // the grid follows

        picker.networkTab.performClick();
        List<View> cloud = cells(picker, SelectNetworkPictureFragment.class, 2);
        // The cloud tab's preview answers under 778.
        ShowTimepackImagesActivity big = preview(picker, cloud.get(0), 778);
        Wait.until(() -> big.photoView.getDrawable().getIntrinsicWidth() == big.photoView.getWidth()); // the photo, not its placeholder
        big.findViewById(R.id.timepack_check_lin).performClick();
        Wait.until(() -> picker.selectedPictures.size() == 2 && picker.selectedPictures.get(1).getSource() != null);
        // Checking a cloud picture caches it under its "cloud-" source name.
        Wait.until(() -> new File(PathUtil.getCacheFilePath(app, "cloud-" + big.pictures.get(0).getNetId())).length() > 0);
        // saved from the page shown, not from the next one the pager keeps ready
        assertEquals(((ViewPager) big.findViewById(R.id.v_view_pager)).getScrollX(), big.photoView.getLeft());
        big.findViewById(R.id.timepack_check_lin).performClick(); // and unchecked again
        // Unchecking removes it from the picker too, taking the count back to one.
        Wait.until(() -> text(big, R.id.tp_imgs_tv).equals("(1/4)") && picker.selectedPictures.size() == 1);
    }

    @Test
    public void eachCallersSelctTypeSetsTheLimitAndWhatConfirmNeeds() throws Exception {
        String used = shoot("0.jpg", JUNE_3_NOON);
        shoot("1.jpg", JUNE_3_NOON + 60000);
        shoot("2.jpg", JUNE_3_NOON + 120000);
        List<DetailsPictureTab> pages = newWork();

        // 1: the page editor adds a photo to a page of three: one more at most, in the preview too; handed back
        SelectPictureTimeLineActivity add = open(pages.get(7), 1, 1, new SerializableMap());
        List<View> cells = cells(add, SelectNativePictureFragment.class, 3);
        check(add, cells.get(0), 1);
        // This second tap is ignored because the limit is reached.
        cells.get(1).findViewById(R.id.ykyin_checkbox).performClick();
        // Checking in the preview is refused with the same limit toast.
        preview(add, cells.get(2), 777).findViewById(R.id.timepack_check_lin).performClick();
        assertEquals("已经不能在选择啦！", ShadowToast.getTextOfLatestToast());
        assertEquals("已选1张 可选1张", title(add));
        add.titleBar.getChildAt(2).performClick();
        // This caller gets its result back under 777 with the chosen URI strings, not an editor
        // screen.
        assertEquals(777, shadowOf(add).getResultCode());
        assertEquals(List.of(add.selectedPictures.get(0).getUriString()), shadowOf(add).getResultIntent().getStringArrayListExtra("sources"));

        // 7: an empty template page of two photos takes exactly two
        SelectPictureTimeLineActivity page = open(pages.get(4), 2, 7, new SerializableMap());
        check(page, cells(page, SelectNativePictureFragment.class, 3).get(0), 1);
        page.titleBar.getChildAt(2).performClick();
        // A template page refuses confirmation until exactly its photo count is chosen, and the
        // tip states the count.
        assertEquals("请选择2张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("需选2张", text(page, R.id.timepack_select_tip_tv));
        assertFalse(page.isFinishing());

        // 5: bulk import takes up to all empty pages' photos, but fills whole pages only (1, 1, 2, ...);
        // a photo the work already holds is marked
        int all = pages.stream().skip(2).mapToInt(DetailsPictureTab::getCount).sum(); // as the editor counts the empty pages
        SerializableMap work = new SerializableMap();
        work.getMap().put(used, true);
        // The page passed here only supplies the product and work ids for bulk import.
        SelectPictureTimeLineActivity bulk = open(pages.get(2), all, 5, work);
        assertEquals("已选0张 可选1-" + all + "张", title(bulk));
        cells = cells(bulk, SelectNativePictureFragment.class, 3);
        // Exactly one of the three cells shows the already-used mark.
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE),
                cells.stream().map(cell -> cell.findViewById(R.id.ykyin_checked).getVisibility()).toList());
        for (int i = 0; i < 3; i++) {
            check(bulk, cells.get(i), i + 1);
        }
        bulk.titleBar.getChildAt(2).performClick();
        // Three photos fill pages of 1 and 1, and the third starts a page of 2, so one more is
        // asked for.
        Wait.until(() -> "请继续选择1张照片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bulk.isFinishing());
    }

    @Test
    public void aClosedPickerLeavesTheWorksLibraryAPoolToReadItsWorks() throws Exception {
        DetailsPictureTab page = newWork().get(2);
        ActivityController<SelectPictureTimeLineActivity> picker = Robolectric.buildActivity(SelectPictureTimeLineActivity.class,
                new Intent(app, SelectPictureTimeLineActivity.class).putExtra("myMap", new SerializableMap()).putExtra("productInfo",
                        new ProductInfo(page.getProductid(), page.getAid_loc(), 30, "", false, false, 5))).setup();
        // Title bar child 0 closes the picker without picking.
        picker.get().titleBar.getChildAt(0).performClick(); // 返回
        assertTrue(picker.get().isFinishing());
        // Runs the picker through to destroyed before the works library is opened.
        picker.pause().stop().destroy();

        MyXiangyinOrderActivity hub = Robolectric.buildActivity(MyXiangyinOrderActivity.class,
                new Intent(app, MyXiangyinOrderActivity.class).putExtra("page", 1)).setup().get(); // the works library
        // Finds the works library's bookshelf fragment and its grid of works.
        AbsListView grid = hub.getSupportFragmentManager().getFragments().stream().filter(BookShelfFragment.class::isInstance)
                .findFirst().get().getView().findViewById(R.id.bookShelf);
        Wait.until(() -> grid.getChildCount() == 1);
        // The work created at the start is listed under its product's name, read from the database
        // after the picker was destroyed.
        assertEquals("精装照片书", text(grid.getChildAt(0), R.id.album_name_tv));
    }
}
