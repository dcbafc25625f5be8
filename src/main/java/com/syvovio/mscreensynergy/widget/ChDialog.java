/*
 * Thin Dialog subclass that only forwards its two constructors, with or without a theme resource.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Dialog;
import android.content.Context;

public class ChDialog extends Dialog {
	public ChDialog(Context context) {
		super(context);
	}

	public ChDialog(Context context, int theme) {
		super(context, theme);
	}

}
