/*
 * Lists the alarm records of one device, identified by the "sn_val" serial, for the current day,
 * newest first. Each onResume sends a search request through MpsClient under the user id
 * registered in onCreate. OnFunSDKResult then parses the returned JSON records into the shared
 * AlarmInfo list and refreshes the adapter that wraps it. Pull-to-refresh repeats the search, at
 * most once every two seconds. Tapping a record that has pictures opens PushResultPictureActivity
 * with the record id and serial. The SDK registration is released in onDestroy.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.adapter.PushResultAdapter;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.slidedatetimepicker.SlideDateNumberPicker;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushResultActivity extends FragmentActivity implements View.OnClickListener, IFunSDKResult{
	/**
	 * Comes from FunSDK.RegUser in onCreate and is passed with every search request. It is
	 * released with UnRegUser in onDestroy.
	 */
	private int mUserId;
	private XPMS_SEARCH_ALARMINFO_REQ info;
	private XPMS_SEARCH_ALARMPIC_REQ pic_info;
	
	private String sn;

	private SlideDateNumberPicker picker;
	
    /**
     * Time in milliseconds of the last accepted pull-to-refresh. It starts at 0, so the first pull
     * always passes the two-second check.
     */
    private long preTimes;

    private RelativeLayout checkVal;

    private ImageView back;

    private TextView tvTitle, tvChannel, tvDate, tvOpenvideo;

    private MyListView resultList;

    private BaseAdapter mAdapter;
	
	private Date searchDate;
	private int searchChannel;
	
	/**
	 * The same list object is handed to PushResultAdapter, so the code clears and refills it in
	 * place and then calls notifyDataSetChanged. It is never replaced.
	 */
	private List<AlarmInfo> list;
	private int totalChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty or malformed serial finishes the activity and returns before registration and
		// layout. In that case the fields used by onResume and the listeners are never set.
		sn = getIntent().getCharSequenceExtra("sn_val").toString();
		pic_info = new XPMS_SEARCH_ALARMPIC_REQ();
		totalChannel = getIntent().getIntExtra("channel_val", -1);
		
		if(MyUtils.isEmpty(sn) || !MyUtils.isSn(sn)){
			finish();
			return;
		}
		
		// Layout must come before data because initData uses resultList and tvTitle. initListener
		// needs back and resultList to exist.
		mUserId = FunSDK.RegUser(this);
		
		setContentView(R.layout.activity_push_result);
		
		initLayout();
		initData();
		initListener();
	}

    @Override
    public void onResume() {
        super.onResume();
        // The search runs on every return to the screen, including the first one right after
        // onCreate, so the list always reflects a fresh request.
        getPushData(searchDate, searchChannel);
    }

	@Override
	public void onStart() {
        super.onStart();
	}

	@Override
	protected void onRestart() {
        super.onRestart();
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		FunSDK.UnRegUser(mUserId);
        super.onDestroy();
	}
	
	private void getPushData(Date date, int channel){
		APP.SetCurActive(this);
		APP.setProgressCancelable(false);
        // The progress dialog cannot be cancelled by the user. It is hidden only by
        // OnFunSDKResult, on either result code.
        APP.ShowProgess(FunSDK.TS("Waiting2"));
        info = new XPMS_SEARCH_ALARMINFO_REQ();
		G.SetValue(info.st_00_Uuid, sn);
		// The range is filled from the searchDate field, which initData sets to the moment the
		// screen was created.
		initSearchInfo(info, searchDate, channel);
		info.st_06_Number = 0;
		MpsClient.SearchAlarmInfo(mUserId, G.ObjToBytes(info), 0);
	}
	
	/**
	 * Fills a range covering one whole local calendar day, 00:00:00 to 23:59:59, of the given
	 * date. Calendar.MONTH counts from 0, so March gives 2 and is stored as 3.
	 */
	private void initSearchInfo(XPMS_SEARCH_ALARMINFO_REQ info, Date date, int channel){
        Calendar c = Calendar.getInstance();
		c.setTime(date);
		info.st_02_StarTime.st_0_year = c.get(Calendar.YEAR);
		info.st_02_StarTime.st_1_month = c.get(Calendar.MONTH) + 1;
		info.st_02_StarTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		info.st_02_StarTime.st_4_hour = 0;
		info.st_02_StarTime.st_5_minute = 0;
		info.st_02_StarTime.st_6_second = 0;

		info.st_03_EndTime.st_0_year = c.get(Calendar.YEAR);
		info.st_03_EndTime.st_1_month = c.get(Calendar.MONTH) + 1;
		info.st_03_EndTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
		info.st_03_EndTime.st_4_hour = 23;
		info.st_03_EndTime.st_5_minute = 59;
		info.st_03_EndTime.st_6_second = 59;

		info.st_04_Channel = channel;
	}
	
	private void initLayout(){
		tvOpenvideo = (TextView)findViewById(R.id.tv_openvideo);
        tvOpenvideo.setOnClickListener(this);
        if(getIntent().getBooleanExtra("Notif", false))
			tvOpenvideo.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.iv_push_result_back_btn);
		resultList = (MyListView) findViewById(R.id.lv_push_result);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	
	private void initData(){
		searchDate = new Date();
		// Nothing shown here changes searchChannel, so every search sends -1 as the channel.
		searchChannel = -1;
		list = new ArrayList<AlarmInfo>();
        mAdapter = new PushResultAdapter(this, list, sn, resultList);
        resultList.setAdapter(mAdapter);
		tvTitle.setText(FunSDK.TS("Push"));
        // Only pull-to-refresh is active. The request always sends 0 in st_06_Number, and
        // onLoadMore is empty.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(true);
	}
	
	private void initListener(){
		back.setOnClickListener(this);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// List positions are shifted by one, so position 1 maps to list index 0. The
            	// record id is passed as "current" and the serial as "current_sn" to the picture
            	// screen.
            	if(position - 1 < list.size()){
            		AlarmInfo info = list.get(position - 1);
            		if(info.getPicSize() <= 0) {
                        Toast.makeText(PushResultActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(PushResultActivity.this, PushResultPictureActivity.class);
                        intent.putExtra("current", info.getId());
                        intent.putExtra("current_sn", sn);
                        startActivity(intent);
                    }
            	}
            }
        });
		
        resultList.setXListViewListener(new MyListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
                long cur = System.currentTimeMillis();
                // A pull is accepted only when more than 2000 ms have passed since the last
                // accepted one. For example, an accepted pull at 10000 followed by one at 11500
                // gives 1500. The second pull gets a toast and its spinner is stopped, and
                // preTimes stays 10000.
                if (cur - preTimes > 2 * 1000) {
					getPushData(searchDate, searchChannel);
                    preTimes = cur;
                } else {
                    Toast.makeText(PushResultActivity.this, FunSDK.TS("Refresh_too_often"), Toast.LENGTH_SHORT).show();
                    if (resultList.isRefresh()){
                        resultList.stopRefresh();
                    }
                }
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {

		switch (msg.what) {
		// The list is cleared before parsing, so repeated searches replace the records rather than
		// append to them. A negative arg1 leaves the list empty and shows a not-found toast.
		case 6003:
			if (resultList.isRefresh())
				resultList.stopRefresh();
			if (list!=null && list.size()>0)
				list.clear();
			if (msg.arg1 < 0) {
				Toast.makeText(PushResultActivity.this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_LONG).show();
				mAdapter.notifyDataSetChanged();
				APP.HideProgess();
				return 0;
			}
			String ret = "";
			int nStart = 0;
			JSONObject obj = null;
			// nNext is used as an out-parameter. Each G.ArrayToString call reads one string from
			// ex.pData starting at nStart, and the next offset is taken from nNext[0]. ex.arg3
			// sets how many strings are read.
			int nNext[] = { 0 };
			
			for (int h = 0; h < ex.arg3; h++) {
				ret = G.ArrayToString(ex.pData, nStart, nNext);
				nStart = nNext[0];
				obj = null;
				try {
					// If a record does not parse, it is retried with a leading "{". If that also
					// fails, obj stays null and the record is skipped without stopping the loop.
					obj = new JSONObject(ret);
				} catch (JSONException e1) {
					try {
						obj = new JSONObject("{" + ret);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					e1.printStackTrace();
				}
				if (obj != null) {
					JSONObject tempObj = obj.optJSONObject("AlarmInfo");
					if (tempObj != null) {
						StringBuilder exStr = new StringBuilder();
						// For ConsSensorAlarm events, an ExtInfo with at least three
						// comma-separated parts builds the label from parts 1 and 2 plus the
						// translated "alarm". For example, "a,Door,Front" gives "DoorFront"
						// followed by that text.
						if ("ConsSensorAlarm".equals(tempObj.optString("Event"))) {
							if (tempObj.has("ExtInfo")) {
								String str = tempObj.optString("ExtInfo");
								String[] arr = str.split(",");
								if (arr != null && arr.length >= 3) {
									exStr.append(arr[1]).append(arr[2]).append(FunSDK.TS("alarm"));
								}
							}
						}
						String eventStr = tempObj.optString("Event");
						Log.d("TTT", "TTT----->" + eventStr);
						// The label is chosen in this order: the ExtInfo label if built, otherwise
						// the event name mapped through MyUtils.GetAlarmType, otherwise an empty
						// string.
						if(exStr.toString() != null && exStr.toString().length() > 0){
							eventStr = exStr.toString();
						}else if(eventStr != null && eventStr.length() > 0){
							eventStr = MyUtils.GetAlarmType(eventStr);
						}else{
							eventStr = "";
						}
						// ID and picSize are read from the outer object, and the other fields from
						// its AlarmInfo object. Missing values fall back to the opt defaults.
						AlarmInfo alarmInfo = new AlarmInfo(obj.optInt("ID"),
								tempObj.optInt("Channel"),
								eventStr, tempObj.optString("StartTime"),
								tempObj.optString("Status"),obj.optLong("picSize"));
						list.add(alarmInfo);
					}
				}
			}

			Collections.sort(list, new Comparator<AlarmInfo>() {
				@Override
				public int compare(AlarmInfo v1, AlarmInfo v2) {
					// StartTime strings are compared in reverse, so the newest record comes first.
					// The order is chronological only when all values share one fixed-width
					// format.
					return v2.getStartTime().compareTo(v1.getStartTime());
				}
			});
			mAdapter.notifyDataSetChanged();
			APP.HideProgess();
			break;
		// This code only hides the progress dialog. Both branches return 0.
		case 6004:
			APP.HideProgess();
			if (msg.arg1 < 0) {
				return 0;
			}
			break;
		}

		return 0;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The open-video entry, hidden when the "Notif" extra is true, starts LoginActivity and
		// closes this screen.
		case R.id.tv_openvideo:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_push_result_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
}
