/*
 * Base fragment that provides a shared non-cancelable loading dialog, a shortcut for starting
 * activities, and a DbUtils instance created in onCreate for subclasses.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.vallavex.xiangyin.widget.LoadingDialog;
import com.lidroid.xutils.DbUtils;

public class BaseFragment extends Fragment implements View.OnClickListener {

	private LoadingDialog loadingDialog;

	protected DbUtils dbUtils;

	protected void showLoading(Context ctx) {
		// A new dialog is created only when none is showing, so repeated calls never stack
		// dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = LoadingDialog.create(ctx);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	protected void openActivity(Class<?> pClass) {
		Intent intent = new Intent(getActivity(), pClass);
		startActivity(intent);
	}

	protected void showLoadingWithMessage(String message, Context ctx) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = LoadingDialog.create(ctx);
			loadingDialog.setCancelable(false);
			loadingDialog.setLoadingText(message);
			loadingDialog.show();
		}
	}

	protected void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Clearing the reference lets the next showLoading build a fresh dialog for whichever
			// context it is given.
			loadingDialog = null;
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbUtils = DbUtils.create(getActivity());
	}
}
