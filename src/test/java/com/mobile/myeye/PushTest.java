/*
 * Drives the push feature as a user would, through a logged-in main screen, the push service, the
 * alarm list and the alarm picture screen, with helpers that open the panel, flip switches, tap
 * rows and pull to refresh. Most tests first build a cloud account and log in through Steps, then
 * start PushService from the intent the main screen recorded, so its static opened and closed
 * vectors are live before the panel reads them. Alarms are raised with Push.Alarm, and the main
 * looper is idled so that replies, notifications and list updates arrive before the assertions.
 * The last two tests call the service's and the list's OnFunSDKResult directly with hand-built
 * MsgContent payloads to check labelling and parsing.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_ALARM_INFO;
import com.lib.sim.Push;
import com.basic.G;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.activity.PushResultPictureActivity;
import com.mobile.myeye.dialog.PushDlg;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.service.MusicService;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Vector;

/** J31-J34: push switches, alarm notifications and sound, a device's alarm list and an alarm picture. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * HALL and SHED are serial-number device ids; LOBBY is an IP-and-port id, which the panel
	 * treats as a device without a serial number.
	 */
	private static final String HALL = "3f8a0c1b2d4e5a61", SHED = "c05d1e2f3a4b5c6d", LOBBY = "10.0.0.20:34567";

	/** A new cloud user with these devices logs in and opens the Push panel; the service it starts runs. */
	private static ListView pushPanel(String... devIds) {
		Steps.account("ann", "pw1234", devIds);
		MyEyeMainActivity main = Steps.login("ann", "pw1234");
		// The host records a started service without running it, so the test builds PushService
		// from that intent and starts it before the panel reads its state.
		Robolectric.buildService(PushService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		Steps.panel(main, "Push");
		return (ListView) main.findViewById(R.id.lv_push_list);
	}

	/** Row 0 of these lists is the pull-to-refresh header. */
	private static void flip(ListView panel, int row) {
		// The row is 1-based for the devices because of the header, so row 1 is the first device
		// passed to pushPanel.
		Steps.click(panel.getChildAt(row).findViewById(R.id.iv_push_button));
	}

	private static void tap(ListView list, View row) {
		int pos = list.getPositionForView(row);
		// The adapter position is passed as both position and id, so the list's item-click
		// listener sees a real row.
		list.performItemClick(row, pos, pos);
		Steps.idle();
	}

	/** The alarm list of the panel's first device, opened by tapping its row. */
	private static PushResultActivity alarmList(ListView panel) {
		// Row 1 is the first device, so the panel must have been built with a serial-number device
		// first.
		tap(panel, panel.getChildAt(1));
		PushResultActivity list = Steps.next((MyEyeMainActivity) panel.getContext(), PushResultActivity.class);
		Steps.idle();
		return list;
	}

	private static void pull(ListView list) {
		// The finger goes down at y 0 and drags 400 pixels down before lifting, far enough to
		// trigger the pull-to-refresh header.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	private static NotificationManager notices() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void switchesLinkOrUnlinkEachDevice() {
		ListView panel = pushPanel(HALL, SHED, LOBBY);
		// Row 1 is flipped on, row 2 on and then off, row 3 on, so HALL and LOBBY end linked and
		// SHED unlinked.
		flip(panel, 1);
		flip(panel, 2);
		flip(panel, 2);
		flip(panel, 3);
		SPUtil sp = SPUtil.getInstance(panel.getContext());
		assertTrue(sp.getSettingParam("device_push_" + HALL, false));
		assertFalse(sp.getSettingParam("device_push_" + SHED, true));
		ImageView icon = (ImageView) panel.getChildAt(2).findViewById(R.id.iv_push_button);
		// The icon must show the unchecked drawable after the second flip, not just the stored
		// setting.
		assertEquals(R.drawable.checked_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
		Vector<PushDeviceInfo> on = PushService.openedVector;
		// Two devices stay linked, HALL and LOBBY; SHED went to the closed vector instead.
		assertEquals(2, on.size());
		assertTrue(on.contains(new PushDeviceInfo(HALL, null)) && on.contains(new PushDeviceInfo(LOBBY, null)));
		assertTrue(PushService.closedVector.contains(new PushDeviceInfo(SHED, null)));
		// an IP device has no alarm list
		tap(panel, panel.getChildAt(3));
		assertEquals("Not_Support_No_SN_See_Push", ShadowToast.getTextOfLatestToast());
		assertEquals(HALL, alarmList(panel).getIntent().getStringExtra("sn_val"));
		// a reply for a row gone meanwhile (its device deleted) is dropped
		MsgContent ex = new MsgContent();
		ex.seq = 3;
		// The dialog is read from the activity by reflection, and a reply with arg1 -1 and seq 3
		// must return -1 rather than touch any row.
		assertEquals(-1, ((PushDlg) ReflectionHelpers.getField(panel.getContext(), "mPushDlg")).OnFunSDKResult(Message.obtain(null, 6000, -1, 0), ex));
	}

	@Test
	public void alarmOfALinkedCameraBecomesANotification() {
		ListView panel = pushPanel(HALL, SHED, LOBBY);
		flip(panel, 1);
		flip(panel, 2);
		flip(panel, 2);
		flip(panel, 3);
		// the camera switched off again raises an alarm: nothing shows
		Push.Alarm(SHED, "VideoMotion", true);
		Steps.idle();
		assertEquals(0, shadowOf(notices()).size());
		Push.Alarm(HALL, "VideoMotion", true);
		Steps.idle();
		Notification notice = shadowOf(notices()).getAllNotifications().get(0);
		assertEquals("video_motion", notice.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		// The notification's saved intent is launched as the user's tap would, and it must open
		// HALL's alarm list.
		PushResultActivity list = Robolectric.buildActivity(PushResultActivity.class, open).setup().get();
		Steps.idle();
		assertEquals(HALL, list.getIntent().getStringExtra("sn_val"));
		// The count is one alarm plus two extra list rows, one of them the pull-to-refresh header.
		assertEquals(1 + 2, ((ListView) list.findViewById(R.id.lv_push_result)).getCount());
		// the IP camera reports its alarm over the LAN
		Push.Alarm(LOBBY, "VideoBlind", true);
		Steps.idle();
		// HALL's and LOBBY's alarms each gave a notification; SHED's gave none.
		assertEquals(2, shadowOf(notices()).size());
	}

	@Test
	public void musicServicePlaysTheAlarmSoundWhenStarted() {
		MusicService music = Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
		SoundPool pool = ReflectionHelpers.getField(music, "m_MusicMP");
		// The shadow SoundPool never finishes loading on its own, so the test reports the sound
		// loaded so the service's load listener can play it.
		shadowOf(pool).notifyResourceLoaded(R.raw.alarmsound, true);
		Steps.idle();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alarmsound));
	}

	@Test
	public void alarmListShowsTheDaysAlarmsWithThumbnails() throws InterruptedException {
		ListView panel = pushPanel(HALL);
		// The id Push.Alarm returns is the tag on that alarm's thumbnail view.
		int id = Push.Alarm(HALL, "VideoMotion", true);
		ListView rows = (ListView) alarmList(panel).findViewById(R.id.lv_push_result);
		assertEquals(1 + 2, rows.getCount());
		ImageView thumb = (ImageView) rows.findViewWithTag(id);
		// The thumbnail loads off the main thread, so the loop sleeps 20 ms and idles 100 ms, up
		// to 50 times, until the bitmap is 128 wide.
		for (int i = 0; i < 50 && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() != 128; i++) {
			Thread.sleep(20);
			Steps.idle(100);
		}
		// the thumbnail's size
		assertEquals(128, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		// The first bitmap is kept so the new row can be checked for reusing this exact object.
		Bitmap first = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		int blind = Push.Alarm(HALL, "VideoBlind", true);
		pull(rows);
		// the new alarm's row, its picture still on the way, doesn't show the first one's
		for (int i = 0; i < 100 && rows.findViewWithTag(blind) == null; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		Drawable shown = ((ImageView) rows.findViewWithTag(blind)).getDrawable();
		assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == first);
		Steps.idle();
		// Two alarms plus the same two extra rows.
		assertEquals(2 + 2, rows.getCount());
		// pulled again at once
		pull(rows);
		Steps.idle();
		assertEquals("Refresh_too_often", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmPictureIsFetchedAndZoomable() {
		ListView panel = pushPanel(HALL);
		int id = Push.Alarm(HALL, "VideoMotion", true);
		// This alarm is raised with false and has no picture, so tapping it gives a toast instead
		// of opening the picture screen.
		int plain = Push.Alarm(HALL, "StorageLowSpace", false);
		PushResultActivity list = alarmList(panel);
		ListView rows = (ListView) list.findViewById(R.id.lv_push_result);
		// The tag is on the thumbnail, so its parent is the row view that the list can click.
		tap(rows, (View) rows.findViewWithTag(plain).getParent());
		assertEquals("No_Push_Pic", ShadowToast.getTextOfLatestToast());
		// not in the cache (the thumbnail put it there): fetched again
		File cached = new File(MyEyeApplication.PATH_PUSH_PHOTO, id + ".jpg");
		cached.delete();
		tap(rows, (View) rows.findViewWithTag(id).getParent());
		PushResultPictureActivity pic = Steps.next(list, PushResultPictureActivity.class);
		Steps.idle();
		assertTrue(cached.exists());
		ImageView image = (ImageView) pic.findViewById(R.id.iv_qrcode);
		assertEquals(View.GONE, pic.findViewById(R.id.pb_qrcode).getVisibility());
		// The full picture is 320 wide, not the 128-wide thumbnail, and the MATRIX scale type is
		// what lets the view zoom it.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
	}

	/** The notification's title for an alarm message of HALL, whose push is on. */
	private static String title(PushService service, int what, byte[] pData) {
		// Earlier notifications are cleared so that the first one listed is the one this message
		// raises.
		notices().cancelAll();
		MsgContent ex = new MsgContent();
		ex.str = HALL;
		ex.pData = pData;
		// Only the message's what value and the content are given; which payload form goes with
		// which what value is set by the callers below.
		service.OnFunSDKResult(Message.obtain(null, what), ex);
		return shadowOf(notices()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
	}

	private static byte[] json(String event) {
		return ("{\"AlarmInfo\":{\"Event\":\"" + event + "\",\"ExtInfo\":\"1,Door,Front\"}}").getBytes();
	}

	private static byte[] lan(int event) {
		SDK_ALARM_INFO info = new SDK_ALARM_INFO();
		info.st_1_iEvent = event;
		// The LAN form carries the event as a number in the struct, serialised to bytes by
		// G.ObjToBytes.
		return G.ObjToBytes(info);
	}

	@Test
	public void alarmEventsAreLabelled() {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		SPUtil.getInstance(service).setSettingParam("device_push_" + HALL, true);
		assertEquals("video_motion", title(service, 6007, json("MotionDetect")));
		assertEquals("local_alarm", title(service, 6008, json("LocalIO")));
		assertEquals("From_WireleseDoorAlarm_Wireless", title(service, 6007, json("ConsSensorAlarm")));
		assertEquals("video_blind", title(service, 5132, lan(6)));
		assertEquals("low_space", title(service, 5132, lan(12)));
		assertEquals("ON_AlarmCb", title(service, 5132, lan(3)));
	}

	@Test
	public void alarmRecordsAreParsedNewestFirst() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushResultActivity.class).putExtra("sn_val", HALL);
		PushResultActivity list = Robolectric.buildActivity(PushResultActivity.class, intent).setup().get();
		Steps.idle();
		MsgContent ex = new MsgContent();
		// the second record lacks its leading brace
		ex.pData = ("{\"ID\":7,\"picSize\":0,\"AlarmInfo\":{\"Event\":\"ConsSensorAlarm\",\"ExtInfo\":\"1,Door,Front\","
				+ "\"StartTime\":\"2024-05-01 08:00:00\",\"Status\":\"Start\"}}\0\"ID\":8,\"picSize\":5120,"
				+ "\"AlarmInfo\":{\"Channel\":1,\"Event\":\"MotionDetect\",\"StartTime\":\"2024-05-01 09:30:00\"}}\0").getBytes();
		// arg3 gives the record count, two here.
		ex.arg3 = 2;
		list.OnFunSDKResult(Message.obtain(null, 6003, 2, 0), ex);
		ListView rows = (ListView) list.findViewById(R.id.lv_push_result);
		AlarmInfo first = (AlarmInfo) rows.getItemAtPosition(1), second = (AlarmInfo) rows.getItemAtPosition(2);
		// ID 8 started at 09:30, after ID 7 at 08:00, so it takes position 1, just after the
		// header, though it came second in the data.
		assertEquals(8, first.getId());
		assertEquals("video_motion", first.getEvent());
		// The second record, though missing its leading brace, still gives its ID and picSize.
		assertEquals(5120, first.getPicSize());
		assertEquals("DoorFrontalarm", second.getEvent());
		assertEquals("2024-05-01 08:00:00", second.getStartTime());
	}
}
