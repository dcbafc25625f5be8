/*
 * Static manager for a single floating net-speed window attached straight to the WindowManager.
 * createnetSpeedWindow adds the view only when none exists. Its layout parameters are built on the
 * first call and kept across remove and re-create. removenetSpeedWindow detaches the view, sets
 * its polling flag to false and clears the reference. hide and show do not touch the window
 * themselves; they post messages to Net_Speed_FloatWindow's static handler, and only while a
 * window exists.
 */
package com.syvovio.mscreensynergy.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.syvovio.mscreensynergy.mainui.view.SlidingMenu;

/**
 * 网速悬浮窗管理类
 */
public class NetSpeedFloatWindowManager {

    /**
     * Null means no window is attached; every method checks this field.
     */
    private static Net_Speed_FloatWindow netSpeedWindow;
    private static WindowManager.LayoutParams netSpeedWindowParams;
    private static WindowManager mWindowManager;

    public static void createnetSpeedWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // Screen size is read from SlidingMenu's static fields on each call but only used the
        // first time the parameters are built.
        int screenWidth = SlidingMenu.screenWidth;
        int screenHeight = SlidingMenu.screenHeight;
        if (netSpeedWindow == null) {
            netSpeedWindow = new Net_Speed_FloatWindow(context);
            // Parameters survive removal, so a re-created window starts from the last position its
            // params held, not from the initial one.
            if (netSpeedWindowParams == null) {
                netSpeedWindowParams = new WindowManager.LayoutParams();
                netSpeedWindowParams.type = 256;
                netSpeedWindowParams.format = PixelFormat.RGBA_8888;
                netSpeedWindowParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // With top-left gravity, x and y are offsets from the top-left corner: on a
                // 1080x1920 screen the window starts at x 1080 and y 960.
                netSpeedWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                netSpeedWindowParams.width = Net_Speed_FloatWindow.viewWidth;
                netSpeedWindowParams.height = Net_Speed_FloatWindow.viewHeight ;
                netSpeedWindowParams.x = screenWidth;
                netSpeedWindowParams.y = screenHeight/2;
            }
            netSpeedWindow.setParams(netSpeedWindowParams);
            windowManager.addView(netSpeedWindow, netSpeedWindowParams);
        }
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context
     *            必须为应用程序的Context.
     */
    public static void removenetSpeedWindow(Context context) {
        if (netSpeedWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(netSpeedWindow);
            // Setting polling to false stops the window's refresh loop before the reference is
            // dropped.
            netSpeedWindow.polling = false;
            netSpeedWindow = null;
        }
    }

    //隐藏 网络小窗口
    public static void hideSpeedWindow()
    {
        // Hiding is done on the handler's thread by message, not by calling the view here; with no
        // window the call does nothing.
        if (netSpeedWindow != null)
            Net_Speed_FloatWindow.mainActHandler.sendEmptyMessage(Net_Speed_FloatWindow.INNER_HIDE_NET_SPEED_VIEW);
    }

    //显示网络状态 小窗口
    public static void showSpeedWindow()
    {
        if (netSpeedWindow != null)
            Net_Speed_FloatWindow.mainActHandler.sendEmptyMessage(Net_Speed_FloatWindow.INNER_SHOW_NET_SPEED_VIEW);
    }

    public static boolean isWindowShowing() {
        // True means the window has been created and not removed, even while it is hidden through
        // hideSpeedWindow.
        return netSpeedWindow != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     *            必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            // The first Context passed decides which WindowManager is cached for every later call.
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

}
