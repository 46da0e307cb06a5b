/*
 * Lists the wireless alarm accessories paired with the current device and lets the user rename,
 * delete or add them. Startup first requests the SystemFunction config, and only if its
 * Consumer433Alarm flag is set does it request Consumer.AddedAlarmDev; otherwise it toasts and
 * finishes. Rename and delete go out through sendMsg as one shared OPConsumerProCmd, and each
 * successful reply to them triggers a new fetch of Consumer.AddedAlarmDev, so the list is rebuilt
 * from the device rather than edited locally. Adding is handed to WirelessSpeciesActivity; its
 * RESULT_OK restarts the whole load and then opens the rename dialog for the last entry.
 */
package com.mobile.myeye.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.bean.DEV_SystemFunction;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.adapter.RemoteDeviceAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.OPConsumerProCmd;
import com.mobile.myeye.entity.RemoteDeviceInfo;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.StringUtils;
import com.mobile.myeye.view.MyListView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;

public class WirelessModulesActivity  extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,IFunSDKResult{
	private MyListView mListView;
	private List<RemoteDeviceInfo> mInfos = new ArrayList<RemoteDeviceInfo>();
	/**
	 * Entry count from the last AddedAlarmDev reply; since list positions are index plus one,
	 * passing it to initModifyName edits the last entry.
	 */
	private int mListSize;
	/**
	 * One command object serves every command sent from this screen; the 5131 branch parses the
	 * reply into this same object and reads getCmdName() from it.
	 */
	private OPConsumerProCmd mProCmd;
	/**
	 * Set to 1 by a successful add in WirelessSpeciesActivity and consumed once by the next
	 * device-list reply, which then opens the rename dialog.
	 */
	private int mResult;
	private DEV_SystemFunction mSystemFunction;
	private RemoteDeviceAdapter mAdapter;
	
