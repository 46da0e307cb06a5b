/*
 * Guides the user through quick Wi-Fi setup for a device. It reads the phone's current Wi-Fi
 * connection and shows the SSID with any saved password. Submit opens QuickConfigResultActivity
 * with the connection, scan and DHCP details and the password, but only after both confirmation
 * rows are ticked. initDataAndListener fills shared fields (info, dhcp, result, wifiSsid,
 * isWifiNotNeedPwd) and sets isWifiConnected, and onClick checks that flag first, so every click
 * is refused until a connection has been read. A NetworkConnectChangedReceiver, registered once
 * the page is both visible and resumed, reruns initDataAndListener on Wi-Fi state changes, and
 * onDestroy unregisters it.
 */
package com.mobile.myeye.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.myeye.activity.QuickConfigResultActivity;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.watashi.R;

import java.util.List;

public class QuickConfigFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener 
{
	private WifiManager mWifi;
	private WifiInfo info;
	private LinearLayout llStepTwo;
	private LinearLayout llStepThree;
	private CheckBox cbStepTwo;
	private CheckBox cbStepThree;
	private TextView tvWifiSsid;
	private EditText etWifiPwd;
	private ImageView ivShowPwd;
	/**
	 * True while the password is shown as plain text. The eye icon toggles it, and
	 * onAttachFragment resets it to false.
	 */
	private boolean isShowPwd;
	private Button submit;
	private ScanResult result;
	private DhcpInfo dhcp;
	/**
	 * Set only after initDataAndListener completes a full read, and cleared by disableWifiConfig.
	 * While it is false, onClick refuses every click with a toast.
	 */
	private boolean isWifiConnected;
	private String wifiSsid;
	private String wifiPwd;
	/**
	 * True when the saved configuration's key management matches the index-1 test in
	 * initDataAndListener. redirectTo then rejects an empty password.
	 */
	private boolean isWifiNotNeedPwd;
	private int VersionStyle;

	private NetworkConnectChangedReceiver networkReceiver;
	private IntentFilter filter;
	/**
	 * Guards against registering networkReceiver twice. False means the receiver is registered,
	 * which is also the condition onDestroy uses to unregister it.
	 */
	private boolean isFirstRegister = true;
	private boolean isVisible = false;
	
