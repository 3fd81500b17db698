/*
 * Mirrors BaseYkyinActivity for FragmentActivity subclasses: a no-title window, a findView helper
 * and a single tracked loading dialog. Unlike that class, it creates no DbUtils handle, so
 * subclasses that need one create their own. Subclasses show the dialog through showLoading or
 * showLoadingWithMessage, and onDestroy removes it if it is still showing.
 */
package com.vallavex.xiangyin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.vallavex.xiangyin.widget.LoadingDialog;

public abstract class BaseYkyinFragmentActivity extends FragmentActivity implements View.OnClickListener {

    public static final String TAG = BaseYkyinFragmentActivity.class.getSimpleName();

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast; a wrong target type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    private LoadingDialog loadingDialog;

    public void dismissLoading() {
        // The isShowing and getWindow checks skip dialogs already closed; nulling the field lets
        // showLoading build a new one.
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
        // Has to come before the subclass's setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its activity window.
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
        // Only creates a dialog when none is showing, so back-to-back calls show one dialog.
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
