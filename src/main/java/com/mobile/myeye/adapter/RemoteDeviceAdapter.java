/*
 * Lists remote sensor devices with a name, formatted type text and an icon chosen by type. getView
 * finds the icon by matching the device type against a table of translated type names, and setData
 * swaps in a new list and redraws.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.myeye.entity.RemoteDeviceInfo;
import com.mobile.watashi.R;

import java.util.List;

public class RemoteDeviceAdapter extends ImageBaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<RemoteDeviceInfo> devList;
	
	/**
	 * Runs parallel to Images_Name: the name at index i selects the icon at index i, so both
	 * arrays must keep the same order and length.
	 */
	private int[] Images = {R.drawable.module_mc, R.drawable.x1remote, R.drawable.module_ykq, R.drawable.module_yg, R.drawable.module_ml, R.drawable.module_hw, R.drawable.module_rqtc};
	
	/**
	 * These names are translated with FunSDK.TS when the adapter is built, so device types are
	 * matched against the translated text, not the raw keys.
	 */
	private String[] Images_Name = {FunSDK.TS("Door_Magnet"), FunSDK.TS("Bracelet"),
			FunSDK.TS("Remote_Control"), FunSDK.TS("Smoke_Detector"), FunSDK.TS("Indoor_Curtain_Detector"),
			FunSDK.TS("Infrared_Detector"), FunSDK.TS("Gas_Detector")};

	public RemoteDeviceAdapter(Context context,List<RemoteDeviceInfo> deviceList) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.devList = deviceList;
	}

	@Override
	public int getCount() {
		return devList == null ? 0 : devList.size();
	}

	@Override
	public Object getItem(int position) {
		return devList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_remote_device, parent,false);
			holder.devImage = (ImageView) convertView.findViewById(R.id.ico_iv);
			holder.devName = (TextView) convertView.findViewById(R.id.remote_name_tv);
			holder.devType = (TextView) convertView.findViewById(R.id.remote_type_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.devName.setText(devList.get(position).getDevName());
		// The Remote_Type translation serves as the format string, with the device type as its
		// argument.
		holder.devType.setText(String.format(FunSDK.TS("Remote_Type"), devList.get(position).getDevType()));
		
		int resID = GetDrawByName(devList.get(position).getDevType());
		// Zero means the type matched no name, and then no icon is set on this bind.
		if (resID != 0) {
			Drawable image = mContext.getResources().getDrawable(resID);
			if(image != null) {
				holder.devImage.setBackground(image);
			}
		}

		return convertView;
	}
	
	/**
	 * A linear search that returns the first match. For example, a type equal to the translated
	 * Smoke_Detector name (index 3) gives module_yg.
	 */
	private int GetDrawByName(String str){
		int resID = 0;
		for (int i = 0; i < this.Images_Name.length; i++) {
			if(str.equals(Images_Name[i])){
				resID = Images[i];
				break;
			}
		}
		return resID;
	}

	class ViewHolder{
		ImageView devImage;
		TextView devName;
		TextView devType;
		ImageView IvSwitch;
	}

	public void setData(List<RemoteDeviceInfo> devList) {
		this.devList = devList;
		this.notifyDataSetChanged();
	}
}
