package com.syvovio.mscreensynergy.directbroadcast;

import android.app.Activity;
import android.content.Context;

import com.syvovio.mscreensynergy.widget.ChProgressDialog;

/**
 * 直播页面加载数据时的等待框。
 */
public class MyProgressDialog extends ChProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Binds the dialog to the activity it waits for.
	 */
	public void setparams(Activity activity) {
		setOwnerActivity(activity);
	}
}
