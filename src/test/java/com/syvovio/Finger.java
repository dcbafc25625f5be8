package com.syvovio;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Taps a view as a finger does: brings it on screen as a scroll would, then touches its centre
 * through its window (down, then up), so that a view with no size, hidden or covered gets no tap.
 */
public final class Finger {

    private Finger() {
    }

    public static void tap(View view) {
        float[] at = centre(view);
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, at);
        touch(view, MotionEvent.ACTION_UP, now, now + 50, at);
        // a list acts on a tap once its pressed state has shown
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** Holds a finger on a view's centre through the long-press time, then lifts it. */
    public static void longPress(View view) {
        float[] at = centre(view);
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, at);
        // the clock jumps a whole wait at once: the list's long-press wait starts once its tap wait is over
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        touch(view, MotionEvent.ACTION_UP, now, SystemClock.uptimeMillis(), at);
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, long down, long time, float[] at) {
        MotionEvent event = MotionEvent.obtain(down, time, action, at[0], at[1], 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where a finger touches the view in its window, once it is on screen, shown, sized and uncovered there. */
    private static float[] centre(View view) {
        ShadowLooper.idleMainLooper();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        String name = view.toString();
        assertTrue(name + " shows", view.isShown());
        assertTrue(name + " has a size to tap", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue(name + " lies inside its window", x < window.getWidth() && y < window.getHeight());
        Rect shown = new Rect();
        assertTrue(name + " is not cut off where it is touched", view.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y));
        return new float[] {x, y};
    }

    /** Pulls up as a finger does: touches a view low in it and lifts near its top. */
    public static void pullUp(View view) {
        pull(view, 0.75f, 0.25f);
    }

    /** Pulls down as a finger does: touches a view high in it and lifts low in it. */
    public static void pullDown(View view) {
        pull(view, 0.25f, 0.75f);
    }

    private static void pull(View view, float from, float to) {
        ShadowLooper.idleMainLooper();
        assertTrue(view + " shows", view.isShown() && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        View window = view.getRootView();
        assertTrue(view + " lies inside its window", x < window.getWidth() && at[1] + view.getHeight() * Math.max(from, to) < window.getHeight());
        drag(window, x, at[1] + view.getHeight() * from, at[1] + view.getHeight() * to);
    }

    /** Moves a finger in a window from one height to another at x, in steps, and lifts it. */
    public static void drag(View window, float x, float from, float to) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, x, from + (to - from) * i / 10, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            ShadowLooper.idleMainLooper();
        }
    }
}
