/*
 * Drives the device-adding screens from a logged-in account and checks the device list that
 * results, through the add panel, the QR scanner, LAN search, quick Wi-Fi config, direct link and
 * direct AP login. PhoneWifi and the wifi helper give the phone a home network plus a chosen set
 * of camera hotspots, and only a network whose SSID is in the current scan results can be joined.
 * addPanel logs in and opens the panel. addFound finishes any flow that ends on the by-search add
 * screen and hands main the intent that closes its panel. devices reads the shared DataCenter
 * list, so every assertion sees the account's own device first and then the additions in the order
 * they were made.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.basic.G;
import com.dtr.zxing.activity.CaptureActivity;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.AddDeviceBySearchActivity;
import com.mobile.myeye.activity.DirectLinkActivity;
import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.QuickConfigResultActivity;
import com.mobile.myeye.activity.SearchDeviceResultActivity;
import com.mobile.myeye.activity.WindowViewDlg;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.fragment.QuickConfigFragment;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J12-J17: adding devices by serial/IP, QR code, LAN search, quick Wi-Fi config, direct link; direct AP login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddDeviceTest.PhoneWifi.class)
public class AddDeviceTest {
	/** The phone's Wi-Fi as the system runs it: enabling a saved network that is in reach joins it. */
	@Implements(WifiManager.class)
	public static class PhoneWifi extends ShadowWifiManager {
		/**
		 * Runs the base shadow's enableNetwork in every case, but first makes the network the
		 * current connection if its SSID is in reach. netId must come from addNetwork, because the
		 * configuration is looked up by that id.
		 */
		@Implementation
		protected boolean enableNetwork(int netId, boolean attemptConnect) {
			// Saved configurations hold the SSID in quotes (home is stored as "home" with its
			// quotes) while scan results hold the bare name, so the quotes are stripped before
			// comparing.
			String ssid = getWifiConfiguration(netId).SSID.replace("\"", "");
			// If several scan results share the SSID, the last one's BSSID ends up in the
			// connection info.
			for (ScanResult r : getScanResults()) {
				if (r.SSID.equals(ssid)) {
					WifiInfo info = ShadowWifiInfo.newInstance();
					ShadowWifiInfo s = Shadow.extract(info);
					s.setSSID(ssid);
					s.setBSSID(r.BSSID);
					s.setNetworkId(netId);
					setConnectionInfo(info);
				}
			}
			return super.enableNetwork(netId, attemptConnect);
		}
	}

	/** The phone on its home Wi-Fi (WPA2), with these camera hotspots in reach, nearest first. */
	private static WifiManager wifi(String... hotspots) {
		// Each call replaces the scan list. A later call in the same test can take a hotspot out
		// of reach while the home network stays joined.
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		// Home is always the first and strongest result at -40 dBm. Hotspot i gets a BSSID ending
		// in 0 followed by i, and a level of -50 - 10*i, so the second hotspot is at -60 dBm: the
		// earlier an argument comes, the nearer it is.
		scan.add(ShadowScanResult.newInstance("home", "0a:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412));
		for (int i = 0; i < hotspots.length; i++)
			scan.add(ShadowScanResult.newInstance(hotspots[i], "0a:00:00:00:01:0" + i, "[WPA2-PSK-CCMP][ESS]", -50 - 10 * i, 2437));
		shadowOf(wifi).setScanResults(scan);
		// DHCP, the home configuration and the enabled broadcast are set up on the first call in a
		// test only. Later calls change just the scan results.
		if (wifi.getConfiguredNetworks().isEmpty()) {
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.ipAddress = 0x0A01A8C0;
			dhcp.gateway = 0x0101A8C0;
			dhcp.netmask = 0x00FFFFFF;
			shadowOf(wifi).setDhcpInfo(dhcp);
			WifiConfiguration home = new WifiConfiguration();
			home.SSID = "\"home\"";
			home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// Goes through PhoneWifi.enableNetwork, which finds home in the scan list set just
			// above and makes it the connection.
			wifi.enableNetwork(wifi.addNetwork(home), true);
			// Sent sticky, so a receiver registered later, such as the quick-config page's, still
			// receives the enabled state when it registers.
			app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		}
		return wifi;
	}

	/** Logged in to a cloud account that holds the Hall NVR, with the add panel open. */
	private static MyEyeMainActivity addPanel() {
		// The cloud account holds a single device, which is why every device list below starts
		// with this id.
		Steps.account("ann", "pw1", "3f8a0c1b2d4e5a61");
		MyEyeMainActivity main = Steps.login("ann", "pw1");
		Robolectric.buildService(PushService.class).create();	// started by the push panel
		Steps.click(main, R.id.add_dev_btn);
		return main;
	}

	/** The looper runs while background work goes on, until from starts an activity or a toast shows (10 s at most). */
	private static void settle(Activity from) throws InterruptedException {
		// Taken as the baseline, so any toast shown after this point ends the wait.
		int toasts = ShadowToast.shownToastCount();
		// 200 rounds of 50 ms give the 10 s cap. peek leaves the started intent in place so
		// Steps.next can still take it. On timeout the loop just ends and the caller's assertions
		// decide.
		for (int i = 0; i < 200 && shadowOf(from).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(50);
			Steps.idle();
		}
	}

	/** Adds the device from's row or icon leads to: it reaches the push list, and the main screen (singleTask) closes its add panel. */
	private static void addFound(Activity from, MyEyeMainActivity main) {
		// Both the search list and the quick-config result screen lead here. The activity is built
		// from the intent that from started.
		AddDeviceBySearchActivity add = Steps.next(from, AddDeviceBySearchActivity.class);
		Steps.click(add, R.id.submit_btn);
		List<String> ids = devices();
		// The newest device is the last in the list, and its push entry is looked up with a
		// PushDeviceInfo built from that id alone.
		assertTrue(DataCenter.Instance().getPushVector().contains(new PushDeviceInfo(ids.get(ids.size() - 1), null)));
		// Hands the add screen's next intent to the existing main instance through onNewIntent, as
		// the system does for a singleTask activity, instead of building a second main screen.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(add).getNextStartedActivity());
		Steps.idle();
		assertFalse(main.findViewById(R.id.all_dev_layout).isShown());
	}

	/**
	 * Ids in DataCenter's order, decoded from each row's st_0_Devmac bytes.
	 */
	private static List<String> devices() {
		List<String> ids = new ArrayList<String>();
		for (SDBDeviceInfo info : DataCenter.Instance().GetDevList())
			ids.add(G.ToString(info.st_0_Devmac));
		return ids;
	}

	@Test
	public void bySerialOrAddress() {
		MyEyeMainActivity main = addPanel();
		Steps.type(main, R.id.et_device_sn_name, "Garage");
		Steps.click(main, R.id.submit_btn);
		assertEquals("Info_Error1", ((EditText) main.findViewById(R.id.et_device_sn_sn)).getError());
		Steps.type(main, R.id.et_device_sn_sn, "7bd78d445f37329c");
		Steps.click(main, R.id.submit_btn);
		assertFalse(main.findViewById(R.id.all_dev_layout).isShown());
		Steps.click(main, R.id.add_dev_btn);
		Steps.type(main, R.id.et_device_sn_name, "Lobby");
		Steps.type(main, R.id.et_device_sn_sn, "10.0.0.20");
		Steps.click(main, R.id.submit_btn);
		assertEquals(List.of("3f8a0c1b2d4e5a61", "7bd78d445f37329c", "10.0.0.20:34567"), devices());
	}

	// The add page as the system builds it again when the phone turns: an add there clears the form
	@Test
	public void addAfterTheScreenTurns() {
		// Logs in by hand instead of through Steps.login, so the main screen is held in an
		// ActivityController whose recreate() stands in for a rotation.
		Steps.account("ann", "pw1", "3f8a0c1b2d4e5a61");
		LoginActivity login = Steps.start();
		Steps.type(login, R.id.etUser, "ann");
		Steps.type(login, R.id.etPwd, "pw1");
		Steps.click(login, R.id.btnLogin);
		ActivityController<MyEyeMainActivity> main = Robolectric.buildActivity(MyEyeMainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		Robolectric.buildService(PushService.class).create();
		Steps.click(main.get(), R.id.add_dev_btn);
		// recreate replaces the activity instance, so every later step reads main.get() again
		// rather than keeping the old reference.
		main.recreate();
		Steps.click(main.get(), R.id.add_dev_btn);
		Steps.type(main.get(), R.id.et_device_sn_name, "Garage");
		Steps.type(main.get(), R.id.et_device_sn_sn, "7bd78d445f37329c");
		Steps.click(main.get(), R.id.submit_btn);
		assertEquals("", Steps.text(main.get(), R.id.et_device_sn_sn));
	}

	@Test
	public void serialFromQrCode() throws Exception {
		MyEyeMainActivity main = addPanel();
		scan(main, "https://example.org/cam");
		assertEquals("Invaild_SerialNum", ShadowToast.getTextOfLatestToast());
		scan(main, "7bd78d445f37329c");
		Steps.type(main, R.id.et_device_sn_name, "Garage");
		Steps.click(main, R.id.submit_btn);
		assertEquals(List.of("3f8a0c1b2d4e5a61", "7bd78d445f37329c"), devices());
	}

	/** The scanner is held over a picture of a QR code holding text. */
	private static void scan(MyEyeMainActivity main, String text) throws Exception {
		// Renders the text as a 240-pixel QR bitmap and saves it as a PNG. Its path goes into the
		// myeye.qr.image system property before the capture activity is built.
		File picture = File.createTempFile("qrcode", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		MyUtils.createBitmap(text, 240).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.setProperty("myeye.qr.image", picture.getPath());
		Steps.click(main, R.id.ib_core_btn);
		// The scan button starts the capture activity for a result. It is built from that same
		// intent, and its result code and data are fed back to main as the system would return
		// them.
		ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner.intent).setup().get();
		shadowOf(main).receiveResult(scanner.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Steps.idle();
	}

	/**
	 * The LAN search finds two devices: the account's own device and one that is not yet added.
	 * Only the second can be added.
	 */
	@Test
	public void byLanSearch() {
		MyEyeMainActivity main = addPanel();
		Steps.click(main, R.id.search_btn);
		SearchDeviceResultActivity search = Steps.next(main, SearchDeviceResultActivity.class);
		Steps.idle();
		ListView found = (ListView) search.findViewById(R.id.pslv_search_result);
		// The adapter count includes any header and footer views, so they are taken off to count
		// only devices. Click positions below count those views as well.
		assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		shadowOf(found).performItemClick(1);	// the Hall NVR, already in the list
		AddDeviceBySearchActivity again = Steps.next(search, AddDeviceBySearchActivity.class);
		Steps.type(again, R.id.et_device_port, "800012345678");	// the field keeps five digits
		Steps.click(again, R.id.submit_btn);
		// Re-adding a device that is already in the list shows an error dialog with EE_DEV_EXISTS,
		// and the list stays unchanged.
		assertEquals("EE_DEV_EXISTS", Steps.dialogText(R.id.error_info_tv));
		shadowOf(found).performItemClick(2);
		addFound(search, main);
		assertEquals(List.of("3f8a0c1b2d4e5a61", "9e3036bcf3ea797f"), devices());
	}

	@Test
	public void quickWifiConfig() {
		// Must come before addPanel, so the home network and the sticky enabled broadcast exist
		// when the quick-config page first shows.
		wifi();
		MyEyeMainActivity main = addPanel();
		Steps.click(main, R.id.ip_btn);
		// Wi-Fi comes on while the page shows: its receiver stays registered once, however often the page is shown
		main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		Steps.idle();
		// Switching to the serial page and back shows the quick-config page a second time. A
		// receiver registered on every show would count twice below.
		Steps.click(main, R.id.sn_btn);
		Steps.click(main, R.id.ip_btn);
		int receivers = 0;
		// Counts only NetworkConnectChangedReceiver instances among all the receivers the
		// application has registered.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			receivers += w.getBroadcastReceiver() instanceof QuickConfigFragment.NetworkConnectChangedReceiver ? 1 : 0;
		assertEquals(1, receivers);
		Steps.click(main, R.id.btn_quick_config_submit);
		assertEquals("Wifi_Pwd_Is_Empty", ShadowToast.getTextOfLatestToast());
		Steps.type(main, R.id.et_quick_config_step_one_pwd, "router-pw");
		// Both later steps are tapped before submitting again. The first submit, with no password,
		// only raised a toast.
		Steps.click(main, R.id.ll_quick_config_step_two);
		Steps.click(main, R.id.ll_quick_config_step_three);
		Steps.click(main, R.id.btn_quick_config_submit);
		QuickConfigResultActivity result = Steps.next(main, QuickConfigResultActivity.class);
		Steps.idle();
		ViewGroup content = (ViewGroup) result.findViewById(R.id.content);
		assertEquals(3 + 2, content.getChildCount());	// radar, seconds, text and both waiting cameras
		// Index 3 is the first waiting camera, after the three fixed views counted above.
		content.getChildAt(3).performClick();
		addFound(result, main);
		assertEquals(List.of("3f8a0c1b2d4e5a61", "e1521a0c21e125b0"), devices());
	}

	@Test
	public void directLink() throws Exception {
		// Two camera hotspots, cam_e1f2a3b4 the nearer, besides home.
		WifiManager wifi = wifi("cam_e1f2a3b4", "cam_5a6b7c8d");
		MyEyeMainActivity main = addPanel();
		// what quick config's "go to direct config" hands on
		Intent failed = new Intent(main, DirectLinkActivity.class).putExtra("wifiInfo", wifi.getConnectionInfo())
				.putExtra("wifiResult", wifi.getScanResults().get(0)).putExtra("wifiDhcp", wifi.getDhcpInfo())
				.putExtra("password", "router-pw");
		DirectLinkActivity link = Robolectric.buildActivity(DirectLinkActivity.class, failed).setup().get();
		ListView hotspots = (ListView) link.findViewById(R.id.lv_pderect_link_list);
		// Only the scan list changes. The home network stays joined, because wifi() configures it
		// once per test.
		wifi("cam_5a6b7c8d");	// the first camera is out of reach now
		// Row 1 is the first camera, which is now out of reach, so joining it fails and the
		// timeout toast ends settle.
		shadowOf(hotspots).performItemClick(1);
		settle(link);
		assertEquals("EE_DVR_SDK_TIMEOUT", ShadowToast.getTextOfLatestToast());
		// Row 2 is the camera still in reach. This time settle ends when the result screen is
		// started.
		shadowOf(hotspots).performItemClick(2);
		settle(link);
		QuickConfigResultActivity result = Steps.next(link, QuickConfigResultActivity.class);
		Steps.idle();
		// Once the camera is set up, the phone is back on its home network.
		assertEquals("\"home\"", wifi.getConnectionInfo().getSSID());
		ViewGroup content = (ViewGroup) result.findViewById(R.id.content);
		content.getChildAt(3).performClick();
		addFound(result, main);
		assertEquals(List.of("3f8a0c1b2d4e5a61", "5a047db1ba5aecd0"), devices());
		// WiFiDevice ties the added serial to the hotspot it was reached through.
		assertEquals("cam_5a6b7c8d", WiFiDevice.findBySN("5a047db1ba5aecd0").get(0).ssid);	// not offered again
		// without the phone's Wi-Fi info the screen says so and closes
		Robolectric.buildActivity(QuickConfigResultActivity.class, new Intent(main, QuickConfigResultActivity.class).putExtra("linkType", 1)).setup().destroy();
		// The toast is checked after destroy, because the screen reports the missing Wi-Fi info
		// and closes itself.
		assertEquals("Wifi_Connect_Failed2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void directApLogin() throws Exception {
		// With only home in reach, the direct button finds no camera hotspot.
		WifiManager wifi = wifi();
		LoginActivity login = Steps.start();
		Steps.click(login, R.id.btnDirect);
		assertEquals("NO_DEVICE", ShadowToast.getTextOfLatestToast());
		// cam_5a6b7c8d comes first here, so it is the nearest and is the one joined.
		wifi("cam_5a6b7c8d", "cam_e1f2a3b4");
		Steps.click(login, R.id.btnDirect);
		settle(login);
		// The connection's SSID is read back in quotes.
		assertEquals("\"cam_5a6b7c8d\"", wifi.getConnectionInfo().getSSID());
		Steps.next(login, WindowViewDlg.class);
		assertEquals("5a047db1ba5aecd0", G.ToString(DataCenter.Instance().GetDevInfo("192.168.10.1:34567").info.st_04_sSerialNumber));
	}

	/**
	 * The port field follows what the serial field holds. With neither a serial, an IP nor a
	 * domain, typed input is dropped and the hint asks for the address first. A domain asks for a
	 * port. A serial makes the port optional and caps it at five digits, so 800012345678 keeps
	 * 80001.
	 */
	@Test
	public void portFollowsTheAddress() {
		MyEyeMainActivity main = addPanel();
		EditText sn = (EditText) main.findViewById(R.id.et_device_sn_sn);
		EditText port = (EditText) main.findViewById(R.id.et_device_sn_port);
		Steps.type(main, R.id.et_device_sn_name, "Garage");
		sn.setText("cam_1");
		port.setText("8000");	// dropped while the field holds no serial, IP or domain
		assertEquals("", port.getText().toString());
		assertEquals("Info_First", port.getHint().toString());
		Steps.click(main, R.id.submit_btn);
		assertEquals("Info_Invalid", sn.getError());
		sn.setText("cam.example.org");
		assertEquals("Enter_Device_Port", port.getHint().toString());
		sn.setText("7bd78d445f37329c");
		assertEquals("DMZPortOptional", port.getHint().toString());
		port.setText("800012345678");
		assertEquals("80001", port.getText().toString());
		port.setText("8000");
		Steps.click(main, R.id.submit_btn);
		// Entry 1 is the new device, which comes after the account's own device, and it keeps the
		// typed port as its DMZ TCP port.
		assertEquals(8000, DataCenter.Instance().GetDevList().get(1).st_6_nDMZTcpPort);
	}
}
