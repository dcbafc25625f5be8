/*
 * Shows a floating playback controller over other apps while an official-account video plays on a
 * TV, and relays the user's stop, pause, seek and volume actions to LANTvControl. The constructor
 * resets the static state, inflates two overlay views and wires their listeners. play() builds a
 * JSON request, adds both windows through show() and asks the TV to start playing.
 * PlayStatusHandler receives status codes sent by other code and updates the progress bar, title
 * and pause icon from mPlayTime, mTotalTime and playingProgrammeName, which the sender sets first.
 * Nearly all state is static, so a constructor must run before any static method that touches
 * mContext, wManager or the views.
 */
package com.syvovio.mscreensynergy.officialaccount.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippphone.MirrorListener;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.MediaIppSet;
import com.syvovio.mscreensynergy.localmedia.MusicFragment;
import com.syvovio.mscreensynergy.localmedia.VideoFragment;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayAudioOnClickListener;
import com.syvovio.mscreensynergy.officialaccount.OfficialAccountDetailInfo;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.VoiceCtrlPopWindow;
import com.syvovio.mscreensynergy.tools.VoiceSeekBar;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.ListenControlBar;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MirrorListener only to turn mirror error and completion into handler messages when
 * Config.record_flag is set. Instances hold just the volume-slider listener and its drag flag;
 * everything else is static and shared.
 */
public class OAPlayControlBar implements MirrorListener {
    /**
     * Application context stored by the constructor; play, stop and the handler read it, so they
     * fail with a null pointer if no instance has been created.
     */
    private static Context mContext = null;

    /**
     * Created in initElements on the constructing thread and public so other code can post status
     * codes; it stays null until the first instance exists.
     */
    public static Handler mHandler = null;

    private static WindowManager wManager = null;

    private static WindowManager.LayoutParams wmParams = null;

    /**
     * Layout of the main bar window, built in show(); openControlBar, hideControlBar and hideAll
     * change its width and re-apply it with updateViewLayout.
     */
    private static WindowManager.LayoutParams wmLp = null;

    private static View mView = null;

    private static Button popBtn = null;

    private static LinearLayout controllerBar = null;

    private static View voiceSeekBarView = null;

    public static ImageButton playCtrlHideBtn = null;

    public static TextView playingContentTV = null;

    public static ImageButton stopBtn = null;

    public static SeekBar playProgressSeekBar = null;

    public static ImageButton pauseBtn = null;

    public static ImageButton avVoice = null;

    public static VoiceCtrlPopWindow voiceCtrlPW = null;

    public static VoiceSeekBar voiceSeekBar = null;

    private static ImageButton switchListenStateButton = null;

    private static TextView switchListenStateTextView = null;

    private static AudioManager mAudioManager;

    /**
     * Both maxima are read once in initUI; openSoundBar uses them as the slider maximum depending
     * on the AV mode.
     */
    private static int maxPhoneVolume;

    private static int maxTvVolume;

    /**
     * Written on the handler thread by openSoundBar just before it sends
     * SEND_MOBIL_CURRENT_VOLUME, whose case copies it into the slider.
     */
    public static int currentTvVolume;

    private static String playUrl; // 快启播放地址

    /**
     * Starts true, becomes false at the end of show() and true again in dismiss(); hideControlBar,
     * hideAll, resumeAll and UpdateVoiceSeekBarView do nothing while it is true.
     */
    public static boolean isClosed = true;

    /**
     * Selects which screen dimension UpdateVoiceSeekBarView uses for the slider's x offset.
     */
    public static boolean isLandscape = false; // landscape

    public static String playToken = null;

    /**
     * Sent as "videoTimeStamp" with every play request and overwritten by each accepted progress
     * report. A play issued while the bar is open therefore carries the last reported position,
     * while one issued after dismiss() carries 0.
     */
    private static int videoTimeStamp = 0; // 视频播放起始时间戳

    private static int correctTime = -1;

    // 记录媒体播放位置
    public static int mPlayTime = 0;

    // 视频总时长
    public static int mTotalTime = 0;

    // 是否开始播放的状态
    public static boolean isRealPlay = false;

    // 记录本会话是否真的有执行过设置播放地址
    public static boolean isPreLoad = false;

    // 音频是否暂停播放
    private static boolean isPause = false;

    // play controller,true有，false 无
    public static boolean hasPlayController = false;

    // 是否允许进度变化，当手动调节进度时,不接收平板回馈的进度，不刷新
    private static boolean isAcceptProgress = true;

