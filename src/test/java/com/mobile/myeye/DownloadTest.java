/*
 * Robolectric tests of the recording download screens: downloading a day's chosen files,
 * downloading a time window picked on a range bar, the manager's queue with stop and retry, the
 * queue order after a stop, and how a download's identity compares. open() logs in, points
 * DataCenter at the device's channel 0, creates DownLoadService by hand and registers its binder,
 * so the screen's bind reaches that instance. Robolectric records started services without running
 * them, so deliver() hands each recorded start intent to onStartCommand. Progress is driven by
 * advancing looper time with Steps.idle, and results are read from files under the video folder,
 * row icons, toasts and the service notification.
 */
package com.mobile.myeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.activity.MyEyeMainActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.setting.DevDownloadActivity;
import com.mobile.myeye.setting.DownLoadActivity;
import com.mobile.watashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** J45 download by file list, J46 by time window, J47 the download service and manager. */
@RunWith(RobolectricTestRunner.class)
// the service times its progress by the clock the looper runs on
@Config(instrumentedPackages = "com.mobile.myeye.service")
public class DownloadTest {
	/**
	 * Used both to create the account and to build the expected file names.
	 */
	private static final String HALL = "3f8a0c1b2d4e5a61";
	private MyEyeMainActivity main;
	/**
	 * The one service instance that the bind and every delivered intent reach; main is kept for
	 * the logout button and the local records panel.
	 */
	private DownLoadService service;

	// The download screen as device settings opens it, for the Hall NVR's first channel
	private DevDownloadActivity open() {
		Steps.account("dan", "pw1234", HALL);
		main = Steps.login("dan", "pw1234");
		// The download screen reads the device and channel from these shared fields, so they are
		// set before it is built.
		DataCenter.Instance().strOptDevID = HALL;
		DataCenter.Instance().nOptChannel = 0;
		Application app = RuntimeEnvironment.getApplication();
		// Only created, not started, because intents reach it through deliver().
		service = Robolectric.buildService(DownLoadService.class).create().get();
		// the service's pause between a stop and the next download runs in line
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
		// Binding to the DownLoadService component returns this instance's binder, so the screen
		// and deliver() act on one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
		DevDownloadActivity dev = Robolectric.buildActivity(DevDownloadActivity.class).setup().get();
		// Lets the bind and the screen's first file query run; that query yields the
		// Video_Not_Found toast for today.
		Steps.idle();
		return dev;
	}

