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
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        up.recycle();
        // a list acts on a tap once its pressed state has shown
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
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
