/*
 * Shows an adapter's texts as rows stacked around a middle row, and that middle row is the current
 * item; touch changes which item it is. Drags and fling frames both go through scrollRows. It
 * shifts scrollOffset and steps currentItem each time the offset passes half a row, so after each
 * call the offset lies within plus or minus half a row. changeCurrentItem tells every listener of
 * each step. A fling runs the Scroller, and computeScroll feeds the change in its position into
 * scrollRows on each frame. onDraw paints from currentItem and scrollOffset alone.
 */
package com.vallavex.xiangyin.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.vallavex.xiangyin.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of an adapter's items, the current one in the middle. Dragging, flinging or
 * tapping a row changes the current item, and every change is told to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Null until setViewAdapter is called; each count check goes through getItemsCount, so a
     * missing adapter reads as zero items.
     */
    private ArrayWheelAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * The row height is fixed at construction to 2.5 times the 16sp text size, so a text size of
     * 48 px gives rows 120 px tall.
     */
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;

    // Pixels the rows are moved from rest; positive shows earlier items.
    private float scrollOffset;
    /**
     * Where the touch went down; it is used only to decide when a move has passed the touch slop.
     */
    private float downY;
    /**
     * The y last handed to scrollRows, so each move scrolls only by the distance it adds.
     */
    private float lastY;
    /**
     * False until the finger moves more than touchSlop from downY; an ACTION_UP while it is false
     * counts as a tap.
     */
    private boolean dragging;
    /**
     * The Scroller position seen at the previous frame. A fling starts at 0, so the first delta is
     * measured from there.
     */
    private int lastScrollerY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textPaint.getTextSize() * 2.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The touch slop and the minimum fling velocity are both scaled to the screen density by
        // ViewConfiguration.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
    }

    /**
     * Shows the adapter's items; the current index is kept (set it anew for the new items).
     */
    public void setViewAdapter(ArrayWheelAdapter adapter) {
        viewAdapter = adapter;
        // A running fling would otherwise keep stepping currentItem through the new items.
        scroller.forceFinished(true);
        scrollOffset = 0;
        // onMeasure sizes the width to the widest text, so new items need a new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * Makes the item at the index current and tells the listeners when that changes it; an index
     * outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // Resetting the offset puts the chosen row exactly in the middle.
        scrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Number of rows shown when the view's height is not fixed by its layout.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // Only the height computed in onMeasure uses this count; resolveSize lets an exact height
        // from the layout win over it.
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are called in the order they were added, and a listener added twice is called
        // twice.
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        // Setting the index that is already current calls no listener.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onWheelChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Moves the rows by dy pixels; each time a neighbour reaches the middle it becomes current.
     * At the first and last item the rows move at most half a row.
     */
    private void scrollRows(float dy) {
        scrollOffset += dy;
        float half = itemHeight / 2f;
        // A positive offset brings earlier items to the middle. With 120 px rows (half is 60),
        // item 3 and dy of +150: the offset becomes 150, which is more than 60, so it drops to 30
        // and item 2 becomes current; 30 then stops the loop.
        while (scrollOffset > half && currentItem > 0) {
            scrollOffset -= itemHeight;
            changeCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -half && currentItem < getItemsCount() - 1) {
            scrollOffset += itemHeight;
            changeCurrentItem(currentItem + 1);
        }
        // The loops stop only at the first or last item, so this clamp matters only there. At item
        // 0 with an offset of 30, a dy of +100 gives 130, which is held at 60.
        if (scrollOffset > half) {
            scrollOffset = half;
        } else if (scrollOffset < -half) {
            scrollOffset = -half;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the view takes no touch, so the events go to whatever handles them next.
        if (getItemsCount() == 0) {
            return false;
        }
        // One tracker is used per gesture; it is obtained on the first event and recycled on up or
        // cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down stops a running fling so the finger takes over from where the rows are.
                scroller.forceFinished(true);
                downY = y;
                lastY = y;
                dragging = false;
                if (getParent() != null) {
                    // This keeps the parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the touch slop do not scroll, so small jitter during a tap leaves
                // the rows still.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollRows(y - lastY);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A tap makes the tapped row current.
                    int rows = Math.round((y - getHeight() / 2f - scrollOffset) / itemHeight);
                    // Clamping keeps a tap beyond the last drawn row inside the item range.
                    setCurrentItem(Math.max(0, Math.min(getItemsCount() - 1, currentItem + rows)));
                } else {
                    // The distance moved since the last ACTION_MOVE is applied before the velocity
                    // is read.
                    scrollRows(y - lastY);
                    // Units of 1000 give the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastScrollerY = 0;
                        // The fling starts at 0 with the finger's velocity. It is bounded to the
                        // total height of all rows either way, and computeScroll turns its
                        // positions into scrollRows calls.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getItemsCount(),
                                itemHeight * getItemsCount());
                    } else {
                        // A release too slow to fling snaps the current row back to the middle
                        // with no animation.
                        scrollOffset = 0;
                    }
                    invalidate();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel also snaps the rows back. Items already made current during the drag
                // stay current.
                scrollOffset = 0;
                invalidate();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // With no fling running nothing is done, and this ends the redraw loop below.
        if (scroller.isFinished()) {
            return;
        }
        // getCurrY is cumulative, so only its change since the last frame is passed to scrollRows.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollerY);
            lastScrollerY = y;
        }
        if (scroller.isFinished()) {
            // The fling ends with the current row at rest in the middle.
            scrollOffset = 0;
        }
        // Each redraw calls computeScroll again on the next frame until the fling finishes.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, textPaint.measureText(viewAdapter.getItemText(i)));
        }
        // One row height is added as side margin. With the widest text at 80 px, 120 px rows and
        // no padding, the width is 200 px.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        // Five visible rows of 120 px ask for a height of 600 px plus padding.
        int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two lines frame the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Ascent is negative and descent positive, so an ascent of -15 and a descent of 4 give an
        // offset of 5.5. This centres each text on its row's y.
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2f;
        // With a height of 600 and 120 px rows, reach is 600 / 120 / 2 + 1 = 3, so rows -3 to 3
        // are drawn. The extra row covers edge rows that are shifted in partly by the offset.
        int reach = getHeight() / itemHeight / 2 + 1;
        for (int i = -reach; i <= reach; i++) {
            int index = currentItem + i;
            // Slots before the first item or after the last one stay blank.
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(viewAdapter.getItemText(index), centerX,
                    centerY + i * itemHeight + scrollOffset + baseline, textPaint);
        }
    }
}
