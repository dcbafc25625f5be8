/*
 * LinearLayout with no added behaviour; the one-argument constructor passes null attributes, the
 * other forwards them.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConstanTitleBar extends LinearLayout {
	
	public ConstanTitleBar(Context context) {
		super(context,null);
	}
	
	public ConstanTitleBar(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
}
