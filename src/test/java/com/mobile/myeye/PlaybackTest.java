package com.mobile.myeye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.opengles.OpenglesRender;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.RemotePlayBack;
import com.mobile.watashi.R;
import com.xm.library.horizontallistview.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** J27–J28: remote playback of a recorder's day, and of a cloud clip from the Cloud panel. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private static final String NVR = "3f8a0c1b2d4e5a61";
	private RemotePlayBack rpb;

	/** Playback of the recorder's first channel, as live video opens it. */
	private void open() {
		Steps.account("viewer", "pw1234", NVR);
		Steps.login("viewer", "pw1234");
		DataCenter.Instance().strOptDevID = NVR;
		DataCenter.Instance().nOptChannel = 0;
		rpb = Robolectric.buildActivity(RemotePlayBack.class).setup().get();
		Steps.idle();
	}

	/** The date picker chooses a day. */
	private void day(int y, int m, int d) {
		Steps.click(rpb, R.id.time_pick);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(y, m - 1, d);
		Steps.click(dlg.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The finger drags the time line by dx px to the left (later times). */
	private void drag(int dx) {
		View line = rpb.findViewById(R.id.listView);
		long t = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 40, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 - dx, 40, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 - dx, 40, 0));
	}

	/** A drag lets 1.5 s pass before it seeks; then a second of play. */
	private void seek(int dx) throws InterruptedException {
		drag(dx);
		Thread.sleep(3000);
		Steps.idle(1000);
	}

	private String time() {
		return Steps.text(rpb, R.id.tv_tip);
	}

	private int icon(int id) {
		return shadowOf(((ImageView) rpb.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Object frame() {
		ViewGroup wnds = (ViewGroup) ((ViewGroup) rpb.findViewById(R.id.mywndviews)).getChildAt(0);
		return ((ViewGroup) wnds.getChildAt(0).findViewById(R.id.layoutPlayWnd)).getChildAt(0).getBackground();
	}

	@Test
	public void searchSeekPauseCaptureRecordAndAnotherDay() throws Exception {
		open();
		// today the recorder has nothing
		assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
		day(2024, 5, 20);
		// play starts at the day's first recording
		assertTrue(frame() instanceof OpenglesRender);
		assertEquals("08:00:00", time());
		// a screen is 40 minutes: 13:30 is 330 minutes on
		seek(320 * 330 / 40);
		assertEquals("13:30:00", time());
		Steps.click(rpb, R.id.btn_play);
		Steps.idle(3000);
		assertEquals("13:30:00", time());
		assertEquals(R.drawable.btn_play_normal, icon(R.id.btn_play));
		Steps.click(rpb, R.id.btn_play);
		Steps.idle(1000);
		assertEquals("13:30:01", time());
		Steps.click(rpb, R.id.btn_capture);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Catch_image_success"));
		File photo = new File(MyEyeApplication.PATH_PHOTO).listFiles()[0];
		assertEquals(704, BitmapFactory.decodeFile(photo.getPath()).getWidth());
		Steps.click(rpb, R.id.btn_record);
		Steps.idle(3000);
		Steps.click(rpb, R.id.btn_record);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Record_success"));
		assertEquals(4 * photo.length(), new File(MyEyeApplication.PATH_VIDEO).listFiles()[0].length());
		// the hour scale: a screen is 2 hours
		Steps.click(((ViewGroup) rpb.findViewById(R.id.ascv_check_unit)).getChildAt(0));
		assertEquals(320 / 12, ((ViewGroup) rpb.findViewById(R.id.listView)).getChildAt(0).getWidth());
		// a recording still running when another day is picked is saved
		Steps.click(rpb, R.id.btn_record);
		Steps.idle(1000);
		ShadowToast.reset();
		day(2024, 5, 22);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Record_success"));
		assertEquals("19:05:00", time());
	}

	@Test
	public void recordTimeMapHasANibblePerMinute() {
		open();
		day(2024, 5, 20);
		// 08:00-08:10 normal, 08:10-08:12:30 alarm: the slots 08:00 and 08:10, after two pads
		ListAdapter slots = ((HorizontalListView) rpb.findViewById(R.id.listView)).getAdapter();
		assertArrayEquals(new char[] { 0x11, 0x11, 0x11, 0x11, 0x11 }, (char[]) ((Map<?, ?>) slots.getItem(2 + 48)).get("data"));
		assertArrayEquals(new char[] { 0x22, 0x02, 0, 0, 0 }, (char[]) ((Map<?, ?>) slots.getItem(2 + 49)).get("data"));
		assertFalse(DataCenter.Instance().mFileMap.get(8 * 60 - 1));
		assertTrue(DataCenter.Instance().mFileMap.get(8 * 60 + 12));
		assertFalse(DataCenter.Instance().mFileMap.get(8 * 60 + 13));
	}

	@Test
	public void aDragIntoAGapSnapsToTheNextRecordingItsWay() throws Exception {
		open();
		day(2024, 5, 20);
		// from 08:00 on to 11:00: on to 13:30
		seek(320 * 180 / 40);
		assertEquals("13:30:00", time());
		// back to 11:00: back to 08:12, the last minute recorded before
		seek(-320 * 150 / 40);
		assertEquals("08:12:00", time());
	}

	@Test
	public void afterTheEndPlayStartsAgain() {
		open();
		day(2024, 5, 22);
		// the day's one recording is 100 s long
		Steps.idle(101000);
		assertEquals("Play_completed", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_play_normal, icon(R.id.btn_play));
		Steps.click(rpb, R.id.btn_play);
		assertEquals("19:05:00", time());
		assertEquals(R.drawable.btn_pause, icon(R.id.btn_play));
	}

	@Test
	public void cloudClipPlays() {
		Steps.account("viewer", "pw1234", "c05d1e2f3a4b5c6d", "7b2e91c04d5f6a38");
		MyEyeMainActivity main = Steps.login("viewer", "pw1234");
		Steps.panel(main, "CloudVideo");
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.relativeLayout_cloud).findViewById(R.id.exlistview_devicelist);
		// the shed camera has no clips in the cloud, the garage camera its main stream
		list.performItemClick(list.getChildAt(0), 0, 0);
		Steps.idle();
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Steps.idle();
		assertEquals("Main_stream", ((TextView) list.getChildAt(2)).getText().toString());
		list.performItemClick(list.getChildAt(2), 2, 0);
		rpb = Steps.next(main, RemotePlayBack.class);
		Steps.idle();
		assertEquals("CloudVideo", Steps.text(rpb, R.id.wndno_title));
		day(2024, 5, 21);
		assertTrue(frame() instanceof OpenglesRender);
		assertEquals("07:15:00", time());
		// without a clip the screen closes
		rpb = Robolectric.buildActivity(RemotePlayBack.class, new Intent(main, RemotePlayBack.class).putExtra("media_type", 1)).setup().destroy().get();
		assertTrue(rpb.isFinishing());
	}
}
