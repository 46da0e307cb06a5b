package com.mobile.myeye;

import android.view.View;

/**
 * Events of the live-video window grid (VideoWndCtrl) for the screen that shows it.
 */
public interface IClickVideoWindow {
	/** A window was tapped (bDouble false) or double-tapped (bDouble true). */
	void OnClickWnd(Object wndObj, boolean bDouble);

	/** The play button of window index was pressed. */
	void onClickPlayBtn(View view, int index);

	/** Window index came into view or left it after a page or grid change. */
	void OnVisibility(int index, Object wndObj, boolean bVisibility);

	/** The grid was swiped to the page that starts at nStartIndex (nDirect 1 next, -1 back). */
	int OnWndRoll(int nStartIndex, int nDirect, int nCurShowType);
}
