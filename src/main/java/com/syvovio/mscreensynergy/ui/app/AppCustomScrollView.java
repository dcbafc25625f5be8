/*
 * Adds an elastic pull effect to a vertical scroll view. When a drag starts at the top or bottom
 * edge, or reaches one, the first child is shifted by half the finger travel, and on release it
 * snaps back to the bounds saved at the last layout. dispatchTouchEvent does this edge tracking
 * before handing each event to the normal scroll handling, and setEnableScroll can switch the pull
 * off.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可以上下拉动的ScrollView
 */
public class AppCustomScrollView extends ScrollView {

    private View contentView;

    /**
     * Rest bounds of the child, refreshed in onLayout; every pull offsets from these, and
     * resetPosition restores them.
     */
    private Rect contentRect = new Rect();

    private float touchStartY;

    private boolean atTop = false;
    private boolean atBottom = false;

    /**
     * True once the child has been displaced, so resetPosition only animates after a real pull.
     */
    private boolean moved = false;

    private boolean scrollEnabled = true;

    public AppCustomScrollView(Context context) {
        super(context);
    }

    public AppCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetPosition() {
        if (!moved) {
            return;
        }
        // Animates from the displaced top to the rest top over 300 ms, while the layout call below
        // moves the child back at once.
        TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), contentRect.top);
        animation.setDuration(300);
        contentView.startAnimation(animation);

        contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        atTop = false;
        atBottom = false;
        moved = false;
    }

    private boolean isAtTop() {
        if (getScrollY() == 0) {
            return true;
        }
        // Also reports top when the visible bottom passes the child's end, e.g. when the content
        // is shorter than the view; then isAtBottom is true too, and a pull works in both
        // directions.
        if (contentView.getHeight() < getScrollY() + getHeight()) {
            return true;
        }
        return false;
    }

    private boolean isAtBottom() {
        if (contentView.getHeight() <= getScrollY() + getHeight()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null || !scrollEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        // Touches at or beyond the top or bottom edge end any pull and are consumed without
        // reaching the scroll view.
        boolean outsideHeight = (ev.getY() >= getHeight() || ev.getY() <= 0);
        if (outsideHeight) {
            if (moved) {
                resetPosition();
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                atTop = isAtTop();
                atBottom = isAtBottom();
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPosition();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Neither edge was reached at touch-down, so the edges are re-sampled and the
                // reference point restarts on each move; the pull offset then counts only from
                // where an edge is first met.
                if (!atTop && !atBottom) {
                    touchStartY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    break;
                } else {
                    int yOffset = (int) (ev.getY() - touchStartY);
                    boolean condition1 = (atTop && yOffset > 0);
                    boolean condition2 = (atBottom && yOffset < 0);
                    boolean condition3 = (atBottom && atTop);
                    if (condition1 || condition2 || condition3) {
                        // The int offset is halved with truncation: a 101 px drag moves the child
                        // 50 px.
                        yOffset *= 0.5F;
                        contentView.layout(contentRect.left, contentRect.top + yOffset,
                                contentRect.right, contentRect.bottom + yOffset);
                        moved = true;
                    }
                    break;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is pulled; without children contentView stays null and the view
        // acts as a plain ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }

        contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());

    }

    /**
     * False skips all pull handling in dispatchTouchEvent, including the edge-touch consumption,
     * so events go straight to the scroll view.
     */
    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }
}
