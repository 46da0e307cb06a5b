/*
 * Lists devices with a push setting, one row each with name, serial and a checked or unchecked
 * image taken from getPush(mContext, false). Tapping the image changes nothing here; it reports
 * the row position and the tapped view to OnPushInfoChangedListener, which has to update the
 * setting and redraw the list.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.watashi.R;

import java.util.List;
import java.util.Vector;

public class PushMsgDeviceAdapter extends BaseAdapter {

	private Context mContext;
	private List<PushDeviceInfo> devList;
	private LayoutInflater inflater;
	private OnPushInfoChangedListener mOnPushInfoChangedListener;

	public PushMsgDeviceAdapter(Context mContext,
			Vector<PushDeviceInfo> vector) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// Keeps the given vector itself; a null vector gives an empty list.
		this.devList = vector;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_push, parent, false);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_push_dev_name);
			holder.tvSn = (TextView) convertView
					.findViewById(R.id.tv_push_dev_sn);
			holder.IvSwitch = (ImageView) convertView
					.findViewById(R.id.iv_push_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PushDeviceInfo info = devList.get(position);
		holder.tvName.setText(G.ToString(info.getInfo().st_1_Devname));
		holder.tvSn.setText(G.ToString(info.getInfo().st_0_Devmac));

		// The image is chosen again on every bind, so the list shows the current setting after a
		// redraw.
		if (info.getPush(mContext, false)) {
			holder.IvSwitch.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.checked_yes));
		} else {
			holder.IvSwitch.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.checked_no));
		}
		// Rebound on every bind so the reported position is that of the row shown now.
		holder.IvSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnPushInfoChangedListener != null) {
					mOnPushInfoChangedListener.pushInfoChanged(position, v);
				}
			}
		});
		return convertView;
	}

	public void setOnPushInfoChangedListener(
			OnPushInfoChangedListener mOnPushInfoChangedListener) {
		this.mOnPushInfoChangedListener = mOnPushInfoChangedListener;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvSn;
		ImageView IvSwitch;

	}

	/**
	 * position indexes the device list given to the constructor.
	 */
	public interface OnPushInfoChangedListener {
		public void pushInfoChanged(int position, View v);
	}

}
