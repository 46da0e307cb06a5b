/*
 * Keeps an x/y pair from quick configuration together with two flags derived from their parity and
 * an attached SDK_CONFIG_NET_COMMON_V2. The constructor and setX/setY recompute the flags, so the
 * flags stay in step with the coordinates unless setCross or setVertical is called directly.
 */
package com.mobile.myeye.entity;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

public class QuickConfigResult {

	private int x; // x = 0(默认值) 为空
	private int y; // y = 0(默认值) 为空

	private boolean vertical; // y 为偶数时为 true
	private boolean cross; // x 为偶数时为 true

	private SDK_CONFIG_NET_COMMON_V2 common;

	public QuickConfigResult(int x, int y) {
		this.x = x;
		this.y = y;

		// Parity of x: 4 gives cross true, 5 gives false; a negative odd x gives -1, matches no
		// case and leaves cross as it was.
		switch (x % 2) {
		case 0:
			setCross(true);
			break;
		case 1:
			setCross(false);
			break;
		}
		switch (y % 2) {
		case 0:
			setVertical(true);
			break;
		case 1:
			setVertical(false);
			break;
		}
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
		switch (x % 2) {
		case 0:
			setCross(true);
			break;
		case 1:
			setCross(false);
			break;
		}
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
		switch (y % 2) {
		case 0:
			setVertical(true);
			break;
		case 1:
			setVertical(false);
			break;
		}
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean isCross() {
		return cross;
	}

	public void setCross(boolean cross) {
		this.cross = cross;
	}

	public SDK_CONFIG_NET_COMMON_V2 getCommon() {
		return common;
	}

	public void setCommon(SDK_CONFIG_NET_COMMON_V2 common) {
		this.common = common;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof QuickConfigResult) {
			// Both coordinates must be nonzero, so an instance with x or y at 0 never equals
			// another; objects of other types fall back to identity comparison.
			return x != 0 && y != 0
					&& x == ((QuickConfigResult) o).getX()
					&& y == ((QuickConfigResult) o).getY();
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		return "QuickConfigResult [x=" + x + ", y=" + y + ", vertical="
				+ vertical + ", cross=" + cross + "]";
	}

}
