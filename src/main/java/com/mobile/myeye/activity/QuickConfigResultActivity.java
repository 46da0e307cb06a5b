/*
 * Runs a countdown while the SDK either sends the phone's Wi-Fi credentials to devices (linkType
 * 0) or pushes a Wi-Fi config to a device on a direct link (linkType 1), and shows each device it
 * reports as an icon around the timer. MyOnCreate reads the network details from the launching
 * intent, starts a one-second Timer whose ticks reach the UI thread through mHandler, and calls
 * startFound to begin the SDK operation. SDK replies arrive in OnFunSDKResult, which parses device
 * configs and hands them to addDevice; tapping an icon opens AddDeviceBySearchActivity. When the
 * count reaches zero the SDK config is stopped and, if quick config found nothing, a dialog offers
 * direct link instead.
 */
package com.mobile.myeye.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_NetWifiConfig;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.QuickConfigResult;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.WifiConnect;
import com.mobile.myeye.view.MyRadarView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速配置结果显示 
 */
public class QuickConfigResultActivity extends BaseActivity {

	
	private Timer mTimer;
	/**
	 * Seconds left, decremented on the Timer thread and read on the UI thread; also becomes the
	 * SDK timeout in startFound (120 becomes 120000 ms).
	 */
	private int N_MAX_TIME = 120;//默认60*2 s
	private TextView _tvSecond;
	/**
	 * One entry per distinct device config reported; an empty list at timeout is what triggers the
	 * failure dialog.
	 */
	private List<QuickConfigResult> resultList;
	private TextView description;
	private AnimatorSet animatorSet;
	private RelativeLayout content;
	private MyRadarView radar;
	private ImageView back;
	private String ssid;
	private int pwdType;
	private DhcpInfo wifiDhcp;
	private String wifiPwd;
	private int linkType;
	private WifiInfo wifiInfo;
	private ScanResult wifiResult;
	private int isBroad;
	private int versionStyle;
	private WiFiDevice wifiDevice;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		// 0 selects quick config and 1 direct link; a missing extra falls back to quick config.
		linkType = getIntent().getIntExtra("linkType", 0);
		
