/*
 * Form for adding a device by serial, IP or domain, shown inside a DeviceListDlg. onAttach
 * registers the fragment with FunSDK, and onCreateView builds the views and listeners. The submit
 * button turns the inputs into an SDBDeviceInfo kept in info and sends it with SysAddDevice. The
 * answer comes back later in OnFunSDKResult, which hands the same info to the dialog, clears the
 * form and closes the add pane.
 */
package com.mobile.myeye.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.SearchDeviceResultActivity;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.dialog.DeviceListDlg;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.ui.base.APP;

/**
 * 手动输入 OR 扫描二维码 输入设备信息
 */
@SuppressLint("ValidFragment")
public class AddDeviceFragment extends BaseFragment implements OnClickListener,IFunSDKResult{
	protected Button submitBtn, returnBtn, searchBtn;				// 提交按钮 返回按钮 设备搜索按钮
	protected EditText devNameEt, devSnEt, devUsernameEt, devPasswordEt, devPortEt;
	protected LinearLayout hideLayout;								// 输入更多信息
	private ImageButton coreBtn;
	protected TextView seniorTv, testTv;
	protected ImageView seniorIv;
	/**
	 * Built on submit and read again when the add result arrives, so it must not be replaced
	 * between the two.
	 */
	protected SDBDeviceInfo info;

	/**
	 * True while hideLayout is visible; starts false to match initView hiding it.
	 */
	protected boolean showFlag = false;
	/**
	 * Owning dialog; it is null when the no-argument constructor is used, and every use checks for
	 * that.
	 */
	protected DeviceListDlg dld;

	public AddDeviceFragment() {
	}

	public AddDeviceFragment(DeviceListDlg dld) {
		this.dld = dld;
	}

