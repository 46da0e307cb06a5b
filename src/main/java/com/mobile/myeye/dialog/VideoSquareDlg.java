package com.mobile.myeye.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.XmDss.DevInfo;
import com.lib.XmDss.VideoInfo;
import com.lib.XmDss.XmDssClient;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LiveVideoActivity;
import com.mobile.myeye.adapter.VideoSquareAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.other.FileUpdate.OnImageUpdateListener;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;

import java.util.ArrayList;

public class VideoSquareDlg implements OnClickListener, IFunSDKResult {
	private View mLayout;

	private Context mContext;

	public MyListView mListView;

	private FileUpdate mFileUpdate;

	private int mUserId;

	private ArrayList<VideoInfo> devList = new ArrayList<VideoInfo>();

	static final int NONE = -1;
	static final int LOAD = 0;
	static final int REFRESH = 1;

	private int loadOrRefresh = NONE;

	private int showNum = 10;

	private int currentImg = 0;

	private boolean isRefresh = false;

	private boolean isLoading = false;

	VideoSquareAdapter mVideoSquareAdapter;

	private TextView prompt_tv;
	private ProgressBar mProgressBar;

	public VideoSquareDlg(Context context, View layout) {
		this.mContext = context;
		this.mLayout = layout;

		this.mUserId = FunSDK.RegUser(this);
		findViewById();
		onLoadingPrompt();
		init();

		// The first page asks for showNum items; the last argument comes back as the reply's seq.
		XmDssClient.PublicHistoryList(mUserId, showNum, NONE);
	}