    /**
     * Rebuilt on each play() with non-null details; play(null) sends whatever request was built
     * last.
     */
    private static JSONObject playJson = null; // playInfo

    public static String playingProgrammeName = "";

    public static String comeFrom = "";

    public static String channelName = "";

    public static String programmeType = "";

    /**
     * Captured by hideAll so that resumeAll can restore either the expanded bar or only the pop
     * button.
     */
    public static boolean iscontrollerBarShow = false;

    /**
     * Stops a second hideAll from overwriting iscontrollerBarShow with the already-hidden state;
     * resumeAll clears it.
     */
    public static boolean isHideAll = false;

    public static final int STOP_PLAY = 9100;

    private static final int EVENT_RECORDE_COMPLETE = 434;

    private static final int EVENT_RECORDE_FAILED = 435;

    /**
     * The event codes are offsets from this base, for example EVENT_DMR_PLAY_TIME_UPDATE = 417,
     * SET_VOICE = 439 and EVENT_DMR_PLAY_TIME_TOTAL = 441, so they never collide with the 100–199
     * status codes below in the handler's switch.
     */
    private static final int EVENT_BASE = 400;

    public static final int EVENT_DMR_GONE = EVENT_BASE + 12;

    public static final int EVENT_DMR_IPP_ADDR_SUCCESS = EVENT_BASE + 13;

    public static final int EVENT_DMR_IPP_PLAY_SEND_SUCCESS = EVENT_BASE + 14;

    public static final int EVENT_DMR_IPP_PAUSE_SEND_SUCCESS = EVENT_BASE + 15;

    public static final int EVENT_DMR_IPP_STOP_SEND_SUCCESS = EVENT_BASE + 16;

    public static final int EVENT_DMR_PLAY_TIME_UPDATE = EVENT_BASE + 17;

    public static final int EVENT_DMR_STOP_ERROR = EVENT_BASE + 18;

    public static final int EVENT_DIALOG_DESTROY = EVENT_BASE + 19;

    public static final int EVENT_WIFI_DISCONNECT = EVENT_BASE + 21;

    public static final int EVENT_DMR_DISCONNECT = EVENT_BASE + 28;

    public static final int EVENT_DMR_IPP_TV_STOP = EVENT_BASE + 26;

    public static final int EVENT_VIDEO_LISTVIEW_UPDATE = EVENT_BASE + 29;

    public static final int EVENT_POPWIDOW_DISMISS = EVENT_BASE + 30;

    public static final int EVENT_POPWIDOW_STOP_KEY = EVENT_BASE + 31;

    public static final int EVENT_POPWIDOW_PREV_KEY = EVENT_BASE + 32;

    public static final int EVENT_POPWIDOW_NEXT_KEY = EVENT_BASE + 33;

    public static final int EVENT_TAKEAWAY_FINISH = EVENT_BASE + 36;

    public static final int EVENT_LISTEN_TV_WIHT_PHONE = EVENT_BASE + 37;

    public static final int EVENT_LISTEN_TV = EVENT_BASE + 38;

    public static final int SET_VOICE = EVENT_BASE + 39;

    public static final int CLOSE_SOUND_BAR = EVENT_BASE + 40; // 关闭voiceSeekBar

    public static final int EVENT_DMR_PLAY_TIME_TOTAL = EVENT_BASE + 41;

    /**
     * Status codes that share the handler's what values with the 400-based events; each has its
     * own case in PlayStatusHandler.
     */
    public static final short SEND_MOBIL_STATUS_STOP = 100; // 播放停止

    public static final short SEND_MOBIL_STATUS_DURTION = 101; // 播放时长

    public static final short SEND_MOBIL_STATUS_CURRENTPOSION = 102; // 当前播放位置

    public static final short SEND_MOBIL_STATUS_PREPARE = 103; // 准备播放

    public static final short SEND_MOBIL_STATUS_PLAY = 104; // 播放状态

    public static final short SEND_MOBIL_STATUS_PAUSE = 105; // 播放暂停

    public static final short SEND_MOBIL_STATUS_NEXT = 106;

    public static final short SEND_MOBIL_CURRENT_VOLUME = 107; // 平板当前的音量

    public static final short SEND_MOBIL_STATUS_ERROR = 199;

    /**
     * The order matters. dismiss() removes views left by an earlier instance while mView still
     * points to them, and initParams then clears mView before initUI inflates new views.
     */
    public OAPlayControlBar(Context context) {
        mContext = context.getApplicationContext();
        wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        dismiss();
        initParams();
        initUI();
        initElements();
        // Closes the local media, CIFS and generic play bars, so that only this overlay controls
        // playback.
        closeLocalPlayBar();
    }

