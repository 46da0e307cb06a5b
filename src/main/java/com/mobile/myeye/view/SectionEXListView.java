/*
 * An ExpandableListView that keeps the header of the group being read pinned at its top. The
 * adapter (a SectionEXHeaderAdapter) says for the first visible row whether the header is hidden
 * (0), shown (1) or pushed up by the next group (2), and fills the header. A tap on the pinned
 * header goes to the OnHeadClickListener instead of the row under it.
 */
package com.mobile.myeye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class SectionEXListView extends ExpandableListView {
	private View mHeader;
	private boolean mHeaderShown;
	private int mHeaderGroup;
	private float mHeadDownY = -1;
	private OnHeadClickListener mHeadListener;

	public interface OnHeadClickListener {
		boolean onHeadClick(int groupPosition);
	}

	public interface SectionEXHeaderAdapter {
		int getSectionEXHeaderState(int groupPosition, int childPosition);

		void configureSectionEXHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	public SectionEXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View header) {
		mHeader = header;
		requestLayout();
	}

	public void setOnHeadClickListener(OnHeadClickListener listener) {
		mHeadListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeader != null) {
			measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mHeaderShown = false;
		if (mHeader == null || getChildCount() == 0
				|| !(getExpandableListAdapter() instanceof SectionEXHeaderAdapter)) {
			return;
		}
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(pos);
		int child = getPackedPositionChild(pos);
		SectionEXHeaderAdapter adapter = (SectionEXHeaderAdapter) getExpandableListAdapter();
		if (group < 0) {
			return;
		}
		int state = adapter.getSectionEXHeaderState(group, child);
		int height = mHeader.getMeasuredHeight();
		if (state == 0 || height == 0) {
			return;
		}
		int y = 0;
		if (state == 2) {
			y = Math.min(getChildAt(0).getBottom() - height, 0);
		}
		adapter.configureSectionEXHeader(mHeader, group, child, 255 * (height + y) / height);
		mHeader.layout(0, y, mHeader.getMeasuredWidth(), y + height);
		mHeaderShown = true;
		mHeaderGroup = group;
		canvas.save();
		canvas.translate(0, y);
		mHeader.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean inHeader = mHeaderShown && ev.getY() < mHeader.getBottom();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHeadDownY = inHeader ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (inHeader && mHeadDownY >= 0 && mHeadListener != null
					&& Math.abs(ev.getY() - mHeadDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// The row under the header must not take this tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				mHeadListener.onHeadClick(mHeaderGroup);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
