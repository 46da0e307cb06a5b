/*
 * How SquareProgressBar writes its percentage: alignment, text size in pixels, and whether a %
 * sign follows the number.
 */
package com.mobile.myeye.utils;

import android.graphics.Paint;

public class PercentStyle {
	public final Paint.Align align;
	public final float textSize;
	public final boolean percentSign;

	public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
		this.align = align;
		this.textSize = textSize;
		this.percentSign = percentSign;
	}
}
