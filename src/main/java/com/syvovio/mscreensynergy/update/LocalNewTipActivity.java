/*
 * Dialog-only portrait activity that, as soon as it is created, tells the user the newest version
 * is already downloaded. It builds the text from the static fields updateLocalTipNewVerName and
 * updateLocalTipNewVersionDes, which must be filled before the activity starts. "Install" sends
 * INSTALL_NEWEST_VERSION to Update.updateHandler, and every button or cancel path then finishes
 * the activity. update_local_handler is published on create and cleared on destroy.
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

public class LocalNewTipActivity extends ChActivity {
	final int INSTALLAPK = 0;
	public static Handler update_local_handler;
	/**
	 * Read once in onCreate; a field still null at that point shows as "null" in the message.
	 */
	public static String updateLocalTipNewVerName;
	public static String updateLocalTipNewVersionDes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.updatelocaltip);

		// The switch has no cases, so every message sent to this handler is ignored.
		update_local_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				}
			}
		};

		openLocalVersionHighestDialog();
	}

	/**
	 * 下载最高版本提示
	 */
	private void openLocalVersionHighestDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您已下载最新版本");
		builder
				.setMessage("当前版本:" + CurrentVersion.getVerName(this) + "\n最新版本:"
						+ updateLocalTipNewVerName + "\n更新详情:\n"
						+ updateLocalTipNewVersionDes);

		// 点击事件
		builder.setPositiveButton("安装新版本",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Update.updateHandler
								.sendEmptyMessage(Update.INSTALL_NEWEST_VERSION);// 安装APK
						// Finishing here keeps the blank host activity from staying on screen
						// after the dialog closes.
						finish();
					}
				});

		builder.setNegativeButton("取消安装",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				});

		// Back-press cancellation also finishes, so every way out of the dialog closes the
		// activity.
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
		// Cleared so no code reaches a handler that belongs to a destroyed activity.
		update_local_handler = null;
		super.onDestroy();
	}
}
