/*
 * Runs a remote-control screen for the current TV: button and d-pad presses become key codes sent
 * through the application's IPP command channel, and a seek bar shows and sets the TV volume.
 * Blocking TV calls run on the application's IPP task queue or on new threads, and results reach
 * the views through MessageHandler messages or Runnables posted to mHandler. Volume is set up in
 * onCreate and polled from onResume to onPause, with polling paused while the seek bar or a volume
 * key is held. Screenshots are taken on the TV and downloaded, and MirrorSessionListener callbacks
 * report mirroring outcomes.
 */
package com.syvovio.mscreensynergy.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.ippphone.MirrorSessionListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvController;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.util.Downloader;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.PhonePreferences;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.util.TvModelChecker;
import com.syvovio.mscreensynergy.ui.lockscreen.LockScreenService;
import com.syvovio.mscreensynergy.ui.tabProjection.ShowImageActivity;
import com.syvovio.mscreensynergy.view.ControllerKeyPanel;
import com.syvovio.mscreensynergy.view.ControllerTouchPanel;
import com.syvovio.mscreensynergy.view.VolumeTrackingText;
import com.syvovio.mscreensynergy.virtualcamera.CameraInfo;
import com.syvovio.mscreensynergy.virtualcamera.FakeCameraActivity;

import java.io.File;
import java.util.ArrayList;

public class ControllerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        MirrorSessionListener, ControllerKeyPanel.OnControllerKeyListener {
    /**
     * true shows the key panel and false the touch panel; onSwitchController flips it and
     * updateControllerMode applies it.
     */
    private boolean mKeyPanelMode = true;
    @Bind(R.id.btn_control_remote)
    protected ImageButton mControlSwitch;
    @Bind(R.id.control_key_panel)
    protected ControllerKeyPanel mControlKeyPanel;
    @Bind(R.id.control_panel_touch)
    protected ControllerTouchPanel mControlTouchPanel;
    @Bind(R.id.sb_control_voice)
    protected SeekBar mVolumeSeekBar;
    @Bind(R.id.control_btn_one_key_see)
    protected Button mOneKeySeeBtn;
    @Bind(R.id.text_volume_tracker)
    protected View mVolumeText;
    @Bind(R.id.layout_volume_tracker)
    protected VolumeTrackingText mVolumeTracker;
    @Bind(R.id.btn_control_screenshot)
    protected View mBtnScreenShot;
    @Bind(R.id.btn_screenshot_hint)
    protected View mBtnScreenShotHint;


    private IppManager mIppManager;
    private IppTvController mTvController;


    private String mScreenShotPath;


    /**
     * Upper end of the volume range, 100 until fetchMaxVolume replaces it; setVolume rejects
     * values above it and the handler clamps to it.
     */
    private int mMaxVolume = 100;
    /**
     * Last volume known for the TV, written by IPP tasks and by the handler. onProgressChanged
     * compares it with the seek bar, and VolumeSetter compares it with the pending value.
     */
    private int mCurrentVolume = 0;
    private Handler mHandler;
    /**
     * -1 while the TV's power mode is unknown; otherwise handlePowerKey keeps here the mode it
     * last sent or adopted.
     */
    private int mPowerMode = -1;
    /**
     * Gap between volume polls in ms: 3000 normally, raised to 5000 by refreshVolume while a
     * previous read is still unanswered.
     */
    private int mVolumePollDelay = 3000;

    private final static int MSG_MIRROR_ERROR = 666;
    private final static int MSG_REFRESH_VOLUME = 111;
    private final static int MSG_SHOW_VOLUME = 112;
    private final static int MSG_SET_VOLUME = 113;
    private final static int MSG_POLL_VOLUME = 114;
    private final static int MSG_WAKEUP_TV = 115;
    private final static int MSG_REFRESH_TV_BUTTON = 116;
    private final static int MSG_REFRESH_MIRROR_BUTTON = 117;
    private final static int MSG_UPDATE_SCREEN_SHOT = 118;
    private final static int MSG_HIDE_SCREENSHOT_HINT = 119;
    private final static int MSG_SHOW_SCREENSHOT_HINT = 120;
    private final static int MSG_SCREENSHOT_SUPPORT = 121;
    private final static int MSG_INIT_VOLUME = 110;
    private boolean mLockScreenEnabled = false;
    private boolean mVolumeKeyEnabled = true;
    /**
     * true while a volume key is held, so repeated key-downs do not restart tracking.
     */
    private boolean mVolumeTracking = false;
    private boolean mScreenOff = false;
    private boolean mPowerToggle = true;
    /**
     * Set when the user finishes a volume change, and cleared after the next out-of-range read has
     * shown its toast.
     */
    private boolean mVolumeChangedByUser = false;
    /**
     * Keeps only one volume read in flight. refreshVolume clears it before posting, and the IPP
     * task sets it again when the reply arrives.
     */
    private boolean mVolumeRequestIdle = true;
    /**
     * A single reused task; each setVolume call overwrites its pending value before posting it.
     */
    private VolumeSetter mVolumeTask = new VolumeSetter();


