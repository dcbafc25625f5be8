/*
 * Progress dialog with its own layout that can dismiss itself a set number of milliseconds after
 * onStartDialog shows it. It does this by posting a delayed task that sends a message to its own
 * handler.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvovio.mscreensynergy.R;

public class ChProgressDialog extends ProgressDialog {

	/**
	 * Auto-dismiss delay in milliseconds; a value of zero or less leaves the dialog open until it
	 * is dismissed elsewhere.
	 */
	private int PROGRESS_TIME = 0;
	
	public ChProgressDialog(Context context) {
		super(context);
	}

	public ChProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setProgressTime(int time) {
		PROGRESS_TIME = time;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.progress_dialog);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A dismissed dialog drops its pending timer, so it cannot dismiss a later showing.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	public void onStartDialog() {
		// An already visible dialog is skipped, so a second call neither reshows it nor adds a
		// second timer.
		if (!this.isShowing()) {
			this.show();
			if (PROGRESS_TIME >0 ) {
				mHandler.postDelayed(new dialogDismissTask(), PROGRESS_TIME);
			}
		}
	}
	
	class dialogDismissTask implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created with the constructing thread's looper, so the dialog must be built on a looper
	 * thread. Any message dismisses the dialog, and exceptions are only printed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				ChProgressDialog.this.dismiss();
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
