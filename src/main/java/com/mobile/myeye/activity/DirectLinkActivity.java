/*
 * Lists nearby Wi-Fi networks whose SSID contains one of the Define.WIFI_FIND_PREFIX strings and
 * that have no saved WiFiDevice record, then lets the user pick one and joins it. The list is
 * rebuilt from the scan results when the screen opens, and again on pull-to-refresh after a
 * two-second pause. After a join request, a pool thread polls the connection and reports to a
 * main-looper handler: what 1 when connected, what 0 on timeout. On success the handler opens
 * QuickConfigResultActivity with the Wi-Fi info, scan result, DHCP info and password this screen
 * received, plus the chosen device and link type 1.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.adapter.DirectLinkAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.thread.BaseThreadPool;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.WifiConnect;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;

public class DirectLinkActivity extends BaseActivity {
	
	/**
	 * Holds 5000 and is compared with a difference of System.currentTimeMillis values, so the wait
	 * lasts five seconds.
	 */
	private static final int DEFAULT_TIMEOUT_MILLIS = 5 * 1000;
	private MyListView list;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<WiFiDevice> deviceList;
	private BaseAdapter mAdapter;
	private WifiManager mWifi;
	private ImageView back;
	private WifiInfo wifiInfo;
	private ScanResult wifiResult;
	private DhcpInfo wifiDhcp;
	private  String wifiPwd;
	
	/**
	 * Bound to the main looper so the polling thread's results can touch the UI; every message
	 * first hides the progress dialog.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            APP.HideProgess();
            switch (msg.what) {
				case 0:
					Toast.makeText(DirectLinkActivity.this, FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Intent intent = new Intent(DirectLinkActivity.this, QuickConfigResultActivity.class);
					intent.putExtra("wifiInfo", wifiInfo);
					intent.putExtra("wifiResult", wifiResult);
					intent.putExtra("wifiDhcp", wifiDhcp);
					intent.putExtra("password", wifiPwd);
					intent.putExtra("linkType", 1);
					intent.putExtra("wiFiDevice", (WiFiDevice)msg.obj);
					startActivity(intent);
					// Closing here means the back key from the result screen does not return to
					// this list.
					finish();
					break;
				default:
					break;
			}
        }
    };

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_direct_link);
		
		back = (ImageView) findViewById(R.id.iv_derect_link_back_btn);
		list = (MyListView) findViewById(R.id.lv_pderect_link_list);
		list.setPullLoadEnable(false);
		initData();
		initListener();
	}

	private void initData() {
		wifiInfo = getIntent().getParcelableExtra("wifiInfo");
		wifiResult = getIntent().getParcelableExtra("wifiResult");
		wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
		wifiPwd = getIntent().getStringExtra("password");
		mWifi = (WifiManager) getSystemService(WIFI_SERVICE);
		// getScanResults returns the latest results available, so the first list may reflect an
		// earlier scan; pull-to-refresh reads them again later.
		mWifi.startScan();
		deviceList = new ArrayList<WiFiDevice>();
		mAdapter = new DirectLinkAdapter(DirectLinkActivity.this, deviceList);
		list.setAdapter(mAdapter);
		initList();
	}

	private void initListener() {
		back.setOnClickListener(this);
		list.setXListViewListener(new MyListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The pause runs off the UI thread, and onPostExecute then rebuilds the list and
				// ends the refresh animation on the UI thread.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						SystemClock.sleep(2000);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						initList();
						list.stopRefresh();
					}
				}.execute();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has a header row, so positions are offset by one
				final WiFiDevice device = deviceList.get(position - 1);
				if (APP.CurActive() == null || APP.CurActive()
						.isFinishing()) {
					APP.SetCurActive(DirectLinkActivity.this);
				}
				APP.setProgressCancelable(false);
				APP.ShowProgess(FunSDK.TS("Direct_Link_Device"));
				// A false return means the join could not be started, so the dialog is hidden and
				// a toast shown without polling.
				if (WifiConnect.getInstanceByWifiManager(mWifi).connectByDefault(device.ssid)) {
					BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(){
						@Override
						public void run() {
							long startTime = System.currentTimeMillis();
							// Checks every 500 ms. A match needs the current SSID, normalised by
							// initSSID just as the list was, to equal the device's and Wi-Fi to be
							// enabled; a match then waits 2 s more before reporting. Since the
							// match test comes before the timeout test, a match found at the 5000
							// ms check still counts as success.
							while (true) {
								long endTime = System.currentTimeMillis();
								if(MyUtils.initSSID(mWifi.getConnectionInfo().getSSID()).equals(device.ssid)
										&& mWifi.isWifiEnabled()) {
									SystemClock.sleep(2000);
									Message msg = new Message();
									msg.what = 1;
									msg.obj = device;
									handler.sendMessage(msg);
									break;
								}
								if((endTime - startTime) >= DEFAULT_TIMEOUT_MILLIS) {
									handler.sendEmptyMessage(0);
									break;
								}
								SystemClock.sleep(500);
							}
						}
					}, 4);
				}else {
					APP.HideProgess();
					Toast.makeText(DirectLinkActivity.this, FunSDK.TS("Wifi_Connect_Failed"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initList() {
		// Cleared first so that a refresh does not append a second copy of each network.
		deviceList.clear();
		List<ScanResult> wifiResults = mWifi.getScanResults();
		for (ScanResult result : wifiResults) {
			// Skips empty SSIDs and the literal "0x".
			if (!MyUtils.isEmpty(result.SSID) && !result.SSID.equals("0x")) {
				boolean findWifi = false;
				for (String prefix : Define.WIFI_FIND_PREFIX) {
					// This is a case-insensitive substring test, so the prefix text may appear
					// anywhere in the SSID.
					if (result.SSID.toLowerCase().contains(prefix.toLowerCase())) {
						findWifi = true;
						break;
					}
				}
				if (findWifi) {
					WiFiDevice device = new WiFiDevice();
					device.ssid = MyUtils.initSSID(result.SSID);
					device.mac = result.BSSID;
					// Networks already saved as a WiFiDevice are left out; contains() drops
					// repeats only as far as WiFiDevice.equals tells devices apart.
					if (WiFiDevice.findBySsidAndMac(device) == null) {
						if (!deviceList.contains(device)) {
							deviceList.add(device);
						}
					}
				}
			}
		}
		// The adapter is told once, after the whole rebuild.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_derect_link_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// This screen handles no SDK replies.
		return 0;
	}

}
