/*
 * Shows one recommended programme. onCreate copies the caller's arguments bundle into string
 * fields, onCreateView inflates the layout and binds the image and three text views, then
 * refreshRecommendData pushes the fields into those views. The screenshot is loaded through the
 * shared ImageLoader singleton with the application's disk-cache options, and the text lines are
 * built by string concatenation. Callers supply data through setArguments using the public key
 * constants, and refreshRecommendData depends on onCreateView having bound the views first.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DirectRecommendChildFragment extends Fragment {
    // 图片路径
    public static final String keyScreenshot = "keyScreenshot";
    /**
     * Argument keys that a caller puts into the bundle given to setArguments; onCreate looks each
     * field up under its matching key.
     */
    public static final String keyStartTime = "keyStartTime";
    public static final String keyEndTime = "keyEndTime";
    public static final String keyProgrammeName = "keyProgrammeName";
    public static final String keyChannelName = "channelname";
    public static final String keyTags = "tags";
    public static final String keyStarrings = "starrings";
    public static final String keyLogPath = "keyLogPath";
    //view定义

    private ImageView recommandImageView = null;
    // 时间View
    private TextView timeTextView = null;
    // 节目名view
    private TextView programmeTextView = null;

    private TextView programmeinfoTextview = null;
    //图片路径
    private String screenShotPath = "";
    /**
     * Empty until onCreate; startTime, endTime, programmeName and screenShotPath are read without
     * a default and become null when their key is absent, which is why refreshRecommendData
     * null-checks them.
     */
    private String startTime = "";
    private String endTime = "";
    private String programmeName = "";
    private String channelName = "";
    private String tags = "";
    private String starrings = "";

    public DirectRecommendChildFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are copied before super.onCreate; with no arguments every field keeps its
        // empty-string default.
        Bundle myBundle = this.getArguments();
        if (myBundle != null) {
            screenShotPath = myBundle.getString(keyScreenshot);
            startTime = myBundle.getString(keyStartTime);
            endTime = myBundle.getString(keyEndTime);
            programmeName = myBundle.getString(keyProgrammeName);
            // The two-argument getString returns the default when the key is missing, so these
            // three are never null and can be concatenated without checks.
            channelName = myBundle.getString(keyChannelName, "");
            tags = myBundle.getString(keyTags, "");
            starrings = myBundle.getString(keyStarrings, "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View findview = inflater.inflate(R.layout.direc_recommend_child_fragment,
                container, false);
        // 定义中间部分的imageView和文字view
        recommandImageView = (ImageView) findview
                .findViewById(R.id.channel_imageview);
        timeTextView = (TextView) findview.findViewById(R.id.play_time);
        programmeTextView = (TextView) findview.findViewById(R.id.programme_name);
        programmeinfoTextview = (TextView) findview.findViewById(R.id.programmeinfo_textview);
        // Filled right after binding, so the values parsed in onCreate appear on first display.
        refreshRecommendData();
        return findview;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新界面
     */
    public void refreshRecommendData() {
        // Needs onCreateView to have bound the views first, otherwise the setText calls fail on
        // null views. The image is skipped only for a null path; an empty path is still handed to
        // the loader.
        if (null != screenShotPath) {
            ImageLoader.getInstance().displayImage(screenShotPath,
                    recommandImageView,ChApplication.cacheSDImgOptions);
        }
        if ((null != startTime) && (null != endTime)) {
            // Example: channel "News", start "20:00", end "21:00" gives "News    20:00-21:00". The
            // title is set only when both times exist, so a missing time leaves both lines as the
            // layout defines them.
            timeTextView.setText(channelName + "    " + startTime + "-" + endTime);
            programmeTextView.setText(programmeName);
        }
        // Always set; with tags "drama" and empty starrings the line reads "drama" followed by
        // four spaces.
        programmeinfoTextview.setText(tags + "    " + starrings);
    }
}
