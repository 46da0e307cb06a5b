package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list shown with one row layout; the subclass fills a row from its item. The list is kept by
 * reference, so the owner's changes show after notifyDataSetChanged.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<T> mList;
	private int mLayout;

	protected ItemListAdapter(Context context, List<T> list, int layout) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mLayout = layout;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayout, parent, false);
		}
		Bind(convertView, mList.get(position));
		return convertView;
	}

	protected abstract void Bind(View row, T item);
}
