package com.syvovio.mscreensynergy.tools;

import android.content.Context;
import android.widget.PopupWindow;

public class VoiceCtrlPopWindow extends PopupWindow {
	public VoiceCtrlPopWindow(Context context) {
		super(context);
	}
}
