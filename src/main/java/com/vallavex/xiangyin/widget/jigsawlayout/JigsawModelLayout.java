package com.vallavex.xiangyin.widget.jigsawlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallavex.xiangyin.been.Layout;
import com.vallavex.xiangyin.been.SizedLabel;
import com.vallavex.xiangyin.event.ItemClickListener;
import com.vallavex.xiangyin.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo page: the pictures of the image list in the frames of its template, each turned,
 * mirrored and moved inside its frame after its Layout, with a text line under the photos when
 * the template leaves room. Tapping a photo (once listeners are set) selects it and opens a bar
 * to replace, delete or rotate it.
 */
public class JigsawModelLayout extends ViewGroup implements View.OnClickListener {
    /**
     * Layout offsets are stored on a board this many units across.
     */
    static final float BOARD_UNITS = 225F;

    /**
     * The text line, as a part of the board; used when the photos end above it.
     */
    private static final float[] TEXT_FRAME = {10 / BOARD_UNITS, 185 / BOARD_UNITS, 215 / BOARD_UNITS,
            215 / BOARD_UNITS};

    private List<String> imagePaths = new ArrayList<String>();
    private List<Layout> layouts = new ArrayList<Layout>();
    private List<JigsawItemView> modelViews = new ArrayList<JigsawItemView>();
    private List<float[]> frames = new ArrayList<float[]>();
    private float[] textFrame;
    int boardWidth;
    private int boardHeight;

    private boolean withText;
    private String text;
    private EditText editView;

    int selectedIndex = -1;
    boolean showSelected;

    private ItemClickListener replaceListener;
    private ItemClickListener deleteListener;
    private ItemClickListener rotateListener;
    private PopupWindow popup;
    private TextView replaceView;
    private TextView deleteView;
    private TextView rotateView;

    public JigsawModelLayout(Context context) {
        super(context);
    }

