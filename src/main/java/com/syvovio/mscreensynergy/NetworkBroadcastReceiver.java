/*
 * Receives connectivity-change broadcasts, classifies the current connection and reports it to
 * each registered NetworkListener on a new background thread. The listener list is static, shared
 * by every receiver instance, and grows only through addListener.
 */
package com.syvovio.mscreensynergy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.mscreensynergy.util.CommonUtil;

import java.util.ArrayList;

/**
 * Description: 监听网络状态的广播接收器
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * type is 0 when nothing is connected, 1 for Wi-Fi and 2 for mobile. typeName is the Wi-Fi
     * SSID, the mobile network's type name, or an empty string.
     */
    public interface NetworkListener {
        void onNetworkChanged(int type, String typeName);
    }

    private class NetworkState {
        int type;
        String typeName;
    }

    private static String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();

    /**
     * Wi-Fi is checked first, so when both Wi-Fi and mobile report CONNECTED, the result is type 1
     * with the SSID.
     */
    private NetworkState getNetworkState(Context ctx) {
        ConnectivityManager connMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkState state = new NetworkState();
        state.type = 0;
        state.typeName = "";
        NetworkInfo info = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            state.type = 1;
            state.typeName = CommonUtil.getWifiSsid(ctx);
        } else {
            info = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                state.type = 2;
                state.typeName = info.getTypeName();
            }
        }
        return state;
    }

    /**
     * Each broadcast starts its own thread, so every callback runs off the thread that called
     * onReceive. The list is copied under its lock, so addListener calls made during delivery do
     * not disturb the loop.
     */
    private void notifyListeners(final NetworkState state) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                ArrayList<NetworkListener> snapshot;
                synchronized (listeners) {
                    snapshot = new ArrayList<NetworkListener>(listeners);
                }
                if (snapshot.size() > 0) {
                    for (NetworkListener l : snapshot) {
                        l.onNetworkChanged(state.type, state.typeName);
                    }
                }
            }
        };
        thread.start();
    }

    public static boolean addListener(NetworkListener l) {
        synchronized (listeners) {
            return listeners.add(l);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (action.equals(CONNECTIVITY_ACTION)) {
            NetworkState state = getNetworkState(context);
            notifyListeners(state);
        }
    }
}
