/*
 * Shows the phone-side settings screen and stores three on/off choices in PhonePreferences.
 * setupViews wires every switch row to this activity's onCheckedChanged and tags each row with its
 * own layout id as a decimal string. onCheckedChanged parses that tag back to decide which
 * preference to write or which helper to call. The change-password row is shown only when a user
 * is logged in and opens UserActivity, while the network test row hides its switch and opens
 * NetworkTestActivity.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.PhonePreferences;
import com.syvovio.mscreensynergy.ui.user.SettingsItemView;
import com.syvovio.mscreensynergy.ui.user.UserActivity;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.view.AppToolBar;

/**
 * 手机设置页面Activity
 *
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.toolbar) AppToolBar mToolbar;
    @Bind(R.id.settings_set_key_vibration_layout) protected SettingsItemView mKeyVibrationView;            // 按键反馈
    @Bind(R.id.settings_virtual_keyboard_layout) protected SettingsItemView mvVirtualKeyboardView;        // 虚拟键盘
    @Bind(R.id.settings_volume_key_control_layout) protected SettingsItemView mVolKeyControlView;         // 设备端音量键控制
    @Bind(R.id.settings_screenshots_layout) protected SettingsItemView mScreenshotsView;                  // 截屏
    @Bind(R.id.settings_lock_screen_layout) protected SettingsItemView mLockScreenView;                   // 锁屏
    @Bind(R.id.settings_land_screen_mirror_layout) protected SettingsItemView mLandScreenMirrorView;      // 横屏镜像视频大小
    @Bind(R.id.settings_modify_pwd_layout) protected RelativeLayout mPwdSettingsView;        // 修改密码
    @Bind(R.id.settings_network_test_layout) protected SettingsItemView mNetworkTestView;                 // 网络质量测试

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // setupViews dereferences every bound field, so this binding must run first.
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        mToolbar.setAppTitle(R.string.settings);
        mToolbar.setContentInsetsAbsolute(0, 0);

        // 按键反馈
        mKeyVibrationView.setOnCheckedChangeListener(this);
        // onCheckedChanged casts the tag to String and parses it as an int, so the tag must be the
        // layout id written in decimal, as String.valueOf produces.
        mKeyVibrationView.setTag(String.valueOf(R.id.settings_set_key_vibration_layout));
        // Vibration feedback defaults to on when no value has been stored.
        boolean vibrateChecked = PhonePreferences.getInstance(getApplicationContext())
                .getBoolean("pref_enable_vibrate", true);
        mKeyVibrationView.setCheck(vibrateChecked);

        // 虚拟键盘
        mvVirtualKeyboardView.setOnCheckedChangeListener(this);
        mvVirtualKeyboardView.setTag(String.valueOf(R.id.settings_virtual_keyboard_layout));

        // 设备端音量键控制
        mVolKeyControlView.setOnCheckedChangeListener(this);
        mVolKeyControlView.setTag(String.valueOf(R.id.settings_volume_key_control_layout));
        // Volume key control also defaults to on.
        boolean volumeKeyControlChecked = PhonePreferences.getInstance(getApplicationContext())
                .getBoolean("pref_enable_volume_key_control", true);
        mVolKeyControlView.setCheck(volumeKeyControlChecked);

        // 截屏
        mScreenshotsView.setOnCheckedChangeListener(this);
        mScreenshotsView.setTag(String.valueOf(R.id.settings_screenshots_layout));

        // 锁屏
        mLockScreenView.setOnCheckedChangeListener(this);
        mLockScreenView.setTag(String.valueOf(R.id.settings_lock_screen_layout));
        // Lock screen defaults to off, unlike the two switches above.
        boolean lockChecked = PhonePreferences.getInstance(getApplicationContext())
                .getBoolean("pref_enable_lockscreen", false);
        mLockScreenView.setCheck(lockChecked);

        // 横屏镜像视频大小
        mLandScreenMirrorView.setOnCheckedChangeListener(this);
        mLandScreenMirrorView.setTag(String.valueOf(R.id.settings_land_screen_mirror_layout));

        // 修改密码
        boolean isLoggedIn = UserManager.getInstance(null).isLoggedIn();
        mPwdSettingsView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

        // 网络质量测试
        mNetworkTestView.setCheckVisible(false);
        mNetworkTestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPage(NetworkTestActivity.class);
            }
        });
    }

    /** 虚拟键盘开关（未实现） */
    private void setVirtualKeyboard(boolean enabled) {
    }

    /** 截屏开关（未实现） */
    private void setScreenshots(boolean enabled) {
    }

    /** 横屏镜像视频大小开关（未实现） */
    private void setLandScreenMirror(boolean wideView) {
    }

    @OnClick(R.id.settings_modify_pwd_layout)
    protected void onNavModifyPasswordClick() {
        // UserActivity receives current_fragment set to fragment_modify_pwd, so the key and value
        // must match what UserActivity reads.
        Intent pwdIntent = new Intent(this, UserActivity.class);
        pwdIntent.putExtra("current_fragment", "fragment_modify_pwd");
        startActivity(pwdIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes from a settings row's check button are handled; any other CompoundButton is
        // logged and ignored.
        if (buttonView.getId() == R.id.settings_item_check_btn) {
            String tag = (String) buttonView.getTag();

            // Integer.valueOf throws NumberFormatException if the tag is null or not a number, so
            // every button reaching this point must carry a tag like those set in setupViews.
            switch (Integer.valueOf(tag)) {
                // Three cases save the new state under the same keys setupViews reads, and the
                // other three pass it to the helpers above.
                case R.id.settings_set_key_vibration_layout:
                    PhonePreferences.getInstance(getApplicationContext())
                            .putBoolean("pref_enable_vibrate", isChecked);
                    break;
                case R.id.settings_virtual_keyboard_layout:
                    setVirtualKeyboard(isChecked);
                    break;
                case R.id.settings_volume_key_control_layout:
                    PhonePreferences.getInstance(getApplicationContext())
                            .putBoolean("pref_enable_volume_key_control", isChecked);
                    break;
                case R.id.settings_screenshots_layout:
                    setScreenshots(isChecked);
                    break;
                case R.id.settings_lock_screen_layout:
                    // 锁屏参数
                    PhonePreferences.getInstance(getApplicationContext())
                            .putBoolean("pref_enable_lockscreen", isChecked);
                    break;
                case R.id.settings_land_screen_mirror_layout:
                    setLandScreenMirror(isChecked);
                    break;
                // A tagged id that matches no case is logged and otherwise ignored.
                default:
                    Log.w(SettingsActivity.class.getSimpleName(), "onCheckedChanged() Other checked!");
                    break;
            }
        } else {
            Log.w(SettingsActivity.class.getSimpleName(), "onCheckedChanged: Unknown checked!");
        }
    }

    @Override
    protected String getReportModuleName() {
        return SettingsActivity.class.getSimpleName();
    }
}
