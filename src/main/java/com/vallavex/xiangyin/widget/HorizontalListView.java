/*
 * Shows every item of the adapter as a child laid out left to right, with the whole row scrolled
 * sideways by dragging. A data change or a new adapter only sets a flag and requests layout. The
 * next onMeasure rebuilds the children, reusing the old ones as convert views by index. onLayout
 * then places the children, works out how far the row may scroll and applies any pending
 * selection. All scrolling passes through scrollTo, which clamps it. Touch handling lets taps
 * reach the items until a sideways move passes the touch slop, then scrolls by the finger's
 * movement.
 */
package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of its adapter's views side by side, scrolled sideways by dragging.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private boolean dataChanged = false;
    /**
     * -1 means nothing is chosen; setSelection stores a position and raises selectionPending,
     * which the next onLayout consumes once.
     */
    private int selectedPosition = -1;
    private boolean selectionPending = false;
    /**
     * Recomputed on every layout from the children's total width; scrollTo never goes past it.
     */
    private int maxScrollX = 0;
    private float lastX;
    private boolean dragging = false;
    private final int touchSlop;

    /**
     * Both callbacks only mark the children stale and ask for layout; the rebuild itself waits for
     * the next onMeasure.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter so the old one stops triggering rebuilds; old
        // children are dropped rather than offered to a different adapter as convert views.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        removeAllViewsInLayout();
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(selectedPosition);
    }

    /**
     * Scrolls the item at this position into view; a position past the last item scrolls to the end.
     */
    @Override
    public void setSelection(int position) {
        selectedPosition = position;
        selectionPending = true;
        requestLayout();
    }

    /**
     * Builds the children again after the data changed, handing the old ones back as convert views.
     */
    private void fillChildren() {
        // Old children are kept by index, so child i is offered back for position i; any old views
        // past the new count are discarded.
        List<View> oldViews = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < oldViews.size() ? oldViews.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout adds the child without asking for another layout, which matters
            // because this runs from inside onMeasure.
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dataChanged) {
            fillChildren();
        }
        int padding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed width is honoured; MATCH_PARENT and WRAP_CONTENT (both negative) get an
            // unspecified width, so each item takes its natural width and the row may be wider
            // than the view.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, padding, params.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With a non-exact height the view wraps its tallest child plus vertical padding, limited
        // by the parent's spec.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), resolveSize(maxHeight + padding, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: five 100 px children, no padding, view 300 px wide: x ends at 500, so
        // maxScrollX = 200; content narrower than the view gives 0.
        maxScrollX = Math.max(0, x + getPaddingRight() - getWidth());
        int scrollX = getScrollX();
        // A position with no child (past the end, or -1) scrolls to the end; a child cut off on
        // the left is aligned to the left edge, one cut off on the right to the right edge.
        // Example: child right edge 400, width 300, scroll 0 gives scrollX 100.
        if (selectionPending) {
            selectionPending = false;
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                scrollX = maxScrollX;
            } else if (selected.getLeft() < scrollX) {
                scrollX = selected.getLeft();
            } else if (selected.getRight() > scrollX + getWidth()) {
                scrollX = selected.getRight() - getWidth();
            }
        }
        scrollTo(scrollX, 0);
    }

    /**
     * Keeps the scroll between the first item at the left edge and the last at the right edge.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Example with maxScrollX 200: 250 becomes 200 and -10 becomes 0. The vertical offset is
        // always forced to 0, and scrollBy from dragging ends up here too.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps still reach the items; a sideways drag past the touch slop is taken over.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
            // Once dragging, the parent may no longer take the gesture away, for example to scroll
            // vertically.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the whole pixels scrolled are taken off lastX, so fractions add up: lastX
                // 100 and x 93.6 give dx 6 and lastX 94, keeping the 0.4 for the next move.
                int dx = (int) (lastX - event.getX());
                scrollBy(dx, 0);
                lastX -= dx;
                break;
            default:
                // Up, cancel and any other action end the drag, so the next down is again offered
                // to the children first.
                dragging = false;
                break;
        }
        return true;
    }
}
