/*
 * Horizontal counterpart of the elastic pull. When a drag starts at the left or right edge, or
 * reaches one, the first child is shifted sideways by half the finger travel, and on release it
 * snaps back to the bounds saved at the last layout. Unlike the vertical version, it has no switch
 * to turn the effect off.
 */
package com.syvovio.mscreensynergy.ui.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class AppHorizontalScrollView extends HorizontalScrollView {

    private View contentView;

    /**
     * Rest bounds of the child from onLayout; pulls offset from them, and resetPosition restores
     * them.
     */
    private Rect contentRect = new Rect();

    private float touchStartX;

    private boolean atLeft = false;
    private boolean atRight = false;

    private boolean moved = false;

    public AppHorizontalScrollView(Context context) {
        super(context);
    }

    public AppHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetPosition() {
        if (!moved) {
            return;
        }
        // Animates from the displaced left to the rest left over 300 ms, while the layout call
        // moves the child back immediately.
        TranslateAnimation animation = new TranslateAnimation(contentView.getLeft(), contentRect.left, 0, 0);
        animation.setDuration(300);
        contentView.startAnimation(animation);

        contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        atLeft = false;
        atRight = false;
        moved = false;
    }

    private boolean isAtLeft() {
        if (getScrollX() == 0) {
            return true;
        }

        // Content narrower than the view also counts as at left; then isAtRight is true as well,
        // so pulls work both ways.
        if (contentView.getWidth() < getScrollX() + getWidth()) {
            return true;
        }

        return false;
    }

    private boolean isAtRight() {
        if (contentView.getWidth() <= getScrollX() + getWidth()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Touches at or past the left or right edge end any pull and are consumed without reaching
        // the scroll view.
        boolean outsideHeight = (ev.getX() >= getWidth() || ev.getX() <= 0);
        if (outsideHeight) {
            if (moved) {
                resetPosition();
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                atLeft = isAtLeft();
                atRight = isAtRight();
                touchStartX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetPosition();
                break;
            case MotionEvent.ACTION_MOVE: {
                // No edge was reached at touch-down, so the edges are re-sampled and the start
                // point resets on each move; the offset then counts from where an edge is first
                // reached.
                if (!atLeft && !atRight) {
                    touchStartX = ev.getX();
                    atLeft = isAtLeft();
                    atRight = isAtRight();
                    break;
                } else {
                    int xOffset = (int) (ev.getX() - touchStartX);
                    boolean condition1 = (atLeft && xOffset > 0);
                    boolean condition2 = (atRight && xOffset < 0);
                    boolean condition3 = (atRight && atLeft);
                    if (condition1 || condition2 || condition3) {
                        // Halved with truncation to int: a 31 px drag to the right from the left
                        // edge moves the child 15 px.
                        xOffset *= 0.5F;
                        contentView.layout(contentRect.left + xOffset, contentRect.top,
                                contentRect.right + xOffset, contentRect.bottom);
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
        // Only the first child is pulled; with none, contentView stays null and touches pass
        // straight through.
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
}