	@Override
	public void onAttachFragment() {
		// userId starts at -1, so registration happens only on the first attach and later attaches
		// reuse the same id.
		if (userId == -1) {
			userId = FunSDK.RegUser(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.local_add_device_by_sn, container, false);

		// Runs on the root from GetRootLayout, which falls back to the focused view's top parent
		// when the layout has no layoutRoot.
		BaseActivity.InitItemLaguage(GetRootLayout(v));

		initView(v);

		initListener();
		return v;
	}

	protected void initView(View v) {
		devNameEt = (EditText) v.findViewById(R.id.et_device_sn_name);
		devSnEt = (EditText) v.findViewById(R.id.et_device_sn_sn);
		coreBtn = (ImageButton) v.findViewById(R.id.ib_core_btn);
		hideLayout = (LinearLayout) v.findViewById(R.id.ll_device_sn_input_hide);
		devPortEt = (EditText) v.findViewById(R.id.et_device_sn_port);
		devUsernameEt = (EditText) v.findViewById(R.id.et_device_sn_username);
		devPasswordEt = (EditText) v.findViewById(R.id.et_device_sn_password);
		// 密码输入框使用默认字体
		devPasswordEt.setTypeface(Typeface.DEFAULT);
		seniorIv = (ImageView) v.findViewById(R.id.iv_device_sn_senior);
		seniorTv = (TextView) v.findViewById(R.id.tv_device_sn_senior);
		testTv = (TextView) v.findViewById(R.id.tv_test);
		submitBtn = (Button) v.findViewById(R.id.submit_btn);
		returnBtn = (Button) v.findViewById(R.id.return_btn);
		searchBtn = (Button) v.findViewById(R.id.search_btn);


		// The form starts with the extra inputs and the test link hidden.
		hideLayout.setVisibility(View.GONE);
		devPortEt.setHint(FunSDK.TS("Info_First"));
		testTv.setVisibility(View.GONE);
	}


	private void initListener() {
		coreBtn.setOnClickListener(this);
		testTv.setOnClickListener(this);

		seniorIv.setOnClickListener(this);
		seniorTv.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);


		devSnEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The port hint follows what the serial field holds; an invalid value also clears
				// any port already typed.
				if (MyUtils.isIP(s.toString()) || MyUtils.isURL(s.toString())) {
					devPortEt.setHint(FunSDK.TS("Enter_Device_Port"));
				} else if (MyUtils.isSn(s.toString())) {
					devPortEt.setHint(FunSDK.TS("DMZPortOptional"));
				} else {
					devPortEt.setText("");
					devPortEt.setHint(FunSDK.TS("Info_First"));

				}
			}
		});
		// 未输入有效的序列号/IP/域名前不允许输入端口; the layout's maxLength filter is kept
		devPortEt.setFilters(new InputFilter[] { devPortEt.getFilters()[0], new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Checked on every edit of the port field: typed text is dropped while the serial
				// field is not a valid serial, IP or domain, e.g. while it holds "abc".
				String s = devSnEt.getText().toString();

				if (MyUtils.isIP(s) || MyUtils.isURL(s)
						|| MyUtils.isSn(s)) {
					return source;
				} else {
					return "";
				}
			}
		} });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn: {
			info = new SDBDeviceInfo();

			String devName = devNameEt.getText().toString();
			String devSn = devSnEt.getText().toString();
			String devPort = devPortEt.getText().toString();
			String devUsername = devUsernameEt.getText().toString();
			String devPassword = devPasswordEt.getText().toString();

			info.isOnline = true;

			// Name and serial are both required; a missing one marks its field and stops the
			// submit.
			if (MyUtils.isEmpty(devName)) {
				devNameEt.setError(FunSDK.TS("Info_Error1"));
				break;
			}
			if (MyUtils.isEmpty(devSn)) {
				devSnEt.setError(FunSDK.TS("Info_Error1"));
				break;
			}
			
			try {
				if (MyUtils.isIP(devSn) || MyUtils.isURL(devSn)) {
					if (MyUtils.isEmpty(devPort) || !MyUtils.isInteger(devPort)) {
						info.st_6_nDMZTcpPort = 34567;
					} else {
						info.st_6_nDMZTcpPort = Integer.parseInt(devPort);
					}
				} else if (MyUtils.notEmpty(devPort) && MyUtils.isInteger(devPort)) {
					info.st_6_nDMZTcpPort = Integer.parseInt(devPort);
				} else {
					info.st_6_nDMZTcpPort = 0;
				}
			} catch (NumberFormatException e) {
				info.st_6_nDMZTcpPort = 34567;
			}

			if(MyUtils.isSn(devSn)){
				G.SetValue(info.st_0_Devmac, devSn);
			}else if(MyUtils.isIP(devSn)||MyUtils.isURL(devSn)){
				G.SetValue(info.st_0_Devmac, devSn + ":"
						+ info.st_6_nDMZTcpPort);
			}else{
				devSnEt.setError(FunSDK.TS("Info_Invalid"));
				break;
			}
			
			// An empty username becomes "admin"; an empty password is stored as empty.
			if (MyUtils.isEmpty(devUsername)) {
				G.SetValue(info.st_4_loginName, "admin");
			} else {
				G.SetValue(info.st_4_loginName, devUsername);
			}

			if (MyUtils.isEmpty(devPassword)) {
				G.SetValue(info.st_5_loginPsw, "");
			} else {
				G.SetValue(info.st_5_loginPsw, devPassword);
			}

			G.SetValue(info.st_1_Devname, devName);
			info.st_7_nType = 0;
			// Points APP at this fragment's activity when there is no current one or it is
			// finishing, so the progress has a live host.
			if (null == APP.CurActive() || APP.CurActive().isFinishing()) {
				APP.SetCurActive(activity);
			}
			APP.setProgressCancelable(false);
			APP.ShowProgess(FunSDK.TS("Adding_Device"));
			// 调用添加设备方法
			FunSDK.SysAddDevice(userId, G.ObjToBytes(info), "", "", 0);
			// The dialog title is reset right after sending, without waiting for the result.
			if (dld != null) {
				dld.setTitle(FunSDK.TS("Device_List"));
			}
		}
			break;
		case R.id.return_btn:
			if (dld != null) {
				dld.setTitle(FunSDK.TS("Device_List"));
				dld.setAddDevShow(false);
			}
			
			break;
		case R.id.search_btn: {
			Intent intent = new Intent(activity,
					SearchDeviceResultActivity.class);
			activity.startActivity(intent);
		}
			break;
		case R.id.ib_core_btn:
			if (dld != null) {
				dld.startCore();
			}
			break;
			//设备测试按钮
		case R.id.tv_test:
			String sn = devSnEt.getText().toString();
			if(MyUtils.isSn(sn)||MyUtils.isURL(sn)||MyUtils.isIP(sn)){
					// Asks for the state of the entered value with a semicolon appended; the
					// answer comes back under msg.what 5009.
					FunSDK.SysGetDevState(userId, sn+";", 0);
			}
			break;
		case R.id.iv_device_sn_senior:
		case R.id.tv_device_sn_senior:

			// Toggles the extra inputs. The port field's keyboard action becomes Next while they
			// are shown and Done when hidden, so the keyboard leads on to them only when visible.
			if (showFlag) {
				seniorIv.setImageResource(R.drawable.btn_unselected);
				hideLayout.setVisibility(View.GONE);
				devPortEt.setImeOptions(EditorInfo.IME_ACTION_DONE);

				showFlag = false;
			} else {
				seniorIv.setImageResource(R.drawable.btn_selected);
				hideLayout.setVisibility(View.VISIBLE);
				devPortEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				showFlag = true;
			}

			break;
		}
	}


	/**
	 * Sets the serial field from outside, which also runs the watcher that updates the port hint;
	 * ignored until the views exist.
	 */
	public void setCore(String core) {
		if (devSnEt != null) {
			devSnEt.setText(core);
		}
	}

	/**
	 * Resets every field and restores the initial port hint; the extras toggle is left as it is.
	 */
	public void initInput(){
		devNameEt.setText("");
		devSnEt.setText("");
		devPortEt.setText("");
		devPortEt.setHint(FunSDK.TS("Info_First"));
		devUsernameEt.setText("");
		devPasswordEt.setText("");
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Every result, error or not, hides the progress first.
		APP.HideProgess();
		// A negative arg1 is an error and is only shown through APP.ShowSDKError.
		if (msg.arg1 < 0) {
			APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
		} else {
			switch (msg.what) {
			case 5004: // 添加设备结果
				// Hands the just-added info to the dialog, then clears the form for the next
				// entry.
				if (null != info && null != dld) {
					dld.addDevResult(info);
				}
				initInput();
				if (null != dld) {
					dld.setAddDevShow(false);
				}
				// When the login type is 1, a broadcast announces the new serial with update flag
				// 0.
				if(DataCenter.Instance().getmLoginSType() == 1){
					Intent intent = new Intent("com.mobile.myeye.update_device");
					intent.putExtra("device_sn", G.ToString(info.st_0_Devmac));
					intent.putExtra("device_update_flag", 0);
					activity.sendBroadcast(intent);
				}
				break;
			case 5009: // 设备在线状态
				// arg1 0 means offline, any other non-negative value online.
				if(msg.arg1 == 0){
					Toast.makeText(activity, "不在线", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "在线",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		return 0;
	}	
}
