/*
 * Pages a fixed set of views: creating a page adds its view to the container, destroying it
 * removes it, and the view itself is the page's key object.
 */
package com.mobile.myeye.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages of given views, in the order of the map.
 */
public class BannerAdapter extends PagerAdapter {
	private List<? extends View> mViews;

	public BannerAdapter(Map<?, View> pages) {
		// The map's values are copied into a new list in iteration order, so later changes to the
		// map do not alter the pages.
		this(new ArrayList<View>(pages.values()));
	}

	protected BannerAdapter(List<? extends View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
