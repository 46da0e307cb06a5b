/*
 * Base of the app's screens. It registers the screen with FunSDK before MyOnCreate (so GetId()
 * can be used there), then translates the layout's texts and gives every view under
 * GetRootLayout() that has no click listener yet the screen's onClick, which toggles image checks
 * and hands the id to OnClicked. SeekBars get the screen as their seek listener.
 */
package com.mobile.myeye.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.mobile.watashi.R;
import com.ui.base.APP;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, IFunSDKResult {
	protected String TAG = getClass().getSimpleName();
	private int userId;
	// image checks by id: {image A, value A, image B, value B, current state 0 = A / 1 = B}
	private SparseArray<int[]> mChecks = new SparseArray<int[]>();
	// spinner values by id, parallel to the labels; null means value = position
	private SparseArray<int[]> mSpinnerValues = new SparseArray<int[]>();

	public abstract void MyOnCreate(Bundle savedInstanceState);

	public abstract void OnClicked(int id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = FunSDK.RegUser(this);
		MyOnCreate(savedInstanceState);
		ViewGroup root = GetRootLayout();
		InitItemLaguage(root);
		MyListenAllBtns(root, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		APP.SetCurActive(this);
	}

	@Override
	protected void onDestroy() {
		FunSDK.UnRegUser(userId);
		super.onDestroy();
	}

	public int GetId() {
		return userId;
	}

	@Override
	public void onClick(View v) {
		int[] c = mChecks.get(v.getId());
		if (c != null) {
			SetCheck(v.getId(), c, 1 - c[4]);
		}
		OnClicked(v.getId());
	}

	// Touching the form's background hides the soft keyboard
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Replaces each text (not what an EditText holds) and each hint under layout by FunSDK.TS of
	 * it; the layouts carry language keys.
	 */
	public static void InitItemLaguage(ViewGroup layout) {
		if (null == layout)
			return;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ViewGroup) {
				InitItemLaguage((ViewGroup) v);
			} else if (v instanceof TextView) {
				TextView tv = (TextView) v;
				if (!(tv instanceof EditText) && tv.getText().length() > 0)
					tv.setText(FunSDK.TS(tv.getText().toString()));
				if (tv.getHint() != null && tv.getHint().length() > 0)
					tv.setHint(FunSDK.TS(tv.getHint().toString()));
			}
		}
	}

	// The layout's layoutRoot, else the content view
	public ViewGroup GetRootLayout() {
		ViewGroup layout = (ViewGroup) findViewById(R.id.layoutRoot);
		return layout != null ? layout : (ViewGroup) findViewById(android.R.id.content);
	}

	// The layoutRoot inside base, else the top of the tree base hangs in (base itself when detached)
	public static ViewGroup GetRootLayout(View base) {
		ViewGroup layout = (ViewGroup) base.findViewById(R.id.layoutRoot);
		if (null == layout) {
			View v = base;
			while (v.getParent() instanceof ViewGroup)
				v = (View) v.getParent();
			layout = v instanceof ViewGroup ? (ViewGroup) v : null;
		}
		return layout;
	}

	/**
	 * Gives listener to every view under layout that has no click listener yet (a group that has
	 * one is left whole); SeekBars get this screen's seek listener instead.
	 */
	public void MyListenAllBtns(ViewGroup layout, View.OnClickListener listener) {
		if (null == layout)
			return;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v.hasOnClickListeners()) {
				continue;
			} else if (v instanceof SeekBar) {
				((SeekBar) v).setOnSeekBarChangeListener(this);
			} else if (v instanceof ViewGroup) {
				MyListenAllBtns((ViewGroup) v, listener);
			} else {
				v.setOnClickListener(listener);
			}
		}
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public String GetEditText(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	public String GetStringValue(int id) {
		return GetEditText(id);
	}

	// A two-state image: state A (shown first) and B, each with its image and value
	public void InitImageCheck(int id, int imgA, int valA, int imgB, int valB) {
		int[] c = { imgA, valA, imgB, valB, 0 };
		mChecks.put(id, c);
		SetCheck(id, c, 0);
	}

	public void InitImageCheck(int id) {
		InitImageCheck(id, R.drawable.check_off, 0, R.drawable.check_on, 1);
	}

	private void SetCheck(int id, int[] c, int state) {
		c[4] = state;
		SetImageViewSrc(id, state == 0 ? c[0] : c[2]);
	}

	public void InitSpinnerText(int id, String[] labels, int[] values) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, labels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(id)).setAdapter(adapter);
		mSpinnerValues.put(id, values);
	}

	// Image check: the state with that value; spinner: the item with that value; SeekBar: progress.
	// A value that matches nothing leaves the view as it is.
	public void SetValue(int id, int value) {
		int[] c = mChecks.get(id);
		View v = findViewById(id);
		if (c != null) {
			if (value == c[1] || value == c[3])
				SetCheck(id, c, value == c[1] ? 0 : 1);
		} else if (v instanceof Spinner) {
			Spinner sp = (Spinner) v;
			int[] values = mSpinnerValues.get(id);
			int pos = values == null ? value : -1;
			for (int i = 0; values != null && i < values.length; i++) {
				if (values[i] == value)
					pos = i;
			}
			if (pos >= 0 && pos < sp.getCount())
				sp.setSelection(pos);
		} else if (v instanceof SeekBar) {
			((SeekBar) v).setProgress(value);
		}
	}

	public void SetValue(int id, String value) {
		((TextView) findViewById(id)).setText(value);
	}

	public void SetValue(int id, boolean value) {
		SetValue(id, value ? 1 : 0);
	}

	public void SetValue(int id, byte[] value) {
		SetValue(id, G.ToString(value));
	}

	// The inverse of SetValue(int, int); -1 for a spinner with nothing selected
	public int GetIntValue(int id) {
		int[] c = mChecks.get(id);
		if (c != null)
			return c[4] == 0 ? c[1] : c[3];
		View v = findViewById(id);
		if (v instanceof Spinner) {
			int pos = ((Spinner) v).getSelectedItemPosition();
			int[] values = mSpinnerValues.get(id);
			return pos < 0 || values == null ? pos : values[pos];
		}
		return v instanceof SeekBar ? ((SeekBar) v).getProgress() : -1;
	}

	public void SetImageButtonSrc(int id, int resId) {
		SetImageViewSrc(id, resId);
	}

	public void SetImageViewSrc(int id, int resId) {
		ImageView v = (ImageView) findViewById(id);
		if (v != null)
			v.setImageResource(resId);
	}
}
