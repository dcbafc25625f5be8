package com.syvovio.mscreensynergy.mainui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn from two backgrounds and a slider; a tap flips it and tells the listener.
 */
public class SlipSwitch extends View {
	private Bitmap switchOnBkg;
	private Bitmap switchOffBkg;
	private Bitmap slipBtn;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int switchOnBkgId, int switchOffBkgId, int slipBtnId) {
		switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkgId);
		switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkgId);
		slipBtn = BitmapFactory.decodeResource(getResources(), slipBtnId);
		invalidate();
	}

	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;
		invalidate();
	}

	public void updateSwitchState(boolean switchState) {
		setSwitchState(switchState);
	}

	public boolean getSwitchState() {
		return isSwitchOn;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bkg = isSwitchOn ? switchOnBkg : switchOffBkg;
		if (bkg != null) {
			canvas.drawBitmap(bkg, 0, 0, null);
		}
		if (slipBtn != null && bkg != null) {
			canvas.drawBitmap(slipBtn, isSwitchOn ? bkg.getWidth() - slipBtn.getWidth() : 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isSwitchOn = !isSwitchOn;
			invalidate();
			if (onSwitchListener != null) {
				onSwitchListener.onSwitched(isSwitchOn);
			}
		}
		return true;
	}
}
