/*
 * Keeps at most one loading window on screen through static state. createLoadingWindow builds a
 * MyTakeLoadingWindow, gives it the shared LayoutParams and adds it to the WindowManager only when
 * none is held. removeLoadingWindow removes the window and clears the reference, so the next
 * create builds a fresh one. isWindowShowing only reports whether that reference is set.
 */
package com.syvovio.ippphone;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class MyTakeLoadingWindowManager {
	private static WindowManager mWindowManager;
	private static MyTakeLoadingWindow takeLoadingWindow;
	/**
	 * Built once and kept after removal, so later windows reuse the same object, including its
	 * first size.
	 */
	private static WindowManager.LayoutParams takeLoadingWindowParams;
	/**
	 * 创建悬浮窗。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 */
	public static void createLoadingWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		if (takeLoadingWindow == null) {
			takeLoadingWindow = new MyTakeLoadingWindow(context);
			// The window is constructed first because the width and height copied below come from
			// static fields that its constructor sets.
			if (takeLoadingWindowParams == null) {

				takeLoadingWindowParams = new LayoutParams();
				// A system alert window draws over other apps. Not focusable leaves key input with
				// the app beneath, and not touch modal lets touches outside the window reach
				// windows behind it.
				takeLoadingWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				takeLoadingWindowParams.format = PixelFormat.RGBA_8888;
				takeLoadingWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;

				takeLoadingWindowParams.gravity = Gravity.CENTER
						| Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL
						| Gravity.CLIP_VERTICAL;

				takeLoadingWindowParams.width = MyTakeLoadingWindow.viewWidth;
				takeLoadingWindowParams.height = MyTakeLoadingWindow.viewHeight;
			}
			System.out.println("Creating MyTakeLoadingWindow======");
			takeLoadingWindow.setParams(takeLoadingWindowParams);
			windowManager.addView(takeLoadingWindow, takeLoadingWindowParams);
		}
	}

	/**
	 * 将大悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeLoadingWindow(Context context) {
		if (takeLoadingWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(takeLoadingWindow);
			takeLoadingWindow = null;
		}
	}

	/**
	 * 判断悬浮窗是否正在显示。
	 * 
	 * @return 悬浮窗正在显示返回true，悬浮窗未显示返回false。
	 */
	public static boolean isWindowShowing() {
		return takeLoadingWindow != null;
	}

	

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Cached from the first Context passed in; later Contexts are ignored.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
