package com.syvovio.mscreensynergy.mainui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
