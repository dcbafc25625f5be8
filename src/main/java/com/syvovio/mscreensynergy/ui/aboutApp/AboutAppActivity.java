/*
 * Shows the about screen: onCreate inflates the layout, binds the views, sets the toolbar title
 * and fills the version label from the package manager. Clicks on the Weibo and Weixin rows open
 * their account pages, and the instructions row opens the swipe guide with a slide-in from the
 * right. Taps on the logo feed a counter that clears the stored projection UUID after five quick
 * taps. The counter and its reset task share state, with resets scheduled through the base
 * activity's handler.
 */
package com.syvovio.mscreensynergy.ui.aboutApp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.view.AppToolBar;

/**
 * 关于应用
 * <p/>
 */
public class AboutAppActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    AppToolBar mToolbar;

    @Bind(R.id.syvovio_weibo)
    RelativeLayout mViewWeibo;

    @Bind(R.id.use_instruction)
    RelativeLayout mViewInstruction;

    @Bind(R.id.syvovio_weixin)
    RelativeLayout mViewWeixin;

    @Bind(R.id.app_version)
    TextView mAppVersion;

    // Logo 连续点击五次重置投屏 UUID
    @Bind(R.id.app_logo)
    ImageView mAppLogo;

    /**
     * Logo taps in the current run, zeroed by tapResetTask after a pause or on reaching five.
     */
    private int tapCount = 0;
    private Runnable tapResetTask = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };

    /**
     * Returns the installed versionName, or an empty string when it is null, empty or the lookup
     * throws, so the label is never given null.
     */
    public String getVersionName() {
        String version = "";

        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
            if (version != null && version.length() > 0)
                return version;
        } catch (Exception e) {
            version = "";
        }

        return "";
    }

    protected void onLogoTapped() {
        // five taps within 500 ms of each other reset the projection UUID
        tapCount++;
        // Example: taps at 0, 200, 400, 600 and 800 ms each land before the 500 ms reset fires, so
        // the fifth tap sees 5 and clears the UUID. A 600 ms pause anywhere lets tapResetTask zero
        // the count, and the run starts over.
        if (tapCount >= 5) {
            tapCount = 0;
            AppConfig.clearProjectionUuid();
            Log.w(TAG, "How do U found this function (*≧▽≦)ツ try to reset projection UUID");
        } else {
            // Removing the pending reset before posting a new one makes the 500 ms window count
            // from the latest tap instead of the first.
            getBaseActivityHandler().removeCallbacks(tapResetTask);
            getBaseActivityHandler().postDelayed(tapResetTask, 500);
        }
    }

    @Override
    protected String getReportModuleName() {
        return TAG;
    }

    @OnClick({R.id.syvovio_weibo, R.id.use_instruction, R.id.syvovio_weixin, R.id.app_logo})
    void onClickViews(View view) {
        switch (view.getId()) {
            case R.id.syvovio_weibo:
                startPage(AboutSinaActivity.class);
                break;
            case R.id.use_instruction:
                startPage(GuideViewActivity.class);
                // A zero exit animation keeps this screen still while the guide slides in over it
                // from the right.
                overridePendingTransition(R.anim.guide_viewpager_slide_in_right, 0);
                break;
            case R.id.syvovio_weixin:
                startPage(AboutWeixinActivity.class);
                break;
            case R.id.app_logo:
                onLogoTapped();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);

        // Must follow setContentView so the bound ids exist in the inflated layout; the toolbar
        // and version calls below rely on the fields it fills.
        ButterKnife.bind(this);

        mToolbar.setAppTitle(getString(R.string.app_about_title));

        // 添加版本号
        String versionName = getVersionName();
        mAppVersion.setText(versionName);
    }
}
