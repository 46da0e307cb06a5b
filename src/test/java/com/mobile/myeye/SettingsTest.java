package com.mobile.myeye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lib.sim.Sim;
import com.mobile.myeye.activity.LoggingActivity;
import com.mobile.myeye.activity.LoggingSettingActivity;
import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.dialog.SettingDlg.SettingType;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

/** J35 app settings, J36 update check and download, J37 log viewer and logging. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private HttpServer server;

	@After
	public void stopServer() {
		System.clearProperty("myeye.update");
		if (server != null)
			server.stop(0);
	}

	/** Logs in and opens the Local settings panel from the menu. */
	private static MyEyeMainActivity settings() {
		Steps.account("ann", "pw1");
		MyEyeMainActivity main = Steps.login("ann", "pw1");
		Steps.panel(main, "Local_Settings");
		return main;
	}

	/** The control of the settings row whose title is key. */
	private static View row(Activity a, String key) {
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_settings);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_setting_title);
			if (title != null && key.equals(title.getText().toString()))
				return ((FrameLayout) rows.getChildAt(i).findViewById(R.id.fl_setting_val)).getChildAt(0);
		}
		return null;
	}

	private static void pick(Activity a, String key, int pos) {
		((Spinner) row(a, key)).setSelection(pos);
		Steps.idle(100);
	}

	/** A finger's tap on v, given to the window as the touch screen would. */
	private static void tap(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f;
		float y = xy[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		Steps.idle();
	}

	@Test
	public void settingsAreKeptAfterARestartAndApplied() {
		MyEyeMainActivity main = settings();
		pick(main, "Device_Default_Stream", 2);
		pick(main, "Device_Update_Type", 0);
		tap(row(main, "Auto_Highlight"));
		tap(row(main, "Hard_decoding"));
		pick(main, "Default_Language", 3);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the app starts again: the saved language and update type are applied, the panel shows all
		Locale.setDefault(Locale.KOREAN);
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(Locale.ENGLISH, Locale.getDefault());
		main = settings();
		// the panel's own selection of the saved language restarts nothing
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, Sim.GetIntAttr(5));
		assertEquals(2, ((Spinner) row(main, "Device_Default_Stream")).getSelectedItemPosition());
		assertEquals(0, ((Spinner) row(main, "Device_Update_Type")).getSelectedItemPosition());
		assertEquals(3, ((Spinner) row(main, "Default_Language")).getSelectedItemPosition());
		assertEquals(R.drawable.checked_no, shadowOf(((ImageView) row(main, "Auto_Highlight")).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.checked_yes, shadowOf(((ImageView) row(main, "Hard_decoding")).getDrawable()).getCreatedFromResId());
	}

	private static String sLatest;
	private static final byte[] APK = new byte[64 * 1024];

	private void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = ex.getRequestURI().getPath().equals("/latest/com.mobile.watashi")
						? ("{\"installUrl\":\"" + base + "/app.apk\",\"versionShort\":\"" + sLatest
								+ "\",\"changelog\":\"Fixes\"}").getBytes("UTF-8") : APK;
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		System.setProperty("myeye.update", base + "/latest/");
	}

	@Test
	public void updateCheckDownloadsANewerVersion() throws Exception {
		// no update server: the check as the main screen opens (closed by Steps.login), and the user's, fail with the SDK's error
		MyEyeMainActivity main = settings();
		tap(main.findViewById(R.id.ll_settings).findViewWithTag(SettingType.UPDATE));
		assertEquals("EE_DVR_SOCKET_CONNECT", Steps.dialogText(R.id.error_info_tv));

		serve();
		sLatest = "1.0";
		tap(main.findViewById(R.id.ll_settings).findViewWithTag(SettingType.UPDATE));
		assertEquals("Version_newest", Steps.dialogText(R.id.tv_dialog_tip));
		// one published since: the next tap checks again and offers it
		sLatest = "1.10";
		tap(main.findViewById(R.id.ll_settings).findViewWithTag(SettingType.UPDATE));
		assertEquals("Fixes", Steps.dialogText(R.id.tv_dialog_tip));

		// a newer version is offered when the main screen opens; OK downloads it
		sLatest = "1.10";
		main = settings();
		assertEquals("Fixes", Steps.dialogText(R.id.tv_dialog_tip));
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
		// the host runs the service the app started
		Robolectric.buildService(UpdateService.class, shadowOf(main).getNextStartedService()).create();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		View noti = null;
		for (int i = 0; i < 100 && ((ProgressBar) (noti = notification(nm)).findViewById(R.id.noti_pb)).getProgress() < 100; i++)
			Thread.sleep(50);
		assertEquals("下载完成", Steps.text(noti, R.id.noti_title));
		// on its own channel; a tap lends the apk to the installer as the target SDK allows
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));
		assertTrue(shadowOf(n.contentIntent).isImmutable());
		Uri apk = shadowOf(n.contentIntent).getSavedIntent().getData();
		assertEquals("content", apk.getScheme());
		assertArrayEquals(APK, main.getContentResolver().openInputStream(apk).readAllBytes());
		// kept in the app's private files, where no other app can change it before the install
		assertArrayEquals(APK, Files.readAllBytes(new File(main.getFilesDir(), "xmeye.apk").toPath()));
		// with the server gone a new download says it failed
		server.stop(0);
		Robolectric.buildService(UpdateService.class).create();
		for (int i = 0; i < 100 && !"下载失败！ ".equals(Steps.text(noti = notification(nm), R.id.noti_tv)); i++) {
			Thread.sleep(50);
			Steps.idle();
		}
		assertEquals("下载失败！ ", Steps.text(noti, R.id.noti_tv));
	}

	/** The download notification as the user sees it. */
	private static View notification(NotificationManager nm) {
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		return n.contentView.apply(RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void logViewerShowsWhatTheAppLogs() throws Exception {
		MyEyeMainActivity main = settings();
		// nothing saved yet: from the app's start entries go to the screen and the file
		File first = new File(MyEyeApplication.PATH_VIDEO, "first.mp4");
		first.createNewFile();
		FileUpdate.getInstance().onUpdateVideoFile(1, first.getPath());
		View logo = main.findViewById(R.id.myeye);
		for (int i = 0; i < 7; i++)
			tap(logo);
		// seven taps are not enough
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(logo);
		ActivityController<LoggingActivity> viewer = Robolectric.buildActivity(LoggingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		LoggingActivity log = viewer.get();
		Steps.click(log, R.id.tv_logging_setting);
		LoggingSettingActivity set = Steps.next(log, LoggingSettingActivity.class);
		DatagramSocket listener = new DatagramSocket(0);
		listener.setSoTimeout(5000);
		Steps.type(set, R.id.et_logging_setting_server, "127.0.0.1");
		Steps.type(set, R.id.et_logging_setting_port, String.valueOf(listener.getLocalPort()));
		Steps.click(set, R.id.iv_net_show);
		Steps.click(set, R.id.tv_logging_setting_save);
		Robolectric.buildService(LoggingService.class, shadowOf(set).getNextStartedService()).create().startCommand(0, 1);

		// a recording is saved: the app hands it to the Local records panel, which logs it
		File video = new File(MyEyeApplication.PATH_VIDEO, "clip.mp4");
		video.createNewFile();
		FileUpdate.getInstance().onUpdateVideoFile(1, video.getPath());
		DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
		listener.receive(p);
		listener.close();
		String sent = new String(p.getData(), 0, p.getLength(), "UTF-8");
		assertTrue(sent, sent.contains("udpatevideo-->" + video.getPath()));
		String file = new String(Files.readAllBytes(new File(MyEyeApplication.DEFAULT_PATH + "logging.txt").toPath()), "UTF-8");
		assertTrue(file.contains(sent));
		assertTrue(file.contains("udpatevideo-->" + first.getPath()));
		// back to the list twice: each entry is listed once
		viewer.pause().resume().pause().resume();
		ListView list = (ListView) log.findViewById(R.id.lv_logging_content);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(LoggingService.getLoggingList().size(), rows.getCount());
		View last = rows.getView(rows.getCount() - 1, null, list);
		assertTrue(Steps.text(last, R.id.tv_item_logging).startsWith("udpatevideo-->" + video.getPath()));
	}

	@Test
	public void versionsCompareAsNumbers() {
		assertTrue(MyUtils.compareVersion("1.10", "1.9") > 0);
		assertTrue(MyUtils.compareVersion("1.9", "1.10") < 0);
		assertEquals(0, MyUtils.compareVersion("1.0", "1.0.0"));
		assertTrue(MyUtils.compareVersion("2.0", "1.99.9") > 0);
	}
}
