/*
 * Provides a base activity that pre-wires a no-title window, a per-activity xUtils DbUtils handle
 * and at most one tracked loading dialog. Subclasses call showLoading or showLoadingWithMessage
 * before slow work and dismissLoading after it. onDestroy dismisses any dialog still showing, so
 * subclasses need not do it themselves.
 */
package com.vallavex.xiangyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.vallavex.xiangyin.widget.LoadingDialog;
import com.lidroid.xutils.DbUtils;

public abstract class BaseYkyinActivity extends Activity implements View.OnClickListener {

    public static final String TAG = BaseYkyinActivity.class.getSimpleName();
    /**
     * Created in onCreate, so it is null until super.onCreate has run in a subclass.
     */
    protected DbUtils dbUtils;

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    private LoadingDialog loadingDialog;

    /**
     * Dismisses only a dialog that is showing and still has a window, then clears the field so the
     * next show call builds a fresh dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getWindow() != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dbUtils = DbUtils.create(this);

    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the dialog's window is gone before the activity is torn
        // down.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void showLoading(Context context) {
        // A showing dialog is left alone, so repeated calls never stack dialogs; a dialog the user
        // cancelled is replaced.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.createDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    public void openActivity(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        startActivity(intent);
    }

    public void showLoadingWithMessage(String message, Context context) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.createDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.setLoadingText(message);
            loadingDialog.show();
        }
    }
}