	// The service gets what the screens started, as the system hands it on
	private void deliver() {
		Intent it;
		// Drains every recorded start in order, with startId 1 each time, then idles so the posted
		// results show.
		while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service.onStartCommand(it, 0, 1);
		}
		Steps.idle();
	}

	private static File video(String name) {
		// Where the service writes finished files and their temp files.
		return new File(MyEyeApplication.PATH_VIDEO, name);
	}

	// The file list for 2024-05-20, picked in the date dialog
	private static ListView day(DevDownloadActivity dev) {
		Steps.click(dev, R.id.ib_check_date);
		DatePickerDialog dpd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 is May; the positive button queries that day.
		dpd.updateDate(2024, 4, 20);
		Steps.click(dpd.getButton(DialogInterface.BUTTON_POSITIVE));
		return (ListView) dev.findViewById(R.id.file_download_list);
	}

	// A tap on the first row asks a question; after Back closed it, the next tap asks again
	private static void askedAgainAfterBack(ListView list) {
		tap(list, 0);
		// Back rather than a button closes the question, so the second tap proves it did not block
		// the next ask.
		ShadowDialog.getLatestDialog().onBackPressed();
		Steps.idle();
		tap(list, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void tap(ListView list, int row) {
		// The row index serves as position and id, which matches the child index only while the
		// list is unscrolled.
		list.performItemClick(list.getChildAt(row), row, row);
		Steps.idle();
	}

	private static int icon(ListView list, int row) {
		// The row icon is identified by the resource id its drawable was created from.
		return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_file_list_checked)).getDrawable()).getCreatedFromResId();
	}

	private static void click(View page, int id) {
		Steps.click(page.findViewById(id));
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// 233 is the id the service's notification is read under in every test here.
		return shadowOf(nm).getNotification(233);
	}

	private static void sweet(int button) {
		// The confirmation dialogs here use confirm_button and cancel_button ids.
		Steps.click(ShadowDialog.getLatestDialog().findViewById(button));
	}

	@Test
	public void twoFilesOfADayAreDownloaded() throws Exception {
		DevDownloadActivity dev = open();
		// today has no recordings
		assertEquals("Video_Not_Found", ShadowToast.getTextOfLatestToast());
		ListView list = day(dev);
		// That day has four files; the list shows date, time span and size per row.
		assertEquals(4, list.getCount());
		assertEquals("2024/05/20", Steps.text(list.getChildAt(0), R.id.tv_file_list_date));
		assertEquals("08:10:00 ~ 08:12:30", Steps.text(list.getChildAt(1), R.id.tv_file_list_time));
		assertEquals("600KB", Steps.text(list.getChildAt(0), R.id.tv_file_list_size));

		tap(list, 0);
		tap(list, 1);
		assertEquals(R.drawable.btn_selected, icon(list, 1));
		// The download button sits in the list's parent page, not in a row.
		click((View) list.getParent(), R.id.tv_download);
		assertEquals("Joined_To_Download_Queue", ShadowToast.getTextOfLatestToast());
		deliver();
		Steps.idle(1000);
		// After one second of looper time the two queued rows show different icons and the
		// notification shows progress.
		assertEquals(R.drawable.btn_on_pause, icon(list, 0));
		assertEquals(R.drawable.btn_on_downloading, icon(list, 1));
		assertTrue(notification().extras.getInt(Notification.EXTRA_PROGRESS) > 0);
		// a tap on a running row asks to stop it, again after Back closed the question
		askedAgainAfterBack(list);
		// Cancel closes the stop question and leaves the download running.
		sweet(R.id.cancel_button);

		// Five more seconds finish both files.
		Steps.idle(5000);
		// Names join n-, the device id, channel 00, the date and the begin and end times of each
		// recording.
		File first = video("n-" + HALL + "_0020240520080000_20081000.mp4");
		File second = video("n-" + HALL + "_0020240520081000_20081230.mp4");
		// Sizes equal the KB sizes listed for the rows: 600 and 150 KB.
		assertEquals(600 * 1024, first.length());
		assertEquals(150 * 1024, second.length());
		assertTrue(new String(Files.readAllBytes(first.toPath())).startsWith(HALL + " ch00 2024-05-20 08:00:00\n"));
		// A finished row shows btn_selected_noused rather than a selectable box.
		assertEquals(R.drawable.btn_selected_noused, icon(list, 1));
		assertEquals("Download_Complete", notification().extras.getString(Notification.EXTRA_TITLE));

		Steps.panel(main, "Local_Records");
		GridView records = (GridView) main.findViewById(R.id.videolv);
		assertEquals(2, records.getChildCount());
		// The second record's 08:10:00 to 08:12:30 span is described as 2m30s.
		assertEquals(HALL + " 2024-05-20 08:10:00(2m30s)", Steps.text(records.getChildAt(1), R.id.description));
	}

	@Test
	public void aTimeWindowIsDownloaded() throws Exception {
		DevDownloadActivity dev = open();
		// ip_btn switches to the time-window page, which is the range bar's parent.
		Steps.click(dev, R.id.ip_btn);
		View page = (View) dev.findViewById(R.id.rangebar).getParent();
		// no time chosen yet
		click(page, R.id.tv_download);
		assertEquals("Time_Not_Equal", ShadowToast.getTextOfLatestToast());

		// Picking 09:00 sets a half-hour bar from 08:30 to 09:00.
		pick(dev, page, 9, 0);
		View bar = page.findViewById(R.id.rangebar);
		// The bar's track sits 10 dp in from each end, so x is one third along the track; tapped
		// there, the start moves to 08:40.
		float r = 10 * dev.getResources().getDisplayMetrics().density, x = r + (bar.getWidth() - 2 * r) / 3;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		assertEquals("05-20 08:40 ~ 05-20 09:00", Steps.text(page, R.id.tv_time));
		// another time: the whole half hour before it again
		pick(dev, page, 8, 20);
		// A new pick resets the window to the half hour before 08:20: 07:50 to 08:20.
		assertEquals("05-20 07:50 ~ 05-20 08:20", Steps.text(page, R.id.tv_time));

		click(page, R.id.tv_download);
		deliver();
		// Once delivered, the page shows the running window's date and times.
		assertEquals("2024-05-20 07:50:00-08:20:00", Steps.text(page, R.id.tv_file_list_date));
		Steps.idle(1000);
		// The result panel shows while the window downloads and hides once the Done toast appears.
		assertTrue(page.findViewById(R.id.rl_download_result).isShown());
		Steps.idle(5000);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertFalse(page.findViewById(R.id.rl_download_result).isShown());
		// 08:00 to 08:12:30 is recorded in that window
		assertEquals(750 * 1024, video("n-" + HALL + "_0020240520075000_20082000.mp4").length());
		// the file is named after its own device, though another is opened while it runs
		pick(dev, page, 8, 40);
		click(page, R.id.tv_download);
		deliver();
		// The shared device id is changed while the 08:10 to 08:40 window runs; only the 150 KB
		// file lies in it.
		DataCenter.Instance().strOptDevID = "9e8d7c6b5a493827";
		Steps.idle(5000);
		assertEquals(150 * 1024, video("n-" + HALL + "_0020240520081000_20084000.mp4").length());
	}

	private static void pick(DevDownloadActivity dev, View page, int hour, int minute) {
		// tv_time opens the SlideDateTimePicker fragment; date and time are set on its pickers
		// before OK.
		click(page, R.id.tv_time);
		View picker = ((DialogFragment) dev.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker")).getView();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 4, 20);
		((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(hour);
		((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(minute);
		Steps.click(picker.findViewById(R.id.okButton));
	}

	@Test
	public void theQueueShowsProgressAndAStopIsRetried() throws Exception {
		DevDownloadActivity dev = open();
		ListView list = day(dev);
		// Only row 1 (08:10:00 to 08:12:30) is queued.
		tap(list, 1);
		click((View) list.getParent(), R.id.tv_download);
		deliver();
		// The download button opens the manager screen with the queue.
		Steps.click(dev, R.id.iv_dev_video_setting_download_btn);
		DownLoadActivity manager = Steps.next(dev, DownLoadActivity.class);
		Steps.idle(1000);
		ListView queue = (ListView) manager.findViewById(R.id.file_download_list);
		assertEquals(1, queue.getCount());
		assertEquals("08:10:00 ~ 08:12:30", Steps.text(queue.getChildAt(0), R.id.tv_file_list_time));
		assertEquals(R.drawable.btn_on_pause, icon(queue, 0));
		// The queue item is the row's file data, whose currentPos grows as bytes arrive.
		assertTrue(((H264_DVR_FILE_DATA) queue.getItemAtPosition(0)).currentPos > 0);

		// logging out while it runs asks first
		main.findViewById(R.id.cancellationbtn).performClick();
		// Cancel keeps the user logged in and the download running.
		assertEquals("Download_Logout", Steps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_text));
		sweet(R.id.cancel_button);

		// a mistaken tap on the running row: cancelled (Back too), it goes on
		askedAgainAfterBack(queue);
		sweet(R.id.cancel_button);
		assertEquals(1, queue.getCount());
		tap(queue, 0);
		// Confirming the stop sends an intent to the service, so deliver() is needed before the
		// queue empties.
		sweet(R.id.confirm_button);
		deliver();
		assertEquals(0, queue.getCount());
		// A stopped download keeps its partial temp file under the temp_ prefix and .tmp suffix.
		File temp = video("temp_n-" + HALL + "_0020240520081000_20081230.tmp");
		long stoppedAt = temp.length();
		assertTrue(stoppedAt > 0 && stoppedAt < 150 * 1024);
		Steps.idle(3000);
		// Three more seconds leave the temp file's size unchanged, so the stop held.
		assertEquals(stoppedAt, temp.length());
		assertEquals("Stop_Download", notification().extras.getString(Notification.EXTRA_TITLE));

		manager.finish();
		// Back on the day list, the stopped row is selectable again.
		assertEquals(R.drawable.btn_unselected, icon(list, 1));
		tap(list, 1);
		click((View) list.getParent(), R.id.tv_download);
		deliver();
		Steps.idle(6000);
		// The retry writes the full 150 KB file and removes the temp file.
		assertEquals(150 * 1024, video("n-" + HALL + "_0020240520081000_20081230.mp4").length());
		assertFalse(temp.exists());
		assertEquals(R.drawable.btn_selected_noused, icon(list, 1));
	}

	// A file queued in the pause after a stop waits its turn: the queued ones before it all finish
	@Test
	public void aStopKeepsTheQueueInTurn() throws Exception {
		DevDownloadActivity dev = open();
		// From here the pause after a stop is held in this list instead of running in line.
		final List<Runnable> pause = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				pause.add(r);
			}
		});
		ListView list = day(dev);
		tap(list, 0);
		tap(list, 1);
		// Rows 0 and 1 are queued; row 0 runs first.
		click((View) list.getParent(), R.id.tv_download);
		deliver();
		tap(list, 0);
		// Stopping the running row 0 starts the pause, which stays held.
		sweet(R.id.confirm_button);
		deliver();
		// Row 2 is queued while that pause is still pending.
		tap(list, 2);
		click((View) list.getParent(), R.id.tv_download);
		deliver();
		// Releasing the pause; ten seconds later row 1 and then row 2 must both have finished.
		pause.get(0).run();
		Steps.idle(10000);
		assertEquals(150 * 1024, video("n-" + HALL + "_0020240520081000_20081230.mp4").length());
		// Row 2 covers 13:30 to 13:45 and is 900 KB.
		assertEquals(900 * 1024, video("n-" + HALL + "_0020240520133000_20134500.mp4").length());
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(T obj) throws Exception {
		// A serialization round trip yields an equal object that shares no fields with the source.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(obj);
		return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	// A download is told by its sign: the device and the file or window by value, whatever the row's state
	@Test
	public void downloadSignsAreByValue() throws Exception {
		H264_DVR_FILE_DATA row = new H264_DVR_FILE_DATA();
		row.st_3_beginTime.st_4_hour = 8;
		// The copy is taken before the row's download state changes, which equality ignores.
		H264_DVR_FILE_DATA sent = copy(row);
		row.downloadType = 2;
		row.isChecked = true;
		row.currentPos = 40;
		// The first constructor argument (0 against 3) does not count either.
		assertEquals(new DownloadInfo<H264_DVR_FILE_DATA>(0, HALL, row), new DownloadInfo<H264_DVR_FILE_DATA>(3, HALL, sent));
		// The sign is the device id, an underscore and the file data's toString.
		assertEquals(HALL + "_" + row, new DownloadInfo<H264_DVR_FILE_DATA>(0, HALL, sent).GetStrSign());
		// A changed begin hour makes the file data unequal.
		sent.st_3_beginTime.st_4_hour = 9;
		assertNotEquals(row, sent);
		// The same file on another device is another download.
		assertNotEquals(new DownloadInfo<H264_DVR_FILE_DATA>(0, HALL, row), new DownloadInfo<H264_DVR_FILE_DATA>(0, "7b2e91c04d5f6a38", row));

		H264_DVR_FINDINFO window = new H264_DVR_FINDINFO();
		window.st_2_startTime.st_4_dwMinute = 50;
		// A time window compares by value too, including after a round trip; -1 marks it as one.
		assertEquals(new DownloadInfo<H264_DVR_FINDINFO>(-1, HALL, window), new DownloadInfo<H264_DVR_FINDINFO>(-1, HALL, copy(window)));
		assertTrue(window.st_2_startTime.toString().startsWith("H264_DVR_TIME"));
	}
}
