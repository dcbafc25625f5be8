/*
 * Shows a floating playback bar over other apps for media being played on a TV, plus a separate
 * volume panel, and relays the user's play, pause, stop, seek, previous, next and volume actions
 * to the TV. One shared instance is kept in static fields together with the window views, the show
 * state and the play status; getCifsPlayCtrlBarInstance rebinds it to freshly inflated views, and
 * show must follow before anything is visible. Starting a file runs doPlayNewFile on a worker
 * thread: it asks the TV to play, then sets the stream URI. The TV's replies, such as address
 * accepted, play sent, time updates and stop, arrive as messages on CifsPlayBarHandler, which
 * moves mPlayStatus and refreshes the views. Volume changes also pass through that handler, going
 * to the phone's music stream in audio-only mode and to the TV otherwise.
 */
package com.syvovio.mscreensynergy.cifs;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.MediaIppSet;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayAudioOnClickListener;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.tools.VoiceSeekBar;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.ListenControlBar;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import java.io.File;

public class CifsPlayCtrlBar {
    private static final String TAG = "PlayCtrlPopWindow cifs";
    /**
     * The public event codes are offsets from 300 and are sent to mHandler from outside this
     * class; the short SEND_MOBIL_STATUS_* values (100–105) are status reports from the TV side,
     * and MSG_* values are handler messages used only here.
     */
    private static final int EVENT_BASE = 300;
    public static final int EVENT_WIFI_DISCONNECT = EVENT_BASE + 21;
    public static final int EVENT_DIALOG_DESTROY = EVENT_BASE + 19;
    public static final int EVENT_DMR_GONE = EVENT_BASE + 12;
    public static final int EVENT_DMR_IPP_ADDR_SUCCESS = EVENT_BASE + 13;
    public static final int EVENT_DMR_IPP_PLAY_SEND_SUCCESS = EVENT_BASE + 14;
    public static final int EVENT_DMR_IPP_PAUSE_SEND_SUCCESS = EVENT_BASE + 15;
    public static final int EVENT_DMR_IPP_STOP_SEND_SUCCESS = EVENT_BASE + 16;
    public static final int EVENT_DMR_PLAY_TIME_UPDATE = EVENT_BASE + 17;
    public static final int EVENT_DMR_STOP_ERROR = EVENT_BASE + 18;
    public static final int EVENT_DMR_IPP_TV_STOP = EVENT_BASE + 26;
    public static final int EVENT_DMR_DISCONNECT = EVENT_BASE + 28;
    public static final int EVENT_MUSIC_LISTVIEW_UPDATE = EVENT_BASE + 29;
    public static final int EVENT_POPWIDOW_DISMISS = EVENT_BASE + 30;
    public static final int EVENT_POPWIDOW_STOP_KEY = EVENT_BASE + 31;
    public static final int EVENT_POPWIDOW_PREV_KEY = EVENT_BASE + 32;
    public static final int EVENT_POPWIDOW_NEXT_KEY = EVENT_BASE + 33;
    public static final int EVENT_IPP_DMR_STOP = 300 + 34;
    public static final int EVENT_IPP_DMR_TOTAL_TIME = 300 + 35;
    public static final int SET_VOICE = 300 + 36;
    public static final int CLOSE_SOUND_BAR = 300 + 40;

    private static final int MSG_TOAST = 3;
    private static final int MSG_DISMISS_PLAY_CTRL_BAR = 4;
    private static final int MSG_RESET_PLAYINFO = 5;
    public static final short SEND_MOBIL_STATUS_STOP = 100;
    public static final short SEND_MOBIL_STATUS_DURTION = 101;
    public static final short SEND_MOBIL_STATUS_CURRENTPOSION = 102;
    public static final short SEND_MOBIL_STATUS_PREPARE = 103;
    public static final short SEND_MOBIL_STATUS_PLAY = 104;
    public static final short SEND_MOBIL_STATUS_PAUSE = 105;
    private static final String DIALOG_TIP_TV = "请选择要播放的电视";
    /**
     * Everything below that is static outlives a single bar instance: re-fetching the instance
     * replaces the views but keeps these values, such as mType, mPlayStatus and totalTime.
     */
    private static Context mContext = null;
    private static View mView = null;
    private static AudioManager mAudioManager;
    private static int mType = -1;
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_MUSIC = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_UNSUPPORT = -1;
    public static Handler mHandler = null;

    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_STOP = 3;
    public static final int STATUS_PREPARE = 4;
    /**
     * Written both by the button listeners and by the handler when the TV reports a status, so it
     * reflects whichever came last.
     */
    public static int mPlayStatus = STATUS_STOP;

    private int playingTime;

    private static ImageButton avVoice = null;
    private static WindowManager wManager = null;

    private static Button popBtn = null;
    private static LinearLayout controllerBar = null;

    public enum CifsPlayCtrlbarState {
        CLOSE, FULL_OPEN, POPBTN, STOPPING
    };

