package com.vallavex.xiangyin.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing its picture fitted in; a double tap or a pinch zooms it, a drag moves the zoomed picture.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private float transX = 0f;
    private float transY = 0f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    zoomTo(1f, 0f, 0f);
                } else {
                    zoomTo(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                transX -= distanceX;
                transY -= distanceY;
                applyZoom();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Zooms to newScale (1 to 4 times the fitted size) keeping the point (focusX, focusY) in place.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(newScale, MAX_SCALE));
        float factor = newScale / scale;
        transX = focusX - factor * (focusX - transX);
        transY = focusY - factor * (focusY - transY);
        scale = newScale;
        applyZoom();
    }

    /**
     * Fitted size shows as FIT_CENTER; zoomed, the fitted matrix is scaled and moved, never leaving an edge free.
     */
    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (scale <= 1f || drawable == null) {
            scale = 1f;
            transX = 0f;
            transY = 0f;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        transX = Math.max(getWidth() - scale * getWidth(), Math.min(transX, 0f));
        transY = Math.max(getHeight() - scale * getHeight(), Math.min(transY, 0f));
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postScale(scale, scale);
        matrix.postTranslate(transX, transY);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed or pinched the pager around must not take the drag for a page turn.
        if (scale > 1f || event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
