/*
 * Draws a cursor bitmap at the point (moveX, moveY), which is held in public fields, shifted 110
 * px up and left. The cursor is hidden while either coordinate is negative, as with the starting
 * moveX of -10, or after setMouseEvent(true). Changing the fields does not redraw by itself; a
 * redraw needs invalidate.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.mscreensynergy.R;

/**
 * 遥控器遥表-
 */
public class MouseView extends View {
	
	private static final String TAG = MouseView.class.getSimpleName();
	Bitmap mBitmap = null;
	Paint mPaint = null;
	public int moveX = -10;
	public int moveY = 0;
	
	private boolean mouseLeaveEvent = false;
		
	public MouseView(Context context) {
		super(context);
		setTouchEvent(context);
	}
	
	public MouseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTouchEvent(context);
	}	
	
	private void setTouchEvent(Context context){
		setFocusable(true);
		setFocusableInTouchMode(true);
		mBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.mouse_light);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}
	
	public void setMouseEvent(boolean event) {
		this.mouseLeaveEvent = event;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		if ((moveX >=0) && (moveY >= 0)) {
			if (!mouseLeaveEvent) {
				// For example, moveX 200 and moveY 300 put the bitmap's top-left corner at (90,
				// 190).
				canvas.drawBitmap(mBitmap, (moveX-110),(moveY-110), mPaint);
			}
		}
				
		super.onDraw(canvas);
	}
}
