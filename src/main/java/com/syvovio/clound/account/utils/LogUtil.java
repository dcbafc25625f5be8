/*
 * Wraps android.util.Log behind a fixed threshold, and each method logs only when LEVEL is at or
 * below that method's own level.
 */
package com.syvovio.clound.account.utils;

import android.util.Log;

public class LogUtil {
    /**
     * 类的自定义的日志工具
     */

        public static final int VERBOSE = 1;    //详细的
        public static final int DEBUG = 2;
        public static final int INFO = 3;
        public static final int WARN = 4;
        public static final int ERROR = 5;
        public static final int NOTHING = 6;
        /**
         * LEVEL equals NOTHING (6), so all five checks fail and every call is silent. Setting it
         * to 4, for example, would let w and e through.
         */
        public static final int LEVEL = 6;

        public static void v(String tag, String msg) {
            if (LEVEL <= VERBOSE) {
                Log.v(tag, msg);
            }
        }

        public static void d(String tag, String msg) {
            if (LEVEL <= DEBUG) {
                Log.d(tag, msg);
            }
        }

        public static void i(String tag, String msg) {
            if (LEVEL <= INFO) {
                Log.i(tag, msg);
            }
        }

        public static void w(String tag, String msg) {
            if (LEVEL <= WARN) {
                Log.w(tag, msg);
            }
        }

        /**
         * With LEVEL at 6, 6 <= 5 is false, so even the upload logs in ImageLoadService are
         * suppressed.
         */
        public static void e(String tag, String msg) {
            if (LEVEL <= ERROR) {
                Log.e(tag, msg);
            }
        }
    }
