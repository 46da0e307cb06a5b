/*
 * Plays back a device's recordings by time of day in one video window with a horizontal timeline.
 * Subclasses supply onSearchFile, which runs on creation and after each date change, and
 * ShowRecorType fills DataCenter's recording map with two slots per byte for the timeline to
 * check. Scrolling turns the pixel offset into a minute of the day and shows it, builds a search
 * range from that minute to the end of the day, and stops the current stream. Unless the window is
 * in pause state 2, it then schedules StartPlayBack on the UI thread after 2 seconds without
 * another scroll. UpdateState draws playInfo's flags as button icons.
 */
package com.mobile.myeye.base;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.IClickVideoWindow;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.adapter.PlaybackAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.watashi.R;
import com.ui.base.APP;
import com.xm.library.horizontallistview.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class VideoPlayBaseActivity extends BaseActivity implements IClickVideoWindow,
		DatePickerDialog.OnDateSetListener {
	private int mScreenWidth;// 屏幕宽度
	private int mScreenHeight;// 屏幕高度
	private FileUpdate mFileUpdate;
	private boolean bMove=false;
	/**
	 * Minutes per timeline item; the labels in getData step by this amount.
	 */
	private static final int mTimeUnit=10;
	/**
	 * Timeline items that fit across one screen width, so one screen spans 4 × 10 = 40 minutes.
	 */
	private static final int mnCount=4;
	/**
	 * Time of the last scroll that reached a recorded slot. It starts at 0, so the first such
	 * scroll skips cancelling the still-null timer.
	 */
	private long mLastScoll;
	private Map<String, Object> map;
	private List<Map<String, Object>> list;
	/**
	 * One entry per ten-minute item of a day: 144 × 10 = 1440 minutes.
	 */
	private char[][] datas = new char[144][];
	private HorizontalListView listView;
	private TextView mTextView;
	protected abstract void onSearchFile();
	private TextView mTimePick;
	private H264_DVR_FINDINFO file_data;
	public int mCount=0;
	private Timer timer;
	private PlaybackAdapter mAdapter;
	private CPlayInfo playInfo;
	private boolean isScroll=false;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.remoteplayback);
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        mScreenWidth = dm.widthPixels;  
        mScreenHeight = dm.heightPixels;

        mFileUpdate=FileUpdate.getInstance();
        
        Calendar d = Calendar.getInstance();
        file_year = d.get(Calendar.YEAR);
        file_month = d.get(Calendar.MONTH) + 1;
        file_day = d.get(Calendar.DAY_OF_MONTH);
        
        initLayout();
        APP.SetCurActive(this);
		onSearchFile();
		UpdateState();
	}

	/**
	 * 初始化Layout
	 */
	VideoWndCtrl _video = null;
	private void initLayout() {
		RelativeLayout ll = (RelativeLayout)findViewById(R.id.mywndviews);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		// Video control holding playInfo as its object 0, selected, starting in pause state 2.
		_video = new VideoWndCtrl(this, 1, this);
		ll.addView(_video, lp);
		playInfo = new CPlayInfo();
		playInfo.nChnnel = 0;
		playInfo.nPause = 2;
		_video.SetObject(0, playInfo);
		_video.setSelect(0);
		_video.SetWndType(1);
		APP.ListenAllBtns(ll,_video); 
		listView = (HorizontalListView) findViewById(R.id.listView);
		list = new ArrayList<Map<String, Object>>();
		listView.setOnCurrPosListener(new HorizontalListView.OnCurrPosListener() {
			@Override
			public void onUp(int startX, int endX) {
			}
			@Override
			public void onDown(int x) {
			}
			@Override
			public void onPos(int x) {
				
				 isScroll = true;
				int gestureType = listView.getGestureType();
				if (gestureType == 2) {
					
					isScroll=false;
					
				}				
				if (x >= 0) {					
					// Converts the scroll offset in pixels to minutes of the day as x × 4 / width
					// × 10; on a 1080-pixel screen, x = 540 gives 20, shown as 00:20:00.
					float i = x * mnCount / (float) mScreenWidth * mTimeUnit;					
					// Moving forward jumps through ScrollToRecord to the next slot with a
					// recording; moving back or staying uses the rounded minute as it is.
					if (CurrentPos < Math.round(i)) {						
						CurrentPos = ScrollToRecord(i);						
					}					
					else{
						
						CurrentPos = Math.round(i);
					}
					String time = String.format(
							"%02d:%02d:%02d",// 
							CurrentPos / 60, 
							CurrentPos % 60, 0);
					mTextView.setText(time);
					
					// Nothing is played when the minute lies beyond the recording map or its slot
					// has no recording.
					if (DataCenter.Instance().mFileMap.size() <= CurrentPos) {
						return;
					}
					
					if (!DataCenter.Instance().mFileMap.get(CurrentPos)) {
						return;
					}
					
					// The search range runs from the chosen minute, at second 0, to 23:59:59 of
					// the selected day, on the channel held in DataCenter.
					file_data = new H264_DVR_FINDINFO();
					file_data.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
					file_data.st_1_nFileType = 0;
					file_data.st_2_startTime.st_0_dwYear = file_year;
					file_data.st_2_startTime.st_1_dwMonth = file_month;
					file_data.st_2_startTime.st_2_dwDay = file_day;
					file_data.st_2_startTime.st_3_dwHour = CurrentPos/ 60;
					file_data.st_2_startTime.st_4_dwMinute = CurrentPos % 60;
					file_data.st_2_startTime.st_5_dwSecond = 0;
					file_data.st_3_endTime.st_0_dwYear = file_year;
					file_data.st_3_endTime.st_1_dwMonth = file_month;
					file_data.st_3_endTime.st_2_dwDay = file_day;
					file_data.st_3_endTime.st_3_dwHour = 23;
					file_data.st_3_endTime.st_4_dwMinute = 59;
					file_data.st_3_endTime.st_5_dwSecond = 59;

					// A scroll within 2 seconds of the previous one cancels the previous timer,
					// which drops its pending playback start.
					if (System.currentTimeMillis() - mLastScoll <= 2000) {
						timer.cancel();
					}
					timer = new Timer();					
					mLastScoll = System.currentTimeMillis();					
					// Any running playback stops before the new position is handled.
					if (playInfo.lPlayHandle != 0) {
						FunSDK.MediaStop(playInfo.lPlayHandle);
						playInfo.lPlayHandle = 0;
					}
					
					// In state 2, which initLayout sets, the scroll only clears the state to 0 and
					// starts nothing; later scrolls schedule playback.
					if (playInfo.nPause == 2) {  
						
						if (playInfo.lPlayHandle != 0) {
							FunSDK.MediaStop(playInfo.lPlayHandle);
							playInfo.lPlayHandle = 0;
						}
						playInfo.nPause = 0;
						timer.cancel();	// nothing is scheduled on it
					} else {
						
						// 停止滑动2秒后开始回放, on the UI thread that owns playInfo; the task ends
						// its own timer, as the field may hold a newer one by then
						final Timer t = timer;
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										StartPlayBack(file_data);
									}
								});
								t.cancel();
							}
						}, 2000);
					}
				}
			}
		});

		mTextView = (TextView) findViewById(R.id.tv_tip);
		mTimePick = (TextView) findViewById(R.id.time_pick);
		mTimePick.setText(new StringBuilder().append(file_year).append("-").append(file_month).append("-").append(file_day).toString());		
	}
	
	/**
	 * Starts one past the rounded minute and steps forward to the first slot with a recording, or
	 * to the end of the map. It then scrolls the timeline there at width / 40 pixels per minute.
	 * For example, rounded 20 with slots 21 to 24 empty and 25 recorded returns 25 and scrolls a
	 * 1080-pixel screen to 675.
	 */
	private int ScrollToRecord(float f) {
		int i = Math.round(f);
		do {
			i++;
		} while (DataCenter.Instance().mFileMap.size() > i
				&& !DataCenter.Instance().mFileMap.get(i));
		int x = mScreenWidth * i / 40;
		listView.scrollTo(x);
		return i;
	}
	
	//开启回放
	protected void StartPlayBack(H264_DVR_FINDINFO file_data)
	{
		playInfo.nStreamType = 1;
		playInfo.lPlayHandle = 0;
		playInfo.bRecord = false;
		playInfo.bRecord = false;
		playInfo.nPause=0;
		
		byte[] pFileData = G.ObjToBytes(file_data);
		// The search struct is passed as bytes, the stream draws into window 0's view, and the
		// returned handle replaces the cleared one.
		playInfo.lPlayHandle = FunSDK.MediaNetRecordPlayByTime(GetId(),  DataCenter.Instance().strOptDevID, pFileData, _video.GetView(0) , 0);
		// Volume is 100 when sound is on for this window, and 0 otherwise.
		if (playInfo.bSound) {
			FunSDK.MediaSetSound(playInfo.lPlayHandle ,100 , 0);   		
		} else {
			FunSDK.MediaSetSound(playInfo.lPlayHandle , 0 , 0);   		
		}
	}	

	// 获取每天的数据
	protected List<Map<String, Object>> getData(char[][] datas) {
		// Two empty items lead and two trail the 144 slot items, and the last one is labelled
		// 24:00, giving 148 in all; i = 13 is labelled 02:10. Items are appended to the shared
		// list, which is not cleared first.
		for (int n = 0; n < 2; n++) {
			map = new HashMap<String, Object>();
			list.add(map);
		}

		int count = 144;
		for (int i = 0; i < count; i++) {
			String time = String.format("%02d:%02d", i / 6, i % 6 * mTimeUnit);
			map = new HashMap<String, Object>();
			map.put("data", datas[i]);
			map.put("time", time);
			list.add(map);
		}
		for (int n = 0; n < 2; n++) {
			map = new HashMap<String, Object>();
			if (n == 1) {
				map.put("time", "24:" + "00");
			}
			list.add(map);
		}
		
		return list;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
		// DatePicker counts months from 0, hence the +1 when comparing and storing; picking the
		// same day only resets the position.
		CurrentPos = 0;// 清空
		if (file_day != dayOfMonth || file_month != monthOfYear + 1
				|| file_year != year) {

			if (playInfo.lPlayHandle != 0) {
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
			// 点击时间改变重新请求数据
			onSearchFile();
		}
	}
	
	public class MyDatePickerDialog extends DatePickerDialog {

		@SuppressWarnings("deprecation")
		public MyDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year,
				int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
		}
	}
	/**
	 * 字节的高四位和低四位分别表示相邻两个时间段是否有录像
	 * 
	 * @param i
	 * @param value
	 */
	protected void ShowRecorType(int i, byte value) {
		// For example, i = 3 with value 0x10 marks slot 6 as recorded and slot 7 as empty. value
		// >> 4 keeps the sign, so a negative byte still marks its high slot.
		DataCenter.Instance().mFileMap.put(i * 2, value >> 4 != 0);
		DataCenter.Instance().mFileMap.put(i * 2 + 1, (value & 0xF) != 0);
	}
	
	/**
	 * Unlike getData, this stores the index as an Integer under "time".
	 */
	void AddItem(char[] data, int index) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("data", data);
		item.put("time", index);
		list.add(item);
	}

	protected abstract void play();

	/**
	 * Playback state of the window: lPlayHandle 0 means no stream, nPause is 0 once playback
	 * starts and 2 in the initial state, and nStreamType 0 selects the HD icon in UpdateState.
	 */
	protected class CPlayInfo {
		public int nChnnel;
		public int lPlayHandle = 0;
		public int nStreamType = 1;
		public boolean bSound = false;
		public boolean bRecord = false;
		public int nPause = 0;
	}

	/**
	 * Re-reads playInfo from the selected window and sets the play, record, sound and stream icons
	 * from it; it needs initLayout to have attached the object first.
	 */
	public void UpdateState() {
		playInfo = (CPlayInfo) _video.GetSelectedObject();

		SetImageButtonSrc(R.id.btn_play, playInfo.nPause == 2 ?
				R.drawable.btn_play_normal : R.drawable.btn_pause);
		SetImageButtonSrc(R.id.btn_record, playInfo.bRecord ? R.drawable.btn_recording
						: R.drawable.btn_record);
		SetImageButtonSrc(R.id.btn_voice, playInfo.bSound ? R.drawable.btn_voice_selected
				: R.drawable.btn_voice_normal);
		SetImageViewSrc(R.id.tream, playInfo.nStreamType == 0 ? R.drawable.btn_hd
				: R.drawable.btn_sd);
	}

	/**
	 * Selected day with a 1-based month; MyOnCreate sets it to today and onDateSet to the picked
	 * date.
	 */
	private int file_year = 0;
	private int file_month = 0;
	private int file_day = 0;
	/**
	 * Timeline position in minutes of the day, used as the recording map key and for the hh:mm:00
	 * label.
	 */
	private int CurrentPos = 0;
}
