/*
 * Serves a given list of fragments as pager pages: position i is fragment i, and the page count is
 * the list's size.
 */
package com.mobile.myeye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mobile.myeye.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of fragments (the add-device and download pages).
 */
public class AddDeviceAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> mList;

	public AddDeviceAdapter(FragmentManager fm, List<BaseFragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the list's own instance rather than making a new fragment for the position.
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
