/*
 * A Button whose background switches between a normal and a selected drawable as the pressed state
 * changes. The drawables come from XML attributes or are set later in code.
 */
package com.privaria;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.mobile.watashi.R;

public class XImageBtn extends Button {
	private Drawable _normal = null;
	private Drawable _selected = null;
	public XImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XImageBtn);

		_normal = a.getDrawable(R.styleable.XImageBtn_NormalImage);
		_selected = a.getDrawable(R.styleable.XImageBtn_SelectedImage);
		// With no selected image given, pressing shows the normal image.
		if(_selected == null) _selected = _normal;
		
		// Clears the default button background, so only the two drawables are ever shown.
		this.setBackgroundDrawable(null);
		this.setPadding(1, 1, 1, 1);
		
		a.recycle();
	}
	
	public void SetImages(int normal, int selected){
		Resources res = getResources();
		_normal = res.getDrawable(normal);
		_selected = res.getDrawable(selected);		
		// Reapplies the current state, so drawableStateChanged installs the new background at
		// once.
		refreshDrawableState(); 
		
	}
	
	@Override     
	protected void drawableStateChanged() {
		super.drawableStateChanged();		
		if (isPressed()) {
			setBackgroundDrawable(_selected);
		} else {
			setBackgroundDrawable(_normal); 
		}
	}
}
