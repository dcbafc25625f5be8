/*
 * Keeps one shared Toast for centred messages. Each call cancels and drops the previous toast,
 * then builds one from the given context, centres it vertically and shows it.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ChToast extends Toast {
	
	private static Toast mMiddleToast;

	public ChToast(Context context) {
		super(context);
	}
	
	public static void makeTextAtMiddleScreen(Context mContext, String text, int duration) {
		// The previous toast is cancelled even when the context is null and nothing new is shown.
		ChToast.cancelMiddleScreenToast();
		if (mContext != null) {
			if (mMiddleToast == null) {
				mMiddleToast = Toast.makeText(mContext, text, duration);
				mMiddleToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				mMiddleToast.setText(text);
				mMiddleToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			}
			mMiddleToast.show();
		}
	}
	
	/**
	 * The callers' short form: shows the text as makeTextAtMiddleScreen does.
	 */
	public static Toast makeText(Context mContext, CharSequence text, int duration) {
		makeTextAtMiddleScreen(mContext, String.valueOf(text), duration);
		return mMiddleToast;
	}

	public static Toast makeText(Context mContext, int resId, int duration) {
		// Needs a non-null context, since the resource text is looked up before
		// makeTextAtMiddleScreen checks for null.
		return makeText(mContext, mContext.getText(resId), duration);
	}

	/**
	 * cancel current toast
	 */
	public static void cancelMiddleScreenToast() {
		if (mMiddleToast != null) {
			mMiddleToast.cancel();
			mMiddleToast = null;
		}
	}
	
}
