// Stands in for the playback time-bar library's horizontal list: adapter items side by side, dragged
// by the finger; x is the scroll offset in px (0 = the first item at the left edge).
package com.xm.library.horizontallistview.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {
	public interface OnCurrPosListener {
		void onPos(int x);

		void onUp(int xStart, int x);

		void onDown(int x);
	}

	private ListAdapter mAdapter;
	private OnCurrPosListener mListener;
	private final List<View> mRecycled = new ArrayList<View>();
	private int mX;
	private int mCellWidth;
	private int mWndWidth;
	private int mStartX;
	private float mLastTouch;
	private int mGestureType; // 0 idle, 1 finger down, 2 dragging
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		mRecycled.clear();
		removeAllViewsInLayout();
		mCellWidth = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollTo(position * mCellWidth);
	}

	public void setWndWidth(int width) {
		mWndWidth = width;
	}

	public void setOnCurrPosListener(OnCurrPosListener listener) {
		mListener = listener;
	}

	public int getGestureType() {
		return mGestureType;
	}

	public void scrollTo(int x) {
		int width = getWidth() > 0 ? getWidth() : mWndWidth;
		if (mAdapter != null && mCellWidth > 0)
			x = Math.min(x, mAdapter.getCount() * mCellWidth - width);
		mX = Math.max(0, x);
		onLayout(false, getLeft(), getTop(), getRight(), getBottom());
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			mRecycled.add(getChildAt(i));
		removeAllViewsInLayout();
		if (mAdapter == null)
			return;
		int pos = mCellWidth > 0 ? mX / mCellWidth : 0;
		int left = pos * mCellWidth - mX;
		while (left < r - l && pos < mAdapter.getCount()) {
			View v = AddItem(pos++, left, b - t);
			if (mCellWidth == 0)
				mCellWidth = v.getMeasuredWidth();
			left += v.getMeasuredWidth();
		}
	}

	private View AddItem(int pos, int left, int height) {
		View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
		View v = mAdapter.getView(pos, convert, this);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addViewInLayout(v, -1, lp, true);
		int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(ws, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		v.layout(left, 0, left + v.getMeasuredWidth(), height);
		return v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mGestureType = 1;
			mStartX = mX;
			mLastTouch = ev.getX();
			if (mListener != null)
				mListener.onDown(mX);
			break;
		case MotionEvent.ACTION_MOVE:
			mGestureType = 2;
			scrollTo(mX + (int) (mLastTouch - ev.getX()));
			mLastTouch = ev.getX();
			if (mListener != null)
				mListener.onPos(mX);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null)
				mListener.onUp(mStartX, mX);
			mGestureType = 0;
			break;
		}
		return true;
	}
}
