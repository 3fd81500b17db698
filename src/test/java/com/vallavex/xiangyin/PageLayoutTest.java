/*
 * Runs the page editor under Robolectric for a new product-1 work. newWork starts the work the way
 * the app's start screens do, writes photo layouts straight into the first inner pages' rows, and
 * opens the spreads screen, whose field later checks read. editRightPage then opens the editor
 * from a spread's edit button. Tests tap through the template strip, photo bar, background drawer,
 * lock and page arrows, save, and check the saved page rows and snapshot files.
 * AppConstants.enabled picks template mode and is set back to true after each test.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.*;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.AdapterView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.*;
import com.vallavex.xiangyin.ui.*;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.obbelor.R;
import net.obbelor.TestApp;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Laying out one page of a work in the page editor, JigsawModelActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PageLayoutTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final DbUtils db = DbUtils.create(app);
    /**
     * Set by newWork; editRightPage and the background checks need it set.
     */
    private GlobalEditingActivity spreads;

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void reset() {
        // newWork changes template mode; this puts back the default.
        AppConstants.enabled = true;
    }

    /**
     * A new work of product 1 started as the SDK starts one, from its details (template mode off) or from the first
     * template (on); its first pages filled as the bulk import fills them; its spreads opened.
     */
    private List<DetailsPictureTab> newWork(boolean template, int filled) throws Exception {
        // Template mode decides which start path follows and what the editor offers.
        AppConstants.enabled = template;
        Activity starter;
        if (template) {
            ProductInfo product = new ProductInfo("1", 12, "c.png", "b.png", "1", true, true, 0, "精装照片书", "59");
            // A fresh local work id for each call.
            product.setAid_loc("work-" + System.nanoTime());
            starter = Robolectric.buildActivity(LoadAllTemplateActivity.class,
                    new Intent(app, LoadAllTemplateActivity.class).putExtra("productInfo", product)).setup().get();
            AdapterView<?> grid = starter.findViewById(R.id.all_template_gridview);
            // Waits until both template cells are drawn, then starts from the first.
            Wait.until(() -> grid.getChildCount() == 2);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // The template's layout rows exist once the start has saved them.
            Wait.until(() -> first(Selector.from(TemplateLayoutInfoTab.class)) != null);
        } else {
            PictureDetailsActivity details = Robolectric.buildActivity(PictureDetailsActivity.class,
                    new Intent(app, PictureDetailsActivity.class).putExtra("id", 1)).setup().get();
            // The details screen loads product 1 before its start button can act.
            Wait.until(() -> details.productInfo != null);
            details.findViewById(R.id.begin_make_tv).performClick();
            starter = details;
        }
        // Both paths end by starting the spreads screen, whose intent is built below.
        Wait.until(() -> shadowOf(starter).peekNextStartedActivity() != null);
        // The new work's page rows in page order.
        List<DetailsPictureTab> pages = db.findAll(Selector.from(DetailsPictureTab.class)
                .where("aid_loc", "=", AppConstants.currentAid).orderBy("page"));
        // Skips the first two rows in page order; rows 2 and 3 are the pages the editor shows as
        // 1/12 and 2/12.
        for (DetailsPictureTab page : pages.subList(2, 2 + filled)) {
            List<Layout> photos = new ArrayList<>();
            // One picked picture per slot of the page, in slot order.
            for (int j = 1; j <= page.getCount(); j++) {
                photos.add(new Layout("0", picked("p" + j).getSource(), j, 0, 0, 0, 0, 0, 400, 400, 0, 0, "Android"));
            }
            // The layout is stored as a JSON array of the page's photos.
            page.setLayout(JsonUtil.objectToJson(photos));
            page.setIs_snapshot(true);
            page.setIs_default_snapshot(true);
            db.update(page);
        }
        // The spreads screen is built from the intent the starter queued.
        spreads = Robolectric.buildActivity(GlobalEditingActivity.class, shadowOf(starter).getNextStartedActivity())
                .setup().get();
        // More than one spread drawn means its pages are read.
        Wait.until(() -> spreads.editList.getChildCount() > 1);
        return pages;
    }

    /** A gallery picture checked in the picker: its row and its copy in the cache, as the picker's save task writes them. */
    private PhasePictureTab picked(String name) throws Exception {
        // nanoTime keeps names unique within a run.
        File origin = new File(app.getFilesDir(), name + System.nanoTime() + ".jpg");
        // A 300 × 200 JPEG written by TestApp.picture.
        TestApp.picture(origin, 300, 200, Bitmap.CompressFormat.JPEG);
        PhasePictureTab phase = new PhasePictureTab();
        phase.setUserid("user1");
        phase.setProductid("1");
        phase.setAid_loc(AppConstants.currentAid);
        phase.setOrigin(origin.getPath());
        // The source key is the file name plus -source, which also names the cache copy.
        phase.setSource(origin.getName() + "-source");
        phase.setExt1("0");
        db.save(phase);
        Files.copy(origin.toPath(), new File(PathUtil.getCacheFilePath(app, phase.getSource())).toPath());
        return phase;
    }

    /** The page editor as the edit button of the right page of spread `position` opens it. */
    private JigsawModelActivity editRightPage(int position) {
        // Scrolled first so a view holder exists for that position.
        spreads.editList.scrollToPosition(position);
        Wait.until(() -> spreads.editList.findViewHolderForAdapterPosition(position) != null);
        spreads.editList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_edit_right).performClick();
        Intent intent = shadowOf(spreads).getNextStartedActivity();
        // The edit button must open the page editor.
        assertEquals(JigsawModelActivity.class.getName(), intent.getComponent().getClassName());
        RuntimeEnvironment.setQualifiers("+land"); // the editor is declared landscape
        JigsawModelActivity editor = Robolectric.buildActivity(JigsawModelActivity.class, intent).setup().get();
        Wait.until(() -> !text(editor, R.id.timepack_page_index).equals("1/1")); // the work's pages are counted
        return editor;
    }

    /** Answers the picker the editor opened as its confirm answers selctType 1: the checked origins under "sources". */
    private static void pick(Activity editor, int totalPage, PhasePictureTab... pictures) {
        // The picker the editor started, read off its queue.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectPictureTimeLineActivity.class.getName(), picker.getComponent().getClassName());
        ProductInfo asked = (ProductInfo) picker.getSerializableExtra("productInfo");
        // The editor asks for selctType 1 and as many pictures as the page has room for, or 1 when
        // replacing.
        assertEquals(List.of(1, totalPage), List.of(asked.getSelctType(), asked.getTotalPage()));
        // The origins, in the given order, answer as the picked sources; uriString carries the
        // first.
        ArrayList<String> sources = new ArrayList<>(Stream.of(pictures).map(PhasePictureTab::getOrigin).toList());
        shadowOf(editor).receiveResult(picker, 777,
                new Intent().putExtra("uriString", sources.get(0)).putStringArrayListExtra("sources", sources));
    }

    /** Taps photo `index` of the page, then the item of its bar: 0 replace, 1 delete, 2 rotate. */
    private static void photoBar(JigsawModelLayout page, int index, int item) {
        // Tapping a photo opens its popup bar; item is the child index in that bar.
        page.getModelViewList().get(index).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(item).performClick();
    }

    /** The pictures loaded and the screen still, as before a user's next tap (the save draws the views off the main thread). */
    private static void settle(JigsawModelLayout page) {
        // Every photo view must have a drawable before the save draws them.
        Wait.until(() -> page.getModelViewList().stream().allMatch(photo -> photo.getDrawable() != null));
        // A second on the main looper lets pending layout and posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(AdapterView<?> list, int position) {
        // Clicks a freshly built row, not the AdapterView's item click.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private <T> T first(Selector query) {
        try {
            return db.findFirst(query);
        } catch (Exception e) {
            // Wrapped so the lookup works inside Wait.until lambdas.
            throw new AssertionError(e);
        }
    }

    private DetailsPictureTab row(DetailsPictureTab page) {
        // Re-reads the row by _id to see what the editor saved.
        return first(Selector.from(DetailsPictureTab.class).where("_id", "=", page.getId()));
    }

    @Test
    public void aPageIsLaidOutWithPhotosTextAndBackgroundAndSaved() throws Exception {
        // Two pages filled; the right page of spread 1 is pages.get(2).
        List<DetailsPictureTab> pages = newWork(false, 2);
        JigsawModelActivity editor = editRightPage(1); // spread 1: the title page and page 0
        // The right page is page 1 of 12.
        assertEquals("1/12", text(editor, R.id.timepack_page_index));
        JigsawModelLayout page = editor.findViewById(R.id.single_model_area);
        // The add button opens the picker.
        editor.findViewById(R.id.add_model_pic_fab).performClick();
        PhasePictureTab second = picked("second"), third = picked("third");
        pick(editor, 3, second, third); // a page holds four
        // The page's one photo plus the two picked.
        assertEquals(3, page.getModelViewList().size());

        AdapterView<?> strip = editor.findViewById(R.id.model_list);
        tap(strip, 11); // a four-photo template
        // With three photos the four-photo template is refused with a toast.
        assertEquals("当前照片不足，请添加照片以适应版式", ShadowToast.getTextOfLatestToast());
        tap(strip, 7); // the second three-photo one: a left half and two stacked on the right
        // Lets the new template lay out before the bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first photo lies wholly left of the second, and the second and third share a left
        // edge.
        assertTrue(page.getModelViewList().get(0).getRight() < page.getModelViewList().get(1).getLeft());
        assertEquals(page.getModelViewList().get(1).getLeft(), page.getModelViewList().get(2).getLeft());

        photoBar(page, 2, 2); // rotate the third
        // Replacing asks the picker for one picture.
        photoBar(page, 0, 0); // replace the first
        PhasePictureTab replacement = picked("replacement");
        pick(editor, 1, replacement);
        photoBar(page, 1, 1); // delete the second
        // Left are the replacement and the rotated third.
        assertEquals(2, page.getModelViewList().size());
        String words = "小朋友们在操场上做游戏，老师带着大家一起唱歌跳舞，度过了快乐的一天。";
        // The saved words keep only the first 32 characters.
        page.getEditView().setText(words);
        editor.findViewById(R.id.timepack_model_change_bg_rel).performClick();
        // Colour cell 2 is saved below as colour 3.
        tap(editor.findViewById(R.id.model_color_gridview), 2);
        editor.findViewById(R.id.locker_on_off_img).performClick();
        settle(page);
        // Saving closes the editor.
        editor.findViewById(R.id.save_tv).performClick();
        Wait.until(editor::isFinishing);

        DetailsPictureTab saved = row(pages.get(2));
        File snapshot = new File(saved.getSnapshot());
        assertEquals(app.getCacheDir(), snapshot.getParentFile());
        // Bytes 1 to 3 of a PNG file's signature spell PNG.
        assertEquals("PNG", new String(Files.readAllBytes(snapshot.toPath()), 1, 3));
        List<Layout> layouts = JsonUtil.stringToArray(saved.getLayout(), Layout[].class);
        // Photos are saved in page order with their source keys.
        assertEquals(List.of(replacement.getSource(), third.getSource()), layouts.stream().map(Layout::getImageid).toList());
        // Only the third was rotated, by 90 degrees.
        assertEquals(List.of(0, 90), layouts.stream().map(Layout::getDegree).toList());
        assertEquals(2, JsonUtil.jsonToBean(saved.getStyle(), Style.class).getMain());
        assertEquals(words.substring(0, 32), saved.getWords()); // of 34
        assertEquals(3, JsonUtil.jsonToBean(saved.getBgstyle(), BgStyle.class).getColor());
        // with template mode off the background is the whole work's, for the pages opened next
        assertEquals(3, JsonUtil.jsonToBean(spreads.title, BgStyle.class).getColor());
        // The album row's ext1 names a file on disk.
        assertTrue(new File(spreads.albumTab.getExt1()).isFile());
    }

    @Test
    public void turningThePageSavesTheOpenPageFirst() throws Exception {
        List<DetailsPictureTab> pages = newWork(false, 2);
        JigsawModelActivity editor = editRightPage(1);
        JigsawModelLayout page = editor.findViewById(R.id.single_model_area);
        // No back arrow on the first page.
        assertEquals(View.GONE, editor.findViewById(R.id.timepack_back_page_img).getVisibility());
        page.getEditView().setText("第一页");
        settle(page);
        editor.findViewById(R.id.timepack_next_page_img).performClick();
        // The next arrow saves page 1's words into its row before the index turns to 2/12.
        Wait.until(() -> "第一页".equals(row(pages.get(2)).getWords()) && text(editor, R.id.timepack_page_index).equals("2/12"));
        assertTrue(new File(row(pages.get(2)).getSnapshot()).isFile());
        // Page 2 has no words yet, so the text field empties.
        Wait.until(() -> page.getEditView().getText().toString().equals(""));

        page.getEditView().setText("第二页");
        settle(page);
        editor.findViewById(R.id.timepack_back_page_img).performClick();
        // Going back saves page 2's words into row 3 the same way.
        Wait.until(() -> "第二页".equals(row(pages.get(3)).getWords()) && text(editor, R.id.timepack_page_index).equals("1/12"));
        // Page 1's saved words come back.
        Wait.until(() -> page.getEditView().getText().toString().equals("第一页"));

        // onto page 2, which has no photos yet: after the save the picker opens for it and the editor closes
        settle(page);
        editor.findViewById(R.id.timepack_next_page_img).performClick();
        Wait.until(() -> text(editor, R.id.timepack_page_index).equals("2/12") && page.getEditView().getText().toString().equals("第二页"));
        settle(page);
        editor.findViewById(R.id.timepack_next_page_img).performClick();
        Wait.until(editor::isFinishing);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectPictureTimeLineActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets the empty page's row and its index, 2.
        assertEquals(2, ((DetailsPictureTab) picker.getSerializableExtra("detailsPictureTab")).getPage());
        assertEquals("2", picker.getStringExtra("index"));
        assertEquals(6, ((ProductInfo) picker.getSerializableExtra("productInfo")).getSelctType());
    }

    @Test
    public void inTemplateModeThePageOffersTheTemplatesLayoutsAndNoBackground() throws Exception {
        // One page filled, starting from the first template.
        List<DetailsPictureTab> pages = newWork(true, 1);
        JigsawModelActivity editor = editRightPage(1);
        assertEquals(6, ((AdapterView<?>) editor.findViewById(R.id.model_list)).getAdapter().getCount()); // template 1's
        DrawerLayout drawer = editor.findViewById(R.id.timepack_drawerLayout);
        // The background drawer stays locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        // No background colours are offered.
        assertEquals(0, ((AdapterView<?>) editor.findViewById(R.id.model_color_gridview)).getAdapter().getCount());
        settle(editor.findViewById(R.id.single_model_area));
        editor.findViewById(R.id.save_tv).performClick();
        Wait.until(editor::isFinishing);
        // The save still writes a snapshot.
        assertTrue(new File(row(pages.get(2)).getSnapshot()).isFile());
        // The page row's ext1 keeps the template's own background file.
        assertTrue(row(pages.get(2)).getExt1().endsWith("tpl1_bg1.png"));
        // No background is set for the whole work.
        assertNull(spreads.title);
    }
}
