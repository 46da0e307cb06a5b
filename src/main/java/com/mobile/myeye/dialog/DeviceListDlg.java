/*
 * Runs a device-list panel inside a host activity. It shows the devices in DataCenter's list as an
 * expandable list and overlays an add-device pager and an edit form on the same view. Group
 * clicks, pull-to-refresh, delete, edit and add each start an asynchronous FunSDK request that
 * carries the handle from RegUser and a seq, which is usually the list position. The replies
 * arrive in OnFunSDKResult, which updates the device records, redraws through onResume and tells
 * the OnDeviceListChangeListener. Opening a device is a chain of replies: a SystemInfo reply
 * triggers a channel-name request, whose reply opens video or expands the group.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.dtr.zxing.activity.CaptureActivity;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.activity.WindowViewDlg;
import com.mobile.myeye.adapter.AddDeviceAdapter;
import com.mobile.myeye.adapter.MyExpandableListAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.entity.WiFiDevice;
import com.mobile.myeye.fragment.AddDeviceFragment;
import com.mobile.myeye.fragment.BaseFragment;
import com.mobile.myeye.fragment.QuickConfigFragment;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.MyExpandableListView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One object takes both the clicks of its own buttons and every FunSDK reply sent to the handle it
 * registers.
 */
public class DeviceListDlg implements View.OnClickListener,
		IFunSDKResult
{
	/**
	 * The device records behind the list; group positions and most request seq values index into
	 * this list.
	 */
	private List<SDBDeviceInfo> deviceList;
	private MyExpandableListAdapter myExAdapter = null ;
	private MyExpandableListView expandableListView = null ;
	private View mView = null;
	private Activity mActivity = null ;
	/**
	 * Index of the group opened last, or -1 before any. It is used to collapse the previous group
	 * before or after another opens.
	 */
	private int mCurGroupSel = -1;
	private FragmentManager fragmentManager;
	private AddDeviceFragment addSnDeviceFragment;
	private FrameLayout devicelist;
	private ImageView assistant;
	/**
	 * Set when a pull-to-refresh starts. The next successful state reply stops the spinner and
	 * clears it.
	 */
	private boolean  isRefreshList ;
	private int mPosition;

	private DeviceEditHolder mDeviceEditHolder;
	/**
	 * FunSDK handle passed with every request so that replies reach OnFunSDKResult. It is replaced
	 * if a state request fails.
	 */
	private int mUser;
	/**
	 * List index of the device in the edit form. It is set by initEdit and reset to -1 after a
	 * successful save reply, which stops a second reply from reinserting the record.
	 */
	private int mCurrentEdit;
	/**
	 * The delete confirmation dialog is kept here so that the delete reply can show its outcome in
	 * the same dialog.
	 */
	private SweetAlertDialog deleteDlg;

	private Button snBtn;
	private Button ipBtn;
	private ViewPager vpAdd;
	/**
	 * One flag for each of the first three list positions. A flag is cleared after MediaPlayReady
	 * is called for that position, so each of those devices is prepared at most once per panel.
	 */
	boolean[] _bMediaReady = new boolean[3];

	private RelativeLayout mAddDevLayout;
	private ImageButton mShowAddDevBtn;
	private ScrollView mDeviceEditSv;
	private RotateAnimation animationRotate;
	private TranslateAnimation mShowAnimationUpToDowm;
	private TranslateAnimation mHideAnimationDownToUp;
	private TranslateAnimation mShowAnimationDownToUp;
	private TranslateAnimation mHideAnimationUpToDown;
	private TranslateAnimation mShowAnimationRightToLeft;
	private TranslateAnimation mHideAnimationLeftToRight;
	private PushDeviceInfo mPushDeviceInfo;
	
	private OnDeviceListChangeListener mOnDeviceListChangeListener;
	private SpotsDialog initDialog;
	/**
	 * Counts successful state replies. When the count equals the list size, the waiting dialog
	 * closes before its timer does.
	 */
	private int mStateCount;
	/**
	 * The record being edited. editDevInfo writes the form values into it in place, and the save
	 * reply stores it back at mCurrentEdit.
	 */
	private SDBDeviceInfo info;

/////自动同步时间
	private SPUtil util;

	/**
	 * Builds the views, registers with FunSDK and, when there are devices, asks for all their
	 * states in one request behind a non-cancelable waiting dialog.
	 */
	public DeviceListDlg( FragmentActivity activity ,View view )
	{
		mActivity = activity;
		fragmentManager = activity.getSupportFragmentManager();

		deviceList = DataCenter.Instance().GetDevList();

		mView = view;

		/////自动同步时间
		util = SPUtil.getInstance(activity);

		// initLayout creates initDialog, which the state request below shows, so it must run
		// first.
		initLayout();
		
		for (int i = 0; i < _bMediaReady.length; i++) {
			_bMediaReady[i] = true;
		}

		// Registration must come before any SDK call, because every request carries mUser.
		mUser = FunSDK.RegUser(this);


		if ( deviceList != null && deviceList.size() > 0 )
		{
			// The ids are joined with a semicolon after each one, so devices A and B give "A;B;".
			StringBuilder sb = new StringBuilder();

			for ( int i = 0; i < deviceList.size(); ++i )
			{
				SDBDeviceInfo deviceInfo = deviceList.get(i);
				sb.append( G.ToString(deviceInfo.st_0_Devmac)+ ";");
			}

			initDialog.setCancelable(false);
			initDialog.setTitle(FunSDK.TS("Waiting2"));
			initDialog.show(FunSDK.TS("Waiting2"));
			System.out.println("GetState-->"+Define.GET_STATE_TIME_DELAY);
			// A timer closes the dialog after Define.GET_STATE_TIME_DELAY even if some state
			// replies never arrive. Otherwise it closes once mStateCount reaches the list size.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (initDialog!=null){
						initDialog.dismiss();
					}
				}
			},Define.GET_STATE_TIME_DELAY);
			FunSDK.SysGetDevState(mUser, sb.toString(), 0);
		}
	}

	protected void initLayout() {

		initDialog = new SpotsDialog(mActivity,R.style.dialog);
		mAddDevLayout = (RelativeLayout) mView.findViewById(R.id.all_dev_layout);
		BaseActivity.InitItemLaguage(mAddDevLayout);
		devicelist = (FrameLayout) mView.findViewById(R.id.devicelist_bg);
		assistant = (ImageView) mView.findViewById(R.id.iv_assistant) ;
		mDeviceEditSv = (ScrollView) mView.findViewById(R.id.device_edit);
		BaseActivity.InitItemLaguage(mDeviceEditSv);
		// Each translation moves by whole view sizes, in the order fromX, toX, fromY, toY. The
		// first one starts one height above its place and ends in place, and the hide variants end
		// one size away.
		mShowAnimationUpToDowm = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideAnimationDownToUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mShowAnimationDownToUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideAnimationUpToDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mShowAnimationRightToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHideAnimationLeftToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		mShowAnimationUpToDowm.setDuration(500);
		mHideAnimationDownToUp.setDuration(500);
		mShowAnimationDownToUp.setDuration(500);
		mHideAnimationUpToDown.setDuration(500);
		mShowAnimationRightToLeft.setDuration(500);
		mHideAnimationLeftToRight.setDuration(500);

		expandableListView = (MyExpandableListView) mView.findViewById(R.id.exlistview_devicelist) ;
		myExAdapter = new MyExpandableListAdapter( mActivity );
		expandableListView.setAdapter(myExAdapter);
		expandableListView.setGroupIndicator(null);
		// Only pull-to-refresh is on, and it is handled by mIXListViewListener.
		expandableListView.setPullLoadEnable(false);
		expandableListView.setPullRefreshEnable(true);
		expandableListView.setXListViewListener( mIXListViewListener );
		myExAdapter.setOnChanClickListener(new MyExpandableListAdapter.OnChanClickListener() {

			@Override
			public void onChanClick(View v, int groupPosition, int childPosition) {
				openVideoActivity(groupPosition, childPosition);
			}
		});
		// Always returns true, so the list never toggles a group itself and all expansion happens
		// here. A collapsed offline device does nothing. A device whose channels are unknown first
		// requests SystemInfo with seq set to the group index, and the 5128 and 5100 replies
		// finish the open. One usable channel opens video straight away, and more channels expand
		// the group.
		expandableListView.setOnGroupClickListener(new  ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				SDBDeviceInfo  device = deviceList.get(groupPosition);
				
				if(!expandableListView.isGroupExpanded(groupPosition))
				{
					if(device.isOnline)
					{
						if( device.getChannel() == null)
						{
							CheckActivityExist();
							APP.setProgressCancelable(false);
							APP.ShowProgess( FunSDK.TS("Logining2") );
							FunSDK.DevGetConfigByJson(mUser, 
									G.ToString(device.st_0_Devmac), "SystemInfo", 4096, -1, 20000, groupPosition);
						}
						else if(device.getChannel().getCanUsedChannelSize() == 1)
						{
							openVideoActivity(groupPosition, 0);
						}
						else
						{
							openListChildView(groupPosition);
						}
						// Collapses the previously opened group so that the old and new groups do
						// not stay open together.
						if(mCurGroupSel != -1  && mCurGroupSel != groupPosition)
						{
							expandableListView.collapseGroup(mCurGroupSel);
						}
						mCurGroupSel = groupPosition;
					}
				}
				else 
				{
					expandableListView.collapseGroup(groupPosition);	
				}
				return true;
			}
		});
		
		// The per-row refresh asks for one device's state with seq set to its position.
		myExAdapter.setOnRefreshListener(new MyExpandableListAdapter.OnRefreshListener() {
			@Override
			public void onRefresh(int position) {
				SDBDeviceInfo info = deviceList.get(position);
				FunSDK.SysGetDevState(mUser,  G.ToString(info.st_0_Devmac),position);
			}
		});
		myExAdapter.setOnDeleteListener(new MyExpandableListAdapter.OnDeleteListener() {
			@Override
			public void onDelete(final int position) {
				// Delete is refused with a toast for login type 3, and initLayout also hides the
				// add button for that type.
				if (DataCenter.Instance().getmLoginSType() == 3){
					Toast.makeText(mActivity,FunSDK.TS("Direct_Delete_failed"),Toast.LENGTH_SHORT).show();
				}else{
					new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
							.setTitleText(FunSDK.TS("Delete"))
							.setContentText(FunSDK.TS("Delete_selected2"))
							.setConfirmText(FunSDK.TS("Yes"))
							.setCancelText(FunSDK.TS("Cancel"))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									deleteDlg = sweetAlertDialog;
									sweetAlertDialog.setTitleText(FunSDK.TS("Waiting2"))
											.showCancelButton(false)
											.showContentText(false)
											.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
									SDBDeviceInfo info = deviceList.get(position);
									// The seq is the row index. The 5006 reply uses it to find and
									// remove that record.
									FunSDK.SysDeleteDev(mUser, G.ToString(info.st_0_Devmac), "", "", position);
								}
							})
							.show();
				}
			}
		});
		myExAdapter.setOnEditListener(new MyExpandableListAdapter.OnEditListener() {
			@Override
			public void onEdit(int position) {
				// The form is filled from the record before it is shown, so the fields never show
				// the previous device.
				initEdit(position);
				setEditDevShow(true);
				if (mOnDeviceListChangeListener !=null){
					mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List3"));
				}
			}
		});

		snBtn = (Button) mView.findViewById(R.id.sn_btn);
		snBtn.setOnClickListener(this);
		ipBtn = (Button) mView.findViewById(R.id.ip_btn);
		ipBtn.setOnClickListener(this);

		// Page 0 adds by serial number and page 1 is QuickConfigFragment. The sn and ip buttons
		// switch pages, and a page change swaps their backgrounds.
		vpAdd = (ViewPager) mView.findViewById(R.id.vp_add_device);
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		addSnDeviceFragment = new AddDeviceFragment(this);
		list.add(addSnDeviceFragment);
        list.add(new QuickConfigFragment());
		AddDeviceAdapter addDeviceAdapter = new AddDeviceAdapter(fragmentManager, list);
		vpAdd.setAdapter(addDeviceAdapter);
		vpAdd.setCurrentItem(0);
		vpAdd.setOffscreenPageLimit(4);
		vpAdd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position ==0){
					ipBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_unselected));
					snBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_selected));
				}else{
					snBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_unselected));
					ipBtn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_ip_serial_selected));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		mShowAddDevBtn = (ImageButton) mView.findViewById(R.id.add_dev_btn);
		mShowAddDevBtn.setOnClickListener(this);
		if (DataCenter.Instance().getmLoginSType() == 3){
			mShowAddDevBtn.setVisibility(View.GONE);
		}
		mDeviceEditHolder = new DeviceEditHolder();
		mDeviceEditHolder.tv_info = (TextView) mView.findViewById(R.id.tv_info);
		mDeviceEditHolder.rl_edit_name = (RelativeLayout) mView.findViewById(R.id.rl_edit_name);
		mDeviceEditHolder.et_name = (EditText) mView.findViewById(R.id.et_name);
		mDeviceEditHolder.rl_edit_username = (RelativeLayout) mView.findViewById(R.id.rl_edit_username);
		mDeviceEditHolder.et_username = (EditText) mView.findViewById(R.id.et_username);
		mDeviceEditHolder.rl_edit_passwd = (RelativeLayout) mView.findViewById(R.id.rl_edit_passwd);
		mDeviceEditHolder.et_password = (EditText) mView.findViewById(R.id.et_passwd);
		mDeviceEditHolder.et_password.setTypeface(Typeface.DEFAULT);
		mDeviceEditHolder.btn_ok = (Button) mView.findViewById(R.id.btn_confirm);
		mDeviceEditHolder.btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
		
		mDeviceEditHolder.btn_ok.setOnClickListener(this);
		mDeviceEditHolder.btn_cancel.setOnClickListener(this);
	}
	
	private void initEdit(int pos) {
		// Keeps both the record and its index; editDevInfo changes the record and the 5005 reply
		// uses the index.
		info = deviceList.get(pos);
		mCurrentEdit = pos;

		String devInfo = G.ToString(info.st_0_Devmac);
		// The label depends on the id's format: an IP gets the IP prefix, a serial number gets the
		// serial prefix, and anything else is shown bare.
		if (MyUtils.isIP(devInfo)) {
			mDeviceEditHolder.tv_info.setText(FunSDK.TS("IP2") + devInfo);
		} else if (MyUtils.isSn(devInfo)) {
			mDeviceEditHolder.tv_info.setText(FunSDK.TS("SerialNumber2") + devInfo);
		} else {
			mDeviceEditHolder.tv_info.setText(devInfo);
		}

		// Double quotes are removed from the stored name before it is shown for editing.
		mDeviceEditHolder.et_name.setText(G.ToString(info.st_1_Devname)
				.replace("\"", ""));
		mDeviceEditHolder.et_username.setText(G.ToString(info.st_4_loginName));
		mDeviceEditHolder.et_password.setText(G.ToString(info.st_5_loginPsw));
		System.out.println("OnEdit--->Name"+G.ToString(info.st_1_Devname)+"--->UserName"+G.ToString(info.st_4_loginName));
	}

	public boolean onShow()
	{
		return mView.getVisibility() == mView.VISIBLE;
	}
	
	public void setShow(boolean bShow)
	{
		if ( bShow )
			mView.setVisibility(mView.VISIBLE);
		else 
			mView.setVisibility(mView.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.return_btn:
			setAddDevShow(false);
			break;
		case R.id.btn_confirm:
			editDevInfo();
			break;
		case R.id.btn_cancel:
			// Clears any empty-name error so that the form opens clean next time.
			mDeviceEditHolder.et_name.setError(null);
			setEditDevShow(false);
			if (mOnDeviceListChangeListener !=null){
				mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List"));
			}
			break;
		case R.id.add_dev_btn:
			// Toggles the add overlay. Unlike the other branches this one calls the listener
			// without checking it, so setOnDeviceListChangeListener must have run before the
			// button is pressed.
			if (isAddDevShowing()){
				mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List"));
				setAddDevShow(false);
			}else{
				mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List2"));
				setAddDevShow(true);
			}
			break;
		case R.id.sn_btn:
			vpAdd.setCurrentItem(0);
			break;
		case R.id.ip_btn:
			vpAdd.setCurrentItem(1);
			break;
		}
	}
	
	public void startCore()
	{
		// Starts the scanner with request code 1. The scanned text reaches the add fragment only
		// through setCoreResult.
		Intent it = new Intent( mActivity, CaptureActivity.class );		
		mActivity.startActivityForResult( it , 1);
	}

	private void CheckActivityExist()
	{
		// Points APP at this panel's activity when its current one is missing or finishing, before
		// progress is shown.
		if ( APP.CurActive() == null || APP.CurActive().isFinishing() )
			APP.SetCurActive(mActivity);
	}
	public void setTitle(String title) {
		if (mOnDeviceListChangeListener !=null){
			mOnDeviceListChangeListener.onTitleChange(title);
		}
	}

	private void editDevInfo()
	{

		if (info != null) {
			// The clone keeps the values from before the edit, because the fields below are
			// changed in place on the shared record and the listener gets both versions.
			SDBDeviceInfo oldInfo = (SDBDeviceInfo) info.clone();
			CheckActivityExist();
			APP.setProgressCancelable(false);
			APP.ShowProgess(FunSDK.TS("Saving2"));

			// The name is checked only while its row is visible. An empty name shows an error,
			// hides progress and returns before the record is touched.
			if (mDeviceEditHolder.rl_edit_name.getVisibility() != View.GONE) {
				String name = mDeviceEditHolder.et_name.getText().toString();
				if (MyUtils.isEmpty(name)) {
					mDeviceEditHolder.et_name.setError(FunSDK.TS("Please_enter_name"));
					APP.HideProgess();
					return;
				}
			}
			//修改之后的设备信息
			info.st_0_Devmac = oldInfo.st_0_Devmac;
			G.SetValue(info.st_1_Devname, mDeviceEditHolder.et_name.getText().toString());
			info.st_6_nDMZTcpPort = oldInfo.st_6_nDMZTcpPort;
			G.SetValue(info.st_4_loginName, mDeviceEditHolder.et_username.getText().toString());
			G.SetValue(info.st_5_loginPsw, mDeviceEditHolder.et_password.getText().toString());
			// Clearing the channel data makes the next group click request SystemInfo again, so
			// changed credentials are used.
			info.setChannel(null);
			expandableListView.collapseGroup(mCurGroupSel);
			// The record is sent as bytes with seq mCurrentEdit. The listener below hears of the
			// update before the 5005 reply confirms it.
			FunSDK.SysChangeDevInfo(mUser, G.ObjToBytes(info), "", "", mCurrentEdit);
			if (mOnDeviceListChangeListener !=null){
				mOnDeviceListChangeListener.onUpdateDevice(oldInfo,info);
			}
		}
	}
	private void checkList()
	{
		// An empty or null list shows the assistant image instead of the list.
		if( deviceList != null && deviceList.size() > 0 )
		{
			assistant.setVisibility( View.GONE ) ;
			devicelist.setVisibility( View.VISIBLE ) ;
		}
		else
		{
			assistant.setVisibility( View.VISIBLE ) ;
			devicelist.setVisibility( View.GONE ) ;
		}
	}

	public boolean isAddDevShowing() {
		return mAddDevLayout.getVisibility() == View.VISIBLE;
	}
	public boolean isEditDevShowing() {
		return mDeviceEditSv.getVisibility() == View.VISIBLE;
	}

	public void setAddDevShow(boolean bShow) {
		// Returns quietly until initLayout has found both views.
		if ((mAddDevLayout == null) || (mShowAddDevBtn == null))
			return;
		if (bShow) {
			System.out.println("setAddDevShow--->"+bShow);
			mAddDevLayout.setVisibility(View.VISIBLE);
			mAddDevLayout.startAnimation(mShowAnimationDownToUp);
			// The add button turns to -135 degrees while the overlay is open and back to 0 when it
			// closes.
			mShowAddDevBtn.startAnimation(animRotate(0, -135,0.5f,0.5f));
		} else {
			if (mActivity != null) {
				System.out.println("setAddDevShow--->"+bShow);
				// Hiding the keyboard first stops it from staying over the list after the overlay
				// is gone.
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && mActivity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				mShowAddDevBtn.startAnimation(animRotate(-135, 0, 0.5f, 0.5f));
				// Visibility is set to GONE before the hide animation starts.
				mAddDevLayout.setVisibility(View.GONE);
				mAddDevLayout.startAnimation(mHideAnimationDownToUp);
			}
		}
	}

	public void addDevResult(SDBDeviceInfo info) {
		// A null result is replaced by an empty record, so the list still grows by one row.
		if (info == null){
			info = new SDBDeviceInfo();
		}
		deviceList.add(info);
		if (mOnDeviceListChangeListener !=null){
			mOnDeviceListChangeListener.onAddDevice(info);
			// The state request for the new device is sent only when a listener is set, with seq
			// 0.
			FunSDK.SysGetDevState(mUser, G.ToString(info.st_0_Devmac), 0);
		}
		// Redraws and updates the empty view before the overlay closes.
		onResume();
		setAddDevShow(false);
	}
	public void onAlarmListChangeListener(SDBDeviceInfo info) {
		// Forwards a non-null record through onAddDevice, so the host handles it the same way as
		// an added device.
		if (mOnDeviceListChangeListener !=null && info !=null){
			mOnDeviceListChangeListener.onAddDevice(info);
		}
	}
	public void setEditDevShow(boolean flag) {
		if (flag) {
			mDeviceEditSv.setVisibility(View.VISIBLE);
			// Slides in the same way as the add overlay. Hiding clears the keyboard and then
			// slides out upward.
			mDeviceEditSv.startAnimation(mShowAnimationDownToUp);
		} else {
			if (mActivity != null) {
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && mActivity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				mDeviceEditSv.setVisibility(View.GONE);
				mDeviceEditSv.startAnimation(mHideAnimationDownToUp);
			}
		}
	}
	
	public void setCoreResult( String code )
	{
		// Passes scanned text to the serial-number page. It does nothing if that fragment was
		// never created.
		if ( addSnDeviceFragment != null )
			addSnDeviceFragment.setCore( code );
	}
	
	protected Animation animRotate( float x1 , float x2 , float px , float py )
	{
		// A new rotation is made on each call and kept in the field, so the end listener sets
		// fill-after on the latest one and the button stays at its final angle.
		animationRotate = new RotateAnimation( x1 , x2 ,
				Animation.RELATIVE_TO_SELF, px,
				Animation.RELATIVE_TO_SELF, py );
 
		animationRotate.setAnimationListener(new Animation.AnimationListener() {
 
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationRotate.setFillAfter(true);
			}
		});
		animationRotate.setDuration(300);
		return animationRotate;
	}
	
	// 点击设备列表的位置索引/
	public void setPos(int position) {
		mPosition = position;
	}

	public int getPos() {
		return mPosition;
	}
	
	/* 包装View的类型 */
	class DeviceEditHolder {
		TextView tv_info; // 设备信息
		RelativeLayout rl_edit_name; // 设备名
		EditText et_name; // 设备名编辑框
		RelativeLayout rl_edit_username; // 用户名
		EditText et_username; // 用户名编辑
		RelativeLayout rl_edit_passwd; // 密码
		EditText et_password; // 密码编辑
		Button btn_ok; // 确定按钮
		Button btn_cancel; // 取消按钮
	}

	/**
	 * The pull-to-refresh handler. It asks for all device states only for login type 1 and only if
	 * more than 8000 ms have passed since the last request or since this listener was created. For
	 * example, a pull 5 s after the last request just stops the spinner, and a pull after 9 s
	 * sends a new request. In that case the spinner stops in the state reply.
	 */
	private MyExpandableListView.IXListViewListener mIXListViewListener = new MyExpandableListView.IXListViewListener()
	{
		long _lLastTime = System.currentTimeMillis();
		@Override
		public void onRefresh() {
			isRefreshList = true ;
			long curTime = System.currentTimeMillis();
			if ( DataCenter.Instance().mLoginSType == 1 &&  curTime - _lLastTime > 8000 )
			{
				StringBuilder sb = new StringBuilder();
				for ( int i=0; i < deviceList.size(); ++i )
				{
					SDBDeviceInfo info = deviceList.get(i);
					sb.append(G.ToString(info.st_0_Devmac) + ";" );
				}
				// An empty list builds an empty string, so the spinner is stopped here instead of
				// sending a request.
				if ( sb.length() > 0 )
				{
					FunSDK.SysGetDevState(mUser, sb.toString(), 0);
					_lLastTime = curTime;
				}
				else
				{
					expandableListView.stopRefresh() ;
				}
			}
			else
			{
				expandableListView.stopRefresh() ;
			}
			
		}
		@Override
		public void onLoadMore() {
			
		}
	};

	/**
	 * Called after every list change. It redraws the rows and switches between the list and the
	 * empty-state image.
	 */
	public void onResume() {
		if (myExAdapter!=null){
			myExAdapter.notifyDataSetChanged() ;
		}
		checkList();
	}

	// Releases the SDK handle when the screen that built this panel is destroyed.
	public void onDestory() {
		FunSDK.UnRegUser(mUser);
	}

	/**
	 * SDK回调消息处理
	 * */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
			// Progress is hidden for every reply, including state replies that did not show it.
			APP.HideProgess();
			
		switch ( msg.what )
		{
		// On success the reply data goes to DataCenter.UpdateData, and the open group is collapsed
		// before the redraw.
		case 5000:
			if ( msg.arg1 < 0 )
			{
				APP.ShowSDKError( msg.what, msg.arg1, ex.str, false );
			} 
			else
			{
				 expandableListView.collapseGroup(mCurGroupSel);
				 DataCenter.Instance().UpdateData(ex.pData);
				 onResume();
			}
			break;
		case 5009:
		{
			// On failure the panel registers again and asks again for the one device named in
			// ex.str, adding the trailing semicolon the batch format uses.
			if(msg.arg1 < 0)
			{
				mUser = FunSDK.RegUser(this);
				FunSDK.SysGetDevState(mUser, ex.str + ";", 0);
			}
			else
			{
				// Every record whose id matches ex.str is updated. An arg1 of 0 means offline and
				// any other value means online. flag makes the list redraw only if something
				// matched.
				boolean flag = false ;
				for ( SDBDeviceInfo dev : deviceList )
				{
					if ( G.ToString(dev.st_0_Devmac).equals(ex.str) )
					{
						dev.isOnline = (msg.arg1 == 0) ? false : true ;
						flag = true ;
					}
				}


				// Only the first three positions are checked. With five devices, i runs over 0 to
				// 2, and a device at index 4 is never prepared here.
				int nEnd = Math.min( _bMediaReady.length , deviceList.size() );
				for ( int i=0; i < nEnd; ++i )
				{
					SDBDeviceInfo dev = deviceList.get(i);
					if ( _bMediaReady[i] &&
							G.ToString(dev.st_0_Devmac).equals(ex.str) )
					{
				        // When bit 0x08 of arg1 is set, for example arg1 = 9, MediaPlayReady is
				        // called once and the slot is closed.
				        if ( (msg.arg1 & 0X08) != 0 )
				        {
				        	FunSDK.MediaPlayReady(ex.str, 0, 1);
				        	_bMediaReady[i] = false;
				        }
					}
				}
				if ( flag )
					onResume();
				if ( isRefreshList )
				{
					expandableListView.stopRefresh() ;
					isRefreshList = false ;
				}
				// Every successful reply counts, including single-row refreshes, so the early
				// dismiss fires only when the count exactly equals the list size.
				mStateCount ++;
				if (mStateCount == deviceList.size() && initDialog !=null) {
					initDialog.dismiss();
				}
			}
		}
			break;
		case 5100:
			{
				// arg1 holds the channel count. Zero or less is shown as an error.
				if ( msg.arg1 <= 0 )
				{
					APP.ShowSDKError( msg.what, msg.arg1, ex.str, false );
				}
				else if (msg.arg1 > 0)
				{
					SDK_ChannelNameConfigAll Channel = DataCenter.Instance().ChannelNameConfigAll(ex.pData) ;
					Channel.nChnCount = msg.arg1 ; // 通道数量 
					// ex.seq is the group index from the SystemInfo request, so the channel data
					// goes back to the clicked device, which is then marked online.
					SDBDeviceInfo info = deviceList.get(ex.seq);
					info.setChannel(Channel);
					info.isOnline = true;
					onResume();
					DeviceInfo mDevInfo = DataCenter.Instance().GetDevInfo(ex.str);
					// Connection type 0 shows the P2P text and type 1 shows the transmit text. Any
					// other value shows no toast.
					if (mDevInfo.nNetConnnectType == 0){
						  String show = FunSDK.TS("Video_Mode")+":"+FunSDK.TS("P2P_Mode");
						  Toast.makeText(mActivity,show,Toast.LENGTH_SHORT).show();
					}else if (mDevInfo.nNetConnnectType == 1) {
						String show = FunSDK.TS("Video_Mode")+":"+FunSDK.TS("Transmit_Mode");
						Toast.makeText(mActivity,show,Toast.LENGTH_SHORT).show();
					}
					// The same rule as a group click: one usable channel opens video on channel 0,
					// and more channels expand the group and make it the current one.
					if (Channel.getCanUsedChannelSize() == 1 )
					    openVideoActivity(ex.seq, 0);
					else
					{
						    if(expandableListView != null)
						    {
						    	openListChildView(ex.seq);
							    mCurGroupSel = ex.seq;
						    }
					}
				}
			}
			break;
		case 5109:
			{
				if ( msg.arg1 < 0 )
				{
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
					// For login type 1 a failed reply marks the device offline, but only when seq
					// is a valid index.
					if ( DataCenter.Instance().getmLoginSType() == 1 &&
							ex.seq < deviceList.size() )
					{
						deviceList.get(ex.seq).isOnline = false;
						onResume();
					}
				}
				else
				{
					// Only replies with arg3 4 are handled. Their bytes are read into a
					// device-info struct, stored, and video opens on channel 0.
					if ( ex.arg3 == 4 )
					{
						if ( msg.arg1 <= 0 )
						{
							APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
						}
						else
						{
							H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
							G.BytesToObj(info, ex.pData);
							DataCenter.Instance().UpdateDeviceInfo(ex.str, info, msg.arg2);
							openVideoActivity(ex.seq, 0);
							// Time is synced only when the "is_auto_syntime" setting is on and the
							// login type is not 1.
							if(util.getSettingParam("is_auto_syntime", false) && 1 != DataCenter.Instance().getmLoginSType()){
								Log.d("TTT","TTT----->"+ex.str);
								onTimeSyn(ex.str);
							}
						}
					}
				}
			}
			break;
		case 5006:
			// In both outcomes the reused dialog is cut down to a single OK button with no
			// listeners.
			if (deleteDlg != null)
				deleteDlg.showContentText(false)
						.setConfirmText(FunSDK.TS("OK"))
						.showCancelButton(false)
						.setCancelClickListener(null)
						.setConfirmClickListener(null);
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				if (deleteDlg != null)
					deleteDlg.setTitleText(FunSDK.TS("Delete_dev_e")).changeAlertType(SweetAlertDialog.ERROR_TYPE);
			} else {
				if (deleteDlg != null)
					deleteDlg.setTitleText(FunSDK.TS("Delete_dev_s")).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				// The record is read before it is removed, because the listener, the WiFi cleanup
				// and the push change all need it, and removing it shifts every later index.
				expandableListView.collapseGroup(ex.seq);
				SDBDeviceInfo dInfo = DataCenter.Instance().GetDevList().get(ex.seq);
				if (mOnDeviceListChangeListener != null) {
					mOnDeviceListChangeListener.onDeleteDevice(dInfo);
				}
				String mac = G.ToString(dInfo.st_0_Devmac);
				// Only serial-number ids have stored WiFiDevice rows to delete. For login type 1
				// an update broadcast is also sent with the id and flag 1.
				if (MyUtils.isSn(mac)) {
					List<WiFiDevice> wifiList = WiFiDevice.findBySN(mac);
					if (wifiList != null && wifiList.size() > 0) {
						for (WiFiDevice device : wifiList) {
							device.delete();
						}
					}
					if (DataCenter.Instance().getmLoginSType() == 1) {
						Intent intent = new Intent("com.mobile.myeye.update_device");
						intent.putExtra("device_sn", mac);
						intent.putExtra("device_update_flag", 1);
						mActivity.sendBroadcast(intent);
					}
				}
				//通过 seq 删除相应的设备的推送
				DataCenter.Instance().GetDevList().remove(ex.seq);

				// Turns off push for the removed device, using the record read before removal.
				mPushDeviceInfo = new PushDeviceInfo(mac, dInfo);
				mPushDeviceInfo.setPush(mActivity, false);

				onResume();
			}
			break;
		case 5005://修改设备信息
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				// The old record at the edited index is swapped for the edited one. A reply that
				// arrives after mCurrentEdit is reset changes only the form's visibility.
				if (mCurrentEdit >= 0) {
					DataCenter.Instance().GetDevList().remove(mCurrentEdit);
					DataCenter.Instance().GetDevList().add(mCurrentEdit, info);

					mCurrentEdit = -1;
					onResume();
					if (mOnDeviceListChangeListener != null) {
						mOnDeviceListChangeListener.onTitleChange(FunSDK.TS("Device_List"));
					}
				}
				setEditDevShow(false);
			}
			break;
		case 5128:
		{
			// -11307 is shown through ShowSDKError, with the text "everything is ok!" replaced by
			// null, and the break leaves the switch early. Other negative values are plain errors.
			if(msg.arg1 < 0 && msg.arg1 != -11307)
			{
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			}
			else
			{
				if(msg.arg1 == -11307)  
				{
					if(ex.str != null)
					{
						if(ex.str.equals("everything is ok!"))
							ex.str = null ;
					}
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
					break;
				}
                // Only SystemInfo replies are handled. ex.seq is the group index passed with the
                // request.
                if(ex.str.equals("SystemInfo"))
                {
                	System.out.println("seq recv  : "+ex.seq);
                	SDBDeviceInfo device = deviceList.get(ex.seq);
                	
					// The fixed byte buffer holds the id followed by zero bytes, so the zeros are
					// skipped. For example, bytes 'A','B',0,0 give "AB".
					String strDeviceId = "";
					for (byte b : device.st_0_Devmac)
					{
						if (b != 0)
						{
							strDeviceId += (char) b;
						}
					}
					System.out.println("strDevice  : " + strDeviceId);
					H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
					info.ParserFromJson(ex.pData);
					
					DataCenter.Instance().UpdateDeviceInfo(strDeviceId, info, msg.arg2);
					// The channel-name request reuses the group index as seq, so its 5100 reply
					// opens the same device.
					FunSDK.DevGetChnName(mUser, strDeviceId, "", "", ex.seq);
					if(util.getSettingParam("is_auto_syntime", false) && 1 != DataCenter.Instance().getmLoginSType()){
						System.out.println("同步时间--->"+util.getSettingParam("is_auto_syntime", false));
						onTimeSyn(strDeviceId);
					}
                }
			}
		}
			break;
		default:
			break;
		}
		
		// Every message returns 0, whether it was handled, failed or unknown.
		return 0;
	}
	
	private void openListChildView(int position){
		// Expands the group and scrolls it into view.
		expandableListView.expandGroup(position);
		expandableListView.setSelection(position);
		
	}

	private void openVideoActivity(int groupPosition, int childPosition) {
		Intent it = new Intent(mActivity,
		WindowViewDlg.class);
		// The channel and device id are stored in DataCenter before WindowViewDlg starts. The
		// device is looked up through getCurrentSDBDeviceInfo, not through deviceList.
		DataCenter.Instance().nOptChannel = childPosition;
		DataCenter.Instance().strOptDevID = G.ToString(DataCenter.Instance()
		.getCurrentSDBDeviceInfo(groupPosition).st_0_Devmac);
		mActivity.startActivity(it);
		mCurGroupSel = groupPosition;
	}
	/**同步设备时间*/
	private void onTimeSyn(String devId){

		// Sends two config requests to the device: the time-zone JSON, and then the phone's local
		// time. Both use seq 100, and neither reply has a case in OnFunSDKResult.
		SDK_TimeZone timeZone = new SDK_TimeZone();
		SDK_SYSTEM_TIME sys_time ;
		timeZone.st_0_minuteswest = getTimeZone();
		String jsonHead = "{ \"Name\" : \"System.TimeZone\", \"Ret\" : 100, \"SessionID\" : \"0x000000FC\", \"System.TimeZone\" : { \"FirstUserTimeZone\" : ";
		String minutesWest = Integer.toString(timeZone.st_0_minuteswest);
		String timeMinKey = ", \"timeMin\" : ";
		String firstFlag = Integer.toString(timeZone.st_1_FistFlag);
		StringBuffer timeZoneJson = new StringBuffer();
		// The order is firstFlag then minutesWest. FirstUserTimeZone gets st_1_FistFlag, and
		// timeMin gets the minutes-west value. For UTC+8 that is "timeMin" : -480.
		timeZoneJson.append(jsonHead).append(firstFlag).append(timeMinKey)
				.append(minutesWest).append(" }").append("}");

		FunSDK.DevSetConfigByJson(mUser, devId, "System.TimeZone", timeZoneJson.toString(),-1,5000, 100);

		Calendar cal = Calendar.getInstance(Locale.getDefault());
		Date date = cal.getTime();
		sys_time =  new SDK_SYSTEM_TIME();

		// Date counts years from 1900 and months from 0, so March 2024 becomes year 2024 and month
		// 3. getDay gives 0 for Sunday.
		sys_time.st_0_year = date.getYear() + 1900;
		sys_time.st_1_month = date.getMonth() + 1;
		sys_time.st_2_day = date.getDate();
		sys_time.st_3_wday = date.getDay();
		sys_time.st_4_hour = date.getHours();
		sys_time.st_5_minute = date.getMinutes();
		sys_time.st_6_second = date.getSeconds();

		StringBuffer mSys_Time = new StringBuffer();
		mSys_Time.append(sys_time.st_0_year)
				.append("-")
				.append(sys_time.st_1_month)
				.append("-")
				.append(sys_time.st_2_day)
				.append(" ")
				.append(sys_time.st_4_hour)
				.append(":")
				.append(sys_time.st_5_minute)
				.append(":")
				.append(sys_time.st_6_second);
		// The time is sent as the string from SDK_SYSTEM_TIME.getTime(), filled from the fields
		// set above.
		FunSDK.DevSetConfigByJson(mUser,devId,"OPTimeSettingNoRTC" , sys_time.getTime(), -1, 5000, 100);
	}
	private int getTimeZone() {
		// ZONE_OFFSET is the raw offset of the zone, so daylight saving is not part of the value.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// The offset in whole minutes, so half- and quarter-hour zones keep their part. For example,
		// 28800000 ms returns -480, and an offset of 5.5 h returns -330.
		int zone = (cal.get(Calendar.ZONE_OFFSET)) / 60 / 1000;
		return -zone;
	}
	public interface MyResult
	{
		abstract public void onResult(int result, int chn, int group, boolean isRetrying);
	}

	public void setOnDeviceListChangeListener(OnDeviceListChangeListener mOnDeviceListChangeListener) {
		// The listener is called when devices are added, deleted or edited and when the panel's
		// title changes. Most calls check it for null first.
		this.mOnDeviceListChangeListener = mOnDeviceListChangeListener;
	}

	/**
	 * onAddDevice comes from addDevResult and onAlarmListChangeListener. onDeleteDevice comes
	 * after a successful delete, before removal. onUpdateDevice comes when the save request is
	 * sent. onTitleChange comes as the overlays open and close.
	 */
	public  interface OnDeviceListChangeListener
	{
		void onAddDevice(SDBDeviceInfo info);
		void onDeleteDevice(SDBDeviceInfo info);
		void onUpdateDevice(SDBDeviceInfo oldInfo , SDBDeviceInfo newInfo);
		void onTitleChange(String title);
	}
}
