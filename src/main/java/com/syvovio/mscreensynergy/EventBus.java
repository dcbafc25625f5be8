/*
 * Wraps one static Otto Bus so that any thread can post events. Posts made on the main thread go
 * to the bus directly; posts from other threads become message 0 on a Handler bound to the main
 * looper, which posts them there. In both cases subscribers receive events on the main thread.
 */
package com.syvovio.mscreensynergy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syvovio.mscreensynergy.util.FileLogger;
import com.squareup.otto.Bus;

public class EventBus {
    private static final Bus bus = new Bus();
    private static Handler handler;

    public static void register(Object object) {
        bus.register(object);
    }

    /**
     * Created on the first post from a thread other than the main thread. Any throwable from a
     * subscriber is caught and logged, so it does not crash the main looper, and null events are
     * logged and skipped.
     */
    private static void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0: {
                            if (msg.obj != null) {
                                try {
                                    bus.post(msg.obj);
                                } catch (Throwable t) {
                                    FileLogger.errorWithThrowable("EventBus", "处理msg.obj出现错误", t);
                                }
                            } else {
                                Log.e("eventBus", "收到空的消息， 跳过");
                            }
                            break;
                        }
                    }
                }
            };
        }
    }

    public static void unregister(Object object) {
        bus.unregister(object);
    }

    /**
     * Trigger a 'post' event. Use @Subscribe annotated object to get
     * notification
     */
    public static void post(Object event) {
        // Looper.myLooper() is null on threads without a looper; that never equals the main
        // looper, so such threads take the handler route.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            bus.post(event);
        } else {
            ensureHandler();
            handler.sendMessage(Message.obtain(handler, 0, event));
        }
    }
}
