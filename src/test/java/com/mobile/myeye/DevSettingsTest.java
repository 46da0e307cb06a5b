/*
 * Exercises a device's settings screens against the simulated NVR and CAM devices. Each test logs
 * in to an account holding both, and opens the settings menu the way live video does, through
 * DataCenter's chosen device and channel. It then taps a row, lets the screen load, changes values
 * and saves. Finally it reopens the screen, or reads the device's config straight back through
 * FunSDK with ask, to see what was kept. The Steps.idle calls let the device's replies reach their
 * callbacks on the looper before anything is checked.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sim.Commands;
import com.lib.sim.Upgrade;
import com.mobile.myeye.entity.EncodeConfigSimplify;
import com.mobile.myeye.service.DeviceUpdateService;
import com.mobile.myeye.setting.DevAboutActivity;
import com.mobile.myeye.setting.DevAlarmSettingActivity;
import com.mobile.myeye.setting.DevEncodeSettingActivity;
import com.mobile.myeye.setting.DevImageSettingActivity;
import com.mobile.myeye.setting.DevMemorySettingActivity;
import com.mobile.myeye.setting.DevModifyPwd;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.setting.DevVideoSettingActivity;
import com.mobile.myeye.setting.QRCodeActivity;
import com.mobile.myeye.setting.WirelessModulesActivity;
import com.mobile.myeye.setting.WirelessSpeciesActivity;
import com.mobile.watashi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J38-J44: a device's settings, from the menu live video opens, on the simulated cameras. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingsTest {
	/**
	 * Both devices belong to the account that login sets up. CAM stands for the one-channel camera
	 * and NVR for the multi-channel recorder in these tests.
	 */
	static final String CAM = "9e8d7c6b5a493827", NVR = "3f8a0c1b2d4e5a61";

	/**
	 * Runs before every test, so each one starts logged in with both devices in the list.
	 */
	@Before
	public void login() {
		Steps.account("owner", "pw1", CAM, NVR);
		Steps.login("owner", "pw1");
	}

	/** What the device answers to a get of that config, as a screen asks it. */
	static String ask(String devId, String name, int chn) {
		// A one-element array lets the anonymous callback hand the reply out. It stays null when
		// no reply comes or the reply has no data, and the tests read that as the device refusing.
		final String[] json = { null };
		// Registers a temporary callback with FunSDK. The returned id routes the reply to it.
		int id = FunSDK.RegUser(new IFunSDKResult() {
			@Override
			public int OnFunSDKResult(Message msg, MsgContent ex) {
				json[0] = ex.pData == null ? null : G.ToString(ex.pData);
				return 0;
			}
		});
		FunSDK.DevGetConfigByJson(id, devId, name, 4096, chn, 5000, 0);
		// The reply arrives asynchronously, so the looper has to run before the handle is
		// released. Otherwise the callback never fires and null is returned.
		Steps.idle();
		FunSDK.UnRegUser(id);
		return json[0];
	}

	/** The device opened as the device list does (its SystemInfo kept), then the settings menu as live video's menu button opens it. */
	static DevSettingActivity menu(String devId, int chn) {
		Steps.deviceInfo(devId);
		// Must be set before the activity is built, because the menu is built for this device and
		// channel.
		DataCenter.Instance().strOptDevID = devId;
		DataCenter.Instance().nOptChannel = chn;
		return Robolectric.buildActivity(DevSettingActivity.class).setup().get();
	}

	/**
	 * Row ids come from each item's MoreId entry, in list order.
	 */
	static List<String> rows(DevSettingActivity menu) {
		ListView list = (ListView) menu.findViewById(R.id.DevSet_List);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add((String) ((Map<?, ?>) list.getItemAtPosition(i)).get("MoreId"));
		return rows;
	}

	/** Taps the menu row and lets the screen it opens load the device's values. */
	static <T extends Activity> T open(DevSettingActivity menu, String row, Class<T> cls) {
		ListView list = (ListView) menu.findViewById(R.id.DevSet_List);
		// The row must be in the menu, because its index is used directly as the click position.
		list.performItemClick(null, rows(menu).indexOf(row), 0);
		T screen = Steps.next(menu, cls);
		// Gives the opened screen's config requests time to be answered before the test reads its
		// views.
		Steps.idle(100);
		return screen;
	}

	static Object selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	/**
	 * Items are matched with equals. If several match, the last one is selected, and with no match
	 * the selection is left as it was. The idle lets the selection listener's work run.
	 */
	static void select(Activity a, int id, Object item) {
		Spinner sp = (Spinner) a.findViewById(id);
		for (int i = 0; i < sp.getCount(); i++) {
			if (sp.getItemAtPosition(i).equals(item))
				sp.setSelection(i);
		}
		Steps.idle(100);
	}

	// A finger put on a spinner, as before its list opens
	static void touch(Activity a, int id) {
		// A bare ACTION_DOWN at (0,0) with no following up event. The encoding screen re-limits
		// its choices on this touch, as encodingStaysWithinTheBudget relies on.
		a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static void confirm(Dialog dlg) {
		Steps.click(dlg.findViewById(R.id.confirm_button));
	}

	/**
	 * The NVR's channel 3 shows the full menu, channel 4 has no encoding row, and the camera has
	 * the image row and opens it.
	 */
	@Test
	public void menuListsWhatTheDeviceCanDo() {
		DevSettingActivity menu = menu(NVR, 3);
		assertEquals("[Configure_Encoding, Configure_Video, Configure_Alarm, Configure_Memory, Wireless_Modules, Modify_pwd, Remote_View, Download, About]",
				rows(menu).toString());
		// a channel the device lacks has no encoding; a one-channel camera has the image row
		assertFalse(rows(menu(NVR, 4)).contains("Configure_Encoding"));
		menu = menu(CAM, 0);
		assertTrue(rows(menu).contains("Configure_Image"));
		open(menu, "Configure_Image", DevImageSettingActivity.class);
	}

	@Test
	public void aboutShowsTheDeviceSyncsItsClockAndUpgrades() throws Exception {
		DevSettingActivity menu = menu(CAM, 0);
		DevAboutActivity about = open(menu, "About", DevAboutActivity.class);
		assertEquals("SerialNumber2" + CAM, Steps.text(about, R.id.tv_dev_about_sn));
		assertEquals("IPC-1CH", Steps.text(about, R.id.tv_dev_about_hardware_version));
		assertEquals("V4.01.R10", Steps.text(about, R.id.tv_dev_about_software_version));
		assertEquals("P2P_Mode", Steps.text(about, R.id.tv_dev_about_video_type));
		assertEquals("SDK_NAT_STATUS_CONNECTED", Steps.text(about, R.id.tv_dev_about_cloud_status));

		// the serial's QR code, once for a double tap
		about.findViewById(R.id.rl_dev_about_sn).performClick();
		about.findViewById(R.id.iv_dev_about_sn_core).performClick();
		// Tapping both the row and the icon starts the QR screen only once. The null check proves
		// that no second start is queued.
		QRCodeActivity qr = Steps.next(about, QRCodeActivity.class);
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals(600, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap().getWidth());

		// the device clock is two hours behind until synced with the phone's
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Two hours is 7,200,000 ms. The window of 7,100,000 to 7,300,000 allows 100 s either way.
		long behind = System.currentTimeMillis() - f.parse(Steps.text(about, R.id.auto_synctime)).getTime();
		assertTrue(behind > 7100000 && behind < 7300000);
		Steps.click(about, R.id.auto_synctime);
		confirm(ShadowDialog.getLatestDialog());
		assertEquals("Time_Syn_Success", ShadowToast.getTextOfLatestToast());
		DevAboutActivity again = open(menu, "About", DevAboutActivity.class);
		assertTrue(Math.abs(System.currentTimeMillis() - f.parse(Steps.text(again, R.id.auto_synctime)).getTime()) < 100000);

		// the upgrade runs with its progress, then the device has the new firmware
		assertEquals("Can_Upgrade", Steps.text(about, R.id.tv_dev_about_video_update));
		Steps.click(about, R.id.rl_dev_about_video_update);
		// The about screen starts the update service. The test builds it from that same intent and
		// runs its start command by hand.
		Intent start = shadowOf(about).getNextStartedService();
		Robolectric.buildService(DeviceUpdateService.class, start).create().startCommand(0, 1);
		// One step shows 25%. Four more steps bring success and the new software version, and the
		// screen updates in place without being reopened.
		Steps.idle(Upgrade.STEP_MS);
		assertEquals("Upgrading 25%", Steps.text(about, R.id.tv_dev_about_video_update));
		assertEquals(View.VISIBLE, about.findViewById(R.id.progress_view).getVisibility());
		Steps.idle(Upgrade.STEP_MS * 4);
		assertEquals("Upgrade_Success", Steps.text(about, R.id.tv_dev_about_video_update));
		assertEquals("V4.03.R12", Steps.text(about, R.id.tv_dev_about_software_version));
	}

	@Test
	public void alarmSettingsAreKept() {
		DevSettingActivity menu = menu(CAM, 0);
		DevAlarmSettingActivity alarm = open(menu, "Configure_Alarm", DevAlarmSettingActivity.class);
		// GetIntValue reads a toggle as 1 for on and 0 for off.
		assertEquals(1, alarm.GetIntValue(R.id.motion_record_bEnable));
		assertEquals("Alarm_Middle", selected(alarm, R.id.motion_alarm_grade));
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll_wireless_module_alarm_layout).getVisibility());
		// changed, then left by back: nothing is kept
		Steps.click(alarm, R.id.blind_st_0_bEnable);
		// Leaving by back discards the change, so the reopened screen still shows blind detection
		// off.
		Steps.click(alarm, R.id.iv_dev_video_setting_back_btn);
		alarm = open(menu, "Configure_Alarm", DevAlarmSettingActivity.class);
		assertEquals(0, alarm.GetIntValue(R.id.blind_st_0_bEnable));

		Steps.click(alarm, R.id.blind_st_0_bEnable);
		Steps.click(alarm, R.id.motion_record_bEnable);
		Steps.click(alarm, R.id.wireless_module_image_bEnable);
		select(alarm, R.id.motion_alarm_grade, "Alarm_Anvanced");
		// Saving finishes the screen. Each changed value, including the spinner's, shows again
		// when the screen is reopened.
		Steps.click(alarm, R.id.iv_dev_video_setting_save_btn);
		assertTrue(alarm.isFinishing());
		alarm = open(menu, "Configure_Alarm", DevAlarmSettingActivity.class);
		assertEquals(1, alarm.GetIntValue(R.id.blind_st_0_bEnable));
		assertEquals(0, alarm.GetIntValue(R.id.motion_record_bEnable));
		assertEquals(1, alarm.GetIntValue(R.id.wireless_module_image_bEnable));
		assertEquals("Alarm_Anvanced", selected(alarm, R.id.motion_alarm_grade));
	}

	@Test
	public void alarmMasksHoldTheChannelsBit() {
		// channel 2 of a recorder without 433 MHz sensors: that part is left out and the rest saved
		DevAlarmSettingActivity alarm = open(menu(NVR, 2), "Configure_Alarm", DevAlarmSettingActivity.class);
		assertEquals(View.GONE, alarm.findViewById(R.id.ll_wireless_module_alarm_layout).getVisibility());
		Steps.click(alarm, R.id.motion_record_bEnable);
		Steps.click(alarm, R.id.motion_image_bEnable);
		Steps.click(alarm, R.id.blind_record_bEnable);
		Steps.click(alarm, R.id.iv_dev_video_setting_save_btn);
		assertTrue(alarm.isFinishing());
		JSONObject motion = JSON.parseObject(ask(NVR, "Detect.MotionDetect", 2)).getJSONObject("Detect.MotionDetect");
		// Masks keep one bit per channel, so channel 2 is bit 2, which is 0x4. Motion record was
		// on and turned off, giving 0x0. Snapshot and blind record were turned on, giving 0x4
		// each. Channel 0 still reads 0x1, so the save touched only channel 2's bit.
		assertEquals("0x0", motion.getString("RecordMask"));
		assertEquals("0x4", motion.getString("SnapShotMask"));
		assertEquals("0x4", JSON.parseObject(ask(NVR, "Detect.BlindDetect", 2)).getJSONObject("Detect.BlindDetect").getString("RecordMask"));
		assertEquals("0x1", JSON.parseObject(ask(NVR, "Detect.MotionDetect", 0)).getJSONObject("Detect.MotionDetect").getString("RecordMask"));
		// No data comes back for the 433 MHz sensor config, which matches that part being left out
		// of the save.
		assertNull(ask(NVR, "Consumer.ConsSensorAlarm", -1));
	}

	@Test
	public void encodeSettingsAreKept() {
		DevSettingActivity menu = menu(CAM, 0);
		DevEncodeSettingActivity encode = open(menu, "Configure_Encoding", DevEncodeSettingActivity.class);
		assertEquals("720P", selected(encode, R.id.sp_main_resolution));
		assertEquals("25", selected(encode, R.id.sp_main_frame));
		assertEquals("Good", selected(encode, R.id.sp_main_definition));
		assertEquals("D1", selected(encode, R.id.sp_sub_resolution));
		select(encode, R.id.sp_main_definition, "Best");
		Steps.click(encode, R.id.ck_sub_video);
		// no extra stream sound without its video
		Steps.click(encode, R.id.ck_sub_voice);
		// With the extra stream's video turned off, the tap on its sound leaves it off.
		assertEquals(0, encode.GetIntValue(R.id.ck_sub_voice));
		Steps.click(encode, R.id.iv_dev_video_setting_save_btn);
		assertTrue(encode.isFinishing());
		encode = open(menu, "Configure_Encoding", DevEncodeSettingActivity.class);
		assertEquals("Best", selected(encode, R.id.sp_main_definition));
		assertEquals(0, encode.GetIntValue(R.id.ck_sub_video));
		assertEquals("720P", selected(encode, R.id.sp_main_resolution));
	}

	@Test
	public void encodingStaysWithinTheBudget() {
		DevEncodeSettingActivity encode = open(menu(CAM, 0), "Configure_Encoding", DevEncodeSettingActivity.class);
		// at 25 fps 1080P does not fit beside the cheapest extra stream
		touch(encode, R.id.sp_main_resolution);
		// At 25 fps, only three main resolutions fit.
		assertEquals(3, ((Spinner) encode.findViewById(R.id.sp_main_resolution)).getCount());
		touch(encode, R.id.sp_main_frame);
		select(encode, R.id.sp_main_frame, "15");
		touch(encode, R.id.sp_main_resolution);
		select(encode, R.id.sp_main_resolution, "1080P");
		// what is left takes the extra stream down to QCIF
		assertEquals("QCIF", selected(encode, R.id.sp_sub_resolution));
		// 16 frames of 1080P and one of QCIF are the most the budget holds
		touch(encode, R.id.sp_main_frame);
		assertEquals(16, ((Spinner) encode.findViewById(R.id.sp_main_frame)).getCount());
		Steps.click(encode, R.id.iv_dev_video_setting_save_btn);
		EncodeConfigSimplify saved = new EncodeConfigSimplify("Simplify.Encode");
		// Read back device-wide with channel -1 and parsed at index 0. The 100 returned is the
		// same success code as Ret in configsGoBackInTheirEnvelope.
		assertEquals(100, saved.onParse(ask(CAM, "Simplify.Encode", -1), 0));
		assertEquals("1080P", saved.getResolution());
		assertEquals(15, saved.getFPS());
		assertEquals("QCIF", saved.getEX_Resolution());
	}

	@Test
	public void imageStorageAndRecordSettingsAreKept() {
		DevSettingActivity menu = menu(CAM, 0);
		DevImageSettingActivity image = open(menu, "Configure_Image", DevImageSettingActivity.class);
		Steps.click(image, R.id.iv_dev_image_filp);
		Steps.click(image, R.id.iv_dev_video_setting_save_btn);
		// The flip is kept after the screen is reopened.
		assertEquals(1, open(menu, "Configure_Image", DevImageSettingActivity.class).GetIntValue(R.id.iv_dev_image_filp));
		// a flip turns the picture round: the mirror changes with it
		assertTrue(ask(CAM, "Camera.Param", 0).contains("\"PictureMirror\":\"0x00000001\""));

		DevMemorySettingActivity memory = open(menu, "Configure_Memory", DevMemorySettingActivity.class);
		// The memory screen shows total and remaining storage in GB with two decimals, and
		// overwrite on.
		assertEquals("116.41GB", Steps.text(memory, R.id.tv_dev_memory_total));
		assertEquals("48.83GB", Steps.text(memory, R.id.tv_dev_memory_remain));
		assertEquals(1, memory.GetIntValue(R.id.iv_dev_memory_is_cover));
		Steps.click(memory, R.id.iv_dev_memory_is_cover);
		Steps.click(memory, R.id.iv_dev_video_setting_save_btn);
		assertEquals(0, open(menu, "Configure_Memory", DevMemorySettingActivity.class).GetIntValue(R.id.iv_dev_memory_is_cover));

		DevVideoSettingActivity record = open(menu, "Configure_Video", DevVideoSettingActivity.class);
		assertEquals("4Seconds", Steps.text(record, R.id.st_0_iPreRecord_tv));
		assertEquals("Func_Record_Always", selected(record, R.id.sp_record_mode));
		// a packet length of 0 is taken as 1 minute
		((SeekBar) record.findViewById(R.id.st_4_iPacketLength)).setProgress(0);
		assertEquals("1Minites", Steps.text(record, R.id.st_4_iPacketLength_tv));
		select(record, R.id.sp_record_mode, "Func_Record_Never");
		Steps.click(record, R.id.iv_dev_video_setting_save_btn);
		assertTrue(record.isFinishing());
		record = open(menu, "Configure_Video", DevVideoSettingActivity.class);
		assertEquals("1Minites", Steps.text(record, R.id.st_4_iPacketLength_tv));
		assertEquals("Func_Record_Never", selected(record, R.id.sp_record_mode));
		// a camera that records its sub stream alone: the mode set is that stream's
		FunSDK.DevSetConfigByJson(0, CAM, "SupportExtRecord", "{\"AbilityPram\":\"0x00000001\"}", -1, 5000, 0);
		record = open(menu, "Configure_Video", DevVideoSettingActivity.class);
		assertEquals("Sub_stream", selected(record, R.id.sp_dev_video_setting_recording));
		select(record, R.id.sp_record_mode, "Func_Record_Link");
		Steps.click(record, R.id.iv_dev_video_setting_save_btn);
		// In sub-stream mode the chosen mode is saved into ExtRecord rather than the main record
		// config.
		assertTrue(ask(CAM, "ExtRecord", 0).contains("ConfigRecord"));
	}

	@Test
	public void devicePasswordChangesAndWantsTheOldOne() {
		DevSettingActivity menu = menu(CAM, 0);
		DevModifyPwd pwd = open(menu, "Modify_pwd", DevModifyPwd.class);
		assertEquals("admin", Steps.text(pwd, R.id.etUser));
		Steps.type(pwd, R.id.etPwd1, "wrong");
		Steps.type(pwd, R.id.etPwd2, "n3w");
		Steps.type(pwd, R.id.etPwd3, "new");
		Steps.click(pwd, R.id.iv_dev_video_setting_save_btn);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Steps.type(pwd, R.id.etPwd2, "new");
		Steps.click(pwd, R.id.iv_dev_video_setting_save_btn);
		assertEquals("Pwd_or_UserName_error", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		Steps.type(pwd, R.id.etPwd1, "");
		Steps.click(pwd, R.id.iv_dev_video_setting_save_btn);
		assertTrue(pwd.isFinishing());
		// the device now refuses the list's old password and takes the new one
		assertNull(ask(CAM, "Camera.Param", 0));
		SDBDeviceInfo row = DataCenter.Instance().GetDBDeviceInfo(CAM);
		G.SetValue(row.st_5_loginPsw, "new");
		// Pushes the changed row to the SDK with the menu's handle, after which requests log in
		// with the new password.
		FunSDK.SysChangeDevInfo(menu.GetId(), G.ObjToBytes(row), "", "", 0);
		assertTrue(ask(CAM, "Camera.Param", 0).contains("PictureFlip"));
	}

	@Test
	public void sensorsArePairedRenamedAndDeleted() {
		DevSettingActivity menu = menu(CAM, 0);
		WirelessModulesActivity modules = open(menu, "Wireless_Modules", WirelessModulesActivity.class);
		ListView list = (ListView) modules.findViewById(R.id.wireless_list_view);
		assertEquals("Front door", Steps.text(list.getAdapter().getView(1, null, list), R.id.remote_name_tv));
		// a tap on the list's header is no row
		list.performItemClick(null, 0, 0);
		// Kept so the test can later prove that a new naming dialog was opened, not just an old
		// one left showing.
		Dialog before = ShadowDialog.getLatestDialog();

		// pair a door magnet: its name is asked for right after
		Steps.click(modules, R.id.iv_dev_video_setting_add_btn);
		// The species picker is started for a result and built by hand, and its result is returned
		// through receiveResult below.
		Intent pick = shadowOf(modules).getNextStartedActivityForResult().intent;
		WirelessSpeciesActivity species = Robolectric.buildActivity(WirelessSpeciesActivity.class, pick).setup().get();
		GridView grid = (GridView) species.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
		// Waits the simulated pairing time, after which the picker finishes with the new sensor.
		Steps.idle(Commands.PAIR_MS);
		assertTrue(species.isFinishing());
		shadowOf(modules).receiveResult(pick, Activity.RESULT_OK, shadowOf(species).getResultIntent());
		Steps.idle();
		// The wrapped adapter leaves out the header, so this counts the sensors alone: Front door
		// and the new one.
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		Dialog name = ShadowDialog.getLatestDialog();
		assertTrue(name != before && name.isShowing());
		// The name field is the first child of the dialog's user_define_frame.
		EditText et = (EditText) ((ViewGroup) name.findViewById(R.id.user_define_frame)).getChildAt(0);
		et.setText("");
		confirm(name);
		assertEquals("devname_is_empty", ShadowToast.getTextOfLatestToast());
		// Position 2, counted after the header, is the new sensor. Tapping it opens its naming
		// dialog again.
		list.performItemClick(null, 2, 0);
		name = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) name.findViewById(R.id.user_define_frame)).getChildAt(0)).setText("Back door");
		confirm(name);
		assertEquals("Back door", Steps.text(list.getAdapter().getView(2, null, list), R.id.remote_name_tv));

		// delete the first one
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// The device's own sensor list shows both the rename and the delete.
		assertTrue(ask(CAM, "Consumer.AddedAlarmDev", -1).contains("\"DevName\":\"Back door\""));
		assertFalse(ask(CAM, "Consumer.AddedAlarmDev", -1).contains("Front door"));
	}

	@Test
	public void configsGoBackInTheirEnvelope() {
		// the whole channel list goes back under the config's name, with only that channel changed
		EncodeConfigSimplify cfg = new EncodeConfigSimplify("Simplify.Encode");
		String reply = "{'Name':'Simplify.Encode','Ret':100,'SessionID':'0x1','Simplify.Encode':[{'FPS':25,'Other':1},{'FPS':20}]}";
		// Single quotes are swapped for double quotes to make valid JSON, and the reply is parsed
		// for index 1.
		assertEquals(100, cfg.onParse(reply.replace('\'', '"'), 1));
		cfg.setFPS(10);
		JSONObject sent = JSON.parseObject(cfg.getSendMsg());
		assertEquals("Simplify.Encode", sent.getString("Name"));
		// Element 0 goes back unchanged, even its Other field that the class does not model. Only
		// element 1 takes the new FPS of 10.
		assertEquals(25, sent.getJSONArray("Simplify.Encode").getJSONObject(0).getIntValue("FPS"));
		assertEquals(1, sent.getJSONArray("Simplify.Encode").getJSONObject(0).getIntValue("Other"));
		assertEquals(10, sent.getJSONArray("Simplify.Encode").getJSONObject(1).getIntValue("FPS"));
	}
}
