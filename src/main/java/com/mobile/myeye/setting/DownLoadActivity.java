/*
 * Lists recording downloads that run in DownLoadService and shows their live state. On creation it
 * binds the service, registers a broadcast receiver and builds the list. When the service
 * connects, its queued DownloadInfo entries are copied into dataLists, which backs the adapter,
 * and into fileDataMap, which is keyed by each entry's sign string. Status broadcasts give a sign
 * string, which GetPosById turns into a row index; the matching handler then sets that row's
 * downloadType and progress. Tapping an active row asks before stopping it, and the search button
 * clears rows that are idle, finished or failed.
 */
package com.mobile.myeye.setting;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.adapter.DownloadByFileListAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownLoadActivity extends BaseActivity {

    /**
     * Rows shown by the adapter, in display order; each item's downloadType and currentPos drive
     * its row.
     */
    private List<H264_DVR_FILE_DATA> dataLists = new ArrayList<H264_DVR_FILE_DATA>();

    /**
     * Maps a download's sign string to its file data, so broadcasts that carry only the sign
     * string can be matched to a row, and a row can be mapped back to its key.
     */
    private Map<String, Object> fileDataMap = new HashMap<String, Object>();

    private ListView list;

    private DownloadByFileListAdapter adapter;

    private ImageView backImg;
    private ImageView searchImg;
    private TextView save;
    private TextView title;
    /**
     * Set while a stop dialog is open, so repeated taps cannot stack dialogs; every close path
     * (cancel, confirm, back) clears it.
     */
    private boolean isDialogShow;

    private BroadcastReceiver mReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Binding the service and registering the receiver happen before init(), so a callback can
        // arrive while the adapter is still null; every notify call below checks for that.
        setContentView(R.layout.fragment_downloading_list);

        Intent in = new Intent(DownLoadActivity.this, DownLoadService.class);
        bindService(in, conn, BIND_AUTO_CREATE);
        Log.e("dlService", "bindService");

        mReceiver = new DownloadReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.mobile.myeye.file_download");
        registerReceiver(mReceiver, mFilter);

        init();
    }

    public void init() {
        adapter = new DownloadByFileListAdapter(this, dataLists);
        title = (TextView) findViewById(R.id.tv_config_title);
        save = (TextView) findViewById(R.id.iv_dev_video_setting_save_btn);
        list = (ListView) findViewById(R.id.file_download_list);
        backImg = (ImageView) findViewById(R.id.iv_dev_video_setting_back_btn);
        searchImg = (ImageView) findViewById(R.id.tv_search);
        save.setVisibility(View.GONE);
        title.setText(FunSDK.TS("Download_List"));
        list.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        searchImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Tapping an active row offers to stop it; tapping any other row toggles its
                // checked flag.
                final H264_DVR_FILE_DATA data = dataLists.get(position);
                if (data != null) {
                    switch (data.downloadType) {
                        // waiting, started or downloading: ask before stopping
                        case -1:
                        case 1:
                        case 2:
                            final SweetAlertDialog dialog = new SweetAlertDialog(DownLoadActivity.this)
                                    .setTitleText(FunSDK.TS("Stop_Download"))
                                    .setContentText(FunSDK.TS("Stop_Download_confirm"))
                                    .setConfirmText(FunSDK.TS("OK"))
                                    .setCancelText(FunSDK.TS("Cancel"))
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            isDialogShow = false;
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Confirming resets the row to state 0, builds a stop
                                            // request for the service, and removes the row from
                                            // the list and the map.
                                            data.downloadType = 0;
                                            data.isChecked = false;

                                            isDialogShow = false;

                                            // The device id is the part of the sign string before
                                            // the first "_", or the currently selected device when
                                            // the data has no key in the map.
                                            DownloadInfo<H264_DVR_FILE_DATA> downInfo = new DownloadInfo<H264_DVR_FILE_DATA>(
                                                    position, (GetSignString(data) == null) ? DataCenter.Instance().strOptDevID : GetSignString(data).split("_")[0],
                                                    data);
                                            Intent intent = new Intent(DownLoadActivity.this, DownLoadService.class);
                                            intent.putExtra("download_info", downInfo);
                                            intent.putExtra("download_stop", true);
                                            intent.putExtra("download_key", GetSignString(data));
                                            startService(intent);

                                            // The key is looked up again after the row is removed
                                            // from dataLists, so the removal from fileDataMap
                                            // still finds its entry while the map holds it.
                                            dataLists.remove(data);
                                            fileDataMap.remove(GetSignString(data));
                                            adapter.notifyDataSetChanged();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });

                            // Back or a touch outside closes it as Cancel does
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    isDialogShow = false;
                                }
                            });
                            if (!isDialogShow) {
                                dialog.show();
                                isDialogShow = true;
                            }
                            break;
                        default:
                            data.isChecked = !data.isChecked;
                            break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    // Returns the map key whose value equals the given data, or null.
    public String GetSignString(H264_DVR_FILE_DATA data) {
        // Scans every key and compares its value with data.equals, so the cost is linear in the
        // map size; the first matching key wins.
        Iterator iterator = fileDataMap.keySet().iterator();
        String s = null;
        while (iterator.hasNext()) {
            s = (String) iterator.next();
            if (!fileDataMap.containsKey(s) || s == null) {
                s = null;
                break;
            }
            if (data.equals(fileDataMap.get(s))) {
                return s;
            }
        }
        return null;
    }


    /**
     * Turns a time-range search record into file data by copying the channel, name, window, stream
     * type and the start and end times field by field. The result is marked downloadType -1 so it
     * shows as waiting.
     */
    public H264_DVR_FILE_DATA GetH264DVRFileData(H264_DVR_FINDINFO timeData) {
        H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
        data.st_0_ch = timeData.st_0_nChannelN0;
        data.st_1_size = timeData.st_1_nFileType;
        data.st_2_fileName = timeData.st_4_fileName;
        data.st_5_wnd = timeData.st_5_hWnd;
        data.st_6_StreamType = timeData.st_6_StreamType;
        data.st_3_beginTime.st_0_year = timeData.st_2_startTime.st_0_dwYear;
        data.st_3_beginTime.st_1_month = timeData.st_2_startTime.st_1_dwMonth;
        data.st_3_beginTime.st_2_day = timeData.st_2_startTime.st_2_dwDay;
        data.st_3_beginTime.st_4_hour = timeData.st_2_startTime.st_3_dwHour;
        data.st_3_beginTime.st_5_minute = timeData.st_2_startTime.st_4_dwMinute;
        data.st_3_beginTime.st_6_second = timeData.st_2_startTime.st_5_dwSecond;
        data.downloadType = -1;
        data.st_4_endTime.st_0_year = timeData.st_3_endTime.st_0_dwYear;
        data.st_4_endTime.st_1_month = timeData.st_3_endTime.st_1_dwMonth;
        data.st_4_endTime.st_2_day = timeData.st_3_endTime.st_2_dwDay;
        data.st_4_endTime.st_4_hour = timeData.st_3_endTime.st_3_dwHour;
        data.st_4_endTime.st_5_minute = timeData.st_3_endTime.st_4_dwMinute;
        data.st_4_endTime.st_6_second = timeData.st_3_endTime.st_5_dwSecond;
        return data;
    }

    private DownLoadService dlService = null;
    private List<DownloadInfo<?>> downInfoLists = new ArrayList<DownloadInfo<?>>();
    private DownloadInfo<?> info;
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("dlService", "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("dlService", "onServiceConnected");
            dlService = ((DownLoadService.MyBinder) service).getService();
            Log.e("dlService", dlService + "");
            // Rebuilds the local state from the service's queue each time the connection is made.
            // Time-based entries (H264_DVR_FINDINFO) are converted, and file entries are added
            // only if dataLists does not already contain them.
            downInfoLists = (List<DownloadInfo<?>>) dlService.GetList();
            for (int i = 0; i < downInfoLists.size(); i++) {
                info = downInfoLists.get(i);
                if (info.getObj() instanceof H264_DVR_FINDINFO) {
                    // timeData keeps the last converted record. The first time-based entry is
                    // always added; later ones are added only when their sign string is not yet in
                    // the map.
                    if (timeData == null || !fileDataMap.containsKey(info.GetStrSign())) {
                        timeData = (H264_DVR_FINDINFO) info.getObj();
                        // GetH264DVRFileData is called twice, so the row in dataLists and the
                        // value in fileDataMap are two separate objects with the same contents.
                        dataLists.add(GetH264DVRFileData(timeData));
                        fileDataMap.put(info.GetStrSign(), GetH264DVRFileData(timeData));
                    }
                }

                if (info.getObj() instanceof H264_DVR_FILE_DATA) {
                    if (!dataLists.contains(info.getObj())) {
                        dataLists.add((H264_DVR_FILE_DATA) info.getObj());
                        fileDataMap.put(info.GetStrSign(), info.getObj());
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Last converted time-based record, used only as the first-entry test in onServiceConnected.
     */
    H264_DVR_FINDINFO timeData = null;
    /**
     * Cached row index and row data for GetPosById; the row is trusted only while the data at that
     * index still equals _nLastData.
     */
    int _nLastPost = -1;
    H264_DVR_FILE_DATA _nLastData = null;

    /**
     * Returns the cached index when strId is null or unknown, and otherwise scans for the row
     * whose toString text equals that of the map value. Matching on text rather than on the
     * reference lets the separate copy stored in the map still find its row. Example: with three
     * rows where row 1 prints the same as fileDataMap.get(strId), the scan returns 1.
     */
    int GetPosById(String strId) {
        int nPos = _nLastPost;
        if (strId == null || fileDataMap.get(strId) == null) {
            return nPos;
        }

        if (_nLastPost != -1 && _nLastPost < dataLists.size() && _nLastData != null) {
            H264_DVR_FILE_DATA tmpData = dataLists.get(_nLastPost);

            if (!_nLastData.equals(tmpData)) {
                _nLastPost = -1;
            }
        }

        if (_nLastPost == -1) {
            nPos = _nLastPost;
            for (int i = 0; i < dataLists.size(); i++) {
                H264_DVR_FILE_DATA tmpData = dataLists.get(i);
                if (tmpData == null && !fileDataMap.containsKey(strId)) {
                    break;
                }
                if (((H264_DVR_FILE_DATA) fileDataMap.get(strId)).toString().equals(tmpData.toString())) {
                    nPos = i;
                    break;
                }
            }
        } else {
            nPos = _nLastPost;
        }

        return nPos;
    }

    /**
     * A negative currentPos marks the row as state 4 with its progress reset. Otherwise progress
     * is applied, and the row is set to state 2 when the file name equals the row's begin-time
     * text or starts with "H264_DVR_TIME".
     */
    public void updateView(String strId, String fileName, double currentPos) {
        if (dataLists != null && dataLists.size() > 0) {
            int objPos = GetPosById(strId);
            if (objPos >= 0) {
                H264_DVR_FILE_DATA updateData = dataLists.get(objPos);
                if (currentPos < 0)
                {
                    updateData.currentPos = 0;
                    updateData.isChecked = false;
                    updateData.downloadType = 4;
                } else {
                    if (fileName.equals(updateData.st_3_beginTime.toString())) {
                        updateData.currentPos = currentPos;
                        updateData.downloadType = 2;
                    }
                    if (fileName.startsWith("H264_DVR_TIME")) {
                        updateData.currentPos = currentPos;
                        updateData.downloadType = 2;
                    }

                }

                if (adapter != null) {
                    // Redraws only the changed row instead of the whole list, because progress
                    // broadcasts can arrive often.
                    adapter.updateSingleRow(list, objPos);
                }
            }
        }
    }

    /**
     * Marks the row finished (state 3), then reports the saved video file to FileUpdate.
     */
    public void onDownloadComplete(String strId, String fileName) {
        if (dataLists != null && dataLists.size() > 0) {
            int objPos = GetPosById(strId);
            if (objPos >= 0) {
                H264_DVR_FILE_DATA data = dataLists.get(objPos);
                data.downloadType = 3;

                // The device name is "n-" plus the sign string up to its first "_", for example
                // "abc_7" gives "n-abc".
                String devName = "n-" + strId.split("_")[0];

                String downloadFileName = MyUtils.getDownloadFileNameByData(devName, data);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                FileUpdate.getInstance().onUpdateVideoFile(1, downloadFileName);
            }
        }
    }

    /**
     * Marks the row as started (state 1).
     */
    public void onDownloadStart(String strId) {
        if (dataLists != null && dataLists.size() > 0) {
            int objPos = GetPosById(strId);
            if (objPos >= 0) {
                H264_DVR_FILE_DATA data = dataLists.get(objPos);
                data.downloadType = 1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Marks the row as failed or idle (state 0), which makes it removable with the search button.
     */
    public void onDownloadFailed(String strId) {
        if (dataLists != null && dataLists.size() > 0) {
            int objPos = GetPosById(strId);
            if (objPos >= 0) {
                H264_DVR_FILE_DATA data = dataLists.get(objPos);
                data.downloadType = 0;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Routes service broadcasts by their "download_status" value; a missing status reads as 0 and
     * is treated as a failure.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strId = intent.getStringExtra("string_sign");
            switch (intent.getIntExtra("download_status", 0)) {
                case 0:
                    onDownloadFailed(strId);
                    break;
                case 1:
                    onDownloadStart(strId);
                    break;
                case 2:
                    updateView(strId, intent.getStringExtra("download_file"), intent.getDoubleExtra("download_position", 0));
                    break;
                case 3:
                    onDownloadComplete(strId, intent.getStringExtra("download_name"));
                    break;
                case 4:
                    // Status 4 reuses updateView with a position of -1, which takes the negative
                    // branch and sets the row to state 4.
                    updateView(strId, intent.getStringExtra("download_file"), -1);
                    break;
                default:
                    break;
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // drop entries that are idle, finished or failed
                Iterator<H264_DVR_FILE_DATA> iter = dataLists.iterator();
                while (iter.hasNext()) {
                    H264_DVR_FILE_DATA data = iter.next();
                    if (data.downloadType == 0
                            || data.downloadType == 3
                            || data.downloadType == 4)
                        iter.remove();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_dev_video_setting_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in MyOnCreate; clearing mReceiver keeps it from being
        // unregistered twice.
        unbindService(conn);
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

}
