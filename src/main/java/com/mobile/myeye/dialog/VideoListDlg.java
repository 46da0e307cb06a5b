/*
 * Shows the .mp4 recordings in the app's local video folder as a grid. On construction it creates
 * the folder if it is missing, lists the videos into the shared path list, and binds that list to
 * the adapter. Tapping a cell opens the video in another app through a content URI. A long press
 * or the edit button shows the delete popup and the adapter's delete marks, and dismissing the
 * popup hides them again. FileUpdate calls back when a recording is saved, which adds its path and
 * refreshes the grid.
 */
package com.mobile.myeye.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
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
import android.widget.PopupWindow.OnDismissListener;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.MediaAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.other.LocalFileProvider;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.MyPath;
import com.mobile.watashi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 本地录像列表界面.
 * @see FileUpdate
 */
@SuppressLint("HandlerLeak") public class VideoListDlg extends BaseDlg implements OnClickListener {
	/**自身的布局资源对象*/
	private View mLayout;
	/**自身的上下文对象*/
	private Context mContext;
	/**加载XML资源布局的对象*/
	private LayoutInflater mInflater;
	
	private MyPath mPath;
	private File pFile;
	/**
	 * Static, so every instance shares it. buildThum replaces it with a new sorted list before the
	 * adapter is built, and the adapter gets that same object, so paths added later appear after
	 * notifyDataSetChanged.
	 */
	private static ArrayList<String> mPaths = new ArrayList<String>();
	private Iterator<String> it = null;
	/**
	 * Keyed by video path. Entries are added only in onVideoUpdate, together with the path.
	 */
	private Map<String, Bitmap> mMaps = null;
	
	private int size;
	
	private PopupWindow mPopup = null;

	private EditViewHolder mEditViewHolder = null;

	private MediaAdapter mVideoAdapter;

	public GridView mVideolv;
	
	private FileUpdate mFileUpdate = null;
	
