package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BouncyHScrollView extends HorizontalScrollView {
	public BouncyHScrollView(Context context) {
		super(context);
	}

	public BouncyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
