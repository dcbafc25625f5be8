/*
 * Replaces the default uncaught-exception handler with one that writes the crash to the file log
 * and to logcat, waits 1500 ms, notifies MobclickAgent that the process is ending and exits with
 * status 1. The previous default handler is saved but used only for a null throwable.
 */
package com.syvovio.mscreensynergy;

import android.content.Context;
import android.util.Log;

import com.syvovio.mscreensynergy.util.FileLogger;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {}

    /**
     * Stores the context for MobclickAgent.onKillProcess and saves the current default handler
     * before replacing it, then returns the singleton.
     */
    public static CrashHandler install(Context ctx) {
        instance.context = ctx;
        instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
        return instance;
    }

    private void reportCrash(Throwable ex) {
        FileLogger.error("CrashHandler", "App crashed!\n" + ex.getMessage());
        FileLogger.writeCrashLog(ex);
    }

    public boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        reportCrash(ex);
        Log.e("CrashHandler", "App crash because of : ", ex);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so only then does the saved
        // handler run. If no handler was saved, even a null throwable takes the sleep-and-exit
        // path.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                MobclickAgent.onKillProcess(context);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            System.exit(1);
        }
    }
}
