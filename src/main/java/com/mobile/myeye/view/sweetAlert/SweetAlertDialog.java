/*
 * A dialog with a title, a text, an icon for its type and confirm/cancel buttons. Type 6 adds a
 * text field read through getInputText(), type 7 a scrolling frame that addView() fills. A button
 * without a listener just closes the dialog.
 */
package com.mobile.myeye.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.watashi.R;

/**
 * Setters can be called before or after show(): each stores its value, and update() copies the
 * values into the views only once onCreate has inflated the layout.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;
	public static final int INPUT_TYPE = 6;
	public static final int CUSTOM_VIEW_TYPE = 7;

	private int mType;
	private String mTitle, mContent, mCancel;
	private String mConfirm = FunSDK.TS("OK");
	private boolean mShowContent, mShowCancel;
	private OnSweetClickListener mConfirmListener, mCancelListener;
	private View mLayout; // null until the dialog is created

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context) {
		// Type 0 matches none of the constants, so no icon frame, input field or custom frame is
		// shown, and both buttons follow their usual rules.
		this(context, 0);
	}

	public SweetAlertDialog(Context context, int type) {
		super(context);
		mType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mLayout = getLayoutInflater().inflate(R.layout.alert_dialog_sweet, null);
		setContentView(mLayout);
		mLayout.findViewById(R.id.confirm_button).setOnClickListener(this);
		mLayout.findViewById(R.id.cancel_button).setOnClickListener(this);
		// Applies the values that setters stored before the layout existed, since their own
		// update() calls returned early.
		update();
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitle = text;
		update();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContent = text;
		// A null text hides the content line as well as clearing it, and any non-null text shows
		// it.
		return showContentText(text != null);
	}

	public SweetAlertDialog showContentText(boolean show) {
		mShowContent = show;
		update();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirm = text;
		update();
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancel = text;
		// Likewise, null hides the cancel button, and any text, even an empty one, shows it.
		return showCancelButton(text != null);
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mShowCancel = show;
		update();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelListener = listener;
		return this;
	}

	/**
	 * One call can turn a progress dialog into a result: for example, PROGRESS_TYPE to
	 * SUCCESS_TYPE hides the spinner, shows the success frame and brings back the confirm button.
	 */
	public void changeAlertType(int type) {
		mType = type;
		update();
	}

	public String getInputText() {
		// Reads the layout, so it may be called only once the dialog has been created or shown.
		return ((EditText) mLayout.findViewById(R.id.input_text)).getText().toString();
	}

	/** Puts v in the custom-view frame, which scrolls within the given height in pixels. */
	public SweetAlertDialog addView(View v, int height) {
		// Dialog.create() builds the layout now if it does not exist yet, so views can be added
		// before show(); later calls do not inflate it again.
		create();
		View scroll = mLayout.findViewById(R.id.user_define_scroll);
		ViewGroup.LayoutParams lp = scroll.getLayoutParams();
		// The height goes on the scroll view, not the frame, so content taller than this scrolls
		// inside it.
		lp.height = height;
		scroll.setLayoutParams(lp);
		((ViewGroup) mLayout.findViewById(R.id.user_define_frame)).addView(v);
		return this;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm and cancel buttons are given this listener, so any id other than
		// confirm is the cancel button.
		OnSweetClickListener listener = v.getId() == R.id.confirm_button ? mConfirmListener : mCancelListener;
		// A set listener takes over closing: the dialog stays open until the listener dismisses
		// it.
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}

	private void update() {
		// Before onCreate there are no views yet; the stored values are applied from onCreate.
		if (mLayout == null) {
			return;
		}
		setText(R.id.title_text, mTitle, mTitle != null);
		// Needs both the flag and a non-null text, so showContentText(true) with no text still
		// hides the line.
		setText(R.id.content_text, mContent, mShowContent && mContent != null);
		// A progress dialog has no buttons: the caller changes its type when the work ends.
		setText(R.id.confirm_button, mConfirm, mType != PROGRESS_TYPE);
		// The cancel button needs showCancelButton(true) and also a type other than progress.
		setText(R.id.cancel_button, mCancel, mShowCancel && mType != PROGRESS_TYPE);
		// For types 1, 2, 3, 5, 6 and 7 exactly one of these views is visible; any other type
		// shows none of them.
		show(R.id.error_frame, mType == ERROR_TYPE);
		show(R.id.success_frame, mType == SUCCESS_TYPE);
		show(R.id.warning_frame, mType == WARNING_TYPE);
		show(R.id.progress_dialog, mType == PROGRESS_TYPE);
		show(R.id.input_text, mType == INPUT_TYPE);
		show(R.id.user_define_scroll, mType == CUSTOM_VIEW_TYPE);
	}

	private void setText(int id, String text, boolean shown) {
		((TextView) mLayout.findViewById(id)).setText(text);
		// GONE rather than INVISIBLE, so hidden parts take no room in the dialog.
		show(id, shown);
	}

	private void show(int id, boolean shown) {
		mLayout.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
