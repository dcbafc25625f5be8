/*
 * Draws a circular direction pad with an OK center and turns touches into key presses for an
 * OnControllerKeyListener. onLayout computes the radius and marker points that onDraw and the hit
 * test share. A touch picks a key by its distance from the center and the slope of its offset. A
 * press sends the key once on the UI thread. A long press on a direction starts a thread that
 * repeats the key about every 100 ms until the finger lifts or slides off the key, which also
 * clears the red highlight drawn over the pressed marker.
 */
package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

public class ControllerKeyPanel extends View implements OnGestureListener {
    private static final String TAG = "ControllerKeyPanel";
    /**
     * Target spacing in milliseconds between repeated presses while a direction is held.
     */
    private static final int KEY_PRESS_INTERVAL = 100;

    private static class Key {
        private static final int KEY_NULL = 0;
        private static final int KEY_UP = 1;
        private static final int KEY_DOWN = 2;
        private static final int KEY_LEFT = 3;
        private static final int KEY_RIGHT = 4;
        private static final int KEY_OK = 5;
    }

    private static final int POINT_R = 8;

    /**
     * These two statics are overwritten from resources by every constructor, so all instances
     * share the last values read.
     */
    private static int LINE_STROKE_WIDTH = 4;
    private static int TOUCH_INDICATOR_RADIUS = 200;
    private static int TOUCH_INDICATOR_COLOR = Color.argb(153, 246, 74, 74);// 60%透明度的红色

    private boolean mShowTouchIndicator = true;

    private int mWidth;
    private int mHeight;
    /**
     * Outer ring radius in pixels, set in calculateParams; both the hit test and onDraw use it.
     */
    private int R;

    /**
     * Volatile because the repeat thread polls it while the UI thread clears it on lift or
     * slide-off.
     */
    private volatile boolean mFingerDown = false;

    private int mKeyDown = Key.KEY_NULL;

    private Paint mPaint = new Paint();
    private FontMetricsInt mFontMetricsInt;

    private Point mPointLeft = new Point();
    private Point mPointRight = new Point();
    private Point mPointUp = new Point();
    private Point mPointDown = new Point();
    private Point mPointOKButton = new Point();

    private OnControllerKeyListener mKeyListener;

    private GestureDetector mGestureDetector;

    public ControllerKeyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        LINE_STROKE_WIDTH = getResources().getDimensionPixelSize(com.syvovio.mscreensynergy.R.dimen.controller_stoke_width);
        // The configured dimension is treated as a diameter and halved into a radius.
        TOUCH_INDICATOR_RADIUS = getResources().getDimensionPixelSize(com.syvovio.mscreensynergy.R.dimen.controller_touch_indicator_radius) / 2;

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(LINE_STROKE_WIDTH);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setTextSize(getResources().getDimensionPixelSize(com.syvovio.mscreensynergy.R.dimen.controller_key_pannel_font));
        mFontMetricsInt = mPaint.getFontMetricsInt();

