/*
 * Builds the device alarm settings screen for four alarm configs (motion, blind, video loss and
 * wireless sensor) on the channel chosen in DataCenter. Each config is registered with
 * DevConfigBase, which fetches them one after another and later saves them in the same order. Each
 * fetched JSON comes back through updateUI(String, String), which parses it into its
 * CommonAlarmConfig and fills the toggles and spinner. When parsing fails, that section is hidden
 * and dropped from the save list. On save, setValues copies the views back and sets or clears this
 * channel's bit in the record and snapshot masks.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;

import com.lib.FunSDK;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.entity.CommonAlarmConfig;
import com.mobile.myeye.other.ConsSensorAlarm;
import com.mobile.watashi.R;

public class DevAlarmSettingActivity extends DevConfigBase{
	
	/**
	 * updateUI switches on these names, so each must equal the msgContent.str the base class
	 * passes in with a reply.
	 */
	public static final String MOTIONDETECT = "Detect.MotionDetect";
	public static final String BLINDDETECT 	= "Detect.BlindDetect";
	public static final String LOSSDETECT 	= "Detect.LossDetect";
	public static final String SENSORDETECT = "Consumer.ConsSensorAlarm";

	private CommonAlarmConfig mMotion;
	private ConfigParam mMotionConfig;
	
	private CommonAlarmConfig mBlind;
	private ConfigParam		  mBlindConfig;
	
	private CommonAlarmConfig mLoss;
	private ConfigParam		  mLossConfig;
	
	private CommonAlarmConfig mSensor;
	private ConfigParam       mSensorConfig;
	
	private ConsSensorAlarm mSensorAlarm;
	
	/**
	 * Read once when the activity object is built; it picks the mask bit to set or clear, e.g.
	 * channel 2 is 1 << 2 = 4.
	 */
	private int _chn = DataCenter.Instance().nOptChannel;
	/**
	 * Counts configs whose JSON did not parse; reaching 4, one per registered config, closes the
	 * screen.
	 */
	private int failedCount;
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_alarm_setting);
        
        SetTitle("Configure_Alarm");
        
        // Labels pair with levels 6, 3 and 1 in this order; updateUI folds device levels 1 to 6
        // onto these three values.
        String[] qual = {FunSDK.TS("Alarm_Anvanced") ,
				FunSDK.TS("Alarm_Middle") ,
				FunSDK.TS("Alarm_Lower")};
        
        int[]    values = {6 , 3 , 1};
        InitSpinnerText(R.id.motion_alarm_grade, qual, values);
        
        // Registration order is also fetch and save order (motion, blind, loss, sensor), since the
        // base class walks its lists from index 0.
        failedCount = 0;
        mMotion = new CommonAlarmConfig(MOTIONDETECT);
        mMotionConfig = new ConfigParam(MOTIONDETECT , mMotion);
        AddGetAndSetCfg(mMotionConfig);
        
        mBlind = new CommonAlarmConfig(BLINDDETECT);
        mBlindConfig = new ConfigParam(BLINDDETECT , mBlind);
        AddGetAndSetCfg(mBlindConfig);
        
        mLoss = new CommonAlarmConfig(LOSSDETECT);
        mLossConfig = new ConfigParam(LOSSDETECT , mLoss);
        AddGetAndSetCfg(mLossConfig);
        
        mSensor = new CommonAlarmConfig(SENSORDETECT);
        mSensorConfig = new ConfigParam(SENSORDETECT , mSensor);
        AddGetAndSetCfg(mSensorConfig);
        
        InitImageCheck(R.id.loss_st_0_bEnable);
        InitImageCheck(R.id.motion_st_0_bEnable);
        InitImageCheck(R.id.motion_record_bEnable);
        InitImageCheck(R.id.motion_image_bEnable);
        InitImageCheck(R.id.motion_pushmsg_bEnable);
        InitImageCheck(R.id.blind_st_0_bEnable);
        InitImageCheck(R.id.blind_record_bEnable);
        InitImageCheck(R.id.blind_image_bEnable);
        InitImageCheck(R.id.blind_pushmsg_bEnable);
        
        InitImageCheck(R.id.wireless_module_st_0_bEnable);
        InitImageCheck(R.id.wireless_module_pushmsg_bEnable);
        InitImageCheck(R.id.wireless_module_image_bEnable);
        GetConfig();
	}

	@Override
	public void updateUI(String szJson , String szCmd) {
		// A reply that parses (onParse returns 100) fills its views; any other result counts as a
		// failure, removes the config from the save list so SaveConfig never sends it, and hides
		// its section.
		switch (szCmd) {
	        case LOSSDETECT:
		        {   if (mLoss.onParse(szJson) == 100) {
			        	SetValue(R.id.loss_st_0_bEnable    				, mLoss.getEnable());
		        	} else{
		        		failedCount ++;
		        		removeSet(mLossConfig);
		        		findViewById(R.id.rl_dev_alarm_video_loss_alarm).setVisibility(View.GONE);
		        	}
		        }
	        	break;
	        case MOTIONDETECT:
		        {   if (mMotion.onParse(szJson) == 100) {
			            SetValue(R.id.motion_st_0_bEnable    				 , mMotion.getEnable());
			            // Folds the device level onto a spinner value: 1–2 become 1, 3–4 become 3,
			            // 5–6 become 6, e.g. level 4 shows as the middle grade. Any other level
			            // leaves -1.
			            int tmp = -1;
						switch (mMotion.getLevel()) {
						case 1:
						case 2:
							tmp = 1;
							break;
						case 3:
						case 4:
							tmp = 3;
							break;
						case 5:
						case 6:
							tmp = 6;
							break;
						}
						mMotion.setLevel(tmp);
			            SetValue(R.id.motion_st_0_bEnable    				 , mMotion.getEnable());
			            SetValue(R.id.motion_record_bEnable  				 , mMotion.isRecord());
			            SetValue(R.id.motion_image_bEnable   				 , mMotion.isSnap());
			            SetValue(R.id.motion_pushmsg_bEnable 				 , mMotion.getMessage());
			            SetValue(R.id.motion_alarm_grade  					 , mMotion.getLevel());
		        	} else{
		        		failedCount++;
		        		removeSet(mMotionConfig);
		        		findViewById(R.id.ll_dev_alarm_main).setVisibility(View.GONE);
		        	}
		        }
	        	break;
	        case BLINDDETECT:
	        	{   if (mBlind.onParse(szJson) == 100) {
			            SetValue(R.id.blind_st_0_bEnable    				, mBlind.getEnable());
			            SetValue(R.id.blind_record_bEnable  				, mBlind.isRecord());
			            SetValue(R.id.blind_image_bEnable 					, mBlind.isSnap() );
			            SetValue(R.id.blind_pushmsg_bEnable 				, mBlind.getMessage());
		        	} else{
		        		failedCount++;
		        		removeSet(mBlindConfig);
		        		findViewById(R.id.ll_blind_record_layout).setVisibility(View.GONE);
		        	}
	        	}
	        	break;
	        case SENSORDETECT:
	        	{   	
	        		if (mSensor.onParse(szJson) == 100) {
	        			
	        			findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.VISIBLE);
			            SetValue(R.id.wireless_module_st_0_bEnable    			, mSensor.getEnable());
			            SetValue(R.id.wireless_module_image_bEnable 			, mSensor.isSnap() );
			            SetValue(R.id.wireless_module_pushmsg_bEnable 			, mSensor.getMessage());
		        	} else{
		        		failedCount++;
		        		removeSet(mSensorConfig);
		        		findViewById(R.id.ll_wireless_module_alarm_layout).setVisibility(View.GONE);
		        	}
	        	}
	        	break;
	    }
		// every config failed to load
		if(failedCount==4){
			finish();
		}
	}

	@Override
	@Deprecated
	public void updateUI(int msg, boolean hasError) {}
	@Override
	public void updateUIByJson(String jsonData, boolean hasError) {}
	/**
	 * Every config object is updated, even one dropped from the save list, but only listed ones
	 * are sent; returning 0 lets SaveConfig go ahead.
	 */
	@Override
	public int setValues() {
		
		mSensor.setEnable(GetIntValue(R.id.wireless_module_st_0_bEnable) != 0);
        mSensor.setMessage(GetIntValue(R.id.wireless_module_pushmsg_bEnable) != 0);
        mSensor.setSnap(GetIntValue(R.id.wireless_module_image_bEnable) != 0);
        
        // Sets or clears only this channel's bit: with _chn 2, "0x1" becomes 0x1 | 0x4 = "0x5"
        // when snap is on, and "0x5" becomes 0x5 & ~0x4 = "0x1" when off.
        if (mSensor.isSnap())
        {
            mSensor.setSnapShotMask(getHexFromInt(getIntFromHex(mSensor.getSnapShotMask())
                    | (1 << _chn)));
        }
        else
        {
            mSensor.setSnapShotMask(getHexFromInt(getIntFromHex(mSensor.getSnapShotMask()) 
                    & ~(1 << _chn)));
        }
		
		mLoss.setEnable(GetIntValue(R.id.loss_st_0_bEnable) != 0);
		
		mMotion.setEnable(GetIntValue(R.id.motion_st_0_bEnable) != 0);
		mMotion.setRecord(GetIntValue(R.id.motion_record_bEnable) != 0);
		mMotion.setMessage(GetIntValue(R.id.motion_pushmsg_bEnable) != 0);
		// Any spinner value other than 1 or 3 is saved as 6.
		if (GetIntValue(R.id.motion_alarm_grade) == 1){
			mMotion.setLevel(1);
		} else if(GetIntValue(R.id.motion_alarm_grade) == 3){
			mMotion.setLevel(3);
		} else{
			mMotion.setLevel(6);
		}
        if (mMotion.isRecord())
        {
            mMotion.setRecordMask(getHexFromInt(getIntFromHex(mMotion.getRecordMask())
                    | (1<<_chn)));
        }
        else
        {
            mMotion.setRecordMask(getHexFromInt(getIntFromHex(mMotion.getRecordMask()) 
                    & ~(1 << _chn)));
        }

        // Snap is read from the view before its mask is updated, because the mask branch tests
        // isSnap().
        mMotion.setSnap(GetIntValue(R.id.motion_image_bEnable) != 0);
        if (mMotion.isSnap())
        {
            mMotion.setSnapShotMask(getHexFromInt(getIntFromHex(mMotion.getSnapShotMask())
                    | (1 << _chn)));
        }
        else
        {
            mMotion.setSnapShotMask(getHexFromInt(getIntFromHex(mMotion.getSnapShotMask())
                    & ~(1 << _chn)));
        }
		
        mBlind.setEnable(GetIntValue(R.id.blind_st_0_bEnable) != 0);
        mBlind.setRecord(GetIntValue(R.id.blind_record_bEnable) != 0);
        mBlind.setMessage(GetIntValue(R.id.blind_pushmsg_bEnable) != 0);
        
        if (mBlind.isRecord())
        {
        	mBlind.setRecordMask(getHexFromInt(getIntFromHex(mBlind.getRecordMask())
                    | (1<<_chn)));
        }
        else
        {
        	mBlind.setRecordMask(getHexFromInt(getIntFromHex(mBlind.getRecordMask()) 
                    & ~(1 << _chn)));
        }
        
        mBlind.setSnap(GetIntValue(R.id.blind_image_bEnable) != 0);
        if (mBlind.isSnap())
        {
        	mBlind.setSnapShotMask(getHexFromInt(getIntFromHex(mBlind.getSnapShotMask())
                    | (1 << _chn)));
        }
        else
        {
        	mBlind.setSnapShotMask(getHexFromInt(getIntFromHex(mBlind.getSnapShotMask())
                    & ~(1 << _chn)));
        }
		return 0;
	}
    
	/**
	 * With a "0x" prefix and at least one digit after it, the rest is read as hex ("0x1f" gives
	 * 31); other non-empty text is read as decimal; null or empty gives 0.
	 */
	private int getIntFromHex(String hex) {  
        int result = 0;  
        if (hex != null) {  
            if (hex.length() > 2 && hex.startsWith("0x")) {  
                hex = hex.substring(2, hex.length());  
                result = Integer.parseInt(hex, 16);  
            }else {  
                if (hex.isEmpty()) {
                	
                }else {  
                    result = Integer.parseInt(hex);  
                }  
            }  
        }
        return result;  
    }
	
	/**
	 * Integer.toHexString gives lowercase hex, e.g. 5 gives "0x5" and 255 gives "0xff"; negative
	 * values print as their unsigned 32-bit form.
	 */
	private String getHexFromInt(int intVal) {
        return "0x" + Integer.toHexString(intVal);
 } 
}
