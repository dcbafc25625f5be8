/*
 * A navigation-bar icon that toggles far voice on the shared AudioController and mirrors its
 * state. While attached it listens to the controller, turning start and stop into toasts and icon
 * changes. It also listens to IppManager TV events: a TV change can show a one-time notice dialog
 * offering far voice, and a TV state change stops running audio. Detaching removes both listeners
 * and stops audio.
 */
package com.syvovio.mscreensynergy.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.view.NavigationIcon;

/**
 * <p/>
 * Icon to start far voice, implemented as an icon appeared on navigation bar
 */
public class RemoteVoiceStateIcon extends NavigationIcon implements View.OnClickListener,
        AudioController.Listener, ITvCallback {

    /**
     * What the icon shows; the toasts compare against it so only real changes are announced, not
     * repeated callbacks.
     */
    private boolean voiceOn = false;
    private AudioController voiceController = AudioController.getInstance();

    public RemoteVoiceStateIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posting moves the image change onto the UI thread, so callbacks from any thread can call
     * this.
     */
    private void refreshIcon() {
        post(new Runnable() {
            @Override
            public void run() {
                setImageResource(voiceOn ? R.drawable.voice : R.drawable.voice_off);
            }
        });
    }

    /**
     * voiceOn is cleared here only when audio was running.
     */
    private void stopVoice(String from) {
        if (voiceController.isAudioStarted()) {
            voiceController.stopAudio(from);
            voiceOn = false;
        }
    }

    private void showFarVoiceTip() {

        // The description lookup runs inside postIppTask, and the dialog is built in a nested post
        // call.
        CHiQApplication.getInstance().postIppTask(new Runnable() {
            @Override
            public void run() {
                TvDescriptionInfo info = IppManager.getInstance().getTvController().getTvDescription();
                if (info != null && info.isSupportFarVoice()) {
                    // Only for the first connection to this TV
                    String key = "pref_far_voice_setting" + info.getDisplayId() + info.getWifiMac();
                    SharedPreferences pref = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
                    if (pref.getBoolean("is_first_time_connecting", true)) {
                        // Show the far voice notice dialog
                        CHiQApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                FarVoiceNoticeDialog dialog = new FarVoiceNoticeDialog(getContext(), new FarVoiceNoticeDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Start far voice
                                        voiceController.start(getContext());
                                    }
                                });
                                dialog.show();
                            }
                        });


                        // The flag is written right after posting the dialog, not on confirm, so
                        // the notice does not return even if it is closed without confirming.
                        pref.edit().putBoolean("is_first_time_connecting", false).commit();
                    }
                }
            }
        });
    }


    @Override
    public void onStarted() {
        FileLogger.debug("RemoteVoiceStateIcon",
                "onAudioStart");
        // Toast start if icon is off
        if (!voiceOn) {
            CHiQApplication.getInstance().showToast(R.string.far_voice_start);
        }
        voiceOn = true;
        refreshIcon();
    }

    @Override
    public void onStopped(String reason) {
        FileLogger.debug("RemoteVoiceStateIcon",
                "onAudioStop, reason:" + reason);
        // Toast stop if icon is running
        if (voiceOn) {
            // Picks the toast by comparing the reason with the permission-error text; any other
            // reason gives the generic stop toast.
            if (getContext().getString(R.string.audio_control_permission_error).equals(reason)) {
                CHiQApplication.getInstance().showToast(R.string.audio_control_permission_error);
            } else {
                CHiQApplication.getInstance().showToast(R.string.far_voice_stop);
            }
        }
        voiceOn = false;
        refreshIcon();
    }

    /**
     * Required by ITvCallback; returns null, and the object is registered directly through
     * IppManager.addListener.
     */
    @Override
    public IBinder asBinder() {
        Log.e("RemoteVoiceStateIcon", "Not support");
        return null;
    }

    @Override
    public void onTvFound(IppTvInfo tvInfo) {
        FileLogger.debug("RemoteVoiceStateIcon",
                "onTvAdd, tvInfo=" + tvInfo);
        // Do nothing
    }

    @Override
    public void onTvLost(IppTvInfo tvInfo) {
        FileLogger.debug("RemoteVoiceStateIcon",
                "onTvRemove, tvInfo=" + tvInfo);
        // Do nothing
    }


    @Override
    public void onTvChanged(IppTvInfo tvInfo) {
        FileLogger.debug("RemoteVoiceStateIcon",
                "onTvConnected, tvInfo=" + tvInfo);
        // Check is need far voice notice
        showFarVoiceTip();
    }

    @Override
    public void onTvStateChanged(IppTvInfo tvInfo) {
        FileLogger.debug("RemoteVoiceStateIcon",
                "onTvDisConnected, tvInfo=" + tvInfo);
        // Stop voice if any
        stopVoice("onTvDisConnected");
        // Refreshes even when nothing was stopped, keeping the image in step with voiceOn.
        refreshIcon();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnClickListener(this);
        IppManager.getInstance().addListener(this);
        voiceController.addListener(this);
        // Taken from the controller, because callbacks that fired while detached were not
        // received.
        voiceOn = voiceController.isAudioStarted();
        refreshIcon();
    }

    @Override
    public void onClick(View v) {
        // Toggle far voice state
        if (!voiceController.isAudioStarted()) {
            voiceController.start(getContext());
        } else {
            voiceController.stopAudio("User click to stop");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IppManager.getInstance().removeListener(this);
        voiceController.removeListener(this);
        // Ends far voice when the icon leaves the window, so audio does not outlive it.
        stopVoice("Icon detached from window, maybe app is quit.");
    }

}
