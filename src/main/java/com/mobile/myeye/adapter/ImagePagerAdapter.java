package com.mobile.myeye.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.myeye.utils.NativeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of pictures: page i shows the file of path i in image view i, scaled to the screen.
 */
public class ImagePagerAdapter extends BannerAdapter {
	private ArrayList<ImageView> mViews;
	private List<String> mPaths;

	public ImagePagerAdapter(ArrayList<ImageView> views) {
		super(views);
		mViews = views;
	}

	public void setImgPath(List<String> paths) {
		mPaths = paths;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Set before the page is laid out, so the zoom attacher on the view fits the picture then
		if (mPaths != null && position < mPaths.size()) {
			mViews.get(position).setImageBitmap(NativeImageLoader.Decode(mPaths.get(position),
					container.getResources().getDisplayMetrics().widthPixels,
					container.getResources().getDisplayMetrics().heightPixels));
		}
		return super.instantiateItem(container, position);
	}
}
