package com.syvovio.mscreensynergy.whonow;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvovio.mscreensynergy.core.LANTvControl;

import org.json.JSONObject;

/**
 * 谁在看：保存电视最后要求打开的页面，打开对应界面，并把手机的回答发给电视。
 */
public class WhoNow {

    public interface OnMsg2ChiqFinished {
        void onFinish();
    }

    public static boolean req_exitmirror_in_whonow = false;
    public static OntopDialog dlgBegin = null;
    public static String progName = null;
    public static boolean reported2Server = false;
    public static int oldType = -1;
    public static int oldSel = -1;
    private static String oldData = null;

    public static String getOldData() {
        return oldData;
    }

    public static void clearOldData() {
        oldType = -1;
        oldSel = -1;
        oldData = null;
    }

    /**
     * 记下并打开电视要求的页面(tv.type, tv.select, tv.data)。
     */
    public static void showActivity(int type, int sel, String data) {
        oldType = type;
        oldSel = sel;
        oldData = data;
        new ActivityStack().show(type, sel, data);
    }

    /**
     * 在后台把消息发给电视，最多尝试 tries 次，结束后在主线程回调 onFinished。
     */
    public static void sendWhoNowMsg2Tv(final int msgType, final JSONObject msgData, final int tries,
            final OnMsg2ChiqFinished onFinished) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < tries; i++) {
                    if (LANTvControl.sendWhoNowMsg2Tv(msgType, msgData.toString())) {
                        break;
                    }
                }
                if (onFinished != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinished.onFinish();
                        }
                    });
                }
            }
        }.start();
    }

    public static void sendBackKey2Chiq() {
        new Thread() {
            @Override
            public void run() {
                LANTvControl.setTVKey(KeyEvent.KEYCODE_BACK);
            }
        }.start();
    }
}