        mGestureDetector = new GestureDetector(getContext(), this);
    }

    public interface OnControllerKeyListener {
        public void onUpPressed();

        public void onDownPressed();

        public void onLeftPressed();

        public void onRightPressed();

        public void onOKPressed();
    }

    private void calculateParams() {
        mWidth = getWidth();
        mHeight = getHeight();

        if (mWidth > mHeight) {
            // The radius fits the shorter side inside the padding, minus the stroke so the ring is
            // not clipped: 600x400 with no padding and stroke 4 gives 400 / 2 - 4 = 196.
            R = (mHeight - getPaddingBottom() - getPaddingTop()) / 2 - LINE_STROKE_WIDTH;
        } else {
            R = (mWidth - getPaddingLeft() - getPaddingRight()) / 2 - LINE_STROKE_WIDTH;
        }
        // Direction markers sit at three quarters of the radius from the center, in the middle of
        // the ring between R/2 and R.
        mPointLeft.set((mWidth / 2 - R * 3 / 4), mHeight / 2);
        mPointRight.set((mWidth / 2 + R * 3 / 4), mHeight / 2);
        mPointUp.set(mWidth / 2, (mHeight / 2 - R * 3 / 4));
        mPointDown.set(mWidth / 2, (mHeight / 2 + R * 3 / 4));

        // ascent is negative, so this baseline puts the vertical middle of the text at the view
        // center.
        mPointOKButton.set(mWidth / 2, (mHeight - mFontMetricsInt.ascent - mFontMetricsInt.descent) / 2);
    }

    private int distance(int x0, int y0, int x1, int y1) {
        int dx = x0 - x1;
        int dy = y0 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    private void doPressKey(int key) {
        // With no listener, presses are dropped, including those from the repeat thread.
        if(mKeyListener == null) {
            return;
        }
        switch (key) {
            case Key.KEY_OK:
                mKeyListener.onOKPressed();
                break;
            case Key.KEY_UP:
                mKeyListener.onUpPressed();
                break;
            case Key.KEY_DOWN:
                mKeyListener.onDownPressed();
                break;
            case Key.KEY_LEFT:
                mKeyListener.onLeftPressed();
                break;
            case Key.KEY_RIGHT:
                mKeyListener.onRightPressed();
                break;
        }
    }

    private int getPressedKey(int x, int y) {
        int key = Key.KEY_NULL;
        int distance = distance(mWidth / 2, mHeight / 2, x, y);
        // Touches beyond R, or in the band between R/4 and R/2, give KEY_NULL, so the inner ring
        // edge is a dead zone. A touch exactly at R/4 passes this test but is not below it, so it
        // is tested as a direction.
        if (distance < R && (distance <= R / 4 || distance >= R / 2)) {
            if (distance < R / 4) {
                key = Key.KEY_OK;
            } else {
                if (x > mWidth / 2) {
                    float dx = x - mWidth / 2;
                    // Screen y grows downward, so a steep negative slope is above the center.
                    // Slopes steeper than 1.73 count as up or down, flatter than 0.58 as right,
                    // and those in between map to no key. For example, with R = 200, a touch 100
                    // right of and 20 below the center is 101 away and gives r = 0.2, so RIGHT.
                    double r = (y - mHeight / 2) / dx;
                    if (r <= -1.73) {
                        key = Key.KEY_UP;
                    } else if (r > 1.73) {
                        key = Key.KEY_DOWN;
                    } else if (r > -0.58 && r < 0.58) {
                        key = Key.KEY_RIGHT;
                    }
                } else {
                    // dx is negative (or replaced by -1), so the sign of the slope is mirrored
                    int dx = x - mWidth / 2;
                    double r = (float) (y - mHeight / 2) / (dx == 0 ? -1 : dx);
                    if (r <= -1.73) {
                        key = Key.KEY_DOWN;
                    } else if (r > 1.73) {
                        key = Key.KEY_UP;
                    } else if (r > -0.58 && r < 0.58) {
                        key = Key.KEY_LEFT;
                    }
                }
            }
        }

        return key;
    }

    private void startLongPress(final int key) {
        // Each repeat runs doPressKey on this thread, not the UI thread, so the listener receives
        // calls from it. Time spent in the listener is subtracted from the sleep, and a call
        // taking 100 ms or more is followed at once by the next.
        new Thread() {
            public void run() {
                while (mFingerDown) {
                    long pressTime = System.currentTimeMillis();
                    doPressKey(key);
                    long duration = System.currentTimeMillis() - pressTime;
                    if (duration < KEY_PRESS_INTERVAL) {
                        try {
                            Thread.sleep(KEY_PRESS_INTERVAL - duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mFingerDown = true;
        // The key is picked once at touch-down. onMove only ever clears it, so sliding onto
        // another key does not select that key.
        mKeyDown = getPressedKey((int) e.getX(), (int) e.getY());
        invalidate();
        // The runnable reads mKeyDown when it runs. If the finger has been lifted by then,
        // KEY_NULL matches no case and nothing is sent.
        post(mPressKeyAction);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(Color.GRAY);
        canvas.drawCircle(mWidth / 2, mHeight / 2, R, mPaint);
        canvas.drawCircle(mWidth / 2, mHeight / 2, R / 2, mPaint);
        mPaint.setStyle(Style.FILL);
        canvas.drawText("OK", mPointOKButton.x, mPointOKButton.y, mPaint);
        canvas.drawCircle(mPointLeft.x, mPointLeft.y, POINT_R, mPaint);
        canvas.drawCircle(mPointRight.x, mPointRight.y, POINT_R, mPaint);
        canvas.drawCircle(mPointUp.x, mPointUp.y, POINT_R, mPaint);
        canvas.drawCircle(mPointDown.x, mPointDown.y, POINT_R, mPaint);

        // Only direction keys get the highlight; KEY_OK and KEY_NULL match no case.
        if (mShowTouchIndicator) {
            mPaint.setStyle(Style.FILL);
            mPaint.setColor(TOUCH_INDICATOR_COLOR);

            switch (mKeyDown) {
                case Key.KEY_LEFT:
                    canvas.drawCircle(mPointLeft.x, mPointLeft.y, TOUCH_INDICATOR_RADIUS, mPaint);
                    break;
                case Key.KEY_RIGHT:
                    canvas.drawCircle(mPointRight.x, mPointRight.y, TOUCH_INDICATOR_RADIUS, mPaint);
                    break;
                case Key.KEY_UP:
                    canvas.drawCircle(mPointUp.x, mPointUp.y, TOUCH_INDICATOR_RADIUS, mPaint);
                    break;
                case Key.KEY_DOWN:
                    canvas.drawCircle(mPointDown.x, mPointDown.y, TOUCH_INDICATOR_RADIUS, mPaint);
                    break;
            }

            mPaint.setStyle(Style.STROKE);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is recomputed on every layout pass so it tracks the view's current size.
        calculateParams();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // OK and empty touches do not repeat; only direction keys start the repeat thread.
        if (mKeyDown == Key.KEY_OK || mKeyDown == Key.KEY_NULL) {
            Log.d(TAG, "Long click invalid key:" + mKeyDown);
        } else {
            startLongPress(mKeyDown);
        }
    }

    public boolean onMove(MotionEvent e) {
        if (mKeyDown != Key.KEY_NULL
                && getPressedKey((int) e.getX(), (int) e.getY()) != mKeyDown) {
            onUp(e);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MOVE, UP and CANCEL are handled here before the detector sees the event. Returning true
        // keeps the whole gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(event);
                break;
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean onUp(MotionEvent event) {
        // Clearing this ends the repeat loop once its current sleep finishes.
        mFingerDown = false;
        mKeyDown = Key.KEY_NULL;
        postInvalidate();
        return true;
    }

    private Runnable mPressKeyAction = new Runnable() {
        @Override
        public void run() {
            doPressKey(mKeyDown);
        }
    };

    public void setOnControllerKeyListener(OnControllerKeyListener listener) {
        mKeyListener = listener;
    }
}
