/*
 * Shows the phone's local media in three pages (images, videos, music) inside a ViewPager, with
 * tab labels above and an underline that slides under the selected tab. Tapping a label moves the
 * pager. Each page change recolors the labels and animates the underline from the previous tab's x
 * position to the new one. The activity publishes a static instance, handler and screen metrics
 * for other classes to use. Its handler reacts to a lost DMR device by closing playback UI and
 * refreshing the current fragment. Each resume pushes the Wi-Fi IP to the media HTTP server and
 * rescans local media.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.ChFragmentActivity;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;

/**
 * @Title MyMediaActivity.java
 * @Description 我的媒体主页面
 */
public class MyMediaActivity extends ChFragmentActivity implements View.OnClickListener {
    private static final String TAG = "localMedia MyMediaActivity";
    /**
     * Set at the end of onCreate; onDestroy swaps it for the application context, so holders still
     * get a usable Context after the activity is gone.
     */
    public static Context instance = null;
    /**
     * Null until initHandler runs in onCreate and again after onDestroy, so senders must check it
     * before posting.
     */
    public static Handler mHandler = null;
    private static final int EVENT_BASE = 500;
    /**
     * Message codes start above 500; the handler here acts only on EVENT_DMR_GONE and ignores the
     * rest.
     */
    public static final int EVENT_DMR_GONE = EVENT_BASE + 1;
    public static final int EVENT_SDK_DMS_UPDATE = EVENT_BASE + 2;
    public static final int SCAN_MEDIA_COMPLETE = EVENT_BASE + 3;

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_MUSIC = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_UNSUPPORT = -1;

    /**
     * These three fields are filled by calScreeSize in onCreate and stay 0 until an instance has
     * been created.
     */
    public static int screenWidth = 0;  //屏幕宽度
    public static int screenHeight = 0;    //屏幕高度
    public static float xDPI = 0;

    /**
     * The DMR-gone handler compares this with MEDIA_TYPE_MUSIC and MEDIA_TYPE_VIDEO to pick which
     * fragment to refresh.
     */
    public static int mMediaType = MEDIA_TYPE_IMAGE;

    private ImageButton ibReturn = null;
    private TextView titleTextView = null;

    private ImageView ivBottomLine = null;

    /**
     * currIndex is the last selected page and gives the underline's start point; position_one and
     * position_two are the underline's x for pages 1 and 2, offset is its x for page 0.
     */
    private int currIndex = 0;
    private int position_one = 0;
    private int position_two = 0;
    private int offset = 0;

    private TextView tvPhonePicture = null;
    private TextView tvPhoneMusic = null;
    private TextView tvPhoneVideo = null;

    private Resources resources = null;

    private ViewPager mPager; //页卡内容
    private ArrayList<Fragment> fragmentsList;

