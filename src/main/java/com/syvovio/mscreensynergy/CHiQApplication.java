/*
 * Boots the app process. In order, it installs the crash handler, records the screen size, checks
 * the APK signature, starts IppService, runs each AppInitializer step and fills the ChApplication
 * statics. After that it serves as a process-wide helper reached through getInstance: it posts
 * work to the main thread, reuses one Toast, holds a shared QueueThread and forwards commands to
 * an IppCommandThread. The main thread is recorded in onCreate, so the thread checks in
 * runOnMainThread and showToastText depend on onCreate having run.
 */
package com.syvovio.mscreensynergy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.ipp.IppCommandThread;
import com.syvovio.mscreensynergy.localmedia.MediaHttpServer;
import com.syvovio.mscreensynergy.service.IppService;
import com.syvovio.mscreensynergy.task.QueueThread;
import com.syvovio.mscreensynergy.tools.CHLocationServlet;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class CHiQApplication extends MultiDexApplication {

    /**
     * Assigned at the top of onCreate, before any step that may call getInstance, such as
     * AppConfig.
     */
    private static CHiQApplication instance;
    /**
     * One Toast is reused for every message, so a new message replaces the text of the toast
     * already on screen.
     */
    private Toast toast;
    private Thread mainThread;
    /**
     * Created while the Application object is constructed, which happens on the main thread, so
     * runnables posted here run on the UI thread.
     */
    final Handler handler = new Handler();
    private IppCommandThread ippClient = new IppCommandThread();
    private static QueueThread queueHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed before anything else so that failures in the rest of startup reach the crash
        // handler.
        CrashHandler.install(this);

        // 初始化Toast和屏幕信息
        initToastAndScreen();

        // 检验签名
        boolean checkSuccess = CommonUtil.checkSignature(this);
        // On a failed check the toast is shown and the process is killed 2000 ms later; onCreate
        // keeps running in the meantime.
        if (!checkSuccess) {
            showToast(R.string.illegal_apk_text);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 2000);
        }

        //BugLy Tacker
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //UMeng time statistics
        MobclickAgent.openActivityDurationTrack(true);

        FileLogger.debug("CHiQApplication", "CHiQApplication onCreate.");
        queueHandler = new QueueThread("AppQueueHandler");
        // This thread is used as the reference point by runOnMainThread and showToastText.
        mainThread = Thread.currentThread();
        Intent serviceIntent = new Intent(this, IppService.class);
        startService(serviceIntent);

        AppInitializer init = new AppInitializer();
        init.initImageLoader(this);
        init.initSettings(this);
        init.initVodInfo(this);
        init.initUpdate(this);
        // the older screens (weather, discovery, local media) read the phone's place and media
        // server from ChApplication
        ChApplication.CHLocation = new CHLocationServlet(this, false);
        ChApplication.mMediaHttpServ = MediaHttpServer.getInstance();
    }



    private void initToastAndScreen() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Measures only when a dimension is still 0, so values set earlier are kept.
        if (ScreenSize.getWidth() == 0 || ScreenSize.getHeight() == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metric);
            ScreenSize.setWidth(metric.widthPixels);
            ScreenSize.setHeight(metric.heightPixels);
        }
    }

    public void showToast(final int text) {
        showToastText(getString(text));
    }

    public void sendIppCommand(int cmd, int delay) {
        ippClient.sendCommand(cmd, delay);
    }

    public void post(Runnable runnable) {
        runOnMainThread(runnable, false);
    }

    public void postDelayed(Runnable runnable, long ms) {
        handler.postDelayed(runnable, ms);
    }

    /**
     * With force false, a caller already on the main thread runs r at once and synchronously. From
     * any other thread, or with force true, r is queued on handler and runs later. post always
     * passes false.
     */
    public void runOnMainThread(Runnable r, boolean force) {
        if (force || Thread.currentThread() != mainThread) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    /**
     * The Toast is changed only on the main thread; callers on other threads are routed through
     * handler.
     */
    public void showToastText(final String text) {
        if (Thread.currentThread() == mainThread) {
            toast.setText(text);
            toast.show();
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    toast.setText(text);
                    toast.show();
                }
            });
        }
    }

    public QueueThread getQueueHandler() {
        return queueHandler;
    }

    public void postIppTask(Runnable r) {
        ippClient.post(r);
    }

    public void sendAction(String action) {
        sendBroadcast(new Intent(action));
    }

    public static CHiQApplication getInstance(){
        return instance;
    }

}
