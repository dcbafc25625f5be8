/*
 * A lock-screen toggle for the shared AudioController's far voice. Clicks start or stop audio, and
 * the controller's start and stop callbacks switch the top drawable between on and off. It listens
 * only while attached and takes the controller's current state at attach time.
 */
package com.syvovio.mscreensynergy.audio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.syvovio.mscreensynergy.R;

/**
 * <p/>
 * Button on lock screen, just toggle far voice
 */
public class RemoteVoiceStateButton extends Button implements View.OnClickListener,
        AudioController.Listener {

    private boolean audioActive = false;
    private AudioController voiceController = AudioController.getInstance();
    /**
     * getResources works here because field initializers run after the superclass constructor has
     * returned.
     */
    private Drawable offDrawable = getResources().getDrawable(R.drawable.lock_screen_audio_off);
    private Drawable onDrawable = getResources().getDrawable(R.drawable.lock_screen_audio_on);

    public RemoteVoiceStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshIcon() {
        // Posting moves the drawable change onto the view's UI thread, so the callbacks can call
        // this from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                Drawable top = audioActive ? onDrawable : offDrawable;
                setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
        });
    }

    @Override
    public void onStarted() {
        audioActive = true;
        refreshIcon();
    }

    @Override
    public void onStopped(String reason) {
        // close icon if any error occurs
        audioActive = false;
        refreshIcon();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnClickListener(this);
        // Registered here and removed on detach, so a detached button gets no callbacks.
        voiceController.addListener(this);
        audioActive = voiceController.isAudioStarted();
        refreshIcon();
    }

    @Override
    public void onClick(View v) {
        // Toggle far voice state
        if (!voiceController.isAudioStarted()) {
            // Goes by the controller's state, not audioActive, so the toggle follows the real
            // audio state.
            voiceController.start(getContext());
        } else {
            voiceController.stopAudio("User click to stop in lock screen");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        voiceController.removeListener(this);
    }

}
