/*
 * Lets the user pick an end date and time, narrow a window of up to 30 minutes before it with a
 * range bar, and send that window to DownLoadService as one download. Tapping Download turns the
 * picked date and the two pin offsets (date, currentLeft, currentRight) into the inherited
 * findInfo, shows the result row and starts the service. The service then reports back through
 * updateView, onDownloadStart, onDownloadComplete and onDownloadFailed. Each of these acts only
 * when the reported id matches the current findInfo, so a date must be picked before a download
 * can begin.
 */
package com.mobile.myeye.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.DownloadInfo;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.rangebar.RangeBar;
import com.mobile.myeye.service.DownLoadService;
import com.mobile.myeye.slidedatetimepicker.SlideDateTimeListener;
import com.mobile.myeye.slidedatetimepicker.SlideDateTimePicker;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.PercentStyle;
import com.mobile.myeye.view.SquareProgressBar;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.Calendar;
import java.util.Date;

public class DownloadByDateFragment extends DownloadFragment implements
		View.OnClickListener {

	/**
	 * -1 means not yet registered; onAttach registers with FunSDK only then, so a reattached
	 * fragment keeps the same id.
	 */
	private int userId = -1;// 用户ID

	private RelativeLayout downloadLayout, result;// 选择时间时显示的布局
	private RangeBar rangebar;
	private TextView time, download;
	private SquareProgressBar spb;// 进度显示条
	private TextView fileName;// 文件名字显示
	private ImageView checked;// 选择状态显示

	private SlideDateTimeListener dateListener;
	private SlideDateTimePicker picker;
	private PercentStyle style;
	private Date date;

	/**
	 * Window start and end as minute offsets from date. The range bar index i maps to offset i -
	 * 30, so index 0 is -30 minutes and index 30 is 0.
	 */
	private int currentLeft = -30;
	private int currentRight = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (userId == -1) {
			userId = FunSDK.RegUser(this);
		}
		dateListener = new SlideDateTimeListener() {
			@Override
			public void onDateTimeSet(Date date) {
				// A newly picked date resets the window, its offsets and pins to [-30, 0].
				DownloadByDateFragment.this.date = date;
				currentLeft = -30;
				currentRight = 0;
				rangebar.setRangePinsByIndices(0, 30);
				time.setText(computeTime(DownloadByDateFragment.this.date, -30)
						+ " ~ "
						+ MyUtils.date2Str("MM-dd HH:mm",
								DownloadByDateFragment.this.date));
				rangebar.setEnabled(true);
				// The picker reopens on the date just chosen rather than on the current time.
				picker.setInitialDate(date);
			}
		};
		picker = new SlideDateTimePicker.Builder(getFragmentManager())
				.setListener(dateListener).setInitialDate(new Date())
				.setIs24HourTime(true).build();

		// Built here, before onCreateView, because initData hands it to the progress bar.
		style = new PercentStyle(Paint.Align.CENTER, 80, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download_by_date,
				container, false);
		downloadLayout = (RelativeLayout) view
				.findViewById(R.id.rl_dev_download);
		time = (TextView) view.findViewById(R.id.tv_time);
		download = (TextView) view.findViewById(R.id.tv_download);
		rangebar = (RangeBar) view.findViewById(R.id.rangebar);
		result = (RelativeLayout) view.findViewById(R.id.rl_download_result);
		spb = (SquareProgressBar) view.findViewById(R.id.iv_file_list_image);
		fileName = (TextView) view.findViewById(R.id.tv_file_list_date);
		checked = (ImageView) view.findViewById(R.id.iv_file_list_checked);
		initData();
		initListener();

		BaseActivity.InitItemLaguage(this.GetRootLayout(view));
		return view;
	}

	private void initData() {
		// The range bar stays disabled until a date is picked, and onClick reads this as the "no
		// date yet" flag.
		rangebar.setEnabled(false);
		spb.setImage(R.drawable.bg);
		spb.setWidth(8);
		spb.setClearOnHundred(true);
		spb.setColor("#C9C9C9");
		spb.drawOutline(true);
		spb.setPercentStyle(style);
		spb.showProgress(false);

		checked.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.btn_on_downloading));
	}

	private void initListener() {
		rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
				// Only one pin is expected to move per event, so the left pin is checked first.
				// Example: dragging the left pin to index 10 sets currentLeft to -20, and the
				// label shows date - 20 min ~ date + currentRight.
				if ((leftPinIndex - 30) != currentLeft) {
					currentLeft = leftPinIndex - 30;
				} else if ((rightPinIndex - 30) != currentRight) {
					currentRight = rightPinIndex - 30;
				}
				time.setText(computeTime(date, currentLeft) + " ~ "
						+ computeTime(date, currentRight));
			}
		});
		time.setOnClickListener(this);
		download.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		result.setOnClickListener(this);
	}

	/**
	 * Adds a whole number of minutes as milliseconds. With offsets limited to -30..0, the int
	 * product stays within range.
	 */
	private Date computeTimeforDate(Date date, int minute) {
		long now = date.getTime();
		now += minute * 60 * 1000;
		return new Date(now);
	}

	private String computeTime(Date date, int minute) {
		// With no date picked, the label text and the equality check in onClick both see an empty
		// string.
		if (date == null)
			return "";
		long now = date.getTime();
		now += minute * 60 * 1000;
		return MyUtils.date2Str("MM-dd HH:mm", new Date(now));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dev_download:
			// Before the first date pick, tapping the panel opens the picker; after that, only the
			// time label does.
			if (!rangebar.isEnabled()) {
				picker.show();
			}
			break;
		case R.id.tv_time:
			picker.show();
			break;
		case R.id.rl_download_result:
			// Stopping resends the current findInfo with seq -1, the same as when it was started,
			// plus the download_stop flag, and then resets the progress bar and hides the row.
			new SweetAlertDialog(activity)
					.setTitleText(FunSDK.TS("Stop_Download"))
					.setContentText(FunSDK.TS("Stop_Download_confirm"))
					.setConfirmText(FunSDK.TS("OK"))
					.setCancelText(FunSDK.TS("Cancel"))
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(
										SweetAlertDialog sweetAlertDialog) {
									spb.showProgress(false);
									spb.setProgress(0);
									result.setVisibility(View.GONE);
									DownloadInfo<H264_DVR_FINDINFO> info = new DownloadInfo<H264_DVR_FINDINFO>(
											-1, DataCenter.Instance().strOptDevID,
											findInfo);
									Intent intent = new Intent(activity,
											DownLoadService.class);
									intent.putExtra("download_info", info);
									intent.putExtra("download_stop", true);
									activity.startService(intent);
									sweetAlertDialog.dismiss();
								}
							}).show();
			break;
		case R.id.tv_download:
			// Rejects a download when no date is picked or the window is empty. Example: both pins
			// at index 30 give offsets 0 and 0, the formatted strings match, and a toast is shown
			// instead.
			if (date != null
					&& !computeTime(date, currentLeft).equals(
							computeTime(date, currentRight))) {
				popData();
			} else {
				Toast.makeText(activity, FunSDK.TS("Time_Not_Equal"),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Turns the offsets into absolute start and end fields for initFindInfo. Calendar months are
	 * 0-based, hence the +1. Example: date 10:00, left -20, right -5 gives 09:40 to 09:55; the
	 * seconds carry over from the picked date.
	 */
	private void popData() {
		Calendar startTime = Calendar.getInstance();
		startTime.setTime(computeTimeforDate(date, currentLeft));
		Calendar endTime = Calendar.getInstance();
		endTime.setTime(computeTimeforDate(date, currentRight));

		initFindInfo(startTime.get(Calendar.YEAR),
				startTime.get(Calendar.MONTH) + 1,
				startTime.get(Calendar.DAY_OF_MONTH),
				startTime.get(Calendar.HOUR_OF_DAY),
				startTime.get(Calendar.MINUTE),
				startTime.get(Calendar.SECOND), endTime.get(Calendar.YEAR),
				endTime.get(Calendar.MONTH) + 1,
				endTime.get(Calendar.DAY_OF_MONTH),
				endTime.get(Calendar.HOUR_OF_DAY),
				endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));

		// The result row is shown at once, before the service reports anything, so the user can
		// cancel straight away.
		String name = MyUtils.getDownloadFileNameByTime(findInfo);
		fileName.setText(name);
		result.setVisibility(View.VISIBLE);
		DownloadInfo<H264_DVR_FINDINFO> info = new DownloadInfo<H264_DVR_FINDINFO>(
				-1, DataCenter.Instance().strOptDevID, findInfo);
		Intent intent = new Intent(activity, DownLoadService.class);
		intent.putExtra("download_info", info);
		activity.startService(intent);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Only negative results are shown as errors; every other result is ignored.
		if (msg.arg1 < 0) {
			APP.ShowSDKError(msg.what, msg.arg1, ex.str, true);
		}
		return 0;
	}

	/**
	 * The service names a download by device id + "_" + findInfo.toString(). Since popData
	 * replaces findInfo, callbacks for an earlier window stop matching once a new one starts.
	 */
	boolean IsCurDown(String strId) {
		String curSign = DataCenter.Instance().strOptDevID + "_" + findInfo.toString();
		return curSign.equals(strId);
	}

	@Override
	public void updateView(String strId, String file, double pos) {
		if (IsCurDown(strId)) {
			// A negative position counts as a failure and hides the result row.
			if (pos < 0)
				onDownloadFailed(strId);
			else {
				result.setVisibility(View.VISIBLE);
				checked.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.btn_on_pause));
				spb.showProgress(true);
				spb.setProgress(pos);
			}
		}
	}

	@Override
	public void onDownloadComplete(String strId, String fileName) {
		if (IsCurDown(strId)) {
			spb.setProgress(100);
			spb.showProgress(false);
			Toast.makeText(activity, FunSDK.TS("Done"), Toast.LENGTH_SHORT)
					.show();
			// The saved file's name is rebuilt from the "n-" + device id prefix and findInfo, and
			// passed to FileUpdate with type 1.
			String currentFileName = MyUtils.getDownloadFileNameByInfo("n-"
					+ DataCenter.Instance().strOptDevID, findInfo);
			FileUpdate.getInstance().onUpdateVideoFile(1, currentFileName);
			result.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownloadStart(String strId) {
		if (IsCurDown(strId)) {
			spb.showProgress(true);
			spb.setProgress(0);
			checked.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.btn_on_pause));
		}
	}

	@Override
	public void onDownloadFailed(String strId) {
		if (IsCurDown(strId)) {
			result.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachFragment() {

	}

}
