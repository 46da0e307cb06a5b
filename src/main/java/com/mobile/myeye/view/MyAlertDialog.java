/*
 * Shows a confirmation dialog with a custom layout as soon as it is constructed. The window
 * content is replaced after show, and both buttons and the divider between them start hidden. Each
 * button setter reveals its button and sets its text and click listener, and the divider appears
 * once both buttons are visible. dismiss, isshowing and show act on the wrapped AlertDialog, so
 * one instance can be hidden and shown again.
 */
package com.mobile.myeye.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.dialog.BaseDlg;
import com.mobile.watashi.R;

/**
 * 自定义AlertDialog
 */
@SuppressWarnings("deprecation")
public class MyAlertDialog extends BaseDlg {

	private RelativeLayout rl_alert_dialog = null;				// 最底层的rl
	private LinearLayout ll_dialog_title = null;				// 提示窗口的ll
	private RelativeLayout rl_dialog_positive = null;			// 右底部rl
	private RelativeLayout rl_dialog_negative = null;			// 左底部rl
	private TextView tv_dialog_tip = null;						// 标题文字
	private TextView tv_dialog_positive = null;					// 积极按钮文本
	private TextView tv_dialog_negative = null;					// 消极按钮文本
	private ImageView iv_dialog_divider = null;					// 中间的竖线
	
	/**
	 * Underlying dialog, created and shown in the constructor; every other method acts on it.
	 */
	AlertDialog ad;
	
	Context context;
	
	public MyAlertDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// Shown first so the custom layout set next takes the place of the dialog's default
		// content.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.alert_dialog);
		initView(window);
		// Runs after initView, so the root layout has already been looked up.
		InitItemLaguage(GetRootLayout(rl_alert_dialog));
	}
	
	private void initView(Window window) {
		rl_alert_dialog = (RelativeLayout) window.findViewById(R.id.layoutRoot);
		ll_dialog_title = (LinearLayout) window.findViewById(R.id.ll_dialog_title);
		tv_dialog_tip = (TextView) window.findViewById(R.id.tv_dialog_tip);
		rl_dialog_positive = (RelativeLayout) window.findViewById(R.id.rl_dialog_positive);
		rl_dialog_negative = (RelativeLayout) window.findViewById(R.id.rl_dialog_negative);
		
		tv_dialog_positive = (TextView) window.findViewById(R.id.tv_dialog_positive);
		tv_dialog_negative = (TextView) window.findViewById(R.id.tv_dialog_negative);
		
		iv_dialog_divider = (ImageView) window.findViewById(R.id.iv_dialog_divider);
		
		// Buttons and divider start hidden; only the button setters make them visible.
		iv_dialog_divider.setVisibility(View.GONE);
		rl_dialog_positive.setVisibility(View.GONE);
		rl_dialog_negative.setVisibility(View.GONE);
		
	}

	public MyAlertDialog setTitle(String title) {
		
		// When the title equals the localized text for the key "Version_newest", the title bar is
		// hidden and the message is centered.
		if (title.equals(FunSDK.TS("Version_newest"))) {
			ll_dialog_title.setVisibility(View.GONE);   //无最新版本时隐藏标题
			tv_dialog_tip.setGravity(Gravity.CENTER);
		}
		tv_dialog_tip.setText(title);

		return this;
	}
	
	public String getTitle(){
		return tv_dialog_tip.getText().toString();
	}

	public MyAlertDialog setCancelable(boolean canCancel) {
		
		ad.setCancelable(canCancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		
		rl_dialog_positive.setVisibility(View.VISIBLE);
		// The divider needs both buttons: after setNegativeButton, a later setPositiveButton sees
		// both visible and shows it.
		if (rl_dialog_positive.getVisibility() == View.VISIBLE && rl_dialog_negative.getVisibility() == View.VISIBLE) {
			iv_dialog_divider.setVisibility(View.VISIBLE);
		}
		tv_dialog_positive.setText(text);
		rl_dialog_positive.setOnClickListener(listener);
		return this;
	}
	public void HidePositiveButton(){
		// Hides the divider too, even when the negative button stays visible.
		rl_dialog_positive.setVisibility(View.GONE);
		iv_dialog_divider.setVisibility(View.GONE);
	}
	
	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		
		rl_dialog_negative.setVisibility(View.VISIBLE);
		if (rl_dialog_positive.getVisibility() == View.VISIBLE && rl_dialog_negative.getVisibility() == View.VISIBLE) {
			iv_dialog_divider.setVisibility(View.VISIBLE);
		}
		tv_dialog_negative.setText(text);
		rl_dialog_negative.setOnClickListener(listener);
		return this;
	}
	
	public void dismiss() {
		// Only hides the dialog; show can display it again.
		ad.dismiss();
	}
	
	public boolean isshowing(){
		return ad.isShowing();
	}

	@Override
	protected void initLayout() {
		
	}
	
	public void show() {
		// Showing only when not already visible makes repeated calls harmless.
		if (!ad.isShowing()) {
			ad.show();
		}
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onDestory() {
	
	}

}
