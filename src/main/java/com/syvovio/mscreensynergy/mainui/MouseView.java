/*
 * Draws a pointer bitmap at a position set from outside through the public fields. When mouseState
 * is 1, onDraw draws the bitmap 110 px up and left of (moveX, moveY). Any other state draws
 * nothing. The view never redraws itself, so callers must request a redraw after changing the
 * fields.
 */
package com.syvovio.mscreensynergy.mainui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.mscreensynergy.R;

public class MouseView extends View {
	private static final String TAG = MouseView.class.getSimpleName();
	Bitmap mBitmap = null;
	Paint mPaint = null;

	public int mouseState = 0;
	public int moveX = 0;
	public int moveY = 0;

	public MouseView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Both constructors set up the same focusable state, bitmap and white paint, so the view
		// behaves the same whether it is built in code or inflated.
		mBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mouse_light);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	public MouseView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		setFocusableInTouchMode(true);
		mBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.mouse_light);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/* draw bitmap for mouse. */
		if (mouseState == 1) {
			// Example: moveX=300, moveY=500 puts the bitmap's top-left corner at (190, 390).
			canvas.drawBitmap(mBitmap, moveX - 110, moveY - 110, mPaint);

		}
		super.onDraw(canvas);
	}

}
