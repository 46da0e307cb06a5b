/*
 * Shows and edits a device's recording settings: which encode stream records, pre-record seconds,
 * packet length in minutes, record mode and cloud recording choice. MyOnCreate registers the
 * config reads and writes and starts loading. Results come back through the updateUI overloads,
 * which fill the sliders and spinners. User edits in onItemSelected and onProgressChanged go into
 * recordJSON or exRecordJSON, chosen by StreamType. The fields _isGet, flag, StreamType and
 * recordtype are shared between these handlers. setValues copies control values into the struct
 * configs and the cloud object.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_AbilityMask;
import com.lib.sdk.struct.SDK_CloudRecordConfig;
import com.lib.sdk.struct.SDK_RECORDCONFIG;
import com.mobile.bean.DEV_RecordJSON_JSON;
import com.mobile.bean.DEV_SupportExtRecordJSON_JSON;
import com.mobile.myeye.utils.Logger;
import com.mobile.watashi.R;

/**
 * 设备录像设置
 */
public class DevVideoSettingActivity extends Dev2ConfigBase implements
		View.OnTouchListener, AdapterView.OnItemSelectedListener{

	// 支持的编码码流
	private final int MainStream = 0;
	private final int SubStream = 1;
	/**
	 * Holds MainStream or SubStream and picks which JSON the sliders and record-mode spinner write
	 * into; it starts at 0, so the main stream is edited until the stream spinner changes.
	 */
	private int StreamType;
	/**
	 * Last position picked in the record-mode spinner, reapplied to the newly selected stream when
	 * the stream spinner changes.
	 */
	private int recordtype;

	// 编码能力集
	SDK_AbilityMask abilityCfg = new SDK_AbilityMask();
	// 主码流
	SDK_RECORDCONFIG mainCfg = new SDK_RECORDCONFIG();
	ConfigParam mainCfgParam;
	ConfigParam subCfgParam;
	// 辅码流
	SDK_RECORDCONFIG subCfg = new SDK_RECORDCONFIG();
	ConfigParam abilityCfgParam;
	// 云录像
	SDK_CloudRecordConfig cloud = new SDK_CloudRecordConfig();
	ConfigParam cloudConfig;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_video_setting);
		// 初始化列表
		SetTitle("Configure_Video");
		// The ability query is registered for reading only, with chnnel set to -1; its answer
		// decides which stream entries the stream spinner offers.
		abilityCfgParam = new ConfigParam<DEV_SupportExtRecordJSON_JSON>(
				"SupportExtRecord", supExRecodeJSON, null);
		abilityCfgParam.chnnel = -1;
		AddGetCfg(abilityCfgParam);
		
		mainCfgParam = new ConfigParam<DEV_RecordJSON_JSON>("Record", recordJSON, null);//获取 录像时刻表
		// Record and ExtRecord are registered for both reading and writing, so edits made to
		// recordJSON and exRecordJSON are sent back.
		AddGetAndSetCfg(mainCfgParam);
		subCfgParam =  new ConfigParam<DEV_RecordJSON_JSON>("ExtRecord", exRecordJSON, null);//获取辅码流录像时刻表
		AddGetAndSetCfg(subCfgParam);
		// Positions 0-4 of this spinner are mapped to Enable and StreamType values by
		// setCloudValue and getCloudValue.
		InitSpinnerText(
				R.id.sp_dev_video_setting_clouding,
				new String[] { FunSDK.TS("Not_save"), FunSDK.TS("Alarm_time_main"),
						FunSDK.TS("Alarm_time_sub"), FunSDK.TS("Main_stream"),
						FunSDK.TS("Sub_stream") }, null);
		String[] quals = { FunSDK.TS("Func_Record_Always"), FunSDK.TS("Func_Record_Never"),
				FunSDK.TS("Func_Record_Link") };
		// Values 0, 1 and 2 match the indexes of mRecordModes, so setRecordMode uses the position
		// directly.
		int[] qualValus = { 0, 1, 2 };
		InitSpinnerText(R.id.sp_record_mode, quals, qualValus);
		
		Spinner sp = (Spinner) findViewById(R.id.sp_dev_video_setting_recording);
		sp.setOnItemSelectedListener(this);
		
		Spinner spRecordmode = (Spinner)findViewById(R.id.sp_record_mode);
		spRecordmode.setOnItemSelectedListener(this);
		
		// 加载设备信息
		GetConfig();
	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			v.getId();
		}

		// true 的话，touch 事件不向下一个传播
		return false;
	}

	
	/**
	 * Indexed by record-mode position: 0 ManualRecord for Always, 1 ClosedRecord for Never, 2
	 * ConfigRecord for Link.
	 */
	private String[] mRecordModes = {"ManualRecord","ClosedRecord","ConfigRecord"};
	/**
	 * Becomes true once Record or ExtRecord loads successfully.
	 */
	private boolean flag;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == R.id.sp_dev_video_setting_recording){
			// Switching streams shows the selected stream's times and sets the other stream to
			// mode 1 ("ClosedRecord"), so only one stream keeps an active schedule. flag stays
			// false until a schedule loads, which keeps both JSON objects unchanged before then.
			// The item's value is its stream, as a sub-stream-only device lists Sub_stream alone.
			switch (GetIntValue(R.id.sp_dev_video_setting_recording)) {
			case 0:
				StreamType = MainStream;
				if(flag){
					timeValue(recordJSON.getPreRecord(), recordJSON.getPacketLength());
					setRecordMode(1, exRecordJSON);//辅码流置空
					setRecordMode(this.recordtype, recordJSON);
				}
				break;
			case 1:
				StreamType = SubStream;
				if(flag){
					timeValue(exRecordJSON.getPreRecord(), exRecordJSON.getPacketLength());
					setRecordMode(1,recordJSON);//主码流置空
					setRecordMode(recordtype, exRecordJSON);
				}
				break;
			default:
				break;
			}
		}else if(parent.getId() == R.id.sp_record_mode){
			this.recordtype = position;
			// StreamType 0 edits the main schedule; any other value edits the sub-stream schedule.
			setRecordMode(position, StreamType==0?recordJSON:exRecordJSON);
		}
	}
	private String _TAG = DevVideoSettingActivity.class.getSimpleName();
	
	/**
	 * Does nothing while _isGet is true or cfg is null. For modes 0 and 2 it also rewrites the
	 * first slot of all seven days. Example: mode 2 gives "ConfigRecord", mask "0x00000006" and
	 * time "1 00:00:00-24:00:00" on each day. updateRecordSpinner later reads this back as
	 * position 2 because the mask is not "0x00000007".
	 */
	private void setRecordMode(int mode,DEV_RecordJSON_JSON cfg){
		if(cfg != null && !_isGet){
			Logger.initInstance(this).error(_TAG+"--->mode:"+mode+","+cfg.getRecordMode());
			cfg.setRecordMode(mRecordModes[mode]);
			// When a mask exists, getTimeSection must also have seven rows, each with a first
			// element.
			if(null != cfg.getMask()){
				for(int i=0;i<7;i++){
					if(mode == 1)break;
					cfg.getMask()[i][0] =mode== 2?"0x00000006":"0x00000007";
					cfg.getTimeSection()[i][0] = "1 00:00:00-24:00:00";
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		// The stored value is read back from the slider with GetIntValue and written to the stream
		// named by StreamType.
		if (R.id.st_0_iPreRecord == id) {
			int record = progress;
			SetValue(
					R.id.st_0_iPreRecord_tv,
					record == 0 || record == 1 ? (record + FunSDK.TS("Seconds"))
							: (record + FunSDK.TS("Seconds")));
			
			switch (StreamType) {
			case MainStream:
				recordJSON.setPreRecord(GetIntValue(R.id.st_0_iPreRecord));
				break;
			case SubStream:
				exRecordJSON.setPreRecord(GetIntValue(R.id.st_0_iPreRecord));
				break;
			}
		} else if (R.id.st_4_iPacketLength == id) {
			// A packet length of 0 is not allowed: the slider is pushed back to 1, and the label
			// shows 1.
			if (progress <= 0) {
				seekBar.setProgress(1);
				progress = 1;
			}
			switch (StreamType) {
			case MainStream:
				recordJSON.setPacketLength(GetIntValue(R.id.st_4_iPacketLength));
				break;
			case SubStream:
				exRecordJSON.setPacketLength(GetIntValue(R.id.st_4_iPacketLength));
				break;
			}
			SetValue(
					R.id.st_4_iPacketLength_tv,
					progress == 0 || progress == 1 ? (progress
							+ FunSDK.TS("Minites"))
							: (progress + FunSDK.TS("Minites")));
		}

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return super.OnFunSDKResult(msg, ex);
	}

	/**
	 * Enable 0 selects position 0. Enable 1 selects 3 for StreamType 0 and 4 otherwise. Enable 2
	 * selects 1 or 2 the same way. Any other Enable value leaves the spinner unchanged.
	 */
	private void setCloudValue(SDK_CloudRecordConfig cfg) {
		if (cfg != null) {
			if (cfg.st_0_Enable == 0) {
				SetValue(R.id.sp_dev_video_setting_clouding, 0);
			} else if (cfg.st_0_Enable == 1) {
				if (cfg.st_1_StreamType == 0) {
					SetValue(R.id.sp_dev_video_setting_clouding, 3);
				} else {
					SetValue(R.id.sp_dev_video_setting_clouding, 4);
				}
			} else if (cfg.st_0_Enable == 2) {
				if (cfg.st_1_StreamType == 0) {
					SetValue(R.id.sp_dev_video_setting_clouding, 1);
				} else {
					SetValue(R.id.sp_dev_video_setting_clouding, 2);
				}
			}
		}
	}

	/**
	 * Inverse of setCloudValue. Example: position 2 gives Enable 2, StreamType 1 and
	 * AlarmRecTypeMsk 3. Position 0 leaves StreamType and the mask as they were, and positions 3
	 * and 4 leave the mask as it was.
	 */
	private void getCloudValue() {
		switch (GetIntValue(R.id.sp_dev_video_setting_clouding)) {
		case 0:
			cloud.st_0_Enable = 0;
			break;
		case 1:
			cloud.st_0_Enable = 2;
			cloud.st_1_StreamType = 0;
			cloud.st_2_AlarmRecTypeMsk = 3;
			break;
		case 2:
			cloud.st_0_Enable = 2;
			cloud.st_1_StreamType = 1;
			cloud.st_2_AlarmRecTypeMsk = 3;
			break;
		case 3:
			cloud.st_0_Enable = 1;
			cloud.st_1_StreamType = 0;
			break;
		case 4:
			cloud.st_0_Enable = 1;
			cloud.st_1_StreamType = 1;
			break;

		}

	}

	
	@Override
	public void updateUI(int id, boolean isSuccess) {
		// Struct-based results arrive here by ECONFIG id; a failed load removes its param so it is
		// not written back.
		if (id == ECONFIG.RECORD) {// 加载录像计划下的时间
			if (isSuccess) {
				SetValue(R.id.st_0_iPreRecord, mainCfg.st_0_iPreRecord);
				SetValue(R.id.st_4_iPacketLength, mainCfg.st_4_iPacketLength);
				// 刷新文字显示
				SetValue(
						R.id.st_0_iPreRecord_tv,
						mainCfg.st_0_iPreRecord == 0
								|| mainCfg.st_0_iPreRecord == 1 ? (mainCfg.st_0_iPreRecord + FunSDK.TS("Seconds"))
								: (mainCfg.st_0_iPreRecord + FunSDK.TS("Seconds")));
				SetValue(
						R.id.st_4_iPacketLength_tv,
						mainCfg.st_4_iPacketLength == 0
								|| mainCfg.st_4_iPacketLength == 1 ? (mainCfg.st_4_iPacketLength + FunSDK.TS("Minites"))
								: (mainCfg.st_4_iPacketLength + FunSDK.TS("Minites")));
			} else {
				removeSet(mainCfgParam);
			}
		} else if (id == ECONFIG.CFG_CLOUD_STORAGE) {// 云录像
			if (isSuccess) {
				setCloudValue(cloud);
			} else {
				// 不支持云
				findViewById(R.id.rl_dev_video_setting_clouding).setVisibility(
						View.GONE);
				removeSet(cloudConfig);
			}
		} else if (id == ECONFIG.ABILITY_SUPPORT_EXTSTREAM) {// 主副码流设置 0:主码流,1:辅码流,2:主和辅码流
			if (isSuccess) {
				// 0 offers the main stream only, 1 the sub stream only with value SubStream, and 2
				// both; other values leave the spinner unchanged.
				if (abilityCfg.st_00_AbilityPram == 0) {
					InitSpinnerText(R.id.sp_dev_video_setting_recording,
							new String[] { FunSDK.TS("Main_stream") }, null);
				} else if (abilityCfg.st_00_AbilityPram == 1) {
					InitSpinnerText(R.id.sp_dev_video_setting_recording,
							new String[] { FunSDK.TS("Sub_stream") }, new int[] { SubStream });

				} else if (abilityCfg.st_00_AbilityPram == 2) {
					InitSpinnerText(
							R.id.sp_dev_video_setting_recording,
							new String[] { FunSDK.TS("Main_stream"),
									FunSDK.TS("Sub_stream") }, null);
				}
			} else {
				InitSpinnerText(R.id.sp_dev_video_setting_recording,
						new String[] { FunSDK.TS("Main_stream") }, null);
			}
		} else if (id == ECONFIG.CFG_EXT_RECORD) {// 辅码流录像计划
			if (isSuccess) {
				// A sub-stream record mode of 1 or more selects the second stream entry.
				if (subCfg.st_5_iRecordMode >= 1) {
					SetValue(R.id.sp_dev_video_setting_recording, 1);
				}
			} else {
				removeSet(subCfgParam);
			}
		}
	}
	@Override
	public int setValues()
	{
		// On a single-stream device, that stream gets record mode 1 plus the slider values. With
		// both streams, the spinner position picks which one gets 1, and the other gets 0; the
		// sliders are not copied in that case.
		if (abilityCfg.st_00_AbilityPram == 0)
		{
			mainCfg.st_5_iRecordMode = 1;
			mainCfg.st_0_iPreRecord = GetIntValue(R.id.st_0_iPreRecord);
			mainCfg.st_4_iPacketLength = GetIntValue(R.id.st_4_iPacketLength);
		} else if (abilityCfg.st_00_AbilityPram == 1)
		{
			subCfg.st_5_iRecordMode = 1;

			subCfg.st_0_iPreRecord = GetIntValue(R.id.st_0_iPreRecord);

			subCfg.st_4_iPacketLength = GetIntValue(R.id.st_4_iPacketLength);
		}else
		{
						
			int index = GetIntValue(R.id.sp_dev_video_setting_recording);
			if(index == 0)
			{
				mainCfg.st_5_iRecordMode = 1;
				subCfg.st_5_iRecordMode = 0;
			}else
			{
				subCfg.st_5_iRecordMode = 1;
				mainCfg.st_5_iRecordMode = 0;				
			}
		
		}

		// The cloud object is refreshed from its spinner on every call.
		getCloudValue();
		return 0;
	}
	private DEV_SupportExtRecordJSON_JSON  supExRecodeJSON = new DEV_SupportExtRecordJSON_JSON();
	private DEV_RecordJSON_JSON	recordJSON = new DEV_RecordJSON_JSON();//录像
	private DEV_RecordJSON_JSON	exRecordJSON = new DEV_RecordJSON_JSON();//辅码流录像
	@Override
	public void updateUI(boolean isSuccess, String key, Object object) {
		if(key == "Record"|| key.equals("Record")){//主码流
			// recordJSON now refers to the returned object, even when loading failed.
			recordJSON = (DEV_RecordJSON_JSON) object;
			if(isSuccess){
				flag = isSuccess;
				timeValue(recordJSON.getPreRecord(), recordJSON.getPacketLength());
				updateRecordSpinner(recordJSON);//设置录像模式录像周期
			}else{
				removeSet(mainCfgParam);
			}
			//首次不进行设置
			_isGet = false;
		}else if(key == "SupportExtRecord" || key.equals("SupportExtRecord")){//是否支持辅码流
			supExRecodeJSON = (DEV_SupportExtRecordJSON_JSON) object;
			if(isSuccess){
				System.out.println(key+"--->是否支持辅码流返回数据成功。"+supExRecodeJSON.getAbilityPram());
				// The ability string is accepted in decimal or eight-digit hex form; an unmatched
				// value leaves the spinner as it was.
				if("0".equals(supExRecodeJSON.getAbilityPram())||"0x00000000".equals(supExRecodeJSON.getAbilityPram())){
					//只加载主码流
					InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[] { FunSDK.TS("Main_stream") }, null);
				}else if("1".equals(supExRecodeJSON.getAbilityPram())||"0x00000001".equals(supExRecodeJSON.getAbilityPram() )){
					InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[] { FunSDK.TS("Sub_stream") }, new int[] { SubStream });
				}else if("2".equals(supExRecodeJSON.getAbilityPram()) || "0x00000002".equals(supExRecodeJSON.getAbilityPram())){
					InitSpinnerText( R.id.sp_dev_video_setting_recording, new String[] { FunSDK.TS("Main_stream"), FunSDK.TS("Sub_stream") }, null);
				}
			}else{
				InitSpinnerText(R.id.sp_dev_video_setting_recording, new String[] { FunSDK.TS("Main_stream")}, null);
			}
		}else if(key == "ExtRecord" || key.equals("ExtRecord")){//辅码流录像计划
			exRecordJSON = (DEV_RecordJSON_JSON) object;
			System.out.println(key+"--->辅码流:RecordMode:"+exRecordJSON.getRecordMode()+"---"+ "Config".equals(exRecordJSON.getRecordMode()));
			if(isSuccess){
				flag = isSuccess;
				// Only a Config or Manual sub-stream schedule switches the stream spinner to its
				// second entry and loads its mode; ClosedRecord leaves the main selection.
				if("ConfigRecord".equals(exRecordJSON.getRecordMode()) || "ManualRecord".equals(exRecordJSON.getRecordMode())){//自定义模式，手动录像
					SetValue(R.id.sp_dev_video_setting_recording, 1);
					 updateRecordSpinner(exRecordJSON);
				 }
			}else{
				removeSet(subCfgParam);
			}
			//首次不进行设置
			_isGet = false;	
		}
		
	
	}
	
	@Override
	public void updateUI(String json, String key) {
	}
	
	/**
	 * Stays true until the first Record or ExtRecord result, which blocks setRecordMode while the
	 * controls are being filled.
	 */
	private boolean _isGet = true; //是否仍在首次获取配置
	/**
	 * Inverse of setRecordMode, reading only day 0's first mask. Any mode other than ConfigRecord
	 * or ManualRecord, including null, shows position 1.
	 */
	private void updateRecordSpinner(DEV_RecordJSON_JSON cfg){
		 if ("ConfigRecord".equals(cfg.getRecordMode())) {//自定义模式，默认
			 boolean bNoramlRecord = cfg.getMask()[0][0].equals("0x00000007");
			 SetValue(R.id.sp_record_mode, bNoramlRecord?0:2);
		 }else if("ManualRecord".equals(cfg.getRecordMode())){//手动录像
			 SetValue(R.id.sp_record_mode, 0);
		 }else{//关闭录像
			 SetValue(R.id.sp_record_mode, 1);
		 }
	}
	
	/**
	 * Loads pre-record and packet length into both sliders and their labels; it is used after a
	 * schedule loads and when the stream is switched.
	 */
	public void timeValue(int record,int packetLength){
		SetValue(R.id.st_0_iPreRecord, record);
		SetValue(R.id.st_4_iPacketLength,packetLength);
		SetValue(
				R.id.st_0_iPreRecord_tv,
				record == 0 || record == 1 ? (record + FunSDK.TS("Seconds"))
						: (record + FunSDK.TS("Seconds")));
		SetValue(
				R.id.st_4_iPacketLength_tv,
				packetLength == 0 || packetLength == 1 ? (packetLength
						+ FunSDK.TS("Minites"))
						: (packetLength + FunSDK.TS("Minites")));
	}
}
