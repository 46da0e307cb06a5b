/*
 * Shows R.layout.pipview in a 200x200 overlay window at the top-left of the screen and lets the
 * user drag it. onCreate inflates the view, and createView adds it through WindowManager with
 * layout params taken from MyEyeApplication. The touch listener records where the finger touched
 * inside the view, then moves the window on each move and on release. onDestroy removes the
 * window. The service cannot be bound.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.watashi.R;

public class PIPService extends Service {
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private View mLayout; // 用于显示的类似悬浮球的控件
	/**
	 * Holds the last touch action seen. StartX and StartY hold the screen position at touch-down,
	 * and neither is read back in this class.
	 */
	private int state;
	private float x; // 当前x坐标
	private float y; // 当前y坐标
	private float mTouchStartX; // 按下时x坐标
	private float mTouchStartY; // 按下时y坐标
	private float StartX; // 开始x坐标
	private float StartY; // 开始y坐标

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLayout = LayoutInflater.from(this).inflate(R.layout.pipview, null);
		createView();
	}

	private void createView() {
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		wmParams = ((MyEyeApplication) getApplication()).getMywmParams();
		// TYPE_PHONE is a system-level window, which needs overlay permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		/**
		 * LayoutParams.FLAG_NOT_FOCUSABLE
		 * FLAG_NOT_FOCUSABLE表示不需要获取性点,也不需要接收各种输入事件，此标记会同时启用 FLAG_NOT_TOUCH_MODAL.最终事件会传递下层的具有焦点的窗口.
		 */
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 调整悬浮窗显示的停靠位置为左上角
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = 200;
		wmParams.height = 200;
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// 显示悬浮窗
		wm.addView(mLayout, wmParams);

		mLayout.setOnTouchListener(new View.OnTouchListener() {// 触摸移动效果

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 获取相对屏幕的坐标，即以屏幕左上角为原点
						x = event.getRawX();
						y = event.getRawY() - 25; // 25是系统状态栏的高度
						Log.i("currP", "currX" + x + "====currY" + y);
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							state = MotionEvent.ACTION_DOWN;
							StartX = x;
							StartY = y;
							// 获取相对View的坐标，即以此View左上角为原点
							mTouchStartX = event.getX();
							mTouchStartY = event.getY();
							Log.i("startP", "startX" + mTouchStartX
									+ "====startY" + mTouchStartY);
							break;
						case MotionEvent.ACTION_MOVE:
							state = MotionEvent.ACTION_MOVE;
							updateViewPosition();
							break;

						case MotionEvent.ACTION_UP:
							state = MotionEvent.ACTION_UP;
							updateViewPosition();
							// The offsets are cleared only after the final position has been
							// applied.
							mTouchStartX = mTouchStartY = 0;
							break;
						}
						// Returning true consumes every touch, so the view receives the move and
						// up events that follow a down.
						return true;
					}
				});

	}

	/**
	 * 更新View位置
	 */
	private void updateViewPosition() {
		// Subtracting the in-view touch offset keeps the touched point under the finger. For
		// example, a raw position of (300, 425) gives y = 400, and a touch at (50, 60) inside the
		// view places the window at (250, 340).
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(mLayout, wmParams);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Removes the view that createView added in onCreate; wm is set there.
		wm.removeView(mLayout);
		super.onDestroy();
	}

}
