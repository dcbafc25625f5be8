/*
 * Shows the app's version and lets the user start a manual update check or, when a TV is
 * connected, run a TV install-list call in the background behind a progress dialog. The activity
 * publishes its main-thread handler in the static abHandler and itself in the static abcontext.
 * Posting LOCAL_VERSION_HIGHEST to that handler opens an install dialog that forwards to
 * Update.updateHandler, and DOWNLOADING_NEW_VER shows a notice. A second, weak-reference handler
 * only dismisses the progress dialog after the background call ends. onDestroy clears both statics
 * only while they still point at this instance.
 */
package com.syvovio.mscreensynergy.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.common.MyAlertDialog;

import java.lang.ref.WeakReference;

public class AboutAppActivity extends ChActivity {

	private static final String LOG_TAG = "AboutAppActivity";
	public static final int DOWNLOADING_NEW_VER = 1;// 正在下载更新的apk
	public static final int LOCAL_VERSION_HIGHEST = 0;// 已下载最高版本
	/**
	 * Handled by aboutActivityHandler, not by handler, so it only closes the progress dialog.
	 */
	public static final int DIALOG_DISMISS = 200;

	ImageButton about_app_back_btn;
	TextView appver_text;
	TextView checkver_text;
	TextView in2other_text;
	TextView about_app_text;
	TextView recovery_text;
	private RelativeLayout about_app_title_relativelayout;

	/**
	 * Set in onCreate and read by the static dialog method and by handler, so it is only valid
	 * between onCreate and onDestroy.
	 */
	private static Context abcontext;

	private ChProgressDialog progressDialog = null;

	/**
	 * Points at handler after onCreate and is reset to null in onDestroy.
	 */
	public static Handler abHandler;
	private AboutActivityHandler aboutActivityHandler = null;

	/**
	 * Created during field initialisation on the activity's thread, so messages posted from any
	 * thread run here on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case LOCAL_VERSION_HIGHEST:
					String newVerName = msg.getData().getString("newVerName");
					// The description is read under the key "newVedrDes" exactly; a sender using
					// any other key produces null in the dialog text.
					String newVerDes = msg.getData().getString("newVedrDes");
					openLocalVersionHighestDialog(newVerName, newVerDes);
					break;
				case DOWNLOADING_NEW_VER:
					MyAlertDialog my = new MyAlertDialog();
					my.alertMessage(abcontext, "正在下载更新，请查看通知栏。");
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
		// Must be assigned before initUI, which reads abcontext to show the version name.
		abcontext = this;
		initUI();
		getAboutAppActivityHandler();
		ReportInfo.setStartTime();
		progressDialog = new ChProgressDialog(this);
		// The dialog and handler are created after initUI, so the click listeners check both for
		// null before use.
		aboutActivityHandler = new AboutActivityHandler(this);
	}

	/**
	 * UI界面初始化
	 */
	private void initUI() {
		about_app_back_btn = (ImageButton) findViewById(R.id.about_app_back_btn);
		about_app_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		about_app_title_relativelayout = (RelativeLayout) findViewById(R.id.about_app_title_relativelayout);
		// The title bar and the about text close the screen just like the back button.
		about_app_title_relativelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appver_text = (TextView) findViewById(R.id.appver_text);

		appver_text.setText("应用版本  " + CurrentVersion.getVerName(abcontext));
		about_app_text = (TextView) findViewById(R.id.about_app_text);
		about_app_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkver_text = (TextView) findViewById(R.id.checkver_text);
		checkver_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManDealWithCheckNewVersion();
			}
		});

		in2other_text = (TextView) findViewById(R.id.in2other_text);
		in2other_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no connected device the click does nothing, and no progress dialog is
				// shown.
				if (LANTvControl.isConnectDevice()) {
					if (progressDialog != null) {
						progressDialog.show();
					}
					// The TV call runs off the UI thread; DIALOG_DISMISS is then posted so the
					// dialog is dismissed back on the UI thread.
					new Thread() {
						@Override
						public void run() {
							LANTvControl.TvControler.setInstallApkList(
									"", false);
							if (aboutActivityHandler != null) {
								aboutActivityHandler
										.sendEmptyMessage(DIALOG_DISMISS);
							}
						}
					}.start();
				}

			}
		});
	}

	/**
	 * 获取AboutAppActivityHandler
	 */
	private void getAboutAppActivityHandler() {
		abHandler = handler;
	}

	/**
	 * 手动检查最新版本信息
	 */
	private void ManDealWithCheckNewVersion() {
		// Nothing happens while Update.updateHandler is null; message MANUAL_CHECK_NEW_VERSION asks
		// it to run the check.
		if (Update.updateHandler != null) {
			new Update(abcontext);
			Update.updateHandler.sendEmptyMessage(Update.MANUAL_CHECK_NEW_VERSION);// 检测是否需要更新
		}
	}

	/**
	 * 下载最高版本提示
	 */
	private static void openLocalVersionHighestDialog(String newVerName,
			String verDes) {
		// Uses the static abcontext, so this only works while an AboutAppActivity is alive.
		AlertDialog.Builder builder = new AlertDialog.Builder(abcontext);
		builder.setTitle("您已下载最新版本");
		builder.setMessage("当前版本:" + CurrentVersion.getVerName(abcontext)
				+ "\n最新版本:" + newVerName + "\n更新详情:\n" + verDes);

		// 点击事件
		builder.setPositiveButton("安装新版本",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						// Relies on Update.updateHandler being set when the button is pressed.
						Update.updateHandler.sendEmptyMessage(Update.INSTALL_NEWEST_VERSION);// 安装APK
					}
				});

		// The negative button and the cancel listener only close the dialog; nothing is sent to
		// Update.
		builder.setNegativeButton("取消安装",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Every in-screen close path goes through here, so the used time is reported each time the
	 * screen closes.
	 */
	public void finish() {
		ReportInfo.ReportSubClassUsedTime("我的板块");
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Drops queued messages so none opens a dialog on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		// Identity checks keep a newer AboutAppActivity's handler and context from being cleared
		// by an older instance's destroy.
		if (abHandler == handler) {
			abHandler = null;
		}
		if (abcontext == this) {
			abcontext = null;
		}
		super.onDestroy();
	}

	private void progressDialogDismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A static class holding only a WeakReference, so a queued message does not keep the activity
	 * from being collected.
	 */
	private static class AboutActivityHandler extends Handler {
		WeakReference<AboutAppActivity> myActivity;

		AboutActivityHandler(AboutAppActivity mainActivity) {
			myActivity = new WeakReference<AboutAppActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AboutAppActivity activity = myActivity.get();
			switch (msg.what) {
			case DIALOG_DISMISS:
				activity.progressDialogDismiss();
				break;
			default:
				break;
			}
		}
	}
}