    /**
     * CLOSE means the views are not attached; FULL_OPEN and POPBTN record which half of the bar is
     * visible, and STOPPING marks a non-video stop that was sent but not yet confirmed by the TV.
     */
    private static CifsPlayCtrlbarState currentShowState = CifsPlayCtrlbarState.CLOSE;

    private static ImageButton switchListenStateButton = null;
    private static TextView switchListenStateTextView = null;
    private static View voiceSeekBarView = null;
    private static WindowManager.LayoutParams wmVoiceParams = null;
    private static WindowManager.LayoutParams wmParams = null;
    public static boolean isLandscape = false;
    /**
     * Static, so a rebuilt bar gets the last known duration as its progress max in initElements
     * instead of starting from zero.
     */
    private static int totalTime;

    private ImageButton playCtrlHideBtn = null;
    private TextView playingContentTV = null;
    private TextView playedTimeTV = null;
    private TextView playTotalTimeTV = null;

    private SeekBar playProgressSeekBar = null;

    private ImageButton avPlay = null;
    private ImageButton avPrev = null;
    private ImageButton avNext = null;
    private ImageButton avStop = null;

    public VoiceSeekBar voiceSeekBar = null;
    private CifsPlayManager playManager;
    /**
     * Cleared while the user drags the progress thumb, so that time updates from the TV do not
     * move it under their finger.
     */
    private boolean isUpdateTimeFromTV = true;

    private static CifsPlayCtrlBar cifsPlayCtrlBarInstance = null;

    /**
     * On the first call the constructor does all setup; later calls detach the old views,
     * re-inflate the layout for the new type and rewire every listener on the same instance,
     * keeping its handler and play manager. The caller still has to call show to attach the new
     * views.
     */
    public static CifsPlayCtrlBar getCifsPlayCtrlBarInstance(Context context, int type) {
        if (cifsPlayCtrlBarInstance != null) {
            dismiss();
            mContext = context.getApplicationContext();
            mType = type;
            inflaterView();
            cifsPlayCtrlBarInstance.initElements();
        } else {
            cifsPlayCtrlBarInstance = new CifsPlayCtrlBar(context, type);
        }

        return cifsPlayCtrlBarInstance;
    }

