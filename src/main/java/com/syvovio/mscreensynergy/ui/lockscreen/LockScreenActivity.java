/*
 * Shows a swipe-to-dismiss lock screen over the keyguard that doubles as a TV remote. A two-page
 * pager holds a transparent page 0 and the lock view on page 1, and settling on page 0 finishes
 * the activity. Buttons and the touch panel funnel key codes into sendKeyEvent, which sends IPP
 * commands, toggles TV power on a background thread with a delayed wake-on-LAN fallback, or tries
 * wake-on-LAN when no TV is connected. A time-tick receiver refreshes the clock each minute, and
 * onDestroy sets sLockPending, which LockScreenService reads.
 */
package com.syvovio.mscreensynergy.ui.lockscreen;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvController;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.util.ImageBlur;
import com.syvovio.mscreensynergy.util.PhonePreferences;
import com.syvovio.mscreensynergy.util.TvModelChecker;
import com.syvovio.mscreensynergy.util.VibratorHelper;
import com.syvovio.mscreensynergy.view.BlockableViewPager;
import com.syvovio.mscreensynergy.view.ControllerKeyPanel;
import com.syvovio.mscreensynergy.view.ControllerTouchPanel;

import java.util.Calendar;

public class LockScreenActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ControllerKeyPanel.OnControllerKeyListener {

    /**
     * Set true in onDestroy, then read and cleared by LockScreenService so the lock screen is
     * shown again at the next screen-on.
     */
    public static boolean sLockPending = false;

    /**
     * Message code for mHandler's delayed wake-on-LAN fallback, posted by toggleTvPower.
     */
    private static final int WAKEUP_BY_IPP_FAIL = 34;

    /**
     * Bound from mLockView, and dispatchTouchEvent uses its on-screen rectangle to decide whether
     * a touch may swipe the pager.
     */
    @Bind(R.id.lock_screen)
    protected View mTouchingEnableArea;
    @Bind(R.id.lock_screen_touch_panel)
    protected ControllerTouchPanel mTouchingPanel;
    @Bind(R.id.lock_screen_text_time)
    protected TextView mTextTime;
    @Bind(R.id.lock_screen_text_date)
    protected TextView mTextDate;
    @Bind(R.id.lock_screen_text_week)
    protected TextView mTextWeek;
    @Bind(R.id.lock_screen_im)
    protected ImageView mLockScreenLoading;

    private IppManager mTvConnection;
    private IppTvController mTvController;
    /**
     * The transparent view used as pager page 0.
     */
    private View mBlackView;
    protected View mLockView;

    private BlockableViewPager mPager;
    private AnimationDrawable mLoadingAnimation;

    /**
     * Reused on every ACTION_DOWN, so no rectangle is allocated per touch.
     */
    private Rect mVisibleRect = new Rect();

    /**
     * Loaded in onCreate before setupViews, because updateTime formats with them as soon as
     * setupViews calls it.
     */
    private String mTimeFormat, mDateFormat;
    /**
     * Indexed by DAY_OF_WEEK - 1, so it needs seven entries starting with Sunday; Tuesday is 3 and
     * reads index 2.
     */
    private String[] mWeekNames;

    private boolean mPowerKeyDisabled = false;
    private boolean mWakeToggle = false;
    /**
     * -1 means no TV status has been read yet; otherwise it holds the value last passed to
     * setTvPowerMode.
     */
    private int mPowerMode = -1;

