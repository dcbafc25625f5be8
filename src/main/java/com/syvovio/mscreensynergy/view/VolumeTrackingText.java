package com.syvovio.mscreensynergy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the volume while the user moves the volume bar.
 */
public class VolumeTrackingText extends TextView {
    private int maxProgress = 100;

    public VolumeTrackingText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
    }

    public void setProgress(int progress, boolean fromUser) {
        setText(progress + "/" + maxProgress);
        setVisibility(fromUser ? VISIBLE : INVISIBLE);
    }
}
