/*
 * Draws a rounded control pad with corner brackets, shows a dot under the finger, and turns each
 * finished gesture into a direction or OK key callback. onLayout computes the border rectangle and
 * a smaller inner touch rectangle, and onDraw paints them, or only a centered hint while
 * lockscreen mode is on. onTouchEvent clamps every point into the inner rectangle and reports it
 * to the touch listener. On lift it keeps copies of the down and up events and posts a check that
 * tries distance first, then speed, then a short-tap rule.
 */
package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.mscreensynergy.R;

public class ControllerTouchPanel extends View {

  private static final String TAG = "ControllerTouchPanel";

  private Paint mPaint = new Paint();
  private RectF mRect = new RectF();
  private Rect mTouchRect = new Rect();
  private Path mTouchRectPath = new Path();

  private int mTouchingX = 0;
  private int mTouchingY = 0;
  private boolean mIsTouching = false;

  /**
   * Copies of the last down and up events, read later by the posted classification runnable.
   */
  private MotionEvent mDownEvent;
  private MotionEvent mUpEvent;

  private boolean mShowTouchIndicator = true;
  private boolean mLockscreenMode = false;
  private String mLockScreenHint = "";

  private static final int CORNER_WIDTH = 50;

  /**
   * Static but overwritten by each constructor from resources, so all panels share the last loaded
   * value; the same holds for the other non-final statics below.
   */
  private static int LINE_STROKE_WIDTH = 4;
  private static final int ANGLE_STROKE_WIDTH = 2;

  private static int TOUCH_INDICATOR_RADIUS = 200;
  private static int TOUCH_INDICATOR_COLOR = Color.argb(153, 246, 74, 74);

  /**
   * Milliseconds; a short, slow gesture counts as OK only if down-to-up time is at most this.
   */
  private static final int CLICK_TIME = 100;
  /**
   * Pixels per second, because speed is computed as moved pixels times 1000 over elapsed
   * milliseconds.
   */
  private static final int TOUCH_EVENT_MIN_SPEED = 1000;
  // currently, this value is calculated with device though we use px as unit;
  private static int TOUCH_EVENT_MIN_DISTANCE = 300;

  private static int RADIUS = 40;

  private static final boolean CHECK_POSITION_ONLY = false;

  private static int LOCK_SCREEN_HINT_FONT = 48;
  private static int LOCK_SCREEN_HINT_TEXT_COLOR = Color.argb(204, 255, 255, 255);

  private OnControlPanelTouchListener mTouchListener;
  private ControllerKeyPanel.OnControllerKeyListener mKeyListener;

  public ControllerTouchPanel(Context context, AttributeSet attrs) {
    super(context, attrs);

    LINE_STROKE_WIDTH = getResources().getDimensionPixelSize(R.dimen.controller_stoke_width);
    // The resource is halved, so it acts as a diameter and the stored value is the circle radius.
    TOUCH_INDICATOR_RADIUS =
        getResources().getDimensionPixelSize(R.dimen.controller_touch_indicator_radius) / 2;
    RADIUS = getResources().getDimensionPixelSize(R.dimen.controller_touch_pannel_radius);
    TOUCH_EVENT_MIN_DISTANCE =
        getResources().getDimensionPixelSize(R.dimen.controller_touch_min_distance);
    LOCK_SCREEN_HINT_FONT =
        getResources().getDimensionPixelSize(R.dimen.control_lock_screen_unlock_font);

    mLockScreenHint = context.getString(R.string.lock_screen_touch_hint);

    mPaint.setAntiAlias(true);
    mPaint.setColor(Color.GRAY);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(LINE_STROKE_WIDTH);

    // Text size and center alignment are set once here; onDraw only switches style and color, so
    // the hint always renders centered horizontally.
    mPaint.setTextSize(LOCK_SCREEN_HINT_FONT);
    mPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Runs after layout because both rectangles depend on getWidth and getHeight.
    calculateLayoutParams();
  }

