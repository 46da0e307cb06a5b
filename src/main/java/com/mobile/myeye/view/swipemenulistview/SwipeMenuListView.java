/*
 * A ListView whose rows slide left under a finger to show the menu that the SwipeMenuCreator
 * fills for them. A row stays open when slid past half its menu; touching another row closes it.
 * Tapping a menu item reports the row's position, its menu and the item's index, and closes the
 * row unless the listener returns true.
 */
package com.mobile.myeye.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
	/**
	 * The distance a finger may move before the move counts as a drag, in pixels for this display.
	 */
	private final int mSlop;
	private SwipeMenuCreator mCreator;
	private OnMenuItemClickListener mMenuListener;
	/**
	 * mTouchRow is the Row under the current gesture's down, or null; mOpenRow is the one left
	 * open, which is closed by a down anywhere else.
	 */
	private Row mTouchRow, mOpenRow;
	private float mDownX, mDownY;
	/**
	 * The row's scroll at down time, so dragging an already open row carries on from its open
	 * offset.
	 */
	private int mStartScroll;
	private boolean mSwiping;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row the list shows comes from the wrapper, so child views of this adapter are
		// Rows.
		super.setAdapter(new RowAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// Off the rows pointToPosition returns -1, so the index is out of range and getChildAt
			// returns null, which the instanceof test turns into no row.
			View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = v instanceof Row ? (Row) v : null;
			// A down on empty space or on another row closes the open row. A down on the open row
			// itself leaves it open, so it can be dragged shut.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.slide(0);
				mOpenRow = null;
			}
			mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
		}
		// Once startSwipe reports a sideways drag, the list takes the rest of the gesture away
		// from views inside the row.
		return super.onInterceptTouchEvent(ev) || startSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Until the drag qualifies, events go to ListView for its own scrolling and item clicks.
		if (!startSwipe(ev)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Example: a row open at 160 px dragged 40 px to the right gives 160 + (-40) = 120;
			// slide clamps the result to 0..menuWidth.
			mTouchRow.slide(mStartScroll + (int) (mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example: with a 200 px menu, letting go at 101 px opens the row fully to 200, and
			// letting go at 100 px closes it to 0.
			boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
			mTouchRow.slide(open ? mTouchRow.menuWidth() : 0);
			mOpenRow = open ? mTouchRow : null;
			mSwiping = false;
			break;
		}
		return true;
	}

	/** True once a drag on a row has gone sideways past the touch slop; the list's own scroll and click are cancelled then. */
	private boolean startSwipe(MotionEvent ev) {
		if (!mSwiping && mTouchRow != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - mDownX);
			// The move must be longer sideways than vertically, so a vertical scroll that drifts a
			// little stays a scroll.
			if (dx > mSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				// A copy of the event with ACTION_CANCEL makes ListView drop its pressed state and
				// pending click. The copy is recycled right after.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return mSwiping;
	}

	/** Wraps each of the caller's rows in a Row with its menu. */
	private class RowAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		RowAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Passes on the caller's change notices, since the list observes only this wrapper.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views come from this adapter, so convertView is a Row or null.
			Row row = (Row) convertView;
			// The old content goes to the caller as its convertView. If the caller returns a
			// different view, a new Row is built, since a Row's content is fixed when it is made.
			View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new Row(content);
			}
			// Stored on each bind, so a menu click reports the position the row shows now.
			row.mPosition = position;
			// A recycled row may have been left open; resetting it here makes every bound row
			// start closed.
			row.scrollTo(0, 0);
			return row;
		}
	}

	/** A row: the caller's view across the list's width, with the menu just past its right edge. */
	private class Row extends ViewGroup {
		private final LinearLayout mMenuView;
		private SwipeMenu mMenu;
		int mPosition;

		Row(View content) {
			super(SwipeMenuListView.this.getContext());
			addView(content);
			mMenuView = new LinearLayout(getContext());
			addView(mMenuView);
			// Without a creator the menu has no items and measures 0 wide, so slide clamps every
			// swipe to 0.
			if (mCreator != null) {
				mMenu = new SwipeMenu();
				// Called once for each new Row, not for each position, so a recycled row keeps the
				// menu it was built with.
				mCreator.create(mMenu);
				for (int i = 0; i < mMenu.mItems.size(); i++) {
					addItem(mMenu.mItems.get(i), i);
				}
			}
		}

		private void addItem(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setBackground(item.mBackground);
			tv.setText(item.mTitle);
			tv.setTextSize(item.mTitleSize);
			tv.setTextColor(item.mTitleColor);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener that returns true keeps the row open; with no listener the row
					// always closes.
					if (mMenuListener == null || !mMenuListener.onMenuItemClick(mPosition, mMenu, index)) {
						slide(0);
					}
				}
			});
			// The item's width in pixels, and the row's full height.
			mMenuView.addView(tv, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
		}

		int menuWidth() {
			// Measured width, so it is 0 until the row has been measured.
			return mMenuView.getMeasuredWidth();
		}

		/** Shows x pixels of the menu (0 closes the row). */
		void slide(int x) {
			scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View content = getChildAt(0);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content gets exactly the list's width, and its height follows its own layout
			// params.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			// Measured without a width limit, so the menu is as wide as its items added up and
			// exactly as tall as the content.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			getChildAt(0).layout(0, 0, r - l, b - t);
			// The menu sits just past the right edge, so scrolling the row by x pixels brings x
			// pixels of it into view.
			mMenuView.layout(r - l, 0, r - l + mMenuView.getMeasuredWidth(), b - t);
		}
	}
}
