/*
 * Shows the saved .jpg pictures of the photo folder in a grid and offers an edit mode for deleting
 * them. initLayout creates the photo and temp folders when they are absent. It then reads the
 * folder into the static path list mPaths, with 120x120 thumbnails in mMaps, and only after that
 * hands mPaths to MediaAdapter. FileUpdate reports new pictures through onImageUpdateLs, which
 * appends them to the same list and refreshes the grid. A tap opens PictureListActivity at the
 * tapped index, and a long press or the edit button shows a bottom popup whose delete, select-all
 * and cancel buttons act on the adapter.
 */
package com.mobile.myeye.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.PictureListActivity;
import com.mobile.myeye.adapter.MediaAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.other.FileUpdate.OnImageUpdateListener;
import com.mobile.myeye.utils.MyPath;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/***************************************************************************************************
 * 类</br>
 * 
 * 功能: 图片列表显示界面</br>
 * 
 **************************************************************************************************/
@SuppressLint({ "HandlerLeak" })
public class PictureListDlg extends BaseDlg implements OnClickListener{
	public GridView mPictureGv;
	private FileUpdate mFileUpdate;
	// Static, so it is shared by every instance of this class; buildThum replaces it with a
	// freshly read list and onImageUpdate appends to it.
	private static ArrayList<String> mPaths = new ArrayList<String>();
	private MediaAdapter mPictureAdapter;
	private MyPath mPath;
	private File pFile;
	private int size;
	private Iterator<String> it = null;
	// Thumbnails keyed by file path; the TreeMap keeps the keys in path order.
	private Map<String, Bitmap> mMaps = null;
	private PopupWindow mPopup = null;
	private EditViewHolder mEditViewHolder = null;

