/*
 * Dialog-only portrait activity that tells the user a newer version exists and offers to download
 * it. The message combines the current version name with the static fields updateTipNewVerName and
 * updateTipNewVersionDes, which must be set before launch. "Download" creates an Update and sends
 * INNER_DOWNLOAD_SERVER_HIGHEST_VERSION to Update.updateHandler, while the other choices just
 * close. Every path finishes the activity.
 */
package com.syvovio.mscreensynergy.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChActivity;

public class UpdateTipActivity extends ChActivity {
	public static final int CANNT_DOWNLOAD_SERVER_NETWORK = 10;
	/**
	 * Read only when the dialog is built in onCreate; later changes do not affect a dialog already
	 * shown.
	 */
	public static String updateTipNewVerName;
	public static String updateTipNewVersionDes;
	public static Handler update_tip_handler;
	private String canntfoundapk = "找不到需下载的apk。";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.updatetip);

		// The dialog is shown before update_tip_handler is assigned, and that handler has no
		// cases, so every message sent to it is ignored.
		openServerVersionHighestDialog();
		update_tip_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				}
			}
		};

	}

	/**
	 * 发现新版本提示
	 */
	private void openServerVersionHighestDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Title is the app name from resources followed by the check-update text.
		builder.setTitle(getResources().getString(R.string.app_name)
				+ "检查更新");
		builder
				.setMessage("当前版本:" + CurrentVersion.getVerName(this) + "\n最新版本:"
						+ updateTipNewVerName + "\n更新详情:\n"
						+ updateTipNewVersionDes);

		// 点击事件
		builder.setPositiveButton("下载最新版本",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// An exception from creating Update or sending message
						// INNER_DOWNLOAD_SERVER_HIGHEST_VERSION is swallowed, and the activity
						// closes either way.
						try {
							new Update(UpdateTipActivity.this);
							Update.updateHandler
									.sendEmptyMessage(Update.INNER_DOWNLOAD_SERVER_HIGHEST_VERSION);// 开始下载最新apk
						} catch (Exception e) {
							finish();
						}
						// Runs after a successful send too, so the activity closes once the
						// download request is queued.
						finish();
					}
				});

		builder.setNegativeButton("暂不下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				});

		// Back-press cancellation finishes the activity like the negative button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Reset so the static field never points at a handler from a destroyed activity.
		update_tip_handler = null;
		super.onDestroy();
	}

}
