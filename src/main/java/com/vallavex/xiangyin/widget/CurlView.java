package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A book view over the sheets of a PageBitmapProvider. In view mode 1 it shows the front of the
 * current sheet; in view mode 2 it shows a spread: the back of the sheet before on the left and the
 * front of the current sheet on the right. A swipe, or a tap on the right or left half, turns one
 * sheet forward or back and sends the main handler what=1 with arg1 = the new current index.
 */
public class CurlView extends View {

    private PageBitmapProvider pageProvider;
    private Handler mainHandler;
    private ViewSizeListener sizeChangedObserver;
    private int currentIndex;
    private int viewMode = 1;
    private final RectF margins = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private float downX;

    private PageSlot leftPage;
    private PageSlot rightPage;
    private boolean pagesDirty = true;

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setSizeChangedObserver(ViewSizeListener observer) {
        sizeChangedObserver = observer;
    }

    public void setPageProvider(PageBitmapProvider pageProvider) {
        this.pageProvider = pageProvider;
        refresh();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        refresh();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 1 shows one page, 2 shows two pages side by side.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        refresh();
    }

    /**
     * Margins as fractions of the view's width (left, right) and height (top, bottom).
     */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        refresh();
    }

    /**
     * Drops the page bitmaps; they are drawn again after onResume.
     */
    public void onPause() {
        leftPage = null;
        rightPage = null;
        pagesDirty = true;
    }

    public void onResume() {
        refresh();
    }

    private void refresh() {
        pagesDirty = true;
        invalidate();
    }

    private RectF pageArea() {
        return new RectF(getWidth() * margins.left, getHeight() * margins.top,
                getWidth() * (1 - margins.right), getHeight() * (1 - margins.bottom));
    }

    private PageSlot render(int index, int width, int height) {
        PageSlot slot = new PageSlot();
        pageProvider.renderPage(slot, width, height, index);
        return slot;
    }

    private void renderPages() {
        pagesDirty = false;
        leftPage = null;
        rightPage = null;
        RectF area = pageArea();
        int width = (int) (viewMode == 2 ? area.width() / 2 : area.width());
        int height = (int) area.height();
        if (width <= 0 || height <= 0) {
            return;
        }
        int count = pageProvider.getPageCount();
        if (viewMode == 2 && currentIndex > 0 && currentIndex - 1 < count) {
            leftPage = render(currentIndex - 1, width, height);
        }
        if (currentIndex >= 0 && currentIndex < count) {
            rightPage = render(currentIndex, width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onViewSizeChanged(w, h);
        }
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageProvider == null) {
            return;
        }
        if (pagesDirty) {
            renderPages();
        }
        RectF area = pageArea();
        if (viewMode == 2) {
            RectF left = new RectF(area.left, area.top, area.centerX(), area.bottom);
            RectF right = new RectF(area.centerX(), area.top, area.right, area.bottom);
            if (leftPage != null && leftPage.back != null) {
                // A turned sheet shows its back mirrored.
                canvas.save();
                canvas.scale(-1, 1, left.centerX(), left.centerY());
                canvas.drawBitmap(leftPage.back, null, left, paint);
                canvas.restore();
            }
            if (rightPage != null && rightPage.front != null) {
                canvas.drawBitmap(rightPage.front, null, right, paint);
            }
        } else if (rightPage != null && rightPage.front != null) {
            canvas.drawBitmap(rightPage.front, null, area, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            boolean forward = Math.abs(dx) > touchSlop ? dx < 0 : event.getX() > getWidth() / 2;
            turnPage(forward);
        }
        return true;
    }

    private void turnPage(boolean forward) {
        int last = viewMode == 2 ? pageProvider.getPageCount() : pageProvider.getPageCount() - 1;
        int index = forward ? currentIndex + 1 : currentIndex - 1;
        if (index < 0 || index > last) {
            return;
        }
        setCurrentIndex(index);
        if (mainHandler != null) {
            Message message = mainHandler.obtainMessage(1);
            message.arg1 = currentIndex;
            mainHandler.sendMessage(message);
        }
    }
}
