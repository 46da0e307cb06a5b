/*
 * Hosts the main screen after login: a left sliding menu lists panels, and the content area shows
 * one panel at a time, each driven by its own dialog object built over a layout. initView creates
 * the panels and, through initNewItemLayout, fills the menu titles and the panel list in the same
 * order, so a menu row index is also the panel index used by onShowLayout. The login type kept in
 * DataCenter decides which extras are active, such as the push panel, the Wi-Fi receiver and the
 * device-state delay. Logout and back-key exit end the session through existLogout or the
 * application's exit, and onDestroy releases the receivers and the panels.
 */
package com.mobile.myeye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.LeftAdapter;
import com.mobile.myeye.adapter.MyExpandableListAdapter;
import com.mobile.myeye.dialog.CloudListDlg;
import com.mobile.myeye.dialog.DeviceListDlg;
import com.mobile.myeye.dialog.FavoriteDlg;
import com.mobile.myeye.dialog.PictureListDlg;
import com.mobile.myeye.dialog.PushDlg;
import com.mobile.myeye.dialog.SettingDlg;
import com.mobile.myeye.dialog.VideoListDlg;
import com.mobile.myeye.dialog.VideoSquareDlg;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.service.ListenNetStateService;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.slidingmenu.SlidingMenu;
import com.mobile.myeye.swipebacklayout.SwipeBackLayout;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.MyWifiManager;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：MyEye的主要Activity，可以看到所有的可视化的内容展示
 */
