/*
 * Collects the login name, password, optional port and display name for a device found by search,
 * and builds an SDBDeviceInfo from them plus the serial and type taken from the passed
 * SDK_CONFIG_NET_COMMON_V2. It then asks FunSDK to add the device. The intent's "value" bundle
 * must carry "obj", "wiFiDevice" and "linkType" before MyOnCreate reads them. Submitting fills the
 * info field and shows a progress dialog that cannot be cancelled. The SDK reply arrives in
 * OnFunSDKResult, which hides that dialog and either reports the error or, on what 5004, records
 * the device and returns to the main screen, reading the same info field that the click handler
 * built.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.ui.base.APP;

public class AddDeviceBySearchActivity extends BaseActivity{
	private ImageView back;
	private EditText username,password,port;
	private Button submit,cancel;
	private Bundle bundle;
	private SDK_CONFIG_NET_COMMON_V2 common;
	/**
	 * Built when submit is pressed and read again when the add succeeds, so a second submit before
	 * the reply replaces what gets stored.
	 */
	private SDBDeviceInfo info;
	private WiFiDevice wifiDevice;
	/**
	 * Only value 1 makes a successful add also write the serial into wifiDevice and save it.
	 */
	private int linkType;

	@Override 
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_device_by_search);
		back = (ImageView) findViewById(R.id.iv_back_btn);
		port = (EditText) findViewById(R.id.et_device_port);
		username = (EditText) findViewById(R.id.et_device_username);
		password = (EditText) findViewById(R.id.et_device_password);
		password.setTypeface(Typeface.DEFAULT);
		submit = (Button) findViewById(R.id.submit_btn);
		cancel = (Button) findViewById(R.id.return_btn);
		
		bundle = getIntent().getBundleExtra("value");
		common = (SDK_CONFIG_NET_COMMON_V2) bundle.getSerializable("obj");
		wifiDevice = (WiFiDevice) bundle.getSerializable("wiFiDevice");
		linkType = bundle.getInt("linkType");
		// This local shadows the info field; the label is the translated prefix followed by the
		// device serial.
		String info = FunSDK.TS("SerialNumber2")+G.ToString(common.st_14_sSn);
		SetValue(R.id.tv_info, info);
		
		RelativeLayout v_port = (RelativeLayout)findViewById(R.id.rl_device_port);		
		if(null != v_port){		
			// The port row shows only when the login type is 2; INVISIBLE still keeps the row's
			// space in the layout.
			if(DataCenter.Instance().getmLoginSType() == 2) {
				v_port.setVisibility(View.VISIBLE);
			}else {   
				v_port.setVisibility(View.INVISIBLE);
			}		
		}
		username.setText("admin");
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_back_btn:
		case R.id.return_btn:
			finish();
			break;
		case R.id.submit_btn:
			info = new SDBDeviceInfo();
			String et_port = port.getText().toString();
			String et_username,et_password;
			// An empty name falls back to "admin", the same value the field is prefilled with, so
			// clearing it still sends a name.
			if (MyUtils.isEmpty(username.getText().toString())) {
				et_username = "admin";
			} else {
				et_username = username.getText().toString();
			}
			if (MyUtils.isEmpty(password.getText().toString())) {
				et_password = "";
			} else {
				et_password = password.getText().toString();
			}	
			
			info.st_7_nType = common.st_15_DeviceType;
					
			// A blank name field makes the serial the display name.
			String deviceName = GetStringValue(R.id.et_device_sn_name);
			if(!MyUtils.notEmpty(deviceName))
				deviceName = G.ToString(common.st_14_sSn);
			G.SetValue(info.st_1_Devname, deviceName);

			// The serial goes into the Devmac field, and later code reads this field back as the
			// serial for the broadcast and for wifiDevice.sn.
			G.SetValue(info.st_0_Devmac, common.st_14_sSn);
			// A blank port is stored as 0; any other text is parsed as an integer.
			if(!MyUtils.notEmpty(et_port))
				info.st_6_nDMZTcpPort = 0;
			else
				info.st_6_nDMZTcpPort = Integer.parseInt(et_port);
			
			info.isOnline = true;
			G.SetValue(info.st_4_loginName, et_username);
			G.SetValue(info.st_5_loginPsw, et_password);
			
			// The progress dialog is shown through APP's current activity, so this activity is
			// installed when there is none or it is closing.
			if(APP.CurActive() == null || APP.CurActive().isFinishing())
				APP.SetCurActive(this);
			APP.setProgressCancelable(false);
			APP.ShowProgess(FunSDK.TS("Adding_Device"));
			
			// The request is asynchronous; its reply is routed back to this activity's
			// OnFunSDKResult through GetId().
			FunSDK.SysAddDevice(GetId(), G.ObjToBytes(info), "", "", 0); 
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		APP.HideProgess();
		// A negative arg1 marks a failed call; the progress dialog is hidden first for every
		// reply.
		if(msg.arg1 < 0) {
			APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
		}else {
			switch (msg.what) {
			case 5004:
				if(linkType == 1) {
					if(null != wifiDevice) {
						wifiDevice.sn = G.ToString(info.st_0_Devmac);
						wifiDevice.save();
					}
					
				}
				// The device is appended to the shared list and is also serialized into the
				// intent, so the main screen receives it both ways.
				DataCenter.Instance().GetDevList().add(info); //Add Dev
				// For login type 1 the update broadcast, with the serial and flag 0, follows the add
				if(DataCenter.Instance().getmLoginSType() == 1) {
					Intent updateBroadIntent = new Intent("com.mobile.myeye.update_device");
					updateBroadIntent.putExtra("device_sn", G.ToString(info.st_0_Devmac));
					updateBroadIntent.putExtra("device_update_flag", 0);
					sendBroadcast(updateBroadIntent);
				}
				Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
				this.finish();
				// Go back to the main page
				Intent intent = new Intent(this, MyEyeMainActivity.class);
				intent.putExtra("AddFragmentDismiss", "AddFragmentDismiss");
				// CLEAR_TOP brings back an existing main activity and drops the screens above it
				// instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bd = new Bundle();
			bd.putSerializable("info", info);
			intent.putExtras(bd);
			startActivity(intent);
			FunSDK.DevStopAPConfig();				  
				break;
			}
		}
		// Every reply is answered with 0, whatever its outcome.
		return 0;
	}
	
	
	
	
}
