/*
 * Robolectric tests that drive the account screens end to end. Each test sets up accounts with
 * Steps.account, types and clicks through LoginActivity, RegitsterActivity, ModifypwdActivity and
 * MyEyeMainActivity, and follows each started activity with Steps.next. Checks read toasts, dialog
 * and label texts, DataCenter's login type and device list, and the static sUsers map of Sim.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.basic.G;
import com.lib.sim.Sim;
import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.activity.ModifypwdActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.RegitsterActivity;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** J2-J7: log in (cloud and local), register, change the password, the main screen's panels, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The serial given to an account, which must come back as the first device's st_0_Devmac after
	 * a cloud login.
	 */
	private static final String SN = "3f8a0c1b2d4e5a61";

	@Test
	public void cloudLoginRemembersAndLogsInAgain() {
		Steps.account("alice", "pw1", SN);
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.btnLogin);
		// An empty name is refused with a toast before any account check.
		assertEquals("UserNameEmpty", ShadowToast.getTextOfLatestToast());
		Steps.type(login, R.id.etUser, "alice");
		Steps.type(login, R.id.etPwd, "pw2");
		Steps.click(login, R.id.btnLogin);
		assertEquals("Pwd_or_UserName_error", Steps.dialogText(R.id.error_info_tv));
		// A wrong password starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		Steps.type(login, R.id.etPwd, "pw1");
		Steps.click(login, R.id.btnLogin);
		MyEyeMainActivity main = Steps.next(login, MyEyeMainActivity.class);
		assertEquals("Device_List", Steps.text(main, R.id.txt_choose));
		assertEquals(SN, G.ToString(DataCenter.Instance().GetDevList().get(0).st_0_Devmac));

		// the saved name completes and brings its password; the label sets auto-login for the next start
		login = Steps.start();
		AutoCompleteTextView user = (AutoCompleteTextView) login.findViewById(R.id.etUser);
		// A prefix offers the saved name but fills no password; the password comes only when the
		// full name is typed.
		user.setText("al");
		assertEquals("alice", user.getAdapter().getItem(0));
		assertEquals("", Steps.text(login, R.id.etPwd));
		user.setText("alice");
		assertEquals("pw1", Steps.text(login, R.id.etPwd));
		Steps.click(login, R.id.tvAutoLogin);
		// Tapping the label turns on the auto-login button, which reads 1.
		assertEquals(1, login.GetIntValue(R.id.btnAutoLogin));
		Steps.click(login, R.id.btnLogin);
		Steps.next(login, MyEyeMainActivity.class);
		// With auto-login on, a freshly started LoginActivity goes straight to the main screen.
		Steps.next(Steps.start(), MyEyeMainActivity.class);
	}

	@Test
	public void localLogin() {
		LoginActivity login = Steps.start();
		Steps.account("frank", "pw1", SN);
		Steps.type(login, R.id.etUser, "frank");
		Steps.type(login, R.id.etPwd, "pw2");
		Steps.click(login, R.id.btnLogin);
		assertEquals("Pwd_or_UserName_error", Steps.dialogText(R.id.error_info_tv));
		// Local login still opens the main screen after the cloud refusal, with login type 2, no
		// devices and a 7-row menu, against 8 rows after a cloud login.
		Steps.click(login, R.id.btnLocal);
		MyEyeMainActivity main = Steps.next(login, MyEyeMainActivity.class);
		assertEquals(2, DataCenter.Instance().getmLoginSType());
		assertTrue(DataCenter.Instance().GetDevList().isEmpty());
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		assertEquals(7, menu.getCount());
	}

	@Test
	public void registerThenLogin() {
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.tvReg);
		// Peeked before Steps.next takes it, because the same intent is needed to return the
		// result below.
		Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegitsterActivity reg = Steps.next(login, RegitsterActivity.class);
		Steps.type(reg, R.id.username, "bob");
		Steps.type(reg, R.id.passwd, "pw1");
		Steps.type(reg, R.id.surepwd, "pw2");
		Steps.type(reg, R.id.email, "bob@example.org");
		Steps.click(reg, R.id.ok_btn);
		assertEquals("Password_not_same", ShadowToast.getTextOfLatestToast());
		Steps.type(reg, R.id.surepwd, "pw1");
		Steps.click(reg, R.id.ok_btn);
		assertTrue(reg.isFinishing());
		// Hands the register screen's result to the login screen, which fills in the new name.
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		assertEquals("bob", Steps.text(login, R.id.etUser));
		Steps.type(login, R.id.etPwd, "pw1");
		Steps.click(login, R.id.btnLogin);
		Steps.next(login, MyEyeMainActivity.class);
	}

	@Test
	public void changedPasswordLogsIn() {
		// An account given no serial.
		Steps.account("carol", "old1");
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.tvPwd);
		ModifypwdActivity mod = Steps.next(login, ModifypwdActivity.class);
		Steps.type(mod, R.id.username, "carol");
		Steps.type(mod, R.id.oldpasswd, "old2");
		Steps.type(mod, R.id.newpasswd, "new1");
		Steps.type(mod, R.id.surepwd, "new1");
		Steps.click(mod, R.id.ok_btn);
		assertEquals("Pwd_or_UserName_error", Steps.dialogText(R.id.error_info_tv));
		Steps.type(mod, R.id.oldpasswd, "old1");
		Steps.click(mod, R.id.ok_btn);
		assertTrue(mod.isFinishing());
		Steps.type(login, R.id.etUser, "carol");
		Steps.type(login, R.id.etPwd, "old1");
		Steps.click(login, R.id.btnLogin);
		// After the change the old password is refused and the new one works.
		assertEquals("Pwd_or_UserName_error", Steps.dialogText(R.id.error_info_tv));
		Steps.type(login, R.id.etPwd, "new1");
		Steps.click(login, R.id.btnLogin);
		Steps.next(login, MyEyeMainActivity.class);
	}

	@Test
	public void logoutAndBackTwice() {
		Steps.account("dave", "pw1");
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.btnAutoLogin);
		MyEyeMainActivity main = Steps.login("dave", "pw1");
		// Stores Downloading=1 before logout; the prompt that follows must carry Download_Logout.
		main.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("Downloading", 1).commit();
		Steps.click(main, R.id.cancellationbtn);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("Download_Logout", Steps.text(prompt.getWindow().getDecorView(), R.id.content_text));
		Steps.click(prompt.findViewById(R.id.cancel_button));
		// Cancel closes the prompt and leaves the main screen running.
		assertFalse(prompt.isShowing() || main.isFinishing());
		Steps.click(main, R.id.cancellationbtn);
		prompt = ShadowDialog.getLatestDialog();
		Steps.click(prompt.findViewById(R.id.confirm_button));
		login = Steps.next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// the closed main screen's panels take no more SDK replies
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		Map<?, ?> users = ReflectionHelpers.getStaticField(Sim.class, "sUsers");
		for (String panel : new String[] { "mDeviceListDlg", "mFavoriteDlg", "mCloudListDlg", "mVideoSquareDlg", "mPushDlg", "mSettingDlg" })
			assertFalse(panel, users.containsValue(ReflectionHelpers.getField(main, panel)));
		// Auto-login stays on after logout, and the login screen does not jump back to the main
		// screen.
		assertEquals(1, login.GetIntValue(R.id.btnAutoLogin));
		assertNull(shadowOf(login).getNextStartedActivity());
		// The first Back leaves the process alive; only a second one kills it.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		login.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private static void pick(MyEyeMainActivity main, ListView menu, int row) {
		Steps.click(main, R.id.btn_showmenu);
		// Clicks menu row `row`, passing it as both position and id.
		menu.performItemClick(menu.getChildAt(row), row, row);
		Steps.idle(1000);
	}

	@Test
	@Config(qualifiers = "h640dp")	// every menu row in view
	public void menuShowsEachPanel() {
		Steps.account("erin", "pw1", SN);
		MyEyeMainActivity main = Steps.login("erin", "pw1");
		ListView menu = (ListView) main.findViewById(R.id.listview_listshow);
		int[] panels = { R.id.relativeLayout_devicelist, R.id.relativeLayout_favori, R.id.relativeLayout_cloud,
				R.id.relativeLayout_videosquare, R.id.relativeLayout_video, R.id.relativeLayout_photo,
				R.id.relativeLayout_push, R.id.relativeLayout_setting };
		assertEquals(panels.length, menu.getCount());
		for (int i = 0; i < panels.length; i++) {	// the first row is the panel shown: it only closes the menu
			pick(main, menu, i);
			for (int p : panels)
				assertEquals(p == panels[i], main.findViewById(p).getVisibility() == View.VISIBLE);
			// The header shows the picked row's title.
			assertEquals(Steps.text(menu.getChildAt(i), R.id.txt_title), Steps.text(main, R.id.txt_choose));
		}
		// a panel's own button answers
		pick(main, menu, 1);
		Steps.click(main, R.id.add_favori_btn);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Please_enter_name", Steps.text(ask.getWindow().getDecorView(), R.id.title_text));
		ask.dismiss();

		// Back opens the menu, then warns, then exits
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// After the menu is open, Back warns with a toast instead of exiting.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("Press_again_exit", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void registerChecksNameEmailAndTakenName() {
		Steps.account("bob", "pw1");
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.tvReg);
		RegitsterActivity reg = Steps.next(login, RegitsterActivity.class);
		Steps.type(reg, R.id.passwd, "pw1");
		Steps.type(reg, R.id.surepwd, "pw1");
		// Each entry is a name, an email and the toast expected. A 2-character name, a name with a
		// space and a 21-character name are refused. The name "bob_2-x" passes, and its errors
		// come from the emails, one without a dot after "@" and one without "@".
		String[][] refused = { { "ab", "bob@example.org", "Invalid_Username" },
				{ "bob smith", "bob@example.org", "Invalid_Username" },
				{ "abcdefghij0123456789x", "bob@example.org", "Invalid_Username" },
				{ "bob_2-x", "bob@example", "Invalid_Email" }, { "bob_2-x", "bob.example.org", "Invalid_Email" } };
		for (String[] r : refused) {
			Steps.type(reg, R.id.username, r[0]);
			Steps.type(reg, R.id.email, r[1]);
			Steps.click(reg, R.id.ok_btn);
			assertEquals(r[0] + " " + r[1], r[2], ShadowToast.getTextOfLatestToast());
		}
		Steps.type(reg, R.id.username, "bob");
		Steps.type(reg, R.id.email, "bob@example.org");
		Steps.click(reg, R.id.ok_btn);
		// A valid name that is already taken gets past the form checks, fails with EE_USER_EXISTS
		// in a dialog, and leaves the register screen open.
		assertEquals("EE_USER_EXISTS", Steps.dialogText(R.id.error_info_tv));
		assertFalse(reg.isFinishing());
	}
}
