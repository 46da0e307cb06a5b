/*
 * Plays one camera's live RTSP stream in a single video window and drives its controls: play and
 * stop, sound, snapshot, recording and fullscreen. initData builds the window and its one
 * CPlayInfo, derives the stream URL from the uuid extra and starts playback. Every button then
 * reads and changes that CPlayInfo and calls UpdateState to redraw the icons from it. Asynchronous
 * SDK results arrive in OnFunSDKResult, which updates the window's status text, shows errors and
 * toasts, publishes the device once after the first buffering ends, and fills in viewer counts.
 * Rotation switches between a fullscreen landscape layout and a half-height portrait layout.
 */
package com.mobile.myeye.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.XmDss.XmDssClient;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.IClickVideoWindow;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.VideoWndCtrl;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveVideoActivity extends BaseActivity implements IClickVideoWindow {

    private int historyClicks = 0;//历史访问数
    private int currentClicks = 0;//当前在线数

    private VideoWndCtrl _videos = null;
    private TextView online_tv,history_tv;
    private RelativeLayout videoLayout,record_info_part;
    private RelativeLayout rtsp_videoview;
    private RelativeLayout header;
    private TextView title_tv;
    /**
     * Device id taken from the uuid intent extra; it names the stream URL, the title, the cover
     * snapshot file and the published device.
     */
    private String current_uuid;
    private String url;
    private FileUpdate mFileUpdate;// 文件更新处理

    /**
     * Guards the one-time publish call in the buffering-finished case of OnFunSDKResult; it is
     * cleared after the first buffering ends, so later re-buffers don't repeat the call.
     */
    private boolean isFirstPlay = true;
    private int screenchange;// the user's auto-rotate setting, put back in onDestroy

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_video);
        initView();
        initData();
        MyUtils.alertIsWIFIConnect(this);
        // Lets the sensor choose the orientation and turns on the system-wide auto-rotate setting,
        // so turning the phone reaches onConfigurationChanged; onDestroy puts the user's value back.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        screenchange = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    private void initData() {

        mFileUpdate = FileUpdate.getInstance();// 文件更新处理
        // Window controller with one window; this activity is both the context and the click
        // listener, so taps arrive in OnClicked and OnClickWnd.
        _videos = new VideoWndCtrl(this, 1, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        videoLayout.addView(_videos, lp);
        CPlayInfo info = new CPlayInfo();
        info.nChnnel = 0;
        // Window 0's CPlayInfo must be attached before StartRealPlay, which reads it back with
        // GetObject(0); it is the only play state the activity keeps.
        _videos.SetObject(0, info);

        _videos.setSelect(DataCenter.Instance().nOptChannel);
        _videos.SetWndType(1);
        current_uuid = getIntent().getStringExtra("uuid");
        title_tv.setText(current_uuid);
        // The stream path is the uuid followed by a _1.sdp suffix, on port 554.
        url ="rtsp://203.0.113.10:554/"+current_uuid+"_1.sdp";
        StartRealPlay();
        UpdateState();
    }

    private void initView() {
        header = (RelativeLayout) findViewById(R.id.rl_header);
	    rtsp_videoview = (RelativeLayout)findViewById(R.id.rtsp_videoview);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        online_tv = (TextView) findViewById(R.id.online_tv);
        history_tv = (TextView) findViewById(R.id.history_tv);
        record_info_part = (RelativeLayout)findViewById(R.id.record_info_part);
        title_tv = (TextView)findViewById(R.id.title_tv);
    }

    private void StartRealPlay() {
        // Does nothing when no CPlayInfo is attached to window 0.
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info != null) {
            _videos.setState(0, FunSDK.TS("Play_Opening"));
            // GetStreamType always returns 1, so UpdateState always shows the btn_sd icon.
            info.nStreamType = GetStreamType();
            info.nPause = 0;
            // The handle returned here is stored in lPlayHandle; everywhere else a nonzero handle
            // means a stream is open.
            info.lPlayHandle = FunSDK.MediaRtspPlay(GetId(), current_uuid, 1,url, _videos.GetView(0),0);

        }
    }

    /**
     * Zeroing the handle after MediaStop marks the stream closed, so the next play press takes the
     * StartRealPlay path and onDestroy does not stop it again. A running recording is stopped first.
     */
    void StopRealPlay() {
        CPlayInfo info = (CPlayInfo) _videos.GetObject(0);
        if (info.lPlayHandle != 0) {
            if (info.bRecord) {
                FunSDK.MediaStopRecord(info.lPlayHandle, 0);
                info.bRecord = false;
            }
            FunSDK.MediaStop(info.lPlayHandle);
            info.lPlayHandle = 0;
        }
    }

    private int GetStreamType() {
        return 1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//全屏
            onFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//小屏
            onSmallScreen();
        }
        super.onConfigurationChanged(newConfig);
    }
    private void onFullScreen() {
        // LinearLayout params assume rtsp_videoview sits in a LinearLayout; MATCH_PARENT on both
        // axes, together with hiding the header and the info panel, gives the video the whole
        // screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rtsp_videoview.setLayoutParams(layoutParams);
        record_info_part.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void onSmallScreen() {
        int height = getResources().getDisplayMetrics().heightPixels;
        int width = getResources().getDisplayMetrics().widthPixels;
        // The portrait size is full width by half the screen height; for example, a 1080x1920
        // display gives a 1080x960 video area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height / 2);
        rtsp_videoview.setLayoutParams(layoutParams);
        record_info_part.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN from the window attributes so the status bar returns.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void OnClicked(int id) {
        CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        switch (id) {
            case R.id.fullscreen:
                // Forces reverse landscape, then after 3000 ms hands the orientation back to the
                // sensor; without that reset the screen would stay locked in landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                },3000);
                break;
            case R.id.play_back:
                finish();
                break;
            case R.id.play:// 画面上的播放按钮
            case R.id.btnPlay0:// 非全屏状态下的播放按钮
                System.out.println("playInfo.nPause:"+playInfo.nPause + " "+playInfo.lPlayHandle);
                // Trace: while playing, nPause is 0, so a press stops the stream, sets nPause to 2
                // and shows the play icon; the handle is now 0, so the next press restarts through
                // StartRealPlay, which sets nPause back to 0.
                if (playInfo.lPlayHandle == 0) {
                    // 实时监视默认通道为第一个(0)
                    StartRealPlay();
                    UpdateState();
                } else {
                    if (playInfo.nPause != 2) {
                        StopRealPlay();
                        playInfo.nPause = 2;
                        _videos.setState(playInfo.nChnnel, 1);
                    } else {
                        StopRealPlay();
                        playInfo.nPause = 0;
                        _videos.setState(playInfo.nChnnel, 0);
                    }
                    UpdateState();
                }
                break;
            case R.id.btn_voice:// 声音监听
                if (playInfo.lPlayHandle != 0) {// 获取实时监听控制的时候，只在播放过程中处理
                    // Sends volume 100 when sound is off and 0 when it is on, then flips bSound;
                    // for example, bSound false sends 100 and the icon becomes btn_voice_selected.
                    FunSDK.MediaSetSound(playInfo.lPlayHandle, playInfo.bSound ? 0 : 100, 0);
                    playInfo.bSound = !playInfo.bSound;
                    UpdateState();
                }
                break;
            case R.id.btn_capture:// 抓图
                // The name is the yyyyMMddHHmmss time followed by the epoch milliseconds, so two
                // captures in the same second get different names. The last argument, 0, makes the
                // 5507 result show a toast, unlike the cover snapshot sent with -1.
                String strDate = sdf.format(new Date());
                strDate += System.currentTimeMillis();
                FunSDK.MediaSnapImage(playInfo.lPlayHandle, MyEyeApplication.PATH_PHOTO + "/" + strDate + ".jpg", 0);
                break;
            case R.id.btn_record:// 录像
                if (playInfo.lPlayHandle != 0) {   // 录像
                    // The flag is flipped before the branch, so true here means recording is
                    // starting; the file name has one-second resolution.
                    playInfo.bRecord = !playInfo.bRecord;
                    if (playInfo.bRecord) {
                        strDate = sdf.format(new Date());
                        playInfo.recordFileName = MyEyeApplication.PATH_VIDEO + "/" + strDate + ".mp4";
                        FunSDK.MediaStartRecord(playInfo.lPlayHandle, playInfo.recordFileName, 0);
                    } else {
                        FunSDK.MediaStopRecord(playInfo.lPlayHandle, 0);
                    }
                    UpdateState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of leaving and hands the
        // orientation back to the sensor after 3000 ms; only a back press in portrait finishes the
        // activity.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
            },3000);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClickPlayBtn(View view, int position) {

    }

    /**
     * Redraws the play, record, voice and stream icons from the selected CPlayInfo; call it after
     * any change to that object.
     */
    private void UpdateState() {
        CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
        if (playInfo != null) {
            System.out.println("playInfo.nPause:"+playInfo.nPause + " "+playInfo.lPlayHandle);
            SetImageButtonSrc(R.id.play, playInfo.nPause == 2 ? R.drawable.btn_play_normal : R.drawable.btn_pause);
            SetImageButtonSrc(R.id.btn_record, playInfo.bRecord ? R.drawable.btn_recording : R.drawable.btn_record);
            SetImageButtonSrc(R.id.btn_voice, playInfo.bSound ? R.drawable.btn_voice_selected : R.drawable.btn_voice_normal);
            SetImageViewSrc(R.id.tream, playInfo.nStreamType == 0 ? R.drawable.btn_hd : R.drawable.btn_sd);
        }
    }

    @Override
    public void OnVisibility(int index, Object wndObj, boolean visible) {

    }

    @Override
    public int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType) {
        return 0;
    }

    @Override
    public void OnClickWnd(Object wndObj, boolean bDouble) {
        CPlayInfo playInfo = (CPlayInfo) wndObj;
        if (playInfo != null) {
            // A plain tap on the window (not on its play button) while nPause is 2 and a stream is
            // open calls MediaPause on the stored handle and marks the window as playing again.
            if (!bDouble && playInfo.nPause == 2 && playInfo.lPlayHandle != 0) {
                FunSDK.MediaPause(playInfo.lPlayHandle, 0, 0);
                playInfo.nPause = 0;
                _videos.setState(playInfo.nChnnel, 0);
            }
            UpdateState();
        }
    }

    /**
     * Play state of one window: nPause is 0 while playing and 2 after the user stops it, and
     * lPlayHandle 0 means no stream is open.
     */
    class CPlayInfo {
        public int nChnnel;
        public int lPlayHandle = 0;
        public int nStreamType = 1;// 0：主码流，1：辅码流
        public boolean bSound = false;
        public boolean bRecord = false;
        public int nPause = 0;
        public String recordFileName;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        System.out.println("0000000000000msgid="+msg.what);
        switch (msg.what) {
            case 5501:
                // A negative arg1 is an error: the window state is reset, the SDK error is shown,
                // and the method returns before its closing log line.
                if (msg.arg1 < 0) {
                    _videos.setState(0, 0);
                    APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                }
                break;
            case 5505:
                if (msg.arg1 < 0) {
                    APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                }
                break;
            case 5506:
                if (msg.arg1 < 0) {
                    APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                } else {
                    mFileUpdate.onUpdateVideoFile(1, ex.str);
                }
                // Reached only on success, since the error branch returns first.
                Toast.makeText(this, FunSDK.TS("Record_success") + ":" + MyEyeApplication.PATH_VIDEO, Toast.LENGTH_SHORT).show();
                break;
            case 5507:

                // seq -1 is the value the cover snapshot in the 7005 case uses, so that capture
                // produces no error, file update or toast.
                if (ex.seq == -1) {// 直播界面因为在手机上自行抓图，不做通知处理
                    break;
                } else if (msg.arg1 < 0) {
                    APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
                    return 0;
                } else {
                    mFileUpdate.onUpdateImageFile(0, ex.str);
                }

                Toast.makeText(this, FunSDK.TS("Catch_image_success") + ":" + MyEyeApplication.PATH_PHOTO, Toast.LENGTH_SHORT).show();
                break;
            case 5516:// 当前正在缓冲
                _videos.setState(0, FunSDK.TS("Play_Buffering"));
                break;
            case 5517:// 缓冲结束
                _videos.setState(0, 0);
                if (isFirstPlay){
                    XmDssClient.PublicDevInfo(GetId(),current_uuid,0);
                    isFirstPlay = false;
                }
                break;
            case 7005: {
                // A non-empty ex.str blanks both counters and skips the cover snapshot.
                if (!ex.str.equals("")) {
                    online_tv.setText("");
                    history_tv.setText("");
                    break;
                }
                // arg1 carries the history count and arg2 the current online count.
                historyClicks = msg.arg1;
                currentClicks = msg.arg2;
                online_tv.setText(FunSDK.TS("online_number")+currentClicks);
                history_tv.setText(FunSDK.TS("click_rate_history")+historyClicks);

                CPlayInfo playInfo = (CPlayInfo) _videos.GetSelectedObject();
                String coverDir = MyEyeApplication.PATH_PHOTO_TEMP+"/videosquare/";
                // Saves a cover image as videosquare/<uuid>.jpg under the temp photo path, with
                // seq -1 so that its 5507 result is ignored.
                FunSDK.MediaSnapImage(playInfo.lPlayHandle,coverDir+current_uuid+".jpg",-1);
            } break;
            default:
                break;
        }
        System.out.println("1111111111111111111msgid="+msg.what);

        return 0;
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy00000000000000000000000000");
        // Stops any open stream before super.onDestroy runs; unlike StopRealPlay, it leaves the
        // handle as it is.
        CPlayInfo playInfo = (CPlayInfo) _videos.GetObject(0);
        if (playInfo.lPlayHandle != 0) {
            FunSDK.MediaStop(playInfo.lPlayHandle);// 停止播放
        }
        // Puts back the system-wide auto-rotate setting that MyOnCreate found.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, screenchange);

        //发送一张封面图
        mFileUpdate.onUpdateCoverFile(0, current_uuid);
        System.out.println("1111111111111111111100000000000000000000000000");
        super.onDestroy();
    }
}
