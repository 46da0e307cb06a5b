/*
 * Shows one alarm picture, chosen by the record id and device serial from the intent. The picture
 * is cached as PATH_PUSH_PHOTO/<id>.jpg. If that file exists it is shown at once with a zoom
 * attacher. Otherwise a progress bar is shown and MpsClient.SearchAlarmPic is asked to save the
 * picture to that path. OnFunSDKResult then shows the file named in the result, or reports an
 * error and closes. A tap anywhere closes the screen.
 */
package com.mobile.myeye.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.basic.G;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PushResultPictureActivity extends BaseActivity {

	private String sn;
	private int imgCurrent;
	private String path;
	private ProgressBar loading;
	private ImageView image;
	private RelativeLayout mainLayout;
	private PhotoViewAttacher mAttacher;
	
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qrcode);
		mainLayout = (RelativeLayout)findViewById(R.id.layoutRoot);
		image = (ImageView)findViewById(R.id.iv_qrcode);
		loading = (ProgressBar)findViewById(R.id.pb_qrcode);
		// The record id defaults to -1 when the extra is absent. It is also the cache file name.
		imgCurrent = getIntent().getIntExtra("current", -1);
		sn = getIntent().getStringExtra("current_sn");
		Logger.initInstance(this).error("PushResultPictureActivity-->id"+imgCurrent);
		if(imgCurrent < 0){
			finish();
			return;
		}
		// The directory is created first so the download has somewhere to write the file.
		File pack = new File(MyEyeApplication.PATH_PUSH_PHOTO);
		if(!pack.exists()){
			pack.mkdirs();
		}
		// For id 42 the path is PATH_PUSH_PHOTO + "/42.jpg". A second view of the same record
		// therefore finds the file and skips the request.
		path = MyEyeApplication.PATH_PUSH_PHOTO+"/"+imgCurrent+".jpg";
		File file = new File(path);
		if(file.exists()){
			image.setImageDrawable(new BitmapDrawable(path));
			mAttacher = new PhotoViewAttacher(image);
			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
		}else{
			loading.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			XPMS_SEARCH_ALARMPIC_REQ info = new XPMS_SEARCH_ALARMPIC_REQ();
			G.SetValue(info.st_0_Uuid, sn);
			info.st_2_ID = imgCurrent;
			MpsClient.SearchAlarmPic(GetId(), path, G.ObjToBytes(info), 0);
			Logger.initInstance(this).error("msg.what-->"+imgCurrent);
			// Plain click listeners are needed only in the download branch. While the picture is
			// loading there is no zoom attacher yet to catch taps.
			mainLayout.setOnClickListener(this);
			image.setOnClickListener(this);
			loading.setOnClickListener(this);
		}
	}

	@Override
	public void OnClicked(int id) {
		switch(id){
		case R.id.layoutRoot:
		case R.id.iv_qrcode:
		case R.id.pb_qrcode:
			finish();
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Any negative arg1, whatever the message, shows the SDK error text and closes the screen.
		if(msg.arg1 < 0){
			Logger.initInstance(this).error("msg.what-->"+msg.what+"msg.arg1-->"+msg.arg1);
			APP.ShowSDKError(msg.what, msg.arg1, ex.str, true);
			finish();
		}else{
			switch(msg.what){
			case 6004:
				loading.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				// The result carries the saved file path in str. An empty value hides the progress
				// bar but leaves the image blank.
				if(MyUtils.notEmpty(ex.str)){
					image.setImageDrawable(new BitmapDrawable(ex.str));
					mAttacher = new PhotoViewAttacher(image);
					mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							finish();
						}
					});
				}
				break;
			}
		}
		return 0;
	}
}
