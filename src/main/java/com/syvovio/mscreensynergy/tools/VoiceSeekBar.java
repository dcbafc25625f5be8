package com.syvovio.mscreensynergy.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Vertical volume bar of the play control bars. An opened volume bar closes itself when it is left
 * untouched for a while: its sound bar (the bar's parent view) is hidden.
 */
public class VoiceSeekBar extends SeekBar {
    private static final long HIDE_DELAY = 3000;
    private static final Handler hideHandler = new Handler(Looper.getMainLooper());
    private static final List<WeakReference<VoiceSeekBar>> bars = new ArrayList<WeakReference<VoiceSeekBar>>();
    private static final Runnable hideSoundBar = new Runnable() {
        @Override
        public void run() {
            synchronized (bars) {
                for (WeakReference<VoiceSeekBar> ref : bars) {
                    VoiceSeekBar bar = ref.get();
                    if (bar != null && bar.getParent() instanceof View) {
                        ((View) bar.getParent()).setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VoiceSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VoiceSeekBar seekBar);

        void onStopTrackingTouch(VoiceSeekBar seekBar);
    }

    private OnSeekBarChangeListener listener;

    public VoiceSeekBar(Context context) {
        super(context);
        register(this);
    }

    public VoiceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        register(this);
    }

    public VoiceSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        register(this);
    }

    private static void register(VoiceSeekBar bar) {
        synchronized (bars) {
            bars.add(new WeakReference<VoiceSeekBar>(bar));
        }
    }

    /**
     * (Re)starts the wait after which an untouched volume bar is closed.
     */
    public static void NoClickHideSoundBar() {
        hideHandler.removeCallbacks(hideSoundBar);
        hideHandler.postDelayed(hideSoundBar, HIDE_DELAY);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideHandler.removeCallbacks(hideSoundBar);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the volume at once
            case MotionEvent.ACTION_MOVE:
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                super.setProgress(Math.max(0, Math.min(getMax(), progress)));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                NoClickHideSoundBar();
                break;
        }
        return true;
    }
}
