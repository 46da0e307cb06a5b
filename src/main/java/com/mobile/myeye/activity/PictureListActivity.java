/*
 * Shows a set of locally stored pictures as a swipeable pager and lets the user share the one on
 * screen. The paths and the starting index come from the "values" bundle in the launching intent.
 * Each path gets its own ImageView, and the adapter receives the path list. The page-change
 * listener keeps imgCurrent equal to the visible page, and the share action reads the path at that
 * index. Tapping a picture or the root layout closes the screen.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.ImagePagerAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.other.LocalFileProvider;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.ViewPagerFixed;
import com.mobile.watashi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureListActivity extends BaseActivity {

	private ImageView share;
	private RelativeLayout mainLayout;
	private ViewPagerFixed list;
	private TextView current;
	private List<String> imgList;
	private int imgCurrent;
	private Bundle values;
	private ImagePagerAdapter imgAdapter;
	private PhotoViewAttacher mAttacher;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_picture_list);
		mainLayout = (RelativeLayout)findViewById(R.id.layoutRoot);
		share = (ImageView)findViewById(R.id.iv_pic_list_share);
        current = (TextView) findViewById(R.id.tv_pic_list_current);
        list = (ViewPagerFixed) findViewById(R.id.vp_pic_list_list);
        // The intent must carry the "values" bundle. imgCurrent from it is used directly as a
        // pager index and as an index into imgList.
        values = getIntent().getBundleExtra("values");
        imgList = values.getStringArrayList("imgList");
        imgCurrent = values.getInt("imgCurrent");
        // A missing or empty path list closes the screen at once, so nothing below ever runs with
        // zero pictures.
        if(imgList != null && imgList.size() > 0){
        	ArrayList<ImageView> images = new ArrayList<ImageView>();
        	// There is one ImageView per path, in the same order, so pager position n matches
        	// imgList.get(n). Each view gets a zoom attacher whose tap closes the screen.
        	// mAttacher ends up holding the one for the last view.
        	for (String str : imgList) {
        		ImageView image = new ImageView(this);
        		mAttacher = new PhotoViewAttacher(image);
        		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					
					@Override
					public void onViewTap(View view, float x, float y) {
						PictureListActivity.this.finish();
					}
				});
				images.add(image);
			}
        	imgAdapter = new ImagePagerAdapter(images);
        	// The ImageViews are created empty here. The adapter is given the paths separately.
        	imgAdapter.setImgPath(imgList);
        	list.setAdapter(imgAdapter);
        	list.setCurrentItem(imgCurrent);
        	// The counter is 1-based. Starting at imgCurrent 0 with 3 pictures shows "1/3", and
        	// swiping to the last page shows "3/3".
        	current.setText((imgCurrent + 1)+"/"+imgList.size());
        	list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				public void onPageSelected(int arg0) {
					// Keeping imgCurrent in step with the visible page is what makes share send
					// the picture on screen rather than the one first opened.
					imgCurrent = arg0;
                    current.setText((imgCurrent + 1) + "/"
                            + imgList.size());
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});
        	// All three views use this activity as listener. OnClicked below closes on the root
        	// layout and shares on the share icon; the pager's id matches no case.
        	mainLayout.setOnClickListener(this);
        	list.setOnClickListener(this);
        	share.setOnClickListener(this);
        	MyEyeApplication.getInstance().addActivity(this);
        }else{
        	finish();
        }
	}
	
	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.layoutRoot:
			this.finish();
			break;
		case R.id.iv_pic_list_share:
			String path = imgList.get(imgCurrent);
			if(!MyUtils.isEmpty(path)){
				Intent intent = new Intent(Intent.ACTION_SEND);  
		        intent.setType("image/*");
		        File f = new File(path);
		        intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("app_name"));
		        Uri uri = LocalFileProvider.GetUri(this, f);
		        intent.putExtra(Intent.EXTRA_STREAM, uri);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(Intent.createChooser(intent, this.getTitle()));
			}
	        break;
		default:
			break;
		}
	}
	@Override
	public int OnFunSDKResult(Message msg,MsgContent ex) {
		// No SDK result is handled here; every message returns 0.
		switch (msg.what) {
		default:
			break;
		}
		return 0;
	}
}
