package com.syvovio.ippphone;

import android.content.Context;
import android.view.WindowManager;

/**
 * Holds at most one floating tool window (FloatWindowSmallView) on the screen.
 */
public class MyWindowManager {
	private static FloatWindowSmallView smallWindow;

	/**
	 * Removes the floating tool window, if one is shown.
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(smallWindow);
			smallWindow = null;
		}
	}
}
