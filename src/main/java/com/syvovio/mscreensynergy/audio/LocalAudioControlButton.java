/*
 * A push-to-talk button: holding it for 250 ms starts local audio to the current TV, and releasing
 * or cancelling the touch stops it. The first press fetches the TV's LAN address on a background
 * thread and caches it in tvIp. The TV's display id is fetched until known; it sets how audio is
 * stopped and whether the button works at all. Starts go through messageHandler, so they run on
 * the thread that created the view, while the lookup threads write the shared fields directly.
 */
package com.syvovio.mscreensynergy.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.util.TvModelChecker;
import com.syvovio.mscreensynergy.util.VibratorHelper;

/**
 * <p/>
 * Button on navigation bar to start recording and talk to TV.
 */
public class LocalAudioControlButton extends Button {
    private String displayId = null;
    private String tvIp = null;
    private Thread ipThread = null;

    /**
     * Passed to LocalAudioController.stop. It is set from the display id by checkTvMode and stays
     * false until that lookup succeeds.
     */
    private boolean tvModeEnabled = false;
    /**
     * True from ACTION_DOWN until the delayed start fires; if it is still true at release, the
     * hold was too short.
     */
    private boolean pressPending = false;
    /**
     * Starts true, so presses work until the model check marks the TV as unsupported.
     */
    private boolean localAudioSupported = true;

    public LocalAudioControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the view.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    Log.d("LocalAudioControlButton",
                            "MSG_START");
                    pressPending = false;
                    tryToStartAudio();
                    break;
                // Sent by the address lookup when the address arrives after MSG_START already ran
                // without it, while the button is still held. It retries the start and prompts the
                // user to speak.
                case MSG_GET_IP:
                    Log.d("LocalAudioControlButton",
                            "MSG_GET_IP");
                    tryToStartAudio();
                    CHiQApplication.getInstance().showToast(R.string.audio_control_speak);
                    break;
                default:
                    break;
            }
        }
    };
    private static final int MSG_START = 1;
    private static final int MSG_GET_IP = 2;

    private void stopAudio() {
        LocalAudioController.stop(tvModeEnabled);
    }

    /**
     * Stops far voice first so only one audio path runs. Without a known tvIp only a "connecting"
     * toast shows, and MSG_GET_IP can retry later. Without a current TV both cached values are
     * cleared, so the next TV is looked up afresh.
     */
    private void tryToStartAudio() {
        Log.d("LocalAudioControlButton", "tryToStartAudio()");
        VibratorHelper.vibrateBriefly(getContext());

        if (IppManager.getInstance().hasCurrentTv()) {
            // Stop far voice audio
            AudioController.stopCurrentController("Local audio start");

            if (tvIp != null) {
                LocalAudioController.start(tvIp);
                checkTvMode();
                StatisticsReporter.reportAction("LocalVoice");
            } else {
                CHiQApplication.getInstance().showToast(R.string.audio_control_connecting);
            }
        } else {
            displayId = null;
            tvIp = null;
            CHiQApplication.getInstance().showToast(
                    R.string.connect_tv_first);

        }
    }


    /**
     * Does nothing once displayId is known. The lookup writes the fields from its own thread;
     * until it finishes, stop and presses use the previous tvModeEnabled and localAudioSupported.
     */
    private void checkTvMode() {
        if (displayId == null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.d("LocalAudioControlButton",
                            "checkTVMode()---");
                    TvDescriptionInfo info = IppManager.getInstance().getTvController().getTvDescription();
                    if (info != null) {
                        String tmpDisplayId = info.getDisplayId();
                        if (!TextUtils.isEmpty(tmpDisplayId)) {
                            displayId = tmpDisplayId;
                            tvModeEnabled = TvModelChecker.isZlm50OrZlm60(displayId);
                            localAudioSupported = !TvModelChecker.isZls59Gi(displayId);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checks the model before the first press, so an unsupported TV can be refused at once.
        if (IppManager.getInstance().hasCurrentTv()) {
            checkTvMode();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears tvIp so a TV connected later is not reached at a stale address.
                if (!IppManager.getInstance().hasCurrentTv()) { // if not connected to a TV
                    CHiQApplication.getInstance().showToast(R.string.connect_tv_first);
                    tvIp = null;
                    break;
                }
                if (!localAudioSupported) { // if not support
                    CHiQApplication.getInstance().showToast(R.string.function_not_support);
                    break;
                }
                Log.d("LocalAudioControlButton", "start ip:" + tvIp);
                pressPending = true;

                // Only one lookup runs at a time; a press during one just waits for its result.
                if (tvIp == null) {
                    // Start an thread to get tv's ip
                    if (ipThread != null && ipThread.isAlive()) {
                        // Do nothing
                    } else {
                        ipThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                tvIp = IppManager.getInstance().getTvController().getTvLanIp(getContext());
                                Log.d("LocalAudioControlButton", "Get ip:" + tvIp);
                                if (!LocalAudioController.isRunning() && !pressPending && isPressed())
                                    messageHandler.sendEmptyMessage(MSG_GET_IP);
                            }
                        });
                        ipThread.start();
                    }
                }

                // Audio starts only after a 250 ms hold; releasing earlier removes this message in
                // ACTION_UP or ACTION_CANCEL.
                messageHandler.sendEmptyMessageDelayed(MSG_START, 250);
                break;
            // A cancel (a parent took the gesture over) ends the press as a release does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // When unsupported, ACTION_DOWN posted nothing, so there is nothing to cancel or
                // stop.
                if (localAudioSupported) {
                    messageHandler.removeMessages(MSG_START);
                    stopAudio();

                    // If press pending, tell user how to long press
                    if (pressPending) {
                        CHiQApplication.getInstance().showToast(R.string.hint_long_press_to_start_local_audio);
                    }
                }
                break;
        }
        // The superclass keeps the pressed state, which the lookup thread checks through
        // isPressed.
        return super.onTouchEvent(event);
    }


}