	/**
	 * True only while a pull-to-refresh request is outstanding; the next SDK result clears it and
	 * stops the refresh animation.
	 */
	private boolean isRefresh = false; // 是否刷新
	
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_wireless_modules);
		
		SetValue(R.id.tv_config_title, FunSDK.TS("Wireless_Modules"));
		initData();
		initListView();
	}
	
	private void initListView() {
		mListView = (MyListView) findViewById(R.id.wireless_list_view);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setXListViewListener(mPullRefreshListener);
		
		mAdapter = new RemoteDeviceAdapter(this,null);
		mListView.setAdapter(mAdapter);
	}

	private void initData() {
		mProCmd = new OPConsumerProCmd();
		mSystemFunction = new DEV_SystemFunction();
        APP.SetCurActive(this);
        // Progress cannot be cancelled here; OnFunSDKResult hides it when the next reply arrives.
        APP.setProgressCancelable(false);
        APP.ShowProgess(FunSDK.TS("Waiting2"));
		// The SystemFunction reply decides in OnFunSDKResult whether the paired-device list is
		// fetched at all.
		FunSDK.DevGetConfigByJson(GetId(), DataCenter.Instance().strOptDevID, "SystemFunction", 1024, -1, 5000 , 100);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view puts a header row at position 0, so data row n sits at position n+1.
		if(position > 0 && position-1 < mInfos.size())
			initModifyName(position);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new SweetAlertDialog(this, 0)
			.setTitleText(FunSDK.TS("Delete_selected2"))
			.setConfirmText(FunSDK.TS("OK"))
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					// The bounds check runs again at confirm time because the reply handler can
					// replace mInfos while the dialog is open; row n+1 maps to mInfos index n.
					if(position > 0 && position-1 < mInfos.size())
						sendMsg("DeleteDev", mInfos.get(position-1).getmDevId(), "", 5000);
					
				}
			})
			.setCancelText(FunSDK.TS("Cancel"))
			.show();
		return true;
	}
	/**
	 * Fills the shared command with a name and two arguments and sends it as command 2012;
	 * OnFunSDKResult's 5131 branch parses the reply back into mProCmd.
	 */
	public void sendMsg(String cmd,String arg1,String arg2,int timeout) {
		mProCmd.setCmdName(cmd);
		mProCmd.setArg1(arg1);
		mProCmd.setArg2(arg2);
		FunSDK.DevCmdGeneral(GetId(), DataCenter.Instance().strOptDevID,
				2012, OPConsumerProCmd.CALSSNAME, 0, timeout,
				mProCmd.getSendMsg().getBytes(), -1, 0);
        // Registers this activity as the progress host again when the registered one is gone, so
        // ShowProgess has a live activity to show against.
        if(APP.CurActive() == null || APP.CurActive().isFinishing()) 
        	APP.SetCurActive(this);
        APP.ShowProgess(FunSDK.TS("Waiting2"));
	}
	
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_dev_video_setting_back_btn:
			finish();
			break;
		case R.id.iv_dev_video_setting_add_btn:
			Intent intent=new Intent(this, WirelessSpeciesActivity.class);
			// The receiving screen only reads and logs this extra.
			intent.putExtra("mac", "111111111");
			// onActivityResult checks only the result code, not this request code.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			mResult=data.getIntExtra("Add_Remote_Device_Successful", 0);
			// Restarts the full load from SystemFunction and installs a fresh adapter with no
			// data; the rename dialog opens once the new list arrives.
			initData();
			initListView();
			break;

		default:
			break;
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Replies that arrive after finish() are dropped before any UI is touched.
		if(isFinishing()) return 0;
		APP.HideProgess();
        if(isRefresh){
        	isRefresh = false;
        	mListView.stopRefresh();
        }
		// Any other negative arg1 is shown as an SDK error and the message is not processed
		// further.
		if((msg.arg1 < 0) && (msg.arg1 != -11406)){ // -11406 is not reported as an error
			APP.ShowSDKError(msg.what, msg.arg1, ex.str, true);
			return 0;
		}
		switch (msg.what) {
		case 5128:
			// Capability check: missing data or a false Consumer433Alarm flag ends the screen with
			// a toast.
			if(ex.str.equals("SystemFunction")){
					if (ex.pData != null && mSystemFunction != null) {
						String json = G.ToString(ex.pData);
						mSystemFunction = JSON.parseObject(json,DEV_SystemFunction.class);
						if(mSystemFunction.SystemFunction.AlarmFunction.Consumer433Alarm){
							APP.SetCurActive(this);
							APP.setProgressCancelable(false);
							APP.ShowProgess(FunSDK.TS("Waiting2"));
							FunSDK.DevGetConfigByJson(GetId(),
									DataCenter.Instance().strOptDevID, "Consumer.AddedAlarmDev", 4096, -1, 5000 , 0);
						}else{
							Toast.makeText(this, FunSDK.TS("No_Support_Wireless"), Toast.LENGTH_SHORT).show();
							finish();
						}
					}else{
						Toast.makeText(this, FunSDK.TS("No_Support_Wireless"), Toast.LENGTH_SHORT).show();
						finish();
					}
					
			}else if(StringUtils.contrast("Consumer.AddedAlarmDev", ex.str)){ // 获取已配对设备
				mInfos.clear();
				if (ex.pData != null) {
					// A reply without data leaves the list empty, and the adapter is still updated
					// so the empty list is shown.
					mInfos = MyUtils.getRemoteDeviceInfo(G.ToStringJson(ex.pData));
				}
				mListSize = mInfos.size();
				mAdapter.setData(mInfos);
				// Example: after an add the device returns 3 entries, so initModifyName(3) edits
				// mInfos.get(2), the last one.
				if(mResult==1){
					mResult=0;
					initModifyName(mListSize);
				}
			}
			break;
		case 5131:
			if(ex.pData != null){
				// Only a reply that parses and has a non-negative ret leads anywhere; other
				// replies just leave the progress hidden.
				if(mProCmd.onParse(G.ToStringJson(ex.pData))){
					if(mProCmd.getRet() >= 0){
						if(StringUtils.contrast(mProCmd.getCmdName(), "StopAddDev")){	//停止配对
						}else if(StringUtils.contrast(mProCmd.getCmdName(), "DeleteDev")){ //删除配对
						}else if(StringUtils.contrast(mProCmd.getCmdName(), "ChangeDevName")){ //修改名称
						}else if(StringUtils.contrast(mProCmd.getCmdName(), "StartAddDev")){ // 添加设备
							Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
						}
						// After any successful command the paired list is fetched again, so
						// renames and deletions show.
						FunSDK.DevGetConfigByJson(GetId(),
								DataCenter.Instance().strOptDevID, "Consumer.AddedAlarmDev", 4096, -1, 5000 , 0);
					}
				}
			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	private MyListView.IXListViewListener mPullRefreshListener = new MyListView.IXListViewListener() {
		// Time of the last accepted refresh, kept in the listener rather than the activity.
		private long _lLastTime = 0;//上一次刷新时间

		@Override
		public void onRefresh() {
			long curTime = System.currentTimeMillis();
			//10S内 点了刷新了
			if((curTime - _lLastTime) <= 10000 && !isRefresh){
				mListView.stopRefresh();
				return;
			}
			// While a refresh is pending, further pulls are ignored without stopping the
			// animation; the pending reply stops it.
			if(isRefresh)
				return;
			//刷新
			_lLastTime = curTime;
			isRefresh = true;
			if(APP.CurActive() == null || APP.CurActive().isFinishing()) 
	        	APP.SetCurActive(WirelessModulesActivity.this);
	        APP.ShowProgess(FunSDK.TS("Waiting2"));
			FunSDK.DevGetConfigByJson(GetId(),
					DataCenter.Instance().strOptDevID, "Consumer.AddedAlarmDev", 4096, -1, 5000 , 0);
		}

		@Override
		public void onLoadMore() {
			
		}
	};
	
	/**
	 * Takes a list position, meaning mInfos index plus one, as passed from onItemClick or
	 * mListSize. It shows an edit box prefilled with the current name, and on confirm sends
	 * ChangeDevName with that entry's device id and the new name.
	 */
	private void initModifyName(final int postion) {
		final EditText et = new EditText(this);
		et.setText(mInfos.get(postion-1).getDevName());
		et.setSelectAllOnFocus(true);//全选
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = et.getText().toString();
				// This only marks the field with an error; the confirm handler is what enforces
				// the 20-byte limit counted by strCountByByte.
				if(MyUtils.strCountByByte(str) > 20){
					et.setError(FunSDK.TS("device_input_too_long"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		SweetAlertDialog dlg = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_VIEW_TYPE)
		.setTitleText(FunSDK.TS("modify_devname"))
		.setConfirmText(FunSDK.TS("OK"))
		.setCancelText(FunSDK.TS("Cancel"))
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				String input = et.getText().toString();
				// Over-long input keeps the dialog open so the user can shorten the name.
				if(MyUtils.strCountByByte(input) > 20){
					Toast.makeText(WirelessModulesActivity.this, FunSDK.TS("device_input_too_long_failure"), Toast.LENGTH_LONG).show();
				}else{
					// An empty name shows a toast but still closes the dialog below without
					// sending anything.
					if(StringUtils.contrast(input, "")){
						Toast.makeText(WirelessModulesActivity.this, FunSDK.TS("devname_is_empty")+input, Toast.LENGTH_SHORT).show();
					}else{
						Log.d("TTT", "TTT" + mInfos.get(postion - 1).getDevName() + " " + (mListSize -1));
						if(mListSize-1 >= 0){
							sendMsg("ChangeDevName", mInfos.get(postion - 1).getmDevId(), input, 5000);
						}
					}
					sweetAlertDialog.dismiss();
				}
			}
		});
		dlg.show();
		dlg.addView(et,MyUtils.sp2px(this, 50));
	}
}
