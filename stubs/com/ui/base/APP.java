/*
 * Stands in for the SDK maker's app helper library: the current activity, one progress dialog on
 * it, SDK errors shown in the project's own ErrorPromptDlg, and small view helpers.
 */
package com.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lib.FunSDK;
import com.lib.sim.Sim;
import com.mobile.myeye.dialog.ErrorPromptDlg;

public class APP {
	private static Activity sActive;
	private static ProgressDialog sProgress;
	private static boolean sCancelable = true;
	private static Activity sErrorHost;	// the activity the shared ErrorPromptDlg was built for

	public static Activity CurActive() {
		return sActive;
	}

	public static void SetCurActive(Activity activity) {
		sActive = activity;
	}

	public static void ShowProgess(String text) {
		if (sActive == null || sActive.isFinishing())
			return;
		if (sProgress == null || sProgress.getOwnerActivity() != sActive) {
			HideProgess();
			sProgress = new ProgressDialog(sActive);
			sProgress.setOwnerActivity(sActive);
		}
		sProgress.setCancelable(sCancelable);
		sProgress.setMessage(text);
		sProgress.show();
	}

	public static void HideProgess() {
		if (sProgress != null && sProgress.isShowing() && !sProgress.getOwnerActivity().isDestroyed())
			sProgress.dismiss();
	}

	public static void setProgressCancelable(boolean cancelable) {
		sCancelable = cancelable;
		if (sProgress != null)
			sProgress.setCancelable(cancelable);
	}

	// The error's text and code (plus str) in ErrorPromptDlg; needFinish closes the activity on OK
	public static void ShowSDKError(int what, int err, String str, boolean needFinish) {
		HideProgess();
		if (sActive == null || sActive.isFinishing())
			return;
		if (sErrorHost != sActive) {
			ErrorPromptDlg.newInstance(sActive);
			sErrorHost = sActive;
		}
		ErrorPromptDlg.getInstance(sActive).setErrorMsg(FunSDK.TS(Sim.ErrorKey(err)),
				err + (str == null ? "" : " " + str), needFinish).onShow();
	}

	public static void ShowDialog(String title, String msg) {
		new AlertDialog.Builder(sActive).setTitle(title).setMessage(msg)
				.setPositiveButton(FunSDK.TS("OK"), null).show();
	}

	// Every non-group view below layout except seek bars gets the click listener
	public static void ListenAllBtns(ViewGroup layout, View.OnClickListener listener) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup)
				ListenAllBtns((ViewGroup) v, listener);
			else if (!(v instanceof SeekBar))
				v.setOnClickListener(listener);
		}
	}

	public static void ListenPtzTouch(ViewGroup layout, View.OnTouchListener listener) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup)
				ListenPtzTouch((ViewGroup) v, listener);
			else
				v.setOnTouchListener(listener);
		}
	}

	// saturation 0 grey, 1 normal colours
	public static void SetDrawableSaturation(Drawable drawable, int saturation) {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(saturation);
		drawable.setColorFilter(new ColorMatrixColorFilter(m));
	}
}
