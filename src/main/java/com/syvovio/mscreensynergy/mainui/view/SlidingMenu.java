package com.syvovio.mscreensynergy.mainui.view;

import android.content.res.Resources;

public class SlidingMenu {
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
