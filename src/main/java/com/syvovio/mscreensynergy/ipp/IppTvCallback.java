package com.syvovio.mscreensynergy.ipp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvovio.chiq3.IppAppInstallCode;
import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.ippmodel.IPPVideoPlayerStatus;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControlTvAppManager;
import com.syvovio.mscreensynergy.ipp.impl.IIppCallback;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.vodbroadcast.VideoInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder callback the TV service calls into. Status and user events, name changes, settings and
 * power changes, DTV channel changes, apps installed or uninstalled and the players' start, pause,
 * stop, duration and position are forwarded; the other events are only logged.
 */
public class IppTvCallback extends IIppCallback.Stub {
    private List<IppManager.NetworkChangeListener> listeners = new CopyOnWriteArrayList<IppManager.NetworkChangeListener>();
    /**
     * Listeners are called on these three pool threads, never on the binder thread. Two
     * notifications can run at once, so listeners may see them out of arrival order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    IppTvCallback() {
    }

    public void addListener(IppManager.NetworkChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(IppManager.NetworkChangeListener l) {
        listeners.remove(l);
    }

    @Override
    public void onGuidingModeChange(final int status, final String sn) {
        Log.w("IppTvCallback", "onGuidingModeChange: NOT Implementation");
    }

    @Override
    public void onVolumeChange(int volume, int preferences) {
        Log.w("IppTvCallback", "onVolumeChange: NOT Implementation");
    }

    @Override
    public void onTvStatusChange(int value) {
        // the TV's status 0 is on, as IppTelevision.getPowerMode reads it for the older screens
        IppCallback.getInstants().onTvPowerModeChange(value == 0 ? 1 : 0);
    }

    @Override
    public void onDtvFlag(int value) {
        Log.w("IppTvCallback", "onDtvFlag: NOT Implementation");
    }

    @Override
    public void onInstallApp(final int status, final String packageName) {
        notifyListeners(status, packageName);
        if (status == IppAppInstallCode.APP_STATE_INSTALLED) {
            // an app installed (its package in packageName) joins the older screens' app list, which takes
            // the TV's facts of it as {"addAppInfo":{...}} on the main thread, where its screens read it
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    IppAppInfo app = IppManager.getInstance().getTvController().getAppInfoByPkgName(packageName);
                    try {
                        JSONObject info = new JSONObject().put("appName", app.getAppName()).put("packageName", packageName)
                                .put("versionName", app.getVersionName()).put("versionCode", app.getVersionCode())
                                .put("isUserInstall", app.isCanUnInstall());
                        final String added = new JSONObject().put("addAppInfo", info).toString();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LANTvControlTvAppManager.TvAppListAddOne(added);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onShoppingPattern(int value) {
        Log.w("IppTvCallback", "onShoppingPattern: NOT Implementation");
    }

    @Override
    public void onUninstallApp(final int status, final String name) {
        // The status and name travel in the status and packageName slots of onNetworkChanged, so listeners get
        // these in the same shape as onTvStatusNotify.
        notifyListeners(status, name);
        if (status == IppAppInstallCode.APP_STATE_UNINSTALLED) {
            // an app uninstalled (its package in name) leaves the older screens' app list
            LANTvControlTvAppManager.TvAppListDelOne("{\"packageName\":" + JSONObject.quote(name) + "}");
        }
    }

    @Override
    public void onVodPlayPrepare(String str) {
        Log.w("IppTvCallback", "onVodPlayPrepare: NOT Implementation");
    }

    @Override
    public void onVodPlayStart(String player) {
        toVodRemote(player, VideoInformation.PLAYER_WORKING, -1, -1);
    }

    @Override
    public void onVodPlayLoading(String str) {
        Log.w("IppTvCallback", "onVodPlayLoading: NOT Implementation");
    }

    @Override
    public void onVodPlayPause(String player) {
        toVodRemote(player, VideoInformation.PLAYER_PAUSED, -1, -1);
    }

    @Override
    public void onVodPlayStop(String player) {
        toVodRemote(player, VideoInformation.PLAYER_STOPED, -1, -1);
    }

    @Override
    public void onInstallAppFail(int status, String name) {
        notifyListeners(status, name);
    }

    @Override
    public void onTvNameChange(String sn, String name) {
        // An sn with no known device is ignored. A null or unchanged name causes no device update.
        IppManager bridge = IppManager.getInstance();
        IppTvInfo tvInfo = bridge.getDeviceBySn(sn);
        if (tvInfo != null) {
            FileLogger.debug("IppTvCallback", "onTvNameChange: " + name + ":" + tvInfo.getTvName());
            if (name != null && !name.equals(tvInfo.getTvName())) {
                tvInfo.setTvName(name);
                bridge.updateDevice(tvInfo, true);
            }
        }
    }

    @Override
    public void onVodIndexChange(String player, String s) {
        Log.w("IppTvCallback", "onVodIndexChange: NOT Implementation");
    }

    @Override
    public void onVodPlayError(String player, String s) {
        Log.w("IppTvCallback", "onVodPlayError: NOT Implementation");
    }

    @Override
    public void onTakeAwayStateChange(int status) {
        Log.w("IppTvCallback", "onTakeAwayStateChange: NOT Implementation");
    }

    @Override
    public void onRemoteCameraDisconnected() {
        FileLogger.debug("IppTvCallback", "onRemoteCameraDisconnected.");
        // Only a broadcast action is sent here; whoever holds the fake camera must react to it.
        CHiQApplication.getInstance().sendAction("com.syvovio.mscreensynergy.action.fakecamera.disconnect");
    }

    /**
     * Returns at once. Each call queues its own task, which walks the listener list when it runs,
     * not when it was queued.
     */
    private void notifyListeners(final int status, final String packageName) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                for (IppManager.NetworkChangeListener l : listeners) {
                    l.onNetworkChanged(status, packageName);
                }
            }
        });
    }

    @Override
    public void onUninstallAppFail(int status, String name) {
        notifyListeners(status, name);
    }

    @Override
    public void onDtvChannelChange(String str) {
        IppCallback.getInstants().onDtvChannelChange(str);
    }

    @Override
    public void onDtvChannelListChange(String str) {
        Log.w("IppTvCallback", "onDtvChannelListChange: NOT Implementation");
    }

    @Override
    public void onTvSettingsChange(String str) {
        IppCallback.getInstants().onTvSettingsChange(str);
    }

    @Override
    public void onTvLoginChange(String str) {
        Log.w("IppTvCallback", "onTvLoginChange: NOT Implementation");
    }

    @Override
    public void onVodDuration(String player, int duration) {
        toVodRemote(player, VideoInformation.PLAYER_INVALID_STATUS, duration, -1);
    }

    @Override
    public void onVodCurrentPosition(String player, int position) {
        toVodRemote(player, VideoInformation.PLAYER_INVALID_STATUS, -1, position);
    }

    /**
     * The on-demand player's events (its id, VideoInformation's player types, in player) go to the
     * older on-demand remote's state holder, which passes them on while the remote is open: a stop
     * finishes the remote, the rest update it. Another player's (an official account's video)
     * go through IppCallback to that video's play bar; each player's to the older on-demand play bar.
     */
    private static void toVodRemote(String player, int status, int duration, int position) {
        VideoInformation info = VideoInformation.getVideoInformation();
        IppCallback.getInstants().onVodVideoChange(player, status, duration, position);
        if (!String.valueOf(VideoInformation.YOUKU_PLAYER_TYPE).equals(player) && !String.valueOf(VideoInformation.CNTV_PLAYER_TYPE).equals(player)) {
            IppCallback.getInstants().onOAVideoChange(status, duration, position);
            return;
        } else if (status == VideoInformation.PLAYER_STOPED) {
            // only an open remote finishes: the reset that comes with it would drop the handler
            // of a remote that is just opening
            if (info.isActivityStart()) {
                info.sendFinishMessage();
            }
            return;
        }
        IPPVideoPlayerStatus update = new IPPVideoPlayerStatus();
        update.playerStatus = status;
        update.duration = duration;
        update.currentPosition = position;
        update.videoDefinition = VideoInformation.INVALID_DEFINITION;
        update.screenStatus = VideoInformation.INVALID_SCREEN;
        info.updateAllStatus(update);
    }

    @Override
    public void onRequestPhoneLocation() {
        Log.w("IppTvCallback", "onRequestPhoneLocation: NOT Implementation");
    }

    @Override
    public void onUpdatePlayRecord(String str, boolean play) {
        Log.w("IppTvCallback", "onUpdatePlayRecord: NOT Implementation");
    }

}
