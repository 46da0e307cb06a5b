/*
 * Backs an expandable list in which each group is a device from DataCenter and each child is one
 * of that device's video files, with a pinned section header drawn by SectionEXListView. Group
 * rows and the header both show the serial, the device name and a thumbnail found on disk by
 * serial, which is cached in SnImage_Map. getChildrenCount re-reads the device-to-files map from
 * DataCenter on every call, and getChildView uses that refreshed map. The device list is read only
 * once, at construction.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.cloud.SMediaFileInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.StartImageNameFilter;
import com.mobile.myeye.view.SectionEXListView;
import com.mobile.watashi.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function:视频回放文件列表
 */
public class SectionEXListAdapter extends BaseExpandableListAdapter implements
		SectionEXListView.SectionEXHeaderAdapter {

	private LayoutInflater mInflater;
	/**
	 * Maps group position to click status as set by the list view; positions that were never set
	 * read as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	private List<SDBDeviceInfo> deviceList;
	private Map<SDBDeviceInfo, List<SMediaFileInfo>> voideoList;
	private SectionEXListView listView;
	private Context mContext;
	/**
	 * Maps serial to thumbnail path, or to the marker "default" when no image was found. Once a
	 * serial has an entry, the folder is not scanned for it again.
	 */
	private HashMap<String, String> SnImage_Map;
	/**
	 * Once created, getInstance keeps returning this object and ignores the context and list
	 * passed on later calls.
	 */
	private static SectionEXListAdapter instance = null;

	public static synchronized SectionEXListAdapter getInstance(Context context, SectionEXListView list) {
		if (instance == null) {
			instance = new SectionEXListAdapter(context, list);
		}
		return instance;
	}

	public SectionEXListAdapter(Context context, SectionEXListView listview) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		deviceList = DataCenter.Instance().GetDevList();
		voideoList = DataCenter.Instance().getDeviceVideo();
		SnImage_Map = new HashMap<String, String>();
		listView = listview;
	}

	/**
	 * 获取分组头部的状态
	 */
	public int getSectionEXHeaderState(int groupPosition, int childPosition) {
		// Example: for a group with 3 files, childPosition 2 gives 2, and childPosition -1 on a
		// collapsed group gives 0.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			// 最后一个子项时头部被推上去
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			// 分组折叠时隐藏头部
			return 0;
		} else {
			return 1;
		}
	}

	/** 设置头部 */
	public void configureSectionEXHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		SDBDeviceInfo device = deviceList.get(groupPosition);
		// This holder only groups the view lookups; it is not stored on the header view.
		ViewHolderGroup mHolder = new ViewHolderGroup();

		mHolder.img_device = (ImageView) header.findViewById(R.id.img_device);
		mHolder.txt_device = (TextView) header.findViewById(R.id.txt_device);
		mHolder.txt_ip = (TextView) header.findViewById(R.id.txt_ip);

		final String sn = G.ToString(device.st_0_Devmac);
		// Scans PATH_PHOTO_TEMP for jpg files that StartImageNameFilter accepts for this serial
		// and keeps the most recently modified one; files changed at times 100 and 250 give the
		// one at 250. If nothing matches, or the folder cannot be listed, "default" is stored.
		if(!MyUtils.notEmpty(SnImage_Map.get(sn))) {
			long time = 0;
			String imgPath = null;
			File file = new File(MyEyeApplication.PATH_PHOTO_TEMP);
			File[] imgs = file.listFiles(new StartImageNameFilter(sn, "jpg"));
			if(imgs != null) {
				for(int i=0; imgs !=null && i < imgs.length; i++) {
	        		if(imgs[i].lastModified() > time) {
	        			time = imgs[i].lastModified();
	        			imgPath = imgs[i].getAbsolutePath();
	        		}
				}
				
				if(imgPath != null) {
					SnImage_Map.put(sn, imgPath);
				}else {
					SnImage_Map.put(sn, "default");
				}
			}else {
				SnImage_Map.put(sn, "default");
			}
		}
		
		// Compared against the same "default" literal stored above. A device with no thumbnail
		// gets the device_exposed icon.
		if (SnImage_Map.get(sn) != "default") {
			mHolder.img_device.setImageResource(mContext.getResources()
					.getColor(android.R.color.transparent));
			mHolder.img_device.setBackgroundDrawable(new BitmapDrawable(
					SnImage_Map.get(sn)));
		} else {
			mHolder.img_device.setImageResource(R.drawable.device_exposed);
		}
		mHolder.txt_ip.setText(sn);
		// A null or empty name array leaves whatever name text the view already shows.
		if (device.st_1_Devname != null && device.st_1_Devname.length > 0)
			mHolder.txt_device.setText(G.ToString(device.st_1_Devname));
	}

	/**
	 * 设置可见的分组点击状态
	 */
	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	/**
	 * 获取可见的分组点击状态
	 */
	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup mHolderGrop;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.device_list_cloud_group,
					parent, false);
			mHolderGrop = new ViewHolderGroup();

			mHolderGrop.img_device = (ImageView) (convertView
					.findViewById(R.id.img_device));
			mHolderGrop.txt_device = (TextView) (convertView
					.findViewById(R.id.txt_device));
			mHolderGrop.txt_ip = (TextView)(convertView
					.findViewById(R.id.txt_ip));

			// group和child位置绑定
			convertView.setTag(mHolderGrop);
			// The position tags are set only when the view is first inflated. The list view reads
			// them through R.id.grouppos and R.id.childpos, and -1 marks a group row.
			convertView.setTag(R.id.grouppos, groupPosition);
			convertView.setTag(R.id.childpos, -1);
		} else {
			mHolderGrop = (ViewHolderGroup) convertView.getTag();
		}

		SDBDeviceInfo device = deviceList.get(groupPosition);

		final String sn = G.ToString(device.st_0_Devmac);
		// Uses the same lookup and cache as configureSectionEXHeader, so the group row and the
		// header show the same image for a serial.
		if(!MyUtils.notEmpty(SnImage_Map.get(sn))) {
			long time = 0;
			String imgPath = null;
			File file = new File(MyEyeApplication.PATH_PHOTO_TEMP);
			File[] imgs = file.listFiles(new StartImageNameFilter(sn, "jpg"));
			if(imgs != null) {
				for(int i=0; imgs !=null && i < imgs.length; i++) {
	        		if(imgs[i].lastModified() > time) {
	        			time = imgs[i].lastModified();
	        			imgPath = imgs[i].getAbsolutePath();
	        		}
				}
				
				if(imgPath != null) {
					SnImage_Map.put(sn, imgPath);
				}else {
					SnImage_Map.put(sn, "default");
				}
			}else {
				SnImage_Map.put(sn, "default");
			}
		}
		if (SnImage_Map.get(sn) != "default") {
			mHolderGrop.img_device.setImageResource(mContext.getResources()
					.getColor(android.R.color.transparent));
			mHolderGrop.img_device.setBackgroundDrawable(new BitmapDrawable(
					SnImage_Map.get(sn)));
		} else {
			mHolderGrop.img_device.setImageResource(R.drawable.device_exposed);
		}

		mHolderGrop.txt_ip.setText(sn);
		if (device.st_1_Devname != null && device.st_1_Devname.length > 0)
			mHolderGrop.txt_device.setText(G.ToString(device.st_1_Devname));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SDBDeviceInfo device = deviceList.get(groupPosition);
		ViewHolderChild mHolderChild;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.device_list_cloud_child,
					parent, false);
			mHolderChild = new ViewHolderChild();
			convertView.setTag(mHolderChild);

			// group和child位置绑定
			convertView.setTag(R.id.grouppos, groupPosition);
			convertView.setTag(R.id.childpos, childPosition);
		} else {
			mHolderChild = (ViewHolderChild) convertView.getTag();
		}

		mHolderChild.child_list = (TextView) convertView
				.findViewById(R.id.child_list);

		// Relies on getChildrenCount having refreshed voideoList. A name of "00mainstream", in any
		// case and with surrounding spaces, is replaced by the translated Main_stream label.
		String str = G.ToString(voideoList.get(device).get(childPosition).st_0_name);
		if(str.toLowerCase().trim().equals("00mainstream")) {
			str = FunSDK.TS("Main_stream");
		}
		mHolderChild.child_list.setText(str);
		return convertView;
	}

	private class ViewHolderChild {
		TextView child_list;
	}

	@Override
	public int getGroupCount() {
		return deviceList == null ? 0 : deviceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Re-reading here keeps child counts and getChildView in step with DataCenter's latest
		// file lists.
		voideoList = DataCenter.Instance().getDeviceVideo();
		
		// Returns 0 for a negative position, a missing map or list, or a device with no entry.
		if(groupPosition >= 0 && voideoList != null && deviceList != null && 
				voideoList.get(deviceList.get(groupPosition)) != null) {
			return voideoList.get(deviceList.get(groupPosition)).size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return deviceList.get(groupPosition);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the device's channel, not the video file shown in the child row.
		return deviceList.get(groupPosition).getChannel();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, so they do not stay with an item when the data changes.
		return false;
	}

	public class ViewHolderGroup {
		ImageView img_device;
		TextView txt_device;
		TextView txt_ip;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
