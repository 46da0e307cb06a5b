/*
 * Checks a registration form and submits it to the SDK. OnClicked validates username, password,
 * confirmation and email in that order, showing the first failure as a toast and stopping there;
 * only a fully valid form shows a blocking progress dialog and calls SysUserRegister. The SDK's
 * 5001 reply then either shows the error or hands the username back to the caller through
 * setResult and closes the screen.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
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

public class RegitsterActivity extends BaseActivity {

	private String username;
	private String pwd;
	private String surepwd;
	private String email;
	private InputMethodRelativeLayout imrlBase;
	private LinearLayout llReg;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.regitster);
		imrlBase = (InputMethodRelativeLayout) findViewById(R.id.layoutRoot);
		llReg = (LinearLayout) findViewById(R.id.ll_register);
		// With the keyboard up the form centres only vertically; when it hides the form is centred
		// fully.
		imrlBase.setOnSizeChangedListenner(new InputMethodRelativeLayout.OnSizeChangedListenner() {
			@Override
			public void onSizeChange(boolean shown, int w, int h) {
				if (shown) {
					llReg.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					llReg.setGravity(Gravity.CENTER);
				}
			}
		});
		// Registers this screen in the application's activity list.
		MyEyeApplication.getInstance().addActivity(this);
		imrlBase.setOnTouchListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.cancel_btn:
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok_btn:
			// Network init runs on every OK press, before validation.
			FunSDK.SysInitNet("server.example;server1.example;server2.example", 15010);
			username = GetEditText(R.id.username);
			pwd = GetEditText(R.id.passwd);
			surepwd = GetEditText(R.id.surepwd);
			email = GetEditText(R.id.email);

			if(MyUtils.isEmpty(username)){
				Toast.makeText(this, FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
				break;
			}
			// 3 to 20 letters, digits, underscores or hyphens: "ab" fails, "cam_01" passes.
			if(!MyUtils.isPatternMatches(username, "^[A-Za-z0-9_-]{3,20}$")){
				Toast.makeText(this, FunSDK.TS("Invalid_Username"), Toast.LENGTH_SHORT).show();
				break;
			}
			if(MyUtils.isEmpty(pwd)){
				Toast.makeText(this, FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
				break;
			}
			// The confirmation must be non-empty and equal the password before the email is
			// checked.
			if(!MyUtils.isEmpty(surepwd) && surepwd.equals(pwd)){
				if(!MyUtils.isEmpty(email) && MyUtils.isEmail(email)){
					// The progress dialog is shown through APP's current activity, so a missing or
					// finishing one is replaced with this screen.
					if (APP.CurActive() == null || APP.CurActive().isFinishing() == true) {
						APP.SetCurActive(this);
					}
					APP.ShowProgess(FunSDK.TS("Waiting2"));
					// Non-cancelable, so the user waits for the 5001 reply.
					APP.setProgressCancelable(false);
					// 向SDK注册一个用户
					FunSDK.SysUserRegister(GetId(), username, pwd, email, 0);					
					
				}else{
					Toast.makeText(this, FunSDK.TS("Invalid_Email"), Toast.LENGTH_SHORT).show();
					break;
				}				
			}else{
				Toast.makeText(this, FunSDK.TS("Password_not_same"), Toast.LENGTH_SHORT).show();
				break;
			}			
			break;
		}

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5001: {
			if (msg.arg1 < 0) {
				// On failure the screen stays open so the form can be corrected and sent again.
				APP.ShowSDKError(msg.what, msg.arg1, ex.str,false);
				return 0;
			} else {
				Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_SHORT).show();
				// 注册成功，需要回到用户登录界面
				Intent result = new Intent(this, LoginActivity.class);
				// The username travels back to the caller as a result extra with RESULT_OK.
				result.putExtra("username", username);
				setResult(Activity.RESULT_OK, result);
				APP.HideProgess();
				finish();
			}
		}
			break;
		}
		return 0;
	}
}