  public void enableLockScreenMode(boolean enable) {
    mLockscreenMode = enable;
    // postInvalidate lets the mode be toggled from a non-UI thread.
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (mLockscreenMode) {
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(LOCK_SCREEN_HINT_TEXT_COLOR);
      // With center alignment, x is the text middle; y is the baseline, so the text sits just
      // above the vertical center.
      canvas.drawText(mLockScreenHint, getWidth() / 2, getHeight() / 2, mPaint);
    } else {
      mPaint.setStyle(Paint.Style.STROKE);
      mPaint.setColor(Color.GRAY);
      mPaint.setStrokeWidth(LINE_STROKE_WIDTH);
      canvas.drawRoundRect(mRect, RADIUS, RADIUS, mPaint);

      mPaint.setStrokeWidth(ANGLE_STROKE_WIDTH);
      canvas.drawPath(mTouchRectPath, mPaint);

      if (mShowTouchIndicator && mIsTouching) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(TOUCH_INDICATOR_COLOR);
        canvas.drawCircle(mTouchingX, mTouchingY, TOUCH_INDICATOR_RADIUS, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
      }
    }


  }

  /**
   * mRect is inset by the stroke width so the thick border is not clipped at the view edge.
   * mTouchRect is inset by RADIUS so it stays inside the rounded corners; with width 1000, no
   * padding and RADIUS 40, it spans x 40 to 960.
   */
  private void calculateLayoutParams() {
    mRect.set(getPaddingLeft() + LINE_STROKE_WIDTH, getPaddingTop() + LINE_STROKE_WIDTH, getWidth()
        - LINE_STROKE_WIDTH - getPaddingRight(), getHeight() - getPaddingBottom()
        - LINE_STROKE_WIDTH);
    mTouchRect.set(getPaddingLeft() + RADIUS, getPaddingTop() + RADIUS, getWidth() - getPaddingRight()
        - RADIUS, getHeight() - getPaddingBottom() - RADIUS);
    mTouchRectPath.reset();
    // Each group draws one L-shaped bracket with arms CORNER_WIDTH long, and each moveTo starts a
    // separate bracket so the corners are not joined.
    mTouchRectPath.moveTo(mTouchRect.left, mTouchRect.top + CORNER_WIDTH);
    mTouchRectPath.lineTo(mTouchRect.left, mTouchRect.top);
    mTouchRectPath.lineTo(mTouchRect.left + CORNER_WIDTH, mTouchRect.top);

    mTouchRectPath.moveTo(mTouchRect.right - CORNER_WIDTH, mTouchRect.top);
    mTouchRectPath.lineTo(mTouchRect.right, mTouchRect.top);
    mTouchRectPath.lineTo(mTouchRect.right, mTouchRect.top + CORNER_WIDTH);

    mTouchRectPath.moveTo(mTouchRect.right, mTouchRect.bottom - CORNER_WIDTH);
    mTouchRectPath.lineTo(mTouchRect.right, mTouchRect.bottom);
    mTouchRectPath.lineTo(mTouchRect.right - CORNER_WIDTH, mTouchRect.bottom);

    mTouchRectPath.moveTo(mTouchRect.left + CORNER_WIDTH, mTouchRect.bottom);
    mTouchRectPath.lineTo(mTouchRect.left, mTouchRect.bottom);
    mTouchRectPath.lineTo(mTouchRect.left, mTouchRect.bottom - CORNER_WIDTH);
  }

  /**
   * Clamps to mTouchRect, so a touch at x 10 with left 40 reports x 40 and the dot never leaves
   * the bracketed area.
   */
  private void fixTouchPoint(MotionEvent event) {
    mTouchingX = (int) event.getX();
    mTouchingY = (int) event.getY();

    if (mTouchingX < mTouchRect.left) {
      mTouchingX = mTouchRect.left;
    } else if (mTouchingX > mTouchRect.right) {
      mTouchingX = mTouchRect.right;
    }

    if (mTouchingY < mTouchRect.top) {
      mTouchingY = mTouchRect.top;
    } else if (mTouchingY > mTouchRect.bottom) {
      mTouchingY = mTouchRect.bottom;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Clamping happens first so the listener and the indicator both get clamped values; gesture
    // classification reads the copied events, which keep unclamped coordinates.
    fixTouchPoint(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The framework may recycle the passed event after dispatch, so a copy is kept.
        mDownEvent = MotionEvent.obtainNoHistory(event);
        mIsTouching = true;
        break;
      case MotionEvent.ACTION_UP:
        mUpEvent = MotionEvent.obtainNoHistory(event);
        mIsTouching = false;
        if (mKeyListener != null) {
          getHandler().post(new Runnable() {
            public void run() {
              checkKeycodeByMovingEvent(mDownEvent, mUpEvent);
            }
          });
        }
        break;
      default:
        // Move events leave mIsTouching set; only up and cancel hide the indicator.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
          mIsTouching = false;
        }
        break;
    }
    if (mTouchListener != null) {
      mTouchListener.onPanelTouchEvent(event.getAction(), mTouchingX, mTouchingY,
          (int) event.getRawX(), (int) event.getRawY());
    }
    if (mShowTouchIndicator) {
      postInvalidate();
    }
    // Returning true keeps the later events of the gesture coming to this view.
    return true;
  }

