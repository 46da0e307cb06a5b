/*
 * Searches the current device for recordings of one day and lets the user queue the checked rows
 * with DownLoadService. onAttach sets findInfo to today, and onCreate's search sends it with
 * FunSDK.DevFindFile. The reply fills the shared dataList in OnFunSDKResult and ends the list with
 * a null entry. The Download button passes each eligible row and its index to the service. Service
 * callbacks find their row with GetPosById and update its downloadType and progress before the
 * adapter redraws.
 */
package com.mobile.myeye.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.adapter.DownloadByFileListAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.Calendar;

/**
 * Lists recordings for one calendar day and queues the checked files with DownLoadService. Each
 * row's downloadType records its state: -1 queued, 1 started, 2 in progress, 3 done, 4 stopped
 * (the service's status 4), 5 failed, 0 idle.
 */
public class DownloadByFileListFragment extends DownloadFragment implements
		View.OnClickListener {

	private ListView list;// 列表显示

	private Calendar calendar;// 用于指示搜索日期
	private DatePickerDialog dpd;
	private ImageView checkDate;// 选择日期
	private RelativeLayout downloadLayout;// 下载
	private TextView download;
	private DownloadByFileListAdapter adapter;// 适配器

	private CheckBox isCheckingAll;// 是否全选
	private boolean isDialogShow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Search progress dialogs cannot be dismissed by the user; they close only when
		// OnFunSDKResult arrives.
		APP.setProgressCancelable(false);
		calendar = Calendar.getInstance();
		// The first search covers today from 00:00:00 to 23:59:59.
		initFindInfo(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

		dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// DatePicker months are 0-based, hence +1. Choosing a date replaces findInfo and
				// searches at once.
				initFindInfo(year, monthOfYear + 1, dayOfMonth, 0, 0, 0, year,
						monthOfYear + 1, dayOfMonth, 23, 59, 59);
				search();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter shares dataList, so rows changed here appear after notifyDataSetChanged.
		// This search runs before the views exist, which is why search checks isCheckingAll for
		// null.
		adapter = new DownloadByFileListAdapter(activity, dataList);
		search();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_download_by_file_list,
				container, false);
		list = (ListView) v.findViewById(R.id.file_download_list);
		checkDate = (ImageView) v.findViewById(R.id.ib_check_date);
		downloadLayout = (RelativeLayout) v.findViewById(R.id.rl_download_layout);
		download = (TextView) v.findViewById(R.id.tv_download);
		isCheckingAll = (CheckBox) v.findViewById(R.id.cb_is_checked_all);
		list.setAdapter(adapter);
		initListener();

		BaseActivity.InitItemLaguage(this.GetRootLayout(v));
		return v;
	}

	private void initListener() {
		downloadLayout.setOnClickListener(this);
		isCheckingAll.setOnClickListener(this);
		checkDate.setOnClickListener(this);
		download.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The trailing null entry matches no case and only triggers the refresh below.
				final H264_DVR_FILE_DATA data = dataList.get(position);
				if (data != null) {
					// Rows queued, started or in progress ask to be stopped; any other state just
					// toggles the row's check.
					switch (data.downloadType) {
					case -1:
					case 1:
					case 2:
						SweetAlertDialog dialog = new SweetAlertDialog(activity)
								.setTitleText(FunSDK.TS("Stop_Download"))
								.setContentText(FunSDK.TS("Stop_Download_confirm"))
								.setConfirmText(FunSDK.TS("OK"))
								.setCancelText(FunSDK.TS("Cancel"))
								.setCancelClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												isDialogShow = false;
												sweetAlertDialog.dismiss();
											}
										})
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												isDialogShow = false;
												// A stopped row returns to idle and unchecked, and
												// the same position and data go to the service with
												// download_stop.
												data.downloadType = 0;
												data.isChecked = false;
												DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<H264_DVR_FILE_DATA>(
														position,
														DataCenter.Instance().strOptDevID,
														data);
												Intent intent = new Intent(
														activity,
														DownLoadService.class);
												intent.putExtra("download_info",
														info);
												intent.putExtra("download_stop",
														true);
												activity.startService(intent);
												adapter.notifyDataSetChanged();
												sweetAlertDialog.dismiss();
											}
										});
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialogInterface) {
								isDialogShow = false;
							}
						});
						// isDialogShow stops a second confirmation dialog from stacking on a
						// repeated tap. Both dialog buttons, Back and a touch outside reset it.
						if (!isDialogShow) {
							dialog.show();
							isDialogShow = true;
						}
						break;
					default:
						data.isChecked = (data.isChecked) ? false : true;
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_download:
		case R.id.rl_download_layout:
			boolean isAddToQueue = false;
			for (int i = 0; i < dataList.size(); ++i) {
				H264_DVR_FILE_DATA data = dataList.get(i);
				if (data == null) {
					continue;
				}
				// A row is queued if it is checked, has no progress (currentPos <= 0) and is not
				// already queued, started or in progress. Done, stopped, failed and idle rows at
				// zero progress qualify, and a stop in updateView zeroes currentPos so those rows
				// can be queued again.
				if (data.isChecked && data.currentPos <= 0
						&& data.downloadType != -1 && data.downloadType != 1 && data.downloadType != 2) {
					popData(i, data);
					isAddToQueue = true;
				}
			}
			if (isAddToQueue)
				Toast.makeText(activity, FunSDK.TS("Joined_To_Download_Queue"),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.ib_check_date:
			dpd.show();
			break;
		case R.id.cb_is_checked_all:
			if (adapter != null)
				adapter.selectedAll(isCheckingAll.isChecked());
			break;
		}
	}

	private void search() {
		// The progress dialog needs a live activity, so this fragment's activity is set when there
		// is none or the current one is finishing.
		if (APP.CurActive() == null || APP.CurActive().isFinishing())
			APP.SetCurActive(activity);
		APP.ShowProgess(FunSDK.TS("Wait"));
		// Select-all is cleared because the list is about to be replaced.
		if (isCheckingAll != null)
			isCheckingAll.setChecked(false);
		// The call returns at once; the file list arrives later in OnFunSDKResult.
		FunSDK.DevFindFile(userId, DataCenter.Instance().strOptDevID,
				G.ObjToBytes(findInfo), 999, 3000, 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// The progress dialog is hidden on every result, error or not.
		APP.HideProgess();
		if (msg.arg1 < 0) {
			APP.ShowSDKError(msg.what, msg.arg1, ex.str, true);
		} else {
			switch (msg.what) {
			case 5101: {
				dataList.clear();
				// arg1 is the number of files found; with zero, the cleared list is shown empty
				// and a toast explains why.
				if (msg.arg1 == 0) {
					adapter.notifyDataSetChanged();
					Toast.makeText(activity, FunSDK.TS("Video_Not_Found"),
							Toast.LENGTH_SHORT).show();
					return 0;
				}
				// The array is filled with empty objects first so G.BytesToObj can copy the raw
				// pData into each one.
				H264_DVR_FILE_DATA[] datas = new H264_DVR_FILE_DATA[msg.arg1];
				for (int i = 0; i < datas.length; ++i) {
					datas[i] = new H264_DVR_FILE_DATA();
				}
				G.BytesToObj(datas, ex.pData);
				for (int i = 0; i < datas.length; ++i) {
					dataList.add(datas[i]);
				}
				// The list ends with a null entry; the click handlers, the download loop and
				// GetPosById all skip it or stop at it.
				dataList.add(null);
				adapter.notifyDataSetChanged();
			}
				break;
			}
		}
		return 0;
	}

	/**
	 * Skips a row whose target file already exists on disk. Otherwise it marks the row queued (-1)
	 * and passes its list index to the service as the sequence number.
	 */
	private void popData(int seq, H264_DVR_FILE_DATA data) {
		String fileName = MyUtils.getDownloadFileNameByData("n-"
				+ DataCenter.Instance().strOptDevID, data);
		if (MyUtils.isFileExists(fileName) > 0) {
			Toast.makeText(activity, FunSDK.TS("File_Exists"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		data.downloadType = -1;
		DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<H264_DVR_FILE_DATA>(
				seq, DataCenter.Instance().strOptDevID, data);
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("download_info", info);
		activity.startService(intent);
		adapter.notifyDataSetChanged();
	}

	int _nLastPost = -1;
	H264_DVR_FILE_DATA _nLastData = null;

	int GetPosById(String strId) {
		// A remembered position stays valid only while the row at that index still equals
		// _nLastData; otherwise the lookup falls back to a scan.
		if (_nLastPost != -1 && _nLastPost < dataList.size()
				&& _nLastData != null) {
			H264_DVR_FILE_DATA data = dataList.get(_nLastPost);
			if (!_nLastData.equals(data)) {
				_nLastPost = -1;
			}
		}

		if (_nLastPost == -1) {
			// The scan compares device id + "_" + data.toString() with strId and stops at the null
			// terminator, returning -1 when nothing matches.
			for (int i = 0; i < dataList.size(); i++) {
				H264_DVR_FILE_DATA data = dataList.get(i);
				if (data == null) {
					break;
				}
				String sign = DataCenter.Instance().strOptDevID + "_"
						+ data.toString();
				if (sign.equals(strId)) {
					return i;
				}
			}
		}
		return _nLastPost;
	}

	@Override
	public void updateView(String strId, String file, double pos) {
		if (dataList != null && dataList.size() > 0) {
			int objPos = GetPosById(strId);
			if (objPos >= 0) {
				H264_DVR_FILE_DATA data = dataList.get(objPos);
				if (pos < 0) {
					// A stop zeroes progress and unchecks the row as state 4, so the Download
					// button can queue it again.
					data.currentPos = 0;
					data.isChecked = false;
					data.downloadType = 4;
				} else {
					// Progress is applied only when the reported file matches this row's begin
					// time. A stop (pos < 0) marks the row as stopped whatever the file.
					if (file.equals(data.st_3_beginTime.toString())) {
						data.currentPos = pos;
						data.downloadType = 2;
					}
				}
				// Only the affected row is redrawn, not the whole list.
				adapter.updateSingleRow(list, objPos);
			}
		}
	}

	@Override
	public void onDownloadComplete(String strId, String fileName) {
		if (dataList != null && dataList.size() > 0) {
			int objPos = GetPosById(strId);
			if (objPos >= 0) {
				H264_DVR_FILE_DATA data = dataList.get(objPos);
				data.downloadType = 3;
				// The device id is taken from the text before the first "_" in strId and used to
				// rebuild the saved file name, which is passed to FileUpdate with type 1.
				String currentFileName = MyUtils.getDownloadFileNameByData("n-"
						+ strId.split("_")[0], data);
				adapter.notifyDataSetChanged();
				FileUpdate.getInstance().onUpdateVideoFile(1, currentFileName);
			}
		}
	}

	@Override
	public void onDownloadStart(String strId) {
		if (dataList != null && dataList.size() > 0) {
			int objPos = GetPosById(strId);
			if (objPos >= 0) {
				H264_DVR_FILE_DATA data = dataList.get(objPos);
				data.downloadType = 1;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDownloadFailed(String strId) {
		if (dataList != null && dataList.size() > 0) {
			int objPos = GetPosById(strId);
			if (objPos >= 0) {
				H264_DVR_FILE_DATA data = dataList.get(objPos);
				data.downloadType = 5;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onAttachFragment() {

	}
}
