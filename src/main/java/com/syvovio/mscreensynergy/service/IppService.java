package com.syvovio.mscreensynergy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.util.FileLogger;

/**
 * Started by CHiQApplication: sets the TV link going and reconnects the last TV once it is found.
 */
public class IppService extends Service {
    private ITvCallback tvCallback;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileLogger.debug("IppService", "IppService onCreate.");
        tvCallback = new LastTvReconnector();
        IppManager.getInstance().addListener(tvCallback);
        IppManager.getInstance().init(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IppManager.getInstance().reconnectLastTv();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        IppManager.getInstance().removeListener(tvCallback);
        super.onDestroy();
    }

    private class LastTvReconnector extends ITvCallback.TvCallbackStub {
        @Override
        public void onTvFound(IppTvInfo ippTvInfo) {
            IppManager.getInstance().reconnectLastTv();
        }

        @Override
        public void onTvLost(IppTvInfo ippTvInfo) {
        }

        @Override
        public void onTvChanged(IppTvInfo ippTvInfo) {
        }

        @Override
        public void onTvStateChanged(IppTvInfo ippTvInfo) {
        }
    }
}
