/*
 * A bound service that listens for Wi-Fi network state broadcasts and forwards each change to a
 * registered GetConnectState. The receiver is registered in onCreate and unregistered in
 * onDestroy. A client binds, gets the service through NetBind, then calls setOnGetConnectState.
 * Until a listener is set, broadcasts still update networkInfo but nobody is told.
 */
package com.syvovio.mscreensynergy.guide;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcelable;

/**
 * 功能：网路状态改变监听器
 */
public class NetConnectService extends Service {
    /**
     * Null until a client sets it; onReceive checks for null before calling it.
     */
    private GetConnectState onGetConnectState;
    /**
     * The last NetworkInfo taken from a Wi-Fi broadcast.
     */
    NetworkInfo networkInfo = null;
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return netBind;
    }

    private NetBind netBind = new NetBind();

    /**
     * Returns the service object itself, so a client in the same process calls it directly.
     */
    class NetBind extends Binder {
        public NetConnectService getNetService() {
            return NetConnectService.this;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isConnect = false;
            // Only Wi-Fi network state changes are handled. isConnect is true for CONNECTED alone, so
            // CONNECTING and every other state report false. bssid may be null.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);

                if (null != parcelableExtra) {
                    networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    isConnect = state == NetworkInfo.State.CONNECTED;
                    if (onGetConnectState != null) {
                        onGetConnectState.onNetStateChanged(isConnect, bssid);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, intentFilter);
        super.onCreate();
    }

    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }

    /**
     * True unless both mobile and Wi-Fi report DISCONNECTED, so a Wi-Fi state of CONNECTING counts
     * as connected here.
     */
    private boolean isConnectNet() {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo Mobile = conn
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo Wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return !Mobile.getState().equals(NetworkInfo.State.DISCONNECTED)
                || !Wifi.getState().equals(NetworkInfo.State.DISCONNECTED);
    }

    /**
     * isConnect is true when Wi-Fi is connected. mac carries the BSSID from the broadcast.
     */
    public interface GetConnectState {
        public void onNetStateChanged(boolean isConnect, String mac);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
