/*
 * Device information page built on the config queue of its base class. On create it queues
 * Status.NatInfo and SystemInfo on channel -1, sends a time query with command 1452, starts an
 * upgrade check, registers a broadcast receiver and reads the queued configs without a progress
 * dialog. OnFunSDKResult handles the upgrade check, time set and time query replies itself, then
 * passes every message to the base class, which parses the configs and calls updateUI to fill the
 * labels. The time-sync choice in OnClicked pushes the phone's local time to the device.
 */
package com.mobile.myeye.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDK_NatStatusInfo;
import com.mobile.bean.DEV_StatusNatInfo_JSON;
import com.mobile.bean.DEV_SystemInfo_JSON;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.service.DeviceUpdateService;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.circular.CircularProgressView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.widget.TimeTextView;
import com.mobile.watashi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DevAboutActivity extends Dev2ConfigBase implements View.OnTouchListener, SDK_NatStatusInfo.SDK_NatStatusInfo_Status {
	private static final String JSON_NAT_STATUS_DISENABLE = "Disenable";
	private static final String JSON_NAT_STATUS_CONNECTED = "Conneted";
	private static final String JSON_NAT_STATUS_PROBING = "Probing";
	private static final String JSON_NAT_STATUS_CONNECTING = "Connecting";
	public static final String OPTIME_SETTING = "OPTimeSetting";
	public static final String OPTIME_QUERY = "OPTimeQuery";
	private ImageView back;
	private RelativeLayout snLayout;
	private TextView name;
	private TextView sn;
	private ImageView core;
	private TextView hard;
	private TextView soft;
	private TextView lastUpdate;
	private TextView runningTime;
	private TimeTextView mTime_tv;
	private TextView cloudStatus;
	private RelativeLayout updateLayout;
	private TextView update;
	/**
	 * Time of the last QR screen launch, used to ignore repeat taps within one second.
	 */
	private long preTimes;
	private DeviceInfo info;
	private SweetAlertDialog dialog;
	private CircularProgressView progress;
	private H264_DVR_DEVICEINFO All_Info;
	/**
	 * Result code of the upgrade check, handed to DeviceUpdateService.
	 */
	private int checkUpgrade;
	private BroadcastReceiver mReceiver;
	private SDK_NatStatusInfo natInfo;
	public DEV_SystemInfo_JSON mSystemInfo;
	public DEV_StatusNatInfo_JSON netInfoStatus;
	private ConfigParam mConfig = null;
	private ConfigParam mSystemInfoConfig = null;
	/**
	 * Device time text as yyyy-MM-dd HH:mm:ss, taken from the phone clock when syncing or from the
	 * OPTimeQuery reply.
	 */
	private String mSysTime;
	/**
	 * ret, obj and seeionsid hold the last parse by getDataObj; obj is the requested field's text
	 * or null.
	 */
	private int ret;
	private String obj;
	private String seeionsid;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_about);
		initView();
		initData();
		initListener();
		initUpgrade();
		// No progress dialog; results reach updateUI through the base class.
		GetConfig(false);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_dev_about_back_btn);

		// 序列号
		snLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_sn);
		name = (TextView) findViewById(R.id.tv_dev_about_name);
		sn = (TextView) findViewById(R.id.tv_dev_about_sn);
		core = (ImageView) findViewById(R.id.iv_dev_about_sn_core);

		// 硬件版本
		hard = (TextView) findViewById(R.id.tv_dev_about_hardware_version);

		// 软件版本、最后升级
		soft = (TextView) findViewById(R.id.tv_dev_about_software_version);
		lastUpdate = (TextView) findViewById(R.id.tv_dev_about_last_update);

		// 已使用时间
		runningTime = (TextView) findViewById(R.id.tv_dev_about_running_time);
		mTime_tv = (TimeTextView) findViewById(R.id.auto_synctime);
		mTime_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		mTime_tv.getPaint().setAntiAlias(true);//抗锯齿
		// 视频传输方式
		videoType = (TextView) findViewById(R.id.tv_dev_about_video_type);

		// 云平台信息
		cloudStatus = (TextView) findViewById(R.id.tv_dev_about_cloud_status);

		// 视频版本升级
		updateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
		update = (TextView) findViewById(R.id.tv_dev_about_video_update);
		progress = (CircularProgressView) findViewById(R.id.progress_view);// 圆圈进度
		// Becomes clickable only when the upgrade check reports an available upgrade.
		updateLayout.setClickable(false);
	}

	private void initData() {

		natInfo = new SDK_NatStatusInfo();
		netInfoStatus = new DEV_StatusNatInfo_JSON();
		mSystemInfo = new DEV_SystemInfo_JSON();

		// A null list makes these entries parse into a bean; channel -1 replaces the channel taken
		// from DataCenter.
		mConfig = new ConfigParam<>("Status.NatInfo", this.netInfoStatus, null);
		mConfig.chnnel = -1;
		mSystemInfoConfig = new ConfigParam<>("SystemInfo", this.mSystemInfo, null);
		mSystemInfoConfig.chnnel = -1;
		// Registration order is read order: NatInfo first, then SystemInfo.
		AddGetAndSetCfg(mConfig);
		AddGetCfg(mSystemInfoConfig);
		info = DataCenter.Instance().GetDevInfo();
		// Sent outside the config queue; the reply is handled in the 5131 branch when ex.str is
		// OPTimeQuery.
		FunSDK.DevCmdGeneral(GetId(), info.devDevId, 1452, OPTIME_QUERY, -1, 5000, null, 0, 0);
	}

	private void initListener() {
		back.setOnClickListener(this);
		snLayout.setOnClickListener(this);
		core.setOnClickListener(this);

		snLayout.setOnTouchListener(this);
		core.setOnTouchListener(this);
	}

	private void onTimeSyn() {
		
		// The phone's time is kept in mSysTime but shown only after the device confirms in the
		// 5129 branch.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		mSysTime = sdf.format(cal.getTime());
		JSONObject sendObj = new JSONObject();
		sendObj.put("Name", OPTIME_SETTING);
		sendObj.put("SessionID", 0x01);
		sendObj.put(OPTIME_SETTING, mSysTime);
		
		// Sequence 0 puts this reply outside the 100-based range, so the base class's 5129
		// handling computes index -100 and skips it.
		FunSDK.DevSetConfigByJson(GetId(), info.devDevId, OPTIME_SETTING,sendObj.toJSONString(), -1, 5000, 0);
	}

	private void initUpgrade() {
		// The result arrives as message 5125.
		FunSDK.DevCheckUpgrade(GetId(), info.devDevId, 0);
		// 动态注册
		mReceiver = new RefreshViewReceiver();
		IntentFilter filter = new IntentFilter();
		// RefreshViewReceiver gets broadcasts with this action until onDestroy unregisters it.
		filter.addAction("com.mobile.myeye.setting.DevAboutActivity");
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_dev_about_back_btn:
			// 返回
			finish();
			break;
		case R.id.rl_dev_about_sn:
		case R.id.iv_dev_about_sn_core:
			// 序列号
			long currentTime = System.currentTimeMillis();
			if (MyUtils.isEmpty(sn.getText().toString())) {
				Toast.makeText(this, FunSDK.TS("dev_sn_empty"), Toast.LENGTH_SHORT).show();
			} else {
				// A tap within 1000 ms of the last launch is ignored; taps at 0 ms and 800 ms open
				// one screen. preTimes starts at 0, so the first tap always passes.
				if (currentTime - preTimes > 1000L) {
					preTimes = currentTime;
					// 二维码生成
					Intent intent = new Intent(this, QRCodeActivity.class);
					intent.putExtra("code", mSystemInfo.serialNo);
					startActivity(intent);
				}
			}
			break;
		case R.id.auto_synctime:
			// The dialog is built once and reused; confirming runs onTimeSyn.
			if(dialog==null){
				dialog = new SweetAlertDialog(this).setTitleText(FunSDK.TS("Auto_SynTime"))
						.setCancelText(FunSDK.TS("Cancel")).setConfirmText(FunSDK.TS("OK"))
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								
								onTimeSyn();
								sweetAlertDialog.dismiss();
							}
						});
			}
			if(!dialog.isShowing()){
				dialog.show();
			}
			break;
		case R.id.rl_dev_about_video_update:
			// 视频版本升级
			Intent it = new Intent(this, DeviceUpdateService.class);
			it.putExtra("checkUpgrade", checkUpgrade);
			startService(it);
			// The row ignores clicks again until a later 5125 result makes it clickable.
			updateLayout.setClickable(false);
			update.setText(FunSDK.TS("Initing"));// 正在初始化
			break;
		default:
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5125:
			progress.setVisibility(View.GONE);
			// An arg1 of 1 or more means an upgrade exists; only then does the row get click and
			// touch listeners.
			checkUpgrade = msg.arg1;
			Logger.initInstance(this).error("check-->" + checkUpgrade + "," + msg.arg1);
			if (checkUpgrade >= 1) {
				updateLayout.setFocusable(true);
				updateLayout.setClickable(true);
				update.setText(FunSDK.TS("Can_Upgrade"));// 可升级
				updateLayout.setOnClickListener(this);
				updateLayout.setOnTouchListener(this);
			} else {
				updateLayout.setClickable(false);
				update.setText(FunSDK.TS("Version_newest"));// 已是最新版本
			}
			break;
		case 5129:
			if (OPTIME_SETTING.equals(ex.str)) {
				// A negative code means the device rejected the time; on success the label shows
				// the sent text and its timer starts from it.
				if (msg.arg1 < 0) {
					Toast.makeText(this, FunSDK.TS("Time_Syn_Failure"), Toast.LENGTH_SHORT).show();
				} else {
					mTime_tv.setText(mSysTime);
					// Parsing the text just formatted turns it into epoch milliseconds for the
					// timer.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date date = sdf.parse(mSysTime);
						mTime_tv.setDevSysTime(date.getTime());	
					    mTime_tv.onStartTimer();
						Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
			}
			break;
		case 5131:
			if (OPTIME_QUERY.equals(ex.str)) {
				// OPTimeQuery获取失败
				if (msg.arg1 < 0 || ex.pData == null) {
					// On failure the timer falls back to the phone's current time so the label
					// still runs.
					mTime_tv.setDevSysTime(new Date().getTime());
					mTime_tv.onStartTimer();
				} else {// 获取成功
					// obj is set only when Ret is not negative; a missing OPTimeQuery field leaves
					// mSysTime null and the label unchanged.
					if(getDataObj(G.ToString(ex.pData), OPTIME_QUERY)){
						mSysTime = obj;
						if(mSysTime != null){
							mTime_tv.setText(mSysTime);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							try {
								Date date = sdf.parse(mSysTime);
								mTime_tv.setDevSysTime(date.getTime());	
							    mTime_tv.onStartTimer();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// Every message is passed on so the base class can handle config replies 5128 and 5129 and
		// call updateUI.
		super.OnFunSDKResult(msg, ex);
		return 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing the core icon highlights the whole serial row, and any other action on it,
		// including moves, restores white; other views change colour only on down and up.
		// Returning false lets click handling still run.
		if (v.getId() == R.id.iv_dev_about_sn_core) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				snLayout.setBackgroundColor(getResources().getColor(R.color.little_grey));
			} else {
				snLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(getResources().getColor(R.color.little_grey));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(getResources().getColor(android.R.color.white));
				break;
			}
		}
		return false;
	}

	private TextView videoType;


	@Override
	public void updateUI(boolean success,String jsonName,Object obj) {
		// The cloud spinner is hidden on any result.
		findViewById(R.id.dev_about_cloud_progress_view).setVisibility(View.GONE);
		if(success){
			if(jsonName.equals("Status.NatInfo")){
				this.netInfoStatus = (DEV_StatusNatInfo_JSON) obj;
				System.out.println("netInfoStatus.getNatStatus()msg.what--->" + this.netInfoStatus.getNatStatus());
				// A status that matches none of the four constants leaves the previous text.
				if(JSON_NAT_STATUS_CONNECTED.equals(this.netInfoStatus.getNatStatus())){
					cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_CONNECTED"));
				}
				if(JSON_NAT_STATUS_DISENABLE.equals(this.netInfoStatus.getNatStatus())){
					cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_DISENABLE"));
				}
				if(JSON_NAT_STATUS_PROBING.equals(this.netInfoStatus.getNatStatus())){
					cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_PROBING"));
				}
				if(JSON_NAT_STATUS_CONNECTING.equals(this.netInfoStatus.getNatStatus())){
					cloudStatus.setText(FunSDK.TS("SDK_NAT_STATUS_CONNECTING"));
				}
			}else if(jsonName.equals("SystemInfo")){
				this.mSystemInfo = (DEV_SystemInfo_JSON) obj;
				name.setText(mSystemInfo.getSerialNo());
				sn.setText(FunSDK.TS("SerialNumber2")+mSystemInfo.getSerialNo());
				hard.setText(mSystemInfo.getHardWare());
				soft.setText(mSystemInfo.getSoftWareVersion());
				lastUpdate.setText(mSystemInfo.getBuildTime());
				// DeviceRunTime goes through getInt, so a prefixed hex string becomes a number
				// before MyUtils.getUsedTime formats it.
				runningTime.setText(MyUtils.getUsedTime(getInt(mSystemInfo.getDeviceRunTime())));
				if (info.nNetConnnectType == 0) {
					videoType.setText(FunSDK.TS("P2P_Mode"));
				} else if (info.nNetConnnectType == 1) {
					videoType.setText(FunSDK.TS("Transmit_Mode"));// 转发模式
				} else {
					videoType.setText("IP");
				}
			}
		}else{
			cloudStatus.setText(FunSDK.TS("Get_cfg_failed"));
		}
		
	}

	private boolean getDataObj(String data, String name) {
		boolean result = false;
		try {
			// getIntValue yields 0 when Ret is absent, which counts as success. A null parse
			// result leaves obj unchanged and returns false; a parse error or negative Ret clears
			// obj.
			JSONObject json = JSON.parseObject(data);
			if (json != null) {
				this.ret = json.getIntValue("Ret");
				if (this.ret >= 0) {
					this.seeionsid = json.getString("SessionID");
					this.obj = json.getString(name);
					result = true;
				} else {
					this.obj = null;
				}
			}
		} catch (JSONException e) {
			this.obj = null;
			e.printStackTrace();
		}
		return result;
	}

	// 去掉前两个字符后按十六进制解析
	private int getInt(String data) {
		int statusLocal = 0;
		// Strings of two characters or fewer give 0; e.g. "0x1E" becomes "1E" and parses to 30.
		if (data.length() > 2)
			statusLocal = Integer.parseInt(data.substring(2, data.length()), 16);
		return statusLocal;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initUpgrade.
		unregisterReceiver(mReceiver);
	}

	public class RefreshViewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle.getBoolean("refresh", false)) {
				// On refresh the configs are registered again and read, and the time is queried.
				_pGetCfg.clear();
				initData();
				GetConfig(false);
			} else {
				// Other broadcasts carry status text for the upgrade row and whether to show the
				// circular progress.
				if (bundle.getBoolean("show_progress", false)) {
					progress.setVisibility(View.VISIBLE);
				} else {
					progress.setVisibility(View.GONE);
				}
				update.setText(bundle.get("status").toString());
			}
		}
	}

	@Override
	public void updateUI(String json, String jsonName) {
		
	}

	@Override
	public void updateUI(int id, boolean success) {
		
	}

	@Override
	public int setValues() {
		// Returning 0 lets a save go ahead without copying values from the UI.
		return 0;
	}

}
