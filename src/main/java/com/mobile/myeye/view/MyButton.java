/*
 * A channel button: an image that, when tapped, reports the group and channel it was given.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyButton extends ImageView {
	private int mGroupPos, mChannel;

	public interface OnMyClickListener {
		void onMyClick(View v, int currentGroupPos, int currentChannel);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int groupPos, int channel) {
		mGroupPos = groupPos;
		mChannel = channel;
	}

	public void setOnMyClickListener(final OnMyClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMyClick(v, mGroupPos, mChannel);
			}
		});
	}
}