	private SpannableStringBuilder style;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_quick_config, container, false);
		BaseActivity.InitItemLaguage(GetRootLayout(v));

		llStepTwo = (LinearLayout) v.findViewById(R.id.ll_quick_config_step_two);
		llStepThree = (LinearLayout) v.findViewById(R.id.ll_quick_config_step_three);
		cbStepTwo = (CheckBox) v.findViewById(R.id.cb_quick_config_step_two_checked);
		cbStepThree = (CheckBox) v.findViewById(R.id.cb_quick_config_step_three_checked);
		tvWifiSsid = (TextView) v.findViewById(R.id.tv_quick_config_wifi_ssid);
		etWifiPwd = (EditText) v.findViewById(R.id.et_quick_config_step_one_pwd);
		ivShowPwd = (ImageView) v.findViewById(R.id.iv_quick_config_step_one_show_pwd);
		submit = (Button) v.findViewById(R.id.btn_quick_config_submit);
		// All clickable views and both checkboxes report to this fragment, and onClick and
		// onCheckedChanged tell them apart by view id.
		submit.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
		cbStepTwo.setOnCheckedChangeListener(this);
		cbStepThree.setOnCheckedChangeListener(this);
		llStepTwo.setOnClickListener(this);
		llStepThree.setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onAttachFragment() {
		isShowPwd = false;
		networkReceiver = new NetworkConnectChangedReceiver();
		filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		String quickString = FunSDK.TS("Button_Convenient");
		style = new SpannableStringBuilder(quickString);
		// Colors the last four characters opaque red. For a 10-character string the span covers 6
		// to 10. A translated string shorter than four characters gives a negative start, and
		// setSpan throws.
		style.setSpan(new ForegroundColorSpan(0xffff0000),quickString.length()-4,quickString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("QuickConfigFragment--->2"+isVisibleToUser+"-"+isResumed()+"-"+isFirstRegister);
		isVisible = isVisibleToUser;
		// Registration needs the page to be both visible and resumed, and it happens only once. If
		// the activity is missing or finishing, isFirstRegister stays true, so a later visible
		// call can try again.
		if (isVisibleToUser && isResumed() && isFirstRegister) {
			if (activity != null && networkReceiver != null && !activity.isFinishing()) {
				activity.registerReceiver(networkReceiver,filter);
				isFirstRegister = false;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only after a registration happened, because unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		if (activity != null && networkReceiver != null && !isFirstRegister) {
			activity.unregisterReceiver(networkReceiver);
		}
	}
	
	/**
	 * 初始化数据和监听
	 * @Title initDataAndListener 
	 * @return void
	 */
	public void initDataAndListener()
	{
		// Reset before the checks, so any early return leaves the password requirement off.
		isWifiNotNeedPwd = false;
		mWifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		System.out.println("mWifi--->"+mWifi+"-"+mWifi.isWifiEnabled());
		if(mWifi == null || !mWifi.isWifiEnabled())
		{
			disableWifiConfig(FunSDK.TS("Please_Link_Wifi"));
			System.out.println("QuickConfigFragment--->initDataAndListener111"+isVisible);
			return;
		}else {
			System.out.println("QuickConfigFragment--->initDataAndListener222"+isVisible);
		}
		
		info = mWifi.getConnectionInfo();
		dhcp = mWifi.getDhcpInfo();
		wifiSsid = MyUtils.initSSID(info.getSSID());
		// An all-zero BSSID or an SSID equal to "0x" is treated as having no live connection.
		if(info == null || info.getBSSID() == null
				|| info.getBSSID().equals("00:00:00:00:00:00") || wifiSsid.equals("0x"))
		{
			disableWifiConfig(FunSDK.TS("Please_Link_Wifi"));
			return ;
		}
		
		List<ScanResult> scanResults = mWifi.getScanResults();
		// Keeps the first scan result whose SSID matches. With no match, result keeps whatever
		// value it held before.
		for(ScanResult scr : scanResults)
		{
			if(scr.SSID.equals(wifiSsid))
			{
			 	result = scr;
				break;
			}
		}
		
		// Without saved configurations the current network's key management can't be looked up, so
		// setup is disabled with a connect-failed message instead.
		if(mWifi == null || mWifi.getConfiguredNetworks() == null || mWifi.getConfiguredNetworks().size() <= 0)
		{
			disableWifiConfig(FunSDK.TS("Wifi_Connect_Failed"));
		}
		else
		{
			List<WifiConfiguration> wifiConfigs = mWifi.getConfiguredNetworks();
			for(WifiConfiguration wc : wifiConfigs)
			{
				String ssid = MyUtils.initSSID(wc.SSID);
				if(ssid.equals(wifiSsid))
				{
					// allowedKeyManagement is a BitSet whose toString lists the set indices, for
					// example "{1}". The test is true when any listed index contains the digit 1,
					// which includes KeyMgmt.WPA_PSK.
					isWifiNotNeedPwd = wc.allowedKeyManagement.toString().contains("1");
					break;
				}
			}
			
			tvWifiSsid.setText("WiFi："+"\""+wifiSsid+"\"");
			// Restores the password last submitted for this SSID, which redirectTo saves under the
			// same "wifi_pwd_"+SSID key. The default is an empty field.
			wifiPwd = SPUtil.getInstance(activity).getSettingParam("wifi_pwd_"+wifiSsid, "");
			etWifiPwd.setText(wifiPwd);
			
			isWifiConnected = true;
		}
	}
	
	private void disableWifiConfig(String strId)
	{
		isWifiConnected = false;
		tvWifiSsid.setText(strId);
		etWifiPwd.setText("");
		// Unchecking fires onCheckedChanged, which also resets both row backgrounds, so the user
		// must confirm both steps again.
		cbStepTwo.setChecked(false);
		cbStepThree.setChecked(false);
		Toast.makeText(activity, strId, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onClick(View v)
	{
		if(!isWifiConnected)
		{
			Toast.makeText(activity, FunSDK.TS("Please_Link_Wifi"), Toast.LENGTH_SHORT).show();
			return ;
		}
		switch(v.getId())
		{
			//点击显示密码
			case R.id.iv_quick_config_step_one_show_pwd:
				// Changing the transformation method can move the cursor, so its position is saved
				// here and restored afterwards.
				int current = etWifiPwd.getSelectionStart();
				if(isShowPwd)
				{
					isShowPwd = false;
					etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivShowPwd.setImageDrawable(activity.getResources().getDrawable(R.drawable.pwd_unchecked));
				}
				else
				{
					isShowPwd = true;
					etWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivShowPwd.setImageDrawable(activity.getResources().getDrawable(R.drawable.pwd_checked));
				}
				etWifiPwd.setSelection(current);
				break;
				
			//按下了第二步的checkbox
			case R.id.ll_quick_config_step_two:
				// Tapping anywhere on the row flips its checkbox, and onCheckedChanged then swaps
				// the row background.
				if(cbStepTwo.isChecked())
				{
					cbStepTwo.setChecked(false);
				}
				else
				{
					cbStepTwo.setChecked(true);
				}
				break;
				
			case R.id.ll_quick_config_step_three:
				if(cbStepThree.isChecked())
				{
					cbStepThree.setChecked(false);
				}
				else
				{
					cbStepThree.setChecked(true);
				}
				break;

			case R.id.btn_quick_config_submit:
				// Passing true makes redirectTo also require both confirmation boxes to be ticked.
				redirectTo(QuickConfigResultActivity.class, true);
				break;
				
				default:
					break;
		}
	}
	
	private void redirectTo(Class<? extends Activity> clz,
			boolean isCheck)
	{
		wifiPwd = etWifiPwd.getText().toString();
		// The checks run in order. An empty SSID or password while the flag is set is rejected
		// first, then unticked steps; only then is the password stored and the result screen
		// started.
		if(isWifiNotNeedPwd && (MyUtils.isEmpty(wifiSsid)
				|| MyUtils.isEmpty(wifiPwd)))
		{
			Toast.makeText(activity, FunSDK.TS("Wifi_Pwd_Is_Empty"), Toast.LENGTH_SHORT).show();
		}
		else if(isCheck && (!cbStepTwo.isChecked() || !cbStepThree.isChecked()))
		{
			Toast.makeText(activity, FunSDK.TS("Please_Confirm_Content"), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent(activity, clz);
			intent.putExtra("wifiInfo", info);
			intent.putExtra("wifiResult",result);
			intent.putExtra("wifiDhcp", dhcp);
			intent.putExtra("password", wifiPwd);
			intent.putExtra("versionStyle",VersionStyle);
			// Saved before the next screen starts, so coming back here refills the same password
			// for this SSID.
			SPUtil.getInstance(activity).setSettingParam("wifi_pwd_"+wifiSsid, wifiPwd);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * View.setBackground exists only from API 16 onward, hence the target level on this method.
	 */
	@TargetApi(16)
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch(buttonView.getId())
		{
			case R.id.cb_quick_config_step_two_checked:
				if(isChecked)
				{
					llStepTwo.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_checked));
				}
				else
				{
					llStepTwo.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_no_checked));
				}
				break;
				
			case R.id.cb_quick_config_step_three_checked:
				if(isChecked)
				{
					llStepThree.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_checked));
				}
				else
				{
					llStepThree.setBackground(activity.getResources().getDrawable(R.drawable.btn_quick_config_no_checked));
				}
				break;
		}
	}
	
	public class NetworkConnectChangedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
			{
				// A missing extra reads as 0, which is WIFI_STATE_DISABLING. No case handles that
				// state, so it is ignored.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				System.out.println("QuickConfigFragment1--->"+wifiState);
				switch(wifiState)
				{
	                //wifi正在连接
					case WifiManager.WIFI_STATE_ENABLING:
					{
						initDataAndListener();	
					}
	    				break;
	    			//已连接
	    			case WifiManager.WIFI_STATE_ENABLED:
	    			{
	    				// The receiver is registered while it hears this, so setUserVisibleHint must not
	    				// register it again and onDestroy unregisters it.
	    				isFirstRegister = false;
	    				initDataAndListener();
	    			}
	    				break;
	    			//断开wifi时执行
				case WifiManager.WIFI_STATE_DISABLED:
					{
						initDataAndListener();
					}
						break;
				}
			}
		}
	}
}
