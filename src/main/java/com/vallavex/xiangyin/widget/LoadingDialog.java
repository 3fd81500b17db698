/*
 * Dialog whose whole content is built in code: a vertical, centred column holding a spinner and
 * one line of text, with no title bar. The constructor is private, so instances come only from the
 * two factory methods. setLoadingText changes the line after creation.
 */
package com.vallavex.xiangyin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialog with a spinner and a line of text, shown while the SDK waits for work to finish.
 */
public class LoadingDialog extends Dialog {

    private final TextView loadingText;

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp converted to pixels: at density 2 this is 40 px around the content and 20 px
        // between spinner and text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        // Default text until setLoadingText replaces it.
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.DKGRAY);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingText.setPadding(0, padding / 2, 0, 0);
        content.addView(loadingText);
        setContentView(content);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * The same as createDialog(Context).
     */
    public static LoadingDialog create(Context context) {
        return createDialog(context);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