		wifiInfo = getIntent().getParcelableExtra("wifiInfo");
		wifiResult = getIntent().getParcelableExtra("wifiResult");
		wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
		wifiPwd = getIntent().getStringExtra("password");
		versionStyle = getIntent().getIntExtra("versionStyle", 0);
		if(linkType == 1){
			N_MAX_TIME = 30*3;//直连搜索时间 90 s
			// Only direct link reads this; it is forwarded untouched to AddDeviceBySearchActivity
			// when an icon is tapped.
			wifiDevice = (WiFiDevice) getIntent().getSerializableExtra("wiFiDevice");
		}
		resultList = new ArrayList<QuickConfigResult>();
		setContentView(R.layout.activity_quick_config_result);
		content = (RelativeLayout) findViewById(R.id.content);
		radar = (MyRadarView) findViewById(R.id.radar);
		radar.setWillNotDraw(false);
		back = (ImageView) findViewById(R.id.iv_quick_config_result_back_btn);
		// animatorSet must exist before any SDK reply can reach addDevice, which adds its
		// animators to it.
		initAnimation();
		back.setOnClickListener(this);
		_tvSecond = (TextView) findViewById(R.id.tvSecond);
		description = (TextView) findViewById(R.id.tv_description);
		// The timer starts before startFound, so its first tick (delay 0) is posted even if
		// startFound then finishes the activity; onDestroy cancels it.
		initTimer();
		startFound();
	}
	
	private void initTimer(){
		//启动定时器
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				// Post-decrement sends the current value before lowering it, so the labels run
				// 120, 119 … 0 and the seconds travel in msg.what.
				mHandler.sendEmptyMessage(N_MAX_TIME--);
			}
		}, 0, 1000);
	}

	/**
	 * Created during activity construction on the main thread, so its messages are handled on the
	 * UI thread and may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int _nSecond = msg.what;
			_tvSecond.setText(_nSecond+"'"); 
			// Zero ends the search: direct link reports failure, rejoins the starting network and
			// closes; quick config keeps the screen open if devices were found so they can still
			// be tapped.
			if(_nSecond == 0){
				FunSDK.DevStopAPConfig();
				radar.setSearching(false);
				if(linkType == 1){
					Toast.makeText(QuickConfigResultActivity.this, FunSDK.TS("WiFi_Config_Failed"), Toast.LENGTH_SHORT).show();
					WifiConnect.getInstanceByContext(QuickConfigResultActivity.this).connectByExists(wifiInfo.getSSID());
					finish();
				}else{
					if(resultList != null && resultList.size() <= 0){
						//提示配置失败
						new SweetAlertDialog(QuickConfigResultActivity.this, 0).
							setTitleText(FunSDK.TS("Quick_Config_Failed")).
							setContentText(FunSDK.TS("Go_To_Direct_Config")).
							setConfirmText(FunSDK.TS("OK")).
							setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// The same network extras are forwarded so DirectLinkActivity
									// can start without asking for them again.
									finish();
									sweetAlertDialog.dismiss();
									//跳转到直连配置
									Intent intent = new Intent(QuickConfigResultActivity.this, DirectLinkActivity.class);
									intent.putExtra("wifiInfo", wifiInfo);
									intent.putExtra("wifiResult", wifiResult);
									intent.putExtra("wifiDhcp", wifiDhcp);
									intent.putExtra("password", wifiPwd);
									startActivity(intent);
								}
							}).
							setCancelText(FunSDK.TS("Cancel")).
							setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
								
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									finish();
									sweetAlertDialog.dismiss();
								}
							}).show();				
					}			
				}
				// Cancelling stops further ticks; nulling the field lets onDestroy skip a second
				// cancel.
				N_MAX_TIME = 60;
				mTimer.cancel();
				mTimer = null;	
			}
		};
	};
	
	@Override
	public void onDestroy() {
		// Leaving before zero must stop the ticks, or mHandler would keep updating this activity's
		// views after it is destroyed.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;			
		}
		// Called on every exit, including after the timeout already stopped it.
		FunSDK.DevStopAPConfig();
		
		// Direct link moves the phone onto the device's network, so leaving reconnects to the SSID
		// the user started from; without that connection info startFound has already closed.
		if(linkType == 1 && wifiInfo != null){
			WifiConnect.getInstanceByContext(QuickConfigResultActivity.this).connectByExists(wifiInfo.getSSID());
		}
		super.onDestroy();
	};




	private void initAnimation() {
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
	}


	private void startFound() {
		// All three parcelables are required to build either request; without them the user is
		// told and the screen closes.
		if(wifiInfo != null && wifiResult != null && wifiDhcp != null){
			radar.setSearching(true);		
			ssid = MyUtils.initSSID(wifiInfo.getSSID());
			pwdType = MyUtils.getEncrypPasswordType(wifiResult.capabilities);
			
			if(pwdType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)){
				wifiPwd = MyUtils.asciiToString(wifiPwd);//如果用ascii码模式的密码要进行一次转换	
			}
			
			//直连还是快速配置
			if(linkType == 0){	
				StringBuffer data = new StringBuffer();
				// Fields are concatenated with no separators, e.g. SSID Home, password abc, type 2
				// gives "S:HomeP:abcT:2".
				data.append("S:").append(ssid).append("P:").append(wifiPwd).append("T:").append(pwdType);
				if(wifiInfo.getLinkSpeed() > 80){//通过网速判断wifi模块的工作频率
					isBroad = 1;
				}
				
				StringBuffer info = new StringBuffer();
				//智能配置
					
					String netMask = Formatter.formatIpAddress(wifiDhcp.netmask);
					if(wifiDhcp.netmask == 0 || netMask.equals("0.0.0.0")){
						netMask = "255.255.0.0";//网关的子网掩码有时为0，当0的时候用目前常见的局域网掩码表示
					}
					info.append("gateway:").append(Formatter.formatIpAddress(wifiDhcp.gateway)).append(" ip:")
							.append(Formatter.formatIpAddress(wifiDhcp.ipAddress)).append(" submask:").append(netMask).append(" dns1:")
							.append(Formatter.formatIpAddress(wifiDhcp.dns1)).append(" dns2:").append(Formatter.formatIpAddress(wifiDhcp.dns2))
							.append(" mac:").append(wifiInfo.getMacAddress()).append(" ");			

				
				// The SDK timeout in milliseconds follows the countdown value read at this moment.
				FunSDK.DevStartAPConfig(GetId(), versionStyle, ssid, data.toString(), info.toString(),
						Formatter.formatIpAddress(wifiDhcp.gateway), pwdType, 0, wifiInfo.getMacAddress(),N_MAX_TIME*1000);
			}else{
				// Shown only for direct link, because 5127 replies write their progress into it.
				description.setVisibility(View.VISIBLE);
				
				// The config is enabled, filled with SSID, cipher, auth, key type and key, then
				// serialized with G.ObjToBytes and sent to the device.
				SDK_NetWifiConfig cfg = new SDK_NetWifiConfig();
				cfg.st_00_bEnable = true;
				G.SetValue(cfg.st_01_sSSID, ssid);
				// CCMP maps to AES and TKIP to TKIP, the WPA or WPA2 prefix picks the auth, WEP
				// uses SHARED and no security OPEN; any other type leaves both fields unset.
				switch(MyUtils.getEncrypType(wifiResult.capabilities)){			
					case WPA2_CCMP:
						G.SetValue(cfg.st_05_sEncrypType, "AES");
						G.SetValue(cfg.st_06_sAuth, "WPA2");
						break;
					case WPA2_TKIP:
						G.SetValue(cfg.st_05_sEncrypType, "TKIP");
						G.SetValue(cfg.st_06_sAuth, "WPA2");
						break;
					case WPA_TKIP:
						G.SetValue(cfg.st_05_sEncrypType, "TKIP");
						G.SetValue(cfg.st_06_sAuth, "WPA");
						break;
					case WPA_CCMP:
						G.SetValue(cfg.st_05_sEncrypType, "AES");
						G.SetValue(cfg.st_06_sAuth, "WPA");
						break;
					case WEP:
						G.SetValue(cfg.st_05_sEncrypType, "WEP");
						G.SetValue(cfg.st_06_sAuth, "SHARED");
						break;
					case NONE :
						G.SetValue(cfg.st_05_sEncrypType, "NONE");
						G.SetValue(cfg.st_06_sAuth, "OPEN");
						break;
					default:break;
				}
				//wep
				if(wifiResult.capabilities.contains("WEP")){
					
					// For WEP networks key type 1 is chosen only under the same pwdType-and-length
					// test used above; every non-WEP network gets 1.
					if(pwdType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)){
						cfg.st_07_nKeyType = 1;
					}else{
						cfg.st_07_nKeyType = 0;
					}
				}else{
					cfg.st_07_nKeyType = 1;
				}
				G.SetValue(cfg.st_08_sKeys, wifiPwd);		
				FunSDK.DevSetWIFIConfig(GetId(),G.ObjToBytes(cfg), "admin", "", 0x0055 , 0);
			}		
		}else{
			Toast.makeText(this, FunSDK.TS("Wifi_Connect_Failed2"), Toast.LENGTH_SHORT).show();
			finish();
		}	
	}
	
	
	/**
	 * 显示添加设备
	 */
	@SuppressLint("NewApi")
	private void addDevice(final SDK_CONFIG_NET_COMMON_V2 common) {
		// A config without a serial number cannot be added, so it draws no icon.
		if(common == null || MyUtils.isEmpty(G.ToString(common.st_14_sSn))){
			return;
		}
		
		// Random margins in the 0–80 range; the loop redraws until the position differs, by
		// QuickConfigResult.equals, from every placed icon.
		int xaxis = MyUtils.getRamdom(0, 80);
		int yaxis = MyUtils.getRamdom(0, 80);
		
		final ImageView device = new ImageView(this);
		QuickConfigResult qcr = new QuickConfigResult(xaxis,yaxis);
		while(resultList.contains(qcr)){
			qcr = new QuickConfigResult(MyUtils.getRamdom(0, 80), MyUtils.getRamdom(0, 80));
		}
		// A repeated report of the same config returns here, so one device never gets a second
		// icon.
		for (QuickConfigResult quickConfigResult : resultList) {
			if(quickConfigResult.getCommon().equals(common)){
				return;
			}
		}
		qcr.setCommon(common);
		resultList.add(qcr);
		device.setImageDrawable(getResources().getDrawable(R.drawable.phone2));
		device.setLayoutParams(getLayoutParams(qcr));
		device.setVisibility(View.INVISIBLE);
		//缩放动画
		content.addView(device);
		// Each axis scales 0 to 1.2 and back to 1, so the icon overshoots slightly before
		// settling.
		List<Animator> animatorList = new ArrayList<Animator>();  
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(device, "ScaleX", 0f,1.2f,1f);  
		animatorList.add(scaleX);  
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(device, "ScaleY", 0f,1.2f,1f);  
		animatorList.add(scaleY);  
		animatorSet.playTogether(animatorList);  	
		device.setVisibility(View.VISIBLE);
		
		// The bundle under "value" carries the device config, the direct-link device and linkType
		// to the add screen.
		device.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickConfigResultActivity.this, AddDeviceBySearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", common);
				bundle.putSerializable("wiFiDevice",wifiDevice);
				bundle.putInt("linkType",linkType);
				intent.putExtra("value", bundle);
				startActivity(intent);
			}
		});	
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_quick_config_result_back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		System.out.println("msg.what--->"+msg.what);
		// Replies that arrive while the activity is closing are dropped so no views or dialogs are
		// touched.
		if(this.isFinishing()){
			return 0;
		}
		switch(msg.what){
		// A negative arg1 is an SDK error; otherwise pData holds a device config to show.
		case 5106:
			if(msg.arg1 < 0){
				APP.ShowSDKError(msg.what, msg.arg1, msgContent.str, false);
			}else{
				SDK_CONFIG_NET_COMMON_V2 common = new SDK_CONFIG_NET_COMMON_V2();
				G.BytesToObj(common, msgContent.pData);
				addDevice(common);
			}
			break;
		// arg1 of 1 means rejoin the original network; zero or below is fatal and closes the
		// screen; larger values carry a connected device's config.
		case 5127:
			if(msg.arg1 == 1){
				description.setText(FunSDK.TS("Wifi_Search_Find_Device"));
				if(WifiConnect.getInstanceByContext(this).connectByExists(wifiInfo.getSSID())){
					description.setText(FunSDK.TS("Wifi_Search_Wait_Device_Connect"));					
				}
			}else if(msg.arg1 <= 0){
				APP.ShowSDKError(msg.what, msg.arg1, msgContent.str,true);
				finish();
			}else{
				SDK_CONFIG_NET_COMMON_V2 cfg = new SDK_CONFIG_NET_COMMON_V2();
				G.BytesToObj(cfg, msgContent.pData);
				addDevice(cfg);
				description.setText(FunSDK.TS("Wifi_Search_Device_Connected"));
			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * 获取对齐相关的参数
	 * @param quickConfigResult
	 * @return
	 */
	private RelativeLayout.LayoutParams getLayoutParams(QuickConfigResult quickConfigResult){
		// A 50 sp square set left or right of tvSecond and above or below it by the result's
		// flags, with x and y as margins on both sides, e.g. x=30, y=10 gives margins 30, 10, 30,
		// 10.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyUtils.sp2px(this,50), MyUtils.sp2px(this,50));
		if(quickConfigResult.isCross()){
			lp.addRule(RelativeLayout.LEFT_OF, R.id.tvSecond);
		}else{
			lp.addRule(RelativeLayout.RIGHT_OF, R.id.tvSecond);
		}
		if(quickConfigResult.isVertical()){
			lp.addRule(RelativeLayout.ABOVE, R.id.tvSecond);
		}else{
			lp.addRule(RelativeLayout.BELOW, R.id.tvSecond);
		}
		lp.setMargins(quickConfigResult.getX(), quickConfigResult.getY(), quickConfigResult.getX(), quickConfigResult.getY());
		return lp;
	}
	
}
