/*
 * Robolectric tests that log in with an account owning some devices and drive the main screen's
 * expandable device list. They cover online markers and pull-to-refresh, the row menu (edit,
 * delete, copy, share) and whether its changes survive a new login, opening a device into live
 * video on one channel or a chosen one, and the error dialog of a failing device call. Small
 * helpers find a group's shown row through its flat list position, tap it, or open its menu and
 * pick a text in the latest dialog, so the steps of each test depend on their order. The last two
 * tests build ErrorPromptDlg and MyExpandableListAdapter directly on bare activities, without a
 * login.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sim.Devices;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.WindowViewDlg;
import com.mobile.myeye.adapter.MyExpandableListAdapter;
import com.mobile.myeye.dialog.ErrorPromptDlg;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J8-J11: the device list, its row menu, opening a device into live video, SDK errors. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Device ids as the tests use them: NVR is online with several channels, SHED is offline at
	 * login, LOBBY is online with one channel, and GARAGE fails with the password the list holds.
	 */
	private static final String NVR = "3f8a0c1b2d4e5a61", GARAGE = "7b2e91c04d5f6a38", SHED = "c05d1e2f3a4b5c6d",
			LOBBY = "9e8d7c6b5a493827";

	/**
	 * Creates account ann with these device ids, then logs in with the same credentials; groups
	 * follow the order of devIds, as the name checks show.
	 */
	private static MyEyeMainActivity login(String... devIds) {
		Steps.account("ann", "pw1", devIds);
		return Steps.login("ann", "pw1");
	}

	private static ExpandableListView list(MyEyeMainActivity main) {
		return (ExpandableListView) main.findViewById(R.id.exlistview_devicelist);
	}

	/** The shown row of a group (row 0 is the pull-to-refresh header). */
	private static View row(MyEyeMainActivity main, int group) {
		// The packed group position becomes a flat position that counts the header, so group 0 is
		// child 1; getChildAt takes a shown index, so this holds while the list is unscrolled.
		ExpandableListView list = list(main);
		return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
	}

	private static String name(MyEyeMainActivity main, int group) {
		return Steps.text(row(main, group), R.id.txt_device);
	}

	private static boolean offline(MyEyeMainActivity main, int group) {
		// Offline is read from whether the marker has a drawable, not from its visibility.
		return ((ImageView) row(main, group).findViewById(R.id.offline)).getDrawable() != null;
	}

	private static void tap(MyEyeMainActivity main, int group) {
		ExpandableListView list = list(main);
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// The group index is passed as the row id; the idle lets work posted by the click run
		// before the caller checks.
		list.performItemClick(list.getChildAt(pos), pos, group);
		Steps.idle();
	}

	private static void choose(String text) {
		// Finds the view by its shown text in the newest dialog, which serves both menu items and
		// confirmation buttons.
		Steps.click(Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	private static void menu(MyEyeMainActivity main, int group, String item) {
		// btn_edit opens the row's menu as a dialog, so choose can find the item there.
		row(main, group).findViewById(R.id.btn_edit).performClick();
		choose(item);
	}

	private static void pull(MyEyeMainActivity main) {
		ExpandableListView list = list(main);
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp; the finger goes down at y=10, moves in steps of 30
		// through y=400 (14 moves), and lifts there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 400; y += 30)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// 100 ms of looper time let the refresh the pull starts finish.
		Steps.idle(100);
	}

	@Test
	@Config(instrumentedPackages = "com.mobile.myeye.dialog")	// the list's refresh timer follows the looper's clock
	public void listShowsWhichDevicesAreOnlineAndRefreshes() {
		MyEyeMainActivity main = login(NVR, SHED);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());	// the wait ends with the last state
		assertEquals(NVR, name(main, 0));
		assertFalse(offline(main, 0));
		assertTrue(offline(main, 1));
		// Changes the simulated device only; the list shows it after it asks again.
		Devices.Find(SHED).data.put("online", true);
		pull(main);	// too soon after the last query: nothing is asked
		assertTrue(offline(main, 1));
		// Nine seconds of looper time pass, so the next pull does query and finds SHED online.
		Steps.idle(9000);
		pull(main);
		assertFalse(offline(main, 1));
	}

	@Test
	public void editAndDeleteAreKeptAfterNewLogin() {
		MyEyeMainActivity main = login(NVR, SHED, GARAGE);
		// Group 0 is NVR; an empty name keeps the edit panel open with an error on the field.
		menu(main, 0, "Edit");
		Steps.type(main, R.id.et_name, "");
		Steps.click(main, R.id.btn_confirm);
		assertEquals("Please_enter_name", ((TextView) main.findViewById(R.id.et_name)).getError());
		Steps.type(main, R.id.et_name, "Hall");
		Steps.click(main, R.id.btn_confirm);
		assertFalse(main.findViewById(R.id.device_edit).isShown());
		// Group 1 is SHED; deleting it asks Yes and then shows a result that OK closes, leaving
		// NVR and GARAGE.
		menu(main, 1, "Delete");
		choose("Yes");
		choose("OK");
		assertEquals(2, list(main).getExpandableListAdapter().getGroupCount());
		// With SHED gone, group 1 is GARAGE, whose id goes to the clipboard.
		menu(main, 1, "Copy_Device");
		assertEquals(GARAGE, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		menu(main, 1, "Share_Device");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		// A second login of the same account shows that the rename and the delete were kept.
		main = Steps.login("ann", "pw1");
		assertEquals(2, list(main).getExpandableListAdapter().getGroupCount());
		assertEquals("Hall", name(main, 0));
		assertEquals(GARAGE, name(main, 1));
	}

	@Test
	public void deviceOpensIntoLiveVideoOnTheChosenChannel() {
		// Groups are SHED (offline), LOBBY (one channel) and NVR (several channels).
		MyEyeMainActivity main = login(SHED, LOBBY, NVR);
		tap(main, 0);	// offline: nothing happens
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(main, 1);	// one channel: live video at once
		Steps.next(main, WindowViewDlg.class);
		// Tapping the several-channel NVR expands it into a child row of channel buttons instead
		// of starting live video.
		tap(main, 2);
		View channels = list(main).getChildAt(list(main).getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)));
		// Button labels count from 1, so btn_3 shows CAM03 and opens channel index 2.
		assertEquals("CAM03", Steps.text(channels, R.id.tv_3));
		channels.findViewById(R.id.btn_3).performClick();
		WindowViewDlg live = Steps.next(main, WindowViewDlg.class);
		// The chosen device and channel reach the live screen through DataCenter's shared fields.
		assertEquals(NVR, DataCenter.Instance().strOptDevID);
		assertEquals(2, DataCenter.Instance().nOptChannel);
		assertTrue(live.findViewById(R.id.mywndviews).isShown());
	}

	@Test
	public void sdkErrorShowsInErrorPromptDlg() {
		MyEyeMainActivity main = login(GARAGE);	// its password is not the one in the list
		// Opening the device fails, so the prompt appears instead of live video.
		tap(main, 0);
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("Pwd_or_UserName_error", ((TextView) error.findViewById(R.id.error_info_tv)).getText().toString());
		// The detail toggle reveals the numeric error code under the message.
		error.findViewById(R.id.error_info_detail).performClick();
		assertTrue(((TextView) error.findViewById(R.id.error_info_detial_code)).getText().toString().contains("-11301"));
		error.findViewById(R.id.ok_tv).performClick();
		assertFalse(error.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void errorPromptDlgShowsOnTheActivityThatAsks() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		ErrorPromptDlg.getInstance(first);
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		// The instance fetched again for the second activity shows on that activity, not the first
		// one it was made for.
		ErrorPromptDlg.getInstance(next).setErrorMsg("e", "1", false).onShow();
		// The dialog's context wraps the activity, so the activity is compared with its base
		// context.
		assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		// one built on its own chains to itself and folds its own detail on each show
		ErrorPromptDlg own = new ErrorPromptDlg(next);
		assertSame(own, own.setErrorMsg("e", "2", false));
		own.onShow();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Opening the detail and then showing again checks that each show starts folded.
		dlg.findViewById(R.id.error_info_detail).performClick();
		own.onShow();
		assertEquals(View.GONE, dlg.findViewById(R.id.error_info_detial_code).getVisibility());
	}

	@Test
	public void channelsAreLaidOutFourToAPage() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SDBDeviceInfo dev = new SDBDeviceInfo();
		SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
		names.nChnCount = 6;
		dev.setChannel(names);
		// The adapter reads DataCenter's shared device list, so clearing it makes dev group 0.
		DataCenter.Instance().GetDevList().clear();
		DataCenter.Instance().GetDevList().add(dev);
		MyExpandableListAdapter adapter = new MyExpandableListAdapter(a);
		// A one-slot array lets the anonymous listener hand back the channel it was given.
		final int[] opened = new int[1];
		adapter.setOnChanClickListener(new MyExpandableListAdapter.OnChanClickListener() {
			@Override
			public void onChanClick(View v, int group, int channel) {
				opened[0] = channel;
			}
		});
		View child = adapter.getChildView(0, 0, true, null, new FrameLayout(a));
		ViewPager pager = (ViewPager) child.findViewById(R.id.child_pager);
		// Six channels at four a page make two pages, and the right arrow shows that more follow.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, child.findViewById(R.id.go_right).getVisibility());
		// Builds the second page (index 1) directly, without laying out the pager.
		View page = (View) pager.getAdapter().instantiateItem((View) pager, 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_2).getVisibility());
		// Slots count from 1: on page 2 slot 2 holds channel 5, the last one, so slot 3 stays
		// invisible.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_3).getVisibility());
		page.findViewById(R.id.btn_2).performClick();
		// Channel is page index times 4 plus slot minus 1: 1 * 4 + 2 - 1 = 5.
		assertEquals(5, opened[0]);	// page 2, slot 2
	}
}
