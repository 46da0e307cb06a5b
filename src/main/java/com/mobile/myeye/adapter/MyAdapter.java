/*
 * Supplies text rows for a picker. mType selects the table, 0 for window counts and 1 for stream
 * types, and each row shows the Config entry at its position. setType must come before setCount,
 * because setCount reads mType to turn its argument into a row count.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.myeye.config.Config;
import com.mobile.watashi.R;

public class MyAdapter extends BaseAdapter {

	private Context context;
	private int mCount;
	private LayoutInflater inflater;
	class ViewHolder{
		TextView wndnumstv;
	};
	/**
	 * Stays 0 until setType is called; any value other than 0 or 1 leaves row text unset and makes
	 * setCount change nothing.
	 */
	private int mType;
	
	public MyAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// One row until setCount changes it.
		this.mCount = 1;
	}
	
	public void setType(int mType){
		this.mType = mType;
	}
	
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wndnumslist,null);
			viewHolder = new ViewHolder();
			viewHolder.wndnumstv = (TextView) convertView.findViewById(R.id.wndnums);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		switch (mType) {
		case 0: // 窗口数
			// The position indexes the Config arrays, so mCount must not exceed their length.
			viewHolder.wndnumstv.setText(Config.wndnums_string_id[position]);
			break;
		case 1: // 码流类型
			viewHolder.wndnumstv.setText(Config.videotype_id[position]);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	public void setCount(int numbers){
		switch (mType) {
		case 0:
			if (numbers > 0) {
				// For window counts the row count is the square root, truncated: 16 gives 4 and 10
				// gives 3. Zero or a negative number keeps the old count.
				mCount = (int) Math.sqrt(numbers);
			}

			break;
		case 1:
			mCount = numbers;
			break;
		default:
			break;
		}
	}

}
