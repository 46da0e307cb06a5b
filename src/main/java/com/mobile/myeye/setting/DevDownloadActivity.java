/*
 * Hosts a two-page download screen: a ViewPager with a file-list fragment at page 0 and a date
 * fragment at page 1, switched by the sn and ip buttons, whose backgrounds follow the selected
 * page. It uses DevConfigBase for the title and back-button handling but registers no configs, so
 * its config callbacks are empty. Download events arrive as "com.mobile.myeye.file_download"
 * broadcasts, which DownloadReceiver routes to one of the two fragments. The receiver is
 * registered in MyOnCreate and unregistered in onDestroy.
 */
package com.mobile.myeye.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.adapter.AddDeviceAdapter;
import com.mobile.myeye.fragment.BaseFragment;
import com.mobile.myeye.fragment.DownloadByDateFragment;
import com.mobile.myeye.fragment.DownloadByFileListFragment;
import com.mobile.myeye.fragment.DownloadFragment;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.List;

public class DevDownloadActivity extends DevConfigBase {
	private ViewPager downloadVp;
	private	DownloadByFileListFragment downloadByFileListFragment;//录像列表下载
	private	DownloadByDateFragment downloadByDateFragment;//日期列表下载
	private ImageView downloadIV;
	private TextView save;
	private Button snBtn,ipBtn;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_download);
		initView();
		initListener();
		initData();
		// Registered after initData so the fragments the receiver routes to already exist.
		if (null == mReceiver) {
			mReceiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.mobile.myeye.file_download");
			registerReceiver(mReceiver, filter);
		}
	}

	private BroadcastReceiver mReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after unregistering so a repeated onDestroy does not unregister twice.
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	private void initView() {
		save = (TextView) findViewById(R.id.iv_dev_video_setting_save_btn);
		downloadIV = (ImageView) findViewById(R.id.iv_dev_video_setting_download_btn);
		snBtn = (Button) findViewById(R.id.sn_btn);
		ipBtn = (Button) findViewById(R.id.ip_btn);
		downloadVp = (ViewPager) findViewById(R.id.vp_add_device);
		SetTitle("Download");
		downloadIV.setVisibility(View.VISIBLE);
		// Save is hidden because no set configs are registered, so SaveConfig would return at
		// once.
		save.setVisibility(View.GONE);
		snBtn.setText(FunSDK.TS("fileListButtonTitle"));
		ipBtn.setText(FunSDK.TS("timeListButtonTitle"));
	}

	private void initData() {
	    downloadByFileListFragment = new DownloadByFileListFragment();
	    downloadByDateFragment = new DownloadByDateFragment();
        List<BaseFragment> list = new ArrayList<BaseFragment>();
        list.add(downloadByFileListFragment);
        list.add(downloadByDateFragment);
        downloadVp.setAdapter(new AddDeviceAdapter(getSupportFragmentManager(),list));
	}
	
	private void initListener(){
		snBtn.setOnClickListener(this);
		ipBtn.setOnClickListener(this);
		downloadIV.setOnClickListener(this);
		// Only onPageSelected acts: page 0 marks the file-list button selected, any other page the
		// ip button.
		downloadVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				setCheckedTitle(arg0 == 0);				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

            }
		});
	}

	@Override
	public void OnClicked(int id) {
		// The base class handles the back and save ids first; the switch below adds page switching
		// and opening DownLoadActivity.
		super.OnClicked(id);
		switch (id) {
		case R.id.sn_btn:
			downloadVp.setCurrentItem(0); //根据文件列表录像
			break;
		case R.id.ip_btn:
			downloadVp.setCurrentItem(1); //根据时间列表录像
			break;
		case R.id.iv_dev_video_setting_download_btn:
			Intent intent = new Intent(DevDownloadActivity.this, DownLoadActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * True marks the file-list (sn) button as selected and the ip button as unselected.
	 */
	private void setCheckedTitle(boolean selFileList) {
		if (selFileList) {
			ipBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_ip_serial_unselected));
			snBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_ip_serial_selected));
		} else {
			snBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_ip_serial_unselected));
			ipBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_ip_serial_selected));
		}
	}

	public class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// download_type -1 goes to the date fragment and any other value above -2 to the
			// file-list fragment; a broadcast without the extra gets -2 and is ignored.
			int download_type = intent.getIntExtra("download_type", -2);
			DownloadFragment downloadFragment = null;

			String strId = intent.getStringExtra("string_sign");
			if (download_type > -2) {
				
				if (download_type == -1) {
					downloadFragment = downloadByDateFragment;
				} else {
					downloadFragment = downloadByFileListFragment;
				}

				// A missing status defaults to 0 and is reported as a failure; status 4 refreshes
				// the view with position -1, and unknown values do nothing.
				switch (intent.getIntExtra("download_status", 0)) {
				case 0://失败
					downloadFragment.onDownloadFailed(strId);
					break;
				case 1://开始
					System.out.println("download---->"+intent.getIntExtra("download_status", 0));
					downloadFragment.onDownloadStart(strId);
					break;
				case 2://进度
					downloadFragment.updateView(strId,
							intent.getStringExtra("download_file"),
							intent.getDoubleExtra("download_position",0));
					break;
				case 3:// 下载完成
					downloadFragment.onDownloadComplete(strId,
							intent.getStringExtra("download_name"));
					break;
				case 4:
					downloadFragment.updateView(strId,
							intent.getStringExtra("download_file"),-1);
					break;
				}

			}
		}

	}

	@Override
	public void updateUI(int msg, boolean hasError) {

	}

	@Override
	public int setValues() {
		return 0;
	}
	@Override
	public void updateUI(String szJson, String szCmd) {
		
	}

	@Override
	public void updateUIByJson(String jsonData, boolean hasError) {
		
	}


}
