package com.mobile.myeye.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures (scaled to the asked size) or video thumbnails in the background, keeps
 * them in a memory cache and hands each to its callback on the main thread.
 */
public class NativeImageLoader {
	private static final int DEFAULT_SIZE = 200; // before the cells are measured
	private static NativeImageLoader sInstance = new NativeImageLoader();
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private ExecutorService mPool = Executors.newFixedThreadPool(2);
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mIsVideo;

	public static NativeImageLoader getInstance() {
		return sInstance;
	}

	/** Whether the next loads are video thumbnails. */
	public void setIsVideo(boolean isVideo) {
		mIsVideo = isVideo;
	}

	/** The cached image, or null while it loads; cb gets it when done. */
	public Bitmap loadNativeImage(final String path, Point size, final NativeImageCallBack cb) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		final boolean bVideo = mIsVideo;
		final int w = size.x > 0 ? size.x : DEFAULT_SIZE;
		final int h = size.y > 0 ? size.y : DEFAULT_SIZE;
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = bVideo
						? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
						: Decode(path, w, h);
				if (bmp != null) {
					mCache.put(path, bmp);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onImageLoader(bmp, path);
					}
				});
			}
		});
		return null;
	}

	/** The picture file decoded at about w x h or more. */
	public static Bitmap Decode(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = MyUtils.calculateInSampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