	private  OnItemClickListener onItemCl = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position >= 0)
			{
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);   
				// The position indexes mPaths directly because the adapter was built on this same
				// list. The grant flag lets the viewer app read the content URI, and the fixed
				// type matches the .mp4 filter in videoPath.
				intent.setDataAndType(LocalFileProvider.GetUri(mContext, new File(mPaths.get(position))), "video/mp4");   
				mContext.startActivity(intent);
			}
		}
	};
	
	private OnItemLongClickListener onItemLongCl = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			mVideoAdapter.onShowDelete(View.VISIBLE);
			onShowDial();
			return true;
		}
	};
	

	private FileUpdate.OnVideoUpdateListener onVideoUpdateLs = new FileUpdate.OnVideoUpdateListener() {
		
		@Override
		public void onVideoUpdate(int type, String path) {
			// A path that is already listed is not added again, so a repeated callback adds no
			// duplicate cell. Every call still logs and refreshes the grid.
			if(type == 1 && mPaths != null && !mPaths.contains(path))
			{
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				// Scales the frame to 210 by 210. If there is still no bitmap, the check below
				// falls back to the image_bg drawable.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 210, 210);
				if(bitmap == null)
				{
					bitmap =BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_bg);
				}
				// The new path goes on the end, so the list is no longer sorted as videoPath left
				// it.
				mPaths.add(path);
				mMaps.put(path, bitmap);
			}
			Logger.initInstance(mContext).error("udpatevideo-->"+path+"size-->"+mPaths.size());
			if(mVideoAdapter != null)
			{
				mVideoAdapter.notifyDataSetChanged();	
			}
		}
	};
	
	/**构造方法，创建的同时再做一些初始化相关的操作*/
	public VideoListDlg(Context context, View layout) {
		mContext = context;
		mLayout = layout;
		mInflater = LayoutInflater.from(mContext);
		init();
	}
	
	/** 初始化控件相关 */
	private void init() {
		mPath = new MyPath();
		pFile = new File(MyEyeApplication.PATH_VIDEO);
		
		mFileUpdate = FileUpdate.getInstance();
		// Registers on the shared FileUpdate instance so that recordings saved while this panel
		// exists reach onVideoUpdate.
		mFileUpdate.setOnVideoUpdateListener(onVideoUpdateLs);
		mMaps = new TreeMap<String, Bitmap>();
		try {
			// The folder is created before it is listed. buildThum runs only if the folder exists
			// afterwards, and the exists check skips it when creation failed.
			if (pFile != null && !pFile.exists()) {
				makeRootDirectory(pFile.getPath());
			}
			System.out.println(pFile.getPath());
			if (pFile != null && pFile.exists()) {
				buildThum();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		size = mMaps.size();
		it = mMaps.keySet().iterator();
		
		mVideolv = (GridView) mLayout.findViewById(R.id.videolv);
		mVideolv.setOnItemClickListener(onItemCl);
		mVideolv.setOnItemLongClickListener(onItemLongCl);
		// This must come after buildThum. Built earlier, the adapter would hold the list object
		// that buildThum then replaces.
		mVideoAdapter = new MediaAdapter(mContext, mPaths,
				true, mVideolv);
		mVideolv.setAdapter(mVideoAdapter);
		mVideoAdapter.notifyDataSetChanged();
		View popupView = mInflater.inflate(R.layout.records_menu, null);
		InitItemLaguage(GetRootLayout(popupView));
		mPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopup.setOnDismissListener(onMyDismissLs);
		mEditViewHolder = new EditViewHolder();
		mEditViewHolder.cancelbtn = (Button) popupView
				.findViewById(R.id.cancelbtn);
		mEditViewHolder.deletebtn = (Button) popupView
				.findViewById(R.id.deletebtn);
		mEditViewHolder.selectallbtn = (Button) popupView
				.findViewById(R.id.selectallbtn);
		mEditViewHolder.cancelbtn.setOnClickListener(this);
		mEditViewHolder.deletebtn.setOnClickListener(this);
		mEditViewHolder.selectallbtn.setOnClickListener(this);
		mEditViewHolder.editbtn = (Button) mLayout
				.findViewById(R.id.edit_btn);
		mEditViewHolder.editbtn.setOnClickListener(this);
	}
	
	private OnDismissListener onMyDismissLs = new OnDismissListener() {

		@Override
		public void onDismiss() {
			// Runs however the popup closes (cancel, the edit toggle, or a touch outside). It
			// hides the delete marks and restores the edit button's normal background.
			mVideoAdapter.onShowDelete(View.INVISIBLE);
			mEditViewHolder.editbtn.setBackgroundResource(R.drawable.edit_sel2);
		}
	};
	
	
	/**
	 *  Make root directory  
	 */
	public static void makeRootDirectory(String filePath) {  
		// Builds the path one prefix at a time and calls mkdir on each missing one. For example,
		// "a/b/c" gives "a", then "a/b", then "a/b/c". The result of mkdir is not checked.
		String[] DirectoryPath = filePath.split("/");
		String TDirectoryPath = null;
		for(int i = 0; i < DirectoryPath.length; i++){
			if(TDirectoryPath == null){
				TDirectoryPath = DirectoryPath[i];
			}else
				TDirectoryPath += "/" + DirectoryPath[i];
			File file = new File(TDirectoryPath);   
			if (!file.exists()) {   
				file.mkdir();   
			} 
		}   
	}
	
	
	/**
	 * Get video paths from the directory.
	 * 
	 * @param file
	 * @return ArrayList
	 */
	private static ArrayList<String> videoPath(File file) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = file.listFiles();
		// null when the folder can't be listed (no storage permission): no videos then
		if (files == null)
			return list;

		for (File f : files) {
			// Keeps files ending in .mp4 whose names do not start with "tmp". The sort then orders
			// them by absolute path, character by character.
			if ((f.getAbsolutePath().endsWith(".mp4")) && !f.getName().startsWith("tmp"))// 判断是否为录像文件
				list.add(f.getAbsolutePath());
		}
		Collections.sort(list);
		return list;
	}
	
	
	/**
	 * Returns a frame from the file, or null if the data source or frame lookup throws. The
	 * finally block releases the retriever on every path, and an error during release is only
	 * printed.
	 */
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;

	}
	
	/**
	 * Points mPaths at the folder's sorted video list and returns a new empty map. The caller
	 * ignores that map.
	 */
	private Map<String, Bitmap> buildThum() throws FileNotFoundException {
		Map<String, Bitmap> maps = new TreeMap<String, Bitmap>();
		if (pFile != null && pFile.exists()) {
			mPaths = videoPath(pFile);
		}
		return maps;
	}
	
	/** 显示删除界面 */
	public void onShowDial() {
		// Shown at the bottom of the grid, and only when not already showing, so repeated long
		// presses add nothing.
		if (mPopup != null && !mPopup.isShowing()) {
			mPopup.showAtLocation(mVideolv, Gravity.BOTTOM, 0, 0);
		}
	}

	/** 隐藏删除界面 */
	public void onHideDial() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
	
	
	private class EditViewHolder {
		Button deletebtn;
		Button cancelbtn;
		Button selectallbtn;
		Button editbtn;
	}
	
	/**{@inheritDoc} */
	@Override
	protected void initLayout() {
		
	}

	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onDestory() {
		// Closes the popup so it is not left open after the panel is torn down.
		if(mPopup.isShowing())
		{
			mPopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_btn:
			// The edit button toggles on the popup's state. Hiding calls dismiss, which runs
			// onMyDismissLs afterwards, so the marks end up INVISIBLE rather than the GONE set
			// here.
			if(mPopup.isShowing() == false)
			{
				mEditViewHolder.editbtn.setBackgroundResource(R.drawable.add_dev_expand_sel);
				mVideoAdapter.onShowDelete(View.VISIBLE);
				onShowDial();
			}else
			{
				mEditViewHolder.editbtn.setBackgroundResource(R.drawable.edit_sel2);
				mVideoAdapter.onShowDelete(View.GONE);
				onHideDial();
			}
			break;
		case R.id.deletebtn:
			mVideolv.requestLayout();
			// Deleting the selected videos is left to the adapter. The grid is asked to lay out
			// again first.
			mVideoAdapter.deleteData();
			break;
		case R.id.selectallbtn:
			mVideoAdapter.onSelectAll();
			break;
		case R.id.cancelbtn:
			mPopup.dismiss();
			break;
		default:
			break;
		}
	}
}
