package com.mobile.myeye;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mobile.myeye.view.PlayVideoWnd;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-video window grid: one PlayVideoWnd cell per window, shown 1, 4, 9 or 16 at a time.
 * Each window carries the caller's play-state object; taps, double taps, the play buttons, page
 * swipes and windows entering or leaving view are reported to IClickVideoWindow.
 */
public class VideoWndCtrl extends ViewGroup implements View.OnClickListener {
	private static final int COLOR_SELECTED = Color.rgb(0x33, 0xb5, 0xe5);
	private static final int COLOR_NORMAL = Color.BLACK;

	private PlayVideoWnd[] _wnds; // each holds its play-state object as its tag
	private boolean[] _opened; // a surface exists, so the window holds a stream
	private IClickVideoWindow _cb;
	private int _selected = 0;
	private int _showType = 1;
	private int _start = 0;
	private int _lastType = 1; // grid size before maximising
	private GestureDetector _gesture;
	private boolean _rolled;

	public VideoWndCtrl(Context context, int nWndCount, IClickVideoWindow cb) {
		super(context);
		_cb = cb;
		_wnds = new PlayVideoWnd[nWndCount];
		_opened = new boolean[nWndCount];
		for (int i = 0; i < nWndCount; ++i) {
			_wnds[i] = new PlayVideoWnd(context);
			_wnds[i].setPadding(2, 2, 2, 2);
			_wnds[i].setVisibility(View.GONE);
			addView(_wnds[i]);
		}
		_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				int index = IndexAt(e.getX(), e.getY());
				if (index >= 0) {
					setSelect(index);
					MaxOrRestore();
					_cb.OnClickWnd(_wnds[index].getTag(), true);
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (e1 == null || Math.abs(vx) <= Math.abs(vy) || Math.abs(e2.getX() - e1.getX()) < 50) {
					return false;
				}
				int nDirect = vx < 0 ? 1 : -1;
				int nStart = _start + nDirect * _showType;
				if (nStart < 0 || nStart >= _wnds.length) {
					return false;
				}
				_start = nStart;
				_selected = nStart;
				ShowPage();
				_cb.OnWndRoll(nStart, nDirect, _showType);
				return true;
			}
		});
	}

	private PlayVideoWnd Wnd(int index) {
		return index >= 0 && index < _wnds.length ? _wnds[index] : null;
	}

	public void SetObject(int index, Object obj) {
		if (Wnd(index) != null) {
			_wnds[index].setTag(obj);
		}
	}

	public Object GetObject(int index) {
		return Wnd(index) != null ? _wnds[index].getTag() : null;
	}

	public Object GetSelectedObject() {
		return GetObject(_selected);
	}

	public void setSelect(int index) {
		if (Wnd(index) != null) {
			_selected = index;
			for (int i = 0; i < _wnds.length; ++i) {
				_wnds[i].setBackgroundColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	public int getSelected() {
		return _selected;
	}

	/** Shows nType windows at a time, on the page that holds the selected window. */
	public void SetWndType(int nType) {
		if (nType < 1) {
			return;
		}
		_showType = nType;
		_start = _selected / nType * nType;
		ShowPage();
	}

	public int getShowType() {
		return _showType;
	}

	public int getStart() {
		return _start;
	}

	/** Maximises the selected window, or brings back the grid it was maximised from. */
	public void MaxOrRestore() {
		if (_showType > 1) {
			_lastType = _showType;
			SetWndType(1);
		} else if (_lastType > 1) {
			SetWndType(_lastType);
		}
	}

	private void ShowPage() {
		setSelect(_selected);
		for (int i = 0; i < _wnds.length; ++i) {
			boolean bShow = i >= _start && i < _start + _showType;
			if (bShow != (_wnds[i].getVisibility() == View.VISIBLE)) {
				_wnds[i].setVisibility(bShow ? View.VISIBLE : View.GONE);
				_cb.OnVisibility(i, _wnds[i].getTag(), bShow);
			}
		}
		requestLayout();
	}

	public int getVisibility(int index) {
		return Wnd(index) != null ? _wnds[index].getVisibility() : View.GONE;
	}

	public void setState(int index, int state) {
		if (Wnd(index) != null) {
			_wnds[index].SetState(state);
		}
	}

	public void setState(int index, String text) {
		if (Wnd(index) != null) {
			_wnds[index].SetState(text);
		}
	}

	/** Shows the stream's bit rate in the window. */
	public void setStream(int index, int bits) {
		if (Wnd(index) != null) {
			_wnds[index].setStreamText(bits + "kbps");
		}
	}

	/** The window's play surface (made on first use); it is the hWnd handed to the SDK. */
	public Object GetView(int index) {
		if (Wnd(index) == null) {
			return null;
		}
		_opened[index] = true;
		// The cells' other views get their click listener from the screen's wiring
		View v = _wnds[index].GetSurfaceView();
		v.setOnClickListener(this);
		return v;
	}

	public View GetSelectedView() {
		return Wnd(_selected);
	}

	public void DestorySurfaceView(int index) {
		if (Wnd(index) != null) {
			_opened[index] = false;
			_wnds[index].DestorySurfaceView();
		}
	}

	public List<Integer> getOpenWndList() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < _opened.length; ++i) {
			if (_opened[i]) {
				list.add(i);
			}
		}
		return list;
	}

	public void setViewOnTouchListener(View.OnTouchListener l) {
		for (PlayVideoWnd wnd : _wnds) {
			wnd.setOnTouchListener(l);
		}
	}

	public void setResume(int index, boolean bResume) {
		if (Wnd(index) != null) {
			_wnds[index].setResume(bResume);
		}
	}

	public boolean getResume(int index) {
		return Wnd(index) != null && _wnds[index].isResume();
	}

	private int IndexOf(View v) {
		while (v != null) {
			for (int i = 0; i < _wnds.length; ++i) {
				if (_wnds[i] == v) {
					return i;
				}
			}
			ViewParent p = v.getParent();
			v = p instanceof View ? (View) p : null;
		}
		return -1;
	}

	private int IndexAt(float x, float y) {
		for (int i = _start; i < _start + _showType && i < _wnds.length; ++i) {
			PlayVideoWnd w = _wnds[i];
			if (x >= w.getLeft() && x < w.getRight() && y >= w.getTop() && y < w.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		int index = IndexOf(v);
		if (index < 0) {
			return;
		}
		setSelect(index);
		if (v.getId() == R.id.btnPlay0) {
			_cb.onClickPlayBtn(v, index);
		} else {
			_cb.OnClickWnd(_wnds[index].getTag(), false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A swipe across the windows turns the page; the window under it then gets no click.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			_rolled = false;
		}
		_rolled |= _gesture.onTouchEvent(ev);
		return _rolled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch on an empty cell comes here; onInterceptTouchEvent already gave _gesture its down
		return ev.getAction() == MotionEvent.ACTION_DOWN || _gesture.onTouchEvent(ev);
	}

	private int Cols() {
		return (int) Math.ceil(Math.sqrt(_showType));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int cols = Cols();
		int rows = (_showType + cols - 1) / cols;
		for (PlayVideoWnd wnd : _wnds) {
			if (wnd.getVisibility() != View.GONE) {
				wnd.measure(MeasureSpec.makeMeasureSpec(w / cols, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h / rows, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = Cols();
		int rows = (_showType + cols - 1) / cols;
		int cw = (r - l) / cols;
		int ch = (b - t) / rows;
		for (int i = _start; i < _start + _showType && i < _wnds.length; ++i) {
			int x = (i - _start) % cols * cw;
			int y = (i - _start) / cols * ch;
			_wnds[i].layout(x, y, x + cw, y + ch);
		}
	}
}
