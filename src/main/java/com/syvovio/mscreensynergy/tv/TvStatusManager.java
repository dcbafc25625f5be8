package com.syvovio.mscreensynergy.tv;

import android.os.RemoteException;

import com.syvovio.mscreensynergy.EventBus;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.util.FileLogger;

/**
 * Follows the TV link and tells whether live TV can be used: it can while a TV is connected. A
 * change is posted on EventBus as a LiveFlag.
 */
public class TvStatusManager {
    private static TvStatusManager instance;
    private boolean enabled;

    private TvStatusManager() {
        IppManager.getInstance().addListener(new ITvCallback.TvCallbackStub() {
            @Override
            public void onTvFound(IppTvInfo tv) {
            }

            @Override
            public void onTvLost(IppTvInfo tv) {
                refresh();
            }

            @Override
            public void onTvChanged(IppTvInfo tv) {
                refresh();
            }

            @Override
            public void onTvStateChanged(IppTvInfo tv) {
                refresh();
            }
        });
        enabled = IppManager.getInstance().hasCurrentTv();
    }

    public static synchronized TvStatusManager getInstance() {
        if (instance == null) {
            instance = new TvStatusManager();
        }
        return instance;
    }

    private void refresh() {
        try {
            refreshLiveStatus(null);
        } catch (RemoteException e) {
            FileLogger.errorWithThrowable("TvStatusManager", "refreshLiveStatus", e);
        }
    }

    /**
     * Rereads the state of the current TV; callers pass null.
     */
    public void refreshLiveStatus(IppTvInfo tv) throws RemoteException {
        boolean now = IppManager.getInstance().hasCurrentTv();
        if (now != enabled) {
            enabled = now;
            EventBus.post(new LiveFlag());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasLiveUiSection() {
        return enabled;
    }
}
