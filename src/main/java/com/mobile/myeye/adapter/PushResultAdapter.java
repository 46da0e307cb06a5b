/*
 * Shows alarm records as rows with id, start time, event, status and a thumbnail. When an alarm's
 * picture is not on disk but has a non-zero size, getView asks MpsClient to fetch it, passing the
 * alarm id as the sequence number. The constructor registers the adapter with FunSDK, so the fetch
 * result comes back to OnFunSDKResult. That method finds the row's ImageView by the alarm-id tag
 * that getView set and loads the saved file into it.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMPIC_REQ;
import com.lib.MsgContent;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.AlarmInfo;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PushResultAdapter extends BaseAdapter implements IFunSDKResult{
	private List<AlarmInfo> list;
	LayoutInflater inflater;
	private Context context;
	private Bitmap bitmap;
	/**
	 * One request object shared by all rows; its serial and id fields are overwritten right before
	 * each picture search.
	 */
	private XPMS_SEARCH_ALARMPIC_REQ pic_info;
	private MyListView _listView;
	/**
	 * Handle from FunSDK.RegUser; passing it with a request routes that request's result to
	 * OnFunSDKResult.
	 */
	private int mUser;
	private String _sn;
	
	public PushResultAdapter(Context context, List<AlarmInfo> list, String Sn, MyListView listView) {
		this.context = context;
		this._sn = Sn;
		pic_info = new XPMS_SEARCH_ALARMPIC_REQ();
		this._listView = listView;
		inflater = LayoutInflater.from(context);
		this.list = list;
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg);
		mUser = FunSDK.RegUser(this);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		AlarmInfo info = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_push_result, parent, false);
			holder = new ViewHolder();
			
			holder.baseLayout = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_push_result_checked);
			holder.id = (TextView) convertView.findViewById(R.id.tv_push_result_id);
			holder.time = (TextView) convertView.findViewById(R.id.tv_push_result_time);
			
			holder.event = (TextView) convertView.findViewById(R.id.tv_push_result_event);
			holder.status = (TextView) convertView.findViewById(R.id.tv_push_result_status);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String time = "";
		
		if(info != null) {
			holder.baseLayout.setVisibility(View.VISIBLE);
			if(MyUtils.notEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0 ) {
				time = info.getStartTime();
			}
			
			holder.time.setText(time);
			holder.id.setText(String.valueOf(info.getId()));
			// OnFunSDKResult finds this ImageView through the tag. A recycled row is retagged with
			// the new alarm's id here, so a late result for the old alarm no longer matches it.
			holder.image.setTag(info.getId());
			
			if(MyUtils.isEmpty(info.getEvent())) {
				holder.event.setVisibility(View.GONE);
			}else {
				holder.event.setVisibility(View.VISIBLE);
				holder.event.setText(info.getEvent());
			}
			
			// Visibility is reset first because an earlier alarm with no status may have hidden
			// this recycled view. "Start" and "Stop" are translated; any other value is shown as
			// it is.
			holder.status.setVisibility(View.VISIBLE);
			if(MyUtils.isEmpty(info.getStatus())) {
				holder.status.setVisibility(View.GONE);
			}else if(info.getStatus().equals("Start")) {
				holder.status.setText(FunSDK.TS("Start"));
			}else if(info.getStatus().equals("Stop")) {
				holder.status.setText(FunSDK.TS("Stop"));
			}else {
				holder.status.setText(info.getStatus());
			}
			
			// Pictures are cached as <PATH_PUSH_PHOTO>/<id>.jpg, so id 42 gives .../42.jpg. The
			// same path is the download target below, so a finished download is used here on the
			// next bind.
			String path = MyEyeApplication.PATH_PUSH_PHOTO + "/" + info.getId() + ".jpg";
			File f = new File(path);
			if(f.exists()) {
				Picasso.with(context).load(f).
				placeholder(R.drawable.bg).resize(MyUtils.sp2px(context, 128), MyUtils.sp2px(context, 80))
				.centerCrop().into(holder.image);		
			}else {
				if(info.getPicSize() > 0) {
					holder.image.setVisibility(View.VISIBLE);
					// The placeholder until the download is done; it also drops what a recycled
					// row showed or was still loading.
					Picasso.with(context).load(R.drawable.bg).into(holder.image);
					// Fills the shared request with this device's serial and the alarm id, then
					// serializes it with G.ObjToBytes.
					G.SetValue(pic_info.st_0_Uuid, _sn);
					pic_info.st_2_ID = info.getId();
					// The alarm id is passed as the sequence number, so the result handler finds
					// this alarm's row even after a refresh has reordered the list.
					MpsClient.SearchAlarmPic(mUser,MyEyeApplication.PATH_PUSH_PHOTO + "/" + info.getId() + ".jpg", G.ObjToBytes(pic_info), info.getId());
				}
				else {
					// A picture size of zero means there is nothing to fetch, so only the
					// placeholder is shown.
					holder.image.setVisibility(View.VISIBLE);
					Picasso.with(context).load(R.drawable.bg).into(holder.image);
				}
			}
		}else {
			// A null entry keeps the row's space but hides its content.
			holder.baseLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout baseLayout;
		ImageView image;

		TextView id;
		TextView time;
		TextView event;
		TextView status;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		ImageView img;
		switch (msg.what) {
		case 6004:
			// Only results with a non-negative arg1 are loaded. The downloaded file's path arrives
			// in msgContent.str.
			if(msg.arg1 >= 0) {
				// seq is the alarm's id
				img = (ImageView) _listView.findViewWithTag(msgContent.seq);
				Log.d("TTT", "TTT-------->" + msgContent.str);
				
				// A null view means the row scrolled away or now shows another alarm. The picture
				// stays on disk for the next bind.
				if(img != null)
					Picasso.with(context).load(new File(msgContent.str)).
					placeholder(R.drawable.bg).resize(MyUtils.sp2px(context, 128), MyUtils.sp2px(context, 80))
					.centerCrop().into(img);	
			}
			break;

		default:
			break;
		}		
		return 0;
	}
}
