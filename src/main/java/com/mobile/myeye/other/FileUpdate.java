package com.mobile.myeye.other;

/**
 * Passes newly saved pictures (type 0) and videos (type 1) to the panel listening for them, and a
 * public video's new cover (its uuid) to the video square. One listener of each kind: setting one
 * replaces the last.
 */
public class FileUpdate {
	private static FileUpdate sInstance;
	private OnImageUpdateListener mImageListener;
	private OnVideoUpdateListener mVideoListener;
	private OnImageUpdateListener mCoverListener;

	public static synchronized FileUpdate getInstance() {
		if (sInstance == null) {
			sInstance = new FileUpdate();
		}
		return sInstance;
	}

	public void setOnImageUpdateListener(OnImageUpdateListener l) {
		mImageListener = l;
	}

	public void setOnVideoUpdateListener(OnVideoUpdateListener l) {
		mVideoListener = l;
	}

	public void setOnCoverUpdateListener(OnImageUpdateListener l) {
		mCoverListener = l;
	}

	public void onUpdateImageFile(int type, String path) {
		if (mImageListener != null) {
			mImageListener.onImageUpdate(type, path);
		}
	}

	public void onUpdateVideoFile(int type, String path) {
		if (mVideoListener != null) {
			mVideoListener.onVideoUpdate(type, path);
		}
	}

	public void onUpdateCoverFile(int type, String uuid) {
		if (mCoverListener != null) {
			mCoverListener.onImageUpdate(type, uuid);
		}
	}

	public interface OnImageUpdateListener {
		void onImageUpdate(int type, String path);
	}

	public interface OnVideoUpdateListener {
		void onVideoUpdate(int type, String path);
	}
}
