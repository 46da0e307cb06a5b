/*
 * Base for the fragments here. It keeps the host activity from onAttach and calls the
 * onAttachFragment hook right after. It also holds the FunSDK user id, which stays -1 until a
 * subclass registers.
 */
package com.mobile.myeye.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mobile.watashi.R;

/**
 * Fragment 基类，封装了共用的方法
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment {
	protected static final String TAG = BaseFragment.class.getName();
	protected Activity activity;
	protected int userId = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Called after activity is set, so the hook can already use it.
		onAttachFragment();
	}

	// 找不到 layoutRoot 时，取当前焦点视图最顶层的父布局
	protected ViewGroup GetRootLayout(View base) {
		// Returns null when there is no layoutRoot and no view has focus; otherwise it climbs
		// parents from the focused view to the window's top view, whose parent is no ViewGroup.
		ViewGroup v = (ViewGroup) base.findViewById(R.id.layoutRoot);
		if (v == null) {
			View focus = activity.getCurrentFocus();
			if (focus == null) {
				return v;
			}
			ViewParent vp = focus.getParent();
			if (vp instanceof ViewGroup) {
				v = (ViewGroup) vp;
				while (true) {
					vp = vp.getParent();
					if (!(vp instanceof ViewGroup)) {
						break;
					}
					v = (ViewGroup) vp;
				}
			} else {
				v = (ViewGroup) focus;
			}
		}
		return v;
	}	
}
