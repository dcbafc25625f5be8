// Stand-in for the umeng socialize SDK (not served by any registry): its log helper, writing to the Android log.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
