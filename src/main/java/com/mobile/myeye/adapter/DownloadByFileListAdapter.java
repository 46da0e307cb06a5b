/*
 * Binds recorded-file entries to rows, each showing a square progress thumbnail, the recording
 * date, a start-to-end time span, the file size and a status or checkbox icon. Each
 * H264_DVR_FILE_DATA's downloadType selects the row state, and its isChecked flag drives the
 * checkbox for rows that can still be selected. getView may change both fields, so the list items
 * double as shared download state. selectedAll sets every flag at once, and updateSingleRow
 * redraws one visible row in place as progress changes.
 */
package com.mobile.myeye.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.PercentStyle;
import com.mobile.myeye.view.SquareProgressBar;
import com.mobile.watashi.R;

import java.util.List;

/**
 * @ClassName DownloadByFileListAdapter
 * @Description 根据文件下载列表Adapter
 */
public class DownloadByFileListAdapter extends BaseAdapter {
	private Activity activity;
	private List<H264_DVR_FILE_DATA> list;
	private LayoutInflater inflater;
	/**
	 * One PercentStyle, centred with size 80, is shared by every row's progress bar.
	 */
	private PercentStyle style;

	public DownloadByFileListAdapter(Activity activity,
									 List<H264_DVR_FILE_DATA> list) {
		super();
		this.activity = activity;
		this.list = list;
		this.inflater = activity.getLayoutInflater();
		style = new PercentStyle(Paint.Align.CENTER, 80, true);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_download_by_file_list, parent, false);
			holder.image = (SquareProgressBar) convertView
					.findViewById(R.id.iv_file_list_image);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_file_list_date);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_file_list_time);
			holder.size = (TextView) convertView
					.findViewById(R.id.tv_file_list_size);
			holder.checked = (ImageView) convertView
					.findViewById(R.id.iv_file_list_checked);

			// The progress bar's look is set once, when a row view is inflated; recycled views
			// keep it.
			holder.image.setImage(R.drawable.bg);
			holder.image.setWidth(8);
			holder.image.setClearOnHundred(true);
			holder.image.setColor("#C9C9C9");
			holder.image.drawOutline(true);
			holder.image.setPercentStyle(style);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		H264_DVR_FILE_DATA data = list.get(position);

		// A null entry hides every view in the row and skips all binding. For a real entry,
		// setVisibillity first makes all views visible again, which undoes a hide left on a
		// recycled view.
		if (!setVisibillity(holder, data == null)) {
			// The local file name is built from the current device id prefixed with "n-" and from
			// the entry, so a file already downloaded for this device is found here.
			String path = MyUtils.getDownloadFileNameByData("n-" + DataCenter.Instance().strOptDevID, data);
			long length = MyUtils.isFileExists(path);
			// A positive length marks the entry finished (type 3) on the shared object itself,
			// replacing whatever state it held, even waiting or downloading.
			if (length > 0) {
				//本地存在文件则显示100%状态
				data.downloadType = 3;
			}
			boolean isCanChecked;
			switch (data.downloadType) {
				case -1: // 等待下载
					holder.image.showProgress(false);
					holder.image.setProgress(0);
					isCanChecked = false;
					holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_on_downloading));
					break;
				case 1: // 正在下载
				case 2: // 暂停
					holder.image.showProgress(true);
					// Progress is capped at 100, so a currentPos of 130 draws as 100.
					holder.image.setProgress((data.currentPos > 100) ? 100 : data.currentPos);
					isCanChecked = false;// 正在下载时，设置为不可选状态
					holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_on_pause));
					break;
				case 3: // 下载完成
					holder.image.showProgress(true);
					holder.image.setProgress(100);
					holder.checked.setEnabled(false);// 反白不可使用
					data.isChecked = false;// 当下载完成时，清除选中
					isCanChecked = false;// 下载完成时，设置为不可选状态
					holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_selected_noused));
					break;
				case 5: // 下载出错
					// Like the finished case, an error disables the checkbox and clears isChecked,
					// so a flag set by selectedAll(true) does not survive the next draw of this
					// row.
					holder.checked.setEnabled(false);
					data.isChecked = false;
					isCanChecked = false;// 错误时，设置为不可选状态
					holder.checked.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_unselected_noused));

					break;
				default:
					// Any other downloadType, including 0, counts as not yet queued: no progress
					// is shown and the row is selectable.
					holder.image.showProgress(false);
					holder.image.setProgress(0);
					if (length <= 0)
						holder.checked.setEnabled(true);
					isCanChecked = true;// 无，可选状态
					break;
			}

			// Both begin and end times must be present; otherwise both text views are hidden
			// instead of showing a partial span.
			if (data.st_3_beginTime != null && data.st_4_endTime != null) {
				holder.date.setText(getDataDate(data));
				holder.time.setText(getDataTime(data));
			} else {
				holder.date.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
			}

			// 设置Size
			holder.size.setText(MyUtils.getFileSize(data.st_1_size));

			// Only selectable rows get the checkbox icon; every other state keeps the icon set in
			// the switch.
			if (isCanChecked) {
				if (data.isChecked)
					//checkbox选中
					holder.checked.setImageDrawable(activity
							.getResources()
							.getDrawable(
									R.drawable.btn_selected));
				else
					holder.checked.setImageDrawable(activity
							.getResources()
							.getDrawable(
									R.drawable.btn_unselected));
			}

		}

		return convertView;
	}

	/**
	 * Null entries are skipped; finished and failed rows get the flag cleared again by getView
	 * when they are next drawn.
	 */
	public void selectedAll(boolean isSelectAll) {
		for (H264_DVR_FILE_DATA file : list) {
			if (file != null)
				file.isChecked = isSelectAll;
		}
		DownloadByFileListAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Redraws one row without refreshing the whole list, and only when the row is on screen, since
	 * an off-screen row has no view. The child index counts from the first visible row: with rows
	 * 10 to 15 shown, position 12 uses child 2.
	 */
	public void updateSingleRow(ListView listView, int position) {
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			if (position >= start && position <= end) {
				View view = listView.getChildAt(position - start);
				getView(position, view, listView);
			}
		}
	}

	/**
	 * Cached views of one row, stored as the row view's tag so findViewById runs only on
	 * inflation.
	 */
	public class ViewHolder {
		public SquareProgressBar image;
		public TextView date;
		public TextView time;
		public TextView size;
		public ImageView checked;
	}

	/**
	 * Returns its argument so the caller can branch on it. The checkbox is removed from layout
	 * with GONE, while the other views keep their space as INVISIBLE.
	 */
	private boolean setVisibillity(ViewHolder holder, boolean retValue) {
		holder.image.setVisibility(retValue ? View.INVISIBLE : View.VISIBLE);
		holder.date.setVisibility(retValue ? View.INVISIBLE : View.VISIBLE);
		holder.time.setVisibility(retValue ? View.INVISIBLE : View.VISIBLE);

		holder.size.setVisibility(retValue ? View.INVISIBLE : View.VISIBLE);
		holder.checked.setVisibility(retValue ? View.GONE : View.VISIBLE);
		return retValue;
	}

	/**
	 * Builds year/month/day from the begin time, with month and day passed through
	 * MyUtils.addZero.
	 */
	private String getDataDate(H264_DVR_FILE_DATA data) {
		return data.st_3_beginTime.st_0_year + "/"
				+ MyUtils.addZero(data.st_3_beginTime.st_1_month) + "/"
				+ MyUtils.addZero(data.st_3_beginTime.st_2_day);
	}

	/**
	 * Builds "hh:mm:ss ~ hh:mm:ss" from the begin and end times, each field passed through
	 * MyUtils.addZero; the end time's date is not shown.
	 */
	private String getDataTime(H264_DVR_FILE_DATA data) {
		return MyUtils.addZero(data.st_3_beginTime.st_4_hour) + ":"
				+ MyUtils.addZero(data.st_3_beginTime.st_5_minute) + ":"
				+ MyUtils.addZero(data.st_3_beginTime.st_6_second) + " ~ "
				+ MyUtils.addZero(data.st_4_endTime.st_4_hour) + ":"
				+ MyUtils.addZero(data.st_4_endTime.st_5_minute) + ":"
				+ MyUtils.addZero(data.st_4_endTime.st_6_second);
	}

}
