/*
 * Shows a full-screen voice input dialog that reports touches and dismissal to a listener and
 * shows a microphone level as up to four bar images. onCreate inflates the layout and caches the
 * bar views. It wires the touch area so a press calls onTouchCallback and a release calls
 * onUpCallback, and dismissing the dialog calls onDialogDisMissCallback. Callers push the current
 * level through setMinImageViewState, which must come after onCreate because the bar views are
 * looked up there.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvovio.mscreensynergy.R;

/**
 * 语音输入dialog界面
 */
public class VoiceInputDialog extends Dialog {

	private Handler mhandler = new Handler();
	private onVoiceDialogListener voiceDialogListener = null;
	private ImageView mic_imageView1 = null;
	private ImageView mic_imageView2 = null;
	private ImageView mic_imageView3 = null;
	private ImageView mic_imageView4 = null;

	private RelativeLayout voiceimageLayout = null;

	public VoiceInputDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Casts the context to Activity to register it as owner, so it must be an Activity. The
	 * listener is invoked from touch and dismiss events, so a non-null one is expected here.
	 */
	public VoiceInputDialog(Context context, onVoiceDialogListener voiceDialogListener) {
		this(context, R.style.full_dialog);
		this.setOwnerActivity((Activity) context);
		this.voiceDialogListener = voiceDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_input_layout);
		voiceimageLayout = (RelativeLayout) findViewById(R.id.layout);
		mic_imageView1 = (ImageView) findViewById(R.id.imageview_1);
		mic_imageView2 = (ImageView) findViewById(R.id.imageview_2);
		mic_imageView3 = (ImageView) findViewById(R.id.imageview_3);
		mic_imageView4 = (ImageView) findViewById(R.id.imageview_4);

		voiceimageLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					voiceDialogListener.onUpCallback();
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					voiceDialogListener.onTouchCallback();
				}
				// Returning true consumes ACTION_DOWN, which is what lets this view go on to
				// receive the matching ACTION_UP.
				return true;
			}
		});

		setOnDismissListener(dismissListener);
	}

	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			voiceDialogListener.onDialogDisMissCallback();
		}
	};

	/**
	 * Hides all four bars, then the switch turns on a cumulative set. For example, ver 4 enters at
	 * case 4 and falls through to show bars 3, 2 and 1. A ver of 0 or 1 shows only bar 1, and any
	 * value outside 0 to 5 leaves every bar hidden.
	 */
	private void updateMinImageView(int ver) {

		mic_imageView1.setVisibility(View.INVISIBLE);
		mic_imageView2.setVisibility(View.INVISIBLE);
		mic_imageView3.setVisibility(View.INVISIBLE);
		mic_imageView4.setVisibility(View.INVISIBLE);

		// higher levels fall through to also show the lower bars
		switch (ver) {
		case 5:
			mic_imageView4.setVisibility(View.VISIBLE);
		case 4:
			mic_imageView3.setVisibility(View.VISIBLE);
		case 2:
		case 3:
			mic_imageView2.setVisibility(View.VISIBLE);
		case 0:
		case 1:
			mic_imageView1.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private static int current_state;

	public void setMinImageViewState(int ver) {
		updateMinImageView(ver);
	}

	/**
	 * voice dialog callback
	 */
	public static interface onVoiceDialogListener {
		public void onUpCallback();
		public void onTouchCallback();
		public void onDialogDisMissCallback();
	}
}
