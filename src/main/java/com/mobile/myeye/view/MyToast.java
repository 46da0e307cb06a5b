package com.mobile.myeye.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.watashi.R;

public class MyToast extends Toast {
	
	private TextView mContenttv;
	private Context mContext;
	
	public MyToast(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	/**
	 *  初始化
	 */
	private void init() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.mytoast, null);	
		layout.getBackground().setAlpha(100);	
		mContenttv = (TextView) layout.findViewById(R.id.content);
		setView(layout);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
	}
	
	/**
	 * Shows text in this toast for a short time, in the middle of the screen when center is true
	 * and at the toast's usual place otherwise.
	 */
	public static void makeTextShort(Context context, CharSequence text, boolean center) {
		MyToast toast = new MyToast(context);
		toast.setContent(text);
		if (!center)
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	/**
	 * 设置显示的文字
	 * @param text
	 */
	public void setContent(CharSequence text){
		if (mContenttv != null) {
			mContenttv.setText(text);
		}
	}
	
	/**
	 * 设置显示的文字
	 * @param resid
	 */
	public void setContent(int resid){
		if (mContenttv != null) {
			mContenttv.setText(resid);
		}
	}
	
}