    private String mLocalIp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.LOG(TAG, "onCreate()");
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mymedia);

        resources = getResources();

        calScreeSize();
        // When the control bar is fully closed, both playing positions are reset to -1, the same
        // value the handler below uses once playback stops.
        if (LocalMediaPlayCtrlBar.isWholeClosed == true) {
            ChApplication.musicPlayingPos = -1;
            ChApplication.videoPlayingPos = -1;
        }

        initTitle();
        // initWidth has to run before any page is selected, because onPageSelected reads
        // ivBottomLine and the position fields it sets.
        initWidth();
        initTextView();
        initViewPager();
        initHandler();
        instance = this;

        MediaIppSet.getInstance().init();
        ReportInfo.setStartTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.LOG(TAG, "onResume()");
        // The IP is pushed only when Wi-Fi is on and an address comes back; otherwise the server
        // keeps its previous IP.
        if (Utils.isWifiEnable(this)) {
            mLocalIp = Utils.getWifiIpAddress(this);
            if (mLocalIp != null) {
                MediaHttpServer.getInstance().updateIp(mLocalIp);
            }
        }
        // Rescans on every resume, so the lists pick up media added or removed while the activity
        // was in the background.
        MediaLocalSet.getInstance().scanLocalMedia(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared state only if it still points at this activity, so a newer instance
        // created before this one is destroyed keeps its handler.
        if (instance == this) {
            instance = getApplicationContext();
            mHandler = null;
        }
    }

    /**
     * @Title calScreeSize()
     * @Description 计算屏幕分辨率
     */
    private void calScreeSize() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        xDPI = dm.xdpi;
    }

    /**
     * @Title initTitle()
     * @Description 设置标题栏
     */
    private void initTitle() {
        // The return button and the title both use this activity's onClick, which finishes the
        // screen.
        ibReturn = (ImageButton) findViewById(R.id.returnBtn);
        ibReturn.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.typeNameTextView);
        titleTextView.setOnClickListener(this);
    }

    /**
     * @Title initTextView()
     * @Description 与viewpager交互
     */
    private void initTextView() {
        // The indexes given to the listeners below must match the order of fragmentsList in
        // initViewPager and the cases in onPageSelected.
        tvPhonePicture = (TextView) findViewById(R.id.tv_tab_picture);
        tvPhoneMusic = (TextView) findViewById(R.id.tv_tab_music);
        tvPhoneVideo = (TextView) findViewById(R.id.tv_tab_video);

        // 页卡顺序: 0 图片, 1 视频, 2 音乐
        tvPhonePicture.setOnClickListener(new MyOnClickListener(0));
        tvPhoneVideo.setOnClickListener(new MyOnClickListener(1));
        tvPhoneMusic.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * @Title initViewPager()
     * @Description 初始化viewpager
     */
    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();

        Fragment imageFragment = new ImageFragment();
        Fragment videoFragment = new VideoFragment();
        Fragment musicFragment = new MusicFragment();

        // The order of the add calls sets each fragment's page index.
        fragmentsList.add(imageFragment);
        fragmentsList.add(videoFragment);
        fragmentsList.add(musicFragment);

        mPager.setAdapter(new MyMediaFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // MEDIA_TYPE_IMAGE is 0, so the pager opens on the first page.
        mPager.setCurrentItem(MEDIA_TYPE_IMAGE);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * @Title initWidth()
     * @Description 设置下方游标宽度
     */
    private void initWidth() {
        ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels; //屏幕的宽度

        // The underline is one third of the screen wide: on a screen 1080 px wide it is 360 px.
        ivBottomLine.getLayoutParams().width = (int) (screenW / 3.0);

        offset = 0;

        // With a width of 1080, position_one is 360 and position_two is 720.
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;
    }

    /**
     * @Title MyOnClickListener
     * @Description viewpage和fragment交互
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * index is the pager page that this label selects.
         */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * @Title MyOnPageChangeListener
     * @Description uiviewpage与fragment进行联动
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * For example, going from page 0 to page 2 on a 1080 px screen builds a translation from x
         * 0 to x 720, turns the picture label black and the music label red.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        tvPhoneVideo.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        tvPhoneMusic.setTextColor(resources.getColor(R.color.black));
                    }
                    tvPhonePicture.setTextColor(resources.getColor(R.color.color_red));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        tvPhonePicture.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        tvPhoneMusic.setTextColor(resources.getColor(R.color.black));
                    }
                    tvPhoneVideo.setTextColor(resources.getColor(R.color.color_red));
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_two, 0, 0);
                        tvPhonePicture.setTextColor(resources.getColor(R.color.black));
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        tvPhoneVideo.setTextColor(resources.getColor(R.color.black));
                    }
                    tvPhoneMusic.setTextColor(resources.getColor(R.color.color_red));
                    break;
                default:
                    break;
            }
            // currIndex is updated before the animation starts, so the next selection starts from
            // this page.
            currIndex = arg0;
            if (animation != null) {
                // fillAfter keeps the underline drawn at the end point, because the view's layout
                // x never moves and each animation gives absolute start and end values.
                animation.setFillAfter(true);
                animation.setDuration(300);
            }
            ivBottomLine.startAnimation(animation);
        }
    }

    private void initHandler() {
        // A Handler built with no arguments binds to the looper of the thread that creates it,
        // here the main thread in onCreate, so handleMessage can touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_DMR_GONE:
                        displayToast();
                        // Closes the image comment dialog and the playback control bar, then sets
                        // canPlayBtnPressed to true again.
                        if (ImageFragment.commentDialog != null) {
                            ImageFragment.commentDialog.cancel();
                        }
                        LocalMediaPlayCtrlBar.dismiss();
                        LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
                        // Only the fragment that matches mMediaType is told to refresh.
                        if (MyMediaActivity.mMediaType == MEDIA_TYPE_MUSIC) {
                            if (MusicFragment.mHandler != null) {
                                // The position is reset before message REFRESH_VIEW is sent, so the
                                // fragment sees -1 when it handles it.
                                ChApplication.musicPlayingPos = -1;
                                MusicFragment.mHandler.sendEmptyMessage(MusicFragment.REFRESH_VIEW);
                            }
                        }
                        if (MyMediaActivity.mMediaType == MEDIA_TYPE_VIDEO) {
                            if (VideoFragment.mHandler != null) {
                                // Same as for music, with message REFRESH_VIEW to the video fragment.
                                ChApplication.videoPlayingPos = -1;
                                VideoFragment.mHandler.sendEmptyMessage(VideoFragment.REFRESH_VIEW);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * @Title: displayToast
     * @Description: 提示没有发现DMR设备
     */
    private void displayToast() {
        ChToast.makeTextAtMiddleScreen(MyMediaActivity.this,
                "未发现DMR设备", Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        // Hides an open control bar before the activity closes.
        if (LocalMediaPlayCtrlBar.isControlBarOpen()) {
            LocalMediaPlayCtrlBar.hideControlBar();
        }
        finish();
    }

    @Override
    public void finish() {
        // Reports the time spent in this section, timed from ReportInfo.setStartTime in onCreate;
        // both the buttons and the back key reach it through finish.
        ReportInfo.ReportSubClassUsedTime("我的板块");
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls super and then finish; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
            finish();
        }
        return false;
    }
}