    /**
     * Resets the per-session progress and title fields; isRealPlay and isPreLoad are not touched
     * here.
     */
    private void initParams() {
        correctTime = -1;

        mPlayTime = 0;

        mTotalTime = 0;

        hasPlayController = true;

        mView = null;

        playingProgrammeName = "";

        comeFrom = "";

        programmeType = "";
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Inflated without a parent, so the window size comes only from the WindowManager params
        // set in show().
        mView = inflater.inflate(R.layout.official_account_playcontrol_layout, null);

        // Seebar
        voiceSeekBarView = inflater.inflate(R.layout.push_voice_control_seekbar, null);
        voiceSeekBar = (VoiceSeekBar) voiceSeekBarView.findViewById(R.id.voiceSeekbar);
        // The listener is an instance field, which is one reason this bar needs a real instance
        // rather than only static calls.
        voiceSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        controllerBar = (LinearLayout) mView.findViewById(R.id.controllerBar);
        playCtrlHideBtn = (ImageButton) mView.findViewById(R.id.pushHideImageBtn);
        stopBtn = (ImageButton) mView.findViewById(R.id.stopBtn);
        playingContentTV = (TextView) mView.findViewById(R.id.playingContentTextView);
        avVoice = (ImageButton) mView.findViewById(R.id.voiceBtn);

        // play progress bar
        playProgressSeekBar = (SeekBar) mView.findViewById(R.id.av_progress);
        pauseBtn = (ImageButton) mView.findViewById(R.id.pause);
        playProgressSeekBar.setEnabled(true);

        popBtn = (Button) mView.findViewById(R.id.popBtn);

        // switch speaker
        switchListenStateButton = (ImageButton) voiceSeekBarView
                .findViewById(R.id.switch_listening_state);
        switchListenStateButton.setOnClickListener(new TakeAwayAudioOnClickListener(mContext));
        switchListenStateTextView = (TextView) voiceSeekBarView
                .findViewById(R.id.switch_listening_state_text);

        // max volume
        maxTvVolume = LANTvControl.getVolume(1);
        maxPhoneVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * 开始播放之后功能按钮监听事件
     */
    private void initElements() {
        // Handler() binds to the current thread's Looper, so the constructor must run on a thread
        // that has one, normally the main thread.
        mHandler = new PlayStatusHandler();
        avVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the slider window. It is already added by show(), so only its visibility
                // changes.
                if (voiceSeekBarView != null) {
                    if (voiceSeekBarView.getVisibility() == View.VISIBLE) {
                        closeSoundBar();
                    } else {
                        openSoundBar();
                        VoiceSeekBar.NoClickHideSoundBar();// 开始任务，调节音量超过N秒自动隐藏
                    }
                }
            }
        });

        // 控制AV播放Bar显示和隐藏
        playCtrlHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideControlBar();
            }
        });

        popBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openControlBar();
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

        // listener
        playProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) // 进度条的拖动事件响应
            {
                // Returning true consumes the touch and blocks dragging. Dragging is allowed only
                // when no preload is pending and the total duration has arrived (isRealPlay),
                // because before that the bar's max is not set.
                if (!(isPreLoad || !isRealPlay)) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        playProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { // OnSeekBarChangeListener
                    // 进度条改变事件响应
                    private int seekTime = 0;

                    private int playProgressForTouch = 0;

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Log.v("LH", "onStopTrackingTouch seekTime" + seekTime);
                        // seekTime holds the last value seen by onProgressChanged, which is in the
                        // bar's units; those are the units of mTotalTime.
                        correctTime = seekTime;
                        // Seek is sent only when the TV passes capability check
                        // touchPlayBarForDirectPlayback. Otherwise the thumb is put back to
                        // playProgressForTouch, and the check is repeated with a context, which the
                        // first call does not pass.
                        if (VersionCompatibility.isTvSupport(VersionCompatibility.touchPlayBarForDirectPlayback, null)) {
                            LANTvControl.setVodFastForwardPlay(seekTime);
                        } else {
                            playProgressSeekBar.setProgress(playProgressForTouch);
                            VersionCompatibility.isTvSupport(VersionCompatibility.touchPlayBarForDirectPlayback, DeviceDiscoverService.deviceDiscoverContext);
                        }
                        // Progress reports from the TV stay ignored for 400 ms after release, so a
                        // report sent before the seek took effect does not snap the thumb back.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() { // 等待的0.4秒后
                                isAcceptProgress = true;
                            }
                        }, 400);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // While the finger is down, EVENT_DMR_PLAY_TIME_UPDATE skips moving the
                        // bar, so the thumb does not jump under the finger.
                        isAcceptProgress = false;
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        Log.v("LH", "onProgressChanged seekTime" + progress);
                        seekTime = progress;
                    }
                });

        pauseBtn.setOnClickListener(new View.OnClickListener() { // OnClickListener
                    @Override
                    public void onClick(View view) {
                        // isPause is also set by PAUSE and PLAY status reports from the TV, so
                        // this button toggles relative to the last known state, not only to local
                        // clicks.
                        if (!isPause) {
                            pause();
                        } else {
                            playcontinue();
                        }
                    }
                });
    }

    /**
     * Out-of-range values are dropped. For example, with max 3600 a report of 4000 or -1 leaves
     * the bar unchanged, which is why callers set the max before the progress.
     */
    public static void popUpdateAVProgressBar(int playTime) {
        if (playTime < 0 || playTime > playProgressSeekBar.getMax()) {
            return;
        }
        playProgressSeekBar.setProgress(playTime);
        Config.debugPrint("PlayControlBar", "---popUpdateAVProgressBar----");
    }

    public static void popSetAVProgressBarMax(int totalTime) {
        playProgressSeekBar.setMax(totalTime);
    }

    public static void popSetAVPlayingContent(String text) {
        playingContentTV.setText(text);
    }

    public static void seekBarReset() {
        playProgressSeekBar.scrollTo(0, 0);
    }

    /**
     * False before initUI runs or after dismiss(), whatever the visibility of the stale view.
     */
    public static boolean isControlBarOpen() { // Controller Bar is opened.
        if (isClosed || controllerBar == null) {
            return false;
        }
        if (controllerBar.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Expands the bar to full width and hides the pop button. Unlike hideControlBar, it does not
     * check isClosed.
     */
    public static void openControlBar() {

        if (controllerBar != null) {

            controllerBar.setVisibility(View.VISIBLE);
        }

        if (popBtn != null) {

            popBtn.setVisibility(View.GONE);
        }

        if (wmLp != null) {
            // FILL_PARENT has the same value as MATCH_PARENT.
            wmLp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;

            wmLp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            wManager.updateViewLayout(mView, wmLp);
        }
    }

    /**
     * Shrinks the window to its content so that it covers only the pop button; with
     * FLAG_NOT_TOUCH_MODAL, touches elsewhere reach the app underneath.
     */
    public static void hideControlBar() { // 控制AV播放Bar显示和隐藏

        if (isClosed)
            return;
        if (controllerBar != null) {

            controllerBar.setVisibility(View.GONE);
        }

        if (popBtn != null) {

            popBtn.setVisibility(View.VISIBLE);
        }
        closeSoundBar();

        if (wmLp != null && mView != null) {
            wmLp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            wmLp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            wManager.updateViewLayout(mView, wmLp);
        }
    }

    public static boolean isClosed() {
        return isClosed;
    }

    /**
     * Hides both the bar and the pop button, for example while another screen needs the space, and
     * remembers what was visible for resumeAll.
     */
    public static void hideAll() {
        if (isClosed || isHideAll)
            return;
        if (controllerBar != null) {

            if (controllerBar.getVisibility() == View.VISIBLE) {
                iscontrollerBarShow = true;
            } else {
                iscontrollerBarShow = false;
            }

            controllerBar.setVisibility(View.GONE);
        }

        if (popBtn != null) {

            popBtn.setVisibility(View.GONE);
        }
        closeSoundBar();

        if (wmLp != null && mView != null) {
            wmLp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            wmLp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

            wManager.updateViewLayout(mView, wmLp);
        }
        isHideAll = true;
    }

    /**
     * Restores what hideAll hid: the expanded bar through openControlBar, or just the pop button.
     */
    public static void resumeAll() {
        if (isClosed)
            return;
        if (isHideAll && isHideAll) {
            if (iscontrollerBarShow) {

                openControlBar();
            } else {

                if (popBtn != null) {
                    popBtn.setVisibility(View.VISIBLE);
                }
            }
            isHideAll = false;
        }
    }

    /**
     * Adds two overlay windows, the bottom bar and the volume slider. TYPE_SYSTEM_ALERT needs the
     * draw-over-other-apps permission, and FLAG_NOT_FOCUSABLE keeps key input such as Back with
     * the app below.
     */
    public static void show() {
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888; // 背景透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = PhoneBaceInfo.getPhoneScreenHeight();
        wmParams.windowAnimations = R.style.playcontrollerWindowAnim;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The bar is anchored bottom-left at full width and content height; this object is kept
        // and later resized in place.
        wmLp = new WindowManager.LayoutParams();
        wmLp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmLp.format = PixelFormat.RGBA_8888; // 背景透明
        wmLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wManager.addView(mView, wmLp);

        // Voice layout params
        WindowManager.LayoutParams soundLp = new WindowManager.LayoutParams();
        soundLp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        soundLp.format = PixelFormat.RGBA_8888;
        soundLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        soundLp.width = (int) mContext.getResources().getDimension(
                R.dimen.push_voice_seek_bar_width);
        soundLp.height = (int) mContext.getResources().getDimension(
                R.dimen.push_voice_seek_bar_height);
        soundLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Offset from the right edge, for example 0.31 × 1080 = 334 px on a 1080 px wide screen; y
        // lifts the slider by one button width so that it sits above the bar.
        soundLp.x = (int) (PhoneBaceInfo.getPhoneScreenWidth() * 0.31);
        soundLp.y = (int) mContext.getResources().getDimension(R.dimen.playcontroller_btn_width);
        // The slider stays hidden until the voice button opens it.
        voiceSeekBarView.setVisibility(View.GONE);
        wManager.addView(voiceSeekBarView, soundLp);
        checkIfCloseListenContrlBar();
        // Cleared only after both addView calls succeed, so a failing addView leaves the bar
        // marked closed.
        isClosed = false;
    }

    /**
     * 关闭本地视频/音乐的播放控制
     */
    public static void closeLocalPlayBar() {
        // Clears the local music and video playing positions to -1 and asks both fragments, if
        // present, to redraw their lists.
        LocalMediaPlayCtrlBar.dismiss();
        ChApplication.musicPlayingPos = -1;
        ChApplication.videoPlayingPos = -1;
        LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
        if (MusicFragment.mHandler != null) {
            MusicFragment.mHandler.sendEmptyMessage(MusicFragment.REFRESH_VIEW);
        }
        if (VideoFragment.mHandler != null) {
            VideoFragment.mHandler.sendEmptyMessage(VideoFragment.REFRESH_VIEW);
        }
        CifsPlayCtrlBar.dismiss();
        PlayControlBar.dismiss();
    }

    /**
     * Removal errors are swallowed, so calling this when the views were never added, as the first
     * constructor does, is harmless.
     */
    public static void dismiss() {
        videoTimeStamp = 0;
        if (mView != null) {
            try {
                wManager.removeView(mView);
            } catch (Exception e) {

            }
        }
        if (voiceSeekBarView != null) {
            try {
                wManager.removeView(voiceSeekBarView);
            } catch (Exception e) {
            }
        }
        isClosed = true;
        // Once the overlay is closed, the take-away listening bar may be shown again.
        checkIfShowListenContrlBar();
    }

    /**
     * In audio-only mode, an open listening bar is closed and this bar's icons are switched to the
     * phone-listening state instead.
     */
    private static void checkIfCloseListenContrlBar() {
        if (LANTvControl.getAvMode() == Config.AUDIO_ONLY
                && ListenControlBar.currentShowState != ListenControlBar.ListenPlayCtrlbarState.CLOSE) {
            ListenControlBar.dismiss();
            switchSoundBtnToListenTVWithPhone();
        }
    }

    private static void checkIfShowListenContrlBar() {
        MenuOnClickListener.checkIfShowTakeAwayCtrlBar();
    }

    /*
     * 启动播放控制
     */
    public static void play(OfficialAccountDetailInfo VideoDetailInfo) {

        if (VideoDetailInfo != null) {
            correctTime = -1;
            try {
                playJson = new JSONObject();
                // Fields are mapped by provider. One provider sends its third-party id as both id
                // and URL, another needs a non-empty play page, and all other providers use the
                // video URL for both.
                if (VideoDetailInfo.getProviderId().equals("2c28af8549c8b33b0149c8bc4a77003f")) {
                    playJson.put("movieId", VideoDetailInfo.getThirdId());
                    playJson.put("movieUrl", VideoDetailInfo.getThirdId());
                } else if (VideoDetailInfo.getProviderId().equals("2c28af854a109961014a10a3d5740001")) {
                    if (VideoDetailInfo.getPlayPage().equals("")) {
                        ChToast.makeText(mContext, "数据正在加载中，请稍等~", Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setAction("oaplaycontrol.stop");
                        // Uses the same broadcast as stop(), so listeners treat a missing play
                        // page as a stopped session.
                        mContext.sendBroadcast(intent);
                        return;
                    }
                    playJson.put("movieId", VideoDetailInfo.getThirdId());
                    playJson.put("movieUrl", VideoDetailInfo.getPlayPage());
                } else {
                    playJson.put("movieId", VideoDetailInfo.getVideoUrl());
                    playJson.put("movieUrl", VideoDetailInfo.getVideoUrl());
                }
                playJson.put("movieName", VideoDetailInfo.getTitle());
                playJson.put("providerId", VideoDetailInfo.getProviderId());
                playJson = buildToken(playJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            playingProgrammeName = VideoDetailInfo.getTitle();
        }

        // If the TV fails capability check directPlayUseTvMorePlayer, nothing is sent and no overlay appears.
        if (VersionCompatibility.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer, mContext)) {
            if (isClosed) {
                show();
            }
            LANTvControl.startOAVideoPlay(playJson);
            // Cleared so that seeking stays blocked until EVENT_DMR_PLAY_TIME_TOTAL reports the
            // duration for this request.
            isRealPlay = false;
        }

    }

    /**
     * Hands playUrl to MediaIppSet with no extra arguments and position 0, and returns its boolean
     * result boxed.
     */
    public static Boolean setPlayUrl() {
        boolean ret = MediaIppSet.getInstance().setURI(playUrl, null, null, 0);
        return ret;
    }

    /**
     * Adds a fresh random playToken and the current videoTimeStamp. playToken is updated only when
     * both puts succeed; any exception is swallowed and the object is returned as it is.
     */
    private static JSONObject buildToken(JSONObject json) {
        try {
            String tmp = CHUtil.getRandomString();
            json.put("playToken", tmp);
            json.put("videoTimeStamp", getTimeStamp());
            playToken = tmp;
            Log.d("LH", "本次会话playToken" + tmp);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Called both from the stop button and by the handler on SEND_MOBIL_STATUS_STOP, so a TV-side
     * stop also sends stopPlay and removes the overlay.
     */
    public static void stop() {
        LANTvControl.stopPlay();

        OAPlayControlBar.dismiss();
        Intent intent = new Intent();
        intent.setAction("oaplaycontrol.stop");
        mContext.sendBroadcast(intent);
        Log.i("KS", "发送了停止广播");
    }

    /**
     * The icon and flag change only when LANTvControl reports success; the pause drawable marks
     * the paused state and the play drawable the playing state.
     */
    public static void pause() {
        if (LANTvControl.doPause()) {
            isPause = true;
            pauseBtn.setImageResource(R.drawable.media_av_ctrl_pause);
        }
    }

    public static void playcontinue() {
        if (LANTvControl.doContinue()) {
            isPause = false;
            pauseBtn.setImageResource(R.drawable.media_av_ctrl_play);
        }
    }

    public static void setTimeStamp(int timestamp) {
        videoTimeStamp = timestamp;
    }

    public static int getTimeStamp() {
        return videoTimeStamp;
    }

    /**
     * Messages come from other code after it sets mPlayTime, mTotalTime or currentTvVolume. This
     * handler only reads those fields and updates the views on its thread.
     */
    private static class PlayStatusHandler extends Handler// 接收自播放页面平板回馈信息的Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_MOBIL_STATUS_PLAY:// 播放中
                {
                    // Any play report ends the preload phase, which is one of the conditions for
                    // allowing seek-bar drags.
                    isPreLoad = false;
                    Config.debugPrint("PlayControlBar", " PlayStatusHandler msg:SEND_MOBIL_STATUS_PLAY");
                    isPause = false;
                    // The title is shown only after the duration report, because until then
                    // isRealPlay is false.
                    if (isRealPlay) {
                        popSetAVPlayingContent(getDetailMovieName());
                        pauseBtn.setImageResource(R.drawable.media_av_ctrl_play);
                    }
                }
                break;
                // Reads mTotalTime, which the sender must set beforehand; it marks real playback
                // and so enables dragging.
                case EVENT_DMR_PLAY_TIME_TOTAL: {
                    isRealPlay = true;
                    popSetAVProgressBarMax(mTotalTime);
                    popSetAVPlayingContent(getDetailMovieName());
                    pauseBtn.setImageResource(R.drawable.media_av_ctrl_play);
                }
                break;
                case SEND_MOBIL_STATUS_PAUSE: {
                    Config.debugPrint("PlayControlBar", " PlayStatusHandler msg:暂停");
                    isPause = true;
                    pauseBtn.setImageResource(R.drawable.media_av_ctrl_pause);
                }
                break;
                case SEND_MOBIL_STATUS_STOP: {
                    Log.v("LH", "停止播放");
                    // The bar is reset to 0 before stop() removes the overlay and broadcasts the
                    // stop.
                    mPlayTime = 0;
                    popUpdateAVProgressBar(mPlayTime);
                    OAPlayControlBar.stop();

                }
                break;
                case SEND_MOBIL_STATUS_PREPARE: {
                    popSetAVPlayingContent(mContext.getResources().getString(R.string.play_loading));
                }
                break;
                case SEND_MOBIL_STATUS_ERROR:
                    ChToast.makeText(mContext, "资源已失效，请切换播放源", Toast.LENGTH_SHORT);
                    break;
                // Both fields must be set before this message is posted. While a drag or its 400
                // ms grace period is active, the bar and timestamp are left untouched.
                case EVENT_DMR_PLAY_TIME_UPDATE: {

                    Log.i("LH", new StringBuilder(String.valueOf(mPlayTime)).append(":playbar")
                            .toString());

                    try {
                        if (isAcceptProgress) {

                            // 设定进度条最大值
                            popSetAVProgressBarMax(mTotalTime);
                            popUpdateAVProgressBar(mPlayTime);
                            // Saving the position means a new play request sent without dismiss
                            // resumes from here.
                            setTimeStamp(mPlayTime);
                        }
                        if (isRealPlay) {
                            popSetAVPlayingContent(getDetailMovieName());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                case SEND_MOBIL_STATUS_DURTION: {
                    break;
                }
                case SEND_MOBIL_STATUS_CURRENTPOSION:
                    break;
                case SEND_MOBIL_STATUS_NEXT: {
                    mPlayTime = 0;
                    popUpdateAVProgressBar(mPlayTime);
                    popSetAVPlayingContent(getDetailMovieName());
                }
                break;
                case CLOSE_SOUND_BAR: {
                    OAPlayControlBar.closeSoundBar();
                }
                break;
                // arg1 is the slider value. In audio-only mode it sets the phone music stream with
                // no system UI (flag 0); otherwise it is sent as the TV volume, but only while a
                // device is connected.
                case SET_VOICE: {
                    if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msg.arg1, 0);
                    } else {
                        if (LANTvControl.isConnectDevice()) {
                            boolean res = LANTvControl.setVolume(msg.arg1);
                            if (!res) {
                                ChToast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_LONG);
                            }
                        }
                    }

                }
                break;
                // The TV maximum and current volume are queried again here, unlike openSoundBar,
                // which uses the cached maximum.
                case EVENT_LISTEN_TV: {
                    voiceSeekBar.setMax(LANTvControl.getVolume(1));
                    voiceSeekBar.setProgress(LANTvControl.getVolume(0));
                    switchSoundBtnToListenTV();
                }
                break;
                case EVENT_LISTEN_TV_WIHT_PHONE: {
                    voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    voiceSeekBar.setProgress(mAudioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC));
                    switchSoundBtnToListenTVWithPhone();
                }
                break;
                // The progress is set programmatically while isStartSlideSeekbar is false, so it
                // does not echo back as a SET_VOICE command.
                case SEND_MOBIL_CURRENT_VOLUME: {
                    voiceSeekBar.setProgress(currentTvVolume);
                }
                break;
                case EVENT_DMR_IPP_PLAY_SEND_SUCCESS: {
                    Log.v("LH", "电视端开始播放指令发送成功");
                    break;
                }
            }
        }
    }

    /**
     * Reads the volumes on a new thread and posts the slider updates back to mHandler. The window
     * becomes visible at once, so older values can show briefly.
     */
    private static void openSoundBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (voiceSeekBarView != null) {
                    final int currentPhoneVolume = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
                    if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                voiceSeekBar.setMax(maxPhoneVolume);
                                voiceSeekBar.setProgress(currentPhoneVolume);// 设置当前值
                            }
                        });
                    } else {
                        final int tvVolume = LANTvControl.getVolume(0);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                voiceSeekBar.setMax(maxTvVolume);// 设置最大值
                                currentTvVolume = tvVolume;
                                // Routed through the handler so that the SEND_MOBIL_CURRENT_VOLUME
                                // case applies the value.
                                mHandler.sendEmptyMessage(SEND_MOBIL_CURRENT_VOLUME);// 设置当前值
                            }
                        });
                    }
                }
            }
        }).start();
        voiceSeekBarView.setVisibility(View.VISIBLE);
    }

    public static void closeSoundBar() {
        if (voiceSeekBarView != null) {
            voiceSeekBarView.setVisibility(View.GONE);
        }
    }

    /**
     * True only between the touch start and touch end on the slider, so only user drags produce
     * SET_VOICE messages.
     */
    private boolean isStartSlideSeekbar = false;

    private VoiceSeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VoiceSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(VoiceSeekBar seekBar) {
            isStartSlideSeekbar = false;
            if (LANTvControl.getAvMode() != Config.AUDIO_ONLY) {
                // In TV mode the voice icon shows muted at 0; in audio-only mode it keeps the
                // listening icon set by switchSoundBtnToListenTVWithPhone.
                if (seekBar.getProgress() == 0) {
                    avVoice.setImageResource(R.drawable.playcontroller_sound_off_btn);
                } else {
                    avVoice.setImageResource(R.drawable.playcontroller_sound_btn);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(VoiceSeekBar seekBar) {
            isStartSlideSeekbar = true;
        }

        @Override
        public void onProgressChanged(VoiceSeekBar seekBar, int progress, boolean fromUser) {
            if (isStartSlideSeekbar) {
                // 发送设置音量指令
                Message msg = mHandler.obtainMessage();
                msg.arg1 = progress;
                msg.what = SET_VOICE;
                mHandler.sendMessage(msg);
            }

        }
    };

    public static String getDetailMovieName() {
        return playingProgrammeName;
    }

    public static String getMovieUrl() {

        return null;
    }

    @Override
    public void onMirrorStarted() {

    }

    @Override
    public void onMirrorError() {
        if (mHandler != null) {
            if (Config.record_flag) {
                mHandler.sendEmptyMessage(EVENT_RECORDE_FAILED);
            }
        }
    }

    @Override
    public void onMirrorCompletion() {
        if (mHandler != null) {
            if (Config.record_flag) {
                mHandler.sendEmptyMessage(EVENT_RECORDE_COMPLETE);
            }
        }
    }

    /**
     * Free external storage in whole MB. For example, 2,000,000 free blocks × 4096 bytes =
     * 8,192,000,000 bytes, and integer division by 1024 twice gives 7812.
     */
    public long getSDFreeSize() {
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        System.out.println("------手机剩余容量：" + (freeBlocks * blockSize) / 1024 / 1024 + "M");
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    /**
     * Sets the speaker icon, the "listen with TV" label and the voice button for listening on the
     * phone; each view is skipped if not yet inflated.
     */
    private static void switchSoundBtnToListenTVWithPhone() {
        if (switchListenStateButton != null) {
            switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.speaker_selector));
        }
        if (switchListenStateTextView != null) {
            switchListenStateTextView
                    .setText(mContext.getResources().getString(R.string.listen_with_tv));
        }
        if (OAPlayControlBar.avVoice != null) {
            avVoice.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.listen_away_selected));
        }
    }

    /**
     * The opposite state, for listening on the TV: take-away icon, "listen with phone" label and
     * the normal voice icon.
     */
    private static void switchSoundBtnToListenTV() {
        if (switchListenStateButton != null) {
            switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.listen_away_selector));
        }
        if (switchListenStateTextView != null) {
            switchListenStateTextView.setText(mContext.getResources().getString(
                    R.string.listen_with_phone));
        }
        if (avVoice != null) {
            avVoice.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.media_av_ctrl_voice));
        }
    }

    /**
     * Rebuilds the slider's window params after an orientation change and hides it. In landscape
     * the x offset is 0.38 × the reported screen height, for example 0.38 × 1920 = 729 px.
     */
    public static void UpdateVoiceSeekBarView() {
        if (isClosed) {
            return;
        }
        WindowManager.LayoutParams soundLp = new WindowManager.LayoutParams();
        soundLp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        soundLp.format = PixelFormat.RGBA_8888;
        soundLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        soundLp.width = (int) mContext.getResources().getDimension(
                R.dimen.push_voice_seek_bar_width);
        soundLp.height = (int) mContext.getResources().getDimension(
                R.dimen.push_voice_seek_bar_height);
        soundLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        if (!isLandscape) {
            soundLp.x = (int) (PhoneBaceInfo.getPhoneScreenWidth() * 0.31);
        } else {
            soundLp.x = (int) (PhoneBaceInfo.getPhoneScreenHeight() * 0.38);
        }
        soundLp.y = (int) mContext.getResources().getDimension(R.dimen.playcontroller_btn_width);
        if (voiceSeekBarView != null) {
            voiceSeekBarView.setVisibility(View.GONE);
            wManager.updateViewLayout(voiceSeekBarView, soundLp);
        }
    }
}
