/*
 * Checks a remote JSON manifest for a newer build of the app, downloads the APK to external
 * storage, verifies it by MD5 and offers it for installation through notifications and dialogs.
 * Check results and dialog choices become message codes handled by one Handler built in the
 * constructor, and that handler records the latest result in the static whichOne string that later
 * steps read. checkNewVersion runs on a worker thread and posts its verdict. The download handlers
 * start a downloadTask thread that writes downProgress, plus a monitor thread that polls that
 * field once a second, refreshes the progress notification and finally checks the MD5. The
 * Update(Context) constructor must be used before any check, since most methods read ucontext.
 */
package com.syvovio.mscreensynergy.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LocalFile;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.common.MyAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class Update {

	/**
	 * Published by the Update(Context) constructor so other code can post message codes to the
	 * most recently constructed instance; the install button of the local-version dialog also
	 * posts through it rather than through handler.
	 */
	public static Handler updateHandler;
	/**
	 * Filled from the manifest by getServerVersion and reset to empty when a field is missing; the
	 * dialogs and NewVersionNotify read them.
	 */
	static String newVerName = "";
	static String versionDes = "";
	/**
	 * Expected digest of the APK: checkNewVersion compares it exactly with the saved file's
	 * digest, while the monitor threads compare it ignoring case.
	 */
	static String md5Value = "";
	/**
	 * Download address copied from the manifest's upgradePath; unlike the other manifest fields it
	 * keeps its last value when parsing fails.
	 */
	private static String downPath = "";
	/**
	 * All message codes in this class go through the one switch in the constructor's handler, so
	 * each value must stay distinct from every other code here.
	 */
	static final int INSTALL_NEWEST_VERSION = 1;
	public static final int INNER_NETWORK_OFF = 7;
	public static final int EXIT_APP_SURE = 14;
	/**
	 * Set only when the install notification is posted; ManualCheckNewVersion treats a non-null
	 * value as a verified APK waiting to be installed.
	 */
	static NotificationManager installNotificationManager;
	/**
	 * Non-null while the progress notification is shown; every path here that cancels it also
	 * nulls it, so it serves as a download-in-progress flag for ManualCheckNewVersion and
	 * updateDownloadProgress.
	 */
	public static NotificationManager downLoadNotificationManager;
	/**
	 * Kept so the start of the next download can cancel a stale MD5-failure or timeout
	 * notification.
	 */
	public static NotificationManager md5CheckFailedNotificationManager;
	public static NotificationManager downTimeoutNotificationManager;
	/**
	 * Content length of the last download as reported by the connection; -1 when the server sends
	 * no length, which switches downloadTask to finish-based progress.
	 */
	public static int fileSize = 0;
	public static final int INNER_DOWNLOAD_SERVER_HIGHEST_VERSION=4;
	/**
	 * Written by isNetworkAvailable as GPRS, 3G or wifi; stays null until a check sees an active
	 * network, and other network types keep the previous value. The download handlers prompt only
	 * when it is non-null and not wifi.
	 */
	private static String netType = null;
	/**
	 * Doubles as the failure value of whichOne: the handler, the MD5-failure path and the timeout
	 * path store it there, and a running downloadTask stops as soon as it sees it.
	 */
	public static String canntaccess = "暂时无法访问服务器，请稍后再试。";
	public static final int MANUAL_CHECK_NEW_VERSION = 16;
	public static final int INNER_RECEIVE_LOGIN_SUCCESS = 8;

	/**
	 * Result of the last check, held as one of the label strings local, server, current or
	 * canntaccess and compared with equals; null before any result. Being static, it is shared by
	 * all instances.
	 */
	public static String whichOne = null;

	/**
	 * The no-argument constructor leaves ucontext null, and most methods here dereference it, so
	 * callers can test this first.
	 */
	public boolean hasUpdateContext() {
		System.out.println("====ucontext=====" + ucontext);
		if (ucontext != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Runs the check off the main thread because getServerVersion fetches the manifest; with no
	 * usable network it does nothing, so whichOne keeps its previous value.
	 */
	public void doCheckNewVersion () {
		new Thread() {
			public void run() {
				if (isNetworkAvailable(ucontext)) {
					checkNewVersion();
				}
			}
		}.start();
	}

	/**
	 * Handles MANUAL_CHECK_NEW_VERSION by answering from state already gathered: a posted install
	 * notification wins, then a running download, then whatever whichOne holds. When the result is
	 * missing, a failure, or a local result whose APK has vanished, it also queues a fresh
	 * background check, but the dialog shown now still reflects the old result; for example, with
	 * whichOne null the user sees the cannot-access message while the new check runs.
	 */
	private void ManualCheckNewVersion() {
		if (installNotificationManager != null) {
			openLocalVersionHighestDialog();
		} else if (downLoadNotificationManager != null) {
			// Forwards to the about screen's handler only when that screen has registered one.
			if(AboutAppActivity.abHandler != null){
				AboutAppActivity.abHandler.sendEmptyMessage(AboutAppActivity.DOWNLOADING_NEW_VER);
			}
		} else {
			if (whichOne != null && !whichOne.equals(canntaccess)) {
				if (whichOne != null && whichOne.equals(local)) {
					if (isLocalApkExist()) {
					} else {
						handler.sendEmptyMessage(INNER_CHECK_UPDATE_SECOND);
					}
				}
			} else {
				// A null or failed result triggers a new check through the handler's
				// INNER_CHECK_UPDATE_SECOND case.
				handler.sendEmptyMessage(INNER_CHECK_UPDATE_SECOND);
			}
			// Maps the stored label to a response: local offers installation, server offers
			// download, current says no update is needed; any other non-null value shows a
			// checking toast.
			if (whichOne != null) {
				if (whichOne.equals(local)) {
					openLocalVersionHighestDialog();
				} else if (whichOne.equals(server)) {
					openServerVersionHighestDialog();
				} else if (whichOne.equals(current)) {
					new MyAlertDialog().alertMessage(ucontext, "当前已是最新版本，无需更新。");
				} else if (whichOne.equals(canntaccess)) {
					new MyAlertDialog().alertMessage(ucontext, canntaccess);
				} else {
					ChToast.makeTextAtMiddleScreen(ucontext, "正在检查更新。",Toast.LENGTH_LONG);
				}
			} else {
				new MyAlertDialog().alertMessage(ucontext, canntaccess);
			}
		}
	}

	/**
	 * Tests the fixed save path under external storage that the download, MD5 check and install
	 * intents also use.
	 */
	private boolean isLocalApkExist() {
		File apk = new File(Environment.getExternalStorageDirectory(),
				"/mscreensynergy/" + localSaveApk);
		if (apk.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Instance-level message codes for check results and internal steps, handled by the same
	 * switch as the static ones.
	 */
	final int INNER_LOCAL_VERSION_HIGHEST = 0;

	final int INNER_SERVER_VERSION_HIGHEST = 2;

	final int INNER_CURRENT_VERSION_ALREADY_HIGHEST = 3;

	final int INNER_CANNT_ACCESS_SERVER_NETWORK = 5;

	final int INNER_CHECK_UPDATE_SECOND = 6;
	final int INNER_ACCESS_LOGINACTIVITY = 9;
	
	private final int INNER_DOWANLOAD_FROM_LOCAL_CONFIG = 10;

	private final int INNER_CANNT_DOWNLOAD_SERVER_NETWORK = 11;

	private final int INNER_UPDATE_DOWNLOAD_PROGRESS = 13;
	/**
	 * Byte total counted by downloadTask, remainder bytes plus each worker's own count; used for
	 * stall detection when the length is unknown.
	 */
	private int downloadedSize = 0;
	private final int DOWN_LOAD_TIMEOUT = 15;
	private String localSaveApk = Config.localSaveName;
	private String appName = "";
	/**
	 * Version code from the manifest; set to -1 when the manifest cannot be parsed.
	 */
	private int newVerCode = 0;

	PendingIntent newVersion_PendingIntent;
	Intent newVersion_Intent;
	private Notification newVersion_Notification;
	public NotificationManager newVersion_NotificationManager;
	Notification downloadingNotification;
	/**
	 * Starts true; downloadTask clears it once it opens the connection and sets it again if the
	 * download throws. The local-config monitor thread skips all work while it is true.
	 */
	boolean notFoundApk = true;
	Context ucontext;
	/**
	 * Set by the mobile-data dialog's confirm button; only that dialog's cancel actions reset it,
	 * and the dialog is shown only while it is false, so one confirmation covers later downloads
	 * by this instance.
	 */
	private boolean downLoadWithoutWifi = false;
	/**
	 * Labels stored in whichOne; they are instance fields, so comparisons rely on equals rather
	 * than identity.
	 */
	String local = "本地";
	String current = "当前";
	String server = "服务器";
	private String canntfoundapk="找不到需下载的apk。";
	String localmd5Value="";
	int currentCode = 0;
	/**
	 * Previous progress value and count of consecutive unchanged polls in downloadTask; they live
	 * on the outer instance, so a new task starts from whatever the last one left.
	 */
	private int progressMark;
	int sameDownProgressCount = 0;
	RemoteViews downloadingContentView;
	/**
	 * Shared between the downloadTask thread, which writes it, and the monitor thread and handler,
	 * which read it: 0 to 100 means running or done, -1 means the download failed and the monitor
	 * should stop without checking the MD5.
	 */
	private int downProgress;
	private Thread downloadingThread;
	String upgradePath="";
	String localConfigUrl="";

	/**
	 * Builds the handler for the message codes; Handler() binds to the Looper of the thread
	 * running the constructor, so sendEmptyMessage calls from worker threads are handled on that
	 * thread.
	 */
	public Update() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case INSTALL_NEWEST_VERSION:
						installNewestVersionApk();
						break;
					case INNER_SERVER_VERSION_HIGHEST:
						whichOne = server;
						break;

					// A verified saved APK newer than the running version: whichOne is set to
					// local before the notification, so its tap opens LocalNewTipActivity.
					case INNER_LOCAL_VERSION_HIGHEST:
						whichOne = local;
						NewVersionNotify();
						break;

					case INNER_CURRENT_VERSION_ALREADY_HIGHEST:
						whichOne = current;
						break;

					case INNER_CHECK_UPDATE_SECOND:
						doSecondCheckVersion();
						break;
					case INNER_CANNT_ACCESS_SERVER_NETWORK:
						whichOne = canntaccess;
						ReportInfo.reportUpdateSoftErrorInfo("手机端", "没有访问到服务器");
						break;
					// Storing canntaccess also stops a running downloadTask on its next poll; the
					// shared byte counter is cleared so a later download starts from zero.
					case INNER_NETWORK_OFF:
						whichOne = canntaccess;
						if (downLoadNotificationManager != null) {
							downLoadNotificationManager.cancel(Config.DOWNLOADING_FLAG);
							downLoadNotificationManager = null;	
						}
						if(newVersion_NotificationManager!=null){
							newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
							newVersion_NotificationManager = null;
						}
						FileDownloadThread.downloadSize = 0;
						ReportInfo.reportUpdateSoftErrorInfo("手机端", "网络断开");
						break;

					// A jsonURL in the local config routes the download through the local-config
					// variant; both variants download from downPath.
					case INNER_DOWNLOAD_SERVER_HIGHEST_VERSION:
						if (isTestUrlExist()) {
							responseInnerDownloadFromLacalConifg();
						} else {
							responsInnerDownloadServerHightestVersion();
						}
						break;

					// Posted by downloadTask after an exception or an incomplete finish; by then
					// downProgress is -1, so the monitor thread has already stopped.
					case INNER_CANNT_DOWNLOAD_SERVER_NETWORK:
						if (downLoadNotificationManager != null) {
							downLoadNotificationManager.cancel(Config.DOWNLOADING_FLAG);
							downLoadNotificationManager = null;	
						}
						if(newVersion_NotificationManager!=null){
							newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
							newVersion_NotificationManager = null;
						}
						ChToast.makeTextAtMiddleScreen(ucontext, canntfoundapk, Toast.LENGTH_LONG);
						ReportInfo.reportUpdateSoftErrorInfo("手机端", canntfoundapk);
						break;

					// Posted once a second by the monitor thread, so notification updates run on
					// the handler's thread.
					case INNER_UPDATE_DOWNLOAD_PROGRESS:
						updateDownloadProgress(downProgress);
						break;
					case EXIT_APP_SURE:
						if (newVersion_NotificationManager != null) {
							newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
						}
						break;

					case MANUAL_CHECK_NEW_VERSION:
						ManualCheckNewVersion();
						break;
					// Posted by downloadTask after 30 unchanged polls; storing canntaccess makes
					// that task set downProgress to -1 and quit, and the timeout path deletes the
					// partial APK.
					case DOWN_LOAD_TIMEOUT:
						downloadedSize = 0;
						whichOne = canntaccess;
						FileDownloadThread.downloadSize = 0;
						DownloadTimeoutNotification();
						ReportInfo.reportUpdateSoftErrorInfo("手机端", "下载30s超时");
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	Handler handler;

	/**
	 * The constructor to use: it supplies the Context nearly every method reads and publishes this
	 * instance's handler as updateHandler, replacing any earlier one.
	 */
	public Update(Context context) {
		this();
		ucontext = context;
		updateHandler = this.handler;
	}

	/**
	 * Decides which result to post; it runs on a worker thread and the handler records the result
	 * in whichOne. A saved APK counts only if its MD5 equals the manifest's and its version code
	 * equals the manifest's verCode; it then yields local when newer than CurrentVersion's code,
	 * else current. Otherwise the manifest's verCode alone decides server or current. Example:
	 * saved APK at 12, manifest 12, running 10 gives local; saved APK at 11 with manifest 12 gives
	 * server. An unreadable manifest gives cannot-access.
	 */
	public void checkNewVersion() {
		LocalFile.initLocalFile(LocalFile.savePath);
		File downLoadApk = new File(Environment.getExternalStorageDirectory(),
				"/mscreensynergy/" + localSaveApk);
		if (downLoadApk.exists()) {
			if (getServerVersion()) {
				try {
					// A read failure leaves localmd5Value unchanged from its previous value.
					localmd5Value = FileDownloadThread
							.getFileMD5String(downLoadApk);
					System.out.println("本地文件md5值是：" + localmd5Value);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (localmd5Value.equals(md5Value)) {
					String apkpath = downLoadApk.getAbsolutePath();
					PackageInfo info = ucontext.getPackageManager()
							.getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
					int localCode = info.versionCode;
					if (localCode == newVerCode) {
						try {
							currentCode = CurrentVersion
									.getVerCode(ucontext);
							if (localCode > currentCode) {
								handler.sendEmptyMessage(INNER_LOCAL_VERSION_HIGHEST);
							} else {
								handler.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						try {
							currentCode = CurrentVersion
									.getVerCode(ucontext);
							if (newVerCode > currentCode) {
								handler.sendEmptyMessage(INNER_SERVER_VERSION_HIGHEST);
								// NewVersionNotify runs on this worker thread right after the
								// message is queued, so whichOne may not be server yet; its
								// fallback branch also targets UpdateTipActivity, so the
								// notification is the same either way.
								NewVersionNotify();
							} else {
								handler.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}

				} else {
					try {
						currentCode = CurrentVersion
								.getVerCode(ucontext);
						if (newVerCode > currentCode) {
							handler.sendEmptyMessage(INNER_SERVER_VERSION_HIGHEST);
							NewVersionNotify();
						} else {
							handler.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				handler.sendEmptyMessage(INNER_CANNT_ACCESS_SERVER_NETWORK);
			}
		} else {
			if (getServerVersion()) {
				try {
					currentCode = CurrentVersion.getVerCode(ucontext);
					if (newVerCode > currentCode) {
						handler.sendEmptyMessage(INNER_SERVER_VERSION_HIGHEST);
						NewVersionNotify();
					} else {
						handler.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(INNER_CANNT_ACCESS_SERVER_NETWORK);
			}
		}
	}

	/**
	 * Same background check as doCheckNewVersion, reached through the handler when a manual check
	 * finds no usable result.
	 */
	private void doSecondCheckVersion() {
		System.out.println("======[再次检查更新]======");
		new Thread() {
			public void run() {
				if (isNetworkAvailable(ucontext)) {
					checkNewVersion();
				}
			}
		}.start();
	}

	/**
	 * Records the connection type in netType as a side effect, which later gates the mobile-data
	 * prompt. A mobile network whose extra info is cmnet in any case counts as GPRS, other mobile
	 * ones as 3G. Returns true only for an active network that reports itself available; any
	 * exception, such as a null ConnectivityManager, yields false.
	 */
	private static boolean isNetworkAvailable(Context ucontext2) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ucontext2
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null) {
				System.out.println("[升级]网络已连接=========");
				if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					if ("cmnet".equalsIgnoreCase(netWorkInfo.getExtraInfo())) {
						netType = "GPRS";
					} else {
						netType = "3G";
					}
				} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = "wifi";
				}
			}
			if (netWorkInfo == null || !netWorkInfo.isAvailable()) {
				// 当前网络不可用
				// network is unavailable
				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			System.out.println("错误是：" + e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches the manifest text through GetUpdateInfo.getUpdataVerJSON, from the local config's
	 * jsonURL when one exists, otherwise from the fixed address, and parses it as a JSON array
	 * whose first object supplies apkName, verCode, verName, description, md5Value and
	 * upgradePath. Returns true only when all six are read and verCode parses as an integer; an
	 * empty array, a fetch or parse exception, or a missing field gives false, and a missing field
	 * also clears the name, code, description and MD5.
	 */
	private boolean getServerVersion() {
		String newVerJSON = "";
		// isTestUrlExist fills localConfigUrl as a side effect, so it must run before that field
		// is read below.
		if(isTestUrlExist()){
			System.out.println("发现本地测试升级配置文件，地址："+localConfigUrl);
			newVerJSON = localConfigUrl;
			try {
				newVerJSON = GetUpdateInfo.getUpdataVerJSON(newVerJSON);
				System.out.println("VerJSON dizhi:===http://update.appvendor.example/androidtv/CHiQTV_G1/AndroidPhone/update.json");
				System.out.println("pppppppnewVerJSON=" + newVerJSON);
				JSONArray array = new JSONArray(newVerJSON);
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					try {
						appName = obj.getString("apkName");
						// verCode is a string in the manifest; a non-numeric value throws and
						// lands in the reset branch.
						newVerCode = Integer
								.parseInt(obj.getString("verCode"));
						newVerName = obj.getString("verName");
						versionDes = obj.getString("description");
						System.out.println("000000000：");
						md5Value = obj.getString("md5Value");
						upgradePath = obj.getString("upgradePath");
						downPath = upgradePath;
						System.out.println("101010101010md5："
								+ md5Value);
					} catch (Exception e) {
						appName = "";
						newVerCode = -1;
						newVerName = "";
						versionDes = "";
						md5Value = "";
						return false;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				System.out.println("找不到升级文件");
				System.out.println("升级文件地址是：http://update.appvendor.example/androidtv/CHiQTV_G1/AndroidPhone/update.json");
				e.printStackTrace();
				return false;
			}
		}else{
			System.out.println("未发现本地升级配置文件");
			newVerJSON = "http://update.appvendor.example/androidtv/CHiQTV_G1/AndroidPhone/update.json";
			try {
				newVerJSON = GetUpdateInfo.getUpdataVerJSON(newVerJSON);
				System.out.println("VerJSON dizhi:===http://update.appvendor.example/androidtv/CHiQTV_G1/AndroidPhone/update.json");
				System.out.println("pppppppnewVerJSON=" + newVerJSON);
				JSONArray array = new JSONArray(newVerJSON);
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					try {
						appName = obj.getString("apkName");
						newVerCode = Integer
								.parseInt(obj.getString("verCode"));
						newVerName = obj.getString("verName");
						versionDes = obj.getString("description");
						System.out.println("000000000：");
						md5Value = obj.getString("md5Value");
						upgradePath = obj.getString("upgradePath");
						downPath = upgradePath;
						System.out.println("101010101010：downPath"
								+ downPath);
					} catch (Exception e) {
						appName = "";
						newVerCode = -1;
						newVerName = "";
						versionDes = "";
						md5Value = "";
						return false;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				System.out.println("找不到升级文件");
				System.out.println("升级文件地址是：http://update.appvendor.example/androidtv/CHiQTV_G1/AndroidPhone/update.json");
				e.printStackTrace();
				return false;
			}
		}
		return true;

	}

	/**
	 * Copies the new version's name and description into static fields of both tip screens before
	 * the notification can open them, then posts under VERSION_TIP_FLAG a notification whose tap
	 * opens LocalNewTipActivity when whichOne is local and UpdateTipActivity otherwise. Posting
	 * again with the same id replaces the earlier tip.
	 */
	private void NewVersionNotify() {
		System.out.println("---------------发送发现新版本的通知");
		UpdateTipActivity.updateTipNewVerName = newVerName;
		UpdateTipActivity.updateTipNewVersionDes = versionDes;
		LocalNewTipActivity.updateLocalTipNewVerName = newVerName;
		LocalNewTipActivity.updateLocalTipNewVersionDes = versionDes;

		newVersion_NotificationManager = (NotificationManager) ucontext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		if (whichOne != null && whichOne.equals(server)) {
			newVersion_Intent = new Intent(ucontext, UpdateTipActivity.class);
			newVersion_Intent.setClass(ucontext, UpdateTipActivity.class);
		} else if (whichOne != null && whichOne.equals(local)) {
			newVersion_Intent = new Intent(ucontext, LocalNewTipActivity.class);
			newVersion_Intent.setClass(ucontext, LocalNewTipActivity.class);
		} else {
			newVersion_Intent = new Intent(ucontext, UpdateTipActivity.class);
			newVersion_Intent.setClass(ucontext, UpdateTipActivity.class);
		}
		newVersion_Intent.setAction(Intent.ACTION_VIEW);
		newVersion_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// If this throws, newVersion_PendingIntent keeps the value from an earlier call, or
			// null on the first call.
			newVersion_PendingIntent = PendingIntent.getActivity(ucontext, 0,
					newVersion_Intent, 0);
		} catch (Exception e) {
			System.out.println("====[devname]发现设备错误：" + e);
		}
		System.out.println("newVersion_PendingIntent:" + newVersion_PendingIntent);
		newVersion_Notification = new Notification();
		newVersion_Notification.when = System.currentTimeMillis();
		newVersion_Notification.tickerText = ucontext.getResources()
				.getString(R.string.app_name) + "更新提示";
		newVersion_Notification.icon = R.drawable.ic_launcher;

		// FLAG_NO_CLEAR keeps the tip when the user clears all notifications.
		newVersion_Notification.flags |= Notification.FLAG_NO_CLEAR;
		// 点击通知栏可以单击移除通知
		newVersion_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		newVersion_Notification.defaults = Notification.DEFAULT_SOUND;

		newVersion_Notification
				.setLatestEventInfo(
						ucontext,
						ucontext.getResources().getString(R.string.app_name) + "消息提醒",
						"发现新版本，点击进入", newVersion_PendingIntent);
		newVersion_NotificationManager.notify(Config.VERSION_TIP_FLAG, newVersion_Notification);
	}

	/**
	 * Looks for update_config.txt in the app's private files directory and reads it as a Java
	 * properties file; a jsonURL entry is stored in localConfigUrl and yields true. A missing
	 * file, a missing key or a read error yields false, and localConfigUrl then keeps whatever an
	 * earlier call stored.
	 */
	private boolean isTestUrlExist() {
		boolean result = false;
		String serverPrefix = null;
		String TestDownUrlTxtPath = ucontext.getFilesDir() + "/"
				+ "update_config.txt";
		File test = new File(TestDownUrlTxtPath);
		if (test.exists()) {
			Properties downProp = new Properties();
			FileInputStream in = null;
			try {
				in = new FileInputStream(test);
				downProp.load(in);
				serverPrefix = downProp.getProperty("jsonURL");
				System.out.println("读取的地址：" + serverPrefix);
				if(serverPrefix == null){
					return false;
				}else{
					localConfigUrl = serverPrefix;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("chiq_update",
						"read serverPrefix from files dir  catch FileNotFoundException");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Log.e("chiq_update",
						"read serverPrefix from files dir  catch IOException");
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (serverPrefix != null) {

			result = true;
		}

		return result;

	}

	/**
	 * Clears the tip, MD5-failure and timeout notifications so only the progress one remains, then
	 * builds it from the jindu layout with a 0 to 100 bar at the current downProgress. The view
	 * and notification are kept in fields because updateDownloadProgress edits and reposts the
	 * same objects.
	 */
	private void showDownloadNotification() {
		if (newVersion_NotificationManager != null) {
			newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
			newVersion_NotificationManager = null;
		}
		if (md5CheckFailedNotificationManager != null) {
			md5CheckFailedNotificationManager.cancel(Config.MD5_CHECKFAILED_FLAG);
			md5CheckFailedNotificationManager = null;
		}
		if (downTimeoutNotificationManager != null) {
			downTimeoutNotificationManager.cancel(Config.DOWNLOAD_TIME_OUT);
			downTimeoutNotificationManager = null;
		}

		downLoadNotificationManager = (NotificationManager) ucontext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		downloadingContentView = new RemoteViews(ucontext.getPackageName(),
				R.layout.jindu);

		downloadingContentView.setTextViewText(R.id.notificationTitle,
				ucontext.getResources().getString(R.string.app_name)
						+ "最新版本下载中...");

		downloadingContentView.setTextViewText(R.id.notificationPercent, downProgress
				+ "%");
		
		downloadingContentView.setProgressBar(R.id.notificationProgress, 100,
				downProgress, false);
		
		downloadingNotification = new Notification(R.drawable.ic_launcher,
				ucontext.getResources().getString(R.string.app_name) + "更新...",
				System.currentTimeMillis());

		downloadingNotification.contentView = downloadingContentView;
		System.out.println("======显示进度========");

		downLoadNotificationManager.notify(Config.DOWNLOADING_FLAG, downloadingNotification);
	}

	/**
	 * Reads the downProgress field and reposts under the same id, updating the shown notification
	 * in place; once any path has nulled downLoadNotificationManager it does nothing, so late poll
	 * messages cannot bring the bar back.
	 */
	private void updateDownloadProgress(int downloadingProgress) {
		if (downloadingContentView != null && downLoadNotificationManager != null) {
			downloadingContentView.setTextViewText(R.id.notificationPercent,
					downProgress + "%");
			
			downloadingContentView.setProgressBar(R.id.notificationProgress, 100,
					downProgress, false);
			
			downLoadNotificationManager.notify(Config.DOWNLOADING_FLAG, downloadingNotification);
		}
	}

	/**
	 * Called from the monitor thread after the MD5 matches. Clears the progress, tip and
	 * MD5-failure notifications and posts one whose tap opens the package installer on the saved
	 * APK; setting installNotificationManager is what later makes a manual check offer
	 * installation.
	 */
	private void showInstallNotification() {

		if (downLoadNotificationManager != null) {
			downLoadNotificationManager.cancel(Config.DOWNLOADING_FLAG);
			downLoadNotificationManager = null;
		}
		if (newVersion_NotificationManager != null) {
			newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
			newVersion_NotificationManager = null;
		}
		if (md5CheckFailedNotificationManager != null) {
			md5CheckFailedNotificationManager.cancel(Config.MD5_CHECKFAILED_FLAG);
			md5CheckFailedNotificationManager = null;
		}

		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"/mscreensynergy/" + localSaveApk)),
				"application/vnd.android.package-archive");

		installNotificationManager = (NotificationManager) ucontext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		PendingIntent install = PendingIntent.getActivity(ucontext, 0,
				installIntent, 0);

		RemoteViews installContentView = new RemoteViews(
				ucontext.getPackageName(), R.layout.installnotification);

		installContentView.setTextViewText(R.id.notificationTitle,
				ucontext.getResources().getString(R.string.app_name) + "更新");
		installContentView.setTextViewText(R.id.notificationInstall,
				ucontext.getResources().getString(R.string.app_name)
						+ "最新版本下载完成，请点击安装。");

		Notification notification = new Notification(R.drawable.ic_launcher,"下载完成", System.currentTimeMillis());
		notification.contentView = installContentView;

		// 点击通知栏可以单击移除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = install;

		installNotificationManager.notify(Config.DOWNLOADED_FLAG, notification);
	}

	/**
	 * Resets every progress counter and stores canntaccess so the next manual check starts over,
	 * then deletes the saved APK so checkNewVersion cannot accept it later. The failure notice is
	 * posted only while none is recorded; showDownloadNotification clears that record when a new
	 * download begins.
	 */
	private void MD5CheckFailedNotification() {
		if (downLoadNotificationManager != null) {
			downLoadNotificationManager.cancel(Config.DOWNLOADING_FLAG);
			downLoadNotificationManager = null;
		}

		if (newVersion_NotificationManager != null) {
			newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
			newVersion_NotificationManager = null;
		}

		downloadedSize = 0;
		whichOne = canntaccess;
		FileDownloadThread.downloadSize = 0;
		downProgress = 0;
		if (md5CheckFailedNotificationManager == null) {
			System.out.println("---------MD5检验失败");
			Intent md5checkFailedIntent = new Intent();
			md5CheckFailedNotificationManager = (NotificationManager) ucontext
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			RemoteViews md5checkFailedContentView = new RemoteViews(
					ucontext.getPackageName(),
					R.layout.md5checkfailednotification);

			md5checkFailedContentView.setTextViewText(
					R.id.md5notificationTitle, ucontext.getResources().getString(R.string.app_name)
							+ "校验信息");
			md5checkFailedContentView
					.setTextViewText(R.id.md5notificationContent,
							"检验失败，请重新下载，点击取消。");
			Notification notification = new Notification(R.drawable.ic_launcher,"校验失败", System.currentTimeMillis());
			notification.contentView = md5checkFailedContentView;
			// 点击通知栏可以单击移除通知
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(ucontext, 0,
					md5checkFailedIntent, 0);
			notification.contentIntent = contentIntent;
			
			md5CheckFailedNotificationManager.notify(Config.MD5_CHECKFAILED_FLAG, notification);
		}
		File failApk = new File(Environment.getExternalStorageDirectory(),
				"/mscreensynergy/" + localSaveApk);

		if (failApk != null && failApk.exists()) {
			ReportInfo.reportUpdateSoftErrorInfo("手机端", "MD5校验失败");
			System.out.println("=======校验失败，删除apk=========");
			try {
				failApk.delete();
			} catch (Exception e) {
				System.out.println("=======校验失败，删除apk,原因：=========" + e);
			}
		}
	}

	/**
	 * Asks before downloading over mobile data. Confirming sets downLoadWithoutWifi and reposts
	 * INNER_DOWNLOAD_SERVER_HIGHEST_VERSION, so the handler re-enters the download method and now
	 * passes its network gate; declining or dismissing leaves the download unstarted.
	 */
	private void makeSureDownLoadWithoutWifi(String nettype) {
		AlertDialog.Builder build = new AlertDialog.Builder(ucontext);
		build.setTitle("下载提示：");
		build.setMessage("您当前处于" + nettype + "网络环境，确认下载？");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				downLoadWithoutWifi = true;
				handler.sendEmptyMessage(INNER_DOWNLOAD_SERVER_HIGHEST_VERSION);
			}
		});

		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				downLoadWithoutWifi = false;
			}
		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				downLoadWithoutWifi = false;
			}
		});
		Dialog makesureDialog = build.create();
		makesureDialog.show();
	}

	/**
	 * Replaces the progress and tip notifications with a timeout notice under DOWNLOAD_TIME_OUT
	 * and deletes the partial APK, so a later check cannot mistake it for a finished download;
	 * showDownloadNotification removes the notice when a new download starts.
	 */
	private void DownloadTimeoutNotification() {
		if (downLoadNotificationManager != null) {
			downLoadNotificationManager.cancel(Config.DOWNLOADING_FLAG);
			downLoadNotificationManager = null;
		}
		
		if (newVersion_NotificationManager != null) {
			newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
			newVersion_NotificationManager = null;
		}

		System.out.println("---------下载超时");
		Intent toutIntent = new Intent();
		downTimeoutNotificationManager = (NotificationManager) ucontext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		RemoteViews downtimeoutContentView = new RemoteViews(
				ucontext.getPackageName(),
				R.layout.downtimeoutnotification);

		downtimeoutContentView.setTextViewText(
				R.id.downTimeoutNotificationTitle, ucontext.getResources()
						.getString(R.string.app_name) + "下载提示");
		downtimeoutContentView
				.setTextViewText(R.id.downTimeoutNotificationContent,
						"下载超时，请重新下载，点击取消。");
		Notification downtoutnotification = new Notification(R.drawable.ic_launcher,"下载超时", System.currentTimeMillis());
		downtoutnotification.contentView = downtimeoutContentView;
		// 点击通知栏可以单击移除通知
		downtoutnotification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(ucontext, 0,
				toutIntent, 0);
		downtoutnotification.contentIntent = contentIntent;

		downTimeoutNotificationManager.notify(Config.DOWNLOAD_TIME_OUT,
				downtoutnotification);

		File failApk = new File(Environment.getExternalStorageDirectory(),
				"/mscreensynergy/" + localSaveApk);
		if (failApk != null && failApk.exists()) {
			failApk.delete();
		}
	}

	/**
	 * Starts a server download: unless on wifi or already confirmed, it only opens the mobile-data
	 * prompt and returns. Otherwise it deletes any old APK, shows the progress bar, starts a
	 * single-thread downloadTask writing to the save path, and starts a monitor thread. The
	 * monitor reposts progress once a second until downProgress leaves 0 to 99; at -1 it exits
	 * because failure was already reported, and at 100 or more it compares the file's MD5 with the
	 * manifest's and shows either the install or the MD5-failure notification.
	 */
	private void responsInnerDownloadServerHightestVersion() {
		if (netType != null && !netType.equals("wifi") && !downLoadWithoutWifi) {
			makeSureDownLoadWithoutWifi(netType);
			return;
		}
		final File loacalApk = new File(
				Environment.getExternalStorageDirectory(), "/mscreensynergy/"
						+ localSaveApk);
		if (loacalApk.exists()) {
			loacalApk.delete();
		}
		// Reset before the monitor starts, or a -1 or 100 left by the previous download would end
		// its loop at once.
		downProgress = 0;
		showDownloadNotification();
		new downloadTask(downPath, 1, Environment
				.getExternalStorageDirectory()
				+ "/mscreensynergy/"
				+ localSaveApk).start();
		new Thread() {
			public void run() {
				while (downProgress >= 0 && downProgress < 100) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(INNER_UPDATE_DOWNLOAD_PROGRESS);
				}
				if (downProgress < 0) {
					return;
				}
				try {
					System.out.println("下载文件md5："
							+ FileDownloadThread.getFileMD5String(loacalApk));
					// A null md5Value counts as a mismatch.
					if (md5Value != null
							&& md5Value.equalsIgnoreCase(FileDownloadThread
									.getFileMD5String(loacalApk))) {
						showInstallNotification();
					} else {
						MD5CheckFailedNotification();
					}
				} catch (IOException e) {
					System.out.println("====校验出错原因：" + e);
					MD5CheckFailedNotification();
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Same flow as the server download, but clears notFoundApk before starting so the monitor
	 * runs; if downloadTask fails before the monitor first reads the flag, the monitor does
	 * nothing and the handler's failure message informs the user.
	 */
	private void responseInnerDownloadFromLacalConifg() {
		if (netType != null && !netType.equals("wifi") && !downLoadWithoutWifi) {
			makeSureDownLoadWithoutWifi(netType);
			return;
		}
		final File loacalApk = new File(
				Environment.getExternalStorageDirectory(), "/mscreensynergy/"
						+ localSaveApk);
		if (loacalApk.exists()) {
			loacalApk.delete();
		}
		System.out.println("====本地配置下载路径："+downPath);
		downProgress = 0;
		notFoundApk = false;
		showDownloadNotification();
		new downloadTask(downPath, 1, Environment
				.getExternalStorageDirectory()
				+ "/mscreensynergy/"
				+ localSaveApk).start();
		new Thread() {
			public void run() {
				if (!notFoundApk) {
					while (downProgress >= 0 && downProgress < 100) {
						try {
							Thread.sleep(1000);
						} catch (java.lang.InterruptedException e) {
							e.printStackTrace();
						}

						handler.sendEmptyMessage(INNER_UPDATE_DOWNLOAD_PROGRESS);
					}
					if (downProgress < 0) {
						return;
					}
					try {
						System.out
								.println("下载文件md5："
										+ FileDownloadThread
												.getFileMD5String(loacalApk));
						System.out.println("配置文件md5：" + md5Value);
						if (md5Value.equalsIgnoreCase(FileDownloadThread
								.getFileMD5String(loacalApk))) {
							showInstallNotification();
						} else {
							MD5CheckFailedNotification();
						}
					} catch (IOException e) {
						System.out.println("====校验出错原因：" + e);
						MD5CheckFailedNotification();
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Opens the package installer on the saved APK through ACTION_VIEW with the package-archive
	 * MIME type; NEW_TASK is set because ucontext need not be an Activity. Any exception from
	 * startActivity shows the incomplete-package toast instead.
	 */
	protected void installNewestVersionApk() {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"/mscreensynergy/" + localSaveApk)),
					"application/vnd.android.package-archive");
			ucontext.startActivity(intent);
		} catch (Exception e) {
			ChToast.makeTextAtMiddleScreen(ucontext, "安装出错,请检查包是否完整。", Toast.LENGTH_SHORT);
			System.out.println("安装出错,请检查包是否完整。" + e);
		}
	}

	/**
	 * Shows the current and new version with the description; choosing download posts
	 * INNER_DOWNLOAD_SERVER_HIGHEST_VERSION through this instance's handler, and either refusal
	 * does nothing.
	 */
	private void openServerVersionHighestDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(ucontext);
		build.setTitle(ucontext.getResources().getString(R.string.app_name) + "检查更新");
		build.setMessage("当前版本:" + CurrentVersion.getVerName(ucontext) + "\n"
				+ "最新版本:" + newVerName + "\n" + "更新详情:" + "\n" + versionDes);

		build.setPositiveButton("下载最新版本",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(INNER_DOWNLOAD_SERVER_HIGHEST_VERSION);
					}
				});

		build.setNegativeButton("暂不下载",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});
		Dialog serverVersionDialog = build.create();
		serverVersionDialog.show();
	}

	/**
	 * Thread that fetches urlStr into fileName with threadNum FileDownloadThread workers and turns
	 * their counts into downProgress once a second. It ends with downProgress at 100 or more on
	 * success or -1 on failure, and reports failures and stalls by posting to handler.
	 */
	public class downloadTask extends Thread {

		private int threadNum = 1;
		private int downloadSizeMore;
		private int blockSize;
		String urlStr, fileName, threadNo;

		public downloadTask(String urlStr, int threadNum, String fileName) {
			System.out.println("下载路径：" + urlStr);
			System.out.println("保存路径：" + fileName);
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}

		@Override
		public void run() {

			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				System.out.println("url is:" + url);
				notFoundApk = false;
				// getContentLength gives -1 when the server sends no length.
				fileSize = conn.getContentLength();
				System.out.println("-===============fileSize is:" + fileSize);
				// 计算每条线程的平均下载量
				blockSize = fileSize / threadNum;
				// 除不尽的余数
				downloadSizeMore = (fileSize % threadNum);
				// Example: 1,000,003 bytes split over four threads gives blockSize 250,000 and a
				// remainder of 3, which downloadedSize counts up front on each poll; with one
				// thread the block is the whole length and the remainder 0.
				System.out.println("22222222222222");
				File file = new File(fileName);
				// loop of every thread
				for (int i = 0; i < threadNum; i++) {
					// With threadNum 1, as both callers pass, the single worker covers the whole
					// length from offset 0.
					FileDownloadThread fdt = new FileDownloadThread(url, file, 0,
							blockSize);
					// make up thread name
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				int lastSize = 0;
				// Controlling down load and show progress
				while (!finished) {
					// Checked first on each poll so a timeout, MD5-failure or network-off message
					// stops the loop; if whichOne is null here, equals throws and the catch below
					// reports failure.
					if(whichOne.equals(canntaccess)){
						downProgress = -1;
						break;
					}
					// initial downloadedSize
					downloadedSize = downloadSizeMore;
					finished = true;
					// calculate total downloaded bytes
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							// down load still not over...
							finished = false;
						}
					}
					System.out.println("----FileDownloadThread.downloadSize:"
							+ FileDownloadThread.downloadSize + "----fileSize:"
							+ fileSize);
					
					// an unknown length (-1) counts by the end; a length of 0 fails the download
					downProgress = fileSize >= 0 ? FileDownloadThread.downloadSize * 100 / fileSize
							: (finished ? 100 : 0);
					// Example: 3,000,000 bytes expected and 750,000 counted gives 25; the percent
					// comes from the static FileDownloadThread.downloadSize, not from
					// downloadedSize.
					System.out.println("=======进度：" + downProgress);
					// Stall test: with a known length, an unchanged percent; otherwise an
					// unchanged byte total. Polls are one second apart, so 30 unchanged polls in a
					// row is about 30 seconds.
					if (fileSize >= 0 ? downProgress == progressMark
							: downloadedSize == lastSize) {
						sameDownProgressCount++;
						if (sameDownProgressCount == 30) {
							//进度连续30次未变化则下载超时
							System.out.println("======超时=====");
							handler.sendEmptyMessage(DOWN_LOAD_TIMEOUT);
							// Reset so the timeout message goes out once per run of 30 unchanged
							// polls.
							sameDownProgressCount = 0;
						}
					} else {
						sameDownProgressCount = 0;
					}

					sleep(1000);
					// Marks are taken after the sleep, so each comparison spans one full second.
					progressMark = downProgress;
					lastSize = downloadedSize;
				}
				// a file thread that ended without the whole file failed
				if (downProgress >= 0 && downProgress < 100) {
					downProgress = -1;
					handler.sendEmptyMessage(INNER_CANNT_DOWNLOAD_SERVER_NETWORK);
				}

			} catch (Exception e) {
				// Any failure, from a malformed address to an exception inside the loop, ends
				// here: -1 stops the monitor, and the handler cancels the notifications and shows
				// the not-found toast.
				notFoundApk = true;
				downProgress = -1;
				handler.sendEmptyMessage(INNER_CANNT_DOWNLOAD_SERVER_NETWORK);
				Log.e("download", e.toString());
			}
		}

		private void finishDownloadTask() {
			// Thread.interrupted() tests and clears the interrupt status of whichever thread calls
			// it.
			interrupted();
		}
	}

	/**
	 * Offers the already downloaded APK; the install button posts INSTALL_NEWEST_VERSION through
	 * the static updateHandler, so it reaches the most recently constructed instance, which may
	 * differ from this one.
	 */
	private void openLocalVersionHighestDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(ucontext);
		build.setTitle("您已下载最新版本");
		build.setMessage("当前版本:" + CurrentVersion.getVerName(ucontext) + "\n"
				+ "最新版本:" + newVerName + "\n" + "更新详情:" + "\n" + versionDes);

		build.setPositiveButton("安装新版本",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						updateHandler.sendEmptyMessage(INSTALL_NEWEST_VERSION);
					}
				});

		build.setNegativeButton("取消安装",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});
		Dialog installDialog = build.create();
		installDialog.show();
	}

}
