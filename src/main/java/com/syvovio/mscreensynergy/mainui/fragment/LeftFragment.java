/*
 * Runs the app's left menu pane: it shows who is logged in, opens the friends, message center,
 * program order and watch-together screens, and checks for, downloads, verifies and offers to
 * install a newer APK. Two handlers split the work. handler (also published as leftHandler) takes
 * update, logout and login-screen codes. leftFragmentHandler takes auto-login results,
 * unread-message counts and service failure codes. Blocking work runs on plain threads, which post
 * results back through these handlers. Login state, the current user and the update outcome
 * (whichOne) are static, so they outlive a single fragment instance and other classes can read
 * them. The download path runs in a fixed order: version check, then consent on a non-wifi
 * network, then the download thread plus a monitor thread, then an MD5 check, then an install or
 * failure notification.
 */
package com.syvovio.mscreensynergy.mainui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippmodel.IppUser;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.common.MyAlertDialog;
import com.syvovio.mscreensynergy.widget.NotifyMessage;
import com.syvovio.mscreensynergy.common.ReturnString;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.MyIppCoreService;
import com.syvovio.mscreensynergy.update.CurrentVersion;
import com.syvovio.mscreensynergy.update.FileDownloadThread;
import com.syvovio.mscreensynergy.update.GetUpdateInfo;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgramActivity;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.UpdateTipActivity;
import com.syvovio.mscreensynergy.mainui.view.SlidingMenu;
import com.syvovio.mscreensynergy.messagecenter.MessageCenter;
import com.syvovio.mscreensynergy.sociality.FriendsActivity;
import com.syvovio.mscreensynergy.sociality.LoginActivity;
import com.syvovio.mscreensynergy.watchtogether.WatchTogetherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftFragment extends Fragment {

	/**
	 * Code for leftFragmentHandler; the message carries the unread count in arg1, and the handler
	 * applies it to the badge.
	 */
	public static final int REFRESH_MSG_NUMBER = 296;

	/**
	 * Code for leftFragmentHandler that starts a background count of unread messages; the count
	 * always comes back as REFRESH_MSG_NUMBER.
	 */
	public static final int SEARCH_UNREAD_MSG_NUMBER = 297;

	/**
	 * Code for leftFragmentHandler that shows a non-cancelable dialog whose only button finishes
	 * the host activity.
	 */
	public static final int BUNDING_FAILED = 304;

	/**
	 * Code for leftFragmentHandler that shows the service-stopped dialog, which also ends by
	 * finishing the host activity.
	 */
	public static final int DO_UNBUND_SUCCESS = 305;

	/**
	 * The host activity, captured in onCreateView; background threads and static helpers use it
	 * for system services, dialogs and resources.
	 */
	public static Context leftContext;

	/**
	 * Static copy of leftFragmentHandler so the static setOwnerUser can ask for an unread recount;
	 * while it is still null, that recount is skipped.
	 */
	public static Handler myLeftFragmentHandler = null;

	/**
	 * Full path of the photo file that ShutAndSaveImage asks the camera to write.
	 */
	public static String pictrueFullName = "";

	/**
	 * Static alias of handler, assigned in onCreateView; worker threads and dialog buttons post
	 * update and login codes through it, and getHandler exposes it.
	 */
	public static Handler leftHandler = null;
	View view;
	LinearLayout waiting_layout;
	private LinearLayout watchTogetherLayout = null;
	private LinearLayout messageCenterLayout = null;
	private LinearLayout my_order_layout = null;
	private RelativeLayout my_default_user_layout;
	private RelativeLayout my_logined_user_layout;
	private ImageView head_view_login;
	private TextView name_textview_login;
	private TextView tel_textview;
	private LinearLayout my_friends_layout;
	private LinearLayout my_settings_layout;
	private LinearLayout my_refresh_layout;
	private LinearLayout my_help_layout;
	private LinearLayout my_exit_layout;
	private ImageButton watchTogetherBtn = null;
	private ImageButton messageCenterBtn = null;
	private ImageButton myOrderBtn = null;
	private ImageButton my_friends_button;
	private ImageButton my_settings_button;
	private ImageButton my_refresh_button;
	private TextView unreadMessageTextview = null;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Handled by handler, which picks the local-config download or the server download depending
	 * on whether isTestUrlExist finds an override.
	 */
	public static final int INNER_DOWNLOAD_SERVER_HIGHEST_VERSION = 4;

	/**
	 * Handled by handler: it marks the server as unreachable, hides the update tip and clears the
	 * download and new-version notifications.
	 */
	public static final int INNER_NETWORK_OFF = 7;

	/**
	 * Handled by handler, which switches the header to the logged-in layout through
	 * changeLoginState.
	 */
	public static final int INNER_RECEIVE_LOGIN_SUCCESS = 8;

	/**
	 * Request code passed to startActivityForResult when the camera is launched.
	 */
	private int requestShutPictureCode = 123;

	/**
	 * File name under appDir on external storage; the download, MD5 check, install intent and
	 * every delete all use this same path.
	 */
	private String localSaveApk = Config.localSaveName;

	/**
	 * The fields from here on are filled by getServerVersion from the first entry of the version
	 * JSON; newVerCode becomes -1 when an expected key is missing.
	 */
	private String appName = "";
	private int newVerCode = 0;
	String newVerName = "";
	String versionDes = "";
	public static final int INNER_LOGOUT = 1020;

	String localmd5Value = "";
	String downPath = "";
	String upgradePath = "";
	/**
	 * Installed version code, refreshed from CurrentVersion on each check before it is compared
	 * with the server or archive code.
	 */
	int currentCode = 0;

	/**
	 * Codes 0 to 15 and 1020 belong to handler; leftFragmentHandler uses a separate set, so the
	 * same number can mean different things on each handler.
	 */
	final int INNER_LOCAL_VERSION_HIGHEST = 0;
	final int INSTALL_NEWEST_VERSION = 1;
	final int INNER_SERVER_VERSION_HIGHEST = 2;
	final int INNER_CURRENT_VERSION_ALREADY_HIGHEST = 3;
	final int INNER_CANNT_ACCESS_SERVER_NETWORK = 5;
	final int INNER_CHECK_UPDATE_SECOND = 6;

	/**
	 * Code 9 on handler opens LoginActivity, while 9 on leftFragmentHandler shows the new-message
	 * notification.
	 */
	final int INNER_ACCESS_LOGINACTIVITY = 9;

	private final int INNER_DOWANLOAD_FROM_LOCAL_CONFIG = 10;

	private final int INNER_CANNT_DOWNLOAD_SERVER_NETWORK = 11;

	private final int INNER_UPDATE_DOWNLOAD_PROGRESS = 13;

	/**
	 * Handled by handler: it resets the download counters and ends the whole process with
	 * System.exit, not just the activity.
	 */
	public static final int EXIT_APP_SURE = 14;

	/**
	 * Posted by downloadTask after 30 one-second polls in a row show the same progress percentage.
	 */
	private final int DOWN_LOAD_TIMEOUT = 15;

	/**
	 * Stays null until an install notification has been posted; once set, a refresh tap offers the
	 * install dialog at once instead of checking again.
	 */
	NotificationManager installNotificationManager;

	/**
	 * Non-null only while the downloading notification is up, so it doubles as the
	 * download-in-progress flag that the refresh tap checks; every path that cancels the
	 * notification also sets it back to null.
	 */
	public static NotificationManager downLoadNotificationManager;

	private Notification newVersion_Notification;
	/**
	 * Non-null while the new-version notification is posted; download, install, failure and
	 * timeout paths cancel it and clear it.
	 */
	public static NotificationManager newVersion_NotificationManager;
	Intent newVersion_Intent;
	PendingIntent newVersion_PendingIntent;

	/**
	 * Set when a timeout notification is posted and cleared when the next download notification
	 * replaces it.
	 */
	public static NotificationManager downTimeoutNotificationManager;

	/**
	 * Non-null while an MD5 failure notification is up; MD5CheckFailedNotification posts a new one
	 * only when this is null.
	 */
	public static NotificationManager md5CheckFailedNotificationManager;

	private Thread downloadingThread;
	/**
	 * Download percentage from 0 to 100, written by downloadTask and read by the monitor threads
	 * and the notification updates; EXIT_APP_SURE sets it to -1.
	 */
	private int downProgress;
	private int downloadedSize = 0;
	/**
	 * Progress value from the previous poll, compared with the new one to detect a stalled
	 * download.
	 */
	private int progressMark;
	private String appDir = "/mscreensynergy/";

	/**
	 * One-shot consent to download over a non-wifi network; the download methods reset it as soon
	 * as they use it, so each later non-wifi download asks again.
	 */
	private boolean downLoadWithoutWifi = false;

	/**
	 * Bottom block of the menu, sized to a third of the screen height in initUI.
	 */
	private LinearLayout downlayout;
	RemoteViews downloadingContentView;
	Notification downloadingNotification;

	ImageView update_tip_img;

	/**
	 * The values from here to server are the sentinels stored in whichOne; code compares against
	 * these fields with equals.
	 */
	String local = "本地";
	String current = "当前";
	String server = "服务器";
	private String canntfoundapk = "找不到需下载的apk。";

	public static String file = "sampleuserfile";

	/**
	 * Expected MD5 of the APK, taken from the version JSON; cleared to empty when a key is
	 * missing.
	 */
	static String md5Value = "";
	/**
	 * Content length reported by the download connection, in bytes; it is the divisor of the
	 * progress percentage.
	 */
	public static int fileSize = 0;
	/**
	 * Version JSON address read from update_config.txt by isTestUrlExist.
	 */
	String localConfigUrl = "";
	/**
	 * Set as a side effect of isNetworkAvailable to "wifi", "GPRS" or "3G"; it keeps its previous
	 * value for other network types and stays null until the first check.
	 */
	private static String netType = null;
	/**
	 * Message for an unreachable server; it also serves as a whichOne state.
	 */
	public static String canntaccess = "暂时无法访问服务器，请稍后再试。";
	/**
	 * Result of the last update check, as one of local, current, server or canntaccess; null until
	 * the first check finishes. Setting it to canntaccess also stops the loop in downloadTask.
	 */
	public static String whichOne = null;
	/**
	 * Static login flag kept apart from mUser; login and logout paths set the two in turn.
	 */
	private static boolean isLogin = false;
	private static IppUser mUser;
	private String alerLogin = "请先登录";
	private downloadTask filedownloadthread;
	Timer outTimer;
	String token;

	/**
	 * True when downloadTask failed to open the URL; the local-config monitor reads it once, when
	 * the monitor starts.
	 */
	boolean notFoundApk = true;
	/**
	 * Number of consecutive polls with unchanged progress; downloadTask posts the timeout when it
	 * reaches 30.
	 */
	int sameDownProgressCount = 0;

	/**
	 * Text shown while auto-login runs; hidden again by the 257 and 258 cases of
	 * leftFragmentHandler.
	 */
	private TextView notice_logginning = null;


	public LeftFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the fragment manager attaches the returned view
		// itself.
		view = inflater.inflate(R.layout.left, null);

		leftContext = getActivity();
		initUI();
        // leftHandler must be assigned before the thread below starts, because checkNewVersion
        // posts its result through it.
        leftHandler = handler;
		// The network check and version fetch block on I/O, so they run off the UI thread; with no
		// usable network no check is made and whichOne stays null.
		new Thread() {
			public void run() {
				if (isNetworkAvailable(leftContext)) {
					checkNewVersion();
				}
			}
		}.start();

		// 注册leftFragmentHandler到IppCallback
		IppCallback.getInstants().registerLeftFragmentHandler(leftFragmentHandler);
		// The same handler also receives login events from IppCallback, such as
		// INNER_RECEIVE_LOGIN_SUCCESS.
		IppCallback.getInstants().registLeftLoginHandler(leftHandler);
		// Sets the initial badge; if nobody is logged in yet, searchUnReadMessageNum reports 0 and
		// the badge is hidden.
		leftFragmentHandler.sendEmptyMessage(SEARCH_UNREAD_MSG_NUMBER);

		myLeftFragmentHandler = leftFragmentHandler;
		System.out.println("开始自动登陆");
		// Auto-login runs only when the host is MainActivity and its intent carries both
		// ippUsername and ippPassword as non-empty strings.
		if(getActivity() instanceof MainActivity){
			Intent mintent = ((MainActivity) getActivity()).getIntent();
			if(mintent != null){
				String ippUsername = mintent.getStringExtra("ippUsername");
				String ippPassword = mintent.getStringExtra("ippPassword");

				if(ippUsername != null && ippPassword != null && !(ippUsername.equals(""))
						&& !(ippPassword.equals(""))){
					automaticlogin(ippUsername,ippPassword);
				}else{
					System.out.println("传递的用户名或者密码错误,请按正常方式登录");
				}
			}
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 使用传入的用户名和密码自动登录
	 */
	private void automaticlogin(final String username, final String password) {
		// MAC address and device type are read on the calling thread, and the worker uses the
		// captured values.
		final String devMac = MyIppCoreService.getMacAddress(leftContext);
		final String devmode = MyIppCoreService.getDeviceType();
		System.out.println("开始设置正在登陆提示可见");
		// Shows the logging-in hint and disables the default-user row so a tap cannot open
		// LoginActivity during the attempt; the 257 and 258 cases undo both.
		notice_logginning.setVisibility(View.VISIBLE);
		my_default_user_layout.setEnabled(false);
		System.out.println("debuguser username == " + username + "--- devMac == "
				+ devMac + "---- devmode == " + devmode);
		new Thread() {
			@Override
			public void run() {
				try {
					// Waits two seconds before logging in; an interrupt is only printed, and the
					// login still runs.
					sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				IppUser loginUser = MyIppCoreService.loginByUserName(username, password, devMac, devmode);
				if (loginUser != null) {
					String loginState = loginUser.getLoginState();
					System.out.println(" debuguser loginNickName===" + loginUser.mNickName + " remark====="
							+ loginState);
					// Success is decided by ReturnString reading the state string, not by the user
					// object being non-null.
					boolean isLoginSuccess = ReturnString.getInstance().isOperationSuccess(loginState);
					if (isLoginSuccess) {
						// Stores the user before setting the flag; setOwnerUser also queues an
						// unread recount for the new user.
						setOwnerUser(loginUser);
						setLoginState(true);
						Message successMsg = new Message();
						// Code 257 reaches leftFragmentHandler on the UI thread, which restores
						// the header and calls loginSuccess.
						successMsg.what = 257;
						leftFragmentHandler.sendMessage(successMsg);
					} else {
						// Both a rejected state and a null user end as 258, which shows the
						// failure toast and re-enables the row.
						leftFragmentHandler.sendEmptyMessage(258);
					}
				} else {
					System.out.println("error log: loginUser == null");
					leftFragmentHandler.sendEmptyMessage(258);
				}
			}
		}.start();
	}

	/**
	 * Created as an instance field, so it exists before onCreateView and is bound to the looper of
	 * the thread that built the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					// The downloaded APK is newer than the installed app, so the red update tip is
					// shown.
					case INNER_LOCAL_VERSION_HIGHEST:
						whichOne = local;
						update_tip_img.setVisibility(View.VISIBLE);
						break;
					case INSTALL_NEWEST_VERSION:
						installNewestVersionApk();
						break;
					case INNER_SERVER_VERSION_HIGHEST:
						whichOne = server;
						update_tip_img.setVisibility(View.VISIBLE);
						break;
					case INNER_CURRENT_VERSION_ALREADY_HIGHEST:
						whichOne = current;
						break;
					case INNER_LOGOUT:
						responseInnerLogout();
						break;
					case INNER_DOWNLOAD_SERVER_HIGHEST_VERSION:
						// 下载服务器最新版本
						if (isTestUrlExist()) {
							responseInnerDownloadFromLacalConifg();
						} else {
							responsInnerDownloadServerHightestVersion();
						}
						break;
					case INNER_CANNT_ACCESS_SERVER_NETWORK:
						//服务器不可用。
						whichOne = canntaccess;
						break;
					case INNER_CHECK_UPDATE_SECOND:
						//再次检查更新。
						doSecondCheckVersion();
						break;
					// Besides clearing both notifications, resetting the shared byte count lets
					// the next download start from zero.
					case INNER_NETWORK_OFF:
						whichOne = canntaccess;
						update_tip_img.setVisibility(View.INVISIBLE);
						if (downLoadNotificationManager != null) {
							downLoadNotificationManager
									.cancel(Config.DOWNLOADING_FLAG);
							downLoadNotificationManager = null;
						}
						if (newVersion_NotificationManager != null) {
							newVersion_NotificationManager
									.cancel(Config.VERSION_TIP_FLAG);
							newVersion_NotificationManager = null;
						}
						FileDownloadThread.downloadSize = 0;
						break;
					case INNER_RECEIVE_LOGIN_SUCCESS:
						changeLoginState();
						break;
					case INNER_ACCESS_LOGINACTIVITY:
						startLoginActivity();
						break;
					case INNER_UPDATE_DOWNLOAD_PROGRESS:
						// The percentage comes from the field, not from the message, so several
						// queued messages all show the latest value.
						updateDownloadProgress(downProgress);
						break;
					case INNER_CANNT_DOWNLOAD_SERVER_NETWORK:
						if (downLoadNotificationManager != null) {
							downLoadNotificationManager
									.cancel(Config.DOWNLOADING_FLAG);
							downLoadNotificationManager = null;
						}
						if (newVersion_NotificationManager != null) {
							newVersion_NotificationManager
									.cancel(Config.VERSION_TIP_FLAG);
							newVersion_NotificationManager = null;
						}
						// downloadTask could not open or read the URL; the notifications are
						// removed before the dialog so no stale progress stays up.
						new MyAlertDialog().alertMessage(leftContext,
								canntfoundapk);
						break;
					case EXIT_APP_SURE:
						downProgress = -1;
						downloadedSize = 0;
						System.gc();
						System.exit(0);
						break;
					case DOWN_LOAD_TIMEOUT:
						downloadedSize = 0;
						whichOne = canntaccess;
						FileDownloadThread.downloadSize = 0;
						// Setting whichOne to canntaccess first ends the downloadTask loop on its
						// next pass, and the next refresh tap checks again.
						DownloadTimeoutNotification();
						break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 登陆成功处理
	 */
	private void loginSuccess() {
		// Runs on the UI thread from case 257; it clears LoginActivity's in-progress flag and
		// marks this session as logged in.
		LoginActivity.isDoingLogin = false;
		setLoginState(true);
		// The header switch goes through handler, which calls changeLoginState.
		leftHandler.sendEmptyMessage(INNER_RECEIVE_LOGIN_SUCCESS);
		new Thread(){
			@Override
			public void run() {
				// An empty channel JSON is replaced by the default before friends are notified;
				// the network call stays off the UI thread.
				if(LANTvControl.watchingChannelJson.equals("")){
					LANTvControl.watchingChannelJson = LANTvControl.defaultWatchingChannelJson;
				}
				MyIppCoreService.notifyFriends(LANTvControl.watchingChannelJson);
			}
		}.start();
	}

	/**
	 * 弹出未连接上电视提示框
	 */
	private void alertUnConnectTvDialog(){
		// Chooses the "not connected" dialog when a device was found but not connected, and the
		// "no TV found" dialog otherwise.
		if(ViewPageFragment.isFindDevice){
			new MyAlertDialog()
					.alertUnConnectTv(getActivity());
		}else{
			new MyAlertDialog()
					.alertNotFindTv(getActivity());
		}
	}

	/**
	 * 弹出电视不支持同看弹框
	 */
	private void alertUnSuportWatchTogether(){
		new MyAlertDialog()
				.alertTvUnSuportWatchTogether(getActivity());
	}

	/**
	 * 弹出未登录提示框
	 */
	private void alertUnLogin(){
		new MyAlertDialog().alertTvUnLogin(getActivity());
	}

	/**
	 * Needs view to be inflated already; every widget lookup and listener set-up happens here once
	 * per onCreateView.
	 */
	private void initUI() {
		waiting_layout = (LinearLayout) view.findViewById(R.id.waiting_layout);
		// Hidden until exitLogin shows it; while it is visible, taps on the logged-in header are
		// ignored.
		waiting_layout.setVisibility(View.GONE);

		downlayout = (LinearLayout) view.findViewById(R.id.downlayout);
		my_default_user_layout = (RelativeLayout) view
				.findViewById(R.id.default_user_layout);
		my_logined_user_layout = (RelativeLayout) view
				.findViewById(R.id.logined_user_layout);
		head_view_login = (ImageView) view.findViewById(R.id.head_view_login);
		name_textview_login = (TextView) view
				.findViewById(R.id.name_textview_login);
		tel_textview = (TextView) view.findViewById(R.id.tel_textview);
		my_friends_layout = (LinearLayout) view
				.findViewById(R.id.my_friends_layout);
		my_settings_layout = (LinearLayout) view
				.findViewById(R.id.my_settings_layout);
		my_refresh_layout = (LinearLayout) view
				.findViewById(R.id.my_refresh_layout);
		my_exit_layout = (LinearLayout) view
				.findViewById(R.id.my_exit_layout);
		update_tip_img = (ImageView) view.findViewById(R.id.new_tip);
		unreadMessageTextview = (TextView)view.findViewById(R.id.unread_message_textview);

		LayoutParams lp_downlayout = downlayout.getLayoutParams();
		// The layout params are changed in place and take effect at the next layout pass; for
		// example, a screenHeight of 1920 gives a height of 640.
		lp_downlayout.height = SlidingMenu.screenHeight / 3;

		my_friends_button = (ImageButton) view
				.findViewById(R.id.my_friends_button);
		my_settings_button = (ImageButton) view
				.findViewById(R.id.my_settings_button);
		my_refresh_button = (ImageButton) view
				.findViewById(R.id.my_refresh_button);

		notice_logginning = (TextView) view.findViewById(R.id.loginning_textview_default) ;

		my_default_user_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发起登录请求
				startLoginActivity();
				Toast.makeText(leftContext, "登录", Toast.LENGTH_SHORT).show();
			}
		});
		my_logined_user_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blocks the switch/logout dialog while a logout is still in progress.
				if (!waiting_layout.isShown()){
					openLoginChooseDialog();
				}
			}
		});

		// The friends row and its button act the same way: they open FriendsActivity when logged
		// in and show the login prompt otherwise.
		my_friends_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(getLoginState()){
					startFriendsActivity();
				}else{
					alertUnLogin();
				}
			}
		});
		my_friends_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(getLoginState()){
					startFriendsActivity();
				}else{
					alertUnLogin();
				}
			}
		});

		initMyOrder();
		initWatchTogether();
		initMessageCenter();

		my_settings_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openAppInfoDialog();
			}
		});
		my_settings_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openAppInfoDialog();
			}
		});
		my_refresh_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// An install notification already posted means the verified APK is on disk, so the
				// install dialog is offered without checking again.
				if (installNotificationManager != null) {
					openLocalVersionHighestDialog();
					update_tip_img.setVisibility(View.INVISIBLE);
				} else {
					// 如果正在下载，不检查。
					if (downLoadNotificationManager != null) {
						new MyAlertDialog().alertMessage(leftContext,
								"正在下载更新，请查看通知栏。");
					} else {
						// A null or unreachable result, or a local result whose APK has since been
						// deleted, queues a new check; that check runs in the background, so the
						// dialog chosen below still reflects the previous result.
						if (whichOne != null
								&& !whichOne
								.equals(canntaccess)) {
							if (whichOne != null
									&& whichOne.equals(local)) {
								if (!isLocalApkExist()) {
									leftHandler
											.sendEmptyMessage(INNER_CHECK_UPDATE_SECOND);
								}
							}
						} else {
							leftHandler
									.sendEmptyMessage(INNER_CHECK_UPDATE_SECOND);
						}
						// For example, a whichOne of null queues a check and at once shows the
						// unreachable message; a later tap then sees the new result.
						if (whichOne != null) {
							if (whichOne.equals(local)) {
								openLocalVersionHighestDialog();
								update_tip_img.setVisibility(View.INVISIBLE);
							} else if (whichOne.equals(server)) {
								openServerVersionHighestDialog();
								update_tip_img.setVisibility(View.INVISIBLE);
							} else if (whichOne.equals(current)) {
								new MyAlertDialog().alertMessage(leftContext,
										"当前已是最新版本，无需更新。");
							} else if (whichOne.equals(canntaccess)) {
								new MyAlertDialog().alertMessage(leftContext,
										canntaccess);
							} else {
								Toast.makeText(leftContext, "正在检查更新。",
										Toast.LENGTH_LONG).show();
							}
						} else {
							new MyAlertDialog().alertMessage(leftContext,
									canntaccess);
						}
					}
				}
			}
		});
		// Same decision tree as the refresh row above; the two listeners must be changed together.
		my_refresh_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (installNotificationManager != null) {
					openLocalVersionHighestDialog();
					update_tip_img.setVisibility(View.INVISIBLE);
				} else {
					// 如果正在下载，不检查。
					if (downLoadNotificationManager != null) {
						new MyAlertDialog().alertMessage(leftContext,
								"正在下载更新，请查看通知栏。");
					} else {
						if (whichOne != null
								&& !whichOne
								.equals(canntaccess)) {
							if (whichOne != null
									&& whichOne.equals(local)) {
								if (!isLocalApkExist()) {
									leftHandler
											.sendEmptyMessage(INNER_CHECK_UPDATE_SECOND);
								}
							}
						} else {
							leftHandler
									.sendEmptyMessage(INNER_CHECK_UPDATE_SECOND);
						}
						if (whichOne != null) {
							if (whichOne.equals(local)) {
								openLocalVersionHighestDialog();
								update_tip_img.setVisibility(View.INVISIBLE);
							} else if (whichOne.equals(server)) {
								openServerVersionHighestDialog();
								update_tip_img.setVisibility(View.INVISIBLE);
							} else if (whichOne.equals(current)) {
								new MyAlertDialog().alertMessage(leftContext,
										"当前已是最新版本，无需更新。");
							} else if (whichOne.equals(canntaccess)) {
								new MyAlertDialog().alertMessage(leftContext,
										canntaccess);
							} else {
								Toast.makeText(leftContext, "正在检查更新。",
										Toast.LENGTH_LONG).show();
							}
						} else {
							new MyAlertDialog().alertMessage(leftContext,
									canntaccess);
						}
					}
				}
			}
		});
		my_exit_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// exit only finishes the activity after confirmation; the process keeps running.
				exit();
			}
		});
	}

	/**
	 * 初始化我的订单按钮
	 */
	private void initMyOrder(){
		my_order_layout = (LinearLayout) view.findViewById(R.id.my_order_layout) ;
		my_order_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ordering programs needs a connected TV but not a login.
				if(LANTvControl.isConnectDevice()){
					showOrderChannel();
				}else{
					alertUnConnectTvDialog();
				}

			}
		});
		myOrderBtn = (ImageButton) view
				.findViewById(R.id.my_order_button);
		myOrderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(LANTvControl.isConnectDevice()){
					showOrderChannel();
				}else{
					alertUnConnectTvDialog();
				}
			}
		});
	}

	/**
	 * 初始化消息中心按钮
	 */
	private void initMessageCenter(){
		messageCenterLayout = (LinearLayout)view.findViewById(R.id.message_layout);
		messageCenterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The message center needs a login but no TV connection.
				if(getLoginState()){
					showMessageCenterUI();
				}else{
					alertUnLogin();
				}
			}
		});
		messageCenterBtn = (ImageButton)view.findViewById(R.id.message_btn);
		messageCenterBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(getLoginState()){
					showMessageCenterUI();
				}else{
					alertUnLogin();
				}
			}
		});
	}

	/**
	 * 初始化一起看按钮
	 */
	private void initWatchTogether(){
		watchTogetherLayout = (LinearLayout) view
				.findViewById(R.id.watch_together_layout);
		watchTogetherLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				responseClickWatchTogether();
			}
		});
		watchTogetherBtn = (ImageButton) view
				.findViewById(R.id.watch_together_btn);
		watchTogetherBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				responseClickWatchTogether();
			}
		});
	}

	/**
	 * 点击一起看按钮事件处理
	 */
	private void responseClickWatchTogether(){
		// The checks run in order: login first, then TV connection, then whether the TV reports
		// the "key_watch_together" feature; the first one that fails picks the dialog.
		if(getLoginState()){
			if(LANTvControl.isConnectDevice()){
				boolean isSportWatchTogether = LANTvControl.isTvSuportThisFunction("key_watch_together");
				System.out.println("clcick isSportWatchTogether---"+isSportWatchTogether);
				if(isSportWatchTogether){//电视支持一起看
					showWatchTogetherUI();
				}else{//电视不支持一起看
					alertUnSuportWatchTogether();
				}
			}else{//未连接上电视
				alertUnConnectTvDialog();
			}
		}else{//未登录
			alertUnLogin();
		}
	}

	/**
	 * 响应内部下载更新通知
	 */
	private void responsInnerDownloadServerHightestVersion() {
		//检查网络类型
		if (netType != null) {
			// On a non-wifi network the first call only shows the consent dialog and returns; its
			// OK button sets the flag and posts the same code again, and that second pass gets
			// here and clears the flag. A null netType skips the question.
			if (!netType.equals("wifi")) {
				if (!downLoadWithoutWifi) {
					makeSureDownLoadWithoutWifi(netType);
					return;
				}
				downLoadWithoutWifi = false;
			}
		}
		// 下载服务器最新版本，下载完成做MD5校验
		final File loacalApk = new File(Environment.getExternalStorageDirectory(), appDir + localSaveApk);
		if (loacalApk.exists()) {
			loacalApk.delete();
		}
		// Uses a single download thread; that thread updates downProgress, and the monitor below
		// reads it.
		final downloadTask filedownloadthread = new downloadTask(downPath, 1, Environment.getExternalStorageDirectory() + appDir + localSaveApk);

		filedownloadthread.start();

		new Thread() {
			@Override
			public void run() {
				showDownloadNotification();
				while (true) {
					// Polls once a second; it leaves the loop at 100 percent or at a negative
					// value, and returns without any result if the downloader thread has died
					// first, because the downloader reports its own failure.
					if (downProgress < 0 || downProgress >= 100) {
						break;
					}
					if (!filedownloadthread.isAlive() && downProgress < 100) {
						return;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					leftHandler.sendEmptyMessage(INNER_UPDATE_DOWNLOAD_PROGRESS);
				}
				try {
					System.out.println("下载文件md5：" + FileDownloadThread.getFileMD5String(loacalApk));
					// A null expected hash or a mismatch (compared without regard to case) goes to
					// the failure notification, which also deletes the APK.
					if (md5Value != null && md5Value.equalsIgnoreCase(FileDownloadThread.getFileMD5String(loacalApk))) {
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
	 * 响应从本地配置文件更新
	 */
	private void responseInnerDownloadFromLacalConifg() {
	// 下载前检查网络类型
		if (netType != null && !netType.equals("wifi")) {
			if (!downLoadWithoutWifi) {
				makeSureDownLoadWithoutWifi(netType);
				return;
			}
			downLoadWithoutWifi = false;
		}
		// 有本地配置文件更新
		final File loacalApk = new File(Environment.getExternalStorageDirectory(), appDir + localSaveApk);
		if (loacalApk.exists()) {
			loacalApk.delete();
		}
		System.out.println("====本地配置下载路径：" + downPath);
		// Cleared before starting; downloadTask sets it again on failure, and the monitor below
		// reads it only once, right after posting the progress notification.
		notFoundApk = false;
		final downloadTask localDownloadTask = new downloadTask(downPath, 1, Environment.getExternalStorageDirectory() + appDir + localSaveApk);
		localDownloadTask.start();

		new Thread() {
			@Override
			public void run() {
				showDownloadNotification();
				if (!notFoundApk) {
					while (true) {
						// Unlike the server path, this loop has no check for negative progress; it
						// ends only at 100 or when the downloader thread is gone.
						if (downProgress >= 100) {
							break;
						}
						if (!localDownloadTask.isAlive() && downProgress < 100) {
							return;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						leftHandler.sendEmptyMessage(INNER_UPDATE_DOWNLOAD_PROGRESS);
					}
					try {
						System.out.println("下载文件md5：" + FileDownloadThread.getFileMD5String(loacalApk));
						System.out.println("配置文件md5：" + md5Value);
						// md5Value is compared here without a null check.
						if (md5Value.equalsIgnoreCase(FileDownloadThread.getFileMD5String(loacalApk))) {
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
	 * Runs on the UI thread after the logout call has returned; it clears the session, restores
	 * the default header and hides the badge.
	 */
	private void responseInnerLogout() {
		System.out.println("===LeftFragment===退出登录");
		setLoginState(false);
		setOwnerUser(null);
		waiting_layout.setVisibility(View.GONE);
		my_default_user_layout.setVisibility(View.VISIBLE);
		my_logined_user_layout.setVisibility(View.GONE);
		updateUnReadMessageNum(0);
	}

	/**
	 * 切换登录状态
	 */
	private void changeLoginState() {
		// With no user stored the header is left as it is; an empty nickname shows the login name
		// in the name field and leaves tel_textview unchanged.
		if (getOwnerUser() != null) {
			my_default_user_layout.setVisibility(View.GONE);
			my_logined_user_layout.setVisibility(View.VISIBLE);
			System.out.println("登录名：" + getOwnerUser().mNickName);
			if (!getOwnerUser().mNickName.equals("")) {
				name_textview_login.setText(getOwnerUser().mNickName);
				tel_textview.setText(getOwnerUser().mLoginName);
			} else {
				name_textview_login.setText(getOwnerUser().mLoginName);
			}
		}
	}

	private void openLoginChooseDialog() {
		// Item 0 switches user and item 1 logs out; both start the same background logout.
		final CharSequence[] items = { "切换用户", "注销" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择要进行的操作");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
							case 0:
								exitLogin();
								// This is posted right away, so LoginActivity can open before the
								// logout thread posts INNER_LOGOUT.
								leftHandler.sendEmptyMessage(INNER_ACCESS_LOGINACTIVITY);
								dialog.dismiss();
								break;
							case 1:
								exitLogin();
								dialog.dismiss();
								break;
						}
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void exitLogin() {
		// The flag drops at once so that gated actions are refused during logout; the waiting
		// layout stays visible until INNER_LOGOUT hides it.
		setLoginState(false);
		waiting_layout.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				MyIppCoreService.logout();
				leftHandler.sendEmptyMessage(INNER_LOGOUT);
			}
		}.start();
	}

	/**
	 * 显示消息中心UI
	 */
	private void showMessageCenterUI(){
		Intent intent_tvControl = new Intent();
		intent_tvControl.setClass(getActivity(), MessageCenter.class);
		startActivity(intent_tvControl);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 开始登录程序
	 */
	private void startLoginActivity() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(getActivity(), LoginActivity.class);
		getActivity().startActivity(loginIntent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 开启好友列表界面
	 */
	private void startFriendsActivity() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(getActivity(), FriendsActivity.class);
		getActivity().startActivity(loginIntent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 开启预订频道
	 */
	private void showOrderChannel() {
		Intent intent_tvControl = new Intent();
		intent_tvControl.setClass(getActivity(), ReserveProgramActivity.class);
		startActivity(intent_tvControl);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 开启电视同看页面
	 */
	private void showWatchTogetherUI() {
		System.out.println("----showWatchTogetherUI----");
		Intent intent_tvControl = new Intent();
		intent_tvControl.setClass(getActivity(), WatchTogetherActivity.class);
		startActivity(intent_tvControl);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	@SuppressLint("SimpleDateFormat")
	public void ShutAndSaveImage() {

		// Runs only when external storage is mounted; otherwise it shows a toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String DataDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// 定义日期格式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss",
					Locale.SIMPLIFIED_CHINESE);

			// Photos go under DCIM/Camera on external storage, and the directory is created if it
			// is missing.
			String pictureFullPath = DataDir + "/DCIM/Camera";
			File pictrueFullPath = new File(pictureFullPath);
			if (!pictrueFullPath.exists()) {
				pictrueFullPath.mkdirs();
			}
			// 设置照片文件名
			pictrueFullName = pictrueFullPath + "/" + sdf.format(new Date())
					+ ".jpg";

			// 通过照片的名称，创建出真实的照片文件
			File imageFile = new File(pictrueFullName);
			Uri imageFileUri = Uri.fromFile(imageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			// The camera writes to the given URI, and the result returns to this fragment with
			// requestShutPictureCode.
			startActivityForResult(intent, requestShutPictureCode);
			((Activity) leftContext).overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);

		} else {
			Toast.makeText(leftContext, "sd卡不存在", Toast.LENGTH_LONG).show();
		}

	}

	public static Handler getHandler() {
		return leftHandler;
	}

	private void doFinish() {
		// Finishing applies only when the host is MainActivity; any other host is left open.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).finish();
		}
	}

	/**
	 * 判断当前网络是否可用
	 *
	 * @param context
	 * @return
	 */
	private static boolean isNetworkAvailable(Context context) {
		// Apart from returning availability, this sets netType, which the download paths use for
		// the non-wifi question.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null) {
				System.out.println("[升级]网络已连接=========");
				if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// An extra-info value of "cmnet" in any letter case is labelled GPRS and every
					// other mobile connection 3G; a null extra info makes toLowerCase throw, and
					// the catch returns false.
					if (netWorkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
						netType = "GPRS";
					} else {
						netType = "3G";
					}
				} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = "wifi";
				}
			}
			return (netWorkInfo != null) && (netWorkInfo.isAvailable());
		} catch (Exception e) {
			System.out.println("错误是：" + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检测有无新版本
	 */
	public void checkNewVersion() {
		// Runs on a worker thread; mkdir creates only the last directory level, and a failure is
		// only logged.
		String filePath = Environment.getExternalStorageDirectory() + appDir;
		File file = new File(filePath);
		if (!file.exists()) {
			if (file.mkdir()) {
				Log.v("LeftFragment", "mkdir ok" + filePath);
			} else {
				Log.v("LeftFragment", "mkdir fail");
			}
		}
		// 本地没有则取服务器最新版本信息进行比较；
		// 本地有则取服务器最新版本信息与本地比较，看服务器最新版本是否与本地相同，相同则显示本地最新版本；不相同则继续，
		// 再比较服务器中最新版本是否比本地安装版本高，有则提示是否下载（下载完成显示更新通知），没有则无任何提示；
		File downLoadApk = new File(Environment.getExternalStorageDirectory(),
				appDir + localSaveApk);
		// With a downloaded APK on disk, its hash and version are compared before the server
		// version is compared with the installed app.
		if (downLoadApk.exists()) {
			//取服务器版本信息
			if (getServerVersion()) {
				// If hashing fails, localmd5Value keeps its previous value, which is empty the
				// first time, and the comparison below goes to the mismatch branch unless the
				// expected hash is empty too.
				try {
					// 本地文件md5值
					localmd5Value = FileDownloadThread
							.getFileMD5String(downLoadApk);
					System.out.println("本地文件md5值是：" + localmd5Value);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 本地文件md5与服务器端md5比较
				if (localmd5Value.equals(md5Value)) {
					// 本地版本与服务器端比较
					String apkLocalPath = downLoadApk.getAbsolutePath();
					// Reads the version code from the APK archive itself rather than from the
					// installed package.
					final PackageInfo packageInfo = leftContext
							.getPackageManager().getPackageArchiveInfo(
									apkLocalPath, PackageManager.GET_ACTIVITIES);
					int localVerCode = packageInfo.versionCode;
					// Example: server 12, archive 12, installed 11 posts
					// INNER_LOCAL_VERSION_HIGHEST; with installed 12 it posts
					// INNER_CURRENT_VERSION_ALREADY_HIGHEST instead.
					if (localVerCode == newVerCode) {// 本地下载的版本就是服务器版本
						try {
							currentCode = CurrentVersion.getVerCode(leftContext);
							if (localVerCode > currentCode) {
								leftHandler
										.sendEmptyMessage(INNER_LOCAL_VERSION_HIGHEST);
							} else {
								leftHandler
										.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
							}
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						// 本地下载的版本不是服务器最新版本
						try {
							currentCode = CurrentVersion.getVerCode(leftContext);
							// Example: server 13, archive 12, installed 11 posts
							// INNER_SERVER_VERSION_HIGHEST and also puts up the new-version
							// notification.
							if (newVerCode > currentCode) {
								leftHandler
										.sendEmptyMessage(INNER_SERVER_VERSION_HIGHEST);
								NewVersionNotify();
							} else {
								leftHandler
										.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
							}
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}

					}
				} else {
					// 本地文件md5不同,检查服务器最新版本否比本地安装版本高；
					// 是：显示下载最新版本
					// 否：进入系统
					try {
						currentCode = CurrentVersion.getVerCode(leftContext);
						// A stale or corrupt APK is ignored here; only the server code and the
						// installed code are compared.
						if (newVerCode > currentCode) {
							leftHandler
									.sendEmptyMessage(INNER_SERVER_VERSION_HIGHEST);
							NewVersionNotify();
						} else {
							leftHandler
									.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
						}
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}

				}
			} else {
				// The server info could not be read, so the check ends as unreachable even though
				// a local APK exists.
				leftHandler.sendEmptyMessage(INNER_CANNT_ACCESS_SERVER_NETWORK);
			}
		} else {
				if (getServerVersion()) {
					try {
						currentCode = CurrentVersion.getVerCode(leftContext);
						if (newVerCode > currentCode) {
							leftHandler
									.sendEmptyMessage(INNER_SERVER_VERSION_HIGHEST);
							NewVersionNotify();
						} else {
							leftHandler
									.sendEmptyMessage(INNER_CURRENT_VERSION_ALREADY_HIGHEST);
						}
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					leftHandler
							.sendEmptyMessage(INNER_CANNT_ACCESS_SERVER_NETWORK);
				}
		}
	}

	/**
	 * Returns true only when the first entry of the JSON array has all six keys; an empty array, a
	 * fetch error or bad JSON returns false and leaves the fields unchanged.
	 */
	private boolean getServerVersion() {
		if (isTestUrlExist()) {
			System.out.println("发现本地测试升级配置文件，地址：" + localConfigUrl);
			try {
				String newVerJSON = GetUpdateInfo.getUpdataVerJSON(localConfigUrl);
				System.out.println("VerJSON dizhi:===http://update.example/phone/update.json");
				System.out.println("pppppppnewVerJSON=" + newVerJSON);
				JSONArray jsonArray = new JSONArray(newVerJSON);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					try {
						appName = obj.getString("apkName");
						// verCode is sent as a string and parsed to an int; a non-numeric value
						// throws and lands in the reset branch.
						newVerCode = Integer.parseInt(obj.getString("verCode"));
						newVerName = obj.getString("verName");
						versionDes = obj.getString("description");
						System.out.println("000000000：");
						md5Value = obj.getString("md5Value");
						upgradePath = obj.getString("upgradePath");
						// downPath is what both download paths use as the APK URL.
						downPath = upgradePath;
						System.out.println("101010101010md5：" + md5Value);
					} catch (Exception e) {
						// A missing key resets these fields, but upgradePath and downPath keep
						// their previous values.
						appName = "";
						newVerCode = -1;
						newVerName = "";
						versionDes = "";
						md5Value = "";
						return false;
					}
					return true;
				}
			} catch (Exception e) {
				System.out.println("找不到升级文件");
				System.out.println("升级文件地址是：http://update.example/phone/update.json");
				e.printStackTrace();
			}
			return false;
		} else {
			System.out.println("未发现本地升级配置文件");
			try {
				String newVerJSON = GetUpdateInfo.getUpdataVerJSON("http://update.example/phone/update.json");
				System.out.println("VerJSON dizhi:===http://update.example/phone/update.json");
				System.out.println("pppppppnewVerJSON=" + newVerJSON);
				JSONArray jsonArray = new JSONArray(newVerJSON);
				if (jsonArray.length() > 0) {
					JSONObject obj = jsonArray.getJSONObject(0);
					try {
						appName = obj.getString("apkName");
						newVerCode = Integer.parseInt(obj.getString("verCode"));
						newVerName = obj.getString("verName");
						versionDes = obj.getString("description");
						System.out.println("000000000：");
						md5Value = obj.getString("md5Value");
						upgradePath = obj.getString("upgradePath");
						downPath = upgradePath;
						System.out.println("101010101010：");
					} catch (Exception e) {
						appName = "";
						newVerCode = -1;
						newVerName = "";
						versionDes = "";
						md5Value = "";
						return false;
					}
					return true;
				}
			} catch (Exception e) {
				System.out.println("找不到升级文件");
				System.out.println("升级文件地址是：http://update.example/phone/update.json");
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 表示本地已是最新
	 */
	private void openLocalVersionHighestDialog() {
		// The install button posts INSTALL_NEWEST_VERSION; the cancel button shows the update tip
		// again after the caller had hidden it, while dismissing with back leaves it hidden.
		AlertDialog.Builder build = new AlertDialog.Builder(leftContext);
		build.setTitle("您已下载最新版本");
		build.setMessage("当前版本:" + CurrentVersion.getVerName(leftContext)
				+ "\n最新版本:" + newVerName + "\n更新详情:\n" + versionDes);
		build.setPositiveButton("安装新版本", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				leftHandler.sendEmptyMessage(INSTALL_NEWEST_VERSION);
			}
		});

		build.setNegativeButton("取消安装",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				update_tip_img.setVisibility(View.VISIBLE);
			}
		});
		build.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});

		Dialog installDialog = build.create();
		installDialog.show();
	}

	/**
	 * 安装程序的信息
	 */
	private void openAppInfoDialog() {
		try {
			AlertDialog.Builder build = new AlertDialog.Builder(leftContext);
			build.setTitle(leftContext.getResources().getString(R.string.app_name) + "版本信息");
			// When a newer version name is known, an extra latest-version line is added to the
			// message.
			if (newVerName != "") {
				build.setMessage("当前版本：" + CurrentVersion.getVerName(leftContext) + "\n最新版本：" + newVerName
						+ "\n\n官方论坛:http://bbs.example/");
			} else {
				build.setMessage("当前版本：" + CurrentVersion.getVerName(leftContext) + "\n\n官方论坛:\nhttp://bbs.example/");
			}
			build.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			build.setCancelable(true);
			Dialog appInfoDialog = build.create();
			appInfoDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装新版本
	 */
	protected void installNewestVersionApk() {
		try {
			Intent intent = new Intent();
			// NEW_TASK is set because the package installer is launched as an APK view intent; if
			// the launch throws, a toast and a log line are the only result.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), appDir + localSaveApk)),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(leftContext, "安装出错,请检查包是否完整。", Toast.LENGTH_SHORT)
					.show();
			System.out.println("安装出错,请检查包是否完整。" + e);
		}
	}

	/**
	 * 跳出最新版本
	 */
	private void openServerVersionHighestDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(leftContext);
		build.setTitle(leftContext.getResources().getString(R.string.app_name) + "检查更新");
		build.setMessage("当前版本:" + CurrentVersion.getVerName(leftContext)
				+ "\n最新版本:" + newVerName + "\n更新详情:\n" + versionDes);
		// The download button posts INNER_DOWNLOAD_SERVER_HIGHEST_VERSION, which also covers the
		// override-config source; cancel restores the tip.
		build.setPositiveButton("下载最新版本", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				leftHandler.sendEmptyMessage(INNER_DOWNLOAD_SERVER_HIGHEST_VERSION);
			}
		});
		build.setNegativeButton("暂不下载",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				update_tip_img.setVisibility(View.VISIBLE);
			}
		});
		build.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});

		Dialog serverVersionDialog = build.create();
		serverVersionDialog.show();
	}

	/**
	 * 显示下载进度通知
	 */
	private void showDownloadNotification() {

		// Clears the new-version, MD5-failure and timeout notifications first, so only the
		// progress notification remains.
		if (newVersion_NotificationManager != null) {
			newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
			newVersion_NotificationManager = null;
		}
		if (md5CheckFailedNotificationManager != null) {
			md5CheckFailedNotificationManager
					.cancel(Config.MD5_CHECKFAILED_FLAG);
			md5CheckFailedNotificationManager = null;
		}
		if (downTimeoutNotificationManager != null) {
			downTimeoutNotificationManager.cancel(Config.DOWNLOAD_TIME_OUT);
			downTimeoutNotificationManager = null;
		}
		// Assigning the manager here also marks a download as in progress for the refresh tap.
		downLoadNotificationManager = (NotificationManager) leftContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadingContentView = new RemoteViews(leftContext.getPackageName(),
				R.layout.jindu);
		downloadingContentView
				.setTextViewText(
						R.id.notificationTitle,
						leftContext.getResources().getString(R.string.app_name)
								+ "最新版本下载中...");
		downloadingContentView.setTextViewText(R.id.notificationPercent,
				downProgress + "%");
		// The progress bar's maximum is 100, which matches downProgress as a percentage.
		downloadingContentView.setProgressBar(R.id.notificationProgress, 100,
				downProgress, false);

		downloadingNotification = new Notification(R.drawable.ic_launcher,leftContext.getResources().
				getString(R.string.app_name)+"更新...",
				System.currentTimeMillis());
		downloadingNotification.contentView = downloadingContentView;
		System.out.println("======显示进度========");
		downLoadNotificationManager.notify(Config.DOWNLOADING_FLAG,downloadingNotification);
	}

	/**
	 * 更新下载进度通知
	 *
	 * @param progress
	 *            下载进度
	 */
	private void updateDownloadProgress(int progress) {
		// The argument is not used; the field downProgress is shown instead. The null check drops
		// late progress messages once the notification has been cancelled and its manager cleared.
		if (downloadingContentView != null
				&& downLoadNotificationManager != null) {
			downloadingContentView.setTextViewText(R.id.notificationPercent,
					downProgress + "%");
			downloadingContentView.setProgressBar(R.id.notificationProgress,
					100, downProgress, false);
			downLoadNotificationManager.notify(Config.DOWNLOADING_FLAG,
					downloadingNotification);
		}
	}

	/**
	 * Clears the progress, new-version and MD5-failure notifications, then posts one that opens
	 * the package installer on the saved APK when tapped.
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
			md5CheckFailedNotificationManager
					.cancel(Config.MD5_CHECKFAILED_FLAG);
			md5CheckFailedNotificationManager = null;
		}
		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), appDir + localSaveApk)),
				"application/vnd.android.package-archive");
		// Setting this makes a later refresh tap go straight to the install dialog.
		installNotificationManager = (NotificationManager) leftContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(leftContext, 0,
				installIntent, 0);

		RemoteViews contentView = new RemoteViews(leftContext.getPackageName(),
				R.layout.installnotification);

		contentView
				.setTextViewText(
						R.id.notificationTitle,
						leftContext.getResources().getString(R.string.app_name)
								+ "更新");
		contentView.setTextViewText(
				R.id.notificationInstall,
				leftContext.getResources().getString(R.string.app_name)
						+ "最新版本下载完成，请点击安装。");
		Notification notification = new Notification(R.drawable.ic_launcher,
				"下载完成", System.currentTimeMillis());
		notification.contentView = contentView;
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		installNotificationManager.notify(Config.DOWNLOADED_FLAG, notification);
	}

	/**
	 * MD5校验提示通知
	 */
	private void MD5CheckFailedNotification() {
		// Resets the download counters and sets whichOne to canntaccess, which stops any running
		// downloadTask loop and makes the next refresh tap check again.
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
		// 如果已经有校验失败提示，则不再提示。
		if (md5CheckFailedNotificationManager == null) {
			System.out.println("---------MD5检验失败");
			// The empty intent makes a tap only dismiss the notification through auto-cancel.
			Intent md5Intent = new Intent();
			md5CheckFailedNotificationManager = (NotificationManager) leftContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			RemoteViews contentView = new RemoteViews(
					leftContext.getPackageName(),
					R.layout.md5checkfailednotification);
			contentView.setTextViewText(R.id.md5notificationTitle, leftContext
					.getResources().getString(R.string.app_name) + "校验信息");
			contentView.setTextViewText(R.id.md5notificationContent,
					"检验失败，请重新下载，点击取消。");
			Notification notification = new Notification(
					R.drawable.ic_launcher, "校验失败", System.currentTimeMillis());
			notification.contentView = contentView;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(
					leftContext, 0, md5Intent, 0);
			notification.contentIntent = contentIntent;
			md5CheckFailedNotificationManager.notify(
					Config.MD5_CHECKFAILED_FLAG, notification);
		}
		File failApk = new File(Environment.getExternalStorageDirectory(),
				appDir + localSaveApk);
		if (failApk != null && failApk.exists()) {
			System.out.println("=======校验失败，删除apk=========");
			try {
				failApk.delete();
			} catch (Exception e) {
				System.out.println("=======校验失败，删除apk,原因：=========" + e);
			}
		}
	}

	/**
	 * 下载前，确认网络类型
	 *
	 * @param networkType
	 */
	private void makeSureDownLoadWithoutWifi(String networkType) {
		// Both the OK button and the two cancel routes set downLoadWithoutWifi; OK then posts the
		// download code again, and that code goes back through the source check.
		AlertDialog.Builder build = new AlertDialog.Builder(leftContext);
		build.setTitle("下载提示：");
		build.setMessage("您当前处于" + networkType + "网络环境，确认下载？");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadWithoutWifi = true;
				leftHandler.sendEmptyMessage(INNER_DOWNLOAD_SERVER_HIGHEST_VERSION);
			}
		});

		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadWithoutWifi = false;
			}
		});
		build.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				downLoadWithoutWifi = false;
			}
		});

		Dialog makesureDialog = build.create();
		makesureDialog.show();
	}

	/**
	 * Both methods have empty bodies.
	 */
	public static class WeiboListener {

		public void init(boolean initOK) {

		}

		public void onResult() {

		}
	}

	/**
	 * Inner, not static: it writes the fragment's downProgress, notFoundApk and fileSize fields
	 * and posts through leftHandler.
	 */
	public class downloadTask extends Thread {

		String urlStr;
		String fileName;
		String threadNo;
		private int threadNum = 1;
		private int blockSize; // 文件分段大小 文件总长度/线程数
		private int downloadSizeMore; // 文件未下载数--总大小%线程数

		public downloadTask(String urlStr, int threadNum, String fileName) {
			super();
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
				// The server-reported length; it is the divisor for the percentage below.
				fileSize = conn.getContentLength();
				System.out.println("-===============fileSize is:" + fileSize);
				// 将文件分割为blockSize size大小的块
				blockSize = fileSize / threadNum;
				// -----未下载的文件数
				downloadSizeMore = (fileSize % threadNum);
				System.out.println("22222222222222");

				File file = new File(fileName);

				for (int i = 0; i < threadNum; i++) {
					// Every FileDownloadThread receives start offset 0 and blockSize, writing into
					// the same target file.
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							0, blockSize);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				// The loop ends when all threads report finished, or early once whichOne becomes
				// canntaccess through a timeout, an MD5 failure or a network-off message.
				while (!finished && (!whichOne.equals(canntaccess))) {
					// downloadedSize adds up the per-thread counts, but the percentage below uses
					// the static FileDownloadThread.downloadSize.
					downloadedSize = downloadSizeMore;
					finished = true;
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							finished = false;
						}
					}
					System.out
							.println("----FileDownloadThread.downloadSize:"
									+ FileDownloadThread.downloadSize
									+ "----fileSize:" + fileSize);
					// Integer percentage: 512000 of 2048000 bytes gives 25. A zero content length
					// throws here, and the catch reports the download as failed.
					downProgress = (FileDownloadThread.downloadSize * 100) / fileSize;
					System.out.println("=======进度：" + downProgress);
					// 连续30次进度不变视为下载超时
					if (downProgress == progressMark) {
						sameDownProgressCount++;
						if (sameDownProgressCount == 30) {
							System.out.println("======超时=====");
							leftHandler.sendEmptyMessage(DOWN_LOAD_TIMEOUT);
							sameDownProgressCount = 0;
						}
					} else {
						sameDownProgressCount = 0;
					}
					sleep(1000L);
					// Recorded after the sleep, so the next pass compares against this pass's
					// value.
					progressMark = downProgress;
				}
			} catch (Exception e) {
				notFoundApk = true;
				leftHandler.sendEmptyMessage(INNER_CANNT_DOWNLOAD_SERVER_NETWORK);
				Log.e("download", e.toString());
			}
		}

		@SuppressWarnings("unused")
		private void finishDownloadTask() {
			// Thread.interrupted is static and only clears the interrupt flag of the calling
			// thread.
			interrupted();
		}

	}

	/**
	 * 发现新版本通知手机状态栏
	 */
	private void NewVersionNotify() {
		System.out.println("---------------发送发现新版本的通知");
		// The text goes to UpdateTipActivity through static fields, because the notification only
		// starts that activity.
		UpdateTipActivity.updateTipNewVerName = newVerName;
		UpdateTipActivity.updateTipNewVersionDes = versionDes;
		newVersion_NotificationManager = (NotificationManager) leftContext.getSystemService(Context.NOTIFICATION_SERVICE);
		newVersion_Intent = new Intent(leftContext, UpdateTipActivity.class);
		try {
			// If creating the PendingIntent throws, the error is printed and the notification
			// below is still posted with whatever intent the field already holds.
			newVersion_PendingIntent = PendingIntent.getActivity(leftContext, 0, newVersion_Intent, 0);
		} catch (Exception e) {
			System.out.println("====[otheruser]发现设备错误："+e);
		}
		newVersion_Notification = new Notification();
		newVersion_Notification.tickerText = leftContext.getResources()
				.getString(R.string.app_name) + "更新提示";
		newVersion_Notification.icon = R.drawable.ic_launcher;
		// NO_CLEAR keeps the notice through a clear-all, and AUTO_CANCEL removes it when it is
		// tapped.
		newVersion_Notification.flags |= Notification.FLAG_NO_CLEAR;
		newVersion_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		newVersion_Notification.defaults = Notification.DEFAULT_SOUND;
		newVersion_Notification.setLatestEventInfo(leftContext,
				leftContext.getResources().getString(R.string.app_name)
						+ "消息提醒", "发现新版本，点击进入", newVersion_PendingIntent);
		newVersion_NotificationManager.notify(Config.VERSION_TIP_FLAG,newVersion_Notification);
	}

	/**
	 * 下载超时通知
	 */
	private void DownloadTimeoutNotification() {
		// Called on the UI thread from DOWN_LOAD_TIMEOUT; it replaces the progress and new-version
		// notices with a timeout notice whose empty intent only dismisses it.
		if (downLoadNotificationManager != null) {
			downLoadNotificationManager.cancel(Config.DOWNLOADING_FLAG);
			downLoadNotificationManager = null;
		}
		if (newVersion_NotificationManager != null) {
			newVersion_NotificationManager.cancel(Config.VERSION_TIP_FLAG);
			newVersion_NotificationManager = null;
		}
		System.out.println("---------下载超时");
		Intent downTintoutIntent = new Intent();
		downTimeoutNotificationManager = (NotificationManager) leftContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(leftContext.getPackageName(),
				R.layout.downtimeoutnotification);
		contentView.setTextViewText(R.id.downTimeoutNotificationTitle,
				leftContext.getResources().getString(R.string.app_name)
						+ "下载提示");
		contentView
				.setTextViewText(R.id.downTimeoutNotificationContent, "下载超时，请重新下载，点击取消。");
		Notification notification = new Notification(R.drawable.ic_launcher,
				"下载超时", System.currentTimeMillis());
		notification.contentView = contentView;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(leftContext, 0,
				downTintoutIntent, 0);
		notification.contentIntent = contentIntent;
		downTimeoutNotificationManager.notify(Config.DOWNLOAD_TIME_OUT,
				notification);
		// The partial APK is deleted so a later check does not find an unfinished file.
		File failApk = new File(Environment.getExternalStorageDirectory(),
				appDir + localSaveApk);
		if (failApk != null && failApk.exists()) {
			failApk.delete();
		}
	}

	/**
	 * 检查有无本地更新配置文件
	 *
	 * @return 存在则true,不存在则false。
	 */
	private boolean isTestUrlExist() {
		// Reads update_config.txt in the app's private files directory as a Properties file; only
		// the jsonURL key matters, and as a side effect it is stored in localConfigUrl.
		String serverPrefix = null;
		String testPath = leftContext.getFilesDir() + "/"
				+ "update_config.txt";
		File file = new File(testPath);
		if (file.exists()) {
			Properties downProp = new Properties();
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					downProp.load(in);// 读取属性文件update_config.txt
				} finally {
					in.close();
				}
				serverPrefix = downProp.getProperty("jsonURL");// 读取key为jsonURL的内容。
				System.out.println("读取的地址：" + serverPrefix);
				// A config file without jsonURL counts as no override, so the fixed server is
				// used.
				if(serverPrefix == null){
					return false;
				}else{
					localConfigUrl = serverPrefix;
					return true;
				}
			} catch (FileNotFoundException e) {
				serverPrefix = null;
				e.printStackTrace();
				Log.e("chiq_update",
						"read serverPrefix from files dir  catch FileNotFoundException");
			} catch (IOException e) {
				serverPrefix = null;
				e.printStackTrace();
				Log.e("chiq_update", "read serverPrefix from files dir  catch IOException");
			}
		} else {
			serverPrefix = null;
		}
		return serverPrefix != null;
	}

	/**
	 * Checks only that the file exists, not its hash.
	 */
	private boolean isLocalApkExist() {
		File apk = new File(Environment.getExternalStorageDirectory(),
				appDir + localSaveApk);
		return apk.exists();
	}

	/**
	 * 再次检查更新
	 */
	private void doSecondCheckVersion() {
		// Same guarded background check as in onCreateView; the network probe runs again first, so
		// netType is also brought up to date.
		System.out.println("======[再次检查更新]======");
		new Thread() {
			@Override
			public void run() {
				if (isNetworkAvailable(leftContext)) {
					checkNewVersion();
				}
			}

		}.start();

	}

	/**
	 * 查询未查看消息的数目
	 */
	private void searchUnReadMessageNum(){
		new Thread(){
			public void run() {
				// All three conditions must hold for a real count; otherwise 0 is sent, which
				// hides the badge. A reply is sent in every case.
				if(getLoginState() && getOwnerUser() != null && MainActivity.ippDataBaseAdapter != null){
					int unReadMessageNumber = MainActivity.ippDataBaseAdapter.getUnReadMessageNumByLoginName(getOwnerUser().mLoginName);
					Message msg = leftFragmentHandler.obtainMessage();
					msg.arg1 = unReadMessageNumber;
					msg.what = REFRESH_MSG_NUMBER;
					leftFragmentHandler.sendMessage(msg);
				}else{
					Message msg = leftFragmentHandler.obtainMessage();
					msg.arg1 = 0;
					msg.what = REFRESH_MSG_NUMBER;
					leftFragmentHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 根据未读消息数量刷新 消息中心角标
	 */
	private void updateUnReadMessageNum(int unReadMessageNum){
		// Zero makes the badge INVISIBLE, so it still keeps its space in the layout; any other
		// value is shown as its number.
		if(unReadMessageNum == 0){
			unreadMessageTextview.setVisibility(View.INVISIBLE);
		}else{
			unreadMessageTextview.setVisibility(View.VISIBLE);
			unreadMessageTextview.setText(String.valueOf(unReadMessageNum));
		}
	}

	/**
	 * 显示未读消息数量通知
	 */
	private void showNewMessageNotify(){
		NotifyMessage.notifyNewMessage(getActivity());
	}

	/**
	 * 退出应用程序
	 */
	private void exit(){
		try {
			// Confirming only finishes MainActivity through doFinish; cancel just closes the
			// dialog.
			new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("确定退出" + leftContext.getResources().getString(R.string.app_name) + "?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									doFinish();
								}

							}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							return;

						}

					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not cancelable, so the user can only confirm, which finishes the host activity.
	 */
	private void alertBundFail(){
		try{
			AlertDialog.Builder alertBundFailDialog = new AlertDialog.Builder(getActivity());
			alertBundFailDialog.setCancelable(false);
			alertBundFailDialog.setTitle("提示")
					.setMessage("应用程序初始化失败，请重新启动！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									doFinish();
								}

							}).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void alertUnBundSuccess(){
		try{
			AlertDialog.Builder alertUnBundSuccessDialog = new AlertDialog.Builder(getActivity());
			alertUnBundSuccessDialog.setCancelable(false);
			alertUnBundSuccessDialog.setTitle("提示")
					.setMessage("后台服务意外终止，请重新启动应用程序！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									doFinish();
								}

							}).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * An instance field built during construction, so it exists before onCreateView registers it
	 * with IppCallback.
	 */
	public Handler leftFragmentHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				//收到新消息
				case 9:
					showNewMessageNotify();
					break;
				//自动登录成功
				case 257:
					// The hint is hidden and the row re-enabled before loginSuccess updates the
					// header.
					notice_logginning.setVisibility(View.GONE);
					my_default_user_layout.setEnabled(true);
					loginSuccess();
					break;
				//自动登录失败
				case 258:
					Toast.makeText(leftContext, "自动登录失败...", Toast.LENGTH_SHORT).show();
					my_default_user_layout.setEnabled(true);
					notice_logginning.setVisibility(View.GONE);
					break;
				case SEARCH_UNREAD_MSG_NUMBER:
					searchUnReadMessageNum();
					break;
				case REFRESH_MSG_NUMBER:
					updateUnReadMessageNum(msg.arg1);
					break;
				case BUNDING_FAILED:
					alertBundFail();
					break;
				// After the dialog, control falls through into default, which only breaks.
				case DO_UNBUND_SUCCESS:
					alertUnBundSuccess();
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the static user shared by all instances; null means nobody is logged in.
	 */
	public static IppUser getOwnerUser() {
		if (mUser != null) {
			return mUser;
		} else {
			return null;
		}
	}

	public static void setOwnerUser(IppUser mUser) {
		// The recount is queued before mUser is assigned; searchUnReadMessageNum reads
		// getOwnerUser when it runs, not this argument. A null user triggers no recount.
		if(mUser != null && myLeftFragmentHandler != null){
			myLeftFragmentHandler.sendEmptyMessage(SEARCH_UNREAD_MSG_NUMBER);
		}
		LeftFragment.mUser = mUser;
	}

	/**
	 * Does not touch mUser; callers set the user and this flag separately.
	 */
	public static void setLoginState(boolean isLogin) {
		LeftFragment.isLogin = isLogin;
	}

	public static boolean getLoginState() {
		return isLogin;
	}

}