    public JigsawModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagePathList(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setLayoutList(List<Layout> layouts) {
        this.layouts = layouts;
    }

    public void setBoardWidth(int width) {
        setBoardSize(width, width);
    }

    public void setBoardSize(int width, int height) {
        boardWidth = width;
        boardHeight = height;
        requestLayout();
    }

    /**
     * Reads the photo frames of the template ("left,top,right,bottom;..." in board units).
     */
    public void setTemplateEntity(SizedLabel template) {
        frames.clear();
        float bottom = 0;
        String[] parts = template.getDescription().split(";");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                String[] values = parts[i].split(",");
                float[] frame = new float[4];
                for (int j = 0; j < 4; j++) {
                    frame[j] = Float.parseFloat(values[j]) / BOARD_UNITS;
                }
                frames.add(frame);
                bottom = Math.max(bottom, frame[3]);
            }
        }
        textFrame = bottom <= TEXT_FRAME[1] ? TEXT_FRAME : null;
    }

    /**
     * Builds the page anew from the template entity, the pictures and their layouts (the frames
     * come from the entity; the id adds nothing to it).
     */
    public void setIdOfTemplate(int idOfTemplate) {
        dismissPopup();
        removeAllViews();
        modelViews.clear();
        editView = null;
        selectedIndex = -1;
        showSelected = false;
        for (int i = 0; i < frames.size(); i++) {
            JigsawItemView item = new JigsawItemView(getContext(), this, frames.get(i));
            if (replaceListener != null || deleteListener != null || rotateListener != null) {
                item.setOnClickListener(this);
            }
            modelViews.add(item);
            addView(item);
            showPicture(i, i < imagePaths.size() ? imagePaths.get(i) : null);
        }
        if (withText && textFrame != null) {
            createEditView();
        }
    }

    /**
     * Gives the page its text line (when the template has room for one).
     */
    public void setEditText(String words) {
        withText = true;
        text = words;
        if (editView == null && textFrame != null) {
            createEditView();
        }
        if (editView != null) {
            editView.setText(words);
        }
    }

    public EditText getEditView() {
        return editView;
    }

    /**
     * Ends editing before the page is saved: the text is kept, the selection and the keyboard go.
     */
    public void commitEdit() {
        setShowSelectedState(false);
        if (editView != null) {
            text = editView.getText().toString();
            editView.clearFocus();
            InputMethodManager manager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    /**
     * Writes each photo's current position back into its Layout, in board units.
     */
    public void setLayoutXY() {
        for (int i = 0; i < modelViews.size() && i < layouts.size(); i++) {
            JigsawItemView item = modelViews.get(i);
            // A picture still loading keeps the offsets it was given.
            if (!item.pending) {
                layouts.get(i).setOffsetx(Math.round(item.getCropLeft() * BOARD_UNITS / boardWidth));
                layouts.get(i).setOffsety(Math.round(item.getCropTop() * BOARD_UNITS / boardWidth));
            }
        }
    }

    /**
     * Shows the picture in the selected photo's frame, with the selected photo's Layout.
     */
    public void replacePicture(String path) {
        if (selectedIndex >= 0 && selectedIndex < modelViews.size()) {
            showPicture(selectedIndex, path);
        }
    }

    public void setImageRotate(int degree) {
        if (selectedIndex >= 0 && selectedIndex < modelViews.size()) {
            modelViews.get(selectedIndex).setDegree(degree);
        }
    }

    /**
     * Shows the pictures and layouts of the lists again in the frames already built.
     */
    public void refresh() {
        for (int i = 0; i < modelViews.size(); i++) {
            showPicture(i, i < imagePaths.size() ? imagePaths.get(i) : null);
        }
        requestLayout();
    }

    public List<JigsawItemView> getModelViewList() {
        return modelViews;
    }

    public void setOnReplaceListener(ItemClickListener listener) {
        replaceListener = listener;
    }

    public void setOnDeleteListener(ItemClickListener listener) {
        deleteListener = listener;
    }

    public void setOnRotateListener(ItemClickListener listener) {
        rotateListener = listener;
    }

    public boolean getShowSelectedState() {
        return showSelected;
    }

    /**
     * Shows or hides the frame around the selected photo; hiding also closes its bar.
     */
    public void setShowSelectedState(boolean showSelected) {
        this.showSelected = showSelected;
        if (!showSelected) {
            dismissPopup();
        }
        for (int i = 0; i < modelViews.size(); i++) {
            modelViews.get(i).invalidate();
        }
    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int index = selectedIndex;
        if (v == replaceView) {
            if (replaceListener != null) {
                replaceListener.onItemClick(modelViews.get(index), index);
            }
        } else if (v == deleteView) {
            if (deleteListener != null) {
                deleteListener.onItemClick(modelViews.get(index), index);
            }
        } else if (v == rotateView) {
            if (rotateListener != null) {
                rotateListener.onItemClick(modelViews.get(index), index);
            }
        } else {
            selectedIndex = modelViews.indexOf(v);
            setShowSelectedState(true);
            showPopup(v);
        }
    }

    private void showPicture(int index, String path) {
        JigsawItemView item = modelViews.get(index);
        // The loader clears the old picture first, so the Layout's offsets wait for the new one.
        if (path != null && path.length() > 0) {
            Glide.with(getContext()).load(path).dontAnimate().into(item);
        } else {
            Glide.with(getContext()).load((String) null).dontAnimate().into(item);
        }
        if (index < layouts.size()) {
            Layout layout = layouts.get(index);
            item.setPicture(layout.getDegree(), layout.getClipw() != 0, layout.getOffsetx(), layout.getOffsety());
        } else {
            item.setPicture(0, false, 0, 0);
        }
    }

    private void createEditView() {
        editView = new EditText(getContext());
        editView.setBackgroundColor(Color.TRANSPARENT);
        editView.setGravity(Gravity.CENTER);
        editView.setSingleLine(true);
        editView.setPadding(0, 0, 0, 0);
        editView.setTextSize(14);
        editView.setText(text);
        addView(editView);
    }

    private void showPopup(View anchor) {
        if (popup == null) {
            LinearLayout bar = new LinearLayout(getContext());
            bar.setBackgroundColor(0xCC000000);
            replaceView = addPopupItem(bar, "替换");
            deleteView = addPopupItem(bar, "删除");
            rotateView = addPopupItem(bar, "旋转");
            popup = new PopupWindow(bar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        popup.dismiss();
        if (anchor.getWindowToken() != null) {
            popup.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
    }

    private TextView addPopupItem(LinearLayout bar, String title) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setTextColor(Color.WHITE);
        int padding = DensityUtil.dp2px(getContext(), 12);
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setOnClickListener(this);
        bar.addView(item);
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(boardWidth, widthMeasureSpec);
        int height = resolveSize(boardHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < modelViews.size(); i++) {
            measureFrame(modelViews.get(i), modelViews.get(i).frame, width, height);
        }
        if (editView != null) {
            measureFrame(editView, textFrame, width, height);
        }
    }

    private void measureFrame(View child, float[] frame, int width, int height) {
        child.measure(MeasureSpec.makeMeasureSpec(Math.round(frame[2] * width) - Math.round(frame[0] * width),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.round(frame[3] * height)
                - Math.round(frame[1] * height), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < modelViews.size(); i++) {
            placeFrame(modelViews.get(i), modelViews.get(i).frame, r - l, b - t);
        }
        if (editView != null) {
            placeFrame(editView, textFrame, r - l, b - t);
        }
    }

    private void placeFrame(View child, float[] frame, int width, int height) {
        child.layout(Math.round(frame[0] * width), Math.round(frame[1] * height), Math.round(frame[2] * width),
                Math.round(frame[3] * height));
    }
}
