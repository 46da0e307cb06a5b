/*
 * Shows live video from one device's channels, or from a saved favourites list, in a grid of
 * windows, and drives snapshots, recording, sound, two-way talk, stream switching, image flip and
 * pan/tilt control for the selected window. Each window's state is a CPlayInfo attached to
 * VideoWndCtrl. StartRealPlay and StopRealPlay open and close that window's play handle, and
 * OnFunSDKResult maps each asynchronous SDK reply back to a window by comparing the sender with
 * those handles. onCreate fixes the window count before super.onCreate, and initLayout, run from
 * MyOnCreate, builds one CPlayInfo per window from that count. Hidden windows and onStop pause or
 * close streams through delayed messages to MyHandler, while a Timer feeds fullScreenHandler to
 * auto-hide the landscape controls.
 */
package com.mobile.myeye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.opengles.OpenglesRender;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_RECORDCONFIG;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.IClickVideoWindow;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.adapter.BannerAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.Favori;
import com.mobile.myeye.entity.FavoriteInfo;
import com.mobile.myeye.entity.ImageConfig;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.other.OPTalk;
import com.mobile.myeye.setting.DevSettingActivity;
import com.mobile.myeye.utils.Define;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.ChildViewPager;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;
import com.video.opengl.GLSurfaceView20;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class WindowViewDlg extends BaseActivity implements IClickVideoWindow {

	/**
	 * Grid controller holding one CPlayInfo per window; it is created in initLayout, so every
	 * method that reads it runs after MyOnCreate has built the layout.
	 */
	VideoWndCtrl _videos = null;
	/**
	 * Number of windows in the grid and upper bound of every per-window loop; set in onCreate from
	 * the favourites size (rounded up) or from the device's channel count.
	 */
	int _nChnCount = 0;
	MyHandler _myHandler = new MyHandler();
	/**
	 * Window most recently opened by StartRealPlay; with connection type 1 it is the one hidden
	 * window allowed to keep streaming, and it is read and replaced inside synchronized blocks on
	 * _myHandler.
	 */
	CPlayInfo _lastPlayInfo = null;
	/**
	 * Microphone sender for talk; null while none runs, and each stop path calls Stop() and then
	 * clears the field so the next use creates a fresh thread.
	 */
	AudioRecordThread mRecordThread = null;
	/**
	 * Talk session handle from DevStarTalk; 0 means no session, and it goes back to 0 on a failed
	 * start reply, on reply 5113, in onStop and in onDestroy.
	 */
	private int hTalkHandle = 0;
	private boolean _bSoftDec = true;
	private WindowManager.LayoutParams winLayoutParams;
    private Window window;
	/**
	 * _lLastTime is stamped when a recording starts; _curTime is compared with it when reply 5506
	 * arrives, to reject recordings shorter than 3000 ms.
	 */
	private long _lLastTime, _curTime;
	private FullWndHolder mFullWndHolder;
	private BottomHolder mBottomHolder;
	private FileUpdate mFileUpdate;
	private Favori mFavori;
	private List<FavoriteInfo> mInfoList;
	private OPTalk mOPTalk;
	/**
	 * Only set in the single-device branch of onCreate, so it stays 0 for favourites; type 1 caps
	 * simultaneous streams and closes hidden windows instead of pausing them.
	 */
	private int _nNetConnnectType;
	private Map<Integer, OpenglesRender> m_render_map = new HashMap<>();
	/**
	 * Auto-rotate system setting as it was on entry; MyOnCreate forces it on and onDestroy writes
	 * this value back. It stays 0 if the setting cannot be read.
	 */
	private int screenchange;
	/**
	 * Screen density used to size the page dots; at density 2.0 each dot is 20 px square with 10
	 * px side margins.
	 */
	private float mDensity;
	SDK_RECORDCONFIG _cfg = new SDK_RECORDCONFIG();

	private boolean isFullScreen;
	/**
	 * Seconds counted by the full-screen Timer since the floating controls were last shown; taps
	 * reset it to 0 to keep them up, and setting it to 5 makes the next tick hide them.
	 */
	private int fullScreenSec;
	private static final int FULL_SCREEN_VIEW_SHOW_SECOUND = 5;
	/**
	 * Non-null only while the countdown runs; it is cancelled and cleared when the controls hide
	 * or full screen is left, so a later tap or rotation starts a new one.
	 */
	private Timer fullScreenTimer;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Configuration, locale and metrics captured in MyOnCreate are reapplied after each
	 * configuration change, so rotation leaves the app language as it was.
	 */
	private Configuration mConfig;
	private Resources mResources;
	private Locale mLocale;
	private ImageView intercomImage;
	private ImageView treamImage;
	// 全屏幕自动隐藏信息框
	private Handler fullScreenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each Timer tick posts a message and then increments fullScreenSec; this check reads
			// the field rather than msg.what. Below 5 the floating controls and stream view stay
			// shown; at 5 or more they hide, the counter resets and the Timer stops, so the
			// controls go about five seconds after the last reset. Posting through this Handler
			// moves the view changes off the Timer thread.
			if(fullScreenSec >= FULL_SCREEN_VIEW_SHOW_SECOUND) {
				fullScreenSec = 0;
				mFullWndHolder.mFloatFucs.setVisibility(View.GONE);
				mFullWndHolder.mSteamTypeView.setVisibility(View.GONE);
				if(fullScreenTimer != null) {
					fullScreenTimer.cancel(); 
					fullScreenTimer = null;
				}			
			} else {
				mFullWndHolder.mFloatFucs.setVisibility(View.VISIBLE);
				mFullWndHolder.mSteamTypeView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Config name used both to request and to write the image settings; replies 5128 and 5129 are
	 * acted on only when ex.str equals it.
	 */
	public static String CAMERAPARAM = "Camera.Param";
	
	/**
	 * Builds the screen: layout and windows first in initLayout, then initSettingData, which needs
	 * the selected window. It also forces system auto-rotation on after saving the old value, and
	 * registers for network changes only for login type 3, the same type that onNetWorkState
	 * reacts to.
	 */
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		mInflater = getLayoutInflater();
		setContentView(R.layout.wnds);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDensity = dm.density;
		// lPTZCommand is a boxed Integer that starts out null; giving it -1 here lets controlPTZ
		// unbox it without a null and ignore it until a swipe picks a direction.
		lPTZCommand = -1;
		initLayout();
		initSettingData();
		// The show animation slides the talk panel up from one own height below its place, the
		// hide animation slides it down by the same height; both last 500 ms.
		mShowAnimationDownToUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
				0.f, Animation.RELATIVE_TO_SELF, 1.f,
				Animation.RELATIVE_TO_SELF, 0.f);
		mHideAnimationUpToDown = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
				0.f, Animation.RELATIVE_TO_SELF, 0.f,
				Animation.RELATIVE_TO_SELF, 1.f);
		mShowAnimationDownToUp.setDuration(500);
		mHideAnimationUpToDown.setDuration(500);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		
		try {
			screenchange = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		if (DataCenter.Instance().getmLoginSType() == 3) {
			IntentFilter mWifiFilter = new IntentFilter();
			mWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mWifiConnectReceiver, mWifiFilter);
		}
		
		mResources  = getResources();
		mConfig = mResources.getConfiguration();
		mLocale = mConfig.locale;
		mDisplayMetrics = mResources.getDisplayMetrics();
	}
	
	/**
	 * Creates mCaramParm even when no window is selected, because the reversal button and reply
	 * 5128 both dereference it. The camera image config is requested only when the selected
	 * window's serial passes MyUtils.isSn, and its reply arrives in OnFunSDKResult.
	 */
	private void initSettingData() {
		CPlayInfo info = (CPlayInfo) _videos.GetSelectedObject();
        mCaramParm = new ImageConfig(CAMERAPARAM);
        if (info == null) {
        	return;
        }
		if (info.sn != null && MyUtils.isSn(info.sn)) {
			FunSDK.DevGetConfigByJson(GetId(), info.sn, CAMERAPARAM, 4096, info.nChnnel, 5000, 100);
		}
		
	}
	

    /**
     * _nChnCount must be known before super.onCreate, because the grid used right after it through
     * _videos is built from that count. A favourites id above 0 switches to favourites mode, where
     * windows may belong to different devices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long favorId = this.getIntent().getLongExtra("favorite", 0);
        if (favorId > 0) {
            mFavori = Favori.findById(favorId);
            mInfoList = mFavori.favoriteInfos();
            _nChnCount = mInfoList.size();
            // Rounds the favourites count up to a supported grid: 0 or 1 gives 1, 3 gives 4, 5
            // gives 8, 10 gives 12, 14 gives 16; more than 16 is kept as is.
            if (mInfoList.size() <= 1) {
              _nChnCount = 1;
            } else if (_nChnCount <= 4) {
                _nChnCount = 4;
            } else if (_nChnCount <= 8) {
                _nChnCount = 8;
            } else if (_nChnCount <= 9) {
                _nChnCount = 9;
            } else if (_nChnCount <= 12) {
                _nChnCount = 12;
            } else if (_nChnCount <= 16) {
                _nChnCount = 16;
            }
            DataCenter.Instance().nOptChannel = 0;
        } else {
            // Single-device mode: one window per device channel, and the device's connection type
            // sets the stream limits used in StartRealPlay.
            _nChnCount = DataCenter.Instance().GetDevInfo().info.GetChnCount();
            _nNetConnnectType = DataCenter.Instance().GetDevInfo().nNetConnnectType;
        }
        super.onCreate(savedInstanceState);
        mFileUpdate = FileUpdate.getInstance();
		
		RelativeLayout ll = (RelativeLayout)findViewById(R.id.mywndviews);
        APP.ListenAllBtns(ll, _videos);
        window = getWindow();
        winLayoutParams = window.getAttributes();
		// Only the selected window starts here; the others start when they scroll into view or the
		// grid layout changes.
		StartRealPlay(DataCenter.Instance().nOptChannel);
		
		MyUtils.alertIsWIFIConnect(this);	
		initNavWindow();
	}	
	
	/**
	 * Opens the live stream for one window index and stores the handle in its CPlayInfo; that
	 * handle is what getIndex later matches against reply senders.
	 */
	void StartRealPlay(int nChannel) {
		// With connection type 1 the device reports a stream limit in st_23_status[0]; once the
		// open windows reach it, the window only gets state 6 and nothing is opened. Example: a
		// limit of 2 with two windows open leaves a third in state 6.
		if (_nNetConnnectType == 1) {
			int totalPlayNum = DataCenter.Instance().GetDevInfo().info.st_23_status[0];
			if (totalPlayNum > 0) {
				List<Integer> currentPlayList = _videos.getOpenWndList();
				if (currentPlayList.size() >= totalPlayNum) {
					_videos.setState(nChannel, 6);
					return;
				}
			}	
		}
		
		CPlayInfo info = (CPlayInfo) _videos.GetObject(nChannel);
		// Skips windows already playing and windows with an empty serial, such as padding windows
		// in favourites mode.
		if (info == null || info.lPlayHandle > 0 || MyUtils.isEmpty(info.sn)) {
			return;
		}
		_videos.setState(nChannel, FunSDK.TS("Play_Opening"));
		// The window's own device; one not yet asked about since the app started takes the sub stream
		DeviceInfo dev = DataCenter.Instance().GetDevInfo(info.sn);
		// Stream type comes from GetStreamType for the window's own device, or 1 when DataCenter
		// has no entry for it.
		info.nStreamType = dev != null ? GetStreamType(dev) : 1;
		info.lPlayHandle = FunSDK.MediaRealPlay(GetId(), info.sn, info.nChnnel, info.nStreamType,
				_videos.GetView(nChannel), nChannel);
		_lastPlayInfo = info;
		System.out.println("playInfo.nStreamType:" + info.nStreamType + "&&treamImage-->" + (treamImage == null));
	}
	
	/**
	 * Closes one window's stream; out-of-range indexes and windows with handle 0 are ignored. A
	 * running recording's file goes to FileUpdate before the flags are cleared, and nPause and
	 * bSound are left as they were.
	 */
	private void StopRealPlay(int nChannel) {
		if (nChannel < 0 || nChannel >= _nChnCount) {
			return;
		}
		CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(nChannel);
		if (playInfo.lPlayHandle != 0) {
			FunSDK.MediaStop(playInfo.lPlayHandle);
			if (playInfo.bRecord && MyUtils.notEmpty(playInfo.recordFileName)) {
				mFileUpdate.onUpdateVideoFile(1, playInfo.recordFileName);
			}
			playInfo.lPlayHandle = 0;
			playInfo.bRecord = false;
			// The surface view is torn down, so a later StartRealPlay renders into whatever
			// GetView returns then.
			_videos.DestorySurfaceView(playInfo.nIndex);
		}
	}
	
	/**
	 * Grid scroll callback: in single-window mode (show type 1) the window scrolled to becomes
	 * selected, so the toolbar acts on the visible one; icons refresh in every mode.
	 */
	public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
        if (nCurShowType == 1) {
            _videos.setSelect(nStartIndex);
		} 
		UpdateState();
		return 0;
	}

	/**
	 * 可见的改变
	 */
	public void OnVisibility(int index, Object object, boolean bVisibility) {
		// Called by the grid as a window scrolls in or out. Coming back, a closed window restarts,
		// a window paused by the delayed handler (nPause 1) resumes, and any other clears its
		// overlay. Going away, a playing window gets a message that closes or pauses it after
		// CLOSE_VIDEO_DELAY_TIME if it is still hidden then.
		if (object == null) {
			return;
		}
		CPlayInfo info = (CPlayInfo) object;
		if (bVisibility) {
			// 播放移动窗口播放
			if (info.lPlayHandle == 0) {
				// Forgets this window as the last-opened one before restarting it; StartRealPlay
				// sets it again only if it actually opens a stream.
				if (info.equals(_lastPlayInfo)) {
					_lastPlayInfo = null;
				}
				StartRealPlay(info.nIndex);
			} else {
				// 之前暂停过的,进行播放
				if (info.nPause == 1) {
					// nPause 1 is set only by the delayed handler, so only windows it paused
					// resume here; a user pause (2) stays paused.
					FunSDK.MediaPause(info.lPlayHandle, 0, 0);
					info.nPause = 0;
				} else {
					_videos.setState(index, 0);
				}
			}
		} else {
			// Connection type 1 lets at most one hidden window keep streaming: the previous one
			// stops at once and this one takes its place, under the same lock the delayed handler
			// uses.
			if (info.lPlayHandle != 0) {
				if (_nNetConnnectType == 1) {
					synchronized (_myHandler) {
						if (_lastPlayInfo != null) {
							StopRealPlay(_lastPlayInfo.nIndex);
						}
						_lastPlayInfo = info;
					}	
				}
				// For other connection types a paused window gets no message, since the handler
				// would skip it anyway (it checks nPause == 0).
				if (_nNetConnnectType == 1 || info.nPause == 0) {
					Message msg = Message.obtain();
					msg.what = MyHandler.MSG_VIDEO_CLOSE_DELAY;
					msg.arg1 = info.nIndex;
					msg.obj = info;
					_myHandler.sendMessageDelayed(msg,
							WindowViewDlg.CLOSE_VIDEO_DELAY_TIME);
				}
			}
		}
	}
	/**
	 * 视频窗口点击事件
	 */
	@Override
	public void OnClickWnd(Object object, boolean bDouble) {
		// Single or double tap on a window. In single-window mode a double tap on a closed window
		// closes every stream and opens the selected one; a single tap resumes a user-paused
		// window. In landscape the tap also drives the countdown: while it runs, fullScreenSec
		// jumps to 5 so the next tick hides the controls; otherwise a new Timer shows them for
		// five seconds.
		CPlayInfo playInfo = (CPlayInfo) object;
		if (playInfo != null) {
			if (bDouble) {
			    if (_videos.getShowType() == 1 && playInfo.lPlayHandle <= 0) {
                    closeAll();
                    StartRealPlay(_videos.getSelected());
                }
			} else {
				if (bDouble|(playInfo.nPause == 2)) {
					FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
					playInfo.nPause = 0;
					_videos.setState(playInfo.nIndex, 0);

				}
			}
			if (MyUtils.isLandScape(this)) {
				if (fullScreenSec > 0 || fullScreenTimer != null) {
					fullScreenSec = FULL_SCREEN_VIEW_SHOW_SECOUND;
				} else {
                    fullScreenSec = 0;
					fullScreenTimer = new Timer();
					fullScreenTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							fullScreenHandler.sendEmptyMessage(fullScreenSec);
							fullScreenSec ++;
						}
					}, 0,1000);
				}
            }
			UpdateState();
		}
	}
	
    /**
     * Picks 0 or 1 from the "auto_dl_stream_type" setting (default 0). Setting 0 gives 1 unless
     * the device's connection type is 2; setting 1 always gives 1; any other value gives 1 only
     * for connection type 1. Example: setting 2 with connection type 0 gives 0. UpdateState shows
     * 0 with the HD icon and 1 with the SD icon.
     */
    int GetStreamType(DeviceInfo info) {
		int nType  = 0;
        int StreamType = SPUtil.getInstance(WindowViewDlg.this).getSettingParam("auto_dl_stream_type", 0);
		if (StreamType == 0) {
			if (info.nNetConnnectType != 2) {
				nType = 1;	//代表标清
			}
		} else if (StreamType == 1) {
			nType = 1;
			
		} else if (info.nNetConnnectType == 1)  {
			nType = 1;
		}
        return nType;
    }

    /**
     * Toggles user pause on one window: a playing window gets nPause 2 and overlay state 1, a
     * paused one goes back to 0 for both. Unlike the toolbar play button it never opens a closed
     * stream.
     */
    public void onClickPlayBtn(View view, int index) {
        System.out.println("OnClick--->"+view+","+index);
    	CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(index);
		if (playInfo != null) {
			if (playInfo.nPause != 2) {
				FunSDK.MediaPause(playInfo.lPlayHandle, 1, 0);
				playInfo.nPause = 2;
				_videos.setState(playInfo.nIndex, 1);
			} else {
				FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
				playInfo.nPause = 0;
				_videos.setState(playInfo.nIndex, 0);
			}
			UpdateState();
		}
    }
	/**
	 * 初始化布局
	 */
	private LayoutInflater mInflater;
	private TranslateAnimation mShowAnimationDownToUp;
	private TranslateAnimation mHideAnimationUpToDown;
	/**
	 * Builds the bottom pager, the video grid with its CPlayInfo objects and the talk-back
	 * controls. It runs inside MyOnCreate after setContentView, since every view is looked up by
	 * id, and must finish before initSettingData and setViewPTZEnable, which read _videos.
	 */
	private void initLayout() {
	    this.mFullWndHolder = new FullWndHolder(this);
	    APP.ListenPtzTouch(mFullWndHolder.mPtzView, this.onMyPTZTL);
        this.mFullWndHolder.mPztCenter.setOnTouchListener(movingTouchListener);
        mBottomHolder = new BottomHolder();
        // LinkedHashMap keeps insertion order, and that order, not VPType's declaration order, is
        // the pager's page order; the two filler ends let GuidePageChangeListener wrap around.
        mBottomHolder.mList = new LinkedHashMap<>();
        mBottomHolder.mList.put(VPType.NO_USED_START,mInflater.inflate(R.layout.layout1, null)); // pos = 0
        View settingLayout = mInflater.inflate(R.layout.layout3, null);
        // Both views come from the layout3 instance placed on the SETTING page; the filler end
        // page inflates a separate copy whose views are not wired.
        intercomImage = (ImageView) settingLayout.findViewById(R.id.intercom); // 对讲
        treamImage = (ImageView) settingLayout.findViewById(R.id.tream); // 码流
        mBottomHolder.mList.put(VPType.SETTING, settingLayout); // pos = 1
        mBottomHolder.mList.put(VPType.CLOUD, mInflater.inflate(R.layout.layout2, null)); // pos = 2
        mBottomHolder.mList.put(VPType.MULTI_IMAGES, mInflater.inflate(R.layout.layout1, null)); // pos = 3
        mBottomHolder.mList.put(VPType.NO_USED_END,mInflater.inflate(R.layout.layout3, null)); // pos = 4
        
        InitItemLaguage(GetRootLayout(mBottomHolder.mList.get(VPType.CLOUD)));
		
        // Filler pages get no click listeners; the pager leaves them at once for the matching real
        // page.
        for (Map.Entry<VPType, View> e : mBottomHolder.mList.entrySet()) {
            if (e.getKey().equals(VPType.NO_USED_END) || e.getKey().equals(VPType.NO_USED_START)) {
                continue;
            }
            APP.ListenAllBtns((ViewGroup) e.getValue(), this);
        }
        APP.ListenPtzTouch((ViewGroup) mBottomHolder.mList.get(VPType.CLOUD), this.onMyPTZTL);
        
         // One dot per real page: five pages minus two fillers gives three, and the first starts
         // highlighted to match page 1.
         mBottomHolder.mImageViews = new ImageView[mBottomHolder.mList.size()-2];
         mBottomHolder.mViewPoints = (LinearLayout) findViewById(R.id.banner_ll);
		if (mBottomHolder.mImageViews.length > 2) {
            for(int i=0;i<mBottomHolder.mImageViews.length;i++){
                mBottomHolder.mImageViews[i] = new ImageView(WindowViewDlg.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (10 * mDensity), (int) (10 * mDensity));
                params.setMargins((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
                mBottomHolder.mImageViews[i].setLayoutParams(params);
                if(i==0){
                    mBottomHolder.mImageViews[i].setBackgroundResource(R.drawable.page_dian_1);
                }else{
                    mBottomHolder.mImageViews[i].setBackgroundResource(R.drawable.page_dian_3);
                }
                mBottomHolder.mViewPoints.addView(mBottomHolder.mImageViews[i]);
            }
        }
		mBottomHolder.mAdapter = new BannerAdapter(mBottomHolder.mList);
        mBottomHolder.mBannerVP = (ChildViewPager)     findViewById(R.id.banner);
        mBottomHolder.mBannerVP.setAdapter(mBottomHolder.mAdapter);
        mBottomHolder.mBannerVP.setMove(true);
        mBottomHolder.mBannerVP.setOnPageChangeListener(new GuidePageChangeListener());
        mBottomHolder.mBannerVP.setCurrentItem(1);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.mywndviews);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The grid gets exactly _nChnCount windows and reports clicks, scrolls and visibility back
		// to this activity.
		_videos = new VideoWndCtrl(this, _nChnCount, this);
		ll.addView(_videos, lp);
		// In favourites mode window i takes channel and serial from entry i, and padding windows
		// past the list keep an empty serial so StartRealPlay skips them (5 favourites give 8
		// windows, the last 3 empty). In device mode every window uses the current device with
		// channel i.
		for (int i = 0; i < _nChnCount; ++i) {
			CPlayInfo info = new CPlayInfo();
			info.nIndex = i;
			if (mFavori != null) {
				if (mInfoList.size()>i) {
					info.nChnnel =  mInfoList.get(i).pass;
					info.sn =  mInfoList.get(i).sn;
				} else {
					info.nChnnel = i;
					info.sn = "";
				}

			} else {
				info.sn = DataCenter.Instance().strOptDevID;
				info.nChnnel = i;
			}
			_videos.SetObject(i, info);
		}
		_videos.setSelect(DataCenter.Instance().nOptChannel);
		_videos.SetWndType(1);
		APP.ListenAllBtns(ll, _videos);
		ViewGroup layout = (ViewGroup) mBottomHolder.mList.get(VPType.MULTI_IMAGES);
		_bSoftDec = SPUtil.getInstance(this).getSettingParam("device_decoding_type", false)
		        ? true : (mFavori != null);
		// 不同的设备  窗口数量不同  按钮设置成响应的颜色
        ImageView iv = (ImageView) layout.findViewById(R.id.btnWndSelect4);
        APP.SetDrawableSaturation(iv.getDrawable(), 1);
        iv = (ImageView) layout.findViewById(R.id.btnWndSelect9);
        APP.SetDrawableSaturation(iv.getDrawable(), 1);
        iv = (ImageView) layout.findViewById(R.id.btnWndSelect16);
        APP.SetDrawableSaturation(iv.getDrawable(), 1);
		// Layout buttons are disabled and greyed by window count: 1 disables 4, 9 and 16; 4
		// disables 9 and 16; 8 or 9 disables 16; 12 or 16 leaves all enabled.
		if (_nChnCount <= 1) {
            iv = (ImageView) layout.findViewById(R.id.btnWndSelect4);
            iv.setEnabled(false);
            APP.SetDrawableSaturation(iv.getDrawable(), 0);
		}
		if (_nChnCount <= 4) {
            iv = (ImageView) layout.findViewById(R.id.btnWndSelect9);
            iv.setEnabled(false);
            APP.SetDrawableSaturation(iv.getDrawable(), 0);
        }
		if (_nChnCount <= 9) {
		    ImageView imageView = (ImageView) layout.findViewById(R.id.btnWndSelect16);
		    imageView.setEnabled(false);
		    APP.SetDrawableSaturation(imageView.getDrawable(), 0);
		}
		// 双向对讲
		talkBackLayout = (RelativeLayout) findViewById(R.id.talk_back_layout);
		talkBackBtn = (ImageView) findViewById(R.id.talk_back_btn);
		menuBtn = (ImageButton) findViewById(R.id.btn_menu);
		talkBackClose = (ImageView) findViewById(R.id.talk_back_close);
		// The device settings button is shown only for the single-device view.
		if (this.mFavori != null) {
			this.menuBtn.setVisibility(View.GONE);
		} else {
		    menuBtn.setVisibility(View.VISIBLE);;
		}
		
		talkBackClose.setOnClickListener(this);
		// Push-to-talk. Pressing clears the window's sound flag, starts a microphone thread if
		// none exists, calls Pause(false) once talk has started, mutes the talk session's playback
		// and locks portrait. Releasing calls Pause(true), restores talk playback at 100 and
		// returns orientation to the sensor. Any exception, such as no selected window, is
		// printed, and returning false leaves the touch unconsumed.
		talkBackBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
				try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					playInfo.bSound = false;
					if (mRecordThread == null) {
						mRecordThread = new AudioRecordThread();
						mRecordThread.Start();
					}
					if (isStartTalk) {
						mRecordThread.Pause(false);
					}
					FunSDK.MediaSetSound(hTalkHandle, 0, 0);
					UpdateState();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {					
					playInfo.bSound = true;
					if (mRecordThread != null) {
						mRecordThread.Pause(true);
					}
					FunSDK.MediaSetSound(hTalkHandle, 100, 0);
					UpdateState();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		setViewPTZEnable();
	}
	
	/**
	 * Enables swipe-to-pan only when cloud control is allowed, the grid has one window and its
	 * view exists. A GLSurfaceView20 forwards touches to onHandleEvent only while its scale is
	 * 1.0, so gestures made while zoomed do not move the camera; other views get a plain touch
	 * listener. It runs again after a stream switch.
	 */
	private void setViewPTZEnable() {
		if (isCanUseCloud() && _nChnCount <= 1 && _videos.GetView(0) != null) {
		    if (_videos.GetView(0) instanceof GLSurfaceView20) {
                ((GLSurfaceView20)_videos.GetView(0)).setOnZoomListener(new GLSurfaceView20.OnZoomListener() {
                    @Override
                    public void onBoundary(boolean isLeft, boolean isRight) {

                    }

                    @Override
                    public void onScale(float scale, View v, MotionEvent event) {
                        if (scale == 1.0) {
                            System.out.println("OnZoomListener--->"+scale);
                            onHandleEvent(event);
                        }
                    }
                });
            } else {
                this._videos.setViewOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        System.out.println("onHandleEvent--->"+event.getAction());
                        return onHandleEvent(event);
                    }
                });
            }
		}
	}
	
    private float startX, startY;
    private long mPTZStartTime, mPTZEndTime;

    /**
     * Turns a swipe on the video into one pan/tilt start and one stop. DOWN records the start
     * point and time; MOVE picks a direction once either axis passes 50 px and sends the start; UP
     * sends the stop. Returning false leaves the event to other handlers.
     */
    private boolean onHandleEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                mPTZStartTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if(mbPTZ){
                    mbPTZ = false;
                    if (_videos.GetSelectedView() == null) {
						return false;
					}
                    float dx, dy;
                    // Here dx and dy are fractions of the grid's width and height, not pixels.
                    dx = Math.abs(event.getRawX() - startX)/_videos.getWidth();
                    dy = Math.abs(event.getRawY() - startY)/_videos.getHeight();
                    float ratio = dy/dx;
                    mPTZEndTime = System.currentTimeMillis();
                    // A quick swipe (under 1 s) keeps the camera moving in proportion to distance:
                    // the stop waits 1500 ms per grid height for a vertical swipe or 3000 ms per
                    // grid width for a horizontal one, so half the width gives 1500 ms. Slower
                    // gestures stop at once.
                    if (mPTZEndTime - mPTZStartTime < 1000) {
                        long delta;
                        if (ratio > 1.5) {
                            delta = (long) (1500*dy);
                        } else {
                            delta = (long) (3000*dx);
                        }
                        new Handler().postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                controlPTZ(lPTZCommand, true);
                                lPTZCommand = -1;
                            }
                        }, delta);
                    } else {
                        controlPTZ(lPTZCommand, true);
                        lPTZCommand = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!mbPTZ){
                    float dx, dy;
                    // The +1 keeps dx above zero so the ratio never divides by zero. Example: 30
                    // px right and 90 px down give 31 and 91, a ratio near 2.9, so vertical and
                    // command 1.
                    dx = Math.abs(event.getRawX() - startX) + 1;
                    dy = Math.abs(event.getRawY() - startY) + 1;
                    float ratio = dy/dx;
                    if (dx >= 50 || dy >= 50) {
                        // A ratio above 1.5 means vertical (up 0, down 1), otherwise horizontal
                        // (left 2, right 3). A move with equal raw x or y matches no branch and
                        // leaves the command unchanged, though mbPTZ still becomes true.
                        if(event.getRawY() > startY && event.getRawX() > startX){//右下
                            if (ratio > 1.5) {
                                lPTZCommand = 1;
                            } else {
                                lPTZCommand = 3;
                            }
                        } else if(event.getRawY() > startY && event.getRawX() < startX){//左下
                            if (ratio > 1.5) {
                                lPTZCommand = 1;
                            } else {
                                lPTZCommand = 2;
                            }
                        } else if(event.getRawY() < startY && event.getRawX() < startX){//左上
                            if (ratio > 1.5) {
                                lPTZCommand = 0;
                            } else {
                                lPTZCommand = 2;
                            }
                        }else if(event.getRawY() < startY && event.getRawX() > startX){//右上
                            if (ratio > 1.5) {
                                lPTZCommand = 0;
                            } else {
                                lPTZCommand = 3;
                            }
                        }
                        controlPTZ(lPTZCommand, false);
                        mbPTZ = true;
                    }
                }
                break;
        }
        return false;
    }

	/**
	 * Dispatches every toolbar, floating-bar and panel button. Nothing happens, back button
	 * included, when no window is selected.
	 */
	@Override
	public void OnClicked(int id) {
		CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
		if (playInfo == null) {
			return;
		}
		switch (id) {
		case R.id.btnPlay0:
		case R.id.btn_play:
	    case R.id.fl_play:
	        // Resetting the counter keeps the floating controls up for another five seconds; the
	        // other floating buttons do the same.
	        fullScreenSec = 0;
			if (playInfo.lPlayHandle == 0) {
				StartRealPlay(playInfo.nIndex);
				return;
			}
			// nPause 2 marks a user pause with overlay state 1, kept apart from the handler's
			// scroll pause (1) so scrolling back never resumes it.
			if (playInfo.nPause != 2) {
				FunSDK.MediaPause(playInfo.lPlayHandle, 1, 0);
				playInfo.nPause = 2;
				_videos.setState(playInfo.nIndex, 1);
			} else {
				FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
				playInfo.nPause = 0;
				_videos.setState(playInfo.nIndex, 0);
			}
			UpdateState();
			break;
		case R.id.btn_capture:
		case R.id.fl_capture:{
		    fullScreenSec = 0;
			// The name is a 14-digit local timestamp followed by the epoch milliseconds, so two
			// snaps within one second still differ; the outcome arrives as reply 5507.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String strDate = sdf.format(new Date());
			strDate += System.currentTimeMillis();
			FunSDK.MediaSnapImage(playInfo.lPlayHandle, MyEyeApplication.PATH_PHOTO+"/"+strDate+".jpg", 0);
			break;
		}
		case R.id.btn_record:
		case R.id.fl_record:{
		    fullScreenSec = 0;
			if (playInfo.lPlayHandle != 0) {
				// Each press toggles recording. Starting stamps _lLastTime for the short-recording
				// check and names the file to the second; stopping is answered by reply 5506.
				playInfo.bRecord = !playInfo.bRecord;
				if (playInfo.bRecord) {
					_lLastTime = System.currentTimeMillis();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String strDate = sdf.format(new Date());
					playInfo.recordFileName = MyEyeApplication.PATH_VIDEO+"/"+strDate+".mp4";
					FunSDK.MediaStartRecord(playInfo.lPlayHandle, playInfo.recordFileName, 0);       
				} else {
					FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);   
				}
				UpdateState();
			}
			break;
		}
		case R.id.btn_voice:
        case R.id.fl_sound: {
            fullScreenSec = 0;
			if (playInfo.lPlayHandle != 0) {
				// With talk-back support the sound button is ignored while the intercom panel is
				// open; otherwise it toggles sound and ends any microphone thread. Without support
				// it toggles through openOrCloseSound.
				if (isCanTalkBack()) {
					if (!isClickIntercom) {
						playInfo.bSound = !playInfo.bSound;
						if (mRecordThread != null) {
							mRecordThread.Stop();
							mRecordThread = null;
						}
						if (playInfo.bSound) {
							FunSDK.MediaSetSound(playInfo.lPlayHandle, 100, 0);
						} else {
							FunSDK.MediaSetSound(playInfo.lPlayHandle, 0, 0);
						}
					}
				} else {
					openOrCloseSound(playInfo, null);
				}

				UpdateState();
			}
			break;
		}
		// For login type 3 the main screen is brought back with everything above it cleared; other
		// logins just close this screen.
		case R.id.back_btn:
			if (DataCenter.Instance().getmLoginSType() == 3) {
				Intent intent = new Intent(this, MyEyeMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				this.finish();
			}
			break;
		// MaxOrRestore switches between one window and the grid; refreshWindow(1) then opens that
		// window if closed.
		case R.id.btnWndSelect1: // 最大窗口
			_videos.MaxOrRestore();
			refreshWindow(1);
			break;
		case R.id.btnWndSelect4: // 4窗口
			setVWindowType(4);
			break;
		case R.id.btnWndSelect9:
			setVWindowType(9);
			break;
		case R.id.btnWndSelect16:
			setVWindowType(16);
			break;
		// With talk-back support the panel slides up, a session opens if none exists, and
		// isClickIntercom locks the sound button. Without it, each press toggles a session: while
		// starting, the button is disabled and rl_hidden covers the page until reply 5111;
		// starting mutes the window first, stopping ends the microphone thread and the session.
		// The icon follows hTalkHandle.
		case R.id.intercom:{
		    if (isCanTalkBack()) {
				talkBackLayout.startAnimation(mShowAnimationDownToUp);
				talkBackLayout.setVisibility(View.VISIBLE);
				if (hTalkHandle == 0) {
					hTalkHandle = FunSDK.DevStarTalk(GetId(), playInfo.sn, 0);
				}
				isClickIntercom = true;
				UpdateState();
			} else {
				isSounding = !isSounding;
				if (isSounding == true) {
					intercomImage.setClickable(false);
					mBottomHolder.mList.get(VPType.SETTING).findViewById(R.id.rl_hidden).setVisibility(View.VISIBLE);
				}
				try {
                    if (hTalkHandle == 0) {
                        openOrCloseSound(playInfo, false);
                        hTalkHandle = FunSDK.DevStarTalk(GetId(), playInfo.sn, 0);
                    } else {
						if (mRecordThread != null) {
							mRecordThread.Stop();
							mRecordThread = null;
						}
                        FunSDK.DevStopTalk(hTalkHandle);
                        hTalkHandle = 0;
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
                SetImageViewSrc(R.id.intercom, hTalkHandle == 0 ? R.drawable.btn_talk_disabled : R.drawable.btn_talk_normal);
			}
			break;
		}
		// Closes an open talk panel and mutes the window, returning so nothing else runs for this
		// id.
		case R.id.talk_back_close: {
				if (talkBackLayout.getVisibility() == View.VISIBLE) {
					closeTalkBackPage();
					openOrCloseSound(playInfo, false);
					UpdateState();
					return;
				}
			}
			break;
		// Switches the selected window between stream 0 and 1 by closing and reopening it;
		// connection type 1 refuses with a toast. The new handle replaces the old one, and the
		// window ends unpaused with bSound false.
		case R.id.tream:
		case R.id.fl_hd_sd:
			fullScreenSec = 0;
			if (_nNetConnnectType == 1) {
				Toast.makeText(this, FunSDK.TS("Transmit_Mode_status"), Toast.LENGTH_SHORT).show();
				return;
			}
			StopRealPlay(playInfo.nIndex);
			playInfo.nStreamType = (playInfo.nStreamType == 0 ? 1 : 0);
			playInfo.lPlayHandle = FunSDK.MediaRealPlay(GetId(), playInfo.sn, playInfo.nChnnel, playInfo.nStreamType,
					_videos.GetView(playInfo.nIndex), 0);
			if (!isCanTalkBack()) {
				FunSDK.MediaSetSound(playInfo.lPlayHandle, playInfo.bSound ? 100 : 0, 0);
			}
			setViewPTZEnable();
			playInfo.nPause = 0;
			playInfo.bSound = false;
			UpdateState();
			break;
		case R.id.refresh:
			FunSDK.MediaRefresh(playInfo.lPlayHandle, 0);
		    FunSDK.MediaSetSound(playInfo.lPlayHandle, playInfo.bSound ? 100 : 0, 0);
			UpdateState();
			break;
		case R.id.playback:
			DataCenter.Instance().nOptChannel = playInfo.nChnnel;
			startActivity(new Intent(this, RemotePlayBack.class));
			break;
		// Forces landscape and enters full screen at once; if the rotation then reaches
		// onConfigurationChanged, setFullScreen there finds the Timer running and starts no second
		// one.
		case R.id.full_wnd_btn:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    setFullScreen();
			isFullScreen = true;
			break;
		// Flips and mirrors the picture together, each toggled between 0 and 1 in mCaramParm, then
		// writes the config; reply 5129 hides the progress and sets the icon from the new flip
		// value. The current activity is set first when none is active so the progress can show.
		case R.id.fl_reversal: {
		    if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
                APP.SetCurActive(this);
            }
            fullScreenSec = 0;
            APP.ShowProgess(FunSDK.TS("Waiting2"));
            mCaramParm.setPictureFlip(mCaramParm.getPictureFlip() == 0 ? 1 : 0);
            mCaramParm.setPicureMirror(mCaramParm.getPicureMirror() == 0 ? 1 : 0);
            FunSDK.DevSetConfigByJson(GetId(), playInfo.sn, CAMERAPARAM, mCaramParm.getSendMsg(), playInfo.nChnnel, 5000, 100);
			break;
		}
		case R.id.fl_ptz: {
		    fullScreenSec = 0;
		    mFullWndHolder.mPtzView.setVisibility(mFullWndHolder.mPtzView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		    break;
		}
		case R.id.btn_menu:{
			if (playInfo != null && playInfo.nChnnel >= 0) {
                DataCenter.Instance().nOptChannel = playInfo.nChnnel;
                startActivity(new Intent(this, DevSettingActivity.class));
            }
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Syncs toolbar icons with the selected window: the play icon shows only for a user pause
	 * (nPause 2), then record, sound, and HD for stream 0 or SD for 1. The stream icon uses
	 * treamImage, the SETTING page copy, when it was found.
	 */
	private void UpdateState() {
		CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
		if (playInfo != null) {
			SetImageButtonSrc(R.id.btn_play,
					playInfo.nPause == 2 ? R.drawable.btn_play_normal : R.drawable.btn_pause);
            SetImageButtonSrc(R.id.fl_play,
                    playInfo.nPause == 2 ? R.drawable.btn_tool_play_normal : R.drawable.btn_tool_pause_normal);
			SetImageButtonSrc(R.id.btn_record, playInfo.bRecord ? R.drawable.btn_recording : R.drawable.btn_record);
			SetImageButtonSrc(R.id.btn_voice, playInfo.bSound ? R.drawable.btn_voice_selected : R.drawable.btn_voice_normal);
			SetImageButtonSrc(R.id.fl_record,
					playInfo.bRecord ? R.drawable.btn_tool_record_highlighted : R.drawable.btn_tool_record);
			SetImageButtonSrc(R.id.fl_sound,
					playInfo.bSound ? R.drawable.btn_tool_voice_highlighted : R.drawable.btn_tool_voice_normal);
			if (treamImage != null) {
				treamImage.setImageDrawable(getResources().getDrawable(
						playInfo.nStreamType == 0 ? R.drawable.btn_hd : R.drawable.btn_sd));
			} else {
				SetImageViewSrc(R.id.tream, playInfo.nStreamType == 0 ? R.drawable.btn_hd : R.drawable.btn_sd);
			}
			SetImageViewSrc(R.id.fl_hd_sd,
					playInfo.nStreamType == 0 ? R.drawable.btn_tool_hd : R.drawable.btn_tool_sd);
		}
	}

	/**
	 * Runs delayed stream actions on the main thread: MSG_VIDEO_CLOSE_DELAY from OnVisibility and
	 * CLOSE_VIDEO from onStop. Both recheck the window when the message arrives, since it may have
	 * come back during the five-second delay.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		public static final int MSG_VIDEO_CLOSE_DELAY = 100;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_VIDEO_CLOSE_DELAY: {
				CPlayInfo info = (CPlayInfo) msg.obj;
				// With connection type 1 only the last hidden window is stopped; if another window
				// hid since, OnVisibility already stopped this one and replaced _lastPlayInfo.
				if (_nNetConnnectType == 1) {
					synchronized (_myHandler) {
						if (_videos.getVisibility(info.nIndex) != View.VISIBLE) {
							if (info.equals(_lastPlayInfo)) {
								StopRealPlay(info.nIndex);
								_lastPlayInfo = null;
							}
						}
					}
				} else {
					// Other types keep the stream and pause it with nPause 1, which OnVisibility
					// undoes when the window returns.
					if (_videos.getVisibility(info.nIndex) != View.VISIBLE) {
						if (info.lPlayHandle != 0 && info.nPause == 0) {
							FunSDK.MediaPause(info.lPlayHandle, 1, 0);
							info.nPause = 1;
						}
					}
				}
			}
			break;
			// If onResume has not set the window's resume flag within the delay, a still playing
			// window is paused as a user pause (nPause 2), so it stays paused after returning
			// until tapped.
			case CLOSE_VIDEO:
			{
				 CPlayInfo playInfo = (CPlayInfo) msg.obj;
			        if (!_videos.getResume(playInfo.nIndex)) {
			            if (playInfo.nPause == 0) {
			                FunSDK.MediaPause(playInfo.lPlayHandle, 1, 0);
			                playInfo.nPause = 2;
			                _videos.setState(playInfo.nIndex, 1);
			            }
						SetImageButtonSrc(R.id.btn_play,playInfo.nPause == 2 ? R.drawable.btn_play_normal : R.drawable.btn_pause);
			        }
			}
			}
		}

	}

	/**
	 * Handles asynchronous SDK replies. index is the window whose play handle equals ex.sender, or
	 * -1 for replies not tied to a window; info is then null, and only index-guarded branches use
	 * it. Every path returns 0.
	 */
	public int OnFunSDKResult(Message msg, MsgContent ex) {	
		int index = getIndex(ex.sender);
		CPlayInfo info = (CPlayInfo) _videos.GetObject(index);
		switch (msg.what) {
		case 5005: {
			APP.HideProgess();
			StartRealPlay(DataCenter.Instance().nOptChannel);
			break;
		}

		// A failed start shows the error, ends the microphone thread, clears the session and
		// re-enables the intercom button. On success with talk-back support, talk is marked
		// started and an existing microphone thread gets Pause(false) the first time; without
		// support, a microphone thread starts and the button comes back five seconds later.
		case 5111: {
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				if (mRecordThread != null) {
					mRecordThread.Stop();
					mRecordThread = null;
				}
				hTalkHandle = 0;
				intercomImage.setClickable(true);
				mBottomHolder.mList.get(VPType.SETTING).findViewById(R.id.rl_hidden).setVisibility(View.GONE);
			} else {
				if (msg.arg1 < 0 && msg.arg1 == -400012) {
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				} else if (msg.arg1 < 0 && msg.arg1 == -11307) {
					APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
				} else {
					if (!isCanTalkBack()) {
						if (mRecordThread == null) {
							mRecordThread = new AudioRecordThread();
							mRecordThread.Start();
						}
						// 5秒后恢复对讲按钮
						new AsyncTask<Void, Void, Void>() {
							// Sleeping happens on a background thread; onPostExecute touches the
							// views on the main thread.
							@Override
							protected Void doInBackground(Void... params) {
								SystemClock.sleep(5 * 1000);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								intercomImage.setClickable(true);
								mBottomHolder.mList.get(VPType.SETTING).findViewById(R.id.rl_hidden).setVisibility(View.GONE);
							}
						}.execute();

					} else {
						if (!isStartTalk && mRecordThread != null) {
							mRecordThread.Pause(false);
						}
						isStartTalk = true;
					}
				}
			}
			break;
		}
		// Clears all talk state so the next intercom press opens a fresh session.
		case 5113: {
			isStartTalk = false;
			isClickIntercom =  false;
			hTalkHandle = 0;
			break;
		}

		// Success shows a hint chosen by ex.arg3. A window that failed with -122 loses its handle
		// and the visible windows are scanned: if another still plays, this one shows state 6;
		// otherwise every stream closes and this window is retried alone. Other failures reset the
		// window state.
		case 5501: {
			if (msg.arg1 >= 0) {
				if (ex.arg3 == 3) { // arg3 等于3 表示dss平台视频
					Toast.makeText(this, FunSDK.TS("DSS_Video_Hint"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, FunSDK.TS("Video_Hint"), Toast.LENGTH_SHORT).show();
				}
			} else {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			}
			if (msg.arg1 < 0 && index >= 0) {
				if (msg.arg1 == -122) {
					info.lPlayHandle = 0;
					boolean bOtherPlaying = false;
					// The visible windows run from getStart() to getStart() + getShowType() - 1;
					// the loop reuses info, so afterwards it no longer names the failed window.
					for (int i = _videos.getStart(); i < _videos.getStart()
							+ _videos.getShowType(); i++) {
						info = (CPlayInfo) _videos.GetObject(i);
						if (info != null && info.lPlayHandle > 0) {
							bOtherPlaying = true;
							break;
						}
					}
					if (bOtherPlaying) {
						_videos.setState(index, 6);
					} else {
						closeAll();
						StartRealPlay(index);
					}
				} else {
					_videos.setState(index, 0);
					if (msg.arg1 != -11307) {
						APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
					}
				}
			}
			break;
		}
		case 5505: {
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			}
			break;
		}
		// A recording stopped under 3000 ms after starting only gets a toast and returns early, so
		// its file is not passed to FileUpdate; otherwise the file named in ex.str is registered.
		case 5506: {
			_curTime = System.currentTimeMillis();
			if (_curTime - _lLastTime < 3000) {
				Toast.makeText(this,
						FunSDK.TS("Record_Time_Too_Short"),
						Toast.LENGTH_SHORT).show();
				return 0;
			}
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				mFileUpdate.onUpdateVideoFile(1, ex.str);
				Toast.makeText(this,
						FunSDK.TS("Record_success")+":"+MyEyeApplication.PATH_VIDEO,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Replies with seq -1 are ignored; the thumbnail snap in the 5517 case passes -1 as its
		// last argument, the toolbar snapshot passes 0.
		case 5507: {
			if (ex.seq == -1) {
				return 0;
			}
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				mFileUpdate.onUpdateImageFile(0, ex.str);
				Toast.makeText(this, FunSDK.TS("Catch_image_success")+":"+MyEyeApplication.PATH_PHOTO,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Shows the buffering text; with auto time sync on and login type 3, onTimeSyn sets the
		// current device's time zone and clock from the phone.
		case 5516: {
			if (index != -1) {
				_videos.setState(index, FunSDK.TS("Play_Buffering"));
			}

			util = SPUtil.getInstance(this);
			if (util.getSettingParam("is_auto_syntime", false) && DataCenter.Instance().getmLoginSType() == 3) {
				String strDeviceId = DataCenter.Instance().strOptDevID;
				onTimeSyn(strDeviceId);
			}
			break;
		}
		// Clears the window state and saves a snapshot to the temp folder as serial_index.jpg, one
		// file per window.
		case 5517: {
			if (index != -1) {
				_videos.setState(index, 0);
				FunSDK.MediaSnapImage(ex.sender,
						MyEyeApplication.PATH_PHOTO_TEMP+"/"+info.sn+"_"+index+".jpg", -1);
			}
			break;
		}
		case 5129: {
			APP.HideProgess();
			if (msg.arg1 < 0 || !CAMERAPARAM.equals(ex.str)) break;
			SetImageViewSrc(R.id.fl_reversal, mCaramParm.getPictureFlip() == 0 ? R.drawable.btn_tool_reversal : R.drawable.btn_tool_reversal_highlighted);
			break;
		}
		// Parses the image config; when onParse returns 100 the reversal button becomes visible,
		// the only place this happens, with an icon matching the flip value.
		case 5128: {
            if (msg.arg1 < 0 || !CAMERAPARAM.equals(ex.str)) break;
			String json = G.ToString(ex.pData);
            if(mCaramParm.onParse(json) == 100) {
				findViewById(R.id.fl_reversal).setVisibility(View.VISIBLE);
				SetImageViewSrc(R.id.fl_reversal, mCaramParm.getPictureFlip() == 0 ? R.drawable.btn_tool_reversal : R.drawable.btn_tool_reversal_highlighted);
            }
			break;
		}
		// -11301 stops the current window and asks for the device password: cancel closes the
		// screen, OK writes the input into the stored device info and submits it with
		// SysChangeDevInfo behind a progress dialog. Any other value is read as stream info.
		case 5508:{
			if (msg.arg1 == -11301) {
				StopRealPlay(DataCenter.Instance().nOptChannel);
				deviceInfo = DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID);
				new SweetAlertDialog(this, 6)
						.setContentText(String.format(FunSDK.TS("Input_Direct_Device_Pwd"), FunSDK.TS("Device")))
						.setCancelText(FunSDK.TS("Cancel"))
						.setConfirmText(FunSDK.TS("OK"))
						.setTitleText(FunSDK.TS("Invalid_Password"))
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								finish();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								String pwd = sweetAlertDialog.getInputText();
									G.SetValue(deviceInfo.st_5_loginPsw,pwd);
									FunSDK.SysChangeDevInfo(GetId(), G.ObjToBytes(deviceInfo), "", "", 0);
									APP.SetCurActive(WindowViewDlg.this);
									APP.ShowProgess(FunSDK.TS("Password_changing"));
									sweetAlertDialog.dismiss();
							}
						})
						.show();
			} else {
				//主子码流
				String regex = ".+;bits=(\\d+?);";
				// The whole of ex.str must match: some text, ";bits=", digits and a final ";". For
				// "x;bits=512;" the window gets 512 through setStream.
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(ex.str);
				if (index >= 0 && m.matches()) {
					int stream = Integer.parseInt(m.group(1));
					_videos.setStream(index, stream);
				}
			}
			break;
		}
		default:
			break;
		}
		return 0;
	}

	/**
	 * Pushes the phone's time zone and local time to one device as two config writes with channel
	 * -1. The time zone JSON is assembled by hand, with FirstUserTimeZone from st_1_FistFlag and
	 * timeMin from getTimeZone.
	 */
	private void onTimeSyn(String devId) {
		// 校正时区
		SDK_TimeZone timeZone = new SDK_TimeZone();
		timeZone.st_0_minuteswest = getTimeZone();
		String jsonHead = "{ \"Name\" : \"System.TimeZone\", \"Ret\" : 100, \"SessionID\" : \"0x000000FC\", \"System.TimeZone\" : { \"FirstUserTimeZone\" : ";
		String minutesWest = Integer.toString(timeZone.st_0_minuteswest);
		String timeMinKey = ", \"timeMin\" : ";
		String firstFlag = Integer.toString(timeZone.st_1_FistFlag);
		StringBuffer timeZoneJson = new StringBuffer();
		timeZoneJson.append(jsonHead).append(firstFlag).append(timeMinKey).append(minutesWest)
				.append(" }").append("}");
		FunSDK.DevSetConfigByJson(GetId(), devId, "System.TimeZone", timeZoneJson.toString(), -1, 5000, 100);
		// 校正系统时间
		final Calendar cal = Calendar.getInstance(Locale.getDefault());
		final Date date = cal.getTime(); // 获取系统时间
		SDK_SYSTEM_TIME sys_time = new SDK_SYSTEM_TIME();
		// Date counts years from 1900 and months from 0, hence the offsets; sys_time.getTime() is
		// what gets sent.
		sys_time.st_0_year = date.getYear() + 1900;
		sys_time.st_1_month = date.getMonth() + 1;
		sys_time.st_2_day = date.getDate();
		sys_time.st_3_wday = date.getDay();
		sys_time.st_4_hour = date.getHours();
		sys_time.st_5_minute = date.getMinutes();
		sys_time.st_6_second = date.getSeconds();
		StringBuffer mSys_Time = new StringBuffer();
		mSys_Time.append(sys_time.st_0_year).append("-").append(sys_time.st_1_month).append("-")
		.append(sys_time.st_2_day).append(" ").append(sys_time.st_4_hour).append(":")
		.append(sys_time.st_5_minute).append(":").append(sys_time.st_6_second);
		FunSDK.DevSetConfigByJson(GetId(), devId, "OPTimeSettingNoRTC", sys_time.getTime(),-1,5000, 100);
	}
	
	/**
     * 获取本地时区相对GMT的整小时偏移,换算成分钟后取反返回
     */
    private int getTimeZone() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // 获取相对GMT的偏移量(毫秒)
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        // Integer division drops any part hour: UTC+8 gives 28800000 ms, then 8, then -480;
        // UTC+5:30 gives 19800000 ms, then 5, then -300. ZONE_OFFSET excludes daylight saving.
        int zone = zoneOffset / 60 / 60 / 1000;
        return -zone * 60;
    }
	
	/**
	 * Linear search of all windows for the one whose play handle equals handle; -1 when none does.
	 */
	private int getIndex(int handle) {
		CPlayInfo info;
		for (int i = 0; i < _nChnCount; ++i) {
			info = (CPlayInfo) _videos.GetObject(i);
			if (info.lPlayHandle == handle) {
				return i;
			}
		}

		return -1;
	}

	    
    /**
     * Shared by the swipe handler and its delayed stop; onContrlPTZ uses a local of the same name
     * instead.
     */
    private Integer lPTZCommand;
    /**
     * Button pad: pressing starts the command for the view's id, releasing stops it, and dragging
     * past the view's width or height stops it early. Returning false lets other listeners still
     * see the touch.
     */
    private View.OnTouchListener onMyPTZTL = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
        public boolean onTouch(View v, MotionEvent event) {
			boolean bStop = false;
		    switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bStop = false;
                onContrlPTZ(v.getId(), bStop);
                break;
            case MotionEvent.ACTION_UP:
                bStop = true;
                onContrlPTZ(v.getId(), bStop);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX()) > v.getWidth() || Math.abs(event.getY()) > v.getHeight()) {
                    bStop = true;
                    onContrlPTZ(v.getId(), bStop);
                }
                break;
            }
            return false;
        }
    };
    /**
     * True once a swipe has sent its start, so MOVE sends just one start and UP sends the matching
     * stop.
     */
    private boolean mbPTZ;
    /**
     * Maps pad and floating-bar ids to commands: up 0, down 1, left 2, right 3, zoom 8 and 9,
     * focus 10 and 11, aperture 12 and 13. Any other id leaves -1, which controlPTZ ignores.
     */
    private void onContrlPTZ(int id, boolean bstop){
        int lPTZCommand = -1;
        switch (id) {
            case R.id.ptz_up:
            case R.id.fl_up:
                lPTZCommand = 0;
                break;
            case R.id.ptz_right:
            case R.id.fl_right:
                lPTZCommand = 3;
                break;
            case R.id.ptz_down:
            case R.id.fl_down:
                lPTZCommand = 1;
                break;
            case R.id.ptz_left:
            case R.id.fl_left:
                lPTZCommand = 2;
                break;
            case R.id.ptz_add_zoom:
                lPTZCommand = 9;
                break;
            case R.id.ptz_addn_zoom:
                lPTZCommand = 8;
                break;
            case R.id.ptz_add_focus:
                lPTZCommand = 10;
                break;
            case R.id.ptz_addn_focus:
                lPTZCommand = 11;
                break;
            case R.id.ptz_add_aperture:
                lPTZCommand = 12;
                break;
            case R.id.ptz_addn_aperture:
                lPTZCommand = 13;
                break;

        }

        controlPTZ(lPTZCommand, bstop);
    }
    
    /**
     * Sends a start (0) or stop (1) for the command to the selected window's device and channel;
     * does nothing with no selected window or a negative command.
     */
    private void controlPTZ(int lPTZCommand, boolean bstop) {
        CPlayInfo playInfo = (CPlayInfo) this._videos.GetSelectedObject();
        if(playInfo == null || lPTZCommand < 0) {
            return;
        }
        System.out.println("controlPTZ-->bstop"+bstop+",lPTZCommand"+lPTZCommand);
        FunSDK.DevPTZControl(this.GetId(), playInfo.sn, playInfo.nChnnel, lPTZCommand, bstop ? 1 : 0, 4, 0);
    }

	private void setVWindowType(int type) {
		_videos.SetWndType(type);

		refreshWindow(type);

	}
	/**
	 * Opens every closed window on the current page, from getStart() up to getStart() + type - 1,
	 * skipping indexes outside the grid; -1 means the current show type. Example: start 4 and type
	 * 4 open windows 4 to 7.
	 */
	private void refreshWindow(int type) {
		if (type == -1) {
			type = _videos.getShowType();
		}
		for (int i = _videos.getStart(); i < _videos.getStart() + type; ++i) {
			if (i < 0 || i >= _nChnCount) {
				continue;
			}
			CPlayInfo info = (CPlayInfo) _videos.GetObject(i);
			if (null != info && info.lPlayHandle <= 0) {
				StartRealPlay(info.nIndex);
			}
		}
	}
	
	/**
	 * Called for configuration changes the activity handles itself: landscape enters full screen,
	 * portrait leaves it. The saved locale goes back afterwards so the language survives rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	      setFullScreen();
	    } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	      quitFullScreen();
	    }
		super.onConfigurationChanged(newConfig);	
		
		mConfig.locale = mLocale;
		Locale.setDefault(mLocale);
		mResources.updateConfiguration(mConfig, mDisplayMetrics);
	}

	/**
	 * Hides the portrait bars, shows the floating controls and stream view, sets FLAG_FULLSCREEN,
	 * and starts the hide countdown only if none runs, since both the full-screen button and
	 * rotation call it.
	 */
	private void setFullScreen() {
		mFullWndHolder.mTitle.setVisibility(View.GONE);
		mFullWndHolder.mCenter_Menu.setVisibility(View.GONE);
		mFullWndHolder.mBottom_menu.setVisibility(View.GONE);
		mFullWndHolder.mBottomView.setVisibility(View.GONE);
		mFullWndHolder.mTopView.setVisibility(View.GONE);
		mFullWndHolder.mFloatFucs.setVisibility(View.VISIBLE);
		mFullWndHolder.mSteamTypeView.setVisibility(View.VISIBLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(fullScreenTimer == null) {
			fullScreenSec = 0;
			fullScreenTimer = new Timer();
			fullScreenTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					fullScreenHandler.sendEmptyMessage(fullScreenSec);
					fullScreenSec ++;
				}
			}, 0,1000);
		}	
	}

	private void quitFullScreen() {
		if(fullScreenTimer != null){
			// Setting the counter to 5 before cancelling means a tick already queued hides the
			// controls instead of reshowing them.
			fullScreenSec = FULL_SCREEN_VIEW_SHOW_SECOUND;
			fullScreenTimer.cancel();
			fullScreenTimer = null;
		}
		mFullWndHolder.mTitle.setVisibility(View.VISIBLE);
		mFullWndHolder.mCenter_Menu.setVisibility(View.VISIBLE);
		mFullWndHolder.mBottom_menu.setVisibility(View.VISIBLE);
		mFullWndHolder.mBottomView.setVisibility(View.VISIBLE);
		mFullWndHolder.mTopView.setVisibility(View.VISIBLE);
		mFullWndHolder.mFloatFucs.setVisibility(View.GONE);
		mFullWndHolder.mSteamTypeView.setVisibility(View.GONE);
		mFullWndHolder.mPtzView.setVisibility(View.GONE);

		// Clears the full-screen and no-limits flags so the status bar returns in portrait.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(lp);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Kept distinct from MyHandler.MSG_VIDEO_CLOSE_DELAY (100), since both go to _myHandler.
	 */
	private static final int CLOSE_VIDEO = 101;
	private static final int CLOSE_VIDEO_DELAY_TIME = 5*1000;
	private SDBDeviceInfo deviceInfo;
	private ImageConfig mCaramParm;
	private WifiManager mWifiManagerd;
	private boolean mWifiReceiverRegistered;

	/**
	 * Captures microphone audio at 8000 Hz, mono, 16-bit and sends it in 640-byte chunks (320
	 * samples, 40 ms) to the device fixed at Start. Stop only raises a flag; the loop sees it,
	 * releases the recorder and clears mOPTalk.
	 */
	class AudioRecordThread extends Thread {
		private boolean mThreadExitFlag = false;
		private boolean mThreadPauseFlag = false;
		private AudioRecord mAudioRecord = null;
		// The selected window's device, which the talk was started with
		private String mDevId;

		AudioRecordThread() {
			super();
		}

		/**
		 * Returns false without starting the thread when the recorder cannot initialise; it also
		 * creates the shared mOPTalk that Pause sends commands through.
		 */
		public boolean Start() {
			mThreadExitFlag = false;
			// The serial is fixed here, so audio keeps going to that device even if the selection
			// changes, while Pause addresses the currently selected window.
			mDevId = ((CPlayInfo) _videos.GetSelectedObject()).sn;
			mOPTalk = new OPTalk();
			int iBufSize = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, iBufSize);
			if (mAudioRecord == null
					|| mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
				return false;
			}
			super.start();
			return true;
		}

		public void Stop() {
			mThreadExitFlag = true;
		}

		/**
		 * true holds mic data back and sends ResumeUpload; false lets data flow and sends
		 * PauseUpload.
		 */
		public void Pause(boolean bPause) {
			mThreadPauseFlag = bPause;
			if (mThreadPauseFlag) {
				mOPTalk.setAction("ResumeUpload");
			} else {
				mOPTalk.setAction("PauseUpload");
			}
			CPlayInfo info = (CPlayInfo) _videos.GetSelectedObject();
			FunSDK.DevCmdGeneral(GetId(), info.sn,
					1430, OPTalk.CLASSNAME, 0, 0,
					mOPTalk.getSendMsg().getBytes(), -1, 0);
		}

		public boolean isRunning() {
			return mThreadExitFlag ? false : true;
		}

		public void run() {

			if (mAudioRecord == null) {
				return;
			}
			byte data[] = new byte[640];
			mAudioRecord.startRecording();

			while (!mThreadExitFlag) {
				int rc = mAudioRecord.read(data, 0, data.length);
				// Failed, empty or paused reads are dropped and retried after 5 ms, so pausing
				// discards audio rather than buffering it.
				if (AudioRecord.ERROR_INVALID_OPERATION  == rc || rc <= 0 || mThreadPauseFlag ) {
					SystemClock.sleep(5);
					continue;
				}
				FunSDK.DevSendTalkData(mDevId, data,data.length);

			}
			if (mAudioRecord != null) {
				if (mAudioRecord.getState() == AudioRecord.RECORDSTATE_RECORDING) {
					mAudioRecord.stop();
				}
				mAudioRecord.release();
				mAudioRecord = null;
				mOPTalk = null;
			}
		}
	}

	/**
	 * Per-window state shared by the grid and this activity. lPlayHandle is 0 while closed; nPause
	 * is 0 playing, 1 paused by the hidden-window handler, 2 paused by the user or after onStop;
	 * nStreamType 0 or 1 picks the stream and its HD or SD icon; sn is empty for unused favourites
	 * windows.
	 */
	public class CPlayInfo {
		public int nIndex;
		public int lPlayHandle = 0;
		public int nChnnel;
		public int nStreamType = 1;
		public boolean bSound = false;
		public boolean bRecord = false;
		public int nPause = 0;
		public String recordFileName;
		public String sn;
		public OpenglesRender m_video;

		@Override
		public String toString() {
			return "CPlayInfo [lPlayHandle=" + lPlayHandle + ", nChnnel="
					+ nChnnel + ", nStreamType=" + nStreamType + ", bSound="
					+ bSound + ", bRecord=" + bRecord + ", nPause=" + nPause
					+ ", recordFileName=" + recordFileName + "]";
		}
	}
	
    class BottomHolder {
    	LinkedHashMap<VPType, View> mList;
    	BannerAdapter mAdapter;
        ChildViewPager mBannerVP;
        ImageView[] mImageViews;
        LinearLayout mViewPoints;
    }
    
    private enum VPType{NO_USED_START, CLOUD, MULTI_IMAGES, SETTING, NO_USED_END}

	/**
	 * Looks up the portrait bars, floating controls, stream view and PTZ pad once so setFullScreen
	 * and quitFullScreen can toggle them; the content view must already be set.
	 */
	private class FullWndHolder {
		public RelativeLayout mTitle;
		public LinearLayout mCenter_Menu;
		public LinearLayout mBottomView;
		public LinearLayout mTopView;
		public RelativeLayout mBottom_menu;
		public ScrollView mFloatFucs; // 全屏悬浮功能栏
		public RelativeLayout mSteamTypeView; // 全屏模式下码流的类型
		public RelativeLayout mPtzView;
		public Button mPztCenter;

		FullWndHolder(Activity mActivity) {
			this.mTitle = (RelativeLayout) mActivity.findViewById(R.id.title);
			this.mTopView = (LinearLayout) mActivity.findViewById(R.id.top_view);
			this.mCenter_Menu = (LinearLayout) mActivity.findViewById(R.id.center_menu);
			this.mBottomView = (LinearLayout) mActivity.findViewById(R.id.bottom_view);
			this.mBottom_menu = (RelativeLayout) mActivity.findViewById(R.id.bottom_rl);
			this.mPtzView = (RelativeLayout) mActivity.findViewById(R.id.ptz_rl);
			this.mPztCenter = (Button) mActivity.findViewById(R.id.fl_center);
			this.mFloatFucs = (ScrollView) mActivity.findViewById(R.id.float_fucs);
			this.mSteamTypeView = (RelativeLayout) mActivity.findViewById(R.id.rl_stream_md_type);
		}
	}
	
	   private RelativeLayout talkBackLayout;
	    private ImageView talkBackBtn;
	    private ImageView talkBackClose;
	    private ImageButton menuBtn;
	    /**
	     * Set when the talk panel opens and cleared by reply 5113; it blocks the sound button
	     * meanwhile.
	     */
	    private boolean isClickIntercom;
	    /**
	     * Set by a successful talk start reply and cleared by reply 5113; DevStopTalk in
	     * closeTalkBackPage and onStop runs only while it is true.
	     */
	    private boolean isStartTalk;
	    /**
	     * Toggled by each intercom press without talk-back support; only the change to true
	     * disables the button.
	     */
	    private boolean isSounding;
	    /**
	     * Drag handle for the PTZ pad: each move scrolls the pad's content by the opposite of the
	     * finger delta, so the controls follow the finger; a 10 px move right calls scrollBy(-10,
	     * 0). Returning true consumes every event.
	     */
	    private View.OnTouchListener movingTouchListener = new View.OnTouchListener() {
	        
	        private int currentX;
	        private int currentY;
	
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                currentX = (int) event.getRawX();
	                currentY = (int) event.getRawY();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                int x = (int) event.getRawX();
	                int y = (int) event.getRawY();
	                mFullWndHolder.mPtzView.scrollBy(currentX - x, currentY - y);
	                currentX = x;
	                currentY = y;
	                break;
	            default:
	                break;
	            }
	            return true;
	        }
	    };
	 
	 
	
	/**
	 * Hides the panel at once, then on a background thread ends the microphone thread and, only
	 * when talk has started, the session, and hides the panel again on the main thread.
	 * hTalkHandle is not cleared here.
	 */
	private void closeTalkBackPage() {
		talkBackLayout.setVisibility(View.GONE);
		talkBackLayout.startAnimation(mHideAnimationUpToDown);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (mRecordThread != null) {
					mRecordThread.Stop();
					mRecordThread = null;
				}
				if (hTalkHandle != 0 && isStartTalk) {
					FunSDK.DevStopTalk(hTalkHandle);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				talkBackLayout.setVisibility(View.GONE);
				talkBackLayout.startAnimation(mHideAnimationUpToDown);
			}
		}.execute();
	}

	/**
	 * Back key, in order: leave full screen; then, in landscape, force portrait and hand
	 * orientation back to the user after 3 s; else close an open talk panel; else finish.
	 * Returning true skips default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isFullScreen) {
			    quitFullScreen();
			    isFullScreen = false;
			}
			// 根据返回键来让屏幕翻转
			if (MyUtils.isLandScape(this)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
				}, 3000);
			} else if (talkBackLayout.getVisibility() == View.VISIBLE) {
				closeTalkBackPage();
			} else {
				finish();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	/**
	 * Restores full brightness when the setting (default on) allows, marks every window resumed so
	 * a pending CLOSE_VIDEO leaves it alone, and reopens closed windows on the current page.
	 */
	@Override
	public void onResume() {
		if (SPUtil.getInstance(this).getSettingParam("is_auto_brightest", true)) {
			winLayoutParams.screenBrightness = 1.0F;
			window.setAttributes(winLayoutParams);
		}


		for (int i = 0; i < _nChnCount; i++) {
			_videos.setResume(i, true);
		}
		refreshWindow(-1);
		super.onResume();
		UpdateState();
	}
	
	/**
	 * Resets brightness. With connection type 1 every stream closes; otherwise each playing,
	 * unpaused window gets a CLOSE_VIDEO message, so coming back within five seconds keeps the
	 * streams running. Sound on the selected window is then switched off and any started talk
	 * ended.
	 */
	@Override
	public void onStop() {
		CPlayInfo playInfoSound = (CPlayInfo) _videos.GetSelectedObject();
		winLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(winLayoutParams);
		if (_nNetConnnectType == 1) {
			closeAll();
		} else {
			for (int i = 0; i < _nChnCount; i++) {
				_videos.setResume(i, false);
				CPlayInfo info = (CPlayInfo) _videos.GetObject(i);
				if (info.lPlayHandle != 0) {
					if (info.nPause == 0) {
						Message msg = Message.obtain();
						msg.what = CLOSE_VIDEO;
						msg.arg1 = info.nIndex;
						msg.obj = info;
						_myHandler.sendMessageDelayed(msg, CLOSE_VIDEO_DELAY_TIME);
					}
				}
			}
		}
		if (playInfoSound != null && playInfoSound.bSound) {
			if (hTalkHandle != 0 && isStartTalk) {
				FunSDK.DevStopTalk(hTalkHandle);
				hTalkHandle = 0;
			}
			FunSDK.MediaSetSound(playInfoSound.lPlayHandle, 0, 0);
			playInfoSound.bSound = !playInfoSound.bSound;
			SetImageButtonSrc(R.id.btn_voice, playInfoSound.bSound ? R.drawable.btn_voice_selected : R.drawable.btn_voice_normal);
		}
		super.onStop();
	}
	
	/**
	 * Ends the microphone thread, the talk session and every stream, then writes the saved
	 * auto-rotate value back.
	 */
	@Override
	public void onDestroy() {
		if (mRecordThread != null) {
			mRecordThread.Stop();
			mRecordThread = null;
		}
		if (hTalkHandle != 0) {
			FunSDK.MediaSetSound(hTalkHandle, 0, 0);
			FunSDK.DevStopTalk(hTalkHandle);
			hTalkHandle = 0;
		}
		for (int i = 0; i < _nChnCount; i++) {
			StopRealPlay(i);
		}
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				screenchange);
		// The receiver is unregistered only after it has received a broadcast, which is what sets
		// mWifiReceiverRegistered.
		if (mWifiReceiverRegistered) {
			unregisterReceiver(mWifiConnectReceiver);
		}
		super.onDestroy();
	}

	private SPUtil util;
	/**
	 * On each connectivity broadcast with Wi-Fi connection info, passes the network's state, type
	 * and the Wi-Fi SSID to onNetWorkState and marks the receiver registered.
	 */
	private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mWifiManagerd = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				final WifiInfo wifiInfo = mWifiManagerd.getConnectionInfo();
				if (wifiInfo != null) {
					final NetworkInfo network = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					NetworkInfo.State state = network.getState();
					onNetWorkState(state, network.getType(), wifiInfo.getSSID());
					mWifiReceiverRegistered = true;
				}
			}
		}
	};
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Wrap-around paging: filler page 0 jumps to page 3 and filler page 4 to page 1; the jump
         * selects a real page, which lights its dot (position - 1) and dims the rest. Example:
         * swiping past page 3 lands on 4, jumps to 1, and dot 0 lights.
         */
        @Override
        public void onPageSelected(int position) {
            if(position == 0){
                mBottomHolder.mBannerVP.setCurrentItem(3);
            }else if(position == 4){
                mBottomHolder.mBannerVP.setCurrentItem(1);
            } else{
                mBottomHolder.mImageViews[position-1].setBackgroundResource(R.drawable.page_dian_1);
            }
            if(position > 0 && position < 4) {
                for(int i=0;i<mBottomHolder.mImageViews.length;i++){
                    if (position - 1 != i) {
                        mBottomHolder.mImageViews[i].setBackgroundResource(R.drawable.page_dian_3);
                    }
                }
            }
        }
	}

	/**
	 * With login type 3, losing Wi-Fi returns to the login screen and resets the login type to 0;
	 * connecting over mobile data shows the Notice_Flow message.
	 */
	protected void onNetWorkState(NetworkInfo.State state, int type, String ssid) {
		if (state == NetworkInfo.State.DISCONNECTED && DataCenter.Instance().getmLoginSType() == 3 && type == ConnectivityManager.TYPE_WIFI) {
			Toast.makeText(this, FunSDK.TS("Equipment_Break"), Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginActivity.class));
			DataCenter.Instance().setmLoginSType(0);
			finish();
		} else if (state == NetworkInfo.State.CONNECTED && type == ConnectivityManager.TYPE_MOBILE) {
			Toast.makeText(this, FunSDK.TS("Notice_Flow"), Toast.LENGTH_LONG).show();
		}
	}

	private boolean isCanTalkBack() {
		return isInDeviceArrayList(Define.CAN_TALK_DEVICE_LIST);
	}
	
	private boolean isCanUseCloud() {
	    return isInDeviceArrayList(Define.CLOUD_DEVICE_LIST);
	}
	
	/**
	 * Returns true for any list, so isCanTalkBack and isCanUseCloud both report true.
	 */
	private boolean isInDeviceArrayList(String range[]) {
		return true;
	}
	
	/**
	 * Picks the first bottom page: page 3 for multi-window grids, then page 2 when cloud control
	 * is allowed, which overrides the first choice.
	 */
	private void initNavWindow() {
		if (_nChnCount > 1) {
			mBottomHolder.mBannerVP.setCurrentItem(3);
		}
		if(isCanUseCloud()) {
			mBottomHolder.mBannerVP.setCurrentItem(2);
		}
	}
	
	/**
	 * null toggles the sound; true or false sets it. Nothing changes, bSound included, while the
	 * window is not playing.
	 */
	private void openOrCloseSound(CPlayInfo info, Boolean isPlay) {
		if (info.lPlayHandle > 0) {
			if (null == isPlay) {  // 判断是否是为空
				FunSDK.MediaSetSound(info.lPlayHandle , info.bSound ? 0 : 100, 0);
				info.bSound = !info.bSound;
			} else {
				info.bSound = isPlay;
				if (isPlay) {
					FunSDK.MediaSetSound(info.lPlayHandle, 100, 0);
				} else {
					FunSDK.MediaSetSound(info.lPlayHandle, 0, 0);
				}
			}
		}
	}
	
	/**
	 * Marks every window not resumed and stops it, then forgets the last-opened window.
	 */
	private void closeAll() {
		for (int i = 0; i < _nChnCount; i++) {
			_videos.setResume(i, false);
			StopRealPlay(i);
		}
		_lastPlayInfo = null;
	}
}
