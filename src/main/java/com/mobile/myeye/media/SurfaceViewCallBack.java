package com.mobile.myeye.media;

import android.view.SurfaceHolder;

/**
 * The one callback added to every play surface. The SDK's renderer draws into the surface itself
 * and looks it up on each frame, so creating, resizing or losing a surface needs nothing here.
 */
public class SurfaceViewCallBack implements SurfaceHolder.Callback {
	private static final SurfaceViewCallBack sInstance = new SurfaceViewCallBack();

	public static SurfaceViewCallBack GetInstance() {
		return sInstance;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
