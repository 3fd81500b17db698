/*
 * Robolectric tests of FlipView paging over a three-page ArrayAdapter. Each test starts on p0 in a
 * 400 by 300 view and turns pages with flipTo or with synthetic swipes. It runs the main looper so
 * the flips settle, then checks the one child on screen and the positions the flip listener
 * recorded.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallavex.xiangyin.flipview.FlipView;
import com.vallavex.xiangyin.flipview.OverFlipMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlipViewPagingTest {

    private FlipView flip;
    private ArrayAdapter<String> adapter;
    /**
     * Every position the flip listener reports, in order, so a test can check both how many flips
     * settled and their sequence.
     */
    private final List<Integer> settled = new ArrayList<>();

    @Before
    public void showThreePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        flip = new FlipView(activity, null);
        activity.setContentView(flip, new ViewGroup.LayoutParams(400, 300));
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(List.of("p0", "p1", "p2")));
        flip.setAdapter(adapter);
        flip.setOnFlipListener((view, position, id) -> settled.add(position));
        flip.setPeekEnabled(false);
        flip.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        // Running the looper finishes layout, and the width check makes sure the 400 px used by
        // the swipe coordinates is real.
        idle();
        assertEquals(400, flip.getWidth());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String shown() {
        // The assertion expects a resting view to hold only the current page as its single child,
        // with peeking turned off in setup.
        assertEquals(1, flip.getChildCount());
        return ((TextView) flip.getChildAt(0)).getText().toString();
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 150, 0));
        for (int i = 1; i <= 5; i++) {
            // Makes five evenly spaced moves 10 ms apart. For example, 350 to 150 passes 310, 270,
            // 230, 190 and 150, and the up comes at 60 ms.
            float x = fromX + (toX - fromX) * i / 5;
            flip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 150, 0));
        }
        flip.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 150, 0));
        idle();
    }

    @Test
    public void flipToShowsThePageAndTellsTheListener() {
        assertEquals(3, flip.getPageCount());
        assertEquals("p0", shown());
        flip.flipTo(2);
        idle();
        assertEquals("p2", shown());
        assertEquals(List.of(2), settled);

        // Growing the adapter must raise the page count while p2 stays on screen.
        adapter.add("p3");
        assertEquals(4, flip.getPageCount());
        assertEquals("p2", shown());
    }

    @Test
    public void swipesTurnOnePageAndStopAtTheEnds() {
        swipe(350, 150);
        assertEquals("p1", shown());
        // A 300 px drag still turns only one page.
        swipe(350, 50);
        assertEquals("p2", shown());
        swipe(350, 50);
        assertEquals("p2", shown());
        // A 30 px drag turns no page. Like the swipe past the last page just before it, it adds
        // nothing to settled, as the final list shows.
        swipe(300, 270);
        assertEquals("p2", shown());
        swipe(50, 350);
        assertEquals("p1", shown());
        swipe(50, 350);
        swipe(50, 350);
        assertEquals("p0", shown());
        assertEquals(List.of(1, 2, 1, 0), settled);
    }
}
