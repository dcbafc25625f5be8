/*
 * A draggable floating loading view. Its constructor inflates the takeloadingwindow layout into
 * itself and stores the inner layout and its declared width and height in static fields, which
 * MyTakeLoadingWindowManager reads right after construction to size the window. setParams must
 * hand over the window's LayoutParams before any position update, because updateViewPosition
 * writes into that object. The status bar height is looked up by reflection once and cached for
 * all instances.
 */
package com.syvovio.ippphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syvovio.mscreensynergy.R;

import java.lang.reflect.Field;

public class MyTakeLoadingWindow extends LinearLayout {

	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth;

	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight;

	/**
	 * Shared by every instance: each construction overwrites this and the two size fields, so they
	 * describe the most recent window.
	 */
	public static View view;

	private final static String BYTES = "B/s";
	private final static String KILOBYTES = "KB/s";
	private final static String MEGABYTES = "MB/s";
	private final static String GIGABYTES = "GB/s";
	private static final long KILO = 1024;
	private static final long MEGA = KILO * KILO;
	private static final long GIGA = KILO * KILO * KILO;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的参数
	 */
	private WindowManager.LayoutParams mParams;

	private float mLastReceive = 0;
	private float mLastTransmit = 0;
	private float mRxTxRate = 0;
	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float xInScreen;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float yInScreen;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float xDownInScreen;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float yDownInScreen;

	/**
	 * 记录手指按下时在小悬浮窗的View上的横坐标的值
	 */
	private float xInView;

	/**
	 * 记录手指按下时在小悬浮窗的View上的纵坐标的值
	 */
	private float yInView;

	Context nscontext;

	public static final int INNER_SHOW_LOADING_VIEW = 19;
	public static final int INNER_HIDE_LOADING_VIEW = 18;
	private final int INNER_WIFI_STRENGTH_0 = 10;
	private final int INNER_WIFI_STRENGTH_1 = 11;
	private final int INNER_WIFI_STRENGTH_2 = 12;
	private final int INNER_WIFI_STRENGTH_3 = 13;
	private final int INNER_WIFI_STRENGTH_4 = 14;
	private final int INNER_PING_FAIL = 15;
	private final int INNER_PING_SUCCESS = 16;
	private final int INNER_NO_TV = 17;

	private float pingValue;
	private String pkg;

	public MyTakeLoadingWindow(Context context) {
		super(context);
		nscontext = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.takeloadingwindow, this);
		view = findViewById(R.id.loading_window_layout);
		// These are the sizes declared in the layout, so they may be the negative MATCH_PARENT or
		// WRAP_CONTENT constants rather than pixels.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}
	boolean redflag = false;

	 

	/**
	 * 手势滑动过程中，更新悬浮窗的位置。
	 */
	private void updateViewPosition() {
		// Subtracting the touch offset inside the view keeps the grabbed point under the finger: a
		// finger at raw x 300 that went down 40 pixels into the view puts the window at x 260.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 用于获取状态栏的高度,移动位置时用到
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means the height has not been looked up yet. If the reflection fails the value
		// stays zero, so the lookup is retried on every call and the caller subtracts nothing.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
