/*
 * Lets a user change an account password. init() wires the buttons, the fields and a
 * keyboard-aware layout. OnClicked validates the form and starts the change through
 * FunSDK.SysPswChange with this activity's id. OnFunSDKResult receives the outcome and closes the
 * screen on success. A progress indicator is shown before the request and is hidden by the success
 * branch of the result.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.InputMethodRelativeLayout;
import com.mobile.watashi.R;
import com.ui.base.APP;

public class ModifypwdActivity extends BaseActivity{
	
	private EditText mUserNameEt;
	private EditText mOldPassWordEt;
	private EditText mNewPassWordEt;
	private EditText mEnsurePassWordEt;
	private Button mOkBtn;
	private Button mCancelBtn;
	private InputMethodRelativeLayout base;
	private LinearLayout llModifyPwd;//修改密码布局
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.modifypwd);
		init();
		MyEyeApplication.getInstance().addActivity(this);
	}
	
	/**
	 * 控件一系列初始化
	 */
	private void init() {
		mOkBtn = (Button) findViewById(R.id.ok_btn);
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);		
		base = (InputMethodRelativeLayout) findViewById(R.id.layoutRoot);
		llModifyPwd = (LinearLayout) findViewById(R.id.ll_modifypwd);
		
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mUserNameEt = (EditText) findViewById(R.id.username);
		mOldPassWordEt = (EditText) findViewById(R.id.oldpasswd);
		mNewPassWordEt = (EditText) findViewById(R.id.newpasswd);
		mEnsurePassWordEt = (EditText) findViewById(R.id.surepwd);
		
		
		//根据布局尺寸变化调整修改密码区域的对齐方式
		base.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {
			@Override
			public void onSizeChange(boolean isKeyboardShown, int w, int h) {
				if (isKeyboardShown) {
					llModifyPwd.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					llModifyPwd.setGravity(Gravity.CENTER);
				}
			}
		});
		base.setOnTouchListener(this);
	}
	
	@Override
	public void OnClicked(int nViewID) {
		switch (nViewID) {
		case R.id.cancel_btn:
			// Cancel and back both return result code 0 to the caller and close the screen without
			// touching the SDK.
			Intent cancelit = new Intent(ModifypwdActivity.this, LoginActivity.class);
			setResult(0, cancelit);
			this.finish();
			break;
		case R.id.back_btn:
			Intent backit = new Intent(ModifypwdActivity.this, LoginActivity.class);
			setResult(0, backit);
			this.finish();
			break;
		case R.id.ok_btn:
			// 初始化网络SDK
			FunSDK.SysInitNet("arsp.xmeye.net;arsp1.xmeye.net;arsp2.xmeye.net" , 15010);		
			
			// The checks run in a fixed order, and each failure shows one toast and returns before
			// the request is sent: an empty user name; a name that is not 3 to 20 letters, digits,
			// underscores or hyphens ("ab" fails on length, "cam_01" passes); an empty old or new
			// password; then a confirmation that differs from the new password.
			String username = mUserNameEt.getText().toString();
			if (MyUtils.isEmpty(username)) {
				Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
				return;
			}else if(!MyUtils.isPatternMatches(username, "^[A-Za-z0-9_-]{3,20}$")){
				Toast.makeText(this, FunSDK.TS("Invalid_Username"), Toast.LENGTH_SHORT).show();
				return;
			}
			if(MyUtils.isEmpty(mNewPassWordEt.getText().toString())||MyUtils.isEmpty(mOldPassWordEt.getText().toString()))
			{
				Toast.makeText(getApplicationContext(), FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!mEnsurePassWordEt.getText().toString().equals(mNewPassWordEt.getText().toString())) 
			{
				Toast.makeText(getApplicationContext(), FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog is shown through APP's current activity, so this screen takes
			// that role when none is set or when the current one is finishing.
			if (APP.CurActive() == null || APP.CurActive().isFinishing())
				APP.SetCurActive(this);
			APP.ShowProgess(FunSDK.TS("Waiting2"));
			
			// The values are read again by view id through GetEditText, and the reply comes back
			// asynchronously to OnFunSDKResult.
			FunSDK.SysPswChange(GetId(), GetEditText(R.id.username), GetEditText(R.id.oldpasswd), GetEditText(R.id.newpasswd), 0);
			break;
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5003: // 修改密码结果
			// A negative arg1 is an SDK error code, which is passed to APP.ShowSDKError with the
			// message text; zero or above counts as success.
			if (msg.arg1 < 0)
			{
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			}
			else
			{
				APP.HideProgess();
				Toast.makeText(ModifypwdActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		
		}
		return 0;
	}
	
}