    // Falls back to wake-on-LAN when the power toggle was not answered in time.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != WAKEUP_BY_IPP_FAIL) {
                return;
            }
            sendWakeOnLan();
        }
    };

    /**
     * Must run after ButterKnife.bind has filled the fields. If the clock font cannot be loaded,
     * the time keeps its default typeface.
     */
    private void setupViews() {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "AndroidClock.ttf");
            if (typeface != null) {
                mTextTime.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLockScreenLoading.setImageResource(R.drawable.lock_screen_animation);
        // The cast assumes the drawable resource is an animation list.
        mLoadingAnimation = (AnimationDrawable) mLockScreenLoading.getDrawable();
        mLoadingAnimation.start();
        mTouchingPanel.enableLockScreenMode(true);
        mTouchingPanel.setOnControllerKeyListener(this);
        updateTime();
    }

    /**
     * Action -1 marks an ordinary press and FLAG_LONG_PRESS a long press. With a TV connected, a
     * short power press toggles power and every other key, including a long power press, goes out
     * as an IPP command. Without a TV, power tries wake-on-LAN, and the connect-first toast
     * appears only when that returns false.
     */
    private void sendKeyEvent(int keyCode, int action) {
        if (mTvConnection.hasCurrentTv()) {
            if (keyCode == KeyEvent.KEYCODE_POWER && action != KeyEvent.FLAG_LONG_PRESS) {
                toggleTvPower();
                return;
            }
            CHiQApplication.getInstance().sendIppCommand(keyCode, action);


        } else {
            if (keyCode == KeyEvent.KEYCODE_POWER) {
                if (sendWakeOnLan()) {
                    return;
                }
            }
            showToast(R.string.connect_tv_first);
        }
    }

    /**
     * Scales the wallpaper to one eighth and blurs it, for example 1080x1920 becomes 135x240
     * before a radius-2 blur. If anything throws, such as a wallpaper that is not a
     * BitmapDrawable, the unblurred wallpaper drawable is used instead.
     */
    private void applyWallpaperBackground(View containerView) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable drawable = wallpaperManager.getDrawable();
        try {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Matrix matrix = new Matrix();
            matrix.postScale(1 / 8f, 1 / 8f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            ImageBlur.blur(bitmap, 2, true);
            containerView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

        } catch (Throwable e) {
            e.printStackTrace();
            containerView.setBackgroundDrawable(drawable);
        }
    }

    private void updateTime() {
        Calendar Cal = Calendar.getInstance();
        mTextTime.setText(String.format(mTimeFormat,
                Cal.get(Calendar.HOUR_OF_DAY), Cal.get(Calendar.MINUTE)));

        // Calendar.MONTH counts from 0, hence the +1: March is 2 and shows as 3.
        mTextDate.setText(String.format(mDateFormat,
                Cal.get(Calendar.MONTH) + 1,Cal.get(Calendar.DAY_OF_MONTH)));

        mTextWeek.setText(mWeekNames[Cal.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and only to receivers registered at runtime. This one
     * is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeTickReceiver, filter);
    }

    private void toggleTvPower() {
        // After 3000 ms the handler sends wake-on-LAN unless the thread removes the message, which
        // only the branch where the status differs from mPowerMode does.
        mHandler.sendEmptyMessageDelayed(WAKEUP_BY_IPP_FAIL, 3000);
        // The TV status is read over the network, so the query and the power change run off the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                boolean isCurrentInput = false;
                mWakeToggle = !mWakeToggle;
                IppTvController ippTvController = mTvConnection.getTvController();
                // A status of -1 means no answer, and wake-on-LAN is sent straight away.
                int input = ippTvController.getTvStatus();
                if (input != -1) {
                    // On the first read, or when the TV reports the mode last set, the mode is
                    // inverted: status 0 sets mode 1 and any other status sets 0. A status
                    // differing from the last set mode is stored as is.
                    if (mPowerMode == -1 || mPowerMode == input) {
                        isCurrentInput = input == 0;
                        mPowerMode = isCurrentInput ? 1 : 0;
                    } else {
                        mPowerMode = input;
                        mHandler.removeMessages(WAKEUP_BY_IPP_FAIL);
                    }
                    ippTvController.setTvPowerMode(mPowerMode);
                } else {
                    sendWakeOnLan();
                }
            }
        }.start();
    }

    /**
     * Reads the last connected TV's stored description. An unsupported model gets a toast and
     * returns true, so sendKeyEvent shows no second toast. Otherwise the Ethernet and Wi-Fi MACs
     * each receive two wake-on-LAN calls, in the order Ethernet, Wi-Fi, Ethernet, Wi-Fi. Returns
     * true if any was sent, and false when nothing is stored or both MACs are empty.
     */
    private boolean sendWakeOnLan() {

        boolean sent = false;
        PhonePreferences phonePreferences =
                PhonePreferences.getInstance(getApplicationContext());
        String descriptionString = phonePreferences.getString("last_connected_tv_eth_mac", null);
        if (descriptionString != null && !TextUtils.isEmpty(descriptionString)) {
            TvDescriptionInfo tvDescriptionInfo = TvDescriptionInfo.toJsonObject(descriptionString);
            if (!TvModelChecker.isSupportedTv(tvDescriptionInfo)) {
                showToast(R.string.no_support_network_wakeup);
                return true;
            }

            String ethMac = tvDescriptionInfo.getEthMac();
            if (ethMac != null && !TextUtils.isEmpty(ethMac)) {
                TvModelChecker.wakeOnLan(ethMac);
                sent = true;
            }
            String wifiMac = tvDescriptionInfo.getWifiMac();
            if (wifiMac != null && !TextUtils.isEmpty(wifiMac)) {
                TvModelChecker.wakeOnLan(wifiMac);
                sent = true;
            }
            if (ethMac != null && !TextUtils.isEmpty(ethMac)) {
                TvModelChecker.wakeOnLan(ethMac);
                sent = true;
            }
            if (wifiMac != null && !TextUtils.isEmpty(wifiMac)) {
                TvModelChecker.wakeOnLan(wifiMac);
                sent = true;
            }
        }

        return sent;
    }

    @OnClick(R.id.lock_screen_btn_power)
    protected void onPowerKeyClicked() {
        vibrate();
        // While this flag is set, the short press only shows a toast and sends nothing.
        if (mPowerKeyDisabled) {
            showToast(R.string.control_disable_screen_off);
        } else {
            sendKeyEvent(KeyEvent.KEYCODE_POWER, -1);
        }
    }

    @OnLongClick(R.id.lock_screen_btn_power)
    protected boolean onPowerKeyLongClicked() {
        vibrate();
        // Returning true consumes the long press, so onPowerKeyClicked does not also fire.
        sendKeyEvent(KeyEvent.KEYCODE_POWER, KeyEvent.FLAG_LONG_PRESS);
        return true;
    }

    @OnClick(R.id.lock_screen_btn_homepage)
    protected void onHomeKeyClicked() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_HOME, -1);
    }

    @OnClick(R.id.lock_screen_btn_back)
    protected void onBackKeyClicked() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_BACK, -1);
    }

    /**
     * The window flags let the activity appear over the keyguard. The lock view is inflated
     * without a parent and bound before the pager adapter attaches it as page 1. setCurrentItem(1,
     * false) opens on the lock view without animation. The wallpaper and setupViews both need the
     * bound fields, so they come after ButterKnife.bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        mTimeFormat = getString(R.string.lock_screen_time_format);
        mDateFormat = getString(R.string.lock_screen_date_format);
        mWeekNames = getResources().getStringArray(R.array.day_of_week);

        setContentView(R.layout.lock_screen);
        mTvConnection = IppManager.getInstance();
        mTvController = mTvConnection.getTvController();
        LayoutInflater inflater = this.getLayoutInflater();
        mBlackView = new View(this);
        mBlackView.setBackgroundColor(0x00000000);
        mLockView = inflater.inflate(R.layout.activity_lockscreen, null);
        ButterKnife.bind(this, mLockView);
        Log.d("LockScreenActivity", "LockScreenActivity OnCreate");

        mPager = (BlockableViewPager) findViewById(R.id.lock_screen_pager);
        mPager.setBackgroundColor(0x00000000);

        mPager.setAdapter(new LockScreenPagerAdapter());
        mPager.setCurrentItem(1, false);
        mPager.addOnPageChangeListener(this);

        mWakeToggle = false;

        applyWallpaperBackground(mLockView);
        setupViews();
        registerTimeReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mTimeTickReceiver);
        super.onDestroy();
        Log.d("LockScreenActivity", "onDestroy");
        // Makes the service relaunch the lock screen at the next screen-on.
        sLockPending = true;
    }

    /**
     * The touch panel's direction and OK gestures map to D-pad key codes, each with a short
     * vibration.
     */
    @Override
    public void onDownPressed() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, -1);
    }

    @Override
    public void onLeftPressed() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, -1);
    }

    @Override
    public void onOKPressed() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, -1);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("LockScreenActivity", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("LockScreenActivity", "onResume");

    }

    @Override
    public void onRightPressed() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, -1);
    }

    @Override
    public void onUpPressed() {
        vibrate();
        sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP, -1);
    }

    /**
     * Left empty so that Back cannot close the lock screen, leaving the swipe to page 0 as the way
     * out.
     */
    @Override
    public void onBackPressed() {
        // Disable the BACK key
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the scroll state returns to SCROLL_STATE_IDLE on the transparent page, the activity vibrates
        // briefly and finishes.
        if (state == ViewPager.SCROLL_STATE_IDLE && mPager.getCurrentItem() == 0) {
            VibratorHelper.vibrateBriefly(getApplicationContext());
            finish();
        }
    }

    /**
     * Pages are the two fixed views, created once in onCreate and reused instead of being inflated
     * per page.
     */
    class LockScreenPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 0 is the transparent view and every other position is the lock view; getCount always
            // returns 2.
            View view = position == 0 ? mBlackView : mLockView;
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem chose for that position.
            container.removeView(position == 0 ? mBlackView : mLockView);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // suffices.
            return v == o;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * On each ACTION_DOWN, pager scrolling is enabled only if the touch starts inside
     * mTouchingEnableArea. Raw coordinates and the global visible rectangle are both in screen
     * space. Touches elsewhere, such as on the remote panel, cannot swipe the lock screen away.
     * The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchingEnableArea.getGlobalVisibleRect(mVisibleRect);
            mPager.enableScroll(mVisibleRect.contains((int) ev.getRawX(), (int) ev.getRawY()));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts the loading animation again once the activity is attached to its window, guarded
     * because setupViews may not have created it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoadingAnimation != null) {
            mLoadingAnimation.start();
        }
    }
}
