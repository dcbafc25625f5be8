/*
 * Checks for, downloads and installs a newer APK of this app, and reports each step through
 * dialogs and status-bar notifications. A check fetches a JSON update descriptor over HTTP, from a
 * test URL in a local properties file or else a built-in default. It compares the server's version
 * code with the installed app and with any APK already downloaded, and records the outcome in
 * updateState. User requests enter through showUpdateEntry and requestUpdate. Background threads
 * hand UI work back through the handler's numbered messages (97 to 106), and all of them share the
 * fields of one singleton. setContext must be called before anything else, since every resource,
 * service and file lookup goes through that context.
 */
package com.syvovio.mscreensynergy.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.ui.UpdateTipActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Process-wide singleton. Its state is written by the check thread, the download threads and the
 * handler's thread, and is read by all of them.
 */
public class UpdateManager {

    /* 更新文件下载路径 */
    private static final String cacheDir = AppConfig.getExternalPath();
    /**
     * Fixed download target under the external path. Whether this file exists decides which branch
     * refreshUpdateState takes.
     */
    private static final String apkPath = cacheDir + "/CHiQTV_Phone.apk";
    /**
     * Resolved against the context's internal files directory by getTestServerUrl.
     */
    private static final String configPath = "update_config.txt";

    private static UpdateManager instance; // 单例实例
    private Context context; // 主Activty上下文

    /**
     * -1 means not checked or failed, 1 means a valid downloaded APK is newer than the installed
     * app, 2 means already newest, and 3 means the server has a newer version. Setting it to -1
     * also ends both download loops.
     */
    private int updateState = -1; // 升级状态
    private RemoteViews progressView; // 升级进度视图

    private String downloadUrl = ""; // 服务器下载升级文件路径
    private ResponseUpdateInfo serverInfo; // 服务器返回的升级信息
    /**
     * Set by DownloadThread on failure and cleared when a download starts. The watcher threads
     * stop polling once it is true.
     */
    private boolean downloadFailed = true; // 下载失败标志
    /**
     * Refreshed only by isNetworkAvailable, so requestUpdate acts on the type seen at the most
     * recent check. When no network is active it stays at -1, which is never TYPE_WIFI.
     */
    private int networkType = -1; // 网络连接类型
    /**
     * Once the confirm dialog's OK sets it, later requests skip the mobile-data prompt for as long
     * as this singleton lives.
     */
    private boolean allowMobileDownload = false; // 是否允许使用移动网络下载(本次登录有效)
    /**
     * A field rather than a local, so its value carries over from one download to the next.
     */
    private int lastPercent; // 网络断开或慢时使用
    private int stallCount = 0; // 计数, 当达到30秒时启用超时
    /**
     * Written by DownloadThread and polled once a second by the watcher thread, which forwards it
     * as message 103.
     */
    private int downloadPercent = 0; // 下载百分比

    /**
     * True from the first checkUpdate until the check ends. While it is set, a second checkUpdate
     * ends the check and reports an error instead of starting another.
     */
    private boolean checking = false; // 是否正在检查
    /**
     * Activity whose loading indicator is shown during a check. Message 106 shows the result on
     * it.
     */
    private BaseActivity currentActivity = null;

    /**
     * These managers are all the same notification service. A non-null field means its
     * notification was posted and not yet cancelled, and showUpdateEntry reads
     * progressNotification and installNotification as "downloading" and "ready to install".
     */
    private NotificationManager newVersionNotification; // 通知栏中升级提示
    private NotificationManager progressNotification; // 通知栏中升级进度
    private NotificationManager installNotification; // 通知栏中安装提示
    private NotificationManager alertNotification; // 通知栏中提示信息
    private NotificationManager checkFailNotification; // 检查更新失败提示
    private NotificationManager timeoutNotification; // 下载超时提示
    /**
     * Kept so updateProgressNotify can re-post notification 2 with new progress without building a
     * new one.
     */
    private Notification.Builder progressBuilder;

    /**
     * 保证全局唯一的UpdateManager,为了限制全局状态,同时存在于全局.
     */
    private UpdateManager() {
    }

