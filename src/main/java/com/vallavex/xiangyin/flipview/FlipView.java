/*
 * Uses the flip distance as the live position. Drags and flipTo move it through setFlipDistance,
 * which rebuilds the attached page views in showPages. currentPage changes only when a flip
 * settles in onFlipFinished or when the data changes. Touches go through handleTouch from both the
 * intercept and touch paths, and an optional overflip effect takes over drags past either end.
 */
package com.vallavex.xiangyin.flipview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of its ListAdapter one at a time and turns them by a swipe or by flipTo. The
 * position is a flip distance of FLIP_DISTANCE_PER_PAGE per page; while it lies between two pages
 * both are shown side by side, shifted along the flip axis. Pages turn left and right, or up and
 * down when the layout gives android:orientation="vertical" (the fold line is then horizontal:
 * isHorizontal()). When a flip settles on another page the flip listener hears its position.
 */
public class FlipView extends FrameLayout {

    /**
     * Flip-distance units per page: page n rests at n * 180, so 270 lies halfway between pages 1
     * and 2.
     */
    static final int FLIP_DISTANCE_PER_PAGE = 180;
    private static final int FLIP_DURATION = 300;
    private static final int PEEK_DURATION = 1000;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    ListAdapter adapter;
    OnFlipItemClickListener itemClickListener;
    private OnOverFlipListener overFlipListener;
    private OverFlipMode overFlipMode;
    private OverFlipEffect overFlipper;
    private final DataSetObserver dataObserver = new FlipDataObserver(this);
    private final ValueAnimator flipAnimator = new ValueAnimator();
    /**
     * The page views currently attached as children. Since first and last in showPages differ by
     * at most one, there are never more than two.
     */
    private final List<PageTouchState> pages = new ArrayList<PageTouchState>();
    private final boolean horizontal;
    private final int touchSlop;

    private int pageCount;
    private int currentPage;
    private float flipDistance;
    private boolean peekEnabled;

