package com.syvovio.mscreensynergy.audio;

import android.content.Context;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Far voice: keeps the TV's voice state link (AudioStateClient) open while far voice is on and
 * tells its listeners when it starts or stops.
 */
public class AudioController implements AudioStateClient.StateListener {
    private static AudioController instance;

    public interface Listener {
        void onStarted();

        void onStopped(String reason);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private AudioStateClient stateClient;
    private AudioNotification notification;
    private volatile boolean audioStarted = false;

    public static synchronized AudioController getInstance() {
        if (instance == null) {
            instance = new AudioController();
        }
        return instance;
    }

    public static void stopCurrentController(String from) {
        if (instance != null && instance.isAudioStarted()) {
            instance.stopAudio(from);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isAudioStarted() {
        return audioStarted;
    }

    public synchronized void start(Context context) {
        if (!IppManager.getInstance().hasCurrentTv()) {
            CHiQApplication.getInstance().showToast(R.string.connect_tv_first);
            return;
        }
        if (stateClient != null) {
            stateClient.disconnect("Restart far voice");
        }
        notification = new AudioNotification(context.getApplicationContext());
        stateClient = new AudioStateClient(this);
    }

    public synchronized void stopAudio(String from) {
        FileLogger.debug("AudioController", "stopAudio: " + from);
        if (stateClient != null) {
            stateClient.disconnect(from);
            stateClient = null;
        }
        onError(from);
    }

    @Override
    public void onError(String reason) {
        audioStarted = false;
        if (notification != null) {
            notification.dismiss();
        }
        for (Listener listener : listeners) {
            listener.onStopped(reason);
        }
    }

    @Override
    public void onDisconnected(String reason) {
        if (audioStarted) {
            onError(reason);
        }
    }

    @Override
    public void onStateReceived(String tvIp, boolean started, String msg) {
        if (!started) {
            onError(msg);
            return;
        }
        audioStarted = true;
        notification.show();
        for (Listener listener : listeners) {
            listener.onStarted();
        }
    }
}
