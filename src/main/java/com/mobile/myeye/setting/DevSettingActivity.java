/*
 * Builds the device settings menu as a list of titled entries, each tied to the activity class it
 * opens. AddItem stores the title under "MoreId", which the SimpleAdapter binds to the row text,
 * and the target class under "Class". Some entries appear only under conditions: the device's
 * channel count, its GetChnCount() value, or the launching intent's flags. Tapping a row reads the
 * class back from the same list and starts it.
 */
package com.mobile.myeye.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.RemotePlayBack;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DevSettingActivity extends BaseActivity {

	private ImageView back_btn;
	private ListView Devset_list;

	private ArrayList<Map<String, Object>> mlistItem = null;
	private SimpleAdapter mAdapter;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dev_setting);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		mlistItem = new ArrayList<Map<String, Object>>();
		// The adapter shares mlistItem itself, so rows come from whatever AddItem has put there by
		// the time setAdapter runs below.
		mAdapter = new SimpleAdapter(this, mlistItem, R.layout.more_list_items,
				new String[] { "MoreId" }, new int[] { R.id.text });

		Devset_list = (ListView) findViewById(R.id.DevSet_List);

		System.out.println("byChanNum--->"+DataCenter.Instance().GetDevInfo().info.st_05_byChanNum+";nOptChannel:"+DataCenter.Instance().nOptChannel);
		// Encoding is offered only when the device's channel count exceeds the selected channel
		// index; for example, 4 channels with nOptChannel 3 shows it, while nOptChannel 4 does
		// not.
		if (DataCenter.Instance().GetDevInfo().info.st_05_byChanNum >  DataCenter.Instance().nOptChannel) {
			AddItem(FunSDK.TS("Configure_Encoding"),
					DevEncodeSettingActivity.class);
		} 
		
		
		AddItem(FunSDK.TS("Configure_Video") ,DevVideoSettingActivity.class) ;
		AddItem(FunSDK.TS("Configure_Alarm") ,DevAlarmSettingActivity.class) ;
		// Image settings are listed only for devices whose GetChnCount() is exactly 1.
		if (DataCenter.Instance().GetDevInfo().info.GetChnCount() == 1) {
			AddItem(FunSDK.TS("Configure_Image"), DevImageSettingActivity.class);
		}
		AddItem(FunSDK.TS("Configure_Memory"), DevMemorySettingActivity.class);
		// 无线模块管理界面
		AddItem(FunSDK.TS("Wireless_Modules"), WirelessModulesActivity.class);

		AddItem(FunSDK.TS("Modify_pwd"), DevModifyPwd.class);

		// Remote playback is left out when the launching intent's flags equal exactly 1.
		if (getIntent().getFlags() != 1) {
			AddItem(FunSDK.TS("Remote_View"), RemotePlayBack.class);
		}
		AddItem(FunSDK.TS("Download"), DevDownloadActivity.class);
		AddItem(FunSDK.TS("About"), DevAboutActivity.class);

		// Set after every AddItem call, so the list is complete when shown; items added later
		// would not trigger a refresh by themselves.
		Devset_list.setAdapter(mAdapter);

		Devset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent();
				// The position maps straight into mlistItem because the list has no header rows,
				// and the cast holds because AddItem only inserts HashMaps.
				HashMap<String, Object> item = (HashMap<String, Object>) mlistItem
						.get(position);
				if (item != null) {
					Class<?> cls = (Class<?>) item.get("Class");
					if (cls != null) {
						intent.setClass(DevSettingActivity.this, cls);
						startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * The order of calls sets the on-screen order; the title goes under the same "MoreId" key the
	 * adapter binds.
	 */
	void AddItem(String title, Class<?> cl) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("MoreId", title);
		item.put("Class", cl);
		mlistItem.add(item);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// SDK results are not handled here; this screen only navigates.
		return 0;
	}

}
