/*
 * Builds a settings panel inside a supplied layout and handles taps on it. The constructor fills
 * the panel with rows for update checks, default stream, language, device update mode, auto
 * highlight and hard decoding, each choice read from and written to SPUtil. It registers with
 * FunSDK and, unless the login type is 3, starts an update query right away. The reply comes back
 * in OnFunSDKResult, which parses the JSON, stores the download URL and builds a MyAlertDialog
 * that the update row shows on a later tap. mHandler moves mSendEmailDlg between its states, and
 * onDestory must be called to release the SDK handle.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.LoggingActivity;
import com.mobile.myeye.activity.LoginActivity;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.MyAlertDialog;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDlg implements View.OnClickListener, IFunSDKResult{
	
	/**
	 * Used as the tag of each row and of the icon; onClick acts only on LOG_SETTING and UPDATE,
	 * and every other value falls through to the default branch.
	 */
	public enum SettingType {
		LOG_SETTING, ALARM, UPDATE, ENCODING, DEVICE_UPDATE_TYPE, AUTO_LIGHT, DECODING_TYPE, NONE_CLICK, STREAM_CLICK, SEND_LOG, CACHE 
	}

	private Context mContext;
	private LayoutInflater inflater;
	private View mView;
	private SPUtil util;
	private LinearLayout setting;
	private MyAlertDialog dialog;
	private TextView title;
	private ImageView icon;

	private Spinner sp, sp_stream, sp_lan;
	private ArrayAdapter<CharSequence> adapter;
	private ArrayAdapter<CharSequence> adapter_stream;
	private ArrayAdapter<CharSequence> adapter_lan;

	/**
	 * The eighth tap on the icon within the time window opens the logging screen.
	 */
	private final static int MAX_PRESS_TO_LOG_COUNT = 8;
	/**
	 * pressTime marks the first tap of a run, because it is only updated when a run restarts, so
	 * the 5000 ms window is counted from that first tap.
	 */
	private int pressCount;
	private long pressTime;
	/**
	 * Set by CheckUpdate; true only for checks the user starts, and only those get a "newest
	 * version" dialog.
	 */
	private boolean isShowDlg;
	private String versionName;

	/**
	 * Message codes understood by mHandler.
	 */
	private final int Start_Send = 0;
	private final int Send_Ok = 1;
	private final int Send_Failed = 2;

	// app id for the update service
	private final String APPId = "APP_ID_PLACEHOLDER";

	// Updates the state of the log-sending dialog
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case does nothing while mSendEmailDlg is null; the OK and failure cases hide
			// the cancel button and clear both listeners so only the OK button remains.
			switch (msg.what) {
			case Start_Send:
				if (mSendEmailDlg != null) {
					mSendEmailDlg.setTitleText(FunSDK.TS("Waiting2")).showCancelButton(false)
							.showContentText(false).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				}
				break;
			case Send_Ok:
				if (mSendEmailDlg != null) {
					mSendEmailDlg.showContentText(false).setConfirmText(FunSDK.TS("OK"))
							.showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null);
					mSendEmailDlg.setTitleText(FunSDK.TS("Send_Message_Success"))
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				}
				break;
			case Send_Failed:
				if (mSendEmailDlg != null) {
					mSendEmailDlg.showContentText(false).setConfirmText(FunSDK.TS("OK"))
							.showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null);
					mSendEmailDlg.setTitleText(FunSDK.TS("Send_Message_Failure"))
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/*
	 * UserId
	 */
	private int _user;


	/**
	 * context must be an Activity, because onClick and OnFunSDKResult cast it to one.
	 */
	public SettingDlg(Context context, View layout) {
		mContext = context;
		mView = layout;
		inflater = LayoutInflater.from(mContext);
		util = SPUtil.getInstance(mContext);
		init();
		_user = FunSDK.RegUser( this );
		mSendEmailDlg = new SweetAlertDialog(mContext);
		// With login type 3 no automatic check runs, and init leaves out the update row as well.
		if (DataCenter.Instance().getmLoginSType() != 3)// 游客模式不检查更新
			CheckUpdate(false);
	}

	private void init() {
		icon = (ImageView) mView.findViewById(R.id.myeye);
		icon.setTag(SettingType.LOG_SETTING);
		icon.setOnClickListener(this);
		title = (TextView) mView.findViewById(R.id.title);
		setting = (LinearLayout) mView.findViewById(R.id.ll_settings);
		// Added first when present, so addItem puts no separator line above it.
		if (DataCenter.Instance().getmLoginSType() != 3)
			addItem(SettingType.UPDATE, FunSDK.TS("Check_Update"), true, null);
		adapter = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_dropdown_item);
		adapter.addAll(FunSDK.TS("Device_Update_Never"), FunSDK.TS("Device_Update_Wifi"), FunSDK.TS("Device_Update_Auto"));
		sp = new Spinner(mContext);
		sp.setAdapter(adapter);

		// Stored 0 selects Never, 1 selects Wifi, and any other value selects Auto; an unset key
		// reads as 1, so Wifi.
		if (util.getSettingParam("auto_dl_upgrade_type", 1) == 0) {
			sp.setSelection(0, true);
		} else if (util.getSettingParam("auto_dl_upgrade_type", 1) == 1) {
			sp.setSelection(1, true);
		} else {
			sp.setSelection(2, true);
		}

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				// The list position is stored as is, so the adapter order must match the 0/1/2
				// meaning read back above.
				util.setSettingParam("auto_dl_upgrade_type", pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		adapter_stream = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_dropdown_item);
		adapter_stream.addAll(FunSDK.TS("Device_Stream_Auto"), FunSDK.TS("Sub_stream"), FunSDK.TS("Main_stream"));
		sp_stream = new Spinner(mContext);
		sp_stream.setAdapter(adapter_stream);

		// An unset key reads as 0 (Auto); 1 selects sub stream, and 2 or any other value selects
		// main stream.
		if (util.getSettingParam("auto_dl_stream_type", 0) == 0) {
			sp_stream.setSelection(0, true);
		} else if (util.getSettingParam("auto_dl_stream_type", 0) == 1) {
			sp_stream.setSelection(1, true);
		} else {
			sp_stream.setSelection(2, true);
		}

		sp_stream.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				util.setSettingParam("auto_dl_stream_type", pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapter_lan = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_spinner_dropdown_item);
		adapter_lan.addAll(FunSDK.TS("Language_Auto"), FunSDK.TS("Simplified_Chinese"), FunSDK.TS("Traditional_Chinese") , FunSDK.TS("English"), FunSDK.TS("Korean"));
		sp_lan = new Spinner(mContext);
		sp_lan.setAdapter(adapter_lan);

		// Any stored value outside 0 to 3, including a negative one, lands on index 4.
		if (util.getSettingParam("is_language_auto", 0) == 0) { // 0 自动选择 1 中文简体 2中文繁体 3英文 4韩文
			sp_lan.setSelection(0, true);
		} else if (util.getSettingParam("is_language_auto", 0) == 1) {
			sp_lan.setSelection(1, true);
		} else if (util.getSettingParam("is_language_auto", 0) == 2) {
			sp_lan.setSelection(2, true);
		} else if (util.getSettingParam("is_language_auto", 0) == 3) {
			sp_lan.setSelection(3, true);
		} else {
			sp_lan.setSelection(4, true);
		}

		sp_lan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				//0 自动选择 1 简体中文 2繁体中文 3英文 4韩文
				if(util.getSettingParam("is_language_auto", 0)!= pos) { 
					util.setSettingParam("is_language_auto", pos);
					// The new locale is applied, then LoginActivity is started so the screens are
					// rebuilt in that language; the current activity is not finished here.
					MyUtils.setLanguage(mContext, pos);	
					Intent intent = new Intent(mContext, LoginActivity.class);// 重启，设置语言
					mContext.startActivity(intent);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both rows are tagged STREAM_CLICK without press highlighting, and onClick ignores that
		// tag, so only the spinners respond.
		addItem(SettingType.STREAM_CLICK, FunSDK.TS("Device_Default_Stream"), false, sp_stream);
		addItem(SettingType.STREAM_CLICK, FunSDK.TS("Default_Language"), false, sp_lan);
		addItem(SettingType.NONE_CLICK, FunSDK.TS("Device_Update_Type"), false, sp);
		
		// The touch listener reads the stored flag, writes its opposite and shows the matching
		// image; an unset key counts as true. Returning false leaves the event unconsumed.
		addItem(SettingType.NONE_CLICK, FunSDK.TS("Auto_Highlight"), false, getCheckedImage(util.getSettingParam("is_auto_brightest", true), new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (util.getSettingParam("is_auto_brightest", true)) {
					util.setSettingParam("is_auto_brightest", false);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.checked_no));
				} else {
					util.setSettingParam("is_auto_brightest", true);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.checked_yes));
				}
			
				return false;
			}
		}));
		
		// Same toggle pattern as above, except an unset key counts as false.
		addItem(SettingType.NONE_CLICK, FunSDK.TS("Hard_decoding"), false, getCheckedImage(util.getSettingParam("device_decoding_type", false), new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (util.getSettingParam("device_decoding_type", false)) {
					util.setSettingParam("device_decoding_type", false);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.checked_no));
				} else {
					util.setSettingParam("device_decoding_type", true);
					((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.checked_yes));
				}
			
				return false;
			}
		}));
		
		// On NameNotFoundException versionName stays null, and the notEmpty check then leaves the
		// title unchanged.
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (MyUtils.notEmpty(versionName)) {
			// For example "1.2.3" becomes "v1.2.3", while "V1.2" is kept because the test is
			// case-insensitive.
			if (!versionName.toLowerCase().startsWith("v"))
				versionName = "v" + versionName;
			title.setText(mContext.getString(R.string.app_name) + " " + versionName);
		}
	}

	/**
	 * Records whether a "newest" dialog is wanted, then asks FunSDK for the latest release of this
	 * package and APPId; the answer arrives later in OnFunSDKResult.
	 */
	private void CheckUpdate(boolean isShowDlg) {
		this.isShowDlg = isShowDlg;
		System.out.println("Packname--->" + MyUtils.getPackageName(mContext));
		FunSDK.FirLatest(_user, MyUtils.getPackageName(mContext), APPId, 0);
	}

	/**
	 * Type 1 adds a Cancel button for an offered update; any other type has only OK. The title
	 * doubles as state: OK starts UpdateService unless the title is the "Version_newest" text.
	 */
	private MyAlertDialog CreateDlg(final int type) {
		final MyAlertDialog dialog = new MyAlertDialog(mContext);
		dialog.setPositiveButton(FunSDK.TS("OK"), new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog.getTitle() != null && !dialog.getTitle().equals(FunSDK.TS("Version_newest"))) {
					mContext.startService(new Intent(mContext, UpdateService.class));
				}
				dialog.dismiss();
			}
		});
		if (type == 1) {
			dialog.setNegativeButton(FunSDK.TS("Cancel"), new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Views without a SettingType tag are ignored.
		Object type = v.getTag();
		if (type == null || !(type instanceof SettingType)) {
			return;
		}
		Intent intent = new Intent();
		switch ((SettingType) type) {
		case LOG_SETTING:
			// Example: a first tap at 0 s sets the count to 1, and seven more before 5 s reach 8,
			// which opens LoggingActivity and resets the count to 0. A tap after the window starts
			// a new run at 1.
			if (System.currentTimeMillis() - pressTime > 5000) {
				pressTime = System.currentTimeMillis();
				pressCount = 1;
			} else {
				pressCount++;
			}
			if (pressCount == MAX_PRESS_TO_LOG_COUNT) {
				Toast.makeText(mContext, "进入日志模式", Toast.LENGTH_SHORT).show();
				intent.setClass(mContext, LoggingActivity.class);
				mContext.startActivity(intent);
				pressCount = 0;
			}
			break;
		case UPDATE:
			// An update offered is shown again; after "newest" the next tap checks again.
			if (dialog != null && !dialog.getTitle().equals(FunSDK.TS("Version_newest"))) {
				dialog.show();
			} else {
				// The progress dialog needs a live current activity, so mContext is used when none
				// is set or the current one is finishing.
				if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
					APP.SetCurActive((Activity)mContext);
				}
				APP.setProgressCancelable(true);
				APP.ShowProgess(FunSDK.TS("Check_Update"));
				CheckUpdate(true);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Inflates a row without attaching it, puts val into the value frame, tags the row with type
	 * and routes its clicks to onClick. With isPress the row turns grey while pressed; returning
	 * false still lets the click fire.
	 */
	private View addItem(SettingType type, CharSequence name, boolean isPress, View val) {
		View v = inflater.inflate(R.layout.item_setting, setting, false);
		TextView title = (TextView) v.findViewById(R.id.tv_setting_title);
		FrameLayout value = (FrameLayout) v.findViewById(R.id.fl_setting_val);
		title.setText(name);
		if (val != null)
		value.addView(val);
		v.setTag(type);
		if (isPress) {
			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(mContext.getResources().getColor(R.color.little_grey));
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
						break;
					}
					return false;
				}
				
			});
		}
		v.setOnClickListener(this);
		// A separator goes before every row except the first, so rows and lines alternate.
		if (setting.getChildCount() > 0) {
			setting.addView(addLine());
		}
		setting.addView(v);
		return v;
	}

	private View addLine() {
		return inflater.inflate(R.layout.line, setting, false);
	}
	
	/**
	 * The starting image follows defaultVal. The margins are 8 sp converted to pixels, and the
	 * padding is 10 raw pixels.
	 */
	private ImageView getCheckedImage(boolean defaultVal, View.OnTouchListener mOnTouchListener) {
		ImageView checkedImage = new ImageView(mContext);
		if (defaultVal) {
			checkedImage.setImageResource(R.drawable.checked_yes);
		} else {
			checkedImage.setImageResource(R.drawable.checked_no);
		}
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = MyUtils.sp2px(mContext, 8);
		lp.bottomMargin = MyUtils.sp2px(mContext, 8);
		checkedImage.setLayoutParams(lp);
		checkedImage.setPadding(10, 10, 10, 10);
		checkedImage.setOnTouchListener(mOnTouchListener);
		return checkedImage;
	}
	
	/**
	 * Created in the constructor; mHandler changes its title and type.
	 */
	private SweetAlertDialog mSendEmailDlg;

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Replies that arrive after the activity is finishing are dropped.
		Activity activity = (Activity) mContext;
		if (activity.isFinishing()) {
			return 0;
		}
		switch (msg.what) {
		case 5007:
			APP.HideProgess();
			break;

		case 6800:
			APP.HideProgess();
			// A negative arg1 is an SDK error and is reported with ex.str.
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				if (ex.str != null) {
					// The JSON is taken from the first "{" onward; for example "ok{...}" is parsed
					// from position 2, and text without "{" is skipped.
					int index = ex.str.indexOf("{");
					if (index < ex.str.length() && index!=-1
							&& (index < 0 || ex.str.substring(index) != null)) {
						try {
							JSONObject obj = new JSONObject(ex.str.substring(index));
							// Only a response with both keys and a versionShort greater than the
							// installed version sets the download URL. With a changelog, the break
							// leaves the switch before the "newest" fallback.
							if (obj.has("installUrl") && obj.has("versionShort") && 
									MyUtils.compareVersion(obj.optString("versionShort"), MyUtils.getVersion(mContext)) > 0
									) { // 服务器返回比当前要高的版本号 才下载
								Config.APK_DOWNLOAD_URL = obj.getString("installUrl");
								if (obj.has("changelog") && obj.optString("changelog")!=null) {
									dialog = CreateDlg(1);
									String _changelog = obj.optString("changelog");
									// The changelog is split at the literal word "English": the
									// part before it is used for Chinese, the part after it
									// otherwise. Text without the word is used whole, so "修复
									// English fixes" gives "修复 " or " fixes".
									String [] _logversion = _changelog.split("English");
									if (_logversion.length>1) {
										if (MyUtils.isZh()) {
											_changelog = _logversion[0];
										}else {
											_changelog = _logversion[1];
										}
									}

									dialog.setTitle(_changelog);
									break; 
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached when there is no newer version, parsing failed or there is no
						// changelog; the dialog is only built here, and onClick decides when to
						// show it.
						if (isShowDlg) {
							dialog = CreateDlg(0);
							dialog.setTitle(FunSDK.TS("Version_newest"));
						}
					}					
				}
			}
			break;
		default:
			break;
		}
		return 0;
	}

	// Releases the SDK handle when the screen that built this panel is destroyed.
	public void onDestory() {
		// After this the handle no longer receives SDK replies.
		FunSDK.UnRegUser(_user);
	}
	
	}