    /**
     * customValue travels with the key: -1 for a plain press and KeyEvent.FLAG_LONG_PRESS for a
     * long one. With no current TV nothing is sent and the user is asked to connect first.
     */
    private void sendKeyToTv(int keyCode, int customValue) {
        if (mIppManager.hasCurrentTv()) {
            CHiQApplication.getInstance().sendIppCommand(keyCode, customValue);
        } else {
            showToast(R.string.connect_tv_first);
        }
    }

    /**
     * Shows the one-key-see button only for a TV whose description exists and whose display id
     * passes TvModelChecker.isZlm60Hi2. A null tvInfo or description hides it.
     */
    private void updateOneKeySeeButton(IppTvInfo tvInfo) {
        mOneKeySeeBtn.setVisibility(tvInfo != null && tvInfo.getDescription() != null && TvModelChecker.isZlm60Hi2(tvInfo.getDescription().getDisplayId()) ? View.VISIBLE : View.GONE);
    }

    private void scanMediaFile(String fileName) {
        Log.d(TAG, "updateMedia()");
        // Asks the media scanner to index the downloaded file; the completion callback only logs.
        MediaScannerConnection.scanFile(this,
                new String[]{fileName}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d(TAG, "onScanCompleted:" + path);
                    }
                });
    }

    private void toggleLockScreenService(boolean start) {
        // mLockScreenEnabled is read from preferences in onCreate before the first call, so with
        // the preference off both start and stop do nothing.
        if (mLockScreenEnabled) {
            Intent lockScreenService = new Intent(this, LockScreenService.class);
            if (start) {
                Log.d(TAG, "Start lock screen service");
                startService(lockScreenService);
            } else {
                Log.d(TAG, "Stop lock screen service");
                stopService(lockScreenService);
            }
        }
    }

    private void setVolume(int progress) {
        // Accepts 0..mMaxVolume inclusive. With a maximum of 100, for example, 101 or -1 are
        // logged and dropped without reaching the TV.
        if (progress < 0 || progress > mMaxVolume) {
            Log.d(TAG, "setVolume(), invalid volume:" + progress);
            return;
        }
        // The send itself runs later on the IPP task queue through the shared VolumeSetter.
        CHiQApplication.getInstance().postIppTask(mVolumeTask.setPendingVolume(progress));
    }

    private void downloadScreenShot(final String url) {
        Log.d(TAG, "downloadScreenShot():" + url);
        // The file name is the part after the last '/', so 'a/b/shot.png' gives 'shot.png'. A path
        // with no '/' keeps the whole string, because lastIndexOf returns -1.
        Downloader.getInstance().download(url, url.substring(url.lastIndexOf('/') + 1), AppConfig.screenshotName, new Downloader.DownloadListener() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure() {
                showToast(R.string.download_failed);
            }

            @Override
            public void onSuccess(final String path) {
                try {
                    Log.d(TAG, "onDownloadSuccess():" + path);
                    // Both the scan broadcast and MediaScannerConnection are used so that the new
                    // image reaches the media store.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    scanMediaFile(path);
                    // The stored path is what gotoScreenShotFile opens. The hint is shown through
                    // the handler so that the view change runs on the handler's thread.
                    mScreenShotPath = path;
                    mHandler.sendEmptyMessage(MSG_SHOW_SCREENSHOT_HINT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends a pending volume to the TV when it differs from mCurrentVolume, and stores whatever
     * the controller returns as the new current volume. Because one instance is reused, every run
     * queued before the first executes uses the latest value. For example, if 40 then 47 are
     * queued, both runs see 47, and the second is skipped if the TV replied 47.
     */
    private class VolumeSetter implements Runnable {
        /**
         * Set when the activity is constructed, when mCurrentVolume is still 0.
         */
        private int mVolume = mCurrentVolume;

        Runnable setPendingVolume(int volume) {
            mVolume = volume;
            return this;
        }

        @Override
        public void run() {
            if (mCurrentVolume != mVolume) {
                mCurrentVolume = mTvController.setVolume(mVolume);
            } else {
                Log.d(TAG, "ignore.setVolume:" + mVolume + ", current volume:" + mCurrentVolume);
            }
        }
    }

    /**
     * Created in onCreate with no Looper argument, so it runs on the main thread. View changes
     * that start on background threads are routed through its messages.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_INIT_VOLUME:
                    fetchMaxVolume();
                    break;
                case MSG_REFRESH_VOLUME:
                    refreshVolume();
                    break;
                case MSG_SHOW_VOLUME:
                    // An out-of-range reading is shown as 0 rather than clamped.
                    int volume = msg.arg1;
                    if (volume < 0 || volume > mMaxVolume) {
                        mCurrentVolume = 0;
                    } else {
                        mCurrentVolume = volume;
                    }
                    mVolumeSeekBar.setProgress(mCurrentVolume);
                    break;
                case MSG_SET_VOLUME:
                    // Unlike setVolume, this path clamps, so 120 with a maximum of 100 becomes 100
                    // and the request is never dropped.
                    int progress = msg.arg1;
                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > mMaxVolume) {
                        progress = mMaxVolume;
                    }
                    setVolume(progress);
                    break;
                case MSG_POLL_VOLUME:
                    // The next poll is scheduled after refreshVolume has run, so a 5000 delay set
                    // there because a reply is pending applies to this reschedule. Polling
                    // continues until stopVolumePolling removes the message.
                    refreshVolume();
                    sendEmptyMessageDelayed(MSG_POLL_VOLUME, mVolumePollDelay);
                    break;
                case MSG_REFRESH_TV_BUTTON:
                    // Passes null when no TV is current, which hides the one-key-see button.
                    updateOneKeySeeButton(mIppManager.hasCurrentTv() ? mIppManager.getCurrentTv() : null);
                    break;
                case MSG_REFRESH_MIRROR_BUTTON:
                    int visibility = msg.arg1;
                    Log.d(TAG, "MSG_REFRESH_MIRROR_BUTTON---:" + visibility);
                    // arg1 is 1 when the TV supports mirroring; the watch and listen buttons are
                    // shown or hidden together.
                    if (visibility == 1) {
                        findViewById(R.id.control_btn_take_look).setVisibility(View.VISIBLE);
                        findViewById(R.id.control_btn_take_listen).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.control_btn_take_look).setVisibility(View.GONE);
                        findViewById(R.id.control_btn_take_listen).setVisibility(View.GONE);
                    }
                    break;
                case MSG_WAKEUP_TV:
                    handleNetworkWakeUp();
                    break;
                case MSG_HIDE_SCREENSHOT_HINT:
                    mBtnScreenShotHint.setVisibility(View.GONE);
                    break;
                case MSG_UPDATE_SCREEN_SHOT:
                    // obj carries the screenshot path returned by the TV, which is used as the
                    // download URL.
                    downloadScreenShot(msg.obj.toString());
                    break;
                case MSG_SHOW_SCREENSHOT_HINT:
                    showScreenShotHint();
                    break;
                case MSG_SCREENSHOT_SUPPORT:
                    // arg1 is 1 when the TV description reports screenshot support.
                    mBtnScreenShot.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
                    break;
                case MSG_MIRROR_ERROR:
                    int errorCode = msg.arg1;
                    ControllerActivity.this.hideLoadingProgress();
                    // Codes 1 to 4 each have their own toast; any other code only hides the
                    // loading indicator. Mirror mode AUDIO_ONLY is worded as listening, every other mode as
                    // watching.
                    if (errorCode == 1) {
                        showToast(R.string.connect_tv_first);
                    } else if (errorCode == 2) {
                        showToast(R.string.not_tv_can_connected);
                    } else if (errorCode == 3) {
                        showToast(String.format(getString(R.string.mirror_tv_not_support_text),
                                MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
                    } else if (errorCode == 4) {
                        showToast(R.string.mirror_error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private ITvCallback mTvListener = new ITvCallback() {

        @Override
        public void onTvFound(IppTvInfo tvInfo) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onTvLost(IppTvInfo tvInfo) {
        }

        // A change of current TV refreshes the one-key-see button and re-queries mirror and
        // screenshot support for the new TV.
        @Override
        public void onTvChanged(IppTvInfo tvInfo) {
            mHandler.sendEmptyMessage(MSG_REFRESH_TV_BUTTON);
            Log.d(TAG, "onTvConnected---:" + tvInfo);
            updateSupportFlags();
        }

        @Override
        public void onTvStateChanged(IppTvInfo tvInfo) {
            // A state change only refreshes the one-key-see button.
            mHandler.sendEmptyMessage(MSG_REFRESH_TV_BUTTON);
        }
    };

    /**
     * The first key-down of a press calls onStartTrackingTouch to stop polling; repeats only step
     * the bar by one, which SeekBar clamps at 0 and the maximum. The resulting onProgressChanged
     * may send the volume once the bar is more than 5 away from mCurrentVolume. The matching
     * key-up finishes the change.
     */
    private void adjustVolumeByKey(boolean down) {
        if (!mVolumeTracking) {
            onStartTrackingTouch(mVolumeSeekBar);
        }
        mVolumeTracking = true;
        mVolumeSeekBar.setProgress(mVolumeSeekBar.getProgress() + (down ? -1 : 1));
    }

    /**
     * Makes exactly one of the two panels visible and sets the switch button's icon to match
     * mKeyPanelMode.
     */
    private void updateControllerMode() {
        if (mKeyPanelMode) {
            mControlSwitch.setImageResource(R.drawable.control_mouse_style);
            mControlKeyPanel.setVisibility(View.VISIBLE);
            mControlTouchPanel.setVisibility(View.GONE);
        } else {
            mControlSwitch.setImageResource(R.drawable.control_remote_hover);
            mControlKeyPanel.setVisibility(View.GONE);
            mControlTouchPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles three cases. With no current TV it tries wake-on-LAN and shows a toast if that is
     * not possible. A long press sends the power key unless the model check refuses shutdown. Any
     * other press toggles the power mode on a background thread.
     */
    private void handlePowerKey(final int customValue) {
        Log.d(TAG, "handlePowerKey()---");

        if (!mIppManager.hasCurrentTv()) {
            if (!handleNetworkWakeUp()) {
                showToast(R.string.connect_tv_first);
            }
        } else if (customValue == KeyEvent.FLAG_LONG_PRESS) {
            // A null description still sends the key; only a known description that fails
            // isNotZlm50Tv is refused.
            TvDescriptionInfo tvInfo = mIppManager.getTvController().getTvDescription();
            if (tvInfo == null || TvModelChecker.isNotZlm50Tv(tvInfo)) {
                sendKeyToTv(KeyEvent.KEYCODE_POWER, customValue);
            } else {
                showToast(R.string.control_disable_shutdown);
            }
        } else {

            // fall back to wake-on-LAN unless the TV answers within 3 seconds
            mHandler.sendEmptyMessageDelayed(MSG_WAKEUP_TV, 3000);

            new Thread() {
                @Override
                public void run() {
                    super.run();

                    mPowerToggle = !mPowerToggle;
                    IppTvController ippController = mIppManager.getTvController();
                    int pm = ippController.getTvStatus(); // get power mode.
                    Log.d(TAG, "handlePowerKey()---pM:" + pm + ",mPM:" + mPowerMode);
                    // pm -1 means no status came back. If mPowerMode is known and differs from pm,
                    // the TV changed state since the last toggle, so its mode is adopted.
                    // Otherwise the new mode is the opposite of pm: 0 becomes 1 and anything else
                    // 0. For example, a first press with pm 0 and mPowerMode -1 gives 1.
                    if (pm != -1) {
                        if (mPowerMode != -1 && mPowerMode != pm) {
                            mPowerMode = pm;
                            mHandler.removeMessages(MSG_WAKEUP_TV);
                        } else {
                            mPowerMode = (pm == 0) ? 1 : 0;
                        }

                        // Switching to mode 1 cancels the queued wake-on-LAN fallback, since the
                        // TV answered and is being powered on directly.
                        if (mPowerMode == 1) {
                            mHandler.removeMessages(MSG_WAKEUP_TV);
                        }
                        ippController.setTvPowerMode(mPowerMode);
                    } else { // no status from the TV, try wake-on-LAN
                        handleNetworkWakeUp();
                    }
                }
            }.start();
        }
    }


    /**
     * Swaps the listen button's top icon between the on and idle drawables, posting the change
     * through the application rather than setting it directly.
     */
    private void setMirrorListenStatus(final boolean listening) {
        Log.d(TAG, "setMirrorListenStatus()---" + listening);
        if (listening) {
            CHiQApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Button btn = ((Button) ControllerActivity.this.findViewById(R.id.control_btn_take_listen));
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.control_listen_on), null, null);
                }
            });
        } else {
            CHiQApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Button btn = ((Button) ControllerActivity.this.findViewById(R.id.control_btn_take_listen));
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.control_listen_turn), null, null);
                }
            });
        }
    }

    /**
     * On resume, re-registers for mirror callbacks only while audio-only mirroring is
     * active, and restores the on icon if it is still playing.
     */
    private void updateMirrorListenStatus() {
        if (MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY) {
            Log.d(TAG, "updateMirrorListenStatus()---");
            MirrorView.getInstance().setMirrorStatusListener(this);
            if (MirrorView.getInstance().isPlaying()) {
                Log.d(TAG, "updateMirrorListenStatus()---set");
                setMirrorListenStatus(true);
            }
        }
    }


    /**
     * Reads the last connected TV's description, stored as JSON under 'last_connected_tv_eth_mac',
     * and returns false when there is none or the model is unsupported. Each non-empty MAC is
     * passed to wakeOnLan in the order Ethernet, Wi-Fi, Ethernet, Wi-Fi. The result is true if at
     * least one MAC was present; with only an Ethernet MAC, for example, it gets two calls and the
     * method returns true.
     */
    private boolean handleNetworkWakeUp() {
        boolean wowSupported = false;

        Log.d(TAG, "handleNetworkWakeUp()---");

        PhonePreferences pref = PhonePreferences.getInstance(getApplicationContext());
        String info = pref.getString("last_connected_tv_eth_mac", null);
        if (info != null && !TextUtils.isEmpty(info)) {
            TvDescriptionInfo desInfo = TvDescriptionInfo.toJsonObject(info);
            if (!TvModelChecker.isSupportedTv(desInfo)) {
                Log.d(TAG, getString(R.string.no_support_network_wakeup));
                return false;
            }
            String macAddrEth = desInfo.getEthMac();
            if (macAddrEth != null && !TextUtils.isEmpty(macAddrEth)) {
                TvModelChecker.wakeOnLan(macAddrEth);
                wowSupported = true;
            }

            String macAddrWifi = desInfo.getWifiMac();
            if (macAddrWifi != null && !TextUtils.isEmpty(macAddrWifi)) {
                TvModelChecker.wakeOnLan(macAddrWifi);
                wowSupported = true;
            }
            if (macAddrEth != null && !TextUtils.isEmpty(macAddrEth)) {
                TvModelChecker.wakeOnLan(macAddrEth);
                wowSupported = true;
            }

            if (macAddrWifi != null && !TextUtils.isEmpty(macAddrWifi)) {
                TvModelChecker.wakeOnLan(macAddrWifi);
                wowSupported = true;
            }

            Log.d(TAG, "Power on by WOW. wifi mac:" + macAddrWifi
                    + ",ethMac:" + macAddrEth);
        }
        return wowSupported;
    }

    /**
     * Reads the TV description on a new thread and posts the mirror and screenshot flags as arg1 1
     * or 0. A null description leaves both buttons as they were.
     */
    private void updateSupportFlags() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TvDescriptionInfo tvDescription = mTvController.getTvDescription();
                if (tvDescription != null) {
                    mHandler.obtainMessage(MSG_REFRESH_MIRROR_BUTTON, tvDescription.isSupportMirror() ? 1 : 0, 0).sendToTarget();
                    mHandler.obtainMessage(MSG_SCREENSHOT_SUPPORT, tvDescription.isSupportScreenshot() ? 1 : 0, 0).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Mirror session ended with an error. Codes E_CODE_TV_STR, E_CODE_TV_4K, E_CODE_TV_LIMIT and
     * E_CODE_TV_BT_MUSIC get specific toasts, E_CODE_TV_FORCE shows nothing, and any other code
     * shows the generic error. In audio-only mode the listen button returns to idle in every case.
     */
    @Override
    public void onExit() {
        Log.d(TAG, "onMirrorError()---");
        hideLoadingProgress();
        int errorCode = MirrorView.getInstance().getMirrorErrorCode();
        boolean audioOnly = MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY;
        if (errorCode == MirrorView.E_CODE_TV_STR) {
            showToast(String.format(getString(R.string.mirror_tv_off_str_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode == MirrorView.E_CODE_TV_4K) {
            showToast(String.format(getString(R.string.mirror_tv_off_4k_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode == MirrorView.E_CODE_TV_LIMIT) {
            showToast(String.format(getString(R.string.mirror_tv_off_limit_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode == MirrorView.E_CODE_TV_BT_MUSIC) {
            showToast(String.format(getString(R.string.mirror_tv_off_bt_music_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode != MirrorView.E_CODE_TV_FORCE) {
            showToast(R.string.mirror_error);
        }
        if (audioOnly) {
            setMirrorListenStatus(false);
        }
    }

    @Override
    public void onStatus(int status) {
        Log.d(TAG, "onMirrorStarted()---");
        // Delayed by 500 ms so the indicator stays up while the mirror view starts. Mode AUDIO_VIDEO
        // opens the mirror activity; any other mode marks listening as on.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingProgress();
            }
        }, 500);
        if (MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_VIDEO) {
            MirrorView.startMirrorActivity(ControllerActivity.this, status);
        } else {
            setMirrorListenStatus(true);
        }
    }

    /**
     * Uses the same code-to-toast mapping as onExit, except that the generic completion toast
     * appears only outside audio-only mode.
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "onMirrorCompletion()---");
        hideLoadingProgress();
        int errorCode = MirrorView.getInstance().getMirrorErrorCode();
        boolean audioOnly = MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY;
        if (errorCode == MirrorView.E_CODE_TV_STR) {
            showToast(String.format(getString(R.string.mirror_tv_off_str_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode == MirrorView.E_CODE_TV_4K) {
            showToast(String.format(getString(R.string.mirror_tv_off_4k_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode == MirrorView.E_CODE_TV_LIMIT) {
            showToast(String.format(getString(R.string.mirror_tv_off_limit_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode == MirrorView.E_CODE_TV_BT_MUSIC) {
            showToast(String.format(getString(R.string.mirror_tv_off_bt_music_text),
                    audioOnly ? getString(R.string.mirror_listen) : getString(R.string.control_take_look_text)));
        } else if (errorCode != MirrorView.E_CODE_TV_FORCE && MirrorView.getInstance().getMirrorMode() != MirrorView.AUDIO_ONLY) {
            showToast(R.string.mirror_completion);
        }
        if (audioOnly) {
            setMirrorListenStatus(false);
        }
    }

    /**
     * Requires a current TV. The button stays disabled until the TV call returns, with or without
     * success, so no second request starts meanwhile. An empty path shows the failure toast;
     * otherwise the path goes to MSG_UPDATE_SCREEN_SHOT for download and the action is reported.
     */
    @OnClick(R.id.btn_control_screenshot)
    protected void onTakeScreenShot() {
        if (!mIppManager.hasCurrentTv()) {
            showToast(R.string.connect_tv_first);
            return;
        }

        mBtnScreenShot.setEnabled(false);
        CHiQApplication.getInstance().postIppTask(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.msg_taking_screenshot);
                String path = IppManager.getInstance().getTvController().takeScreenshot();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnScreenShot.setEnabled(true);
                    }
                });
                if (TextUtils.isEmpty(path)) {
                    showToast(R.string.msg_taking_screenshot_failed);
                    return;
                }
                mHandler.obtainMessage(MSG_UPDATE_SCREEN_SHOT, path).sendToTarget();

                StatisticsReporter.reportAction("Screenshot");
            }
        });
    }

    /**
     * Hides the hint at once. Once a download has set mScreenShotPath, it opens that image as a
     * one-item list at index 0 in view-only mode; before that, nothing opens.
     */
    @OnClick(R.id.btn_screenshot_hint)
    protected void gotoScreenShotFile() {
        mHandler.sendEmptyMessage(MSG_HIDE_SCREENSHOT_HINT);
        if (!TextUtils.isEmpty(mScreenShotPath)) {
            Intent intent = new Intent(this, ShowImageActivity.class);
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(mScreenShotPath);
            intent.putStringArrayListExtra("imageUrls", urls);
            intent.putExtra("index", 0);
            intent.putExtra("show_only", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the listen request returning the listen result starts audio-only mirroring; every
        // other result goes to the superclass.
        if (requestCode == MirrorView.CODE_REQUEST_LISTEN && resultCode == MirrorView.CODE_RESULT_LISTEN) {
            MirrorView.startMirror(this, mHandler, MirrorView.AUDIO_ONLY);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Removing any pending hide restarts the 2-second timer. For example, downloads finishing 1.5
     * s apart keep the hint up until 2 s after the second.
     */
    private void showScreenShotHint() {
        mBtnScreenShotHint.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_SCREENSHOT_HINT);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SCREENSHOT_HINT, 2000);
    }

    @OnClick(R.id.control_btn_one_key_see)
    protected void onClickOnekeySeeButton() {
        FileLogger.debug(TAG, "onClickOnekeySeeButton()---");
        vibrate();
        sendKeyToTv(4148, -1);
    }


    @OnClick(R.id.btn_control_cancel)
    protected void onClickQuit() {
        finish();
    }

    /**
     * Returning true consumes the long press, so the click handler bound to the same button does
     * not also fire.
     */
    @OnLongClick(R.id.control_btn_switch)
    protected boolean onSwitchButtonLongClicked() {
        handlePowerKey(KeyEvent.FLAG_LONG_PRESS);
        vibrate();
        return true;
    }

    @OnLongClick(R.id.control_btn_setting)
    protected boolean onSettingsButtonLongClicked() {
        // Sends menu with the long-press flag, instead of the plain menu sent by
        // onControllerButtonClicked.
        sendKeyToTv(KeyEvent.KEYCODE_MENU, KeyEvent.FLAG_LONG_PRESS);
        vibrate();
        return true;
    }

    @OnClick(R.id.btn_control_remote)
    protected void onSwitchController() {
        mKeyPanelMode = !mKeyPanelMode;
        updateControllerMode();
    }

    /**
     * Keeps at most one read outstanding. A reply outside 0..mMaxVolume, such as -1, shows 0, and
     * right after a user change it also shows the connect-first toast once. Any reply resets the
     * poll delay to 3000 and posts mUpdateVolumeTask to the main thread. If a read is still
     * pending, nothing is sent and the next poll waits 5000.
     */
    private void refreshVolume() {
        if (mVolumeRequestIdle) {
            mVolumeRequestIdle = false;
            CHiQApplication.getInstance().postIppTask(new Runnable() {
                @Override
                public void run() {
                    int current = mTvController.getVolume(0);
                    mVolumeRequestIdle = true;
                    if (current < 0 || current > mMaxVolume) {
                        mCurrentVolume = 0;
                        if (mVolumeChangedByUser) {
                            mVolumeChangedByUser = false;
                            showToast(R.string.connect_tv_first);
                        }
                    } else {
                        mCurrentVolume = current;
                    }
                    mVolumePollDelay = 3000;
                    mHandler.post(mUpdateVolumeTask);
                }
            });
        } else {
            Log.d(TAG, "last volume is not received, wait next");
            mVolumePollDelay = 5000;
        }
    }

    /**
     * getVolume(1) gives the maximum and getVolume(0) the current value. mUpdateMaxVolumeTask is
     * posted before MSG_REFRESH_VOLUME is sent, so the main looper runs them in that order. A
     * non-positive maximum is therefore replaced by 100 before the current value is read.
     */
    private void fetchMaxVolume() {
        CHiQApplication.getInstance().postIppTask(new Runnable() {
            @Override
            public void run() {
                mMaxVolume = mTvController.getVolume(1);
                mHandler.post(mUpdateMaxVolumeTask);
                mHandler.sendEmptyMessage(MSG_REFRESH_VOLUME);
            }
        });
    }

    /**
     * Removing first keeps a single poll chain even when called repeatedly; the first poll comes
     * after 1 s.
     */
    private void startVolumePolling() {
        stopVolumePolling();
        mHandler.sendEmptyMessageDelayed(MSG_POLL_VOLUME, 1000);
    }

    private void stopVolumePolling() {
        mHandler.removeMessages(MSG_POLL_VOLUME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        // Views must be bound before the listeners and updateControllerMode below touch them.
        ButterKnife.bind(this);

        // Both preferences are read once here, so a change takes effect the next time the activity
        // is created.
        mLockScreenEnabled = PhonePreferences.getInstance(getApplicationContext()).getBoolean("pref_enable_lockscreen", false);
        mVolumeKeyEnabled = PhonePreferences.getInstance(getApplicationContext()).getBoolean("pref_enable_volume_key_control", true);

        mIppManager = IppManager.getInstance();
        mTvController = mIppManager.getTvController();
        mIppManager = IppManager.getInstance();
        mIppManager.addListener(mTvListener);

        mHandler = new MessageHandler();
        // Starts the volume setup 100 ms after creation; the maximum is fetched before the current
        // value.
        mHandler.sendEmptyMessageDelayed(MSG_INIT_VOLUME, 100);

        mVolumeSeekBar.setOnSeekBarChangeListener(this);
        mControlKeyPanel.setOnControllerKeyListener(this);
        mControlTouchPanel.setOnControllerKeyListener(this);
        updateControllerMode();

        toggleLockScreenService(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the lock screen service only if the preference enabled it, then detaches the TV
        // listener.
        toggleLockScreenService(false);
        mIppManager.removeListener(mTvListener);
        mTvListener = null;
        super.onDestroy();
    }

    /**
     * Each d-pad and OK press sends its key with -1 as a plain press, and vibrates even when no TV
     * is connected.
     */
    @Override
    public void onUpPressed() {
        sendKeyToTv(KeyEvent.KEYCODE_DPAD_UP, -1);
        vibrate();
    }

    @Override
    public void onLeftPressed() {
        sendKeyToTv(KeyEvent.KEYCODE_DPAD_LEFT, -1);
        vibrate();
    }

    @Override
    public void onRightPressed() {
        sendKeyToTv(KeyEvent.KEYCODE_DPAD_RIGHT, -1);
        vibrate();
    }

    @Override
    public void onDownPressed() {
        sendKeyToTv(KeyEvent.KEYCODE_DPAD_DOWN, -1);
        vibrate();
    }

    @Override
    public void onOKPressed() {
        sendKeyToTv(KeyEvent.KEYCODE_DPAD_CENTER, -1);
        vibrate();
    }

    /**
     * One handler serves home, back, menu and power, told apart by view id. Home, back and menu
     * send a plain key press, while power goes through handlePowerKey with -1 unless mScreenOff is
     * set.
     */
    @OnClick({R.id.control_btn_back, R.id.control_btn_setting,
            R.id.control_btn_home, R.id.control_btn_switch})
    protected void onControllerButtonClicked(View view) {
        vibrate();
        int keyCode;
        switch (view.getId()) {
            case R.id.control_btn_home:
                keyCode = KeyEvent.KEYCODE_HOME;
                break;
            case R.id.control_btn_back:
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            case R.id.control_btn_setting:
                keyCode = KeyEvent.KEYCODE_MENU;
                break;
            case R.id.control_btn_switch:
                if (mScreenOff) {
                    showToast(R.string.control_disable_screen_off);
                    return;
                }
                handlePowerKey(-1);
                return;
            default:
                return;
        }
        sendKeyToTv(keyCode, -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With volume-key control on, mute is forwarded to the TV and the volume keys move the
        // seek bar, and all three are consumed. With it off, the keys keep their default handling.
        if (mVolumeKeyEnabled) {
            if (keyCode == KeyEvent.KEYCODE_MUTE) {
                sendKeyToTv(keyCode, -1);
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP: //KEYCODE_VOLUME_UP
                    adjustVolumeByKey(false);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN: //KEYCODE_VOLUME_DOWN
                    adjustVolumeByKey(true);
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back cancels any pending mirror loading and hides the indicator, then still
                // falls through to the default handling.
                MirrorView.getInstance().handleMirrorLoading();
                hideLoadingProgress();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP: //KEYCODE_VOLUME_UP
            case KeyEvent.KEYCODE_VOLUME_DOWN: //KEYCODE_VOLUME_DOWN
                if (!mVolumeKeyEnabled) {
                    break;
                }
                // Key-up ends the tracking started by adjustVolumeByKey, sending the final bar
                // value and restarting polling.
                mVolumeTracking = false;
                onStopTrackingTouch(mVolumeSeekBar);
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mVolumeTracker.setProgress(progress, fromUser);
        // Only values more than 5 away from mCurrentVolume are sent while the bar moves: with
        // current volume 20, 26 is sent but 25 is not. The final value is sent by
        // onStopTrackingTouch. mUpdateVolumeTask sets the bar to mCurrentVolume itself, so it
        // never sends.
        if (Math.abs(mCurrentVolume - progress) > 5) {
            mHandler.obtainMessage(MSG_SET_VOLUME, progress, 0).sendToTarget();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopVolumePolling();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final value and marks the change as the user's, so a failed next read shows a
        // toast. Then polling resumes.
        setVolume(mVolumeSeekBar.getProgress());
        mVolumeChangedByUser = true;
        startVolumePolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling, support flags, listen state and the one-key-see button are refreshed on every
        // return, so changes made while the screen was hidden appear.
        startVolumePolling();
        updateSupportFlags();
        updateMirrorListenStatus();
        mHandler.sendEmptyMessage(MSG_REFRESH_TV_BUTTON);
        mPowerToggle = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVolumePolling();
    }

    @OnClick(R.id.control_btn_take_look)
    protected void onClickTakeawayWatchButton() {
        FileLogger.debug(TAG, "onClickTakeawayWatchButton()---");
        vibrate();
        MirrorView.showMirrorDialog(this, mHandler);
    }

    @OnClick(R.id.control_btn_take_listen)
    protected void onClickTakeawayListenButton() {
        FileLogger.debug(TAG, "onClickTakeawayListenButton()---");
        vibrate();
        if (!TvModelChecker.isSupported()) {
            showToast(R.string.function_not_support);
            return;
        }
        // Blocked for 1 second so a quick double tap does not start and stop audio mirroring at
        // once. In mode AUDIO_ONLY the tap stops it; otherwise it starts it.
        findViewById(R.id.control_btn_take_listen).setClickable(false);
        if (MirrorView.getInstance().getMirrorMode() == MirrorView.AUDIO_ONLY) {
            MirrorView.getInstance().stopAudioOnlyAsync();
        } else {
            MirrorView.startMirror(this, mHandler, MirrorView.AUDIO_ONLY);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.control_btn_take_listen).setClickable(true);
            }
        }, 1000);
    }

    /**
     * Requires a current TV whose description reports virtual-camera support. It then starts the
     * TV app named by the package string and opens FakeCameraActivity with the TV's LAN address.
     */
    @OnClick(R.id.btn_control_qq_connect)
    protected void onClickQQConnectButton() {
        vibrate();
        if (mIppManager.hasCurrentTv()) {
            TvDescriptionInfo info = IppManager.getInstance().getTvController().getTvDescription();
            if (info != null && info.isSupportVirtualCamera()) {
                mTvController.startTvApp("com.syvovio.qqconnect");

                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.ip = mTvController.getTvLanIp(this);
                FakeCameraActivity.start(this, cameraInfo);
            } else {
                FileLogger.debug(TAG, "TV not support virtual camera, tvInfo = " + info);
                CHiQApplication.getInstance().showToast(R.string.function_not_support);
            }
        } else {
            showToast(R.string.connect_tv_first);
        }
    }

    private Runnable mUpdateMaxVolumeTask = new Runnable() {
        @Override
        public void run() {
            // A non-positive maximum from the TV falls back to 100, and the seek bar and tracker
            // are given the same maximum.
            if (mMaxVolume <= 0) {
                FileLogger.error(TAG, "Get max volume got a invalid number");
                mMaxVolume = 100;
            }
            mVolumeSeekBar.setMax(mMaxVolume);
            mVolumeTracker.setMaxProgress(mMaxVolume);
        }
    };

    private Runnable mUpdateVolumeTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread and triggers onProgressChanged with fromUser false.
            mVolumeSeekBar.setProgress(mCurrentVolume);
        }
    };


}
