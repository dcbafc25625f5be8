// Stand-in for the yunzhisheng voice SDK (not served by any registry): there is no recognizer, so start (and the stop that ends that session) reports an error through onEnd.
package cn.yunzhisheng.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yunzhisheng.common.USCError;

public class USCRecognizer {
    public static final int ERROR_NO_RECOGNIZER = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private USCRecognizerListener listener;
    private boolean started;

    public USCRecognizer(Context context, String appKey) {
    }

    public void setListener(USCRecognizerListener listener) {
        this.listener = listener;
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setEngine(String engine) {
    }

    public void start() {
        started = true;
        reportError();
    }

    public void stop() {
        if (started) {
            started = false;
            reportError();
        }
    }

    private void reportError() {
        final USCRecognizerListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEnd(new USCError(ERROR_NO_RECOGNIZER, "no speech recognizer available"));
            }
        });
    }
}
