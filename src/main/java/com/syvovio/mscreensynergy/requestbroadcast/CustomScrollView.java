/*
 * A ScrollView that claims a touch gesture only once it has moved further vertically than
 * horizontally, leaving mainly horizontal drags to its children. Distances are summed from the
 * down event across every move event.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.syvovio.mscreensynergy.localmedia.Utils;

public class CustomScrollView extends ScrollView
{
    private final static String TAG = "CustomScrollView  TestScroll";
    
    private float xDistance;
    private float yDistance;
    private float xLast;
    private float yLast;
    
    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Utils.LOG(TAG, "CustomScrollView构造函数");
        
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        Utils.LOG(TAG, "onInterceptTouchEvent(MotionEvent)");
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Utils.LOG(TAG, "按下事件");
                // A new gesture restarts both totals from the touch point.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Utils.LOG(TAG, "移动事件");
                final float curX = ev.getX();
                final float curY = ev.getY();
                
                // The totals add absolute steps, so back-and-forth movement still counts: moving 5
                // px right and then 5 px left adds 10 to xDistance.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                
                // 横向滑动不拦截，纵向滑动拦截
                if (xDistance > yDistance)
                {
                    // Horizontal movement leads so far, so the gesture is left to the child.
                    return false;
                    
                }
                else if (xDistance < yDistance)
                {
                    // Vertical movement leads, so the gesture is taken for scrolling; equal totals
                    // fall through to the default decision.
                    return true;
                }
                    
                break;
                
            case MotionEvent.ACTION_UP:
                
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        Utils.LOG(TAG, "onTouchEvent(MotionEvent)");
        return super.onTouchEvent(ev);
    }
    
}
