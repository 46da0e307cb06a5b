/*
 * Base of the panels and dialogs that are not activities. The (activity, view) form keeps both and
 * runs initLayout before the subclass's constructor body; the no-argument form leaves all to the
 * subclass.
 */
package com.mobile.myeye.dialog;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.base.BaseActivity;

public abstract class BaseDlg implements View.OnClickListener, IFunSDKResult {
	protected FragmentActivity mActivity;
	protected View mView;
	protected int userId;

	public BaseDlg() {
	}

	public BaseDlg(FragmentActivity activity, View view) {
		mActivity = activity;
		mView = view;
		initLayout();
	}

	protected abstract void initLayout();

	public abstract void onResume();

	public abstract void onDestory();

	@Override
	public void onClick(View v) {
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	protected ViewGroup GetRootLayout(View v) {
		return BaseActivity.GetRootLayout(v);
	}

	protected void InitItemLaguage(ViewGroup layout) {
		BaseActivity.InitItemLaguage(layout);
	}
}