public class MyEyeMainActivity extends FragmentActivity implements View.OnClickListener, IFunSDKResult
{
	private WifiManager mWifiManagerd;
	public static final String MYLOG = "MyEyeMainActivity";
	private MyWifiManager manager;
	/**
	 * Set once a connectivity broadcast with Wi-Fi info has been handled; onDestroy unregisters
	 * mWifiConnectReceiver only when this is true.
	 */
	private boolean mWifiReceiverRegistered;
	// 网络变化监听广播
	private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a connectivity change where Wi-Fi connection info is available, the network
			// state and type from the broadcast and the current SSID are passed to onNetWorkState.
			mWifiManagerd = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
				WifiInfo wifiInfo = mWifiManagerd.getConnectionInfo();
				if (wifiInfo != null) {
					NetworkInfo info = (NetworkInfo) intent
							.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					onNetWorkState(info.getState(), info.getType(),
							wifiInfo.getSSID());
					mWifiReceiverRegistered = true;
				}
			}
		}
	};
	private ListView listview_show;
	private int mMenuPos;	// the menu row whose panel shows

	private LeftAdapter lvAdapter;

	private DeviceListDlg mDeviceListDlg;

	private SettingDlg mSettingDlg;

	private VideoListDlg mVideoListDlg;

	private PictureListDlg mPictureListDlg;
	
	/**
	 * Handle returned by FunSDK.RegUser in initData.
	 */
	private int mUser;
	
	private Button cancellation_btn;
	
	private TextView directory;
	
	private TextView txt_choose;
	
	//推送对话框
	private PushDlg mPushDlg;
	
	/**
	 * Key under which initNewItemLayout stores each menu row's translated title.
	 */
	private final String LIST_TITLE = "title";
	
	/**
	 * Menu rows backing LeftAdapter; initNewItemLayout creates it lazily, so it stays null until
	 * initView has built the panels.
	 */
	private List<Map<String, Object>> list;

	private ExpandableListView exlistView;

	private MyExpandableListAdapter myExlistAdapter;

	// 收藏对话框
	private FavoriteDlg mFavoriteDlg;

	// 云视通对话框
	private CloudListDlg mCloudListDlg;

	private VideoSquareDlg mVideoSquareDlg;

	private SwipeBackLayout mSwipeBackLayout;

	//用于slidemenu
	private SlidingMenu sMenu;
	private PushService.DeviceUpdateReceiver mReceiver;

	private Button btn_showmenu;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered as APP's current activity; ModifypwdActivity only takes that role when it is
		// missing or finishing.
		APP.SetCurActive(this);
		setContentView(R.layout.activity_main_above);

		//注册广播接收器
		mReceiver = new PushService.DeviceUpdateReceiver();
		// The push service's device receiver listens for the update_device action and is
		// unregistered in onDestroy.
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.mobile.myeye.update_device");
		registerReceiver(mReceiver, inf);

		// Order matters here: initView fills list through initNewItemLayout before initListView
		// hands list to LeftAdapter, and initListener needs the mDeviceListDlg that initView
		// creates.
		initSlidingMenu();
		initView();
		initListView();
		initListener();
		initData();

		//后台网络状态监听服务
		startService(new Intent(this, ListenNetStateService.class));

		//设置点击事件
		MyListenAllBtns(GetRootLayout(), this);
		//所有Activity操作栈
		MyEyeApplication.getInstance().addActivity(this);
		
		// 接收网络变化广播
		if (DataCenter.Instance().getmLoginSType() == 3) {
			// Only login type 3 listens for Wi-Fi state and connectivity changes, and
			// onNetWorkState can answer these by returning to login.
			IntentFilter mWifiFilter = new IntentFilter();
			mWifiFilter.addAction("android.net.wifi.STATE_CHANGE");
			mWifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(mWifiConnectReceiver, mWifiFilter);
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Only the device list panel is refreshed on resume.
		if (mDeviceListDlg != null) {
			mDeviceListDlg.onResume();
		}
	}
	
	@Override
	protected void onNewIntent(Intent it)
	{
		super.onNewIntent(it);
		if (it != null)
		{
			// A new intent can carry a device in "info" for the device list's alarm update; any
			// non-null "AddFragmentDismiss" extra closes the add-device panel before the list is
			// resumed.
			final SDBDeviceInfo info = (SDBDeviceInfo) it.getSerializableExtra("info");
			if (mDeviceListDlg != null) {
				mDeviceListDlg.onAlarmListChangeListener(info);
				
				String AddFragmentDismiss = it.getStringExtra("AddFragmentDismiss");
				if (AddFragmentDismiss != null && AddFragmentDismiss.equals(AddFragmentDismiss)) {
					mDeviceListDlg.setAddDevShow(false);
				}
				mDeviceListDlg.onResume();
			} 
		}
	}

	/**
	 * 滑动菜单
	 */
	private void initSlidingMenu()
	{
		// 配置SlidingMenu
		sMenu = new SlidingMenu(this);
		sMenu.setMode(SlidingMenu.LEFT);// 设置菜单在左侧
		sMenu.setShadowWidth(R.dimen.menu_width);// 设置阴影宽度
		sMenu.setShadowWidthRes(R.dimen.shadow_width);
		sMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单展开后主界面剩余的宽度
		sMenu.setFadeDegree(0.35f);
		sMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 设置触摸屏幕模式为边框
		sMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		// A scroll scale of 0 keeps the menu still while the content slides over it.
		sMenu.setBehindScrollScale(0);
		sMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);// 让menu依附到activity
		sMenu.setMenu(R.layout.activity_main_slidingmenu);
	}

	private void initView() {
		listview_show = (ListView) findViewById(R.id.listview_listshow);
		cancellation_btn = (Button) findViewById(R.id.cancellationbtn);
		cancellation_btn.setText(FunSDK.TS("Logout"));
		directory = (TextView) findViewById(R.id.txt_list);
		directory.setText(FunSDK.TS("Directory"));
		
		txt_choose = (TextView) findViewById(R.id.txt_choose);
		btn_showmenu = (Button) findViewById(R.id.btn_showmenu);
		
		// 获取设备状态的延时
		if (DataCenter.Instance().getmLoginSType() != 3) {
			// Device state is polled after 5000 ms normally and after 200 ms for login type 3.
			Define.GET_STATE_TIME_DELAY = 5 * 1000;
		} else {
			Define.GET_STATE_TIME_DELAY = 200;
		}
		// 设备列表
		mDeviceListDlg = new DeviceListDlg(this, initNewItemLayout(R.id.relativeLayout_devicelist, "Device_List"));
		// Favourites, cloud video, video square
		mFavoriteDlg = new FavoriteDlg(this, initNewItemLayout(R.id.relativeLayout_favori, "Favorites"));
		mCloudListDlg = new CloudListDlg(this, initNewItemLayout(R.id.relativeLayout_cloud, "CloudVideo"));
		mVideoSquareDlg = new VideoSquareDlg(this, initNewItemLayout(R.id.relativeLayout_videosquare, "Video_Square"));
		
		//影像列表
		mVideoListDlg = new VideoListDlg(this,initNewItemLayout(R.id.relativeLayout_video, "Local_Records"));
		//图片列表
		mPictureListDlg = new PictureListDlg(this,initNewItemLayout(R.id.relativeLayout_photo, "LocalAlbum"));
		//OSS推送列表
		if (DataCenter.Instance().getmLoginSType() == 1) {
			// The push panel exists only for login type 1; in that case it takes menu index 6 and
			// settings moves to 7, otherwise settings is index 6.
			mPushDlg = new PushDlg(this, initNewItemLayout(R.id.relativeLayout_push, "Push"));
		}
		DataCenter.Instance().getmLoginSType();
		//设置列表
		mSettingDlg = new SettingDlg(this, initNewItemLayout(R.id.relativeLayout_setting, "Local_Settings"));
	}

	/**
	 * 给主要的ListView添加Adapter
	 */
	private void initListView() {
		// At this point list already holds one title per panel, in panel order.
		lvAdapter = new LeftAdapter(this, listview_show, list);
		listview_show.setAdapter(lvAdapter);

		// Single choice keeps one highlighted row; that row's view is kept as the list's tag,
		// together with mMenuPos.
		listview_show.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		listview_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping the selected item just closes the menu; any other item moves the
				// highlight and switches panels. A scrolled menu hands the selected row's view on to
				// other rows, so the position is checked too.
				if (listview_show.getTag() != null && listview_show.getTag() == view && position == mMenuPos) {
					sMenu.showContent();
				} else {
					((View) listview_show.getTag()).setBackgroundColor(0);
					listview_show.setTag(view);
					mMenuPos = position;
					txt_choose.setText(""+list.get(position).get("title").toString());
					onShowLayout(position, true);
				}
			}
		});

	}

	private void initListener() {
		btn_showmenu.setOnClickListener(this);
		cancellation_btn.setOnClickListener(this);
		// Device adds and deletes are mirrored into the push panel except under login type 3; the
		// push panel exists only for login type 1, hence the null checks.
		if (DataCenter.Instance().getmLoginSType() != 3) {
			mDeviceListDlg.setOnDeviceListChangeListener(new DeviceListDlg.OnDeviceListChangeListener() {
				@Override
				public void onUpdateDevice(SDBDeviceInfo oldInfo, SDBDeviceInfo newInfo) {

				}

				@Override
				public void onDeleteDevice(SDBDeviceInfo info) {
					if (mPushDlg != null) {
						mPushDlg.deleteInfo(G.ToString(info.st_0_Devmac));
					}
				}

				@Override
				public void onAddDevice(SDBDeviceInfo info) {
					// Only devices whose st_0_Devmac passes MyUtils.isSn get a push entry, keyed
					// by that string.
					if (MyUtils.isSn(G.ToString(info.st_0_Devmac))) {
						if(mPushDlg != null) {
							mPushDlg.addInfo(new PushDeviceInfo(G.ToString(info.st_0_Devmac), info));
						}
					}
				}
				
				@Override
				public void onTitleChange(String name) {
					txt_choose.setText(name);
				}
			});
		}
	}

	private void initData()
	{
		// initData also runs again after the back key closes the add or edit device panel, which
		// registers with FunSDK again and resets the title to the device list.
		mUser = FunSDK.RegUser(this);
		manager = MyWifiManager.getInstance(this);
		txt_choose.setText(FunSDK.TS("Device_List"));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_showmenu:
				setMenuShow();
				break;
			case R.id.cancellationbtn:
			{
				// The "test" preferences hold a Downloading count. Above 0, logout first asks for
				// confirmation: confirming clears every key in that file and then logs out, while
				// cancelling keeps the session.
				final SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
				int  downloading = preferences.getInt("Downloading", 0);
				System.out.println("1downloading--->" + downloading);
				if (downloading > 0) {
					new SweetAlertDialog(MyEyeMainActivity.this)
							.setTitleText(FunSDK.TS("Logout"))
							.setContentText(FunSDK.TS("Download_Logout"))
							.setConfirmText(FunSDK.TS("OK"))
							.setCancelText(FunSDK.TS("Cancel"))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									// 清除数据
									preferences.edit().clear().commit();
									existLogout();
									sweetAlertDialog.dismiss();
								}
							})
							.show();
				} else {
					existLogout();
				}
				break;
			}
		}
	}

	public void existLogout() {
		// Tears down the network SDK and resets the login type to 0, then opens LoginActivity with
		// LoginInSide set and closes this screen.
		FunSDK.MyUnInitNetSDK();
		Intent intent = new Intent(MyEyeMainActivity.this, LoginActivity.class);
		intent.putExtra("LoginInSide", true);
		DataCenter.Instance().setmLoginSType(0);
		startActivity(intent);
		finish();
	}

	/**
	 * Each call appends one translated title to list and one panel view to SlideView, so both grow
	 * in step; the found view must be a RelativeLayout or the cast fails.
	 */
	private View initNewItemLayout(final int layouId, String strId) {
		if(list == null) list = new ArrayList<Map<String, Object>>();
		if (SlideView == null) SlideView = new ArrayList<RelativeLayout>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(LIST_TITLE , FunSDK.TS(strId));
		list.add(map);
		View view = findViewById(layouId);
		SlideView.add((RelativeLayout) view);
		return view;
	}
	
	private List<RelativeLayout> SlideView = new ArrayList<RelativeLayout>();

	private void onShowLayout(int pos,boolean bToggle)
	{
		// With bToggle set, the menu is toggled first. The picture and video lists are then torn
		// down, and only the panel at pos is VISIBLE while every other is GONE; for example, pos 1
		// shows the favorites panel.
		if(bToggle) sMenu.toggle();
		hidePicVideoList();
		for (int i=0; i<SlideView.size(); i++)
		{
			if (i == pos) {
				SlideView.get(i).setVisibility(View.VISIBLE);
			}else{
				SlideView.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled: the "core_result" string goes to the device list when
		// MyUtils.isSn accepts it, otherwise an invalid serial toast is shown.
		switch (resultCode) {
			case RESULT_OK:
				String result = data.getStringExtra("core_result");
				if (MyUtils.isSn(result)) {
					mDeviceListDlg.setCoreResult(result);
				} else {
					Toast.makeText(MyEyeMainActivity.this, FunSDK.TS("Invaild_SerialNum"), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * True for 3000 ms after the first back press while the menu is open; a second press in that
	 * window clears the "test" preferences and exits the application.
	 */
	private boolean mExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU: // 菜单键
				setMenuShow();
				break;
			case KeyEvent.KEYCODE_BACK: // 返回键
				final SharedPreferences preferences = getSharedPreferences("test", Context.MODE_PRIVATE);
				// 关闭添加设备fragment
				if (mDeviceListDlg != null && mDeviceListDlg.isAddDevShowing()) {
					mDeviceListDlg.setAddDevShow(false);
					initData();
					return false;
				}
				// 关闭修改设备fragment
				if (mDeviceListDlg != null && mDeviceListDlg.isEditDevShowing()) {
					mDeviceListDlg.setEditDevShow(false);
					initData();
					return false;
				}
				// slidinemenu没有显示，就显示出来
				if (sMenu != null && !sMenu.isMenuShowing()) {
					sMenu.toggle();
					mVideoListDlg.onHideDial();
					mPictureListDlg.onHideDial();
					
					
					return false;
				}
				
				// Example: a press at 0 ms sets mExit and schedules a reset at 3000 ms; a press at
				// 2000 ms exits, while a press at 4000 ms starts the sequence again. With
				// downloads pending, the first press shows the confirmation dialog instead of the
				// toast.
				if (!mExit) {
					mExit = true;
					int downloading = preferences.getInt("Downloading", 0);
					System.out.println("2downloading--->" + downloading);
					if (downloading > 0) {
						new SweetAlertDialog(MyEyeMainActivity.this)
								.setTitleText(FunSDK.TS("Logout"))
								.setContentText(FunSDK.TS("Download_Logout"))
								.setConfirmText(FunSDK.TS("OK"))
								.setCancelText(FunSDK.TS("Cancel"))
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										preferences.edit().clear().commit();
										MyEyeApplication.getInstance().exit();
										sweetAlertDialog.dismiss();
									}
								})
								.show();
					} else {
						Toast.makeText(MyEyeMainActivity.this, FunSDK.TS("Press_again_exit"), Toast.LENGTH_SHORT).show();
					}
					
					// Each first press starts its own Timer, whose task clears mExit on the
					// timer's thread.
					Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run() {
							mExit = false;
						}
					}, 3000);
				} else {
					preferences.edit().clear().commit();
					MyEyeApplication.getInstance().exit();
				}
				break;
		}
		return false;
	}

	ViewGroup GetRootLayout()
	{
		// Prefers the view with id layoutRoot. Without it, the search starts at the focused view
		// and climbs parents to the top-most one, which is cast to ViewGroup; with no focused view
		// the result is null.
		ViewGroup layout = (ViewGroup)findViewById(R.id.layoutRoot);
		if ( null == layout )
		{
			View v = getCurrentFocus();
			if ( null != v )
			{
				ViewParent vp = v.getParent();
				if ( null != vp )
				{
					ViewParent vpp = vp.getParent();
					if ( null == vpp )
					{
						layout = (ViewGroup)vp;
					}
					else
					{
						layout = (ViewGroup)vpp;
						while ( null != (vpp=layout.getParent()) )
							layout = (ViewGroup)vpp;
					}
				}
				else
				{
					layout = (ViewGroup)v;
				}
			}
		}
		return layout;
	}
	
	
	public void MyListenAllBtns(ViewGroup layout, View.OnClickListener listener)
	{
		// Recurses through every nested ViewGroup and sets the listener on each leaf view except
		// SeekBars; the groups themselves get none. A null layout does nothing.
		if ( null != layout )
		{
			int cnt = layout.getChildCount();
			for (int i=0; i<cnt; i++)
			{
				View v = layout.getChildAt(i);
				if ( v instanceof ViewGroup )
				{
					MyListenAllBtns((ViewGroup)v, listener);
				}
				else if ( !(v instanceof SeekBar) )//滑动条不设置点击监听
				{
					v.setOnClickListener(listener);
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Stops the update service, drops both receivers and broadcasts the push service destroy
		// action, then releases each panel before the framework teardown.
		stopService(new Intent(this, UpdateService.class));
		unregisterReceiver(mReceiver);
		if (mWifiReceiverRegistered)
			unregisterReceiver(mWifiConnectReceiver);
		Intent intent = new Intent();
		intent.setAction("com.mobile.myeye.pushservice.destroy");
		sendBroadcast(intent);
		// The panels' SDK handles go with this screen.
		mDeviceListDlg.onDestory();
		mFavoriteDlg.onDestory();
		mCloudListDlg.onDestory();
		mVideoSquareDlg.onDestory();
		if (mPushDlg != null)
			mPushDlg.onDestory();
		mSettingDlg.onDestory();
		super.onDestroy();
	}
	
	public void setMenuShow()
	{
		// A showing menu is toggled closed; a hidden one is opened, and the picture and video
		// lists are torn down.
		if ( this.sMenu.isMenuShowing() )
		{
			this.sMenu.toggle();
		}
		else
		{
			this.sMenu.showMenu();
			hidePicVideoList(); //隐藏影像和图片列表
		}
		
	}
	// 网络变化触发函数
	protected void onNetWorkState(NetworkInfo.State state, int type, String ssid) {
		// Losing Wi-Fi under login type 3 sends the user back to LoginActivity with the login type
		// reset to 0; connecting over mobile data only shows the Notice_Flow message.
		if (state == NetworkInfo.State.DISCONNECTED
				&& DataCenter.Instance().getmLoginSType() == 3
				&& type == ConnectivityManager.TYPE_WIFI) {
			Toast.makeText(MyEyeMainActivity.this,
					FunSDK.TS("Equipment_Break"), Toast.LENGTH_LONG).show();
			startActivity(new Intent(MyEyeMainActivity.this,
					LoginActivity.class));
			DataCenter.Instance().setmLoginSType(0);
			finish();
		} else if (state == NetworkInfo.State.CONNECTED
				&& type == ConnectivityManager.TYPE_MOBILE) {
			Toast.makeText(MyEyeMainActivity.this, FunSDK.TS("Notice_Flow"),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void hidePicVideoList()
	{
		// Calls onDestory on the video and picture lists; this is how they are hidden whenever
		// setMenuShow opens the menu or a panel is switched.
		if(mVideoListDlg != null)
			mVideoListDlg.onDestory();
		if(mPictureListDlg != null)
			mPictureListDlg.onDestory();
	}
	@Override
	public int OnFunSDKResult(Message msg,MsgContent msgContent)
	{
		// Only logs each result; this screen reacts to no SDK message.
		switch (msg.what)
		{
			default:
				System.out.println("MyeyeMainActivity,msg.what--->" + msg.what + ";msg.arg1:" + msg.arg1 + ";ex.str:" + msgContent.str);
				break;
		}
		return 0;
	}
}
