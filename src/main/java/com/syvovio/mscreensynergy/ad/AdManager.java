/*
 * Shows an ad image read from the app's external ad folder inside a host container, then counts
 * down three seconds before telling the host it is done. show() checks the image file and builds
 * the view through createAdView and loadAdImage. It then starts a main-thread handler that ticks
 * once a second. The skip button and the end of the countdown both cancel pending ticks and notify
 * the AdListener. When no image can be shown, show() still reports onAdFinished so the host can
 * continue, and it may post message 4370 when the current ad's file is missing.
 */
package com.syvovio.mscreensynergy.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;

public class AdManager {

    /**
     * Folder holding downloaded ad images; resolveAdPath appends the ad name to it.
     */
    private static final String adDirectory = AppConfig.getExternalPath() + "/ad/";
    /**
     * Runs on the main looper so tick handling can touch views. Each 4369 message lowers countdown
     * by one and reschedules itself one second later, until countdown reaches zero and the ad is
     * hidden. Starting from 3 in show(), the button reads 2 and then 1, and the third tick, about
     * three seconds in, calls hideAd.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4369) {
                countdown--;
                if (countdown > 0) {
                    timerButton.setText(String.format(timerFormat, countdown));
                    sendEmptyMessageDelayed(4369, 1000);
                } else {
                    hideAd();
                }
            }
        }
    };

    /**
     * Callbacks for the host: onAdSkipped comes from the skip button, and onAdFinished comes from
     * the countdown ending or from show() when nothing could be displayed.
     */
    public static interface AdListener {
        void onAdSkipped();
        void onAdFinished();
    }

    private AdListener listener;

    public void setListener(AdListener l) {
        listener = l;
    }

    private Activity activity;
    /**
     * Seconds left on screen; show() sets it to 3 and the handler decrements it.
     */
    private int countdown = 0;
    /**
     * Format string from R.string.ad_timer_format, filled with countdown on every tick.
     */
    private String timerFormat;
    private View adRootView;
    private Button timerButton;
    /**
     * Only defaultAd's image is displayed; currentAd decides whether show() posts message 4370,
     * and both ads feed hasAdToShow.
     */
    private AdInfo currentAd, defaultAd;

    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup ac) {
        adContainer = ac;
    }

    /**
     * Inflates the ad layout without a parent and keeps it invisible until show() finishes setup.
     * adRootView must be assigned before loadAdImage runs, because that method looks up the image
     * view inside it. If the image cannot be loaded, this returns null without wiring the buttons
     * or touching the container.
     */
    private View createAdView() {
        LayoutInflater inflater = activity != null ? activity.getLayoutInflater() : (LayoutInflater) CHiQApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adRootView = inflater.inflate(R.layout.ad_layout, null);
        adRootView.setVisibility(View.INVISIBLE);
        if (loadAdImage()) {
            timerButton = (Button) adRootView.findViewById(R.id.ad_show_timer_btn);
            Button btn = (Button) adRootView.findViewById(R.id.ad_skip_btn);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    skipAd();
                }
            });

            // Replaces whatever the container held so only this ad view remains; with no container
            // set, the view is built but not attached.
            if(adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(adRootView);
            }

            return adRootView;
        }
        return null;
    }

    /**
     * Cancels the pending tick first so the countdown cannot later call hideAd and send
     * onAdFinished after onAdSkipped.
     */
    private void skipAd() {
        // 4369: countdown tick message
        handler.removeMessages(4369);
        if (listener != null)
            listener.onAdSkipped();
        adRootView = null;
    }

    /**
     * Same cleanup as skipAd but reports onAdFinished; show() also calls it on its failure paths,
     * where no tick is pending, so the host is told to continue.
     */
    private void hideAd() {
        handler.removeMessages(4369);
        if (listener != null) {
            listener.onAdFinished();
        }
        adRootView = null;
    }

    /**
     * True only when defaultAd is set and its image file is present under adDirectory.
     */
    private boolean hasDownloadedAd() {
        return defaultAd != null && CommonUtil.fileExists(resolveAdPath(defaultAd.getName()));
    }

    private Uri toUri(AdInfo adItem) {
        String url = adItem.getAdUrl();
        if((url != null) && !(url.startsWith("http://")) && !(url.startsWith("https://"))) {
            url = "http://" + url;
        }

        return Uri.parse(url);
    }

    // show advertisement
     public void show() {
        // Only the default ad's file is checked here; createAdView can still fail if that file
        // does not decode to an image.
        if (hasDownloadedAd()) {
            if (createAdView() != null) {
                // Three one-second ticks; the first is posted below, one second after the text
                // shows 3.
                countdown = 3;
                Context ctx = activity != null ? activity : CHiQApplication.getInstance();
                timerFormat = ctx.getString(R.string.ad_timer_format);
                timerButton.setText(String.format(timerFormat, countdown));
                handler.sendEmptyMessageDelayed(4369, 1000);
                adRootView.setVisibility(View.VISIBLE);
                // adContainer is used directly here, so setAdContainer must be called before
                // show().
                adContainer.setVisibility(View.VISIBLE);

                FileLogger.info(AdManager.class.getSimpleName(), "show(): Show Ad!");
            } else {
                // A set currentAd whose image file is absent triggers message 4370; either way the
                // host is released through hideAd.
                if (currentAd == null || CommonUtil.fileExists(resolveAdPath(currentAd.getName()))) {
                    // do nothing
                } else {
                    // 4370: request to download the ad
                    handler.sendEmptyMessage(4370);
                }
                hideAd();
                FileLogger.info(AdManager.class.getSimpleName(), "show(): create Ad error!");
            }
        } else {
            if (currentAd == null || CommonUtil.fileExists(resolveAdPath(currentAd.getName()))) {
                // do nothing
            } else {
                handler.sendEmptyMessage(4370);
            }
            hideAd();
            FileLogger.info(AdManager.class.getSimpleName(), "show(): Download Ad!");
        }
    }

    private String resolveAdPath(String pic) {
        return adDirectory + pic;
    }

    /**
     * Decodes the default ad's image from disk and, when that works, makes a tap open the ad's
     * url. It returns false when defaultAd is null, its file is missing or createFromPath yields
     * null, and in that case no click handler is set.
     */
    private boolean loadAdImage() {
        boolean ret = false;
        Uri uri = null;
        ImageView imageView = (ImageView) adRootView.findViewById(R.id.ad_view);
        if (defaultAd != null && CommonUtil.fileExists(resolveAdPath(defaultAd.getName()))) {
            String path = resolveAdPath(defaultAd.getName());
            if (CommonUtil.fileExists(path)) {
                Drawable image = BitmapDrawable.createFromPath(path);
                if (image != null) {
                    imageView.setImageDrawable(image);
                    uri = toUri(defaultAd);
                    ret = true;
                }
            }
        }

        if(ret) {
            final Uri target = uri;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW); // 跳转到浏览器

                    intent.setData(target);

                    try {
                        Context ctx = activity != null ? activity : CHiQApplication.getInstance();
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only when no Activity is
                        // known. If no app can handle the url, the ActivityNotFoundException is
                        // printed and ignored.
                        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return ret;
    }

    /**
     * && binds tighter than ||, so this is true when either ad is non-null and has state 1.
     */
    public boolean hasAdToShow() {
        return currentAd != null && currentAd.getState() == 1 || defaultAd != null && defaultAd.getState() == 1;
    }
}
