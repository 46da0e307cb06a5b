/*
 * Drives an expandable list of cloud recordings grouped by device. The constructor takes the
 * device list from DataCenter and registers this object with FunSDK to get userId. It then binds
 * the shared per-device media map and the adapter, and wires the click listeners. Opening a group
 * whose device has no cached media selects that device in CloudDirectory and requests its media
 * list. The reply reaches OnFunSDKResult as message 6207, which stores the decoded files in
 * DataCenter under mCurGroupSel and expands that group; tapping a file starts RemotePlayBack with
 * it.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.SMediaFileInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.RemotePlayBack;
import com.mobile.myeye.adapter.SectionEXListAdapter;
import com.mobile.myeye.view.SectionEXListView;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudListDlg implements IFunSDKResult {

	/**
	 * Media lists keyed by device. A null entry for a device is what makes a click query the cloud
	 * instead of expanding at once.
	 */
	public Map<SDBDeviceInfo, List<SMediaFileInfo>> deviceVideo;
	private List<SDBDeviceInfo> deviceList = new ArrayList<SDBDeviceInfo>();
	private int userId;

	/**
	 * Position of the group last opened by a click, or -1 before any. The 6207 handler stores
	 * results and expands under this index, so it must name the clicked group by the time the
	 * reply is handled.
	 */
	private int mCurGroupSel = -1;
	private static final String TAG = CloudListDlg.class.getName();
	private SectionEXListView mSectionList = null;
	private SectionEXListAdapter mSectionAdapter = null;

	private View mView = null;
	private Activity mActivity;

	public CloudListDlg(Activity activity, View view) {
		this.mActivity = activity;
		deviceList = DataCenter.Instance().GetDevList();
		mView = view;
		// initLayout must run first, because initData passes mSectionList to the adapter and
		// initView configures it.
		initLayout();
		// userId is the handle passed to every CloudDirectory call below.
		userId = FunSDK.RegUser(this);
		initData();
		initView();
	}

	private void initLayout() {
		mSectionList = (SectionEXListView) mView.findViewById(R.id.exlistview_devicelist);
	}

	private void initData() {
		deviceVideo = DataCenter.Instance().getDeviceVideo();
		if (deviceList != null && deviceList.size() > 0) {
			StringBuilder sbDevMac = new StringBuilder();
			for (int i = 0; i < deviceList.size(); i++) {
				sbDevMac.append(G.ToString(deviceList.get(i).st_0_Devmac) + ";");
			}
		}

		mSectionAdapter = SectionEXListAdapter
				.getInstance(mActivity, mSectionList);
	}

	private void initView() {
		mSectionList.setAdapter(mSectionAdapter);
		mSectionList.setHeaderView(mActivity.getLayoutInflater().inflate(
				R.layout.devlice_list_cloud_group_header, mSectionList, false));
		mSectionList.setGroupIndicator(null);

		mSectionList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Group positions are used as indexes into deviceList, so the adapter's
						// groups must follow deviceList order.
						SDBDeviceInfo device = deviceList.get(groupPosition);
						if (!mSectionList.isGroupExpanded(groupPosition)) {
							{
								APP.SetCurActive(mActivity);
								// The device is selected on every opening click, before the cache
								// check, so it is selected even when the cached list is shown.
								CloudDirectory.SelectDev(userId,
										G.ToString(device.st_0_Devmac), 0);
								// No cached list: show progress and request the media list. The
								// group is then expanded by the 6207 handler, not here.
								if (deviceVideo.get(device) == null) {
									if (APP.CurActive() == null
											|| APP.CurActive().isFinishing()) {
										APP.SetCurActive(mActivity);
									}
									APP.ShowProgess(FunSDK
											.TS("Searching2"));
									CloudDirectory.MediaList(userId, 0);
								} else {
									mSectionList.expandGroup(groupPosition);
								}
							}

							// Collapse the previously chosen group when a different one opens;
							// reopening the same group skips this.
							if (mCurGroupSel != -1
									&& mCurGroupSel != groupPosition) {
								mSectionList.collapseGroup(mCurGroupSel);
							}
							mCurGroupSel = groupPosition;
						} else {
							mSectionList.collapseGroup(groupPosition);
						}

						// Returning true consumes the click, so the list view does not toggle the
						// group itself and expansion happens only through this code.
						return true;
					}
				});
		mSectionList
				.setOnHeadClickListener(new SectionEXListView.OnHeadClickListener() {

					// Sticky-header tap mirrors the group click. The difference is that SelectDev
					// is called only when a fetch is needed, and the current activity is not set
					// first.
					public boolean onHeadClick(int groupPosition) {
						SDBDeviceInfo device = deviceList.get(groupPosition);

						if (!mSectionList.isGroupExpanded(groupPosition)) {
							if (deviceVideo.get(device) == null) {
								if (APP.CurActive() == null
										|| APP.CurActive().isFinishing()) {
									APP.SetCurActive(mActivity);
								}
								APP.ShowProgess(FunSDK
										.TS("Searching2"));
								CloudDirectory.SelectDev(userId,
										G.ToString(device.st_0_Devmac), 0);
								CloudDirectory.MediaList(userId, 0);
							} else {
								mSectionList.expandGroup(groupPosition);
							}

							if (mCurGroupSel != -1
									&& mCurGroupSel != groupPosition) {
								mSectionList.collapseGroup(mCurGroupSel);
							}
							mCurGroupSel = groupPosition;
						} else {
							mSectionList.collapseGroup(groupPosition);
						}

						return true;
					}
				});
		mSectionList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The map and device list are re-read from DataCenter here instead of
						// using the fields.
						Map<SDBDeviceInfo, List<SMediaFileInfo>> deviceVideo = DataCenter
								.Instance().getDeviceVideo();
						List<SDBDeviceInfo> devList = DataCenter.Instance()
								.GetDevList();

						List<SMediaFileInfo> mediaList = deviceVideo.get(devList
								.get(groupPosition));
						SMediaFileInfo videoInfo = mediaList.get(childPosition);
						Log.e(TAG, videoInfo.toString());
						Intent it = new Intent(mActivity,
								RemotePlayBack.class);
						// RemotePlayBack receives media_type 1 and the tapped file record as
						// extras.
						it.putExtra("media_type", 1);
						it.putExtra("media_info", videoInfo);
						mActivity.startActivity(it);
						// Returning false leaves the click unconsumed for the list view's default
						// handling.
						return false;
					}
				});
	}

	public int OnFunSDKResult(Message msg, MsgContent ex) {
		switch (msg.what) {

		case 6207: { // 云端录像列表查询结果
			APP.HideProgess();
			// A negative arg1 is an error code. Otherwise arg2 gives the number of file records in
			// ex.pData, so arg2 = 3 builds a three-slot array.
			if (msg.arg1 < 0) {
				APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
			} else {
				// Every slot gets a fresh object before ex.pData is decoded into the array. With
				// arg2 = 0 the array is empty, yet it is still stored and the group still
				// expanded.
				SMediaFileInfo[] temp = new SMediaFileInfo[msg.arg2];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = new SMediaFileInfo();
				}
				G.BytesToObj(temp, ex.pData);
				// Results are stored under mCurGroupSel, the group last opened by a click.
				DataCenter.Instance().setCloudDataList(temp, mCurGroupSel);
				mSectionAdapter.notifyDataSetChanged();
				mSectionList.expandGroup(mCurGroupSel);
			}

			break;
		}

		default:
			break;
		}
		// Returns 0 for every message, handled or not.
		return 0;
	}

	// Releases the SDK handle when the screen that built this list is destroyed.
	public void onDestory() {
		FunSDK.UnRegUser(userId);
	}

}
