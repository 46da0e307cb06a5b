/*
 * Drives the live-video screen under Robolectric against the simulated SDK classes (Media, Ptz,
 * Talk, Devices). Each test calls login, then open, which writes the device and channel into
 * DataCenter before WindowViewDlg is built, so login must run first. The helpers reach the
 * VideoWndCtrl inside mywndviews to read each window's play info and drawing surface. frame and
 * shown judge what a window displays by its visible surface's background. The tests then check the
 * simulated player, PTZ and talk state after clicks and touch gestures. close destroys the
 * activity after every test that opened one.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.opengles.OpenglesRender;
import com.lib.decoder.VideoDecoder;
import com.lib.FunSDK;
import com.lib.sim.Devices;
import com.lib.sim.Media;
import com.lib.sim.Ptz;
import com.lib.sim.Talk;
import com.mobile.myeye.activity.RemotePlayBack;
import com.mobile.myeye.activity.WindowViewDlg;
import com.mobile.myeye.service.PIPService;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.PlayVideoWnd;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/** J18–J26: live video of a four-channel camera, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
	/**
	 * Camera ID shared by most tests; swipeSteersAOneChannelCamera logs in with a different one.
	 */
	private static final String SN = "3f8a0c1b2d4e5a61";
	/**
	 * Set by login and read by open and the tests, so login must come before open.
	 */
	private String dev;
	/**
	 * Kept from ACTION_DOWN so the later MOVE and UP events of one gesture carry the same down
	 * time, as a MotionEvent stream expects.
	 */
	private long downTime;
	/**
	 * Kept so tests can rotate, pause and stop the screen, and so close can destroy it.
	 */
	private ActivityController<WindowViewDlg> controller;
	private WindowViewDlg live;

	/** Logged in with the camera, its SystemInfo read as the device list does. */
	private void login(String devId) {
		dev = devId;
		Steps.account("viewer", "pw1234", dev);
		Steps.login("viewer", "pw1234");
		Steps.deviceInfo(dev);
	}

	/** The device list opens the camera's channel. */
	private void open(int chn) {
		// WindowViewDlg reads these fields while it is being created, so they must be set before
		// buildActivity.
		DataCenter.Instance().strOptDevID = dev;
		DataCenter.Instance().nOptChannel = chn;
		// setup() takes the activity through create, start and resume, so the views exist and are
		// laid out when the tests touch them.
		controller = Robolectric.buildActivity(WindowViewDlg.class).setup();
		live = controller.get();
		Steps.idle();
	}

	@After
	public void close() {
		// Null when a test never opened the screen, as in pipWindowFloats.
		if (controller != null)
			controller.destroy();
	}

	private VideoWndCtrl wnds() {
		// The window controller is the first child of mywndviews; the cast fails if that layout
		// changes.
		return (VideoWndCtrl) ((ViewGroup) live.findViewById(R.id.mywndviews)).getChildAt(0);
	}

	private WindowViewDlg.CPlayInfo play(int i) {
		// GetObject(i) gives window i's play info; its lPlayHandle is the key the tests pass to
		// Media.Get.
		return (WindowViewDlg.CPlayInfo) wnds().GetObject(i);
	}

	private View surface(int i) {
		// The first child of window i's layoutPlayWnd is the surface the stream draws on.
		return ((ViewGroup) wnds().getChildAt(i).findViewById(R.id.layoutPlayWnd)).getChildAt(0);
	}

	/** The picture window i shows: the stream's frame on its surface, or null. */
	private Object frame(int i) {
		// A frame counts only when the surface exists and is visible; a hidden window yields null
		// even if it still has a background.
		return surface(i) != null && surface(i).isShown() ? surface(i).getBackground() : null;
	}

	private int shown() {
		int n = 0;
		// Only the first four windows are checked, which is one page of the four-window grid.
		for (int i = 0; i < 4; i++)
			n += frame(i) instanceof OpenglesRender ? 1 : 0;
		return n;
	}

	private void touch(View v, int action, float x, float y) {
		// Only DOWN starts a new gesture time; MOVE and UP reuse it.
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private void touch(int id, int action) {
		View v = live.findViewById(id);
		// A MOVE lands 50 px past the view's right edge, so the finger slides off the button;
		// other actions touch at (1,1), inside it.
		touch(v, action, action == MotionEvent.ACTION_MOVE ? v.getWidth() + 50 : 1, 1);
	}

	private int icon(int id) {
		// The resource the drawable was created from, which tells which state icon a button shows.
		return shadowOf(((android.widget.ImageView) live.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridOfFourMaximiseRestoreAndPage() {
		login(SN);
		open(0);
		assertEquals(1, shown());
		assertEquals("256kbps", Steps.text(wnds().getChildAt(0), R.id.playStream));
		Steps.click(live, R.id.btnWndSelect4);
		assertEquals(4, shown());
		// a 4-channel camera can't fill 9 windows: that button is greyed and disabled
		assertFalse(live.findViewById(R.id.btnWndSelect9).isEnabled());
		// Clicking surface 2 selects that window, so the one-window view that follows shows window
		// 2.
		surface(2).performClick();
		Steps.click(live, R.id.btnWndSelect1);
		assertEquals(1, shown());
		assertNotNull(frame(2));
		// a swipe to the left shows the next window
		for (int x = 250; x > 0; x -= 50) {
			// Traced: x=250 is DOWN, 200, 150 and 100 are MOVE, and 50 is UP, a 200 px swipe to
			// the left.
			touch(wnds(), x == 250 ? MotionEvent.ACTION_DOWN : x > 50 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, 100);
			Steps.idle(10);
		}
		Steps.idle();
		assertNotNull(frame(3));
		assertEquals(1, shown());
		// hidden windows pause after 5 s and play again when shown
		Steps.idle(5000);
		// After 5000 ms in one-window view, window 0 is hidden, and its stream must report paused.
		assertTrue(Media.Get(play(0).lPlayHandle).paused);
		Steps.click(live, R.id.btnWndSelect1);
		assertEquals(4, shown());
		assertFalse(Media.Get(play(0).lPlayHandle).paused);
	}

	@Test
	public void swipeOnAnEmptyCellTurnsThePage() {
		login(SN);
		// Raising the channel count and re-reading the device info makes the screen see ten
		// channels, so open(9) lands on the last page.
		Devices.Find(SN).data.put("channels", 10);
		Steps.deviceInfo(dev);
		open(9);
		Steps.click(live, R.id.btnWndSelect4);
		// the last page holds windows 8 and 9; a swipe to the right along its empty row goes back
		int y = wnds().getHeight() * 3 / 4;
		for (int x = 50; x < 300; x += 50) {
			// Traced: x=50 is DOWN, 100 to 200 are MOVE, and 250 is UP, a 200 px swipe to the
			// right.
			touch(wnds(), x == 50 ? MotionEvent.ACTION_DOWN : x < 250 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y);
			Steps.idle(10);
		}
		// Window 4 being shown means the previous page, windows 4 to 7, is back.
		assertTrue(wnds().getChildAt(4).isShown());
	}

	@Test
	public void pauseResumeAndFullScreen() {
		login(SN);
		open(1);
		// btn_play acts on the selected window, channel 1 here, and a second click resumes it.
		Steps.click(live, R.id.btn_play);
		assertTrue(Media.Get(play(1).lPlayHandle).paused);
		assertTrue(wnds().getChildAt(1).findViewById(R.id.btnPlay0).isShown());
		Steps.click(live, R.id.btn_play);
		assertFalse(Media.Get(play(1).lPlayHandle).paused);
		Steps.click(live, R.id.full_wnd_btn);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		// Requesting landscape only records the orientation, so the landscape configuration is
		// applied by hand.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertFalse(live.findViewById(R.id.title).isShown());
		assertTrue(live.findViewById(R.id.float_fucs).isShown());
		// Back in full screen turns to portrait instead of leaving
		live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(live.findViewById(R.id.title).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
		assertFalse(live.isFinishing());
	}

	@Test
	public void ptzButtonsMoveTheCamera() {
		login(SN);
		open(0);
		touch(R.id.ptz_up, MotionEvent.ACTION_DOWN);
		Steps.idle(1000);
		touch(R.id.ptz_up, MotionEvent.ACTION_UP);
		// Holding ptz_up for 1000 ms tilts the camera to 40. Holding ptz_left for 500 ms before
		// sliding off gives -20, so the 1000 ms after the slide adds nothing.
		assertEquals(40, Ptz.Position(SN, 0)[1]);
		// the finger slides off the button: the camera stops there
		touch(R.id.ptz_left, MotionEvent.ACTION_DOWN);
		Steps.idle(500);
		touch(R.id.ptz_left, MotionEvent.ACTION_MOVE);
		Steps.idle(1000);
		touch(R.id.ptz_left, MotionEvent.ACTION_UP);
		assertEquals(-20, Ptz.Position(SN, 0)[0]);
	}

	@Test
	public void holdToTalk() throws Exception {
		login(SN);
		open(0);
		Steps.click(live, R.id.intercom);
		assertTrue(live.findViewById(R.id.talk_back_layout).isShown());
		// the sound button does nothing while the talk panel is open
		Steps.click(live, R.id.btn_voice);
		assertEquals(0, Media.Get(play(0).lPlayHandle).volume);
		touch(R.id.talk_back_btn, MotionEvent.ACTION_DOWN);
		// Real time passes here, not just the scheduler's clock, before the session is checked for
		// received audio.
		Thread.sleep(300);
		Talk.Session talk = Talk.Get(SN);
		assertTrue(talk.received > 0);
		// While the button is held, audio is only received; the upload starts on release.
		assertFalse(talk.uploading);
		touch(R.id.talk_back_btn, MotionEvent.ACTION_UP);
		assertTrue(talk.uploading);
		// AsyncTasks now run inline, so the close click's task has finished before the session is
		// checked gone.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		Steps.click(live, R.id.talk_back_close);
		assertNull(Talk.Get(SN));
	}

	@Test
	public void recordSnapshotAndSound() throws Exception {
		login(SN);
		open(0);
		Steps.click(live, R.id.btn_voice);
		assertEquals(100, Media.Get(play(0).lPlayHandle).volume);
		Steps.click(live, R.id.btn_capture);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Catch_image_success"));
		// Assumes the capture is the only file in the photo folder.
		File photo = new File(MyEyeApplication.PATH_PHOTO).listFiles()[0];
		assertEquals(352, BitmapFactory.decodeFile(photo.getPath()).getWidth());
		// a stop within 3 s is refused
		Steps.click(live, R.id.btn_record);
		Steps.click(live, R.id.btn_record);
		assertEquals("Record_Time_Too_Short", ShadowToast.getTextOfLatestToast());
		Steps.click(live, R.id.btn_record);
		assertEquals(R.drawable.btn_recording, icon(R.id.btn_record));
		Steps.idle(3500);
		// The scheduler's clock and the wall clock both move on at least 3 s, so the stop is not
		// refused as too short.
		Thread.sleep(3000);	// the screen times the recording by the wall clock
		Steps.click(live, R.id.btn_record);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Record_success"));
		// the file grew by a frame a second
		assertEquals(4 * photo.length(), new File(play(0).recordFileName).length());
		// leaving the screen turns the sound off
		controller.pause().stop();
		assertEquals(0, Media.Get(play(0).lPlayHandle).volume);
		assertEquals(R.drawable.btn_voice_normal, icon(R.id.btn_voice));
	}

	@Test
	public void streamSwitchAndFlip() {
		login(SN);
		// The picture's flip and mirror settings are written before open, so the screen reads them
		// when it opens.
		FunSDK.DevSetConfigByJson(0, SN, "Camera.Param", "{\"PictureFlip\":\"0x00000000\",\"PictureMirror\":\"0x00000000\"}", 0, 5000, 0);
		open(0);
		// The stream button switches window 0 to the 1024kbps stream and shows the HD icon.
		Steps.click(live, R.id.tream);
		assertEquals("1024kbps", Steps.text(wnds().getChildAt(0), R.id.playStream));
		assertEquals(R.drawable.btn_hd, icon(R.id.tream));
		Steps.click(live, R.id.refresh);
		assertNotNull(frame(0));
		Steps.click(live, R.id.fl_reversal);
		assertEquals(R.drawable.btn_tool_reversal_highlighted, icon(R.id.fl_reversal));
	}

	// with hardware decoding on, four windows decode on the GPU, also after another window's stream switch
	@Test
	public void atMostFourWindowsDecodeOnTheGpu() {
		login(SN);
		Devices.Find(SN).data.put("channels", 8);
		Steps.deviceInfo(dev);
		// The hardware-decoding setting is saved before open so the screen picks it up on
		// creation.
		SPUtil.getInstance(RuntimeEnvironment.getApplication()).setSettingParam("device_decoding_type", true);
		open(0);
		Steps.click(live, R.id.btnWndSelect9);
		surface(5).performClick();
		Steps.click(live, R.id.tream);
		int gpu = 0;
		for (int i = 0; i < 8; i++)
			gpu += surface(i) instanceof VideoDecoder ? 1 : 0;
		assertEquals(4, gpu);
	}

	@Test
	public void wrongPasswordIsAskedAgain() {
		login(SN);
		// The camera's password is changed after login, so the stored one fails and the screen
		// prompts.
		Devices.Find(SN).data.put("password", "4321");
		open(0);
		// "0000" is wrong and the prompt comes back; "4321" matches and the picture appears.
		for (String pwd : new String[] { "0000", "4321" }) {
			SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			assertNull(frame(0));
			((TextView) prompt.findViewById(R.id.input_text)).setText(pwd);
			Steps.click(prompt.findViewById(R.id.confirm_button));
		}
		assertNotNull(frame(0));
	}

	@Test
	public void toPlaybackAndSettings() {
		login(SN);
		open(3);
		Steps.click(live, R.id.playback);
		assertEquals(RemotePlayBack.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
		// The channel stays 3 for the playback screen, which reads it from DataCenter.
		assertEquals(3, DataCenter.Instance().nOptChannel);
		Steps.click(live, R.id.btn_menu);
		assertEquals(DevSettingActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void swipeSteersAOneChannelCamera() {
		login("9e8d7c6b5a493827");
		open(0);
		// mostly sideways: a pan right, stopped after 3000 ms times the share of the width swiped
		touch(wnds(), MotionEvent.ACTION_DOWN, 20, 100);
		touch(wnds(), MotionEvent.ACTION_MOVE, 100, 110);
		touch(wnds(), MotionEvent.ACTION_UP, 20 + wnds().getWidth() / 2, 110);
		Steps.idle(2000);
		// Worked case: the swipe covers half the width, so the pan runs 3000 × 1/2 = 1500 ms. At
		// the 40-a-second rate seen in ptzButtonsMoveTheCamera, that gives 60; the 10 px vertical
		// drift moves no tilt.
		assertEquals(60, Ptz.Position(dev, 0)[0]);
		assertEquals(0, Ptz.Position(dev, 0)[1]);
	}

	@Test
	public void pipWindowFloats() {
		// Flags 0 and start ID 1, delivered after create, as the system would start it.
		ServiceController<PIPService> service = Robolectric.buildService(PIPService.class).create().startCommand(0, 1);
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// The PIP service's only view added to the window manager is its floating root.
		View pip = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
		assertTrue(((ViewGroup) pip).getChildAt(0) instanceof PlayVideoWnd);
		// the window goes with its service
		service.destroy();
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
	}
}