    private boolean flipping;
    private boolean overFlipping;
    private float downPosition;
    private float lastPosition;
    /**
     * This is the resting distance of the page under the finger at ACTION_DOWN, not the live
     * distance, so endDrag measures the swipe from the settled page.
     */
    private float downDistance;

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:orientation: 0 horizontal (default), 1 vertical.
        horizontal = attrs != null && attrs.getAttributeIntValue(ANDROID_NS, "orientation", 0) == 1;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flipAnimator.addUpdateListener(new FlipAnimatorUpdater(this));
        flipAnimator.addListener(new FlipAnimatorEndListener(this));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        flipAnimator.cancel();
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataObserver);
        pageCount = adapter.getCount();
        // currentPage is set directly, so the flip listener hears nothing of the return to page 0.
        currentPage = 0;
        removePages();
        setFlipDistance(0);
        if (peekEnabled) {
            peek();
        }
    }

    public void setOnFlipListener(OnFlipItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnOverFlipListener(OnOverFlipListener listener) {
        overFlipListener = listener;
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        this.overFlipMode = overFlipMode;
        overFlipper = OverFlipEffects.createEffect(this, overFlipMode);
    }

    /**
     * When enabled, the next page is shown a quarter of the way in and back once, as a hint that
     * the pages can be turned.
     */
    public void setPeekEnabled(boolean enabled) {
        peekEnabled = enabled;
        if (enabled) {
            peek();
        }
    }

    public void peakNext(boolean enabled) {
        setPeekEnabled(enabled);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Shows the page at once, without animation.
     */
    public void flipTo(int page) {
        flipAnimator.cancel();
        // The distance is set first so that onFlipFinished rounds it to this page. For example,
        // flipTo(2) with three pages sets 360 and notifies the listener only if page 2 was not
        // already current.
        setFlipDistance(page * FLIP_DISTANCE_PER_PAGE);
        onFlipFinished();
    }

    /**
     * True when the fold line is horizontal, that is pages turn up and down.
     */
    public boolean isHorizontal() {
        return horizontal;
    }

    void setFlipDistance(float flipDistance) {
        this.flipDistance = flipDistance;
        showPages();
    }

    /**
     * Called when the flip animation ends or is cancelled: takes the page nearest to the flip
     * distance and tells the listener if it changed.
     */
    void onFlipFinished() {
        // Takes the nearest page and clamps it. For example, 250 / 180 = 1.39 gives page 1. With
        // no pages, pageCount - 1 is -1, so the clamp yields 0.
        int page = Math.round(flipDistance / FLIP_DISTANCE_PER_PAGE);
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page != currentPage) {
            currentPage = page;
            // The listener is posted rather than called, so it runs on a later turn of the UI
            // thread's message loop.
            post(new ItemClickRunnable(this, page));
        }
    }

    void onDataSetChanged() {
        pageCount = adapter.getCount();
        removePages();
        // If the list shrank below the current page, the view jumps to the new last page (0 when
        // empty) without telling the flip listener. Otherwise the flip distance is kept.
        if (currentPage > pageCount - 1) {
            currentPage = Math.max(pageCount - 1, 0);
            flipDistance = currentPage * FLIP_DISTANCE_PER_PAGE;
        }
        showPages();
    }

    void onDataSetInvalidated() {
        flipAnimator.cancel();
        pageCount = 0;
        currentPage = 0;
        flipDistance = 0;
        // No pages are added back here; showPages runs again only on the next distance, size or
        // data change.
        removePages();
    }

    private void peek() {
        if (adapter == null || currentPage >= pageCount - 1 || flipping) {
            return;
        }
        float start = currentPage * FLIP_DISTANCE_PER_PAGE;
        flipAnimator.cancel();
        // Three keyframes go a quarter page out and back: from page 2 that is 360 to 405 to 360
        // over one second.
        flipAnimator.setFloatValues(start, start + FLIP_DISTANCE_PER_PAGE / 4f, start);
        flipAnimator.setDuration(PEEK_DURATION);
        flipAnimator.start();
    }

    private void smoothFlipTo(int page) {
        // Starts from the live distance, so a flip can pick up from mid-way; every flip lasts 300
        // ms however far it travels.
        flipAnimator.setFloatValues(flipDistance, page * FLIP_DISTANCE_PER_PAGE);
        flipAnimator.setDuration(FLIP_DURATION);
        flipAnimator.start();
    }

    private void removePages() {
        removeAllViews();
        pages.clear();
    }

    /**
     * Keeps a view for each page the flip distance touches and shifts each by its distance from
     * the flip distance.
     */
    private void showPages() {
        // first and last are the pages on either side of the flip distance, clamped to the
        // adapter's range. A distance of 270 gives pages 1 and 2, and 360 gives page 2 alone. With
        // no pages, last is -1, so nothing is shown.
        int first = Math.max(0, (int) Math.floor(flipDistance / FLIP_DISTANCE_PER_PAGE));
        int last = Math.min(pageCount - 1, (int) Math.ceil(flipDistance / FLIP_DISTANCE_PER_PAGE));
        for (int i = pages.size() - 1; i >= 0; i--) {
            PageTouchState page = pages.get(i);
            if (page.index < first || page.index > last) {
                removeView(page.pageView);
                pages.remove(i);
            }
        }
        for (int index = first; index <= last; index++) {
            if (findPage(index) == null) {
                PageTouchState page = new PageTouchState();
                page.index = index;
                page.pageView = adapter.getView(index, null, this);
                addView(page.pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pages.add(page);
            }
        }
        // This is the length of the flip axis in pixels. It is 0 before layout, which leaves every
        // offset at 0 until onSizeChanged calls back in.
        int size = horizontal ? getHeight() : getWidth();
        for (PageTouchState page : pages) {
            // The page's distance from the flip position is scaled to the view size. At 270 with a
            // width of 1080, page 1 shifts by -540 px and page 2 by +540 px, so later pages sit to
            // the right or below.
            page.offset = (int) ((page.index * FLIP_DISTANCE_PER_PAGE - flipDistance) * size / FLIP_DISTANCE_PER_PAGE);
            if (horizontal) {
                page.pageView.setTranslationY(page.offset);
            } else {
                page.pageView.setTranslationX(page.offset);
            }
        }
        invalidate();
    }

    private PageTouchState findPage(int index) {
        for (PageTouchState page : pages) {
            if (page.index == index) {
                return page;
            }
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter != null) {
            showPages();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claiming ACTION_DOWN keeps MOVE and UP coming when no child took the touch; both paths
        // share the state in handleTouch.
        return handleTouch(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Returns true while a swipe is turning the pages.
     */
    private boolean handleTouch(MotionEvent ev) {
        if (pageCount < 1) {
            return false;
        }
        float position = horizontal ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flipAnimator.cancel();
                flipping = false;
                downPosition = position;
                lastPosition = position;
                downDistance = currentPage * FLIP_DISTANCE_PER_PAGE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!flipping && Math.abs(position - downPosition) > touchSlop) {
                    flipping = true;
                    // Restarting from here keeps the slop travel out of the drag, so the page does
                    // not jump when the swipe begins.
                    lastPosition = position;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (flipping) {
                    int size = horizontal ? getHeight() : getWidth();
                    // A swipe across the whole view moves one page, and moving toward the start of
                    // the axis raises the distance. For example, 540 px left on a 1080 px width
                    // adds 90. Math.max guards against a zero size before layout.
                    dragTo(flipDistance + (lastPosition - position) * FLIP_DISTANCE_PER_PAGE / Math.max(size, 1));
                    lastPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (flipping) {
                    flipping = false;
                    endDrag();
                    return true;
                }
                // A tap that stopped a running flip can leave the distance between pages, so the
                // view is animated back to the current page.
                if (flipDistance != currentPage * FLIP_DISTANCE_PER_PAGE) {
                    smoothFlipTo(currentPage);
                }
                break;
        }
        return flipping;
    }

    private void dragTo(float distance) {
        float max = (pageCount - 1) * FLIP_DISTANCE_PER_PAGE;
        if (distance < 0 || distance > max) {
            if (overFlipper != null) {
                boolean forward = distance > max;
                overFlipping = true;
                distance = overFlipper.pull(distance, 0, max);
                if (overFlipListener != null) {
                    overFlipListener.onOverFlip(this, overFlipMode, forward, overFlipper.getOffset(), FLIP_DISTANCE_PER_PAGE);
                }
            } else {
                distance = Math.max(0, Math.min(distance, max));
            }
        } else if (overFlipping) {
            overFlipping = false;
            overFlipper.release();
        }
        setFlipDistance(distance);
    }

    /**
     * A swipe of more than an eighth of a page turns at least one page in its direction.
     */
    private void endDrag() {
        if (overFlipping) {
            overFlipping = false;
            overFlipper.release();
        }
        float moved = flipDistance - downDistance;
        int page = Math.round(flipDistance / FLIP_DISTANCE_PER_PAGE);
        // Starting from page 1 (180), ending at 210 moves 30, more than 22.5, yet rounds back to
        // 1, so page 2 is chosen. Ending at 200 moves only 20, so the view springs back to page 1.
        if (page == currentPage && Math.abs(moved) > FLIP_DISTANCE_PER_PAGE / 8f) {
            page += moved > 0 ? 1 : -1;
        }
        // Because of the clamp, an overflip before page 0 that ends at -30 becomes page -1 and
        // still settles on page 0.
        smoothFlipTo(Math.max(0, Math.min(page, pageCount - 1)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The effect draws over the pages; a true result asks for another frame while the effect
        // is still drawing.
        if (overFlipper != null && overFlipper.draw(canvas)) {
            invalidate();
        }
    }
}
