package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sim.Sim;
import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.WelcomeActivity;
import com.mobile.watashi.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps the tests take through the app as a user would: start it, type, click, let replies arrive. */
public class Steps {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that from started last, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The launcher: the splash plays and hands over to the login screen. */
	public static LoginActivity start() {
		Sim.Reset();
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(5000);
		return next(splash, LoginActivity.class);
	}

	/** The view showing this text under v (a screen, a dialog), or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The text of the TextView with this id under v (a screen's, a row's, a dialog's view). */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text with this id in the latest dialog while it shows (the SDK error prompt's is error_info_tv), else null. */
	public static String dialogText(int id) {
		Dialog dlg = ShadowDialog.getLatestDialog();
		return dlg.isShowing() ? text(dlg.getWindow().getDecorView(), id) : null;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}

	/** Picks the panel with this title from the sliding menu, as a user would. */
	public static void panel(MyEyeMainActivity main, String key) {
		click(main, R.id.btn_showmenu);
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		for (int i = 0; i < menu.getCount(); i++) {
			menu.setSelection(i);
			idle(100);
			View row = menu.getChildAt(i - menu.getFirstVisiblePosition());
			if (key.equals(text(row, R.id.txt_title))) {
				menu.performItemClick(row, i, i);
				idle(1000);
				return;
			}
		}
		throw new AssertionError("no panel " + key);
	}

	/** A cloud account on the account server, with these devices in its list (done as the SDK's caller would). */
	public static void account(String user, String pwd, String... devIds) {
		int id = FunSDK.RegUser(new IFunSDKResult() {
			@Override
			public int OnFunSDKResult(Message msg, MsgContent ex) {
				return 0;
			}
		});
		FunSDK.SetFunStrAttr(4, MyEyeApplication.DEFAULT_PATH + "userInfo.db");	// as the splash names it
		FunSDK.SysInitNet("", 0);
		FunSDK.SysUserRegister(id, user, pwd, "", 0);
		FunSDK.SysGetDevList(id, user, pwd, 0);
		for (String dev : devIds) {
			SDBDeviceInfo info = new SDBDeviceInfo();
			G.SetValue(info.st_0_Devmac, dev);
			G.SetValue(info.st_1_Devname, dev);
			G.SetValue(info.st_4_loginName, "admin");
			FunSDK.SysAddDevice(id, G.ObjToBytes(info), "", "", 0);
		}
		idle();
		FunSDK.UnRegUser(id);
	}

	/** The device's SystemInfo read and kept, as the device list does when it opens a device. */
	public static void deviceInfo(final String devId) {
		int id = FunSDK.RegUser(new IFunSDKResult() {
			@Override
			public int OnFunSDKResult(Message msg, MsgContent ex) {
				H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
				info.ParserFromJson(ex.pData);
				DataCenter.Instance().UpdateDeviceInfo(devId, info, msg.arg2);
				return 0;
			}
		});
		FunSDK.DevGetConfigByJson(id, devId, "SystemInfo", 4096, -1, 20000, 0);
		idle();
		FunSDK.UnRegUser(id);
	}

	/** Logs in from the login screen with a cloud account; the main screen is up. */
	public static MyEyeMainActivity login(String user, String pwd) {
		LoginActivity login = start();
		type(login, R.id.etUser, user);
		type(login, R.id.etPwd, pwd);
		click(login, R.id.btnLogin);
		MyEyeMainActivity main = next(login, MyEyeMainActivity.class);
		idle();
		// No update server is set up here: the check as the main screen opens fails, and OK closes its prompt
		Dialog error = ShadowDialog.getLatestDialog();
		if (error != null && error.isShowing() && error.findViewById(R.id.ok_tv) != null)
			click(error.findViewById(R.id.ok_tv));
		return main;
	}
}
