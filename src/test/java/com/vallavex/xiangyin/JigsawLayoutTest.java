/*
 * Robolectric tests of JigsawModelLayout, the view that places photos on a page. page builds a 450
 * px square page through JigsawLayoutFactory and measures and lays it out by hand, so frame bounds
 * can be compared without an activity. shown builds one on an activity with a rotate listener and
 * waits until every photo has a drawable and a width. The tests check frame geometry per type and
 * variant, how a Layout's offset maps to the image matrix and back, and the rotate callback from a
 * tapped photo's bar.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallavex.xiangyin.been.JigsawType;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.utils.JigsawLayoutFactory;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawItemView;
import com.vallavex.xiangyin.widget.jigsawlayout.JigsawModelLayout;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.obbelor.TestApp;
import net.obbelor.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photo pages: frames after the template, offsets from and back into the Layouts, the photo bar's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class JigsawLayoutTest {

    private static JigsawModelLayout page(JigsawType type, int variant, String... paths) {
        JigsawModelLayout page = JigsawLayoutFactory.create(RuntimeEnvironment.getApplication(), type,
                List.of(paths), variant, 450, 450, false);
        // A measure and layout at exactly 450 gives each photo view its final frame.
        page.measure(MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY));
        page.layout(0, 0, 450, 450);
        return page;
    }

    private static Rect frame(JigsawModelLayout page, int index) {
        // Bounds are the view's own, relative to the page.
        View view = page.getModelViewList().get(index);
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** A page of the given photos in variant 3 (whole page) or 0 (side by side), shown on a screen until loaded. */
    private static JigsawModelLayout shown(Activity activity, int variant, List<Layout> layouts, String... paths) {
        JigsawModelLayout page = new JigsawModelLayout(activity);
        page.setBoardWidth(450);
        page.setImagePathList(List.of(paths));
        page.setLayoutList(layouts);
        page.setOnRotateListener((view, index) -> { }); // photos take taps once a listener is set
        page.setTemplateEntity(JigsawLayoutFactory.createTemplate(activity,
                paths.length == 1 ? JigsawType.ONE_PHOTO : JigsawType.TWO_PHOTO, variant));
        page.setIdOfTemplate(variant);
        FrameLayout root = new FrameLayout(activity);
        root.addView(page, new FrameLayout.LayoutParams(450, 450));
        activity.setContentView(root);
        // Waits until each photo has both a drawable and a laid-out width, the state the size and
        // matrix checks read.
        Wait.until(() -> page.getModelViewList().stream().allMatch(photo -> photo.getDrawable() != null && photo.getWidth() > 0));
        return page;
    }

    private static String widePicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // At 600 by 300, twice as wide as tall, the picture overflows a square frame sideways when
        // it covers it.
        return TestApp.picture(file, 600, 300, Bitmap.CompressFormat.PNG).getPath();
    }

    @Test
    public void photosArePlacedAfterTheTemplatesTypeAndVariant() {
        JigsawModelLayout sideBySide = page(JigsawType.TWO_PHOTO, 0, "a", "b");
        assertEquals(2, sideBySide.getModelViewList().size());
        // Side by side means the same top, with a gap between the first's right edge and the
        // second's left edge.
        assertEquals(frame(sideBySide, 0).top, frame(sideBySide, 1).top);
        assertTrue(frame(sideBySide, 0).right < frame(sideBySide, 1).left);
        JigsawModelLayout stacked = page(JigsawType.TWO_PHOTO, 1, "a", "b");
        assertEquals(frame(stacked, 0).left, frame(stacked, 1).left);
        assertTrue(frame(stacked, 0).bottom < frame(stacked, 1).top);
        JigsawModelLayout grid = page(JigsawType.FOUR_PHOTO, 0, "a", "b", "c", "d");
        assertEquals(4, grid.getModelViewList().size());
        // Four photos sit in reading order: 0 and 1 share a row, 0 and 2 a column, and a gap
        // separates the rows.
        assertEquals(frame(grid, 0).top, frame(grid, 1).top);
        assertEquals(frame(grid, 0).left, frame(grid, 2).left);
        assertTrue(frame(grid, 1).bottom < frame(grid, 3).top);
        // The whole-page variant (covers) leaves no room for a text line; the others have one below the photos.
        JigsawModelLayout cover = page(JigsawType.ONE_PHOTO, 3, "cover");
        assertEquals(new Rect(0, 0, 450, 450), frame(cover, 0));
        cover.setEditText("words");
        assertNull(cover.getEditView());
        sideBySide.setEditText("words");
        assertNotNull(sideBySide.getEditView());
        // A null type gives an empty page rather than an error.
        assertTrue(page(null, 1).getModelViewList().isEmpty());
    }

    @Test
    public void theLayoutsOffsetIsShownAndAScrollIsWrittenBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Layout layout = new Layout("0", "wide.png", 1, 0, 50, 0, 0, 0, 0, 0, 0, 0, "Android");
        JigsawModelLayout page = shown(activity, 3, List.of(layout), widePicture());
        JigsawItemView photo = page.getModelViewList().get(0);
        // 600x300 covers the 450 px page at 900x450; offset 50 of 225 units is 100 px from the left.
        assertEquals(900F, photo.getMatchViewWidth(), 0.5F);
        float[] matrix = new float[9];
        photo.getImageMatrix().getValues(matrix);
        assertEquals(-100F, matrix[Matrix.MTRANS_X], 0.5F);
        // Writing back an unmoved photo must give the same offset of 50.
        page.setLayoutXY();
        assertEquals(50, layout.getOffsetx());
        // The numbers fit a centre reading. 0.55 of the 900 px image is 495 px; minus half the 450
        // px frame that is 270 px, which at 2 px per unit is 135. Vertically, 0.5 of 450 minus 225
        // is 0.
        photo.setScrollPosition(0.55F, 0.5F);
        page.setLayoutXY();
        assertEquals(135, layout.getOffsetx());
        assertEquals(0, layout.getOffsety());
    }

    @Test
    public void theBarOfATappedPhotoReportsItsIndexAndTurnsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String picture = widePicture();
        // Two frames side by side with no stored layouts, both showing the wide picture.
        JigsawModelLayout page = shown(activity, 0, List.of(), picture, picture);
        AtomicInteger rotated = new AtomicInteger(-1);
        // Replaces the no-op listener. It records the index and asks the page to turn by 90
        // degrees.
        page.setOnRotateListener((view, index) -> {
            rotated.set(index);
            page.setImageRotate(90);
        });
        JigsawItemView second = page.getModelViewList().get(1);
        second.performClick();
        // Tapping the photo opens its bar as a popup window. The third child of the bar is the
        // control that calls the rotate listener.
        ViewGroup bar = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        bar.getChildAt(2).performClick();
        assertEquals(1, rotated.get());
        // Turned upright, the wide picture now fits the frame's width.
        assertEquals(second.getViewWidth(), second.getMatchViewWidth(), 0.5F);
        // Only the tapped photo turned: the first still overflows its frame.
        assertTrue(page.getModelViewList().get(0).getMatchViewWidth() > page.getModelViewList().get(0).getViewWidth());
    }
}
