/*
 * A row of segments of which one is selected. Tapping another segment selects it and reports the
 * view's ascv_identifier with that segment's value.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.watashi.R;

public class AndroidSegmentedControlView extends LinearLayout {
	/**
	 * Background of the selected segment and text color of the others, so selecting a segment
	 * swaps the two colors.
	 */
	private static final int SELECTED = 0xFF1E88E5;
	/**
	 * From the ascv_identifier attribute, null when absent; lets one listener tell several
	 * controls apart.
	 */
	private final String mIdentifier;
	private TextView[] mItems;
	private String[] mValues;
	/**
	 * Index of the highlighted segment in mItems and mValues.
	 */
	private int mSelected;
	private OnSelectionChangedListener mListener;

	public interface OnSelectionChangedListener {
		void newSelection(String identifier, String value);
	}

	public AndroidSegmentedControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleSelectionButton);
		mIdentifier = a.getString(R.styleable.MultipleSelectionButton_ascv_identifier);
		a.recycle();
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		mListener = listener;
	}

	/** One segment per item; values[i] is what selecting items[i] reports. */
	public void setItems(String[] items, String[] values, int defaultIndex) throws Exception {
		// Checked before any view is removed, so a rejected call leaves the current segments
		// intact.
		if (items.length != values.length || defaultIndex < 0 || defaultIndex >= items.length) {
			throw new Exception("Items, values and default selection do not match");
		}
		removeAllViews();
		mItems = new TextView[items.length];
		mValues = values;
		// 6 dp in pixels, e.g. 12 px at density 2.
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.length; i++) {
			final int index = i;
			mItems[i] = new TextView(getContext());
			mItems[i].setText(items[i]);
			mItems[i].setGravity(Gravity.CENTER);
			mItems[i].setPadding(pad, pad, pad, pad);
			mItems[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the selected segment again does nothing, so the listener only hears
					// real changes.
					if (index != mSelected) {
						select(index);
						if (mListener != null) {
							mListener.newSelection(mIdentifier, mValues[index]);
						}
					}
				}
			});
			// Zero width with weight 1 gives every segment an equal share of the row.
			addView(mItems[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The default selection is drawn without notifying the listener.
		select(defaultIndex);
	}

	/**
	 * Recolors every segment, so exactly one shows the selected colors.
	 */
	private void select(int index) {
		mSelected = index;
		for (int i = 0; i < mItems.length; i++) {
			mItems[i].setBackgroundColor(i == index ? SELECTED : Color.WHITE);
			mItems[i].setTextColor(i == index ? Color.WHITE : SELECTED);
		}
	}
}