	private void findViewById() {
		mListView = (MyListView) mLayout.findViewById(R.id.main_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		prompt_tv = ((TextView) mLayout.findViewById(R.id.prompt_tv));
		prompt_tv.setOnClickListener(this);
		mProgressBar = ((ProgressBar) mLayout.findViewById(R.id.loadingbar));
	}

	private OnImageUpdateListener onImageUpdateLs = new OnImageUpdateListener() {

		@Override
		public void onImageUpdate(int type, String path) {
			int position = 0;
			String uuidTemp;
			for (VideoInfo v : devList) {
				uuidTemp = G.ToString(v.getDev().st_0_uuid);
				if (uuidTemp.equals(path)) {
					break;
				}
				position++;
			}
			// If no uuid matches, position ends up equal to devList.size(), which is one past the
			// last index.
			mVideoSquareAdapter.loadBitmaps(position, true);
		}
	};

	private void init() {
		mFileUpdate = FileUpdate.getInstance();
		mFileUpdate.setOnCoverUpdateListener(onImageUpdateLs);
		mVideoSquareAdapter = new VideoSquareAdapter(devList, mContext,
				mListView);

		mListView.setAdapter(mVideoSquareAdapter);
		mListView.setXListViewListener(new MyListView.IXListViewListener() {
			public void onRefresh() {
				if (isRefresh == false) {
					isRefresh = true;
					loadOrRefresh = REFRESH;
					XmDssClient.PublicHistoryList(mUserId, showNum, REFRESH);
				}
			}

			public void onLoadMore() {
				if (isLoading == false) {
					isLoading = true;
					loadOrRefresh = LOAD;
					// Loading more asks again for the list with a larger count. For example, with
					// 10 rows shown it asks for 20, and the whole list is replaced rather than
					// appended.
					XmDssClient.PublicHistoryList(mUserId, devList.size()
							+ showNum, LOAD);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reserves position 0 for the pull-refresh header, so the data index is
				// one less than the position.
				int i = position - 1;
				Intent play = new Intent(mContext, LiveVideoActivity.class);
				play.putExtra("uuid",
						G.ToString(devList.get(i).getDev().st_0_uuid));
				mContext.startActivity(play);
			}
		});

		mListView.setVisibility(View.GONE);
	}

	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// 7003: 公共历史列表结果
		if (msg.what == 7003) {
			System.out.println("VideoSquareDlg------>>>msg.arg1:" + msg.arg1
					+ ";msg.arg2:" + msg.arg2);
			// seq tells which request this reply answers, as a refresh and a load-more may both
			// be pending.
			loadOrRefresh = ex.seq;

			// A negative arg1 means failure. The failure prompt is shown only if nothing has been
			// displayed yet; a list that is already visible is kept.
			if (msg.arg1 < 0) {
				if (mListView.getVisibility() == View.GONE) {
					onShowFailure(FunSDK.TS("equipment_not_access"));
				}
				stopRefreshAndLoad();
			} else {
				int nCount = msg.arg2;
				if (nCount > 0) {
					if (mListView.getVisibility() != View.VISIBLE) {
						mListView.setVisibility(View.VISIBLE);
						onHidePrompt();
					}
					int nOld = devList.size();
					arrToList(nCount, ex.pData);

					// If a load-more returns no more rows than the list held before it, there is
					// nothing more. For example, 10 rows shown, asking for 20 and getting 10 shows
					// the notice.
					if ((loadOrRefresh == LOAD) && nCount <= nOld) {
						Toast.makeText(mContext,
								FunSDK.TS("equipment_no_more"),
								Toast.LENGTH_SHORT).show();
					}

					mVideoSquareAdapter.setData(devList);

					// setImgPath requests a picture for every row, and each 7006 reply is matched
					// to the row of the video it names.
					setImgPath();
				} else {
					if (mListView.getVisibility() == View.GONE) {
						onShowFailure(FunSDK.TS("equipment_not_access"));
					}
				}

				stopRefreshAndLoad();
			}
		// 7006: 图片获取结果
		} else if (msg.what == 7006) {
			// The reply names the picture saved, <uuid>.jpg, so it goes to that video's row even
			// when it comes after a newer list or out of order.
			for (currentImg = 0; currentImg < devList.size(); currentImg++) {
				if (ex.str != null && ex.str.endsWith("/" + G.ToString(devList.get(currentImg).getDev().st_0_uuid) + ".jpg")) {
					devList.get(currentImg).setImgPath(ex.str);
					mVideoSquareAdapter.loadBitmaps(currentImg, false);
					break;
				}
			}
		}
		return 0;
	}

	public void setImgPath() {
		for (int i = 0; i < devList.size(); i++) {
			String uuid = G.ToString(devList.get(i).getDev().st_0_uuid);
			String ip = G.ToString(devList.get(i).getDev().st_2_ip);
			String folder = MyEyeApplication.PATH_PHOTO_TEMP + "/videosquare";
			G.CreatePath(folder);
			XmDssClient.FetchPicture(mUserId, ip, uuid, folder + "/" + uuid
					+ ".jpg", 0);
		}
	}

	private void arrToList(int nCount, byte[] pData) {
		int i = 0;
		// Each slot is filled with an object before BytesToObj runs, so the call has objects to
		// fill from pData.
		DevInfo[] devCurrent = new DevInfo[nCount];
		for (i = 0; i < nCount; i++) {
			devCurrent[i] = new DevInfo();
		}
		G.BytesToObj(devCurrent, pData);
		// A new list replaces the old one instead of clearing it. The adapter is given this list
		// through setData, but the listener loops still read the field.
		devList = new ArrayList<VideoInfo>();
		for (i = 0; i < nCount; i++) {
			VideoInfo v = new VideoInfo();
			v.setDev(devCurrent[i]);
			v.setImgPath(FunSDK.TS("getpicture"));
			devList.add(v);
		}
	}

	private void stopRefreshAndLoad() {
		if (loadOrRefresh == REFRESH) {
			isRefresh = false;
		}
		if (loadOrRefresh == LOAD) {
			isLoading = false;
		}
		// Only the flag for the request in progress is cleared, so a refresh and a load-more may
		// each be pending once.
		loadOrRefresh = NONE;

		if (mListView.isRefresh()) {
			mListView.stopRefresh();
		}
		if (mListView.isLoading()) {
			mListView.stopLoadMore();
		}
	}

	private void onShowFailure(String str) {
		mProgressBar.setVisibility(View.GONE);
		prompt_tv.setText(str);
		prompt_tv.setVisibility(View.VISIBLE);
	}

	private void onLoadingPrompt() {
		mProgressBar.setVisibility(View.VISIBLE);
		prompt_tv.setVisibility(View.VISIBLE);
		prompt_tv.setText(FunSDK.TS("hardloading"));
	}

	private void onHidePrompt() {
		mProgressBar.setVisibility(View.GONE);
		prompt_tv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_tv:
			XmDssClient.PublicHistoryList(mUserId, showNum, NONE);
			onLoadingPrompt();
			break;

		default:
			break;
		}
	}

	// Releases the SDK handle when the screen that built this panel is destroyed.
	public void onDestory() {
		FunSDK.UnRegUser(mUserId);
	}
}
