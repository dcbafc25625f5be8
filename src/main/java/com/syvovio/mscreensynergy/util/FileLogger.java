package com.syvovio.mscreensynergy.util;

import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat; crash reports are also written to files under the app's files dir "crash".
 */
public class FileLogger {

    private static final String TAG = "FileLogger";

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void writeCrashLog(Throwable ex) {
        CHiQApplication app = CHiQApplication.getInstance();
        if (app == null) {
            return;
        }
        File dir = new File(app.getFilesDir(), "crash");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "writeCrashLog", e);
        }
    }
}