    /**
     * 双重检查的单例模式的实例方法
     */
    public static UpdateManager getInstance() {
        // The unsynchronized outer test skips the lock once the instance exists. The inner test
        // stops two threads that both passed the outer test from each creating an instance.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }


    /**
     * 向指定的地址发送get请求
     */
    private String httpGet(String url) {
        // Blocking call. Its only caller is fetchServerInfo, which runs on the background thread
        // started by refreshInBackground.
        Request request = new Request.Builder().url(url).build();
        String result = null;
        Log.d("UpdateManager", "REQUEST url: " + url);

        try {
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            Log.d("UpdateManager", "RESPONSE:" + response.toString());
            // Only a 2xx response yields a body. Any other status, or any exception, returns null,
            // which fetchServerInfo treats as no update info.
            if (response.isSuccessful()) {
                result = response.body().string();
                Log.d("UpdateManager", "RESPONSE body:" + result);
            } else {
                response.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 消息处理器
    private Handler handler = new Handler() {

        // The handler is created with the no-argument constructor while the singleton is built, so
        // it runs on that thread's looper. getInstance must therefore first be called from a
        // thread that has one, such as the main thread.
        public void handleMessage(Message msg) {
            // When the looper thread has been interrupted, messages are dropped without being
            // handled.
            if (false == Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // Sent by refreshUpdateState when updateState becomes 1 or 3.
                    case 97:// 显示新版本通知

                        showNewVersionNotify();
                        break;

                    // Either branch downloads from downloadUrl, which the last successful
                    // fetchServerInfo set.
                    case 99: {
                        // 从服务器下载升级文件
                        String testUrl = getTestServerUrl();
                        // A missing config file, a missing key or an empty value all lead to
                        // startLocalDownload.
                        if (testUrl == null || testUrl.isEmpty()) {
                            startLocalDownload();
                        } else {
                            startDownload();
                        }
                        break;
                    }
                    // Sent by checkUpdate. The check itself runs on a new thread, because the HTTP
                    // request blocks.
                    case 100:// 检查升级
                        refreshInBackground(true);
                        break;
                    // After this, the next showUpdateEntry finds state -1 and starts a fresh
                    // check.
                    case 101:
                        // 重置升级状态并取消通知
                        updateState = -1; // 置为未检查

                        cancelNotifications();

                        break;
                    case 102:
                        // 处理升级文件下载失败

                        cancelNotifications();
                        break;
                    // Sent once a second by the watcher threads. The update has no effect after
                    // cancelNotifications has nulled the progress fields.
                    case 103:
                        // 根据下载线程的数据更新升级下载进度

                        updateProgressNotify(msg.arg1);
                        break;
                    case 104:
                        // 取消通知

                        cancelNotifications();
                        break;
                    // Reached after about 30 stalled polls. Setting state -1 also makes
                    // DownloadThread and the watcher leave their loops, and the watcher then skips
                    // validation.
                    case 105:
                        // 升级文件下载超时

                        updateState = -1; // 置为未检查
                        showTimeoutNotify();
                        break;
                    // Sent by refreshUpdateState and refreshInBackground. With state -1 and a
                    // check still running, showUpdateEntry's call to checkUpdate reports the error
                    // and ends the check.
                    case 106:
                        // 显示可升级状态对话框

                        showUpdateEntry(currentActivity);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    // ---------------------------------------顶层方法--------------------------------------//

    /**
     * 更新进度状态条
     */
    private void updateProgressNotify(int percent) {
        // Both fields exist only between startProgressNotify and the next cancelNotifications. A
        // failed download therefore stops further progress updates.
        if (null != progressView && null != progressNotification) {
            progressView.setTextViewText(R.id.notificationTitle,
                    context.getResources().getString(R.string.app_name)
                            + context.getResources().getString(R.string.new_version_downloading)
                            + percent + "%");
            progressView.setProgressBar(R.id.notificationProgress, 100, percent, false);
            progressBuilder.setContent(progressView);
            // Reusing id 2 replaces the progress notification in place instead of adding a new
            // one.
            progressNotification.notify(2, progressBuilder.getNotification());
        }
    }

    /**
     * 显示升级提示对话框
     */
    private void showUpdateDialog(final Activity activity) {

        // Needs serverInfo to be non-null. It is reached only from showUpdateEntry with state 3,
        // which a successful fetch sets.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(context.getResources().getString(R.string.app_name)
                + context.getResources().getString(R.string.check_update));

        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.current_app_version))
                .append(CommonUtil.getVersionName(context)).append('\n');
        sb.append(context.getResources().getString(R.string.newest_app_version))
                .append(serverInfo.getVerName()).append('\n');
        sb.append(context.getResources().getString(R.string.update_detail_info)).append('\n');
        sb.append(serverInfo.getDescription());

        builder.setMessage(sb.toString());

        // The user may still be asked about mobile data inside requestUpdate before the download
        // starts.
        builder.setPositiveButton(
                context.getResources().getString(R.string.download_newest_version),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUpdate(activity, false);
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.not_download),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        builder.create().show();
    }

    /**
     * 将弹窗显示信息抽象出来, 方便调用, 弹窗标题为"提示"
     *
     * @param context 上下文(必须是主上下文,否则出错)
     * @param text    提示信息
     */
    private void showAlert(Context context, String text) {
        // Any failure while building or showing the dialog is logged and swallowed, so callers
        // never see an exception from here.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.alert));
            builder.setMessage(text);
            builder.setPositiveButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测apk文件的完整性
     */
    private boolean checkApkValid(String url, boolean errorReport) {
        try {
            // Returns null for a file that is missing or cannot be parsed as an APK. That falls
            // through to the failure path.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(url,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                Log.d("UpdateManager",
                        "checkApkValid download : name=" + packageInfo.packageName + " verCode="
                                + packageInfo.versionCode);
            }

            Log.d("UpdateManager", "checkApkValid cur app: name=" + context.getPackageName()
                    + " verCode=" + CommonUtil.getVersionCode(context));
            if (packageInfo != null) {
                // Three conditions must all hold. The installed package name must contain the
                // archive's name as a substring, its version code must not be lower (an equal code
                // passes), and the signatures must match. For example, an installed code of 10 and
                // an archive code of 10 passes this test.
                if (context.getPackageName().contains(packageInfo.packageName)
                        && packageInfo.versionCode >= CommonUtil.getVersionCode(context)
                        && hasSameSignatures(packageInfo)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (errorReport) {
            // 弹出升级文件错误提示
            showCheckFailNotify();
        }
        return false;
    }

    /**
     * 比较apk文件与当前应用的签名证书
     */
    private boolean hasSameSignatures(PackageInfo archiveInfo)
            throws PackageManager.NameNotFoundException {
        PackageInfo installed = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
        // When reading the installed package's signatures fails, NameNotFoundException reaches
        // checkApkValid's catch and counts as invalid.
        Signature[] archiveSigs = archiveInfo.signatures;
        Signature[] installedSigs = installed.signatures;
        // An empty or missing certificate list on either side is rejected, instead of letting two
        // empty sets compare equal.
        if (archiveSigs == null || archiveSigs.length == 0
                || installedSigs == null || installedSigs.length == 0) {
            return false;
        }
        // Compares as sets, so order and duplicate entries make no difference, and the archive
        // must carry exactly the installed certificates.
        return new HashSet<Signature>(Arrays.asList(archiveSigs))
                .equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
    }

    /**
     * 构建安装apk文件的Intent
     */
    private Intent buildInstallIntent(String url) {
        // Used both for the direct install in installApk and for the PendingIntent of notification
        // 3.
        Intent install = new Intent();
        // Required when the install screen is launched from a context that is not a running
        // activity, such as a notification's PendingIntent.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(android.content.Intent.ACTION_VIEW);
        File apkfile = new File(url);
        install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        return install;
    }

    /**
     * 使用移动网络下载的确认框
     */
    private void showDownloadConfirm(final Activity activity, final boolean isBackground) {
        // Shown by requestUpdate when the last seen network was not Wi-Fi and mobile download is
        // not yet allowed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getResources().getString(R.string.download_notice));
        builder.setMessage(context.getResources().getString(R.string.use_data_download_confirm));

        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stays true for the singleton's lifetime, so later requests go straight
                        // to the download.
                        allowMobileDownload = true; // 允许使用移动网络下载

                        // All three outcomes finish a caller that asked for it, so that activity
                        // closes whatever the user chooses.
                        if (isBackground) {
                            activity.finish();
                        }
                        // Starts the download through case 99, on the handler's thread.
                        handler.sendEmptyMessage(99);
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel and back both reset the permission. The user is then asked again
                        // on the next request.
                        allowMobileDownload = false; // 禁用移动网络下载

                        if (isBackground) {
                            activity.finish();
                        }
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                allowMobileDownload = false; // 禁用移动网络下载

                if (isBackground) {
                    activity.finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 在后台刷新检测更新状态
     */
    private void refreshUpdateState(boolean doShow) {
        // 如果升级文件已下载
        File apkFile = new File(apkPath);
        // A file left by an earlier download may already hold the newest version. In that case it
        // can be installed without downloading again.
        if (apkFile.exists()) {
            // 获取服务器的升级信息
            if (!fetchServerInfo()) {
                // A failed fetch leaves state -1. With doShow set, message 106 then routes to
                // checkUpdate's error branch.
                updateState = -1;
                // 无法联网
            } else {
                // 判断下载的apk文件与应用的versionCode
                if (checkApkValid(apkPath, false)) {

                    // checkApkValid has already parsed this archive, so the second parse below is
                    // expected to succeed.
                    String url = apkFile.getAbsolutePath();
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(url, PackageManager.GET_ACTIVITIES);
                    // Example: installed code 10, server 12, downloaded APK 12 gives state 1
                    // (install). With a downloaded 11 instead, the codes differ and 12 > 10 gives
                    // state 3 (download again).
                    int downloadVer = info.versionCode;

                    // 判断已下载apk与服务器versionCode
                    if (serverInfo != null && serverInfo.getVerCode() == downloadVer) {
                        int curVer = CommonUtil.getVersionCode(context);
                        // 判断下载的apk文件与应用的versionCode
                        if (downloadVer > curVer) {
                            updateState = 1; // 可安装
                            handler.sendEmptyMessage(97);
                        } else {
                            updateState = 2; // 已最新
                        }
                    } else { // 服务器versionCode改变 -> 可升级

                        int curVer = CommonUtil.getVersionCode(context);
                        // 判断服务器versionCode与应用vesionCode
                        if (serverInfo != null && serverInfo.getVerCode() > curVer) {
                            updateState = 3; // 可升级
                            handler.sendEmptyMessage(97);
                        } else {
                            updateState = 2; // 已最新
                        }
                    }
                } else { // 下载apk无效 -> 比对应用和服务器versionCode

                    // An invalid or older file is ignored here and is replaced when a new download
                    // starts.
                    int curVer = CommonUtil.getVersionCode(context);
                    // 判断服务器versionCode与应用vesionCode
                    if (serverInfo != null && serverInfo.getVerCode() > curVer) {
                        updateState = 3; // 可升级
                        handler.sendEmptyMessage(97);
                    } else {
                        updateState = 2; // 已最新
                    }
                }
            }
        } else { // 未下载 -> 服务器versionCode与应用vesionCode比较

            // Without a downloaded file, only the server code against the installed code decides
            // between 3 and 2.
            if (!fetchServerInfo()) {
                updateState = -1;
                // 无法联网
            } else {
                // Example: installed 10 and server 10 gives state 2. Server 11 gives state 3 and
                // posts notification 97.
                int curVer = CommonUtil.getVersionCode(context);
                // 判断服务器versionCode与应用vesionCode
                if (serverInfo != null && serverInfo.getVerCode() > curVer) {
                    updateState = 3; // 可升级
                    handler.sendEmptyMessage(97);
                } else {
                    updateState = 2; // 已最新
                }
            }
        }

        // Only user-initiated checks (doShow true) report back. A check with doShow false just
        // refreshes state and the new-version notification.
        if (doShow) {
            // On failure, checking stays true here, so the 106 that follows reaches checkUpdate's
            // second branch. That branch clears the flag, hides the loading view, and picks a
            // network or server error message.
            if (updateState != -1) { // a check that succeeded ends its loading, as a failed one does
                checking = false;
                currentActivity.hideLoadingProgress();
            }
            // The result is shown on the handler's thread, through showUpdateEntry on
            // currentActivity.
            handler.sendEmptyMessage(106);
        }
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network or when the lookup throws. The side effect
        // on networkType happens either way.
        boolean result = false;
        try {
            // Reset first, so a missing network leaves -1 rather than a stale Wi-Fi type.
            networkType = -1;
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the active network counts. A Wi-Fi link that is not the active one does not set
            // TYPE_WIFI.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null) {
                // Read later by requestUpdate to decide whether to ask before using mobile data.
                networkType = info.getType();
                result = info.isAvailable();
                Log.d("UpdateManager", "isNetworkAvailable: type=" + networkType + " res=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 联网检测版本更新信息
     */
    private void checkUpdate(BaseActivity activity) {
        // The first call starts a check. The second arrives through 106 after a failed refresh, or
        // on a repeated user request, and ends the check.
        if (!checking) { // 没联网检测时

            // Set before posting 100, so a repeat call before the result arrives takes the other
            // branch.
            checking = true;
            currentActivity = activity;

            if (null != currentActivity) {
                currentActivity.showLoadingProgress();
            }

            // Case 100 calls refreshInBackground(true), which ends by posting 106 and brings
            // control back to showUpdateEntry.
            handler.sendEmptyMessage(100);

        } else { // 掉线或网络切换时

            // Cleared even when currentActivity is null, so the next call starts a fresh check.
            checking = false;

            if (null != currentActivity) {
                // 隐藏loading
                currentActivity.hideLoadingProgress();

                // Distinguishes "no network" from "network up but the update server failed".
                if (isNetworkAvailable(context)) { // 有网络

                    showServerError(activity);

                } else { // 无网络

                    showNetworkError(activity);
                }
            }
        }
    }

    /**
     * 获取服务器的更新信息
     */
    private boolean fetchServerInfo() {
        // A descriptor with several entries is read only for its first one.
        List<ResponseUpdateInfo> infos = null;
        boolean res = false;

        // 优先从本地配置读取地址下载更新
        String url = getTestServerUrl();

        // The test URL from the local config file, when present, overrides the built-in default.
        if (url == null || url.isEmpty()) {
            Log.d("UpdateManager", "未发现本地升级配置文件");
            url = "http://update.example/androidtv/CHiQTV_G1/AndroidPhone/update.json";
        } else {
            Log.d("UpdateManager", "发现本地测试升级配置文件，地址：" + url);
        }

        try {
            // Null on any HTTP failure. Any exception from parsing it is caught below and treated
            // as a failed fetch.
            String json = httpGet(url);
            infos = ResponseUpdateInfo.toJsonObjects(json);

            // downloadUrl is replaced only when a non-empty list arrives. An empty list keeps the
            // earlier URL.
            if (infos != null && infos.size() > 0) {
                serverInfo = infos.get(0);
                downloadUrl = serverInfo.getUpgradePath();
                Log.d("UpdateManager", "getServerUpdateInfo: " + serverInfo);
            }

            // serverInfo is never cleared here. After one successful fetch, later calls return
            // true and keep the earlier info even when the new request yields nothing.
            if (serverInfo != null) {
                res = true;
            }
        } catch (Exception e) {
            Log.d("UpdateManager", "找不到升级文件");
            Log.d("UpdateManager", "升级文件地址是：" + url);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Notify:显示升级信息
     */
    private void showNewVersionNotify() {
        // Posts notification 1. Tapping it opens UpdateTipActivity, and update_type tells that
        // screen whether to offer download (0) or install (1).
        Log.d("UpdateManager", "showNewVersionNotify: mWhichOne=" + updateState);
        newVersionNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        // State 3 means the server has a newer build that has not been downloaded yet.
        if (updateState == 3) { // 可升级
            intent = new Intent(context, UpdateTipActivity.class);
            intent.setClass(context, UpdateTipActivity.class);

            intent.putExtra("update_type", 0);
            intent.putExtra("new_ver_name", serverInfo.getVerName());
            intent.putExtra("new_ver_desc", serverInfo.getDescription());
        } else if (updateState == 1) { // 可安装
            intent = new Intent(context, UpdateTipActivity.class);
            intent.setClass(context, UpdateTipActivity.class);

            intent.putExtra("update_type", 1);
            intent.putExtra("new_ver_name", serverInfo.getVerName());
            intent.putExtra("new_ver_desc", serverInfo.getDescription());

        } else {
            intent = new Intent(context, UpdateTipActivity.class);
            intent.setClass(context, UpdateTipActivity.class);

            // With no server info, the tip activity is opened without any extras.
            if (null != serverInfo) {
                intent.putExtra("update_type", 0);
                intent.putExtra("new_ver_name", serverInfo.getVerName());
                intent.putExtra("new_ver_desc", serverInfo.getDescription());
            }
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the notification starts the tip screen from
        // outside any task.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent that matches this
        // one, so the notification always carries the latest version name and description.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND).
                        setContentTitle(context.getResources().getString(R.string.app_name)
                                + context.getResources().getString(R.string.message_notice))
                .setContentText(
                        context.getResources().getString(R.string.click_goto_newversion))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher).getNotification();

        // Id 1 is the one cancelNotifications removes through newVersionNotification.
        newVersionNotification.notify(1, notification);
    }

    /**
     * 显示已下载安装对话框
     */
    private void showInstallDialog(final BaseActivity activity) {
        // Like showUpdateDialog, this reads serverInfo without a null check.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getResources().getString(R.string.app_is_newest));

        StringBuilder sb = new StringBuilder();
        sb.append(context.getResources().getString(R.string.current_app_version))
                .append(CommonUtil.getVersionName(context)).append('\n');
        sb.append(context.getResources().getString(R.string.newest_app_version))
                .append(serverInfo.getVerName()).append('\n');
        sb.append(context.getResources().getString(R.string.update_detail_info)).append('\n');
        sb.append(serverInfo.getDescription());

        builder.setMessage(sb.toString());

        // Installs the file at apkPath. It does not validate the file again here.
        builder.setPositiveButton(
                context.getResources().getString(R.string.install_new_version),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk(activity);
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.cancel_install),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.create().show();
    }

    /**
     * 获取测试服务器地址
     */
    private String getTestServerUrl() {

        // A missing file returns null without an attempt to open it.
        Properties props = new Properties();
        FileInputStream fis = null;

        // The config file lives in the app's internal files directory, not next to the APK on
        // external storage.
        File file = new File(context.getFilesDir(), configPath);
        String url = null;

        // A read error and a missing testUrl key both return null, which callers treat as "use the
        // default".
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                props.load(fis);
                // Only the testUrl key is read. Any other property in the file is ignored.
                url = props.getProperty("testUrl");
                Log.d("UpdateManager", "读取的地址：" + url);
            } catch (Exception e) {
                Log.i("UpdateManager", "getTestServerUrl: no test config file!");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return url;
    }

    /**
     * 无法访问网络的提示
     */
    private void showNetworkError(BaseActivity activity) {
        // Reached from checkUpdate when no active network is available.
        showAlert(activity, context.getResources().getString(R.string.network_cannot_visit));
    }


    /**
     * Notify: 显示升级进度
     */
    private void startProgressNotify() {
        // Clears every earlier notification, such as a previous timeout or failure, so only the
        // progress bar shows.
        cancelNotifications();
        progressNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 通知内容部分的自定义视图

        progressView = new RemoteViews(context.getPackageName(), R.layout.update_progress);
        // The title starts without a percentage. updateProgressNotify appends it on each 103
        // message.
        progressView.setTextViewText(R.id.notificationTitle,
                context.getResources().getString(R.string.app_name)
                        + context.getResources().getString(R.string.new_version_downloading));
        // The maximum is 100 because downloadPercent is a whole percentage from 0 to 100.
        progressView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        // setAutoCancel(false) keeps the progress notification from being dismissed when it is
        // tapped.
        progressBuilder = new Notification.Builder(context).setAutoCancel(false).setWhen(
                System.currentTimeMillis()).setContent(progressView).setSmallIcon(R.drawable.ic_launcher);

        // Id 2 is shared with updateProgressNotify, so each update replaces this one notification.
        progressNotification.notify(2, progressBuilder.getNotification());
    }

    /**
     * 升级服务器无法访问的提示
     */
    private void showServerError(BaseActivity activity) {
        // Also the fallback in showUpdateEntry when updateState holds none of the known values.
        showAlert(activity, context.getResources().getString(R.string.server_cannot_visit));
    }

    /**
     * Notify: 弹出安装通知
     */
    private void showInstallNotify() {
        // Called from a watcher thread after the APK has passed validation. It also removes the
        // progress notification.
        cancelNotifications();
        Intent intent = buildInstallIntent(apkPath);
        installNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification runs the same install intent as installApk.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setWhen(System.currentTimeMillis())
                .setContentTitle(context.getResources().getString(R.string.app_name)
                        + context.getResources().getString(R.string.new_version_install))
                .setContentText(
                        context.getResources().getString(R.string.app_name)
                                + context.getResources().getString(
                                R.string.install_downloaded_apk))
                .setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent).getNotification();
        // installNotification is now non-null. showUpdateEntry checks this to offer the install
        // dialog first.
        installNotification.notify(3, notification);
    }

    /**
     * 弹出已是最新版本的提示
     */
    private void showNewestAlert(BaseActivity activity) {
        // Logs serverInfo through its toString; the value may be null.
        Log.w("UpdateManager",
                "showNewestAlert: Cur=" + CommonUtil.getVersionCode(context) + " Ser="
                        + serverInfo);
        showAlert(activity, context.getResources().getString(R.string.current_version_is_newest));
    }

    /**
     * Notify: 弹出升级文件校验失败通知
     */
    private void showCheckFailNotify() {
        // Reached from checkApkValid with errorReport true, which happens after a watcher thread's
        // download.
        cancelNotifications();
        // Resetting to -1 makes the next showUpdateEntry start a new check.
        updateState = -1; // 重新开始升级检测
        checkFailNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty intent, so tapping does not open a screen; auto-cancel only removes the
        // notification.
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel(true) removes the notification when it is tapped.
        Notification notification = new Notification.Builder(context).setAutoCancel(true)
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                .setContentTitle(
                        context.getResources().getString(R.string.app_name)
                                + context.getResources().getString(R.string.check_infomation))
                .setContentText(context.getResources().getString(R.string.check_infomation_fail))
                .setSmallIcon(R.drawable.ic_launcher).getNotification();
        // Id 6 is the one cancelNotifications removes through checkFailNotification.
        checkFailNotification.notify(6, notification);

        // 删除非法apk文件
        CommonUtil.deleteRecursively(apkPath);
    }

    /**
     * 显示正在下载的提示弹窗
     */
    private void showLoadingAlert(BaseActivity activity) {
        // Shown when the user asks again while the progress notification is still posted.
        showAlert(activity, context.getResources().getString(R.string.loading_alert_notify));
    }

    /**
     * Notify: 弹出下载超时
     */
    private void showTimeoutNotify() {
        // Case 105 has already set state -1, so the download loops are stopping as this runs.
        cancelNotifications();

        Log.d("UpdateManager", "---------下载超时");

        // This notification has no content intent, so tapping does nothing.
        timeoutNotification = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context).setWhen(System.currentTimeMillis())
                .setContentTitle(context.getResources().getString(R.string.app_name)
                        + context.getResources().getString(R.string.download_notice))
                .setContentText(context.getResources().getString(R.string.download_timeout))
                .setSmallIcon(R.drawable.ic_launcher).getNotification();
        // The partly written file is removed next, so a later check does not treat it as a
        // download.
        timeoutNotification.notify(7, notification);

        // 删除下载不完整的apk文件
        CommonUtil.deleteRecursively(apkPath);
    }

    /**
     * 从服务器下载升级文件
     */
    private void startDownload() {
        // 删除非法apk文件
        CommonUtil.deleteRecursively(apkPath);
        // 开始下载
        startProgressNotify(); // before the download, whose failure (102) cancels it
        // The same reset is repeated inside DownloadThread when it starts.
        downloadFailed = false; // as the download sets it when it starts
        downloadPercent = 0; // the last download's end (100) stays until a new one starts
        // The DownloadThread writes the file and publishes downloadPercent. The watcher below only
        // reads shared fields and reports them.
        new DownloadThread(downloadUrl, apkPath).start();

        // Watcher thread that polls once a second. It exits on 100%, on failure, or when state is
        // reset to -1 by a timeout or check failure.
        new Thread() {
            public void run() {
                // Each pass sleeps and then reports, so the last value posted is the one that
                // ended the loop, such as 100.
                while (downloadPercent >= 0 && downloadPercent < 100 && !downloadFailed
                        && updateState != -1) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The percentage travels in arg1, which case 103 passes to
                    // updateProgressNotify.
                    handler.obtainMessage(103, downloadPercent,
                            0).sendToTarget();
                }

                // Runs only on a normal finish. With errorReport true, a bad file posts
                // notification 6, deletes the APK and resets state to -1.
                if (!downloadFailed && updateState != -1 && checkApkValid(apkPath, true)) {
                    showInstallNotify();
                }
            }
        }.start();
    }

    /**
     * 未配置测试服务器时下载升级文件
     */
    private void startLocalDownload() {
        // 删除非法apk文件
        CommonUtil.deleteRecursively(apkPath);
        // 开始下载
        Log.d("UpdateManager", "====本地配置下载路径：" + downloadUrl);
        // The setup matches startDownload. Only the watcher below differs.
        startProgressNotify(); // before the download, whose failure (102) cancels it
        // downloadFailed is cleared here and again when DownloadThread starts.
        downloadFailed = false; // as the download sets it when it starts
        // downloadPercent is reset to 0 before the new DownloadThread begins.
        downloadPercent = 0; // the last download's end (100) stays until a new one starts
        // The URL comes from the last successful fetchServerInfo, whichever source it used.
        new DownloadThread(downloadUrl, apkPath).start();

        // Watcher thread for this path. It works like startDownload's watcher but checks failure
        // once before polling.
        new Thread() {
            public void run() {
                // Checked once before polling. The flag was just cleared above, so this passes
                // unless DownloadThread has already failed.
                if (!downloadFailed) {
                    // The loop has no lower bound, unlike startDownload's. DownloadThread only
                    // ever sets values from 0 upward.
                    while (downloadPercent < 100 && !downloadFailed && updateState != -1) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Progress for the notification is posted once per second, in arg1.
                        handler.obtainMessage(103,
                                downloadPercent, 0).sendToTarget();
                    }

                    // Validation failure is reported, and the file deleted, by checkApkValid
                    // itself.
                    if (!downloadFailed && updateState != -1 && checkApkValid(apkPath, true)) {
                        showInstallNotify();
                    }

                }
            }
        }.start();
    }

    /**
     * 取消通知
     */
    private void cancelNotifications() {
        // Each block cancels only a notification this class recorded as posted, then nulls the
        // field. A null progress field also tells showUpdateEntry that no download is running.
        if (progressNotification != null) {
            progressNotification.cancel(2);
            progressNotification = null;
        }

        // Removes the new-version notification (id 1).
        if (newVersionNotification != null) {
            newVersionNotification.cancel(1);
            newVersionNotification = null;
        }

        // Removes id 5 when alertNotification is set.
        if (alertNotification != null) {
            alertNotification.cancel(5);
            alertNotification = null;
        }

        // Removes the check-failed notification (id 6).
        if (checkFailNotification != null) {
            checkFailNotification.cancel(6);
            checkFailNotification = null;
        }

        // Removes the download-timeout notification (id 7).
        if (timeoutNotification != null) {
            timeoutNotification.cancel(7);
            timeoutNotification = null;
        }

        // Removes the install notification (id 3). showUpdateEntry then no longer offers the
        // install dialog first.
        if (installNotification != null) {
            installNotification.cancel(3);
            installNotification = null;
        }
    }

    // ---------------------------------------需要调用的方法--------------------------------------//
    /**
     * 请求升级下载流程
     */
    public void requestUpdate(Activity activity, boolean toFinish) {
        // Uses the type from the last isNetworkAvailable call. Mobile data, or no recorded
        // network, needs the user's consent unless it was already given.
        if (networkType != ConnectivityManager.TYPE_WIFI && allowMobileDownload == false) {
            // The dialog finishes the activity if asked, and starts the download itself on OK.
            showDownloadConfirm(activity, toFinish);
            return; // 停止
        } else {
            // toFinish lets a transient caller, such as a tip screen, close before the download
            // starts.
            if (toFinish) {
                activity.finish();
            }
        }

        // Posting 99 lets the download start on the handler's thread whichever thread called this.
        handler.sendEmptyMessage(99);
    }

    /**
     * 由app的主Activity传入上下文
     *
     * @param c app的主Activity的上下文
     */
    public void setContext(Context c) {
        // Every other method reads this context, so it must be set before any check, dialog or
        // notification.
        this.context = c;
    }

    /**
     * 弹出提示弹窗或者启动下载
     */
    public void showUpdateEntry(BaseActivity activity) {
        // The install option comes first, but only after a download has posted notification 3 and
        // the file on disk still validates.
        if ((installNotification != null) && checkApkValid(apkPath, false)) {
            // 弹出安装对话框
            showInstallDialog(activity);
        } else {
            // 显示Loading提示
            if (progressNotification != null) {
                // A posted progress notification means a download is running. This keeps the user
                // from starting a second one.
                showLoadingAlert(activity);
            } else if (updateState == -1) {
                // State -1 starts a check. If a check is already running (checking true), it ends
                // it with an error message instead.
                checkUpdate(activity);
            } else if (updateState == 3) {
                showUpdateDialog(activity); // 显示新版本信息对话框
            } else if (updateState == 1) {
                // State 1 can outlive the file, for example after a deletion. A missing file falls
                // back to a new check.
                if (CommonUtil.fileExists(apkPath) == true) {
                    showInstallDialog(activity);
                } else {
                    // checkUpdate runs a fresh check here because the expected APK is gone.
                    checkUpdate(activity);
                }
            } else if (updateState == 2) {
                // 弹出已是最新的提示
                showNewestAlert(activity);
            } else {
                // Reached for any state other than -1, 1, 2 and 3.
                showServerError(activity);
            }

        }
    }

    /**
     * 在子线程中刷新检测更新状态
     */
    public void refreshInBackground(final boolean doShow) {
        // Runs on a new thread because refreshUpdateState makes a blocking HTTP request.
        new Thread() {
            public void run() {
                // This call also refreshes networkType, which requestUpdate reads later.
                if (isNetworkAvailable(context)) {
                    refreshUpdateState(doShow);

                } else {
                    // Without a network, the state is left as it was. A 106 with state -1 then
                    // makes checkUpdate show the network error and end the check.
                    if (doShow) {
                        // 106 is posted so the result is shown on the handler's thread.
                        handler.sendEmptyMessage(106);
                    }
                }
            }
        }.start();
    }

    /**
     * 执行安装
     *
     * @param activity 上下文
     */
    public void installApk(BaseActivity activity) {
        // Starts the system installer. It does not validate the file again.
        try {

            // Builds the same install intent that notification 3 carries.
            Intent install = buildInstallIntent(apkPath);
            // Uses the stored context, not the activity passed in. The intent's NEW_TASK flag
            // allows this.
            context.startActivity(install);

        } catch (Exception err) {

            // The toast is shown through the activity. A failure there is ignored, so the cleanup
            // below still runs.
            try {
                // Shows R.string.install_error when the installer could not be started.
                activity.showToast(R.string.install_error);
            } catch (Exception er) {

            }

            // 删除非法apk文件
            CommonUtil.deleteRecursively(apkPath);
            // The APK has already been deleted at this point, so the next request downloads again.
            Log.d("UpdateManager", "安装出错,请重新下载安装。");
            err.printStackTrace();
        }
    }

    /**
     * 下载文件的线程
     */
    private class DownloadThread extends Thread {
        /**
         * Source URL. It comes from serverInfo's upgrade path.
         */
        String url; // 下载地址
        /**
         * Always apkPath in the callers shown.
         */
        String savePath; // 保存地址

        /**
         * Only stores and logs the paths. All network work happens in run.
         */
        DownloadThread(String url, String savePath) {
            Log.d("UpdateManager", "下载路径：" + url);
            Log.d("UpdateManager", "保存路径：" + savePath);
            this.url = url;
            this.savePath = savePath;
        }

        /**
         * Coordinator thread. It reads the total size, starts a FileDownloadThread, and then
         * samples that thread once a second to publish downloadPercent and detect stalls.
         */
        public void run() {
            try {
                // A malformed URL throws here and is reported as a failed download (102).
                URL url = new URL(this.url);
                // This first connection is opened only to read the size. The file itself is
                // fetched by FileDownloadThread.
                URLConnection urlConn = url.openConnection();

                Log.d("UpdateManager", "url is:" + url);

                // Cleared again here, in case a failure flag was set before this thread started.
                downloadFailed = false;

                // -1 when the server gives no length. That switches both the percent formula and
                // the stall test to their unknown-length forms.
                int fileSize = urlConn.getContentLength();
                // The probe connection is closed once the size is known.
                if (urlConn instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConn).disconnect();
                }

                // Logs the probed length, which may be -1 or 0.
                Log.d("UpdateManager", "-===============fileSize is:" + fileSize);

                // The target file is handed to FileDownloadThread.
                File file = new File(savePath);
                // FileDownloadThread receives the same URL object that was used for the size
                // probe.
                FileDownloadThread fileThread = new FileDownloadThread(url, file);
                // From here on, the file is written by fileThread while this thread only polls it.
                fileThread.start();

                // Loop state for sampling fileThread.
                boolean downloadFinished = false;
                int downloadedSize = 0;
                int lastSize = 0;
                // Ends when fileThread reports it has finished, or when state becomes -1 through a
                // timeout (105) or a failed check.
                while (!downloadFinished && updateState != -1) {

                    // Sampled once per second. The 100L in the percent formula keeps the product
                    // in long, so sizes past 21,474,836 bytes cannot overflow. Example: 500,000 of
                    // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                    downloadedSize = fileThread.getDownloadedBytes();
                    // The finished flag is read in the same pass as the byte count.
                    downloadFinished = fileThread.isFinished();

                    Log.d("UpdateManager", "FileDownloadThread.mDownloadSize:" + downloadedSize
                            + " mFileSize:" + fileSize);

                    // an unknown length (-1) counts by the end; a length of 0 fails the download (102)
                    downloadPercent = fileSize >= 0 ? (int) (downloadedSize * 100L / fileSize)
                            : (downloadFinished ? 100 : 0);
                    Log.d("UpdateManager", "=======进度：" + downloadPercent);

                    // With a known length, a stall is judged in whole percent. For a 100 MB file,
                    // each step needs 1 MB before the counter resets.
                    if (fileSize >= 0 ? downloadPercent == lastPercent
                            : downloadedSize == lastSize) { // 进度未改变
                        // Counts consecutive one-second polls without progress. The field carries
                        // over between downloads.
                        stallCount++;
                        // 30 unchanged polls is about 30 seconds at the one-second sleep.
                        if (stallCount == 30) { // 下载超时
                            Log.d("UpdateManager", "======超时=====");
                            // Case 105 sets state -1, which ends this loop and the watcher's, and
                            // deletes the partial file.
                            handler.sendEmptyMessage(105);
                            // Reset so a new count starts if the loop runs another pass before the
                            // state change takes effect.
                            stallCount = 0;
                        }
                    } else { // 进度在改变
                        // Any progress restarts the 30-poll count.
                        stallCount = 0;
                    }
                    // Sleeping on this thread sets the sampling rate. An interrupt here ends in
                    // the catch below as a failure.
                    sleep(1000);

                    // Saved after the sleep so the next pass compares against this pass's values.
                    lastPercent = downloadPercent;
                    // lastSize is the byte count used by the unknown-length stall test.
                    lastSize = downloadedSize;
                }

                // 100 stays for the watcher; a file thread that ended without the file failed
                if (downloadPercent < 100 && updateState != -1) {
                    // Stops the watcher. Its final check then skips validation and the install
                    // notification.
                    downloadFailed = true;
                    // Case 102 cancels the progress notification but leaves updateState unchanged.
                    // A later showUpdateEntry can therefore offer the download again.
                    handler.sendEmptyMessage(102); // 提示文件下载错误
                }
            } catch (Exception e) {
                // Any error here, including an interrupted sleep or a length of 0, is reported the
                // same way.
                downloadFailed = true;
                // Zeroed so no earlier value, such as 100, is left behind for the watcher.
                downloadPercent = 0;
                // Case 102 cancels the progress notification, so no further progress is shown.
                handler.sendEmptyMessage(102); // 提示文件下载错误
                Log.e("download", e.toString());
            }
        }
    }
}
