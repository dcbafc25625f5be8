/*
 * Plays the layout's video with a hidden media controller and then leads the user to MainActivity.
 * Background touches, playback completion and the Back key all raise one cached prompt offering
 * replay or entry. A playback error raises a separate, uncached prompt that either closes this
 * screen or enters. Entering starts MainActivity and finishes this activity.
 */
package com.syvovio.introduce.playvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.mainui.MainActivity;

public class PlayVideo extends Activity {
	private VideoView videoView = null;
	private RelativeLayout background = null;
	/**
	 * The open welcome prompt, or null when none has been built; alertDialog builds a new one only
	 * while this is null.
	 */
	AlertDialog welcomeToUseApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);

		background = (RelativeLayout) findViewById(R.id.parent);
		videoView = (VideoView) findViewById(R.id.videoView);

		MediaController mediaController = new MediaController(this);
		// The controller stays attached but hidden, so no playback controls appear over the video.
		mediaController.setVisibility(View.INVISIBLE);
		videoView.setMediaController(mediaController);
		videoView.start();

		// 屏幕监听
		this.background.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				alertDialog();
				// Returning true consumes the event, so down, move and up each call alertDialog;
				// the cached dialog keeps that to one prompt.
				return true;
			}
		});

		// 监听视频播放是否结束  
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
					alertDialog();
			}
		});
		
		// 监听视频播放是否出错
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				alertPlayErrorDialog();
				// Returning true marks the error as handled, so VideoView shows only this prompt
				// and does not go on to its default handling.
				return true;
			}
		});
	}

	// 是否进入主界面，点击不进入则重新播放，点击进入则进入主界面
	private void alertDialog() {
		try {
			if (welcomeToUseApp == null) {
				welcomeToUseApp = new AlertDialog.Builder(this)
						.setMessage("现在去体验吗？")
						.setNegativeButton(" 重新播放 ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// Clearing the cache makes the next trigger build a new
										// dialog.
										welcomeToUseApp = null;
										videoView.start();
									}
								})
						.setPositiveButton(" 立即体验 ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										startMainActivity();
										welcomeToUseApp = null;
									}
								}).show();

			} else if (welcomeToUseApp != null
					&& !welcomeToUseApp.isShowing()) {
				welcomeToUseApp.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 播放错误处理
	private void alertPlayErrorDialog() {
		try {
				// Not cached: each error builds and shows its own dialog.
				new AlertDialog.Builder(this)
						.setMessage("立即体验？")
						.setNegativeButton(" 取消 ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								})
						.setPositiveButton(" 确定 ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										startMainActivity();
									}
								}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 启动MainActivity界面
	private void startMainActivity() {
		Intent stratMainWork_activity = new Intent(PlayVideo.this,
				MainActivity.class);
		startActivity(stratMainWork_activity);
		// Finishing here keeps this screen off the back stack, so Back in MainActivity does not
		// return to the video.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			alertDialog();
			// Returning true stops the default Back handling, so Back shows the prompt instead of
			// closing the activity.
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, keyEvent);
			break;
		}
		return handled;
	}
}
