/*
 * Shows a device's storage capacity and lets the user switch whether recording overwrites old data
 * when storage fills. Two JSON configs are registered at creation: "StorageInfo" is only read, and
 * "General.General" is read and written back. Results arrive in updateUI(boolean, String, Object),
 * keyed by config name, which fills the totals and the overwrite toggle. setValues copies the
 * toggle back into the general config before saving. A parallel updateUI(int, boolean) fills the
 * same views from SDK structs keyed by ECONFIG ids.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;

import com.basic.G;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NORMAL;
import com.lib.sdk.struct.SDK_DriverInformation;
import com.lib.sdk.struct.SDK_StorageDeviceInformationAll;
import com.mobile.bean.DEV_GeneralBoth_JSON;
import com.mobile.bean.DEV_Partition_JSON;
import com.mobile.bean.DEV_StorageInfo_JSON;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.List;

public class DevMemorySettingActivity extends Dev2ConfigBase {
	private SDK_StorageDeviceInformationAll sdInfo = new SDK_StorageDeviceInformationAll();
	private SDK_CONFIG_NORMAL sdNormal = new SDK_CONFIG_NORMAL();

	private ConfigParam sdNormalConfig;
	private ConfigParam sdConfig;
	DEV_StorageInfo_JSON storageInfoJSON = new DEV_StorageInfo_JSON();
	DEV_GeneralBoth_JSON generalJSON = new DEV_GeneralBoth_JSON();
	List<DEV_StorageInfo_JSON> list = new ArrayList<DEV_StorageInfo_JSON>();

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_memory_setting);

		SetTitle(FunSDK.TS("Configure_Memory"));
		// Storage info is registered for reading only, while the general config below is
		// registered for both reading and saving, so only the overwrite flag is ever sent back;
		// both are registered before GetConfig() is issued.
		sdConfig = new ConfigParam("StorageInfo", storageInfoJSON,list);
		sdConfig.chnnel = -1;
		AddGetCfg(sdConfig);
		sdNormalConfig = new ConfigParam("General.General", generalJSON, null);
		sdNormalConfig.chnnel = -1;
		AddGetAndSetCfg(sdNormalConfig);

		InitImageCheck(R.id.iv_dev_memory_is_cover);

		GetConfig();
		findViewById(R.id.iv_dev_video_setting_back_btn).setOnClickListener(this);
		findViewById(R.id.iv_dev_video_setting_save_btn).setOnClickListener(this);
		findViewById(R.id.iv_dev_memory_is_cover).setOnClickListener(this);
	}

	@Override
	public void updateUI(boolean bOk, String key, Object data) {
		System.out.println("key--->"+key);
		int nTotal = 0;
		int nRemain = 0;
		if(key.equals("StorageInfo")){
		// The data for this key is treated as a list of storage devices, and each device holds its
		// own partition list.
		list = (List) data;
		if (bOk) {
			// Sums total and remaining space over every partition of every device; each
			// partition's value is a string parsed by G.string16ToInt.
			for (int i = 0; i < list.size(); i++) {
				List<DEV_Partition_JSON> listPartition=list.get(i).getPartition();
				for(DEV_Partition_JSON item:listPartition){
					Integer storage =G.string16ToInt(item.getTotalSpace());
					nTotal+=storage;
					storage =G.string16ToInt(item.getRemainSpace());
					nRemain+=storage;
				}
			}
			SetValue(R.id.tv_dev_memory_total,
					MyUtils.getFileSizeByMB(nTotal));
			SetValue(R.id.tv_dev_memory_remain,
					MyUtils.getFileSizeByMB(nRemain));
		}
		}else if(key.equals("General.General")){
			generalJSON = (DEV_GeneralBoth_JSON) data;
			System.out.println("generalJSON--->"+generalJSON.getOverWrite());
			if (bOk) {
				// The device may report overwrite either as "0"/"1" or as
				// "StopRecord"/"OverWrite"; both forms map to toggle state 0 (stop) or 1
				// (overwrite), and any other value leaves the toggle untouched.
				if(generalJSON.getOverWrite().equals("0")||generalJSON.getOverWrite().equals("1")){
					SetValue(R.id.iv_dev_memory_is_cover,
							generalJSON.getOverWrite().equals("0")?0:1);
				}
				if(generalJSON.getOverWrite().equals("StopRecord")||generalJSON.getOverWrite().equals("OverWrite")){
					SetValue(R.id.iv_dev_memory_is_cover,
							generalJSON.getOverWrite().equals("StopRecord")?0:1);
				}
				
			} else {
				// If the general config cannot be read, the whole overwrite row is hidden rather
				// than showing a default state.
				findViewById(R.id.rl_dev_memory_is_cover).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void updateUI(int id, boolean bOk) {
		int nTotal = 0;
		int nRemain = 0;
		if (id == ECONFIG.DISK_INFO) {
			if (bOk) {

				// The loop count is clamped to the shorter of the reported disk count and the
				// array length: iDiskNumber 3 with an array of length 2 gives pSize 2, so indexing
				// stays in bounds.
				int pSize = (sdInfo.st_1_vStorageDeviceInfoAll.length >= sdInfo.st_0_iDiskNumber) ? sdInfo.st_0_iDiskNumber
						: sdInfo.st_1_vStorageDeviceInfoAll.length;
				for (int i = 0; i < pSize; i++) {
					for (SDK_DriverInformation di : sdInfo.st_1_vStorageDeviceInfoAll[i].st_2_diPartitions) {
						Integer storage = di.st_03_uiTotalSpace;
						nTotal += storage;
						storage = di.st_04_uiRemainSpace;
						nRemain += storage;
					}
				}
				SetValue(R.id.tv_dev_memory_total,
						MyUtils.getFileSizeByMB(nTotal));
				SetValue(R.id.tv_dev_memory_remain,
						MyUtils.getFileSizeByMB(nRemain));
			}
		} else if (id == ECONFIG.SYSNORMAL) {
			if (bOk) {
				SetValue(R.id.iv_dev_memory_is_cover,
						sdNormal.st_02_iOverWrite);
			} else {
				findViewById(R.id.rl_dev_memory_is_cover).setVisibility(View.GONE);
			}
		}

	}

	@Override
	public int setValues() {
		// Always writes the numeric form "0" or "1", even when the device reported the word form.
		generalJSON.setOverWrite(String.valueOf(GetIntValue(R.id.iv_dev_memory_is_cover)));
		return 0;
	}

	@Override
	public void updateUI(String json, String key) {
	}

}