  /**
   * Needs at least one axis at or above the minimum speed; the larger axis wins, ties go
   * horizontal, and positive y means downward.
   */
  private boolean checkKeycodeByMovingSpeed(float veloctyX, float veloctyY) {
    if (Math.abs(veloctyX) < TOUCH_EVENT_MIN_SPEED
        && Math.abs(veloctyY) < TOUCH_EVENT_MIN_SPEED) {
      Log.d(TAG, "Both direction moved speed is less than " + TOUCH_EVENT_MIN_SPEED);
      return false;
    }

    if (Math.abs(veloctyX) >= Math.abs(veloctyY)) {
      if (veloctyX > 0) {
        mKeyListener.onRightPressed();
      } else {
        mKeyListener.onLeftPressed();
      }
    } else {
      if (veloctyY > 0) {
        mKeyListener.onDownPressed();
      } else {
        mKeyListener.onUpPressed();
      }
    }
    return true;
  }

  /**
   * Example with a minimum distance of 300: a move of (400, 120) fires right. A move of (50, -20)
   * in 40 ms gives speeds 1250 and -500, which also fires right. A move of (5, 2) in 80 ms is too
   * slow, and since 80 is at most 100 it fires OK.
   */
  private void checkKeycodeByMovingEvent(MotionEvent downEvent, MotionEvent upEvent) {
    int movedX = (int) (upEvent.getX() - downEvent.getX());
    int movedY = (int) (upEvent.getY() - downEvent.getY());
    boolean distanceDisabled = true;

    distanceDisabled = (Math.abs(movedX) < TOUCH_EVENT_MIN_DISTANCE && Math.abs(movedY) < TOUCH_EVENT_MIN_DISTANCE);
    if (distanceDisabled) {
      Log.d(TAG, "Both direction moved distance is less than " + TOUCH_EVENT_MIN_DISTANCE);
      long duringTime = upEvent.getEventTime() - downEvent.getEventTime();
      // Equal timestamps would divide by zero, so one millisecond is used instead.
      if (duringTime == 0) {
        duringTime = 1;
      }
      // The product times 1000 is int arithmetic; dividing by the long duration gives a long,
      // which is cast to int before widening to float.
      if (!checkKeycodeByMovingSpeed((int) (movedX * 1000 / duringTime), (int) (movedY * 1000 / duringTime))) {
        if (duringTime <= CLICK_TIME) {
          mKeyListener.onOKPressed();
        } else {
          Log.d(TAG, "Invalid touch event.");
        }
      }
    } else {
      if (Math.abs(movedX) >= Math.abs(movedY)) {
        if (movedX > 0) {
          mKeyListener.onRightPressed();
        } else {
          mKeyListener.onLeftPressed();
        }
      } else {
        if (movedY > 0) {
          mKeyListener.onDownPressed();
        } else {
          mKeyListener.onUpPressed();
        }
      }
    }
  }

  public void setOnControlPanelTouchListener(OnControlPanelTouchListener listener) {
    mTouchListener = listener;
  }

  /**
   * A lift posts the gesture classification only while this listener is non-null.
   */
  public void setOnControllerKeyListener(ControllerKeyPanel.OnControllerKeyListener listener) {
    mKeyListener = listener;
  }

  /**
   * eventId is the raw getAction value; touchX and touchY are clamped view coordinates, while rawX
   * and rawY are screen coordinates.
   */
  public interface OnControlPanelTouchListener {
    void onPanelTouchEvent(int eventId, int touchX, int touchY, int rawX, int rawY);
  }
}
