/*
 * Keeps the picture scaled so it covers the view, and shows the part of it around a scroll
 * position given as fractions of the scaled picture. updateMatrix turns that position into the
 * image matrix, and it runs again on new pictures, sizes and degrees. Offsets from a Layout stay
 * pending until both a picture and a size exist, because only then can board units become a
 * position. The owner reads this view's frame to place it, its crop edges to save offsets, and its
 * own selection state when this view draws its outline.
 */
package com.vallavex.xiangyin.widget.jigsawlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * One photo of a JigsawModelLayout: the picture covers its frame, turned by its degree and
 * mirrored when asked, and shows the part around its scroll position (0.5, 0.5 = centred). A
 * clickable photo is moved inside its frame by dragging.
 */
public class JigsawItemView extends ImageView {
    final JigsawModelLayout owner;
    /**
     * Left, top, right and bottom as fractions of the board; the owner measures and places this
     * view from them.
     */
    final float[] frame;
    private int degree;
    private boolean mirror;
    /**
     * 0.5 on both axes centres the picture; a drag and setScrollPosition change these.
     */
    private float positionX = 0.5F;
    private float positionY = 0.5F;

    /**
     * Offsets from the Layout (board units) still to be turned into a position once the picture
     * and the frame size are known; 0 keeps that axis centred.
     */
    boolean pending;
    private int offsetX;
    private int offsetY;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragged;
    private final Paint paint = new Paint();

    JigsawItemView(Context context, JigsawModelLayout owner, float[] frame) {
        super(context);
        this.owner = owner;
        this.frame = frame;
        setScaleType(ScaleType.MATRIX);
        setBackgroundColor(0xFFE8E8E8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFF8800);
    }

    /**
     * Each new picture starts centred and marked pending, so nonzero Layout offsets are applied
     * once the picture and a size exist.
     */
    void setPicture(int degree, boolean mirror, int offsetX, int offsetY) {
        this.degree = degree;
        this.mirror = mirror;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        positionX = 0.5F;
        positionY = 0.5F;
        pending = true;
        updateMatrix();
    }

    /**
     * Keeps the current scroll position; the crop is clamped again against the turned picture's
     * size.
     */
    void setDegree(int degree) {
        this.degree = degree;
        updateMatrix();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /**
     * Width of the whole picture as scaled to cover the frame (the frame's width without one).
     */
    public float getMatchViewWidth() {
        if (!hasPicture()) {
            return getWidth();
        }
        // Example: view 200x100, picture 400x400 at degree 0: the scale is max(0.5, 0.25) = 0.5,
        // so the matched size is 200x200.
        return (turned() ? getDrawable().getIntrinsicHeight() : getDrawable().getIntrinsicWidth()) * matchScale();
    }

    public float getMatchViewHeight() {
        if (!hasPicture()) {
            return getHeight();
        }
        return (turned() ? getDrawable().getIntrinsicWidth() : getDrawable().getIntrinsicHeight()) * matchScale();
    }

    /**
     * Centres the frame on this point of the scaled picture, as parts of its width and height.
     */
    public void setScrollPosition(float x, float y) {
        positionX = x;
        positionY = y;
        // An explicit position replaces the Layout offsets only once a picture is shown; before
        // that the pending offsets may still override it.
        if (hasPicture()) {
            pending = false;
        }
        updateMatrix();
    }

    /**
     * Left edge of the shown part on the scaled picture, in px.
     */
    float getCropLeft() {
        // The frame is centred on the position, then clamped inside the scaled picture. With
        // matched height 200, view height 100 and position 0.5, the top is clamp(100 - 50, 0, 100)
        // = 50.
        return Math.max(0, Math.min(positionX * getMatchViewWidth() - getWidth() / 2F,
                getMatchViewWidth() - getWidth()));
    }

    float getCropTop() {
        return Math.max(0, Math.min(positionY * getMatchViewHeight() - getHeight() / 2F,
                getMatchViewHeight() - getHeight()));
    }

    private boolean turned() {
        // 90 and 270 (and -90) swap the picture's width and height for every size sum.
        return degree % 180 != 0;
    }

    private boolean hasPicture() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    private float matchScale() {
        float width = turned() ? getDrawable().getIntrinsicHeight() : getDrawable().getIntrinsicWidth();
        float height = turned() ? getDrawable().getIntrinsicWidth() : getDrawable().getIntrinsicHeight();
        // The larger ratio lets the picture cover the whole view on both axes, cropping one of
        // them.
        return Math.max(getWidth() / width, getHeight() / height);
    }

    private void updateMatrix() {
        // Without a picture or a size nothing can be computed; setImageDrawable and onSizeChanged
        // call this again, so whichever arrives last applies it.
        if (!hasPicture()) {
            return;
        }
        if (pending) {
            float scale = owner.boardWidth / JigsawModelLayout.BOARD_UNITS;
            if (offsetX != 0) {
                // Reverse of the owner's saved offsets. Example: board 450 px (2 px per unit),
                // offsetX 10 = 20 px, view 200, matched width 300: (20 + 100) / 300 = 0.4, and
                // getCropLeft then gives 0.4 * 300 - 100 = 20.
                positionX = (offsetX * scale + getWidth() / 2F) / getMatchViewWidth();
            }
            if (offsetY != 0) {
                positionY = (offsetY * scale + getHeight() / 2F) / getMatchViewHeight();
            }
            pending = false;
        }
        Drawable drawable = getDrawable();
        float scale = matchScale();
        Matrix matrix = new Matrix();
        // The picture is centred on the origin first, so the mirror, turn and scale all act about
        // its centre. The last move puts that centre at the middle of the scaled picture, shifted
        // by the crop.
        matrix.postTranslate(-drawable.getIntrinsicWidth() / 2F, -drawable.getIntrinsicHeight() / 2F);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(degree);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getMatchViewWidth() / 2F - getCropLeft(), getMatchViewHeight() / 2F - getCropTop());
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (owner.showSelected && owner.selectedIndex == owner.getModelViewList().indexOf(this)) {
            // The 4 px stroke is inset by 2 px so it stays inside the view's bounds.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            lastX = downX;
            lastY = downY;
            dragged = false;
            // Keeps the parent from taking the gesture while a photo is being moved.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Distance is measured from the down point, in x plus y; once past the slop the
            // gesture stays a drag until the next down.
            if (Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY)
                    > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragged = true;
            }
            if (dragged && hasPicture()) {
                // The crop moves against the finger, so the picture follows it; the result is
                // clamped and turned back into a position.
                float left = Math.max(0, Math.min(getCropLeft() - (event.getX() - lastX),
                        getMatchViewWidth() - getWidth()));
                float top = Math.max(0, Math.min(getCropTop() - (event.getY() - lastY),
                        getMatchViewHeight() - getHeight()));
                setScrollPosition((left + getWidth() / 2F) / getMatchViewWidth(),
                        (top + getHeight() / 2F) / getMatchViewHeight());
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragged) {
            // Only a touch that never became a drag counts as a click, which the owner uses to
            // select this photo.
            performClick();
        }
        return true;
    }
}
