/*
 * Base for download pages hosted by DevDownloadActivity. On attach it keeps the host, creates a
 * fresh search record and result list, and registers itself once with FunSDK so that SDK results
 * reach it through IFunSDKResult. Subclasses call initFindInfo to fill in the search time range
 * before querying. They also implement the four callbacks that report, by key, when a download
 * starts, progresses, completes or fails.
 */
package com.mobile.myeye.fragment;

import android.app.Activity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.setting.DevDownloadActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadFragment extends BaseFragment implements IFunSDKResult
{
	protected static final String TAG = DownloadFragment.class.getName();
	/**
	 * -1 means not yet registered. It keeps RegUser from running again when the same instance is
	 * reattached, so the SDK keeps one id for this fragment.
	 */
	protected int userId = -1;
	protected H264_DVR_FINDINFO findInfo;
	protected DevDownloadActivity activity;
	protected List<H264_DVR_FILE_DATA> dataList;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		this.activity =  (DevDownloadActivity) activity;
		// Both objects are recreated on every attach, so search settings and results from an
		// earlier attach are dropped.
		findInfo = new H264_DVR_FINDINFO();
		dataList = new ArrayList<H264_DVR_FILE_DATA>();
		if(userId == -1)
		{
			userId = FunSDK.RegUser(this);
		}
	}
	
	/**
	 * 设置一些需要查询的参数
	 * @Title initFindInfo 
	 * @param startYear
	 * @param startMonth
	 * @param startDay
	 * @param startHour
	 * @param startMinute
	 * @param startSecond
	 * @param endYear
	 * @param endMonth
	 * @param endDay
	 * @param endHour
	 * @param endMinute
	 * @param endSecond
	 * @return void
	 */
	protected void initFindInfo(int startYear,int startMonth,int startDay,
			int startHour,int startMinute,int startSecond,int endYear,
			int endMonth,int endDay,int endHour,int endMinute,int endSecond)
	{
		// Needs onAttach to have run first, since findInfo is created there and would otherwise be
		// null. The channel comes from the shared DataCenter selection, and the file type is fixed
		// at 0.
		findInfo.st_0_nChannelN0 = DataCenter.Instance().nOptChannel;
		findInfo.st_1_nFileType = 0;
		findInfo.st_2_startTime.st_0_dwYear = startYear;
		findInfo.st_2_startTime.st_1_dwMonth = startMonth;
		findInfo.st_2_startTime.st_2_dwDay = startDay;
		findInfo.st_2_startTime.st_3_dwHour = startHour;
		findInfo.st_2_startTime.st_4_dwMinute = startMinute;
		findInfo.st_2_startTime.st_5_dwSecond = startSecond;
		findInfo.st_3_endTime.st_0_dwYear = endYear;
		findInfo.st_3_endTime.st_1_dwMonth = endMonth;
		findInfo.st_3_endTime.st_2_dwDay = endDay;
		findInfo.st_3_endTime.st_3_dwHour = endHour;
		findInfo.st_3_endTime.st_4_dwMinute = endMinute;
		findInfo.st_3_endTime.st_5_dwSecond = endSecond;
	}
	/**
	 * 供子类实现的方法
	 * @Title updateView 
	 * @param key
	 * @param file
	 * @param pos
	 * @return void
	 */
	public abstract void updateView(String key,String file,double pos);
	public abstract void onDownloadStart(String key);
	public abstract void onDownloadComplete(String key,String filePath);
	public abstract void onDownloadFailed(String key);
}
