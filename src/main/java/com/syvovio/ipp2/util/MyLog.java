package com.syvovio.ipp2.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义Log类，用于调试，本地记录日志
 *
 */
public class MyLog {

    private static Context context = null;// 上下文
    private static boolean debug = true;// 是否打印
    /**
     * Evaluated when the class loads. The field context is assigned null just above, so the
     * name comes from the catch branch until setContext recomputes it.
     */
    private static String logName = getNameLog();
    private static final Locale locale = Locale.CHINA;// 本地区域
    private static final String DEF_TEMPLATE = "yyyy-MM-dd HH:mm:ss";

    private static File dirs;// 本地日志存储路径
    private static File logFile;// 日志文件

    /**
     * 调试信息
     *
     * @param tag 标记
     * @param msg 打印信息
     */
    public static void d(final String tag, final String msg) {
        if (debug) {
            Log.d(tag, msg);
            write(tag, msg, "D");
        }
    }

    /**
     * 调试信息
     *
     * @param tag 标记
     * @param msg 打印信息
     * @param tr  异常对象
     */
    public static void d(final String tag, final String msg, Throwable tr) {
        // The Throwable overloads write only to logcat, never to the file.
        if (debug) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * 错误信息
     *
     * @param tag 标记
     * @param msg 打印信息
     */
    public static void e(final String tag, final String msg) {
        if (debug) {
            Log.e(tag, msg);
            write(tag, msg, "E");
        }
    }

    /**
     * 错误信息
     *
     * @param tag 标记
     * @param msg 打印信息
     * @param tr  异常对象
     */
    public static void e(final String tag, final String msg, Throwable tr) {
        if (debug) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * 获取日志文件名称
     *
     * @return 日志文件名称
     */
    private static String getNameLog() {
        String name;
        try {
            name = context.getPackageName();
            name = md5(name, MyLog.class.getName());
        } catch (Exception e) {
            name = md5(MyLog.class.getName());
        }
        return name;
    }

    /**
     * 提示信息
     *
     * @param tag 标记
     * @param msg 打印信息
     */
    public static void i(final String tag, final String msg) {
        if (debug) {
            Log.i(tag, msg);
            write(tag, msg, "I");
        }
    }

    /**
     * 提示信息
     *
     * @param tag 标记
     * @param msg 打印信息
     * @param tr  异常对象
     */
    public static void i(final String tag, final String msg, Throwable tr) {
        if (debug) {
            Log.i(tag, msg, tr);
        }
    }

    /*
     * 判断SD卡是否可以写
     */
    private static boolean isWriteExternal() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return true;
        }
        return false;
    }


    /**
     * 获取MD5唯一性字符串
     *
     * @param objects 需要计算的多个字符串数组
     * @return 唯一性字符串
     */
    public static String md5(final String... objects) {
        if (objects == null) {
            return null;
        }
        try {
            // Each part is followed by a comma, so md5("a", "b") hashes "a,b,". A null part appears
            // as "null".
            final StringBuffer stringBuffer = new StringBuffer();
            for (final String object : objects) {
                stringBuffer.append(object).append(",");
            }

            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(stringBuffer.toString().getBytes("utf-8"));

            final byte[] digest = messageDigest.digest();

            stringBuffer.setLength(0);
            for (int i = 0, tmp; i < messageDigest.digest().length; i++) {
                tmp = digest[i];
                // Turns the signed byte into the range 0..255.
                if (tmp < 0) {
                    tmp += 256;
                }
                // Pads to two hex digits per byte so the string is always 32 characters.
                if (tmp < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(tmp));
            }

            // Keeps the last 24 of the 32 hex digits.
            return stringBuffer.toString().substring(8, 32);

        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Returns null when MD5 or UTF-8 is unavailable.
            return null;
        }
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public static void setContext(final Context context) {
        MyLog.context = context;
        logName = getNameLog();
    }

    /**
     * 设置是否打印调试信息
     *
     * @param debug 是否打印
     */
    public static void setDebug(final boolean debug) {
        MyLog.debug = debug;
    }

    /**
     * 详细消息
     *
     * @param tag 标记
     * @param msg 打印信息
     */
    public static void v(final String tag, final String msg) {
        if (debug) {
            Log.v(tag, msg);
            write(tag, msg, "V");
        }
    }

    /**
     * 详细消息
     *
     * @param tag 标记
     * @param msg 打印信息
     * @param tr  异常对象
     */
    public static void v(final String tag, final String msg, Throwable tr) {
        if (debug) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * 警告信息
     *
     * @param tag 标记
     * @param msg 打印信息
     */
    public static void w(final String tag, final String msg) {
        if (debug) {
            Log.w(tag, msg);
            write(tag, msg, "W");
        }
    }

    /**
     * 警告信息
     *
     * @param tag 标记
     * @param msg 打印信息
     * @param tr  异常对象
     */
    public static void w(final String tag, final String msg, Throwable tr) {

        if (debug) {
            Log.w(tag, msg, tr);
        }
    }

    /*
     * 日志本地记录
     */
    private static void write(final String tag, final String msg, final String level) {
        BufferedWriter bufferedWriter = null;
        try {
            if (!isWriteExternal()) {
                return;
            }
            // The directory is resolved and created on demand before the first write.
            if (dirs == null || dirs.length() <= 0) {
                dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/android/log/");

                if (!dirs.exists() || !dirs.isDirectory()) {
                    dirs.mkdirs();
                }
            }
            // One file per day. The date is read on every call, so logging past midnight moves to
            // a new file.
            logFile = new File(dirs, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))
                    + " " + logName + ".log");

            if (!logFile.exists() || !logFile.isFile()) {
                // If the file cannot be created, the entry is dropped.
                if (!logFile.createNewFile()) {
                    return;
                }
            }

            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(new SimpleDateFormat(DEF_TEMPLATE, locale).format(new Date(System.currentTimeMillis())))
                    .append("   ").append(level).append("   ").append(tag).append("   ").append(msg);

            bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            // The line break comes before each entry, so the file starts with an empty line.
            bufferedWriter.newLine();
            bufferedWriter.write(stringBuffer.toString());
            bufferedWriter.flush();

        } catch (final IOException e) {
            // I/O errors are swallowed, so logging never passes an IOException to callers.
            return;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
