/*
 * Base for list adapters that show thumbnails. It keeps a bitmap LRU cache sized to a third of the
 * app's heap, with synchronized put, get and remove helpers, and a helper that decodes a file and
 * scales it to 200 by 120.
 */
package com.mobile.myeye.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;

/**
 * @ClassName ImageBaseAdapter.java
 */
public abstract class ImageBaseAdapter extends BaseAdapter {
	protected LruCache<Object, Bitmap> mMaps;

	public ImageBaseAdapter() {
		// Both the limit and sizeOf below are in kilobytes. With a 192 MB heap the cache holds
		// 65536 KB, and a 200 by 120 ARGB_8888 thumbnail (800 row bytes times 120 rows) counts as
		// 93.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 3;
		mMaps = new LruCache<Object, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Object key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	protected void addBitmapToMemoryCache(Object key, Bitmap bitmap) {
		synchronized (mMaps) {
			// If the key already has an entry, that entry is kept and the new bitmap is not
			// stored.
			if (getBitmapFromMemCache(key) == null) {
				if (bitmap != null) {
					mMaps.put(key, bitmap);
				}
			}
		}
	}

	protected Bitmap getBitmapFromMemCache(Object key) {
		synchronized (mMaps) {
			if (mMaps.get(key) == null) {
				return null;
			} else
				return mMaps.get(key);
		}
	}

	/**
	 * @description Recycles the Bitmap and removes it from the temporary storage
	 */
	public void removeBitmapFromMemCache(Object key) {
		synchronized (mMaps) {
			Bitmap bitmap = mMaps.get(key);
			if (null != bitmap) {
				// The bitmap is recycled before it is removed, so no caller may draw it
				// afterwards.
				bitmap.recycle();
				mMaps.remove(key);
			}
		}
	}

	protected void removeBitmapAllFromMemCache() {
		synchronized (mMaps) {
			if (mMaps.size() > 0) {
				// evictAll drops the entries without recycling them.
				mMaps.evictAll();
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	protected Bitmap dealBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The whole image is decoded at full size before scaling, and the original is recycled
		// once the scaled copy exists; a file that cannot be decoded gives null.
		options.inJustDecodeBounds = false;
		Bitmap b = BitmapFactory.decodeFile(imagePath, options);
		if (b == null) {
			return null;
		} else {
			Bitmap bitmap = Bitmap.createScaledBitmap(b, 200, 120, true);
			b.recycle();
			return bitmap;
		}
	}

}
