package com.vallavex.xiangyin.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the SDK screens: a left text button, the title in the middle and a right button
 * that shows a text or a background picture.
 */
public class CommonTitleBar extends RelativeLayout {

    private final TextView leftBtn;
    private final TextView titleTv;
    private final TextView rightBtn;

    private String leftText;
    private String rightText;
    private int rightBgRes;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setMinimumHeight((int) (48 * density));
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#FF8A00"));
        }

        leftBtn = sideButton(context, padding);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(leftBtn, leftParams);

        titleTv = new TextView(context);
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleTv, titleParams);

        rightBtn = sideButton(context, padding);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.rightMargin = padding;
        addView(rightBtn, rightParams);
    }

    /** A white text button beside the title, hidden at first. */
    private static TextView sideButton(Context context, int padding) {
        TextView button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, 0, padding, 0);
        button.setVisibility(View.GONE);
        return button;
    }

    public void setTitleTxt(String title) {
        titleTv.setText(title);
    }

    /**
     * Sets the left button's text; the button shows while the text is not empty.
     */
    public void setLeftTxtBtn(String text) {
        leftText = text;
        leftBtn.setText(text);
        refreshTitleBar();
    }

    /**
     * Sets the right button's text; the button shows while it has a text or a background, so ""
     * hides a text-only button.
     */
    public void setRightTxtBtn(String text) {
        rightText = text;
        rightBtn.setText(text);
        refreshTitleBar();
    }

    /**
     * Shows the right button with the given drawable as its background.
     */
    public void setRightBgBtn(int drawableRes) {
        rightBgRes = drawableRes;
        rightBtn.setBackgroundResource(drawableRes);
        refreshTitleBar();
    }

    public void showLeftBtn() {
        leftBtn.setVisibility(View.VISIBLE);
    }

    public void showRightBtn() {
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The same as refreshTitleBar().
     */
    public void initButtons() {
        refreshTitleBar();
    }

    /**
     * Shows the buttons whose text or background was set and hides the others.
     */
    public void refreshTitleBar() {
        leftBtn.setVisibility(TextUtils.isEmpty(leftText) ? View.GONE : View.VISIBLE);
        rightBtn.setVisibility(TextUtils.isEmpty(rightText) && rightBgRes == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLeftBtnOnclickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnclickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
