/*
 * Robolectric tests of favourite groups and the public video square. One builds a group from
 * channels ticked in a device tree, logs in again to play it in a four-window live screen, talks
 * to one device and deletes the group with a swipe. The square tests load pages of public videos
 * with their covers, play one with counts, snapshot and recording, refresh, and keep each cover on
 * its row when loads overlap. Two more check that a square video leaves auto-rotate as it was and
 * that a group picks its window grid by size. Helpers reach rows by position less the first
 * visible one and nested views by child index, so they depend on the layouts' view order.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lib.XmDss.VideoInfo;
import com.lib.sim.Media;
import com.lib.sim.Talk;
import com.mobile.myeye.activity.LiveVideoActivity;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.activity.WindowViewDlg;
import com.mobile.myeye.adapter.VideoSquareAdapter;
import com.mobile.myeye.entity.Favori;
import com.mobile.myeye.entity.FavoriteInfo;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** J48 favourites, J49 video square. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSquareTest {
	private static final String NVR = "3f8a0c1b2d4e5a61", SHED = "c05d1e2f3a4b5c6d", LOBBY = "9e8d7c6b5a493827";
	private static final String HARBOUR = "a46acff0fee30c4e";	// the first public video: 130 clicks, 1 viewer

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static void tapRow(ListView list, int position) {
		// Subtracting the first visible position turns an adapter position into a child index.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Steps.idle();
	}

	/** Ticks channel n under the tree's device row (each row is followed by the box of its children). */
	private static void tick(View device, int n) {
		ViewGroup box = (ViewGroup) device.getParent();
		// Channel n is taken as child 2n of that box, so every other child is a channel row.
		Steps.click(((ViewGroup) box.getChildAt(box.indexOfChild(device) + 1)).getChildAt(2 * n).findViewById(R.id.node_selector));
	}

	private static WindowViewDlg.CPlayInfo window(WindowViewDlg live, int i) {
		// The window control is the first child of mywndviews; GetObject(i) returns the play info
		// of window i.
		return (WindowViewDlg.CPlayInfo) ((VideoWndCtrl) ((ViewGroup) live.findViewById(R.id.mywndviews)).getChildAt(0)).GetObject(i);
	}

	@Test
	public void groupOfTwoDevicesIsSavedReopenedPlayedAndDeleted() throws Exception {
		Steps.account("fay", "pw1", SHED, NVR, LOBBY);
		MyEyeMainActivity main = Steps.login("fay", "pw1");
		Steps.panel(main, "Favorites");
		// The add button asks for a group name in a dialog.
		Steps.click(main.findViewById(R.id.add_favori_btn));
		((EditText) dialog().findViewById(R.id.input_text)).setText("Front");
		Steps.click(dialog().findViewById(R.id.confirm_button));
		ListView groups = (ListView) main.findViewById(R.id.lv_favori);
		// Tapping the new group opens the device tree for picking channels.
		tapRow(groups, 0);
		// the tree lists the online devices; their channels load when tapped
		View picker = dialog();
		// Each device row is the parent of the text showing its id; offline SHED has none.
		View nvr = (View) Steps.find(picker, NVR).getParent(), lobby = (View) Steps.find(picker, LOBBY).getParent();
		assertNull(Steps.find(picker, SHED));
		// Clicking a device row loads its channels under it.
		Steps.click(nvr);
		Steps.click(lobby);
		Steps.click(picker.findViewById(R.id.confirm_button));
		// Confirming with no channel ticked is refused with a toast.
		assertEquals("Check_channel_failed", ShadowToast.getTextOfLatestToast());
		tick(nvr, 1);
		tick(nvr, 3);
		tick(lobby, 0);
		Steps.click(picker.findViewById(R.id.confirm_button));
		// With channels ticked, confirming saves the group and closes the picker.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A new login shows the group was stored, not just held in memory.
		main = Steps.login("fay", "pw1");
		Steps.panel(main, "Favorites");
		groups = (ListView) main.findViewById(R.id.lv_favori);
		assertEquals("Front", Steps.text(groups.getChildAt(0), R.id.tv_textview));
		tapRow(groups, 0);
		WindowViewDlg live = Steps.next(main, WindowViewDlg.class);
		// With four windows, the three ticked channels fill windows 0 to 2 in tick order and
		// window 3 gets no play handle.
		Steps.click(live, R.id.btnWndSelect4);
		String[] sn = { NVR, NVR, LOBBY };
		int[] chn = { 1, 3, 0 };
		for (int i = 0; i < 3; i++) {
			assertEquals(sn[i], window(live, i).sn);
			assertEquals(chn[i], window(live, i).nChnnel);
			assertFalse(Media.Get(window(live, i).lPlayHandle).paused);
		}
		assertEquals(0, window(live, 3).lPlayHandle);
		// talk goes to the selected window's device
		View wnd = ((ViewGroup) live.findViewById(R.id.mywndviews)).getChildAt(0);
		((ViewGroup) ((ViewGroup) wnd).getChildAt(2).findViewById(R.id.layoutPlayWnd)).getChildAt(0).performClick();
		// The click above selects the third window, LOBBY's channel 0, so intercom talks to LOBBY.
		Steps.click(live, R.id.intercom);
		live.findViewById(R.id.talk_back_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The wait is real time, not looper time, before the check reads what LOBBY received.
		Thread.sleep(300);
		assertTrue(Talk.Get(LOBBY).received > 0);
		Steps.click(live, R.id.talk_back_close);
		live.finish();

		// a swipe to the left shows the row's delete button
		for (int x = 300; x >= 20; x -= 140)
			groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 20, 0));
		// Down at x=300, moves at 160 and 20, up at 20: a leftward swipe over the first row.
		groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
		// The row scrolled sideways, which reveals its Delete button.
		assertTrue(groups.getChildAt(0).getScrollX() > 0);
		Steps.click(Steps.find(groups, "Delete"));
		assertEquals(0, groups.getCount());
		// No group is left for the stored user id either.
		assertTrue(Favori.all(SPUtil.getInstance(main).getSettingParam("user_id", 0)).isEmpty());
	}

	private static ImageView cover(ListView list, int position) {
		return (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.rtsp_img);
	}

	@Test
	public void squareListsLoadsMoreAndOnePlaysWithCountsSnapshotAndRecording() throws Exception {
		Steps.account("sam", "pw1");
		MyEyeMainActivity main = Steps.login("sam", "pw1");
		Steps.panel(main, "Video_Square");
		ListView list = (ListView) main.findViewById(R.id.main_list);
		assertEquals(10, list.getAdapter().getCount() - 2);	// with the pull header and load-more footer
		// Polls up to 100 times, 20 ms apart, until row 1's cover is a decoded bitmap.
		for (int i = 0; i < 100 && !(cover(list, 1).getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);	// covers are decoded on the adapter's threads
			Steps.idle();
		}
		assertEquals(352, ((BitmapDrawable) cover(list, 1).getDrawable()).getBitmap().getWidth());
		// The cover is also saved under videosquare, named after the video's id.
		assertTrue(new File(MyEyeApplication.PATH_PHOTO_TEMP + "/videosquare/" + HARBOUR + ".jpg").exists());
		Steps.click(list.findViewById(R.id.xlistview_footer_content));
		// The footer loads two more rows, making 12, with no toast.
		assertEquals(12, list.getAdapter().getCount() - 2);
		assertNull(ShadowToast.getTextOfLatestToast());
		// no new rows: nothing more
		Steps.click(list.findViewById(R.id.xlistview_footer_content));
		assertEquals("equipment_no_more", ShadowToast.getTextOfLatestToast());

		// Position 1 is the first video, since position 0 is the pull header.
		tapRow(list, 1);
		LiveVideoActivity live = Steps.next(main, LiveVideoActivity.class);
		Steps.idle();
		// The list's counts of 1 viewer and 130 clicks each grow by one for this viewer.
		assertEquals("online_number2", Steps.text(live, R.id.online_tv));
		assertEquals("click_rate_history131", Steps.text(live, R.id.history_tv));
		Steps.click(live, R.id.btn_capture);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Catch_image_success"));
		// The snapshot is the only file in the photo folder.
		File photo = new File(MyEyeApplication.PATH_PHOTO).listFiles()[0];
		Steps.click(live, R.id.btn_record);
		Steps.idle(2000);
		Steps.click(live, R.id.btn_record);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Record_success"));
		// The two seconds between the record clicks yield three frames, each as long as the
		// snapshot.
		assertEquals(3 * photo.length(), new File(MyEyeApplication.PATH_VIDEO).listFiles()[0].length());	// a frame a second
		// once the stream is stopped, record starts nothing
		Steps.click(live, R.id.play);
		Steps.click(live, R.id.btn_record);
		// Still one video file, so the last record click wrote nothing.
		assertEquals(1, new File(MyEyeApplication.PATH_VIDEO).listFiles().length);
		live.finish();
		// pulling the list down to its top and past it refreshes it: the first page again, with the new click
		pull(list);
		assertEquals(10, list.getAdapter().getCount() - 2);
		// The refreshed first page shows 131 clicks for the video just opened.
		assertEquals("click_rate131", Steps.text(list.getChildAt(1), R.id.rtsp_histroy));
		// a load-more and a refresh both pending: each cover still lands on its own row, and loading works after
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The pull comes while the load-more started above is still pending.
		pull(list);
		assertEquals(HARBOUR + ".jpg", new File(((VideoInfo) list.getAdapter().getItem(1)).getImgPath()).getName());
		Steps.click(list.findViewById(R.id.xlistview_footer_content));
		assertEquals(12, list.getAdapter().getCount() - 2);
		// a cover decoded for row 10 reaches the screen after the list was cut to five rows
		VideoSquareAdapter squares = (VideoSquareAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Keeps the first five items to cut the list to later.
		ArrayList<VideoInfo> five = new ArrayList<VideoInfo>();
		for (int i = 0; i < 5; i++)
			five.add((VideoInfo) squares.getItem(i));
		// Starts decoding the cover for position 9, the tenth row.
		squares.loadBitmaps(9, true);
		// Waits up to 100 times 20 ms until the decode posts its result to the main looper.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		// The list is cut to five before that posted result runs; it must not throw or bring rows
		// back.
		squares.setData(five);
		Steps.idle();
		assertEquals(5, list.getAdapter().getCount() - 2);
	}

	private static void pull(ListView list) {
		// Down at y=0, 21 moves in steps of 30 to y=600, then up there.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 0; y <= 600; y += 30)
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		Steps.idle(100);
	}

	@Test
	public void aSquareVideoLeavesAutoRotateAsTheUserHadIt() {
		Steps.start();
		// Auto-rotate is on before the video opens.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("uuid", HARBOUR);
		// A full create-to-destroy run; auto-rotate must still be 1 afterwards.
		Robolectric.buildActivity(LiveVideoActivity.class, it).setup().destroy();
		assertEquals(1, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
	}

	@Test
	public void aGroupTakesTheSmallestGridThatHoldsIt() {
		Steps.start();
		// Each pair is channels and windows: 1 gives 1, 2 to 4 give 4, 5 to 8 give 8, 9 gives 9,
		// 10 to 12 give 12, 13 to 16 give 16; for example 10 channels take 12.
		int[][] sizes = { { 1, 1 }, { 2, 4 }, { 5, 8 }, { 9, 9 }, { 10, 12 }, { 13, 16 } };
		for (int[] size : sizes) {
			Favori f = new Favori(0, "g");
			// Each size gets its own saved group, so earlier channels don't add to it.
			f.save();
			for (int i = 0; i < size[0]; i++) {
				FavoriteInfo info = new FavoriteInfo();
				info.favori = f;
				info.sn = NVR;
				// Channels cycle 0 to 3, so larger groups repeat channels on the one device.
				info.pass = i % 4;
				info.save();
			}
			Intent it = new Intent(RuntimeEnvironment.getApplication(), WindowViewDlg.class).putExtra("favorite", f.getId());
			WindowViewDlg live = Robolectric.buildActivity(WindowViewDlg.class, it).setup().get();
			// The window count is the child count of mywndviews' first child.
			assertEquals(size[1], ((ViewGroup) ((ViewGroup) live.findViewById(R.id.mywndviews)).getChildAt(0)).getChildCount());
		}
	}
}
