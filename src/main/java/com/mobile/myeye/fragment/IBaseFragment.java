package com.mobile.myeye.fragment;

// Called by BaseFragment.onAttach once the host activity is known
public interface IBaseFragment {
	void onAttachFragment();
}