    /**
     * Context is narrowed to the application context because the views go into system windows and
     * the static fields keep it beyond any activity. dismiss here runs before anything has been
     * added, so removeView fails and the failure is caught inside dismiss.
     */
    private CifsPlayCtrlBar(Context context, int type) {
        mType = type;
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        inflaterView();
        wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        dismiss();

        mHandler = new CifsPlayBarHandler();
        playManager = CifsPlayManager.getInstance();

        initElements();
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Utils.LOG(TAG, "onKey()");
                return false;
            }
        });
    }

    public static void setContext(Context ctx) {
        mContext = ctx;
    }

    public static int getCurrentType() {
        return mType;
    }

    /**
     * Images get their own layout; music, video and any other type share the AV layout, which is
     * the one holding the progress bar and transport buttons.
     */
    private static void inflaterView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mType == MEDIA_TYPE_IMAGE) {
            mView = inflater.inflate(R.layout.cifs_imge_playctrl_popwind_layout, null);
        } else {
            mView = inflater.inflate(R.layout.cifs_playctrl_bar_layout, null);
        }
    }

    /**
     * Attaches both windows, so it expects them not to be attached already; WindowManager throws
     * on adding a view twice, which is why getCifsPlayCtrlBarInstance dismisses before
     * re-inflating. Other play bars are closed first so only one is on screen.
     */
    public void show() {
        dismissOtherCtrlBar();

        LogUtils.Logger.log(TAG, null, " show ", null);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the bar and key input still go to
        // the app underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = LayoutParams.MATCH_PARENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        wmParams.gravity = Gravity.BOTTOM;
        wManager.addView(mView, wmParams);
        currentShowState = CifsPlayCtrlbarState.FULL_OPEN;
        // add voice seek bar
        wmVoiceParams = new WindowManager.LayoutParams();
        wmVoiceParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmVoiceParams.format = PixelFormat.RGBA_8888;
        wmVoiceParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmVoiceParams.width = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_width);
        wmVoiceParams.height = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_height);
        wmVoiceParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The volume panel is anchored to the bottom-right corner, so x and y are distances in
        // from the right and bottom edges; for a 1280-pixel-high screen y is (int)(0.073 × 1280) =
        // 93.
        setVoiceSeekBarXPositon();
        wmVoiceParams.y = (int) (0.073 * PhoneBaceInfo.getPhoneScreenHeight());
        Utils.LOG(TAG, "wmVoiceParams.y：" + wmVoiceParams.y);
        // The panel is added hidden and only shown when the voice button is pressed.
        voiceSeekBarView.setVisibility(View.GONE);
        wManager.addView(voiceSeekBarView, wmVoiceParams);
        // The button icons and text are chosen to match the current audio mode so a rebuilt bar
        // shows the right listening state.
        if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
            LogUtils.Logger.log(TAG, "showing ", "current Config.mode: " + LANTvControl.getAvMode(), null);
            switchSoundBtnToListenTVWithPhone();
        } else {
            switchSoundBtnToListenTV();
        }
    }

    /**
     * Offset scales with screen width: 720 pixels gives (int)(0.125 × 720) = 90, while 480 pixels
     * takes the narrower factor and gives (int)(0.09 × 480) = 43.
     */
    private static void setVoiceSeekBarXPositon() {
        if (PhoneBaceInfo.getPhoneScreenWidth() > 480) {
            wmVoiceParams.x = (int) (0.125 * PhoneBaceInfo.getPhoneScreenWidth());
        } else {
            wmVoiceParams.x = (int) (0.09 * PhoneBaceInfo.getPhoneScreenWidth());
        }
    }

    private static void dismissOtherCtrlBar() {
        LocalMediaPlayCtrlBar.dismiss();
        LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
        PlayControlBar.dismiss();
        ListenControlBar.dismiss();
        OAPlayControlBar.dismiss();
    }

    /**
     * Safe to call whether or not the views are attached: removeView on a view that was never
     * added or was already removed throws, and that is caught and printed. The state always ends
     * as CLOSE.
     */
    public static void dismiss() {
        LogUtils.Logger.log(TAG, null, " dismiss all", null);
        if (mView != null) {
            try {
                wManager.removeView(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (voiceSeekBarView != null) {
            try {
                wManager.removeView(voiceSeekBarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentShowState = CifsPlayCtrlbarState.CLOSE;
        MenuOnClickListener.checkIfShowTakeAwayCtrlBar();
    }

    /**
     * Only changes visibility and leaves currentShowState as it was, so resumePreShow can later
     * bring back the same state.
     */
    public static void hideAll() {
        LogUtils.Logger.log(TAG, null, " hideAll", null);
        if (currentShowState != CifsPlayCtrlbarState.CLOSE) {
            if (mView != null) {
                mView.setVisibility(View.GONE);
            }
            if (popBtn != null) {
                popBtn.setVisibility(View.GONE);
            }
            if (voiceSeekBarView != null) {
                voiceSeekBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The state is read before getCifsPlayCtrlBarInstance and show run, because dismiss resets it
     * to CLOSE and show sets FULL_OPEN. A saved STOPPING state matches neither branch and so comes
     * back as FULL_OPEN.
     */
    public static void resumePreShow(Context ctx) {
        LogUtils.Logger.log(TAG, null, " resumePreShow", null);
        if (currentShowState != CifsPlayCtrlbarState.CLOSE) {
            CifsPlayCtrlbarState preState = currentShowState;
            int type = CifsPlayCtrlBar.getCurrentType();
            CifsPlayCtrlBar cifsPlayCtrlBar = getCifsPlayCtrlBarInstance(ctx, type);
            cifsPlayCtrlBar.show();
            if (preState == CifsPlayCtrlbarState.FULL_OPEN) {
                showFullOpen();
            } else if (preState == CifsPlayCtrlbarState.POPBTN) {
                showPopBtn();
            }
        }
    }

    public static CifsPlayCtrlbarState getCurrentShowState() {
        return currentShowState;
    }

    /**
     * Ignored while the user is dragging; progress is in the same time unit the TV reports, since
     * the max comes from the total-time message.
     */
    public void popUpdateAVProgressBar(int playTime) {
        if (isUpdateTimeFromTV)
            playProgressSeekBar.setProgress(playTime);
    }

    public void popSetAVProgressBarMax(int totalTime) {
        playProgressSeekBar.setMax(totalTime);
    }

    public void popSetAVPlayingContent(String str) {
        playingContentTV.setText(str);
    }

    public void popSetAVPlayedTime(String str) {
        playedTimeTV.setText(str);
    }

    public void popSetAVPlayTotalTime(String str) {
        playTotalTimeTV.setText(str);
    }

    public void seekBarReset() {
        playProgressSeekBar.setProgress(0);
    }

    /**
     * Playing or preparing selects one icon; paused or stopped selects the other, and only a pause
     * replaces the title with the paused text.
     */
    public void popUpdateAVPlayStatus() {
        if ((mPlayStatus == CifsPlayCtrlBar.STATUS_PLAYING) || (mPlayStatus == CifsPlayCtrlBar.STATUS_PREPARE)) {
            avPlay.setImageResource(R.drawable.media_av_ctrl_play);
        }
        if ((mPlayStatus == CifsPlayCtrlBar.STATUS_PAUSE) || (mPlayStatus == CifsPlayCtrlBar.STATUS_STOP)) {
            avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
            if (mPlayStatus == CifsPlayCtrlBar.STATUS_PAUSE) {
                playingContentTV.setText(mContext.getResources().getString(R.string.play_is_paused));
            }
        }
    }

    /**
     * Skipped when playTime is larger than totalTime; totalTime starts at 0, so no label changes
     * until the total-time message has arrived. Example: 65 and 200 seconds become "1:5" and
     * "3:20", then modifyTime pads them to "01:05" and "03:20".
     */
    public void popUpdateAVPlayTime(int playTime, int totalTime) {
        if (playTime <= totalTime) {
            int minTimePlay = playTime / 60;
            int secTimePlay = playTime % 60;

            int minTimeTotal = totalTime / 60;
            int secTimeTotal = totalTime % 60;

            String strPlayTime = String.valueOf(minTimePlay) + ":" + String.valueOf(secTimePlay);
            strPlayTime = modifyTime(strPlayTime);
            String strTotalTime = String.valueOf(minTimeTotal) + ":" + String.valueOf(secTimeTotal);
            strTotalTime = modifyTime(strTotalTime);
            playedTimeTV.setText(strPlayTime);
            playTotalTimeTV.setText(strTotalTime);
        }
    }

    /**
     * Collapses the bar to the single pop button and re-lays the window at the bottom. Both this
     * and showFullOpen use controllerBar and popBtn, so initElements must have run first.
     */
    public static void showPopBtn() {
        LogUtils.Logger.log(TAG, null, " showPopBtn", null);
        controllerBar.setVisibility(View.GONE);
        popBtn.setVisibility(View.VISIBLE);
        currentShowState = CifsPlayCtrlbarState.POPBTN;
        if (wmParams != null && wManager != null) {
            wmParams.width = LayoutParams.MATCH_PARENT;
            wmParams.height = LayoutParams.WRAP_CONTENT;
            wmParams.gravity = Gravity.BOTTOM;
            wManager.updateViewLayout(mView, wmParams);
        }
    }

    public static void showFullOpen() {
        LogUtils.Logger.log(TAG, null, " showFullOpen", null);
        controllerBar.setVisibility(View.VISIBLE);
        popBtn.setVisibility(View.GONE);
        currentShowState = CifsPlayCtrlbarState.FULL_OPEN;
    }

    /**
     * Binds every view on the current mView and builds a new volume panel each time, so it must
     * run after inflaterView. The listeners close over this instance and use the static status
     * fields.
     */
    private void initElements() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        playCtrlHideBtn = (ImageButton) mView.findViewById(R.id.pushHideImageBtn);
        playingContentTV = (TextView) mView.findViewById(R.id.playingContentTextView);
        playedTimeTV = (TextView) mView.findViewById(R.id.playedTimeTV);
        playTotalTimeTV = (TextView) mView.findViewById(R.id.TotalPlayTimeTV);
        playProgressSeekBar = (SeekBar) mView.findViewById(R.id.av_progress);
        // Reapplies the last known duration so a rebuilt bar keeps the progress max.
        popSetAVProgressBarMax(totalTime);
        controllerBar = (LinearLayout) mView.findViewById(R.id.controlBar);
        voiceSeekBarView = inflater.inflate(R.layout.push_voice_control_seekbar, null);
        voiceSeekBar = (VoiceSeekBar) voiceSeekBarView.findViewById(R.id.voiceSeekbar);
        switchListenStateButton = (ImageButton) voiceSeekBarView.findViewById(R.id.switch_listening_state);
        switchListenStateTextView = (TextView) voiceSeekBarView.findViewById(R.id.switch_listening_state_text);
        // The listening-state switch is handled by a shared listener outside this class; this bar
        // only updates its icon and text when the mode-change messages arrive.
        switchListenStateButton.setOnClickListener(new TakeAwayAudioOnClickListener(mContext));
        voiceSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        avPlay = (ImageButton) mView.findViewById(R.id.av_play);
        avPrev = (ImageButton) mView.findViewById(R.id.av_prev);
        avNext = (ImageButton) mView.findViewById(R.id.av_next);
        avStop = (ImageButton) mView.findViewById(R.id.av_stop);
        avVoice = (ImageButton) mView.findViewById(R.id.av_voice);

        popBtn = (Button) mView.findViewById(R.id.popBtn);

        popBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showFullOpen();
            }
        });
        playCtrlHideBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopBtn();
            }
        });
        // seekTime follows the thumb during a drag; on release it is sent to the TV as one seek,
        // and TV time updates resume after 400 ms, which gives the TV time to act before its
        // updates move the thumb again.
        playProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int seekTime = 0;

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                Utils.LOG(TAG, "onStopTrackingTouch()");
                MediaIppSet.getInstance().seek(seekTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isUpdateTimeFromTV = true;
                    }
                }, 400L);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                isUpdateTimeFromTV = false;
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                seekTime = progress;
            }
        });
        playedTimeTV.setText("00:00");
        playTotalTimeTV.setText("00:00");

        playingContentTV.setText(mContext.getResources().getString(R.string.isloading));

        // For music, pause and play are only sent; mPlayStatus changes when the TV's status
        // messages come back. For video, the status is set right away and the matching
        // SEND_MOBIL_STATUS message is posted to this bar's own handler, so the view refreshes as
        // if the TV had reported it.
        avPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.LOG(TAG, "avPlay cliecked... currentStatus" + mPlayStatus);
                if ((mPlayStatus == STATUS_PLAYING) || (mPlayStatus == STATUS_PREPARE)) {
                    MediaIppSet.getInstance().pause();
                    if (mType == MEDIA_TYPE_VIDEO) {
                        mPlayStatus = STATUS_PAUSE;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(SEND_MOBIL_STATUS_PAUSE);
                        }
                    }
                } else if ((mPlayStatus == STATUS_PAUSE) || (mPlayStatus == STATUS_STOP)) {
                    if (mType == MEDIA_TYPE_MUSIC) {
                        MediaIppSet.getInstance().play();
                    }
                    if (mType == MEDIA_TYPE_VIDEO) {
                        MediaIppSet.getInstance().pause();
                        mPlayStatus = STATUS_PLAYING;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(SEND_MOBIL_STATUS_PLAY);
                        }
                    }
                }
            }
        });
        // The play/pause icon is set before the switch because the next file starts asynchronously
        // and its status arrives later.
        avPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.LOG(TAG, "avPrev...");

                avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
                playPre();
            }
        });
        avNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.LOG(TAG, "avNext...");
                avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
                playNext();
            }
        });
        // Video closes the bar at once. For other types the first press only enters STOPPING and
        // waits for the TV's stop report, while a second press made in STOPPING closes the bar
        // without waiting.
        avStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.LOG(TAG, "avStop...");
                MediaIppSet.getInstance().stop();
                if ((currentShowState == CifsPlayCtrlbarState.STOPPING) || (mType == MEDIA_TYPE_VIDEO)) {
                    mPlayStatus = STATUS_STOP;
                    playManager.resetPlayingInfo();
                    dismiss();
                } else {
                    currentShowState = CifsPlayCtrlbarState.STOPPING;
                }
            }
        });
        // Toggles the volume panel. When it opens, VoiceSeekBar.NoClickHideSoundBar is called,
        // whose effect is not shown in this file.
        avVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.LOG(TAG, "avVoice...");
                if (voiceSeekBarView != null) {
                    if (voiceSeekBarView.getVisibility() == View.VISIBLE) {
                        closeSoundBar();
                    } else {
                        openSoundBar(arg0);
                        VoiceSeekBar.NoClickHideSoundBar();
                    }
                }
            }
        });

    }

    /**
     * The panel's range follows the audio mode: phone music-stream volume in audio-only mode,
     * otherwise the TV volume, where getVolume(0) is used as the current value and getVolume(1) as
     * the maximum. In the TV branch the max is set before the progress so the value is measured
     * against the TV's range.
     */
    private void openSoundBar(View v) {
        if (voiceSeekBarView != null) {
            updateSoundBarPosition();
            int currentTvVolume = LANTvControl.getVolume(0);
            int currentPhoneVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
                voiceSeekBar.setProgress(currentPhoneVolume);
                voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            } else {
                voiceSeekBar.setMax(LANTvControl.getVolume(1));
                voiceSeekBar.setProgress(currentTvVolume);
            }
            // The layout is updated because updateSoundBarPosition may have changed x for the
            // orientation.
            wManager.updateViewLayout(voiceSeekBarView, wmVoiceParams);
            voiceSeekBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape measures x from the screen height, for example (int)(0.28 × 1280) = 358, while
     * portrait reuses the width-based rule.
     */
    private void updateSoundBarPosition() {
        if (wmVoiceParams != null) {
            if (isLandscape) {
                wmVoiceParams.x = (int) (0.28 * PhoneBaceInfo.getPhoneScreenHeight());
            } else {
                setVoiceSeekBarXPositon();
            }
        }
    }

    public static void closeSoundBar() {
        if (voiceSeekBarView != null) {
            voiceSeekBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the play manager to the next position and starts that file; how it wraps at the end of
     * the list is decided by CifsPlayManager. doPlayNewFile also calls this to skip files the TV
     * cannot find.
     */
    private void playNext() {
        if (playManager == null) {
            LogUtils.Logger.log(TAG, null, " something is wrong,playManager == null", null);
        } else {
            int currentPlayPos = playManager.getNextPosition();
            playManager.setCurrentPlaying(currentPlayPos);
            playNewFile(playManager.getPlayingFile());
        }
    }

    private void playPre() {
        if (playManager == null) {
            LogUtils.Logger.log(TAG, null, " something is wrong,playManager == null", null);
        } else {
            int currentPlayPos = playManager.getPrePosition();
            playManager.setCurrentPlaying(currentPlayPos);
            playNewFile(playManager.getPlayingFile());
        }
    }

    /**
     * Runs on the thread that created it in the constructor, and carries both TV reports and this
     * class's own requests (toasts, dismissal, volume) so view changes happen there and not on the
     * play worker thread.
     */
    private class CifsPlayBarHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgString;
            switch (msg.what) {
            case EVENT_IPP_DMR_TOTAL_TIME:
                LogUtils.Logger.log(TAG, "recievce mesasge", "EVENT_IPP_DMR_TOTAL_TIME", null);
                // msg.obj must be an Integer; the value is kept statically so later time updates
                // and rebuilt bars use it.
                totalTime = (Integer) msg.obj;
                popSetAVProgressBarMax(totalTime);
                break;
            case EVENT_DMR_DISCONNECT:
                Utils.LOG(TAG, "ipp: EVENT_DMR_DISCONNECT");
                CifsPlayCtrlBar.dismiss();
                break;
            case EVENT_DMR_IPP_TV_STOP:
                Utils.LOG(TAG, "ipp: EVENT_DMR_IPP_TV_STOP");
                dismiss();
                break;

            case EVENT_WIFI_DISCONNECT:
                Utils.LOG(TAG, "ipp: EVENT_WIFI_DISCONNECT");
                if (mPlayStatus == STATUS_PLAYING) {
                    MediaIppSet.getInstance().stop();

                }
                break;
            // Second step of starting a file: once the TV has accepted the URI, images only need
            // their name shown, while audio and video are sent a play command whose success
            // message comes next.
            case EVENT_DMR_IPP_ADDR_SUCCESS:
                LogUtils.Logger.log(TAG, "recievce mesasge", "ipp: address send ok", null);
                if (mType == MEDIA_TYPE_IMAGE) {
                    popSetAVPlayingContent(playManager.getPlayName());
                } else {
                    MediaIppSet.getInstance().play();
                }
                break;
            // From here the bar counts as playing, and the hide button becomes visible.
            case EVENT_DMR_IPP_PLAY_SEND_SUCCESS:
                LogUtils.Logger.log(TAG, "recievce mesasge", "ipp: play cmd send ok", null);

                mPlayStatus = STATUS_PLAYING;
                playCtrlHideBtn.setVisibility(View.VISIBLE);

                popUpdateAVPlayStatus();
                break;

            case EVENT_DMR_IPP_PAUSE_SEND_SUCCESS:
                LogUtils.Logger.log(TAG, "recievce mesasge", "ipp: pause cmd send ok", null);

                break;
            // Confirms a stop sent from the stop button; -1 is passed as the current position once
            // playback has ended.
            case EVENT_DMR_IPP_STOP_SEND_SUCCESS:
                Utils.LOG(TAG, "ipp: stop cmd send ok");
                CifsPlayCtrlBar.dismiss();
                playManager.setCurrentPlaying(-1);
                break;
            // recieve play time update
            case EVENT_DMR_PLAY_TIME_UPDATE:
                playingTime = (Integer) msg.obj;
                LogUtils.Logger.log(TAG, "ipp: recieve update time", playingTime
                        + "::::" + totalTime, null);
                playManager.setPlayingTime(playingTime);
                popSetAVPlayingContent(playManager.getPlayName());
                popUpdateAVProgressBar(playingTime);
                popUpdateAVPlayTime(playingTime, totalTime);
                break;

            case EVENT_DIALOG_DESTROY:
                Utils.LOG(TAG, "ipp: EVENT_DIALOG_DESTROY");
                break;
            case EVENT_DMR_GONE:
                LogUtils.Logger.log(TAG, "recievce mesasge ", "ipp: TV is gone...", null);
                ChToast.makeTextAtMiddleScreen(mContext, "请确认已连接电视", Toast.LENGTH_LONG);
                break;
            case CLOSE_SOUND_BAR:
                closeSoundBar();
                break;
            case EVENT_MUSIC_LISTVIEW_UPDATE:
                Utils.LOG(TAG, "ipp: EVENT_MUSIC_LISTVIEW_UPDATE");
                break;
            // Switching to listening on the phone changes the volume panel's range to the phone's
            // music stream; the EVENT_LISTEN_TV case below switches it back to the TV's range.
            case LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE:
                Utils.LOG(TAG, "message: EVENT_LISTEN_TV_WIHT_PHONE ");
                voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                voiceSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                switchSoundBtnToListenTVWithPhone();
                break;
            case LocalMediaPlayCtrlBar.EVENT_LISTEN_TV:
                Utils.LOG(TAG, "message: EVENT_LISTEN_TV ");
                voiceSeekBar.setMax(LANTvControl.getVolume(1));
                voiceSeekBar.setProgress(LANTvControl.getVolume(0));
                switchSoundBtnToListenTV();
                break;
            // msg.obj carries the media type string from the TV, mapped by convertStringToType.
            // The bar closes only when the stop matches the type shown here, and video is excluded
            // because its stop button already closed the bar.
            case SEND_MOBIL_STATUS_STOP:

                String serverTypeString = (String) msg.obj;
                int serverType = convertStringToType(serverTypeString);
                LogUtils.Logger.log(TAG, "recieve SEND_MOBIL_STATUS_STOP", "mType: " + mType + " serverType: "
                        + " " + serverType, null);

                if ((mType == serverType) && (mType != MEDIA_TYPE_VIDEO)) {
                    mPlayStatus = STATUS_STOP;
                    playManager.resetPlayingInfo();
                    dismiss();
                }
                break;

            // A prepare report is treated as playing, so the button icon changes as soon as
            // preparing starts.
            case SEND_MOBIL_STATUS_PREPARE:
                LogUtils.Logger.log(TAG, "recive msg from tv SEND_MOBIL_STATUS_PREPARE", null, null);

                mPlayStatus = STATUS_PLAYING;
                popUpdateAVPlayStatus();

                break;

            case SEND_MOBIL_STATUS_PLAY:

                mPlayStatus = STATUS_PLAYING;
                LogUtils.Logger.log(TAG, "recive msg from tv SEND_MOBIL_STATUS_PLAY", "", null);

                popSetAVPlayingContent(playManager.getPlayName());
                popUpdateAVPlayStatus();

                break;

            case SEND_MOBIL_STATUS_PAUSE:

                LogUtils.Logger.log(TAG, "recive msg from tv SEND_MOBIL_STATUS_PAUSE", "", null);

                mPlayStatus = STATUS_PAUSE;
                popUpdateAVPlayStatus();
                popSetAVPlayingContent("播放已暂停");

                break;

            case MSG_TOAST:
                msgString = (String) msg.obj;
                ChToast.makeTextAtMiddleScreen(mContext, msgString, Toast.LENGTH_LONG);
                break;
            case MSG_DISMISS_PLAY_CTRL_BAR:
                CifsPlayCtrlBar.dismiss();
                break;
            // Sent by doPlayNewFile when the TV gives no answer. The toast is posted with a
            // one-second delay, while the dismissal is queued at once, so the bar closes first.
            case MSG_RESET_PLAYINFO:
                msgString = mContext.getString(R.string.cifs_notify_user_check_net_play).toString();
                toastMessage(msgString);
                playManager.resetPlayingInfo();

                dismissPlayCtrlBar();
                break;
            // msg.arg1 is the new level from the volume slider. In audio-only mode it sets the
            // phone's music stream with no flags, so the system volume UI stays hidden; otherwise
            // it goes to the TV only while a device is connected, with a short toast if the TV
            // refuses.
            case SET_VOICE:
                if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msg.arg1, 0);
                } else {
                    if (LANTvControl.isConnectDevice()) {
                        boolean res = LANTvControl.setVolume(msg.arg1);
                        if (!res) {
                            ChToast.makeTextAtMiddleScreen(mContext, mContext
                                    .getResources().getString(R.string.check_connect_tv).toString(),
                                    0);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Pads each part of an "m:s" string to two digits; 5 minutes 7 seconds as "5:7" becomes
     * "05:07". Parts with two or more digits are left alone, so 125 minutes gives "125:…".
     */
    private String modifyTime(String str) {
        String[] my = str.split(":");
        int min = Integer.parseInt(my[0]);
        int sec = Integer.parseInt(my[1]);
        if (min / 10 == 0) {
            my[0] = "0" + min;
        }
        if (sec / 10 == 0) {
            my[1] = "0" + sec;
        }
        String strTime = my[0] + ":" + my[1];

        return strTime;
    }

    /**
     * Swaps the voice icons so the panel button shows the voice icon and the bar's voice button
     * shows the listen-away icon; switchSoundBtnToListenTV below does the reverse, and both skip
     * any view that is still null.
     */
    private static void switchSoundBtnToListenTVWithPhone() {
        if (switchListenStateButton != null) {
            switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.media_av_ctrl_voice));
        }
        if (switchListenStateTextView != null) {
            switchListenStateTextView.setText(mContext.getResources().getString(R.string.listen_with_tv));
        }
        if (avVoice != null) {
            avVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.listen_away_selected));
        }
    }

    private static void switchSoundBtnToListenTV() {
        if (switchListenStateButton != null) {
            switchListenStateButton
                    .setImageDrawable(mContext.getResources().getDrawable(R.drawable.listen_away_selected));
        }
        if (switchListenStateTextView != null) {
            switchListenStateTextView.setText(mContext.getResources().getString(R.string.listen_with_phone));
        }
        if (avVoice != null) {
            avVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.media_av_ctrl_voice));
        }
    }

    /**
     * Goes through the handler so it can be called from the play worker thread; the one-second
     * delay applies to every toast sent this way.
     */
    private void toastMessage(String msg) {
        Message toastMsg = new Message();
        toastMsg.what = MSG_TOAST;
        toastMsg.obj = msg;
        mHandler.sendMessageDelayed(toastMsg, 1000);
    }

    private void dismissPlayCtrlBar() {
        mHandler.sendEmptyMessage(MSG_DISMISS_PLAY_CTRL_BAR);
    }

    /**
     * Volume is sent only while the user is dragging, so setProgress calls made by openSoundBar or
     * the mode-change messages do not change any volume.
     */
    private VoiceSeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VoiceSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(VoiceSeekBar VerticalSeekBar, int progress, boolean fromUser) {
            if (isStartSlideSeekbar) {
                Message msg = new Message();
                msg.arg1 = progress;
                msg.what = SET_VOICE;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onStartTrackingTouch(VoiceSeekBar VerticalSeekBar) {
            isStartSlideSeekbar = true;
        }

        @Override
        public void onStopTrackingTouch(VoiceSeekBar VerticalSeekBar) {
            // In TV mode the bar's voice button shows the muted icon when the slider is released
            // at 0.
            isStartSlideSeekbar = false;
            if (LANTvControl.getAvMode() != Config.AUDIO_ONLY) {
                if (VerticalSeekBar.getProgress() == 0) {
                    avVoice.setImageResource(R.drawable.playcontroller_sound_off_btn);
                } else {
                    avVoice.setImageResource(R.drawable.playcontroller_sound_btn);
                }
            }
        }
    };

    private boolean isStartSlideSeekbar = false;

    /**
     * First file the TV reported as not found in the current run of skips; it stops doPlayNewFile
     * from skipping round the playlist forever.
     */
    private File missingFileStart = null;

    /**
     * Maps the TV's type strings, ignoring case: "403" to video, "407" to music, "409" to image.
     * Null or any other string gives MEDIA_TYPE_UNSUPPORT.
     */
    private int convertStringToType(String serverType) {
        int type = MEDIA_TYPE_UNSUPPORT;
        if (serverType != null) {
            if (serverType.equalsIgnoreCase("403")) {
                type = MEDIA_TYPE_VIDEO;
            } else if (serverType.equalsIgnoreCase("407")) {
                type = MEDIA_TYPE_MUSIC;
            } else if (serverType.equalsIgnoreCase("409")) {
                type = MEDIA_TYPE_IMAGE;
            }
        }
        return type;
    }

    /**
     * If the TV's power mode reads 0, it is switched on and the request waits 100 ms, or 3000 ms
     * on the mstart628 platform, before starting; otherwise the request starts at once. The delay
     * is posted on a Handler of the calling thread.
     */
    public void playNewFile(final File playingFile) {

        if (LANTvControl.getTvPowerMode() == 0) {
            /* send open power signal */
            LANTvControl.openTv();
            /* wait for the TV to power on */
            int delayTime = 100;
            if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
                delayTime = 3000;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayNewFileThread(playingFile);
                }
            }, delayTime);
        } else {
            startPlayNewFileThread(playingFile);
        }
    }

    /**
     * The play request runs on its own thread and reports back only through mHandler.
     */
    private void startPlayNewFileThread(final File playingFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doPlayNewFile(playingFile);
            }
        }).start();
    }

    /**
     * First step of starting a file. It asks the TV to play the path from this server; null resets
     * and closes the bar, "31" is treated as file not found and skips to the next file, and any
     * other answer builds a stream URI and hands it to the TV renderer.
     */
    private void doPlayNewFile(File playingFile) {
        // The files not found came round to the first of them: stop there.
        if (playingFile.equals(missingFileStart)) {
            missingFileStart = null;
            return;
        }
        CifsPhoneManager phoneManager = CifsPhoneManager.getCifsPhoneManagerInstance();
        String requeatPlayErrorCode = phoneManager.requeatTVPlay(playManager.getServer()
                .getIP(), playingFile.getAbsolutePath());

        // Every outcome except "31" clears missingFileStart, so a later run of missing files
        // starts a fresh loop.
        if (requeatPlayErrorCode == null) {
            missingFileStart = null;
            LogUtils.Logger.log(TAG, null, "tv return null", null);
            mHandler.sendEmptyMessage(MSG_RESET_PLAYINFO);
        } else if ((requeatPlayErrorCode != null) && requeatPlayErrorCode.equalsIgnoreCase("31")) {
            LogUtils.Logger.log(TAG, null, "file not found,can not play", null);
            String notifyUserString = mContext.getString(R.string.cifs_notify_user_no_file).toString();
            toastMessage(notifyUserString);
            // Only the first missing file of a run is recorded. Example: with A, B and C all
            // missing, A is recorded, B and C are skipped, and when playNext comes back to A the
            // check at the top ends the loop.
            if (missingFileStart == null) {
                missingFileStart = playingFile;
            }
            // playNext is posted to the handler rather than called here, so the next request is
            // started from the handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            });
        } else {
            missingFileStart = null;
            String uriString = LogUtils.creatUriFromPath(playingFile, playManager.getServer().getIP(), 0);
            LogUtils.Logger.log(TAG, "cifs ready to request tv play", "uriSting: " + uriString, null);
            // A URI is sent only when a TV address is known and the renderer at that address can
            // be selected; otherwise the user is asked to check the network.
            if (TvBaceInfo.getTvIp() != null
                    && MediaIppSet.getInstance().selectIppDmr(TvBaceInfo.getTvIp())) {
                boolean ret;
                CifsFileExplorerActivity.MediaType currentPlayType = playManager.getCurrentPlayType();
                // Pictures are sent with a cover image made by Utils.creatCoverImage and the value
                // 10, while audio and video send only the URI. The TV's acceptance comes back
                // later as EVENT_DMR_IPP_ADDR_SUCCESS.
                if (currentPlayType != CifsFileExplorerActivity.MediaType.PIC) {
                    ret = MediaIppSet.getInstance().setURI(uriString, null, null, 0);
                } else {
                    byte[] imageByte = Utils.creatCoverImage(null, mContext);
                    ret = MediaIppSet.getInstance().setURI(uriString, "", imageByte, 10);
                }
                LogUtils.Logger.log(TAG, "request tv play return result", ret, null);
            } else {
                LogUtils.Logger.log(TAG, null, "can't find DMR", null);
                String notifyUserString = mContext.getString(R.string.cifs_notify_user_check_net_play).toString();
                toastMessage(notifyUserString);
            }
        }
    }
}
