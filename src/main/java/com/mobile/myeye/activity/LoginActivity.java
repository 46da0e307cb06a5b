/*
 * Runs the login screen, which offers three ways in: a cloud account login, a local device
 * database, or a direct link to a device's own Wi-Fi hotspot. Each path sets the login type in
 * DataCenter, initialises FunSDK for that mode and issues an SDK call tagged with GetId(). The SDK
 * answers through OnFunSDKResult, which opens the next screen or asks for a device password.
 * Username, password and the two checkbox states are kept in SPUtil settings and in saved User
 * records. The text watcher fills in a saved user's password as the username is typed.
 */
package com.mobile.myeye.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.APPUpdate;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.PicUpdate;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.User;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.view.MyToast;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.MyWifiManager;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {
	/**
	 * Password handed to deviceLogin by both direct-connect paths; the password dialogs in
	 * OnFunSDKResult overwrite it on directDevice when the user supplies another.
	 */
	private static final String DEFAULT_DEVICE_PASSWORD = "";

	private AutoCompleteTextView actUser;
	private EditText etPwd;
	/**
	 * Values of the last login attempt; the 5000 handler reads them back to save the User record.
	 */
	private String username, pwd, deviceName;

	/**
	 * Back presses seen within the current three-second exit window; a Timer thread resets it to
	 * 0.
	 */
	private int _nKeyBackCount = 0;
	/**
	 * Mirrors the btnRePwd image check (1 means on) and decides whether passwords are persisted.
	 */
	private boolean bRememberMe;
	private boolean bAutoLogin = false;

	private MyWifiManager manager;
	private WifiInfo currentInfo;

	private ArrayAdapter<String> arrayAdapter;

	/**
	 * The hotspot device built by deviceLogin; the 5004/5005, 5109 and 5128 handlers dereference
	 * it, so those replies must follow a deviceLogin call.
	 */
	private SDBDeviceInfo directDevice;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.login);
		FunSDK.MyInitNetSDK();
		initView();
		initData();
		// initListener runs after initData, so actUser.setText in initData does not fire the
		// watcher, and the password loaded from settings is not replaced by a User record lookup.
		initListener();
	}

	private void initListener() {
		actUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The suggestion list is only rebuilt for edits starting in the first two
				// characters. Typing "abc" rebuilds at start 0 and 1 but not at 2, so later
				// letters only filter the existing adapter. Single quotes are stripped before the
				// lookup.
				if (start < 2) {
					arrayAdapter = new ArrayAdapter<String>(LoginActivity.this,
							android.R.layout.simple_list_item_1,
							User.allUsernames(s.toString().trim()
									.replace("'", "")));
					actUser.setAdapter(arrayAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so an unknown name clears the password field and a known
				// one fills in its stored password.
				User u = User.findByUserName(s.toString());
				if (u == null)
					etPwd.setText("");
				else
					etPwd.setText(u.password);
			}
		});
	}

	private void initView() {
		actUser = (AutoCompleteTextView) findViewById(R.id.etUser);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPwd.setTypeface(Typeface.DEFAULT);
		InitImageCheck(R.id.btnRePwd, R.drawable.btn_unselected, 0,
				R.drawable.btn_selected, 1);
		InitImageCheck(R.id.btnAutoLogin, R.drawable.btn_unselected, 0,
				R.drawable.btn_selected, 1);
	}

	/**
	 * True only when the launching intent carries the "LoginInSide" extra set to true; initData
	 * uses it to skip auto-login, for example after a logout.
	 */
	boolean IsInsideLogin() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null)
			return false;
		return bundle.getBoolean("LoginInSide");
	}

	private void initData() {
		APP.SetCurActive(this);
		manager = MyWifiManager.getInstance(this);
		bRememberMe = SPUtil.getInstance(this).getSettingParam(
				"user_is_remember_pwd", true);
		SetValue(R.id.btnRePwd, bRememberMe ? 1 : 0);
		if (bRememberMe)
			etPwd.setText(SPUtil.getInstance(this).getSettingParam(
					"user_password", ""));
		else
			etPwd.setText("");

		bAutoLogin = SPUtil.getInstance(this).getSettingParam("user_is_auto_login", false);
		SetValue(R.id.btnAutoLogin, bAutoLogin ? 1 : 0);
		username = SPUtil.getInstance(this).getSettingParam("user_username", "");
		actUser.setText(username);
		pwd = etPwd.getText().toString();
		// Auto-login needs a saved username, a non-empty password, no "LoginInSide" flag and the
		// auto-login setting on; otherwise the form just waits for input.
		if (MyUtils.notEmpty(username)) {
			etPwd.requestFocus();
			// IsInsideLogin如果是退出登录
			if (!IsInsideLogin() && MyUtils.notEmpty(pwd)) {
			    // 自动登录值
				if (SPUtil.getInstance(this).getSettingParam("user_is_auto_login", false)) {
					login(username, pwd);
				}
			}

		}
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.btnRePwd:
		case R.id.tvRePwd:
			// Both the image and its label toggle the same flag, and the new value is persisted at
			// once rather than at login.
			bRememberMe = !bRememberMe;
			SetValue(R.id.btnRePwd, bRememberMe ? 1 : 0);
			SPUtil.getInstance(this).setSettingParam("user_is_remember_pwd",
					bRememberMe);
			break;
		case R.id.btnAutoLogin:
		case R.id.tvAutoLogin:
			bAutoLogin = !bAutoLogin;
			SetValue(R.id.btnAutoLogin, bAutoLogin ? 1 : 0);
			SPUtil.getInstance(this).setSettingParam("user_is_auto_login",
					bAutoLogin);
			break;
		case R.id.btnLogin:
			username = actUser.getText().toString();
			pwd = etPwd.getText().toString();
			// The username is checked first, so with both fields empty only the username message
			// shows.
			if (MyUtils.isEmpty(username)) {
				Toast.makeText(this,
						FunSDK.TS("UserNameEmpty"), Toast.LENGTH_SHORT).show();
			} else if (MyUtils.isEmpty(pwd)) {
				Toast.makeText(this,
						FunSDK.TS("Password_empty"), Toast.LENGTH_SHORT).show();
			} else {
				login(username, pwd);
			}
			break;
		case R.id.tvReg:
			// 注册
			Intent intent = new Intent(this, RegitsterActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tvPwd:
			// 忘记密码
			Intent it = new Intent(this, ModifypwdActivity.class);
			startActivity(it);
			break;
		case R.id.btnLocal:
			// Local mode: login type 2 and user_id 0 are stored, the SDK opens the media-path
			// database, and SysGetDevList is called with empty credentials; its reply is handled
			// like an account login.
			DataCenter.Instance().setmLoginSType(2);
			SPUtil.getInstance(this).setSettingParam("user_id", 0);
			SPUtil.getInstance(this).setSettingParam("user_login_type", 2);
			String strDBPath = MyUtils.getMediaPath(this) + "/DBFile.db";
			FunSDK.SysInitLocal(strDBPath);
			FunSDK.SysGetDevList(GetId(), "", "", 0);
			System.out.println("btnLocal--->" + strDBPath);
			break;
		case R.id.btnDirect:
			// Direct mode opens the same database file in AP mode and then searches for a device
			// hotspot.
			DataCenter.Instance().setmLoginSType(3);
			String strDBPath2 = MyUtils.getMediaPath(this) + "/DBFile.db";
			FunSDK.SysInitAsAPModle(strDBPath2);

			CheckActivityExist();

			APP.ShowProgess(FunSDK.TS("Direct_Device_Searching"));
			directDevice();
			break;
		}
	}

	/**
	 * Re-registers this activity with APP when no current activity is set or the set one is
	 * finishing; it is called before each APP.ShowProgess here.
	 */
	private void CheckActivityExist() {
		if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
			APP.SetCurActive(this);
		}
	}

	private void login(String username, String pwd) {
		DataCenter.Instance().setmLoginSType(1);
		FunSDK.SysInitNet("arsp.xmeye.net;arsp1.xmeye.net;arsp2.xmeye.net", 15010);
		// The checkbox states are read from the image checks via GetIntValue rather than from the
		// boolean fields, and the password is written only when remember-me is on.
		SPUtil.getInstance(this).setSettingParam("user_is_auto_login",
				GetIntValue(R.id.btnAutoLogin) == 1);
		SPUtil.getInstance(this).setSettingParam("user_is_remember_pwd",
				GetIntValue(R.id.btnRePwd) == 1);
		SPUtil.getInstance(this).setSettingParam("user_username", username);
		if (bRememberMe)
			SPUtil.getInstance(this).setSettingParam("user_password", pwd);
		SPUtil.getInstance(this).setSettingParam("user_login_type", 1);

		CheckActivityExist();

		// The progress dialog cannot be cancelled, so it stays until the 5000 handler hides it.
		APP.setProgressCancelable(false);
		APP.ShowProgess(FunSDK.TS("Logining"));
		FunSDK.SysGetDevList(GetId(), username, pwd, 0);
	}

	private void directDevice() {
		if (!manager.isWifiConnect())
			manager.openWifi();

		currentInfo = manager.getWifiInfo();
		String curSSID = currentInfo.getSSID();
		// If the phone is already on a network whose SSID contains a known prefix
		// (case-insensitive), it logs in to that device without scanning. A null SSID breaks out
		// and falls through to the scan.
		for (String find : Define.WIFI_FIND_PREFIX) {
			if (curSSID == null)
				break;

			if (curSSID.toLowerCase().contains(find.toLowerCase())) {
				deviceLogin(curSSID, DEFAULT_DEVICE_PASSWORD);
				return;
			}
		}

		manager.startScan(0);
		ScanResult maxScanResult = null;
		int maxSignLevel = -1;
		List<ScanResult> list = manager.getWifiList();
		// 选取信号最强的设备热点
		for (ScanResult result : list) {
			for (String find : Define.WIFI_FIND_PREFIX) {
				if (result.SSID.toLowerCase().contains(find.toLowerCase())) {
					if ((maxSignLevel == -1)
							|| ((maxSignLevel > -1) && Math.abs(maxSignLevel) > Math
									.abs(result.level))) {
						maxScanResult = result;
						maxSignLevel = Math.abs(result.level);
					}
				}
			}
		}

		// After any match maxSignLevel is at least 0, so this branch means no SSID matched a
		// prefix.
		if ((maxSignLevel < 0) || (maxScanResult == null)) {
			APP.HideProgess();
			Toast.makeText(this,
					FunSDK.TS("NO_DEVICE"), Toast.LENGTH_SHORT).show();
		} else {
			startLinkWifiDevice(maxScanResult);
		}
	}

	private void startLinkWifiDevice(final ScanResult maxScanResult) {
		CheckActivityExist();

		APP.ShowProgess(String.format(FunSDK.TS("Direct_Device_Linking"),
				maxScanResult.SSID));
		new AsyncTask<Void, Void, Boolean>() {
			// Runs off the UI thread; the five-second sleep gives the new network time to
			// associate before the result is checked.
			protected Boolean doInBackground(Void[] params) {
				WifiConfiguration wcg = manager.CreateWifiInfo(
						maxScanResult.SSID, "1234567890", 3);
				boolean isConnect = manager.addNetwork(wcg);

				SystemClock.sleep(5000L);
				return isConnect;
			}

			protected void onPostExecute(Boolean connected) {
				APP.HideProgess();
				// If the network was added but Wi-Fi is still not connected, the earlier network's
				// saved configuration is re-added when found, and a timeout message is shown. If
				// adding failed, a socket-connect error is shown instead.
				if (connected) {
					if (manager.isWifiConnect()) {
						deviceLogin(maxScanResult.SSID,
								DEFAULT_DEVICE_PASSWORD);
					} else {
						WifiConfiguration cfg = manager.IsExsits(currentInfo
								.getSSID());
						if (cfg != null) {
							manager.addNetwork(cfg);
						}

						Toast.makeText(
								LoginActivity.this,
								FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(
							LoginActivity.this,
							FunSDK.TS("EE_DVR_SOCKET_CONNECT"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute(new Void[] {});
	}

	private void deviceLogin(String devName, String password) {
		CheckActivityExist();

		deviceName = devName;
		APP.ShowProgess(FunSDK.TS("Logining"));
		directDevice = new SDBDeviceInfo();
		// The device is addressed at a fixed hotspot address and port 34567, with login name
		// admin. It becomes the only entry in DataCenter before SysAddDevice sends it to the SDK.
		G.SetValue(directDevice.st_0_Devmac, "192.168.10.1:34567");
		G.SetValue(directDevice.st_1_Devname, devName);
		G.SetValue(directDevice.st_4_loginName, "admin");
		G.SetValue(directDevice.st_5_loginPsw, password);
		directDevice.st_6_nDMZTcpPort = 34567;
		directDevice.isOnline = true;
		DataCenter.Instance().UpdateData(
				new SDBDeviceInfo[] { directDevice }, 1);
		FunSDK.SysAddDevice(GetId(), G.ObjToBytes(directDevice), "", "", 0);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The post-increment means the first press (count 0) shows the hint and schedules a
			// reset after 3000 ms. A second press inside that window (count 1) exits the
			// application; any further presses do nothing.
			switch (_nKeyBackCount++) {
			case 0:
				MyToast.makeTextShort(
						this,
						FunSDK.TS("Press_again_exit"), true);
				Timer t = new Timer();
				TimerTask tk = new TimerTask() {

					@Override
					public void run() {
						_nKeyBackCount = 0;
						return;
					}
				};
				t.schedule(tk, 3000L);
				break;
			case 1:
				MyEyeApplication.getInstance().exit();
				break;
			default:
				break;
			}
		} else
			isKeyDown = super.onKeyDown(keyCode, event);

		return isKeyDown;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {
		case 5000: {
			System.out.println(22222);
				// 登录回调
				APP.HideProgess();
				// A negative arg1 is an error code. Otherwise arg1 is stored as user_id, the
				// device list from ex.pData is loaded, and the user and password are saved as a
				// User record when remember-me is on.
				if (msg.arg1 < 0)//登录失败
				{
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				} else {
					//登录成功
					DataCenter.Instance().UpdateData(ex.pData);
					User u = User.findByUserName(username);
					//记住密码参数值
					if (bRememberMe) {
						if (u != null)
							u.password = pwd;
						else
							u = new User(username, pwd);
						u.save();
					}
					SPUtil.getInstance(this).setSettingParam("user_id",
							msg.arg1);
					Intent tryit = new Intent(this, MyEyeMainActivity.class);
					startActivity(tryit);
					APP.HideProgess();
					finish();
				}
				break;
			}
		case 5004:
		case 5005: {
			// Requests the SystemInfo configuration of directDevice by its address string.
			FunSDK.DevGetConfigByJson(GetId(),
					G.ToString(directDevice.st_0_Devmac), "SystemInfo", 4096,
					-1, 20000, 0);
			break;
		}
		case 5007: {
			if (msg.arg1 < 0)
				break;

			APPUpdate app = new APPUpdate();
			G.BytesToObj(app, ex.pData);
			// arg2 gives the number of PicUpdate records, which follow the APPUpdate struct in
			// ex.pData and are read from offset G.Sizeof(app).
			if (msg.arg2 > 0) {
				PicUpdate[] infos = new PicUpdate[msg.arg2];
				for (int i = 0; i < msg.arg2; ++i) {
					infos[i] = new PicUpdate();
				}
				G.BytesToObj(infos, ex.pData, G.Sizeof(app));
			}
			break;
		}
		case 5100:// 设备通道名
			APP.HideProgess();
			// Here a positive arg1 is the channel count; zero or negative values go to the error
			// display.
			if (msg.arg1 <= 0) {// 错误返回
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				if (msg.arg1 > 0) {
					SDK_ChannelNameConfigAll Channel = DataCenter.Instance()
							.ChannelNameConfigAll(ex.pData);
					Channel.nChnCount = msg.arg1;
					// ex.seq indexes the device in DataCenter's list, carried over from the
					// DevGetChnName request.
					DataCenter.Instance().GetDevList().get(ex.seq)
							.setChannel(Channel);

					// 跳转预览界面
					Intent it = new Intent(this, WindowViewDlg.class);
					Bundle b = new Bundle();
					DataCenter.Instance().nOptChannel = 0;
					DataCenter.Instance().strOptDevID = G
							.ToString(DataCenter.Instance()
									.getCurrentSDBDeviceInfo(ex.seq).st_0_Devmac);
					startActivity(it);
				}
			}
			break;
		case 5109:
			if (msg.arg1 <= 0) {// 错误返回
				APP.HideProgess();
				// Only these two codes open the password dialog. On confirm, the typed password is
				// written into directDevice, the device record is updated through SysChangeDevInfo
				// and the progress dialog is shown again.
				if (msg.arg1 == -11314 || msg.arg1 == -11301) {
					new SweetAlertDialog(LoginActivity.this,
							SweetAlertDialog.INPUT_TYPE).setContentText(
							String.format(
									FunSDK.TS("Input_Direct_Device_Pwd"),
									deviceName)).setCancelText(
							FunSDK.TS("Cancel")).setConfirmText(FunSDK.TS("OK"))
							.setTitleText(FunSDK.TS("Invalid_Password"))
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sweetAlertDialog) {
											String pwd = sweetAlertDialog.getInputText();
											G.SetValue(directDevice.st_5_loginPsw, pwd);
											FunSDK.SysChangeDevInfo(GetId(),
													G.ObjToBytes(directDevice),
													"", "", 0);

											CheckActivityExist();

											APP.ShowProgess(FunSDK
													.TS("Logining"));
											sweetAlertDialog.dismiss();
										}
									}).show();
				} else
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				// Only replies with arg3 equal to 4 are parsed as a binary H264_DVR_DEVICEINFO
				// before channel names are requested for the device in ex.str.
				if (ex.arg3 == 4) {
					H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
					G.BytesToObj(info, ex.pData);
					DataCenter.Instance().UpdateDeviceInfo(ex.str, info,
							msg.arg2);

					FunSDK.DevGetChnName(GetId(), ex.str, "", "", ex.seq);
				}
			}
			break;
		case 5128: {
			if (msg.arg1 <= 0) {
				APP.HideProgess();

				// Unlike the 5109 branch, only -11301 opens the password prompt here.
				if (msg.arg1 == -11301) {
					new SweetAlertDialog(LoginActivity.this,
							SweetAlertDialog.INPUT_TYPE).setContentText(
							String.format(
									FunSDK.TS("Input_Direct_Device_Pwd"),
									deviceName)).setCancelText(
							FunSDK.TS("Cancel")).setConfirmText(FunSDK.TS("OK"))
							.setTitleText(FunSDK.TS("Invalid_Password"))
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog sweetAlertDialog) {
											String pwd = sweetAlertDialog
													.getInputText();
											G.SetValue(
													directDevice.st_5_loginPsw,
													pwd);
											FunSDK.SysChangeDevInfo(GetId(),
													G.ObjToBytes(directDevice),
													"", "", 0);
											CheckActivityExist();
											APP.ShowProgess(FunSDK
													.TS("Logining"));
											sweetAlertDialog.dismiss();
										}
									}).show();
				} else
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				// The device info comes as JSON and is stored under directDevice's address, not
				// under ex.str.
				String mac = G.ToString(directDevice.st_0_Devmac);
				H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
				info.ParserFromJson(ex.pData);

				DataCenter.Instance().UpdateDeviceInfo(mac, info, msg.arg2);
				FunSDK.DevGetChnName(GetId(), mac, "", "", ex.seq);
			}
			break;
		}
		}
		// Every message code, handled or not, returns 0.
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK: {
			// A username returned by the registration screen replaces the field. The watcher may
			// fill in a saved password for that name, so the password is cleared afterwards.
			String username = data.getStringExtra("username");
			if (MyUtils.notEmpty(username)) {
				actUser.setText(username);
				etPwd.setText("");
			}
		}
			break;
		}
	}
}
