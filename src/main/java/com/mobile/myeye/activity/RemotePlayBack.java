/*
 * Plays back one day of recorded video, from the device or from the cloud, and lets the user scrub
 * a horizontal timeline to choose where playback starts. MyOnCreate builds the player in
 * initLayout and then calls onSearchFile, whose result comes back to OnFunSDKResult. There the
 * result bytes become ten-minute timeline slots in datas and a per-minute recorded/not-recorded
 * map in DataCenter, and playback seeks to CurrentPos. Scrolling the timeline turns pixels into a
 * minute of the day; on release it snaps to the nearest recorded minute and seeks after a delay.
 * Progress messages scroll the timeline back to match playback, but only while isScroll is true.
 */
package com.mobile.myeye.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.SMediaFileInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.IClickVideoWindow;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.adapter.PlaybackAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.media.CloudRecordPlayer;
import com.mobile.myeye.media.DevRecordPlayer;
import com.mobile.myeye.media.RecordPlayer;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.AndroidSegmentedControlView;
import com.mobile.watashi.R;
import com.ui.base.APP;
import com.xm.library.horizontallistview.view.HorizontalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RemotePlayBack extends BaseActivity implements IClickVideoWindow,
		DatePickerDialog.OnDateSetListener {
	/**
	 * Date being browsed, with a 1-based month; it is passed to the search, to the seek time and
	 * to the date picker.
	 */
	private int file_year, file_month, file_day;
	VideoWndCtrl _video = null;
	private RecordPlayer playInfo;

	private FileUpdate mFileUpdate;
	/**
	 * One entry per ten-minute slot of the day (24 * 6 = 144); each entry holds the 5 result bytes
	 * for those ten minutes, one byte for each two minutes.
	 */
	private char datas[][] = new char[24 * 6][];
	private TextView mTimePick;
	private HorizontalListView listView;

	private List<Map<String, Object>> list;
	private PlaybackAdapter mAdapter;
	private Timer timer;
	/**
	 * Minute of the day where playback should start, from 0 to 24 * 60; it is set by the timeline
	 * and read by SeekToTime.
	 */
	private int CurrentPos;
	/**
	 * While false, play-progress messages do not move the timeline, so a drag in progress is not
	 * overwritten; a seek sets it back to true.
	 */
	private boolean isScroll = false;
	private Map<String, Object> map;
	private SMediaFileInfo info;// 云端录像信息

	private AndroidSegmentedControlView unitView;
	private Window window;
	private WindowManager.LayoutParams winLayoutParams;

	private static final int TIME_UNIT = 10;
	/**
	 * mnCount is the number of ten-minute units that fit across one screen width: 12 on the hour
	 * scale (120 minutes) and 4 on the minute scale (40 minutes).
	 */
	private static final int MN_COUNT_HOUR = 12;
	private static final int MN_COUNT_MINUTE = 4;
	private int mnCount;
	private TextView mTextView;
	private int mScreenWidth;
	/**
	 * Number of result bytes, each covering two minutes, that contain any recording; zero means
	 * the day has no video.
	 */
	private int recordCount;
	public int mCount = 0;
	/**
	 * 0 selects device recordings and 1 selects a cloud clip described by the media_info extra.
	 */
	private int mediaType;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.remoteplayback);

		mnCount = MN_COUNT_MINUTE;
		window = getWindow();
		winLayoutParams = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mFileUpdate = FileUpdate.getInstance();
		Calendar d = Calendar.getInstance();
		file_year = d.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
		file_month = d.get(Calendar.MONTH) + 1;
		file_day = d.get(Calendar.DAY_OF_MONTH);
		// 标记是设备录像还是云端录像
		mediaType = getIntent().getIntExtra("media_type", 0);
		if (getIntent().hasExtra("media_info")) {
			info = (SMediaFileInfo) getIntent().getSerializableExtra(
					"media_info");
		}
		if (mediaType == 1) {
			((TextView) findViewById(R.id.wndno_title)).setText(FunSDK
					.TS("CloudVideo"));
		}
		initLayout();
		// A cloud clip without its media info closes the screen in initLayout, with no player
		if (playInfo == null) {
			return;
		}
		APP.SetCurActive(this);
		onSearchFile();
		UpdateState();
		MyUtils.alertIsWIFIConnect(this);
	}

	/**
	 * Starts a record search for file_year/file_month/file_day. Any local recording of the current
	 * stream is stopped first, and the result arrives later as message 5102 or 6209.
	 */
	private void onSearchFile() {
		if (null == APP.CurActive() || APP.CurActive().isFinishing()) {
			APP.SetCurActive(this);
		}
		APP.setProgressCancelable(true);
		APP.ShowProgess(FunSDK.TS("Searching2"));
		if (playInfo.bRecord) {
			playInfo.bRecord = !playInfo.bRecord;
			FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
		}
		int[] time = { file_year, file_month, file_day };
		playInfo.SearchFile(time);
	}

	private void initLayout() {
		// 刻度
		unitView = (AndroidSegmentedControlView) this
				.findViewById(R.id.ascv_check_unit);
		try {
			unitView.setItems(new String[] { FunSDK.TS("H"),
					FunSDK.TS("M") }, new String[] { FunSDK.TS("H"),
					FunSDK.TS("M") }, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 自定义监听
		unitView.setOnSelectionChangedListener(new AndroidSegmentedControlView.OnSelectionChangedListener() {
			@Override
			public void newSelection(String identifier, String value) {
				// 单位刻度改变
				if (datas == null || datas.length <= 0) {
					return;
				}
				if (value.equals(FunSDK.TS("H"))) {
					mnCount = MN_COUNT_HOUR;
					// The two scales differ by a factor of 3 in mnCount (12 against 4), so
					// CurrentPos is scaled by that same factor.
					CurrentPos = CurrentPos / 3;
				} else { // 分
					mnCount = MN_COUNT_MINUTE;
					CurrentPos = CurrentPos * 3;
				}
				list.clear();
				// getData appends to list, which is why list is cleared first; the adapter keeps
				// the same list object, so notifying it is enough.
				list = getData(datas);
				if (mAdapter != null) {
					mAdapter.setCount(mnCount);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mTextView = (TextView) findViewById(R.id.tv_tip);

		mTimePick = (TextView) findViewById(R.id.time_pick);
		mTimePick.setText(new StringBuilder()
				.append(file_year)
				.append("-").append(file_month).append("-").append(file_day)
				.toString());

		RelativeLayout ll = (RelativeLayout) findViewById(R.id.mywndviews);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// A single video window; its selected object is the player that UpdateState copies back
		// into playInfo.
		_video = new VideoWndCtrl(this, 1, this);
		ll.addView(_video, lp);

		switch (mediaType) {
		case 0:
			// 设备录像
			H264_DVR_FINDINFO fileInfo = new H264_DVR_FINDINFO();
			fileInfo.st_2_startTime.st_0_dwYear = file_year;
			fileInfo.st_2_startTime.st_1_dwMonth = file_month;
			fileInfo.st_2_startTime.st_2_dwDay = file_day;
			fileInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
			playInfo = new DevRecordPlayer(GetId(), fileInfo);
			break;
		case 1:
			// 云录像
			if (info == null) {
				finish();
				return;
			} else {
				playInfo = new CloudRecordPlayer(GetId(), info);
			}
			break;
		default:
			break;
		}

		// nPause == 2 marks the player as not playing, so the play button shows the play icon
		// until buffering ends (message 5517).
		playInfo.nPause = 2;// 正在请求播放后修改状态
		_video.SetObject(0, playInfo);
		_video.setSelect(0);
		_video.SetWndType(1);
		_video.setState(0, 5);
		APP.ListenAllBtns(ll, _video);

		listView = (HorizontalListView) findViewById(R.id.listView);
		list = new ArrayList<Map<String, Object>>();

		listView.setOnCurrPosListener(new HorizontalListView.OnCurrPosListener() {
			@Override
			public void onPos(int x) {

				if (x >= 0) {
					// 当前停止页面的所在屏幕位置
					float i = (float) x * mnCount / mScreenWidth * TIME_UNIT;
					// 停止页面的位置对应的分钟， 用来seek到录像的12：40
					CurrentPos = Math.round(i);

					String time = String.format(Locale.getDefault(),
                            "%02d:%02d:%02d", CurrentPos / 60, CurrentPos % 60,
                            0);
					mTextView.setText(time);
				}
			}

			@Override
			public void onUp(int xStart, int x) {
				// 当前停止页面的所在屏幕位置
				float i = (float) x * mnCount / mScreenWidth * TIME_UNIT;
				// 停止页面的位置对应的分钟， 用来seek到录像的12：40
				int minutes = Math.round(i);
				// The search direction follows the drag: +1 if the finger ended right of where it
				// started, otherwise -1.
				int nStep = xStart < x ? 1 : -1;
				CurrentPos = ScrollToRecord(minutes, nStep);
				System.out.println("OnUp---->minute=" + (CurrentPos / 60)
						+ "second=" + CurrentPos % 60);

				// The position counts as recorded only if the per-minute map has an entry for it
				// that is true.
				if (DataCenter.Instance().mFileMap.size() > CurrentPos
						&& DataCenter.Instance().mFileMap.get(CurrentPos)) {
					// 如果该位置有录像
					if (timer != null)
						timer.cancel();
					timer = new Timer();
					// the seek runs on the UI thread, which owns playInfo and the timer field
					timer.schedule(new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									SeekToTime();
								}
							});
						}
					}, 1500);
				} else {
					// 如果该位置无录像，可以不断调整位置， 直到播放有录像的位置
					isScroll = true;
				}
			}

			@Override
			public void onDown(int x) {
				isScroll = false;
			}
		});
	}

	/**
	 * Walks from minute i in steps of nStep until it finds a recorded minute, reaches minute 0 or
	 * runs past the map, then scrolls the timeline there. The pixel value is the inverse of onPos:
	 * width 1080, mnCount 4, i = 20 gives 1080 * 20 / 40 = 540. Inputs outside 0..1440 are clamped
	 * to 0 or 1440 without scrolling, and the method returns the resulting minute.
	 */
	private int ScrollToRecord(int i, int nStep) {
		if (i >= 0 && i <= 24 * 60) {
			while (i < DataCenter.Instance().mFileMap.size() && i > 0
					&& !DataCenter.Instance().mFileMap.get(i)) {
				i += nStep;
			}
			if (i >= 0 && i <= 24 * 60) {
				listView.scrollTo(mScreenWidth * i / (mnCount * TIME_UNIT));
			}
		} else {
			i = i > 0 ? 24 * 60 : 0;
		}

		return i;
	}

	/**
	 * Builds the absolute start time as midnight of the chosen day (hour, minute and second stay 0
	 * in the six-field array) plus CurrentPos * 60 seconds, then asks the player to play from
	 * there in window 0. It also clears any pending seek timer and re-enables progress-driven
	 * scrolling.
	 */
	synchronized void SeekToTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isScroll = true;

		int[] time = new int[6];
		time[0] = file_year;
		time[1] = file_month;
		time[2] = file_day;
		int absTime = FunSDK.ToTimeType(time) + CurrentPos * 60;

		System.out.println("SeekToTime---->absTime=" + absTime + "minutes-->"
				+ CurrentPos);
		playInfo.SeekToTime(_video.GetView(0), CurrentPos, absTime);
	}

	/**
	 * Appends mnCount / 2 blank entries, then one entry per ten-minute slot labelled "HH:mm", then
	 * mnCount / 2 more blanks. On the minute scale that is 2 + 144 + 2 = 148 entries. It does not
	 * clear list itself, so callers must.
	 */
	private List<Map<String, Object>> getData(char data[][]) {
		int count = 24 * 6;
		int i;
		for (i = 0; i < mnCount / 2; i++) {
			map = new HashMap<String, Object>();
			list.add(map);
		}
		for (i = 0; i < count; i++) {
			String time = String.format(Locale.getDefault(),
                    "%02d:%02d", i / 6, (i % 6) * TIME_UNIT);
			map = new HashMap<String, Object>();
			map.put("data", data[i]);
			map.put("time", time);
			list.add(map);
		}

		for (i = 0; i < mnCount / 2; i++) {
			map = new HashMap<String, Object>();
			list.add(map);
		}
		return list;
	}

	/**
	 * Builds an entry with the same keys as getData, but stores time as an int rather than a
	 * string.
	 */
	void AddItem(char data[], int time) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("data", data);
		item.put("time", time);
		list.add(item);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.btn_capture:
			// 拍图
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault());
			String strDate = sdf.format(new Date());
			FunSDK.MediaSnapImage(playInfo.lPlayHandle,
					MyEyeApplication.PATH_PHOTO + "/" + strDate + ".jpg", 0);
			break;
		case R.id.btn_record:
			// 本地录像 开始－结束
			if (playInfo.lPlayHandle != 0) {
				playInfo.bRecord = !playInfo.bRecord;
				if (playInfo.bRecord) {
					sdf = new SimpleDateFormat("yyyyMMddHHmmss",
							Locale.getDefault());
					strDate = sdf.format(new Date());
					FunSDK.MediaStartRecord(playInfo.lPlayHandle,
							MyEyeApplication.PATH_VIDEO + "/" + strDate
									+ ".mp4", 0);
				} else {
					FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
				}
				UpdateState();
			}

			break;
		case R.id.btn_voice:
			// 视频静音－打开
			if (playInfo.lPlayHandle != 0) {
				// Volume 0 mutes while sound is on and 100 restores it, after which the flag is
				// flipped.
				FunSDK.MediaSetSound(playInfo.lPlayHandle,
						playInfo.bSound ? 0 : 100, 0);
				playInfo.bSound = !playInfo.bSound;
				UpdateState();
			}

			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.time_pick:
			// The picker takes a zero-based month, so 1 is taken off file_month here and added
			// back in onDateSet.
			MyDatePickerDialog dlg = new MyDatePickerDialog(this, this,
					file_year, file_month - 1, file_day);
			dlg.show();
			break;
		case R.id.btn_play:
			// With no open stream, play starts from CurrentPos; otherwise the tap toggles pause,
			// where 1 pauses and 0 resumes.
			if (playInfo.lPlayHandle == 0) {
				SeekToTime();
			} else {
				if (playInfo.nPause != 2) {
					// 暂停
					FunSDK.MediaPause(playInfo.lPlayHandle, 1, 0);
					playInfo.nPause = 2;
					_video.setState(0, 1);
				} else {
					// 恢复
					FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
					playInfo.nPause = 0;
					_video.setState(0, 0);
				}
				UpdateState();
			}
			break;
		case R.id.btn_menu:
			// 设备配置
			Intent it = new Intent(this, DevSettingActivity.class);
			// Passes flag value 1 to the settings screen, as the code sets it.
			it.setFlags(1);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Any confirmation, even of the same day, sets the start back to midnight, but only a
		// different day stops playback and searches again.
		CurrentPos = 0;
		if (file_day != dayOfMonth || file_month != monthOfYear + 1
				|| file_year != year) {
			if (playInfo.lPlayHandle != 0) {
				// a running local recording is saved while its player still has its handle
				if (playInfo.bRecord) {
					playInfo.bRecord = false;
					FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
				}
				FunSDK.MediaStop(playInfo.lPlayHandle);
				playInfo.lPlayHandle = 0;
			}
			mTextView.setText("00:00:00");
			file_day = dayOfMonth;
			file_month = monthOfYear + 1;
			file_year = year;
			mTimePick.setText(new StringBuilder()
					.append(Integer.toString(year)).append("-")
					.append(Integer.toString(monthOfYear + 1)).append("-")
					.append(Integer.toString(dayOfMonth)).toString());
			onSearchFile();
		}
	}

	/**
	 * Each result byte covers two minutes: the low nibble for minute 2 * index and the high nibble
	 * for the next minute. A nonzero nibble marks that minute as recorded. Example: index 3 with
	 * byte 0x10 gives minute 6 = false and minute 7 = true.
	 */
	void ShowRecorType(int index, byte m_type) {
		// 0： 无录像； 1：自动录像； 2：报警录像
		int min = index * 2;
		if (((m_type >> 4) != 0) || ((m_type & 0xF) != 0)) {
			recordCount++;
		}

		DataCenter.Instance().mFileMap.put(min, ((m_type & 0xF) != 0));
		min++;
		DataCenter.Instance().mFileMap.put(min, ((m_type >> 4) != 0));
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5102: // 查找录像结果
		case 6209: {

			// The old counts and minute map are reset before the error check, so a failed search
			// leaves an empty map.
			recordCount = 0;
			DataCenter.Instance().mFileMap.clear();
			UpdateState();
			APP.HideProgess();
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				return 0;
			}
			byte pRet[] = playInfo.GetRecordTimes(msg.arg2, ex.pData);
			// 0： 无录像； 1：自动录像； 2：报警录像
			for (int i = 0, k = 0; i < pRet.length; k++) {
				char m_record[] = { (char) pRet[i], (char) pRet[i + 1],
						(char) pRet[i + 2], (char) pRet[i + 3],
						(char) pRet[i + 4] };
				datas[k] = m_record;
				i += 5;
			}
			for (int i = 0; i < pRet.length; i++) {
				ShowRecorType(i, pRet[i]);
			}
			if (list != null) {
				list.clear();
			} else {
				list = new ArrayList<Map<String, Object>>();
			}
			list = getData(datas);
			mAdapter = new PlaybackAdapter(this, list, mScreenWidth, mnCount, TIME_UNIT);
			listView.setAdapter(mAdapter);
			listView.setWndWidth(mScreenWidth);

			if (recordCount == 0) {
				Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Playback starts at CurrentPos, which is midnight after a date change.
				SeekToTime();
			}
			break;
		}
		case 5501: // 播放失败
		case 5511:
			if (msg.arg1 < 0) {
				// On a failed play, any local recording is stopped and the stream is closed; the
				// handle is reset to 0 so the next play tap starts a fresh seek.
				if (playInfo.lPlayHandle != 0) {
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
					if (playInfo.bRecord)
						FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
					FunSDK.MediaStop(playInfo.lPlayHandle);
					playInfo.lPlayHandle = 0;
					playInfo.nPause = 2;
					UpdateState();
				}
			}
			break;
		case 5505:
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				return 0;
			}
			break;
		case 5506: // 本地录像保存
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				return 0;
			}
			// ex.str carries the saved file path handed to FileUpdate.
			mFileUpdate.onUpdateVideoFile(1, ex.str);
			Toast.makeText(
					this,
					FunSDK.TS("Record_success") + ":"
							+ MyEyeApplication.PATH_VIDEO, Toast.LENGTH_SHORT)
					.show();
			break;
		case 5507: // 抓图
			// A snapshot message with seq -1 is ignored, with no error and no toast.
			if (ex.seq == -1)
				break;
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				return 0;
			}
			mFileUpdate.onUpdateImageFile(0, ex.str);
			Toast.makeText(
					this,
					FunSDK.TS("Catch_image_success") + ":"
							+ MyEyeApplication.PATH_PHOTO, Toast.LENGTH_SHORT)
					.show();
			break;
		case 5516: // 缓冲开始
			// Window state 2 is shown while buffering, and state 0 returns when buffering ends
			// together with nPause 0, which switches the button to the pause icon.
			_video.setState(0, 2);
			break;
		case 5517: // 缓冲结束
			_video.setState(0, 0);
			playInfo.nPause = 0;
			UpdateState();
			break;
		case 5508: // 播放进度
			// 时间格式：yyyy-MM-dd HH:mm:ss;
			String tokens[] = ex.str.split(" ");
			if (tokens == null || tokens.length < 2) {
				break;
			}

			String timeTokens[] = tokens[1].split(";");
			tokens = timeTokens[0].split(":");

			if (isScroll && tokens.length >= 3) {
				// Seconds divided by 60 in integer arithmetic add nothing for 0–59. Example:
				// 08:30:15 gives 510 minutes, which scrolls to 1080 * 510 / 40 = 13770 px on the
				// minute scale with a width of 1080.
				float minutesOfDay = Integer.parseInt(tokens[0]) * 60
						+ Integer.parseInt(tokens[1])
						+ Integer.parseInt(tokens[2]) / 60;
				float x = (float) mScreenWidth * minutesOfDay
						/ (mnCount * TIME_UNIT);
				String time = String.format(Locale.getDefault(),
                        "%02d:%02d:%02d", Integer.parseInt(tokens[0]),
						Integer.parseInt(tokens[1]),
						Integer.parseInt(tokens[2]));

				mTextView.setText(time);
				listView.scrollTo((int) x);
			}

			break;
		case 5509: // 播放完成
			OnPlayComplete();
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Closes the finished stream, stopping any local recording first, and resets the pause state
	 * so that play starts again by seeking.
	 */
	private void OnPlayComplete() {
		Toast.makeText(this, FunSDK.TS("Play_completed"), Toast.LENGTH_SHORT).show();
		if (playInfo.lPlayHandle != 0) {
			if (playInfo.bRecord) {
				FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
			}
			FunSDK.MediaStop(playInfo.lPlayHandle);
			playInfo.lPlayHandle = 0;
			playInfo.nPause = 2;
			UpdateState();
		}
	}

	@Override
	public void onDestroy() {
		// Closes any open stream when the screen goes away; playInfo can be null when a cloud clip
		// had no media info.
		if (playInfo != null && playInfo.lPlayHandle != 0)
			FunSDK.MediaStop(playInfo.lPlayHandle);

		super.onDestroy();
	}

	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * Left empty, so the base dialog's own stop handling does not run.
		 */
		@Override
		protected void onStop() {
		}

	}

	/**
	 * Reloads playInfo from the window's selected object before drawing, so playInfo always
	 * matches what the window holds. It then sets the play, record, voice and stream icons from
	 * the player flags.
	 */
	public void UpdateState() {
		playInfo = (RecordPlayer) _video.GetSelectedObject();
		SetImageButtonSrc(R.id.btn_play,
				playInfo.nPause == 2 ? R.drawable.btn_play_normal
						: R.drawable.btn_pause);
		SetImageButtonSrc(R.id.btn_record,
				playInfo.bRecord ? R.drawable.btn_recording
						: R.drawable.btn_record);
		SetImageButtonSrc(R.id.btn_voice,
				playInfo.bSound ? R.drawable.btn_voice_selected
						: R.drawable.btn_voice_normal);
		SetImageViewSrc(R.id.tream, playInfo.nStreamType == 0 ? R.drawable.btn_hd
				: R.drawable.btn_sd);
		if (playInfo.lPlayHandle == 0) {
			_video.setState(0, 0);
		}
	}

	@Override
	public void onClickPlayBtn(View view, int index) {
	}

	@Override
	public void OnClickWnd(Object obj, boolean bDouble) {
		UpdateState();
	}

	@Override
	public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
		return 0;
	}

	@Override
	public void OnVisibility(int index, Object obj, boolean bVisibility) {
		UpdateState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置亮度最大
		if (SPUtil.getInstance(this).getSettingParam("is_auto_brightest", true)) {
			winLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			window.setAttributes(winLayoutParams);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// 还原亮度
		winLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(winLayoutParams);
	}
}
