/*
 * Splash screen that fades in the welcome layout and sets the SDK's database, upgrade and log
 * paths plus the saved upgrade setting. When the animation ends it waits another 500 ms, then
 * opens LoginActivity and finishes itself. The SDK settings are applied during creation, right
 * after the animation starts, so they are in place before the login screen appears.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.watashi.R;
import com.ui.base.APP;

public class WelcomeActivity extends BaseActivity {

	private Handler mHandler = new Handler();
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		View view = View.inflate(this, R.layout.welcome_page, null);
		setContentView(view);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation); //播放动画

		// The listener is attached after startAnimation and still gets onAnimationEnd, because the
		// animation finishes on a later frame.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			//在动画执行完之后,回到另外一个界面
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				// The handler was created on the main thread, so the switch to the login screen
				// runs there after the extra half second.
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						inLoginActivity();
					}
				}, 500);
			}
		});

		initData(); // 初始化SDK路径及升级设置
	}

	@Override
	protected void onDestroy() {
		// Left during the half-second wait: the login screen is not opened after all
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void inLoginActivity(){
		openActivity(LoginActivity.class);
		// Finishing here takes the splash off the back stack, so Back from the login screen does
		// not return to it.
		finish(); //注销welcome界面
	}

	private void initData(){
		FunSDK.SetFunStrAttr(4, MyEyeApplication.DEFAULT_PATH + "userInfo.db");// User database path ，Experience account data storage path
		FunSDK.SetFunStrAttr(3, MyEyeApplication.DEFAULT_PATH + "update");			// System cache upgrade file storage path

		FunSDK.SetFunStrAttr(2, MyEyeApplication.DEFAULT_PATH);					// Set up saving log directory
		// Attribute 5 takes the saved "auto_dl_upgrade_type" setting, or 1 when none has been
		// stored.
		FunSDK.SetIntAttr(GetId(), 5, SPUtil.getInstance(WelcomeActivity.this).getSettingParam("auto_dl_upgrade_type", 1));
	}
	/**
	 * Page controls click processing / Button Controls
	 */
	@Override
	public void OnClicked(int id) {

	}


	@Override
    public int OnFunSDKResult(Message msg,MsgContent msgContent) {
    	// Any negative result shows the SDK error, with the last flag true unlike the other
    	// screens, and returns before the switch.
    	if (msg.arg1 < 0) {
    		APP.ShowSDKError(msg.what, msg.arg1, msgContent.str, true);
    		return 0;
    	}
    	switch (msg.what){
    		// Closes the progress dialog and confirms with a toast that the log file was sent.
    		case 5098: { // 发送日志文件结果
				APP.HideProgess();
				if (msg.arg1 < 0){
					APP.ShowSDKError(msg.what, msg.arg1, msgContent.str, false);
				}else {
					Toast.makeText(this,"发送日志文件成功",Toast.LENGTH_SHORT).show();
				}
    		}
			break;
			default:
				break;
    	}
    	return 0;
    }
}
