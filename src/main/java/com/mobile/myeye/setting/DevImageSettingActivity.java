/*
 * Shows and saves a device's picture flip setting from the Camera.Param config. The config is
 * fetched on create, and its flip value drives an image check box. setValues writes the box back
 * and toggles mirror between 0 and 1 when flip differs from the loaded value.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.view.View;

import com.mobile.myeye.entity.ImageConfig;
import com.mobile.watashi.R;

public class DevImageSettingActivity extends DevConfigBase {
	public static String CAMERAPARAM = "Camera.Param";
	private ImageConfig mCaramParm;
	private ConfigParam mImageCfg;
	private int picDirection;

	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_image_setting);
		SetTitle("Configure_Image");

		mCaramParm = new ImageConfig(CAMERAPARAM);
		mImageCfg = new ConfigParam(CAMERAPARAM, mCaramParm);
		AddGetAndSetCfg(mImageCfg);
		InitImageCheck(R.id.iv_dev_image_filp);
		findViewById(R.id.iv_dev_video_setting_back_btn).setOnClickListener(
				this);
		findViewById(R.id.iv_dev_video_setting_save_btn).setOnClickListener(
				this);
		findViewById(R.id.iv_dev_image_filp).setOnClickListener(this);
		GetConfig();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_dev_video_setting_back_btn:
			finish();
			break;
		
		}
	}

	@Override
	public void updateUI(String json, String key) {
		if (key.equals(CAMERAPARAM)) {
			System.out.println(" updateUI-->" + mCaramParm.onParse(json));
			// A parse result of 100 fills the box; any other result closes the screen.
			if (mCaramParm.onParse(json) == 100) {
				SetValue(R.id.iv_dev_image_filp, mCaramParm.getPictureFlip());
				picDirection = mCaramParm.getPictureFlip();
			} else {
				finish();
			}
		}
	}

	@Override
	public void updateUI(int id, boolean success) {
		
	}

	@Override
	public int setValues() {
		mCaramParm.setPictureFlip(GetIntValue(R.id.iv_dev_image_filp));
		// picDirection holds the flip value as loaded, so mirror toggles only on an actual change.
		if(mCaramParm.getPictureFlip() != picDirection){
			mCaramParm.setPicureMirror(mCaramParm.getPicureMirror()==0?1:0);
		}
		return 0;
	}

	@Override
	public void updateUIByJson(String id, boolean success) {
	}
}