	/** 列表点击事件 **/
	private OnItemClickListener onItemCl = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the grid position. It is passed as "imgCurrent" with the whole list as
			// "imgList", inside a bundle named "values", so the viewer can open at the tapped
			// picture.
			if (arg2 >= 0) {
				Intent intent = new Intent();
				intent.setClass(mActivity, PictureListActivity.class);
				Bundle values = new Bundle();
				values.putStringArrayList("imgList", mPaths);
				values.putInt("imgCurrent", arg2);
				intent.putExtra("values", values);
				mActivity.startActivity(intent);
			}

		}
	};

	/** 列表长按事件 **/
	private OnItemLongClickListener onItemLongCl = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			mPictureAdapter.onShowDelete(View.VISIBLE);
			onShowDial();
			return true;
		}
	};

	/** 获取文件更新图片 **/
	private OnImageUpdateListener onImageUpdateLs = new OnImageUpdateListener() {

		@Override
		public void onImageUpdate(int type, String path) {
			// Only type 0 is handled. The path is added to the grid even when the file cannot be
			// decoded, in which case the image_bg drawable is used instead. Each bitmap is decoded
			// in full and scaled to 100 by 80 pixels with filtering.
			if (type == 0) {
				if (mPaths != null) {
					mPaths.add(path);
					Options opts = new Options();
					opts.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeFile(path, opts);
					if (bmp == null) {
						bmp = BitmapFactory.decodeResource(
								mActivity.getResources(), R.drawable.image_bg);
					}
					Bitmap newBmp = Bitmap.createScaledBitmap(bmp, 100, 80,
							true);
					mMaps.put(path, newBmp);
				}
				mPictureAdapter.notifyDataSetChanged();
			}

		}
	};


	// Runs however the popup closes, including the cancel button and onHideDial, so the delete
	// markers and the edit icon are reset each time.
	private PopupWindow.OnDismissListener onMyDismissLs = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			mPictureAdapter.onShowDelete(View.INVISIBLE);
			mEditViewHolder.editbtn.setBackgroundResource(R.drawable.edit_sel2);
		}
	};
	private Context mActivity;
	private View mView;
	private LayoutInflater mInflater;

	/***********************************************************************************************
	 * 方法</br>
	 * PictureListDlg
	 * 功能：初始化参数</br>
	 * 参数：</br>
	 * 1.@param activity</br>
	 * 返回值：</br>
	 * 
	 **********************************************************************************************/
	public PictureListDlg(Context activity, View view) {
		mActivity = activity;
		mView = view;
		mInflater = LayoutInflater.from(activity);
		initLayout();
	}

	// Called from the constructor once mActivity, mView and mInflater are set. buildThum must run
	// before MediaAdapter is created, because buildThum replaces mPaths and the adapter receives
	// whatever list mPaths holds at that moment.
	@Override
	protected  void initLayout(){
		System.out.println("Picture:" + this + "," + MyEyeApplication.PATH_PHOTO);
		mPath = new MyPath();
		pFile = new File(MyEyeApplication.PATH_PHOTO);
		// 设置监听
		mFileUpdate = FileUpdate.getInstance();
		mFileUpdate.setOnImageUpdateListener(onImageUpdateLs);
		mMaps = new TreeMap<String, Bitmap>();
		// Any exception here is printed, and mMaps then stays the empty TreeMap created above
		// while the grid is still built.
		try {
			if (pFile != null && !pFile.exists()) {
				makeRootDirectory(pFile.getPath());
			}
			System.out.println(pFile.getPath());
			if (pFile != null && pFile.exists()) {
				mMaps = buildThum();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		File tempDir = new File(MyEyeApplication.PATH_PHOTO_TEMP);
		if (tempDir != null && !tempDir.exists()) {
			makeRootDirectory(tempDir.getPath());
		}

		size = mMaps.size();
		it = mMaps.keySet().iterator();
		mPictureGv = (GridView) mView.findViewById(R.id.picturelv);
		mPictureGv.setOnItemClickListener(onItemCl);
		mPictureGv.setOnItemLongClickListener(onItemLongCl);
		mPictureAdapter = new MediaAdapter(mActivity, mPaths, false,
				mPictureGv);
		mPictureGv.setAdapter(mPictureAdapter);

		View v = mInflater.inflate(R.layout.records_menu, null);
		InitItemLaguage(GetRootLayout(v));

		// A full-width popup sized to its content, which onShowDial shows at the bottom of the
		// grid.
		mPopup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopup.setOnDismissListener(onMyDismissLs);

		mEditViewHolder = new EditViewHolder();
		mEditViewHolder.cancelbtn = (Button) v.findViewById(R.id.cancelbtn);
		mEditViewHolder.deletebtn = (Button) v.findViewById(R.id.deletebtn);
		mEditViewHolder.selectallbtn = (Button) v.findViewById(R.id.selectallbtn);
		mEditViewHolder.cancelbtn.setOnClickListener(this);
		mEditViewHolder.deletebtn.setOnClickListener(this);
		mEditViewHolder.selectallbtn.setOnClickListener(this);

		// The edit button belongs to the page view, not to the popup, so it stays reachable while
		// the popup is open.
		mEditViewHolder.editbtn = (Button) mView.findViewById(R.id.edit_btn);
		mEditViewHolder.editbtn.setOnClickListener(this);
	}

	/***********************************************************************************************
	 * 方法</br>
	 * makeRootDirectory
	 * 功能：创建多级目录</br>
	 * 参数：</br>
	 * 1.@param filePath</br>
	 * 返回值：</br>
	 * 
	 **********************************************************************************************/
	public static void makeRootDirectory(String filePath) {
		File file = null;
		String nPath = null;
		String[] dirPath = filePath.split("/");
		for (int i = 0; i < dirPath.length; i++) {
			if (nPath == null) {
				nPath = dirPath[i];
			} else {
				nPath += "/" + dirPath[i];
			}
			file = new File(nPath);
			if (!file.exists()) {
				file.mkdir();
			}
			System.out.println("newPath-->" + nPath + "," + file.exists());
		}

	}

	/***********************************************************************************************
	 * 方法</br>
	 * imagePath
	 * 功能：获取图片地址</br>
	 * 参数：</br>
	 * 1.@param pFile
	 * 2.@return</br>
	 * 返回值：</br>
	 * 
	 **********************************************************************************************/
	private static ArrayList<String> imagePath(File pFile) {
		// Returns the absolute paths of the direct children ending in ".jpg", matched
		// case-sensitively and sorted as plain strings. Subfolders are not searched.
		ArrayList<String> list = new ArrayList<String>();
		File[] fArr = pFile.listFiles();
		for (File f : fArr) {
			if (f.getAbsolutePath().endsWith(".jpg")) {
				list.add(f.getAbsolutePath());
			}
		}
		Collections.sort(list);
		return list;
	}

	// 设置预览
	private Map<String, Bitmap> buildThum() throws IOException {
		// Reads the folder into mPaths and loads each picture through Picasso, resized to 120 by
		// 120, waiting for each result. A path whose load returns null stays in mPaths but gets no
		// map entry. A load that throws ends the whole build and passes the exception to the
		// caller. An empty folder yields an empty map.
		Map<String, Bitmap> map = new TreeMap<String, Bitmap>();
		if (pFile != null && pFile.exists()) {
			mPaths = imagePath(pFile);
			if (!mPaths.isEmpty()) {
				for (int i = 0; i < mPaths.size(); ++i) {

					String imgPath = mPaths.get(i);
					if (MyUtils.notEmpty(imgPath)) {
						File f = new File(imgPath);
						Bitmap bmp = Picasso.with(mActivity).load(f).resize(120, 120).get();
						if (bmp != null) {
							map.put(imgPath, bmp);
						}
					}
				}
				return map;
			}

		}
		return map;
	}

	/***********************************************************************************************
	 * 方法</br>
	 * onShowDial
	 * 功能：显示弹窗</br>
	 * 参数：无</br>
	 * 返回值：</br>
	 * 
	 **********************************************************************************************/
	public void onShowDial() {
		// Shows the popup only when it is not already visible, so repeated long presses do not
		// open it twice.
		if (mPopup != null && !mPopup.isShowing()) {
			mPopup.showAtLocation(mPictureGv, Gravity.BOTTOM, 0, 0);
		}
	}

	/***********************************************************************************************
	 * 方法</br>
	 * onHideDial
	 * 功能：隐藏弹窗</br>
	 * 参数：</br>
	 * 返回值：</br>
	 * 
	 **********************************************************************************************/
	public void onHideDial() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}



	@Override
	public void onDestory() {
		onHideDial();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.edit_btn:
				// Toggles edit mode. When the popup is hidden, it swaps the icon, shows the delete
				// markers and opens the popup; otherwise it reverses these steps and closes the
				// popup.
				if (!mPopup.isShowing()) {
					mEditViewHolder.editbtn.setBackgroundResource(R.drawable.add_dev_expand_sel);
					mPictureAdapter.onShowDelete(View.VISIBLE);
					onShowDial();
				} else {
					mEditViewHolder.editbtn.setBackgroundResource(R.drawable.edit_sel2);
					mPictureAdapter.onShowDelete(View.GONE);
					onHideDial();
				}
				break;
			case R.id.deletebtn:
				mPictureGv.requestLayout();
				mPictureAdapter.deleteData();
			break;
			case R.id.selectallbtn:
				mPictureAdapter.onSelectAll();
				break;
			case R.id.cancelbtn:
				// Dismissing also triggers onMyDismissLs, which hides the delete markers and
				// restores the edit icon.
				mPopup.dismiss();
				break;

		}

	}

	@Override
	public void onResume() {

	}


	// Holds the edit button from the page and the three popup buttons, all wired to this class's
	// onClick.
	private class EditViewHolder{
		Button editbtn;
		Button deletebtn;
		Button cancelbtn;
		Button selectallbtn;
	}
}
