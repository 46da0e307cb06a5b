// Stands in for the device SDK's OpenGL video surface: a plain surface that shows the renderer's
// frame. It has no zoom, so every touch goes to the zoom listener at scale 1.0.
package com.video.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class GLSurfaceView20 extends SurfaceView {
	public interface OnZoomListener {
		void onBoundary(boolean isLeft, boolean isRight);

		void onScale(float scale, View v, MotionEvent event);
	}

	private OnZoomListener mZoomListener;

	public GLSurfaceView20(Context context) {
		super(context);
	}

	public void setOnZoomListener(OnZoomListener listener) {
		mZoomListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mZoomListener == null)
			return super.onTouchEvent(event);
		mZoomListener.onScale(1.0f, this, event);
		return true;
	}
}
