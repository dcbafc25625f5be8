/*
 * Drives a floating playback bar, drawn in system-alert windows, that controls a TV over the LAN
 * through LANTvControl in three modes held in mType. Mode 0 hides the progress bar and turns the
 * main button into a recorder of the mirrored screen. Mode 1 drives episodic on-demand video
 * chosen by provider, clarity and episode. Mode 2 pauses, resumes and seeks a playback stream. All
 * state is static, so one bar exists at a time: the constructor tears down the previous one and
 * builds new views, the play methods add the windows through show() while isClosed, and dismiss()
 * removes them. TV status reaches the bar as messages on mHandler, and for mode 1 the current
 * provider, clarity and episode index into Constant.curVideoData to rebuild the URL, name and play
 * list kept in playJson.
 */
package com.syvovio.mscreensynergy.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippphone.MirrorListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.directbroadcast.DirectPlayItem;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.localmedia.MusicFragment;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.localmedia.VideoFragment;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayAudioOnClickListener;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.requestbroadcast.Constant;
import com.syvovio.mscreensynergy.requestbroadcast.ControllerBarView;
import com.syvovio.mscreensynergy.requestbroadcast.DirectRequestBarView;
import com.syvovio.mscreensynergy.requestbroadcast.HttpOnStatus;
import com.syvovio.mscreensynergy.requestbroadcast.HttpRequest;
import com.syvovio.mscreensynergy.requestbroadcast.VideoDProvider;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.VoiceCtrlPopWindow;
import com.syvovio.mscreensynergy.tools.VoiceSeekBar;
import com.syvovio.mscreensynergy.tools.VoiceSeekBar.OnSeekBarChangeListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayControlBar implements MirrorListener {
	// 常量
	public static final String TAG = "PlayControlBar RequestBroadcastCyf";
	/**
	 * Message code posted once a second by the recording timer to refresh the elapsed-time text;
	 * it shares the PlayStatusHandler switch with the event, status and progress codes, so its
	 * value must stay distinct from theirs.
	 */
	private static final int refreshRecodeTime = 0x7b;

	/**
	 * Provider names as returned by VideoDProvider.getName(); getRealName and getCurProviderStr
	 * treat these three apart from all others, reading per-clarity item lists for them and the
	 * flat item list for the rest.
	 */
	public static final String PROVIDER_ICNTV = "ICNTV";
	public static final String PROVIDER_IQIYI = "爱奇艺";
	public static final String PROVIDER_TECENTVIDEO = "腾讯视频";

	public static final String CLARITY_CHN_SD = "标清";
	public static final String CLARITY_CHN_HD = "高清";
	public static final String CLARITY_CHN_XD = "超清";
	public static final String CLARITY_CHN_BD = "蓝光";

	public static final String CLARITY_EG_sd = "sd";
	public static final String CLARITY_EG_hd = "hd";
	public static final String CLARITY_EG_xd = "xd";
	public static final String CLARITY_EG_bd = "bd";

	/**
	 * getRealName and getCurClarityStr compare a provider's definition entries against these
	 * upper-case forms, and SD is also the fallback clarity string when a lookup fails.
	 */
	public static final String CLARITY_EG_SD = "SD";
	public static final String CLARITY_EG_HD = "HD";
	public static final String CLARITY_EG_XD = "XD";
	public static final String CLARITY_EG_BD = "BD";
	
	/**
	 * Mirror instance used for a screen recording; set by doStartRecording when its checks pass
	 * and cleared when the recording is stopped or reported finished.
	 */
	private static MirrorView record = null;
	private static ChProgressDialog chp = null;
	private static HttpRequest httpRequest = null;

	/**
	 * Sent to the handler registered with RegisterHandler when a mode 0 or 2 session ends, through
	 * stop() or nocomandStop().
	 */
	public static final int STOP_PLAY = 9100;

	
	/**
	 * Event codes are EVENT_BASE plus an offset; the PlayStatusHandler switch also takes the
	 * SEND_MOBIL_STATUS codes, refreshRecodeTime and the PROGRESS codes, so a new code must not
	 * reuse any of their values.
	 */
	private static final int EVENT_BASE = 400;
	public static final int CLOSE_SOUND_BAR                    = EVENT_BASE + 40;
	public static final int EVENT_DMR_GONE                     = EVENT_BASE + 12;
	public static final int EVENT_DMR_IPP_ADDR_SUCCESS         = EVENT_BASE + 13;
	public static final int EVENT_DMR_IPP_PLAY_SEND_SUCCESS    = EVENT_BASE + 14;
	public static final int EVENT_DMR_IPP_PAUSE_SEND_SUCCESS   = EVENT_BASE + 15;
	public static final int EVENT_DMR_IPP_STOP_SEND_SUCCESS    = EVENT_BASE + 16;
	public static final int EVENT_DMR_PLAY_TIME_UPDATE         = EVENT_BASE + 17;
	public static final int EVENT_DMR_STOP_ERROR               = EVENT_BASE + 18;
	public static final int EVENT_DIALOG_DESTROY               = EVENT_BASE + 19;
	public static final int EVENT_WIFI_DISCONNECT              = EVENT_BASE + 21;
    public static final int EVENT_DMR_IPP_TV_STOP              = EVENT_BASE + 26;
	public static final int EVENT_DMR_DISCONNECT               = EVENT_BASE + 28;
	public static final int EVENT_POPWIDOW_DISMISS             = EVENT_BASE + 30;
	public static final int EVENT_POPWIDOW_STOP_KEY            = EVENT_BASE + 31;
	public static final int EVENT_POPWIDOW_PREV_KEY            = EVENT_BASE + 32;
	public static final int EVENT_POPWIDOW_NEXT_KEY            = EVENT_BASE + 33;
	public static final int EVENT_VIDEO_LISTVIEW_UPDATE        = EVENT_BASE + 29;
	private static final int EVENT_RECORDE_COMPLETE            = EVENT_BASE + 34;
	public static final int EVENT_TAKEAWAY_FINISH			   = EVENT_BASE + 36;
	private static final int EVENT_RECORDE_FAILED              = EVENT_BASE + 35;
	public static final int EVENT_LISTEN_TV_WIHT_PHONE         = EVENT_BASE + 37;
	public static final int EVENT_LISTEN_TV                    = EVENT_BASE + 38;
	public static final int SET_VOICE                          = EVENT_BASE + 39;
	public static final int EVENT_DMR_PLAY_TIME_TOTAL          = EVENT_BASE + 41;
	public static final int UPDATE_DTV_PROGRAMME               = EVENT_BASE + 42;
	
	/**
	 * Status codes handled in PlayStatusHandler: STOP closes the bar without sending a stop back,
	 * while PREPARE and PLAY set and clear isPreLoad, which gates seeking.
	 */
	public static final short SEND_MOBIL_STATUS_STOP           = 100;
	public static final short SEND_MOBIL_STATUS_DURTION        = 101;
	public static final short SEND_MOBIL_STATUS_CURRENTPOSION  = 102;
	public static final short SEND_MOBIL_STATUS_PREPARE        = 103;
	public static final short SEND_MOBIL_STATUS_PLAY           = 104;
	public static final short SEND_MOBIL_STATUS_PAUSE          = 105;
	public static final short SEND_MOBIL_STATUS_NEXT           = 106;
	public static final short SEND_MOBIL_STATUS_ERROR          = 199;
	
	/**
	 * Posted from the related-content request callbacks so the progress dialog is created and
	 * cancelled on the handler's thread rather than the callback's.
	 */
	public static final short PROGRESS_SHOW		= 1001;
	public static final short PROGRESS_HIDE      = 1002;

	/************************************************************************/
	/* private data */
	/************************************************************************/

	private static WindowManager wManager = null;
	/**
	 * Layout of the board window, full width and screen height at top-left; rebuilt on each
	 * show().
	 */
	private static LayoutParams wmParams = null;
	/**
	 * Layout of the main bar window, anchored bottom-left; openControlBar and hideControlBar
	 * switch its width between full and wrap-content and push it to the window manager.
	 */
	private static LayoutParams wmLp = null;
	/**
	 * Root view of the main bar; dismiss() nulls it only after removeView succeeds, and
	 * hideControlBar and hideAll check it before updating the layout.
	 */
	private static View mView = null;
	/**
	 * Button shown in place of the collapsed bar; tapping it expands the bar again.
	 */
	private static Button popBtn = null;

	/**
	 * Mode 1 board of episodes, providers and clarities; only one of controllerBoard and
	 * directReqBoard is used for a given mode.
	 */
	private static ControllerBarView controllerBoard = null;
	/**
	 * Board for modes 0 and 2 showing on-demand content related to the live programme; its
	 * isFillData flag lets a second open skip the network request.
	 */
	private static DirectRequestBarView directReqBoard = null;
	private static LinearLayout controllerBar = null;
	/**
	 * Separate window holding the vertical volume bar and the listen-mode switch.
	 */
	private static View voiceSeekBarView = null;

	public static ImageButton playCtrlHideBtn = null;
	public static TextView playingContentTV = null;
	public static android.widget.ImageButton stopBtn = null;
	public static ImageButton downArrowBtn = null;
	public static SeekBar playProgressSeekBar = null;
	public static ImageButton directbroadTrans = null;
	public static ImageButton avVoice = null;
	public static VoiceCtrlPopWindow voiceCtrlPW = null;
	public static VoiceSeekBar voiceSeekBar;
	public static TextView playTimeTextView;
	public static ImageView whiteArrowImageView;
	private static ImageButton switchListenStateButton;
	private static TextView switchListenStateTextView;

	/**
	 * Play mode set by the constructor, -1 before any bar has been built; a value other than 0, 1
	 * or 2 gets no board in show().
	 */
	public static int mType = -1;
	/**
	 * True from dismiss() until show() has added the windows; the play methods call show() only
	 * while it is true.
	 */
	public static boolean isClosed = true;
	/**
	 * Read by UpdateVoiceSeekBarView to choose the landscape x offset of the volume window.
	 */
	public static boolean isLandscape = false;
	/**
	 * Random token of the current session, written into playJson by buildToken on each play()
	 * call.
	 */
	public static String playToken = null;
	/**
	 * Position sent as videoTimeStamp in the next play request; reset to 0 by dismiss() and by an
	 * episode change.
	 */
	private static int videoTimeStamp = 0;
	/**
	 * One-based episode; methods that look up items clamp it into 1..episode count and subtract
	 * one.
	 */
	private static int curEpsioder = 1;
	/**
	 * Index into Constant.curVideoData's provider list; setCurProvider resets curClarity to 0 when
	 * it changes.
	 */
	private static int curProvider = 0;
	private static int curClarity = 0;
	/**
	 * Target of the last user seek, or -1; while set, progress updates are ignored until the TV
	 * reports a time within 25 of it, so the thumb does not jump back to the pre-seek position.
	 */
	private static int correctTime = -1;
	/**
	 * The play-time events carry no value: the handler reads mPlayTime and mTotalTime when
	 * EVENT_DMR_PLAY_TIME_UPDATE or EVENT_DMR_PLAY_TIME_TOTAL arrives, so a sender must set them
	 * before posting.
	 */
	public static int mPlayTime = 0;
	public static int mTotalTime = 0;
	/**
	 * False after each play call and true once EVENT_DMR_PLAY_TIME_TOTAL arrives; while it is
	 * false, or while isPreLoad is set, touches on the progress bar are consumed and the user
	 * cannot seek.
	 */
	public static boolean isRealPlay = false;
	public static boolean isPreLoad = false;
	/**
	 * Chooses pause or resume for the main button in modes 1 and 2; changed only after
	 * LANTvControl accepts the command or the TV reports a state.
	 */
	private static boolean isPause = false;
	/**
	 * True while the recording timer runs; cancelRecordTimer clears it.
	 */
	private static boolean isRecording = false;
	public static boolean hasPlayController = false;
	/**
	 * False while the user drags the progress bar so TV updates do not move the thumb under the
	 * finger.
	 */
	private static boolean isAcceptProgress = true;
	/**
	 * Request sent by play(); the provider, clarity and episode setters and updatePlayList edit it
	 * in place, and play() with no arguments resends it with a new token.
	 */
	private static JSONObject playJson = null;
	/**
	 * Describe the current live programme for getDetailMovieName, the related-content lookup and
	 * the recording report; the play overloads set them.
	 */
	public static String playingProgrammeName = "";
	public static String comeFrom = "";
	public static String channelName = "";
	public static String programmeType = "";

	private static Context mContext = null;
	/**
	 * Created in initElements, so it stays null until the first bar is built; the bar's status and
	 * UI events all pass through it.
	 */
	public static Handler mHandler = null;
	private static AudioManager mAudioManager = null;

	/**
	 * Outside handler told about STOP_PLAY; set through RegisterHandler and may stay null.
	 */
	public static Handler myHandler = null;

	/**
	 * The context passed to the constructor as given; the progress dialog is built on it and the
	 * mirror activity start casts it to Activity.
	 */
	public static Context aContext = null;

	/**
	 * True only when the bar is shown and its control row is expanded, not collapsed to popBtn.
	 */
	public static boolean isControlBarOpen() {
		return (!isClosed && controllerBar != null && controllerBar
				.getVisibility() == View.VISIBLE) ? true : false;
	}

	/**
	 * Remembers whether the control row was expanded when hideAll ran, so resumeAll can restore
	 * the same state.
	 */
	public static boolean iscontrollerBarShow = false;
	/**
	 * Set by hideAll and cleared by resumeAll; while it is set a second hideAll is ignored, so
	 * iscontrollerBarShow keeps the state from before the first hide.
	 */
	public static boolean isHideAll = false;

	/**
	 * Builds a fresh bar for the given mode without showing it; the windows are added later by
	 * show(), normally from a play method.
	 */
	public PlayControlBar(Context context, int type) {
		Config.debugPrint("PlayControlBar", " mType = " + mType);
		mContext = context.getApplicationContext();
		aContext = context;
		// Fetched once here and shared by show(), dismiss() and every layout update.
		wManager = (WindowManager) mContext.getSystemService("window");
		// Tears down any previous bar first; this runs before mType is replaced, so the recording
		// check inside dismiss() still sees the old mode.
		dismiss();
		mType = type;
		// Order matters: initParams clears state, initUI inflates the views, and initElements
		// needs those views to attach listeners and creates mHandler.
		initParams();
		initUI();
		initElements();
		// Closes the local media, shared-folder and official-account bars so only this one
		// controls playback.
		closeLocalPlayBar();
	}

	/**
	 * Passing null turns off the STOP_PLAY notices.
	 */
	public static void RegisterHandler(Handler handler) {
		myHandler = handler;
	}

	/**
	 * Resets per-session state; in mode 1 it copies Constant.curEpisoder into curEpsioder, which
	 * also writes into playJson when one is set.
	 */
	private void initParams() {
		correctTime = -1;
		mPlayTime = 0;
		mTotalTime = 0;
		if (mType == 1) {
			setCurEpsioder(Constant.curEpisoder);
		}
		hasPlayController = true;
		mView = null;
		controllerBoard = null;
		playingProgrammeName = "";
		comeFrom = "";
		programmeType = "";
	}

	/**
	 * Inflates the bar and the volume window and looks up the controls; mode 0 shows the record
	 * icon and hides the progress bar and time text, while modes 1 and 2 show the play icon and an
	 * enabled progress bar.
	 */
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mView = inflater.inflate(R.layout.direct_request_playcontrol_layout,
				null);
		voiceSeekBarView = inflater.inflate(R.layout.push_voice_control_seekbar, null);
		voiceSeekBar = (VoiceSeekBar)voiceSeekBarView.findViewById(R.id.voiceSeekbar);
		voiceSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		controllerBar = (LinearLayout) mView.findViewById(R.id.controllerBar);
		playCtrlHideBtn = (ImageButton) mView
				.findViewById(R.id.pushHideImageBtn);
		stopBtn = (ImageButton) mView.findViewById(R.id.stopBtn);
		playingContentTV = (TextView) mView
				.findViewById(R.id.playingContentTextView);
		downArrowBtn = (ImageButton) mView
				.findViewById(R.id.downArrowImageBtn);
		whiteArrowImageView = (ImageView) mView.findViewById(R.id.whiteArrowImage);
		avVoice = (ImageButton) mView.findViewById(R.id.voiceBtn);
		playProgressSeekBar = (SeekBar) mView.findViewById(R.id.av_progress);
		directbroadTrans = (ImageButton) mView
				.findViewById(R.id.directbroadTranscribe);
		playTimeTextView = (TextView) mView
				.findViewById(R.id.directPlayTimeTextView);

		if (mType == 0) {
			directbroadTrans
					.setImageResource(R.drawable.directbroad_transcribe);
			downArrowBtn.setVisibility(View.VISIBLE);
			playProgressSeekBar.setEnabled(false);
			playProgressSeekBar.setVisibility(View.INVISIBLE);
			playTimeTextView.setVisibility(View.INVISIBLE);
		} else if (mType == 1) {
			directbroadTrans.setImageResource(R.drawable.media_av_ctrl_play);
			downArrowBtn.setVisibility(View.VISIBLE);
			playProgressSeekBar.setVisibility(View.VISIBLE);
			playProgressSeekBar.setEnabled(true);
			playTimeTextView.setVisibility(View.INVISIBLE);
		} else if (mType == 2) {
			directbroadTrans.setImageResource(R.drawable.media_av_ctrl_play);
			downArrowBtn.setVisibility(View.VISIBLE);
			playProgressSeekBar.setVisibility(View.VISIBLE);
			playProgressSeekBar.setEnabled(true);
			playTimeTextView.setVisibility(View.INVISIBLE);
		}

		popBtn = (Button) mView.findViewById(R.id.popBtn);
		// The listen-mode switch lives in the volume window, not in the bar.
		switchListenStateButton = (ImageButton)voiceSeekBarView.findViewById(R.id.switch_listening_state);
		switchListenStateButton.setOnClickListener(new TakeAwayAudioOnClickListener(mContext));
		
		switchListenStateTextView = (TextView)voiceSeekBarView.findViewById(R.id.switch_listening_state_text);
	}

	/**
	 * Times outside 0..max are dropped, so with a max of 5400 a report of 6000 leaves the thumb
	 * where it was; the time text is refreshed only while it is visible.
	 */
	public static void popUpdateAVProgressBar(int playTime) {
		if (playTime >= 0 && playTime <= playProgressSeekBar.getMax()) {
			playProgressSeekBar.setProgress(playTime);
			Config.debugPrint("PlayControlBar", "---popUpdateAVProgressBar----");
		}
		if(playTimeTextView != null && playTimeTextView.getVisibility() == View.VISIBLE){
			updateDirectTime(playTime);
		}
	}

	/**
	 * Formats seconds as HH:MM:SS with zero padding: 3725 gives 1 hour, 2 minutes and 5 seconds
	 * and shows 01:02:05. Hours are not capped, so 100 hours or more show three digits.
	 */
	private static void updateDirectTime(int playTime){
		int hours = playTime / 3600;
		int mini = (playTime - hours * 3600) / 60;
		int sencond = playTime - hours * 3600 - mini * 60;
		String time = "";
		if (hours < 10)
			time = "0" + hours + ":";
		else
			time = hours + ":";

		if (mini < 10)
			time += "0" + mini + ":";
		else
			time += mini + ":";

		if (sencond < 10)
			time += "0" + sencond;
		else
			time += sencond;
		
		playTimeTextView.setText(time);
	}
	
	/**
	 * popUpdateAVProgressBar checks incoming times against the max set here.
	 */
	public static void popSetAVProgressBarMax(int totalTime) {
		playProgressSeekBar.setMax(totalTime);
	}

	public static void popSetAVPlayingContent(String content) {
		playingContentTV.setText(content);
	}

	/**
	 * Scrolls the bar's content back to the origin; skipped while the bar is hidden, as in mode 0.
	 */
	public static void seekBarReset() {
		Utils.LOG(TAG, "seekBarReset()");
		if (playProgressSeekBar != null
				&& playProgressSeekBar.getVisibility() == View.VISIBLE) {
			playProgressSeekBar.scrollTo(0, 0);
		}
	}

	private void initElements() {
		// Created here so the handler uses the looper of the thread that builds the bar.
		mHandler = new PlayStatusHandler();
		// Toggles the volume window according to its current visibility.
		avVoice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (voiceSeekBarView != null) {
					if (voiceSeekBarView.getVisibility() == View.VISIBLE) {
						closeSoundBar();
					} else {
						openSoundBar();
						VoiceSeekBar.NoClickHideSoundBar();
					}
				}
			}
		});

		// Mode 1 toggles the episode board; modes 0 and 2 toggle the related-content board,
		// loading it from the network on the first open.
		downArrowBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mType == 1) {
					if (controllerBoard.getVisibility() == View.VISIBLE) {
						closeControllerBoard();
					} else {
						openControllerBoard();
						whiteArrowImageView.setVisibility(View.VISIBLE);
					}
				} else if (mType == 0
						|| mType == 2) {
					if (httpRequest == null) {
						httpRequest = new HttpRequest();
					}
					if (directReqBoard.getVisibility() == View.VISIBLE) {
						closeControllerBoard();
					} else {
						
						// The title loses any full-width bracketed number, so Title（12） becomes
						// Title, and the programme type maps to film or teleplay for the request.
						String relatedTitle = getRealName(wikiTitle);
						String relatedType = getType();
						// The same empty list is passed for all three list arguments.
						ArrayList<String> arr = new ArrayList<String>();
						// 再次点击的时候 数据已经加载，则不再进行网络请求 和进度条的显示
						Boolean flag = true;
						// Once the board holds data it is only shown again, and flag stays false
						// so no request and no progress dialog follow.
						if (directReqBoard != null && directReqBoard.isFillData ){
							flag = false;
							openControllerBoard();
							whiteArrowImageView.setVisibility(View.VISIBLE);
						}
						if(flag) {
						httpRequest.directToRequestBroadcast(relatedTitle,relatedType, arr, arr, arr,
								new HttpOnStatus() {

									@Override
									public void onStart() {
										mHandler.sendEmptyMessage(PROGRESS_SHOW);
									}

									@Override
									public void onResult(String result) {
										Log.i("KS",result.toString());
										Log.d(TAG,"result:  " + result);
										mHandler.sendEmptyMessage(PROGRESS_HIDE);
										try {
											String ID = "";
											JSONObject res = new JSONObject(
													result);

											// The video ID comes from
											// content[0].player.parameters[0].value; if player or
											// parameters is missing the ID stays empty and leads
											// to the no-related-programme toast, and malformed
											// JSON or a missing content array reaches the catch
											// with the same toast.
											if (res.getJSONArray("content")
													.length() > 0) {
												JSONObject item = res
														.getJSONArray("content")
														.getJSONObject(0);

												if (item.has("player")) {
													Log.d(TAG, "有player字段");
													if (item.getJSONObject(
															"player").has(
															"parameters")
															&& item.getJSONObject(
																	"player")
																	.getJSONArray(
																			"parameters")
																	.length() > 0) {
														ID = item.getJSONObject(
																"player")
																.getJSONArray(
																		"parameters")
																.getJSONObject(
																		0)
																.getString(
																		"value");
														Log.d(TAG,
																"videoID:  "
																		+ ID);
													}
												}
											}

											// directReqBoard may have been cleared by dismiss()
											// while the request ran, in which case the result is
											// dropped.
											if (directReqBoard != null) {

												if (!ID.equals("")) {
													directReqBoard.videoID = ID;
													directReqBoard.fillData();
													openControllerBoard();
													whiteArrowImageView
															.setVisibility(View.VISIBLE);
												} else {
													ChToast.makeTextAtMiddleScreen(
															mContext,
															"抱歉，暂时没有相关联的点播节目！",
															0);
												}
											}
										} catch (JSONException e) {
											Log.d(TAG,
													"直播关联点播解析json异常");
											ChToast.makeTextAtMiddleScreen(
													mContext,
													"抱歉，暂时没有相关联的点播节目！", 0);
											e.printStackTrace();
										}
									}
								});
						}
					}
				}
			}
		});

		playCtrlHideBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideControlBar();
			}
		});

		// Expands the bar from the collapsed button and hides the pointer arrow, which only
		// accompanies an open board.
		popBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openControlBar();
				whiteArrowImageView.setVisibility(View.GONE);

			}
		});

		// Stops the TV and closes the bar, then broadcasts playcontrol.stop when the discovery
		// service has a context; any failure while broadcasting is ignored, leaving the stop in
		// effect.
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop();
				try{
					Context temContext = DeviceDiscoverService.getContext();
					if(temContext!=null){
						Intent intent = new Intent();
						intent.setAction("playcontrol.stop");
						MainActivity.mContext.sendBroadcast(intent);
						Log.i("KS","发送了停止广播");
					}
				}catch(Exception e){
					
				}
			}
		});

		// Returning true consumes the touch, so the bar cannot be dragged while the TV is loading
		// or before the total length has arrived.
		playProgressSeekBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return (isPreLoad || !isRealPlay);
			}
		});

		playProgressSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// seekTime follows every progress change, including those set from TV updates,
					// but only its value at release is sent.
					private int seekTime = 0;
					private int playProgressForTouch = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Config.debugPrint("PlayControlBar", " onStopTrackingTouch seekTime=" + seekTime);
						// Progress updates resume, and correctTime holds the thumb at the seek
						// target: after releasing at 600 a report of 120 is ignored, and the bar
						// follows the TV again once a report such as 610 arrives.
						isAcceptProgress = true;
						correctTime = seekTime;

						// Modes 0 and 1 always send the seek; mode 2 sends it only if the TV
						// passes the touchPlayBarForDirectPlayback check, otherwise the thumb
						// snaps back to where the drag started and the check is repeated with a
						// context.
						if (mType == 1
								|| mType == 0) {
							LANTvControl.setVodFastForwardPlay(seekTime);
						}
						
						else if (mType == 2 && VersionCompatibility.isTvSupport(VersionCompatibility.touchPlayBarForDirectPlayback, null)) {
							LANTvControl.setVodFastForwardPlay(seekTime);
						} else {
							playProgressSeekBar.setProgress(playProgressForTouch);
							VersionCompatibility.isTvSupport(VersionCompatibility.touchPlayBarForDirectPlayback, DeviceDiscoverService.deviceDiscoverContext);
						}
						
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isAcceptProgress = false;
						if(mType == 2
								&& !VersionCompatibility.isTvSupport(VersionCompatibility.touchPlayBarForDirectPlayback, null)){
							// Saved only when the stop handler will need to restore it, that is
							// for type 2 on a TV without support touchPlayBarForDirectPlayback.
							playProgressForTouch = playProgressSeekBar.getProgress();
						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						seekTime = progress;
					}
				});

		/********************************点击按钮**********************************/
		directbroadTrans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mType == 1) {
					if (!isPause) {
						pause();
					} else {
						playcontinue();
					}
				} else if (mType == 0) {
					if (!isRecording) {
						startRecorder();
					} else {
						stopRecorder();
					}
				} else if (mType == 2) {
					if (!isPause) {
						directPlaybackPause();
					} else {
						directPlaybackReplay();
					}
				}
			}
		});

	}

	/**
	 * Expands the bar to full width; wmLp is null until show() has run, and then only visibility
	 * changes.
	 */
	public static void openControlBar() {
		if (controllerBar != null) {
			popBtn.setVisibility(View.GONE);
		}
		if (popBtn != null) {
			controllerBar.setVisibility(View.VISIBLE);
			whiteArrowImageView.setVisibility(View.GONE);
		}
		if (wmLp != null) {
			wmLp.width = LayoutParams.MATCH_PARENT;
			wmLp.height = LayoutParams.WRAP_CONTENT;
			wManager.updateViewLayout(mView, wmLp);
		}
	}

	/**
	 * Collapses the bar to popBtn, closes the board and the volume window with it, and shrinks the
	 * window to wrap its content.
	 */
	public static void hideControlBar() {
		Utils.LOG(TAG, "hideControlBar()");
		if (!isClosed) {
			if (controllerBar != null) {
				controllerBar.setVisibility(View.GONE);
			}
			if (popBtn != null) {
				popBtn.setVisibility(View.VISIBLE);
			}
			closeControllerBoard();
			closeSoundBar();
			if (wmLp != null && mView != null) {
				wmLp.width = LayoutParams.WRAP_CONTENT;
				wmLp.height = LayoutParams.WRAP_CONTENT;
				wManager.updateViewLayout(mView, wmLp);
			}
		}
	}

	public static boolean isClosed() {
		return isClosed;
	}

	/**
	 * Hides everything including popBtn, first noting in iscontrollerBarShow whether the row was
	 * expanded.
	 */
	public static void hideAll() {
		Utils.LOG(TAG, "hideAll()");
		if (!isClosed && !isHideAll) {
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
			closeControllerBoard();
			closeSoundBar();
			if (wmLp != null && mView != null) {
				wmLp.width = LayoutParams.WRAP_CONTENT;
				wmLp.height = LayoutParams.WRAP_CONTENT;
				wManager.updateViewLayout(mView, wmLp);
			}
			isHideAll = true;
		}
	}

	/**
	 * Undoes hideAll: reopens the row if it was expanded, otherwise shows only popBtn.
	 */
	public static void resumeAll() {
		if (!isClosed && isHideAll) {
			if (iscontrollerBarShow) {
				openControlBar();
			} else if (popBtn != null) {
				popBtn.setVisibility(View.VISIBLE);
			}
			isHideAll = false;
		}
	}

	/**
	 * Adds the mode's board (full width, screen height, top-left, initially hidden), the main bar
	 * at bottom-left and the hidden volume window at bottom-right. It needs the views made by the
	 * constructor and must not run twice without a dismiss() between, since adding an attached
	 * view again throws.
	 */
	public static void show() {
		wmParams = new LayoutParams();
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = PhoneBaceInfo.getPhoneScreenHeight();

		wmParams.windowAnimations = R.style.playcontrollerWindowAnim;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; 

		// Mode 1 uses the episode board and modes 0 and 2 the related-content board; any other
		// mode drops both references, so the board toggles and closeControllerBoard do nothing.
		if (mType == 1) {
			if (controllerBoard == null) {
				controllerBoard = new ControllerBarView(mContext);
				controllerBoard.setVisibility(View.GONE);
				wManager.addView(controllerBoard, wmParams);
			} else {
				wManager.addView(controllerBoard, wmParams);
			}
		
		} else if (mType == 0
				|| mType == 2) {
			if (directReqBoard == null) {
				directReqBoard = new DirectRequestBarView(mContext);
				directReqBoard.setVisibility(View.GONE);
				wManager.addView(directReqBoard, wmParams);
			} else {
				wManager.addView(directReqBoard, wmParams);
			}
		
		} else {
			controllerBoard = null;
			directReqBoard = null;
		}

		wmLp = new LayoutParams();
		wmLp.type = LayoutParams.TYPE_SYSTEM_ALERT;
		wmLp.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		wmLp.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		wmLp.width = LayoutParams.MATCH_PARENT;
		wmLp.height = LayoutParams.WRAP_CONTENT;
		wmLp.gravity = Gravity.LEFT | Gravity.BOTTOM; 
		wManager.addView(mView, wmLp);

		LayoutParams soundLp = new LayoutParams();
		soundLp.type = LayoutParams.TYPE_SYSTEM_ALERT;
		soundLp.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		soundLp.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		soundLp.width = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_width);
		soundLp.height = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_height);
		soundLp.gravity = Gravity.RIGHT | Gravity.BOTTOM; 
		// The x offset from the right edge is 31% of the screen width; on a 1080-pixel-wide screen
		// that is 334 pixels.
		soundLp.x = (int) (PhoneBaceInfo.getPhoneScreenWidth() * 0.31);   
		soundLp.y = (int) mContext.getResources().getDimension(R.dimen.playcontroller_btn_width);
		voiceSeekBarView.setVisibility(View.GONE);
		wManager.addView(voiceSeekBarView, soundLp);
		// In audio-only mode this closes the listen bar before the bar is marked open.
		checkIfCloseListenContrlBar();
		isClosed = false;
		System.out.println("======playControlBar====show()==end=====");
	}

	/**
	 * 手机本地音视频 关闭
	 */
	public static void closeLocalPlayBar(){
		// Besides the local media bar it resets both playing positions to -1 and asks both
		// fragments to redraw, so their lists no longer mark an item as playing.
		LocalMediaPlayCtrlBar.dismiss();
		ChApplication.musicPlayingPos 		= -1;
		ChApplication.videoPlayingPos 	= -1;
		
		LocalMediaPlayCtrlBar.canPlayBtnPressed = true;
		if (MusicFragment.mHandler != null) {
	        MusicFragment.mHandler.sendEmptyMessage(MusicFragment.REFRESH_VIEW);
		}
		
		if (VideoFragment.mHandler != null) {
			VideoFragment.mHandler.sendEmptyMessage(VideoFragment.REFRESH_VIEW);
		}
		CifsPlayCtrlBar.dismiss();
		OAPlayControlBar.dismiss();
	}
	
	/**
	 * Resets episode, provider, clarity and resume position, then removes each window; a failed
	 * removal is ignored and leaves that reference set, and a null one is skipped, so it can run
	 * when nothing is shown.
	 */
	public static void dismiss() {
		Utils.LOG(TAG, "dismiss()");
		videoTimeStamp = 0;
		curEpsioder = 1;
		curProvider = 0;
		curClarity = 0;

		if (mView != null) {
			try {
				wManager.removeView(mView);
				mView = null;
			} catch (Exception e) {
			}
		}

		if (controllerBoard != null) {
			try {
				wManager.removeView(controllerBoard);
				controllerBoard = null;
			} catch (Exception e) {
			}
		}
		if (directReqBoard != null) {
			try {
				wManager.removeView(directReqBoard);
				directReqBoard = null;
			} catch (Exception e) {
			}
		}

		if (voiceSeekBarView != null) {
			try {
				wManager.removeView(voiceSeekBarView);
				voiceSeekBarView = null;
			} catch (Exception e) {
			}
		}
		isClosed = true;

		// Only a mode 0 bar with an active recording stops it here; when mirroring no longer
		// plays, the mirror playback is also stopped asynchronously.
		if (mType == 0 && record != null && Config.record_flag == true ) {
    	if(MirrorView.getInstance().isPlaying()){
				ChToast.makeTextAtMiddleScreen(mContext,mContext.getResources().getString(R.string.record_completion),Toast.LENGTH_SHORT);
				directbroadTrans.setImageResource(R.drawable.directbroad_transcribe);
				playTimeTextView.setVisibility(View.INVISIBLE);
				cancelRecordTimer();
				record.stopRecordMirror();
				record = null;
				Config.record_flag = false;
     } else {
        ChToast.makeTextAtMiddleScreen(mContext,mContext.getResources().getString(R.string.record_completion),Toast.LENGTH_SHORT);
        directbroadTrans.setImageResource(R.drawable.directbroad_transcribe);
				playTimeTextView.setVisibility(View.INVISIBLE);
				cancelRecordTimer();
		
        record.stopRecordMirror();
        record.stopPlayBackAsync();
        record = null;
        Config.record_flag = false;
     }
			
		}
		
		// After the windows are gone, the menu code is asked whether its take-away bar should
		// appear.
		checkIfShowListenContrlBar();
	}

	/**
	 * When audio-only mode is active and the listen bar is not closed, that bar is dismissed and
	 * this bar's sound controls switch to the listening-on-phone images.
	 */
	private static void checkIfCloseListenContrlBar() {
		if(LANTvControl.getAvMode() == Config.AUDIO_ONLY && ListenControlBar.currentShowState != ListenControlBar.ListenPlayCtrlbarState.CLOSE){
			ListenControlBar.dismiss();
			switchSoundBtnToListenTVWithPhone();
		}
	}

	private static void checkIfShowListenContrlBar() {
		MenuOnClickListener.checkIfShowTakeAwayCtrlBar();
	}

	/**
	 * Puts a new random playToken and the saved videoTimeStamp into the given JSON and keeps the
	 * token in playToken; a failed put is swallowed and the JSON is returned as it is.
	 */
	private static JSONObject buildToken(JSONObject json) {
		try {
			String token = CHUtil.getRandomString();
			json.put("playToken", token);
			json.put("videoTimeStamp", getTimeStamp());
			playToken = token;
			Log.d("PlayControl", "本次会话playToken: " + token);
			Utils.LOG(TAG, "本次会话playToken:  " + token);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * Resends the stored playJson, for example after an episode or clarity change, with a new
	 * token and the saved position; with no playJson nothing is sent, but the bar is still shown.
	 */
	public static void play() {
		Utils.LOG(TAG, "play()");
		if (isClosed)
			show();

		if (playJson != null) {
			correctTime = -1;
			playJson = buildToken(playJson);
			LANTvControl.startPlay(Constant.entrance, playJson);
		}
		isRealPlay = false;
	}

	/**
	 * The given object becomes playJson itself, so the later setters edit it in place.
	 */
	public static void play(JSONObject json) {
		Utils.LOG(TAG, "play(JSONObject)");
		if (isClosed)
			show();

		correctTime = -1;
		playJson = buildToken(json);
		LANTvControl.startPlay(Constant.entrance, playJson);
		isRealPlay = false;
	}

	/**
	 * Live play from a recommendation: keeps the wiki title and programme details used later for
	 * related content and the recording report, then hands the item to LANTvControl.
	 */
	public static void play(String comForm, String programmeType,
			DirectPlayItem item) {
		Utils.LOG(TAG, "play(String, String ,DirectPlayItem)");
		wikiTitle = item.getWikiTitle();
		Config.debugPrint("PlayControlBar wikiTitle=",wikiTitle);
		if (isClosed)
			show();
		correctTime = -1;
		playingProgrammeName = item.getProgrammeName();
		comeFrom = "推荐";
		channelName = item.getChannelName();
		PlayControlBar.programmeType = programmeType;
		LANTvControl.directPlay(comForm, programmeType, item);
		isRealPlay = false;
	}

	/**
	 * Like the recommended play, but the programme type is the item's first type or empty;
	 * channels below Config.netChannelStartIndex get the programme name shown at once.
	 */
	public static void play(HuanChannelInfo item) { 
		Utils.LOG(TAG, "play(HuanChannelInfo)");
		wikiTitle = item.getWikiTitle();
		Config.debugPrint("PlayControlBar wikiTitle=",wikiTitle);
		if (isClosed)
			show();
		playingProgrammeName = item.getProgramName();
		comeFrom = "分类看";
		channelName = item.getChannelName();
		Utils.LOG(TAG, "channelName:  " + channelName + "  playingProgrammeName:  " + playingProgrammeName);
		if (item.getProgrammeTypes() != null && item.getProgrammeTypes().size() > 0) {
			programmeType = item.getProgrammeTypes().get(0);
		} else {
			programmeType = "";
		}
		LANTvControl.directPlay(item);
		if (item.getChannelIndex() < Config.netChannelStartIndex) {
			popSetAVPlayingContent(getDetailMovieName());
		}
		isRealPlay = false;
	}

	/**
	 * Channel-list play; the name is shown at once only for channels below
	 * Config.netChannelStartIndex with playType directplay.
	 */
	public static void play(HWProgrammeItem item, String playType) {
		Utils.LOG(TAG, "play(HWProgrammeItem, String)");
		wikiTitle = item.getWikiTitle();
		Config.debugPrint("PlayControlBar wikiTitle=",wikiTitle);
		if (isClosed)
			show();
		playingProgrammeName = item.getProgrammeName();
		comeFrom = "频道";
		channelName = item.getChannelName();
		programmeType = "";
		LANTvControl.directPlay(item, playType);
		if (item.getChannelIndex() < Config.netChannelStartIndex && playType != null && playType.equals("directplay")) {
			popSetAVPlayingContent(getDetailMovieName());
		}
		isRealPlay = false;
	}

	/**
	 * Sends the stop command, closes the bar, tells myHandler in modes 0 and 2, and stops the
	 * record timer; dismiss() has already ended a mode 0 recording.
	 */
	public static void stop() {
		Utils.LOG(TAG, "stop()");
		LANTvControl.stopPlay();
		dismiss();
		if ((mType == 0 || mType == 2) && myHandler != null) {
			playingProgrammeName = "";
			myHandler.sendEmptyMessage(STOP_PLAY);
		}
		cancelRecordTimer();
	}

	/**
	 * PlayStatusHandler calls this on SEND_MOBIL_STATUS_STOP, so the bar closes without a stop
	 * command going back to the TV.
	 */
	public static void nocomandStop() {
		Utils.LOG(TAG, "nocomandStop()");
		dismiss();
		if ((mType == 0
				|| mType == 2) && myHandler != null) {
			playingProgrammeName = "";
			myHandler.sendEmptyMessage(STOP_PLAY);
		}
	}

	/**
	 * The button shows the pause image only if LANTvControl accepts the pause; on refusal isPause
	 * is left unchanged.
	 */
	public static void pause() {
		Utils.LOG(TAG, "pause()");
		if (LANTvControl.doPause()) {
			isPause = true;
			directbroadTrans.setImageResource(R.drawable.media_av_ctrl_pause);
		}
	}

	public static void playcontinue() {
		Utils.LOG(TAG, "playcontinue()");
		if (LANTvControl.doContinue()) {
			isPause = false;
			directbroadTrans.setImageResource(R.drawable.media_av_ctrl_play);
		}
	}

	public static void setTimeStamp(int timestamp) {
		videoTimeStamp = timestamp;
	}

	public static int getTimeStamp() {
		return videoTimeStamp;
	}

	/**
	 * Clarity goes back to index 0 because the old index refers to the previous provider's
	 * definition list; the provider code is written under both provider and videoSource together
	 * with the new URL, and with no playJson the changes are dropped.
	 */
	public static void setCurProvider(int idx) {
		Utils.LOG(TAG, "setCurProvider( int)");
		curProvider = idx;
		curClarity = 0;
		String movieUrl = getMovieUrl(getCurEpsioder(), 0);
		String provider = getCurProviderStr();
		Log.i("KS", "提供商=" + provider);
		try {
			playJson.put("provider", provider);
			playJson.put("videoSource", provider);
		} catch (Exception e) {

		}
		try {
			playJson.put("movieUrl", movieUrl);
		} catch (Exception e) {

		}
	}

	public static int getCurProvider() {
		Utils.LOG(TAG, "getCurProvider()");
		return curProvider;
	}

	/**
	 * Maps the current provider's name to a code string: each of the three named providers has its
	 * own code and any other name gets 400; with no video data or no provider list the result is
	 * empty.
	 */
	public static String getCurProviderStr() {
		Utils.LOG(TAG, "getCurProviderStr()");
		String providerCode = "";
		if (Constant.curVideoData != null && Constant.curVideoData.getProviderList() != null && Constant.curVideoData.getProviderList().get(curProvider) != null) {
			String res = Constant.curVideoData.getProviderList().get(curProvider).getName();
			if (res.equals(PROVIDER_ICNTV)) {
				providerCode = "401";
			} else if (res.equals(PROVIDER_IQIYI)) {
				providerCode = "402";
			} else if (res.equals(PROVIDER_TECENTVIDEO)) {
				providerCode = "414";
			} else {
				providerCode = "400";
			}
		}
		return providerCode;
	}

	/**
	 * Rewrites only URL and name in playJson for the new clarity; the provider entries stay as
	 * they are.
	 */
	public static void setCurClarity(int idx) {
		Utils.LOG(TAG, "setCurClarity( int)");
		curClarity = idx;
		String movieUrl = getMovieUrl(getCurEpsioder(), curClarity);
		Utils.LOG(TAG, "setCurClarity( int)   movieUrl:  " + movieUrl);
		String movieName = getDetailMovieName();
		Utils.LOG(TAG, "setCurClarity( int)   movieName:  " + movieName);
		try {
			playJson.put("movieUrl", movieUrl);
			playJson.put("movieName", movieName);
		} catch (Exception e) {
		}
	}

	public static int getCurClarity() {
		Utils.LOG(TAG, "getCurClarity()");
		return curClarity;
	}

	/**
	 * Falls back to SD when any lookup fails, such as no video data or an index past the end of a
	 * list.
	 */
	public static String getCurClarityStr() {
		Utils.LOG(TAG, "getCurClarityStr()");
		String clarity = CLARITY_EG_SD;
		try {
			clarity = Constant.curVideoData.getProviderList()
					.get(curProvider).getDefinitions().get(curClarity)
					.toString();
		} catch (Exception e) {

		}
		return clarity;
	}

	/**
	 * Resets the resume position to 0 so the new episode starts from its beginning, and copies the
	 * index into Constant.curEpisoder so the two stay equal.
	 */
	public static void setCurEpsioder(int idx) {
		Utils.LOG(TAG, "setCurEpsioder(int)  设置当前集数为:   " + idx);
		setTimeStamp(0);
		curEpsioder = idx;
		Constant.curEpisoder = idx;

		String movieUrl = getMovieUrl(getCurEpsioder(), curClarity);
		String movieName = getDetailMovieName();
		try {
			playJson.put("videoEpsideID", curEpsioder);
			playJson.put("movieUrl", movieUrl);
			playJson.put("movieName", movieName);
		} catch (Exception e) {

		}
	}

	/**
	 * Rebuilds the whole play list in playJson and sets isCompress from the same check getPlayList
	 * uses to compress, then broadcasts playcontrol.update; any failure, such as a null playJson,
	 * skips the rest including the broadcast.
	 */
	public static void updatePlayList() {
		Utils.LOG(TAG, "updatePlayList()");
		try {

			playJson.put("playList",
					getPlayList(getCurEpsioder(), curClarity));
			if(VersionCompatibility.isTvSupport(VersionCompatibility.pushtoTvCompress, null)) {
			playJson.put("isCompress", "true");
			}
			else {
			playJson.put("isCompress", "false");
			}
			Intent intent = new Intent();
			intent.setAction("playcontrol.update");
			mContext.sendBroadcast(intent);
		} catch (Exception e) {

		}
	}

	public static int getCurEpsioder() {
		return curEpsioder;
	}

	/**
	 * Checks the board that belongs to the current mode: controllerBoard in mode 1, directReqBoard
	 * in modes 0 and 2.
	 */
	public static boolean isControllerBoardOpen() {
		return (!isClosed && controllerBoard != null
				&& mType == 1 && controllerBoard
				.getVisibility() == View.VISIBLE)
				|| (!isClosed
						&& directReqBoard != null
						&& ((mType == 0) || (mType == 2)) && directReqBoard
					.getVisibility() == View.VISIBLE) ? true : false;
	}

	/**
	 * The arrow button shows the down image while a board is open; closeControllerBoard restores
	 * the up image.
	 */
	private void openControllerBoard() {
		if (mType == 1) {
			if (controllerBoard != null) {
				controllerBoard.setVisibility(View.VISIBLE);
				downArrowBtn.setImageResource(R.drawable.playcontroller_down_btn);
			}
		
		} else if (mType == 0
				|| mType == 2) {
			if (directReqBoard != null) {
				directReqBoard.setVisibility(View.VISIBLE);
				downArrowBtn.setImageResource(R.drawable.playcontroller_down_btn);
			}
		}
	}

	// 关闭控制栏
	public static void closeControllerBoard() {
		// Also hides the pointer arrow; does nothing when the mode's board is null, as after
		// dismiss().
		if (mType == 1) {
			if (controllerBoard != null) {
				controllerBoard.setVisibility(View.GONE);
				whiteArrowImageView.setVisibility(View.GONE);
				downArrowBtn.setImageResource(R.drawable.playcontroller_up_btn);
			}
			
		} else if (mType == 0 || mType == 2) {
			if (directReqBoard != null) {
				directReqBoard.setVisibility(View.GONE);
				whiteArrowImageView.setVisibility(View.GONE);
				downArrowBtn.setImageResource(R.drawable.playcontroller_up_btn);
			}
		}
	}

	/**
	 * Shows the window at once while a background thread fills in the levels: the phone's music
	 * stream in audio-only mode, otherwise getVolume(1) as the max and getVolume(0) as the level.
	 */
	private static void openSoundBar() {
		if (voiceSeekBarView != null) {
			new Thread(new Runnable(){
				public void run() {
	            	int currentTvVolume = LANTvControl.getVolume(0);
	            	int currentPhoneVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	            	
	            	if(LANTvControl.getAvMode() == Config.AUDIO_ONLY){
	            		voiceSeekBar.setProgress(currentPhoneVolume);
	            		voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	            	}else{
	            		voiceSeekBar.setMax(LANTvControl.getVolume(1));
	            		voiceSeekBar.setProgress(currentTvVolume);
	            	}
				}
			}).start();
			voiceSeekBarView.setVisibility(View.VISIBLE);
		}
	}

	public static void closeSoundBar() {
		if (voiceSeekBarView != null) {
			voiceSeekBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Modes 0 and 2 return the live programme name. Mode 1 clamps episode and clarity like
	 * getMovieUrl and names by model: movie gives the title, variety the item's own title,
	 * anything else the title plus 第n集, so episode 3 of X gives "X 第3集 ". It returns null when the
	 * provider list is empty.
	 */
	public static String getDetailMovieName() {
		Utils.LOG(TAG, "getDetailMovieName()");
		String movieName = null;
		if (mType == 0
				|| mType == 2) {
			movieName = playingProgrammeName;
		} else {
			VideoDProvider dPro = null;
			if (Constant.curVideoData.getProviderList().size() > 0)
				dPro = Constant.curVideoData.getProviderList().get(curProvider);
			int epside = curEpsioder;
			int clarity = curClarity;
			if (dPro != null) {
				if (epside < 1)
					epside = 1;
				if (epside > dPro.getEpisodeCount())
					epside = dPro.getEpisodeCount();
				if (clarity < 0)
					clarity = 0;
				if (clarity > dPro.getDefinitions().size() - 1)
					clarity = dPro.getDefinitions().size() - 1;

				movieName = Constant.curVideoData.getName();
				if (Constant.curVideoData.getModel().equals("movie")) {
					 movieName = Constant.curVideoData.getName();
				} else if (Constant.curVideoData.getModel().equals("variety")) {
					try {
						JSONObject movieInfo = getRealName(dPro, clarity, epside - 1);
						if (movieInfo.has("movieName")) {
							movieName = movieInfo.getString("movieName");
						} else {
							movieName = null;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					movieName = Constant.curVideoData.getName()+" "+"第"+epside+"集"+" ";
				}
			}
			Utils.LOG(TAG, "资源name：" + movieName);
		}
		return movieName;
	}

	/**
	 * Clamps the 1-based episode into 1..episode count and the clarity into the definition range
	 * before the lookup: with 20 episodes, 0 becomes item 0 and 25 becomes item 19. Returns null
	 * with no data or when curProvider is past the list; an item without a play page gives an
	 * empty string.
	 */
	public static String getMovieUrl(int epsideIdx, int clarityIdx) {
		Utils.LOG(TAG, "getMovieUrl(int, int)");
		String movieUrl = null;
		VideoDProvider dPro = null;
		if (Constant.curVideoData != null
				&& Constant.curVideoData.getProviderList() != null
				&& curProvider <= Constant.curVideoData.getProviderList()
						.size() - 1) {

			if (Constant.curVideoData.getProviderList().size() > 0)
				dPro = Constant.curVideoData.getProviderList().get(curProvider);

			int epside = epsideIdx;
			int clarity = clarityIdx;

			if (dPro != null) {
				if (epside < 1)
					epside = 1;
				if (epside > dPro.getEpisodeCount())
					epside = dPro.getEpisodeCount();
				if (clarity < 0)
					clarity = 0;
				if (clarity > dPro.getDefinitions().size() - 1)
					clarity = dPro.getDefinitions().size() - 1;
				try {
					JSONObject movieInfo = getRealName(dPro, clarity, epside - 1);
					if (movieInfo.has("movieUrl")) {
						movieUrl = movieInfo.getString("movieUrl");
					} else {
						movieUrl = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Utils.LOG(TAG, "资源URL：" + movieUrl);
		}
		return movieUrl;
	}

	/**
	 * Providers other than the three named ones read the flat item list; the named ones read the
	 * list matching the definition at the clarity index, and only if it has more than idx entries.
	 * Returns movieUrl from play_page and movieName from title, each empty when not found; lookup
	 * errors are swallowed.
	 */
	private static JSONObject getRealName(VideoDProvider dPro, int clarity, int idx)
			throws JSONException {
		Utils.LOG(TAG, "getRealName(VideoDProvider, int, int)");
		String movieUrl = "";
		String movieName = "";
		String videoSourceType = dPro.getName();

		if (!videoSourceType.equals(PROVIDER_ICNTV)
				&& !videoSourceType.equals(PROVIDER_IQIYI)
				&& !videoSourceType.equals(PROVIDER_TECENTVIDEO)) {
			try {
				if (dPro.getItems().get(idx).has("play_page")) {
					movieUrl = dPro.getItems().get(idx).getString(
							"play_page");
				}
				if (dPro.getItems().get(idx).has("title")) {
					movieName = dPro.getItems().get(idx).getString(
							"title");
				}
			} catch (Exception e) {
			}
		} else {
			try {
				// Definition entries are compared with the upper-case SD, HD, XD and BD forms; an
				// entry in another form matches none of the lists.
				if (dPro.getDefinitions().get(clarity).equals(CLARITY_EG_SD)
						&& dPro.getSDItems().size() > idx) {
					if (dPro.getSDItems().get(idx).has("play_page")) {
						movieUrl = dPro.getSDItems().get(idx).getString(
								"play_page");
					}
					if (dPro.getSDItems().get(idx).has("title")) {
						movieName = dPro.getSDItems().get(idx).getString(
								"title");
					}
				} else if (dPro.getDefinitions().get(clarity)
						.equals(CLARITY_EG_HD) && dPro.getHDItems().size() > idx) {
					if (dPro.getHDItems().get(idx).has("play_page")) {
						movieUrl = dPro.getHDItems().get(idx).getString(
								"play_page");
					}
					if (dPro.getHDItems().get(idx).has("title")) {
						movieName = dPro.getHDItems().get(idx).getString(
								"title");
					}
				} else if (dPro.getDefinitions().get(clarity)
						.equals(CLARITY_EG_XD) && dPro.getXDItems().size() > idx) {
					if (dPro.getXDItems().get(idx).has("play_page")) {
						movieUrl = dPro.getXDItems().get(idx).getString(
								"play_page");
					}
					if (dPro.getXDItems().get(idx).has("title")) {
						movieName = dPro.getXDItems().get(idx).getString(
								"title");
					}
				} else if (dPro.getDefinitions().get(clarity)
						.equals(CLARITY_EG_BD) && dPro.getBDItems().size() > idx) {
					if (dPro.getBDItems().get(idx).has("play_page")) {
						movieUrl = dPro.getBDItems().get(idx).getString(
								"play_page");
					}
					if (dPro.getBDItems().get(idx).has("title")) {
						movieName = dPro.getBDItems().get(idx).getString(
								"title");
					}
				}

				if (movieUrl == null) {
					if (dPro.getSDItems() != null
							&& dPro.getSDItems().size() > idx) {
						if (dPro.getSDItems().get(idx).has("play_page")) {
							movieUrl = dPro.getSDItems().get(idx).getString(
									"play_page");
						}
						if (dPro.getSDItems().get(idx).has("title")) {
							movieName = dPro.getSDItems().get(idx).getString(
									"title");
						}
					}
				}
				if (movieUrl == null) {
					if (dPro.getHDItems() != null
							&& dPro.getHDItems().size() > idx) {
						if (dPro.getHDItems().get(idx).has("play_page")) {
							movieUrl = dPro.getHDItems().get(idx).getString(
									"play_page");
						}
						if (dPro.getHDItems().get(idx).has("title")) {
							movieName = dPro.getHDItems().get(idx).getString(
									"title");
						}
					}
				}
				if (movieUrl == null) {
					if (dPro.getXDItems() != null
							&& dPro.getXDItems().size() > idx) {
						if (dPro.getXDItems().get(idx).has("play_page")) {
							movieUrl = dPro.getXDItems().get(idx).getString(
									"play_page");
						}
						if (dPro.getXDItems().get(idx).has("title")) {
							movieName = dPro.getXDItems().get(idx).getString(
									"title");
						}
					}
				}
				if (movieUrl == null) {
					if (dPro.getBDItems() != null
							&& dPro.getBDItems().size() > idx) {
						if (dPro.getBDItems().get(idx).has("play_page")) {
							movieUrl = dPro.getBDItems().get(idx).getString(
									"play_page");
						}
						if (dPro.getBDItems().get(idx).has("title")) {
							movieName = dPro.getBDItems().get(idx).getString(
									"title");
						}
					}
				}
			} catch (Exception e) {

			}
		}

		// Both keys are always present, so the callers' has() checks pass and an empty string
		// means not found.
		JSONObject res = new JSONObject();
		res.put("movieUrl", movieUrl);
		res.put("movieName", movieName);

		return res;
	}

	/**
	 * Builds the list for every episode of the current provider at the clamped clarity, as
	 * {"epsideIdx": 0-based current episode as a string, "list": [{url, name}, ...]}; episode 3 of
	 * 10 gives "2" and ten entries. Returns null with no data or when curProvider is past the
	 * list.
	 */
	public static String getPlayList(int epsideIdx, int clarityIdx) {
		Utils.LOG(TAG, "getPlayList(int, int)");
		
		if (Constant.curVideoData == null) 
			return null;
		
		if (Constant.curVideoData.getProviderList() == null) 
			return null;
		
		if (curProvider > Constant.curVideoData.getProviderList().size() - 1) 
			return null;
		
		VideoDProvider dPro = Constant.curVideoData.getProviderList().get(curProvider);

		int epside = epsideIdx;
		int clarity = clarityIdx;

		if (epside < 1) 
			epside = 1;
		
		if (epside > dPro.getEpisodeCount()) 
			epside = dPro.getEpisodeCount();
		
		if (clarity < 0) 
			clarity = 0;
		
		if (clarity > dPro.getDefinitions().size() - 1) 
			clarity = dPro.getDefinitions().size() - 1;

		epside = epside - 1;

		String allUrl = "{\"epsideIdx\":\"" + epside + "\",\"list\":[";
		Utils.LOG(TAG, "可用集数： " + dPro.getEpisodeCount());

		// Names follow the model rules of getDetailMovieName, except that the series form has no
		// spaces, such as X第2集.
		for (int i = 0; i <= dPro.getEpisodeCount() - 1; i++) {
			String movieName = Constant.curVideoData.getName();
			String movieUrl = null;
			try {
				JSONObject movieInfo = getRealName(dPro, clarity, i);
				if (movieInfo.has("movieUrl")) {
					movieUrl = movieInfo.getString("movieUrl");
				} 
				if (Constant.curVideoData.getModel().equals("variety")) {
					movieName = movieInfo.getString("movieName");
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (Constant.curVideoData.getModel().equals("movie")) {
				movieName = Constant.curVideoData.getName();
			} else if (!Constant.curVideoData.getModel().equals("variety")) {
				movieName = Constant.curVideoData.getName() + "第" + (i + 1) + "集";
			}
			
			// 名称和地址经转义后写入，避免破坏列表的json结构
			String quotedUrl = JSONObject.quote(String.valueOf(movieUrl));
			String quotedName = JSONObject.quote(String.valueOf(movieName));
			if (i == 0)
				allUrl = allUrl + "{\"url\":" + quotedUrl + ",\"name\":"+ quotedName + "}";
			else 
				allUrl = allUrl + ",{\"url\":"+ quotedUrl + ",\"name\":" + quotedName + "}";
		}
		allUrl = allUrl + "]}";
		// The play list is compressed only when the TV passes check pushtoTvCompress. updatePlayList sets
		// "isCompress" from the same check, so the two must stay in step or the TV will misread
		// the list.
		if(VersionCompatibility.isTvSupport(VersionCompatibility.pushtoTvCompress, null)) {
			try {
				allUrl = ZipUtil.compress(allUrl);
				Log.i("KS", "解压缩后=" + ZipUtil.uncompress(allUrl));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return allUrl;
	}

	
	/**
	 * 直播回看播放暂停
	 */
	public static void directPlaybackPause(){
		// Same pattern as pause(): the icon and isPause change only when the TV accepts the
		// command.
		Utils.LOG(TAG, "directPlaybackReplay()   直播回看暂停");
		Config.debugPrint("PlayControlBar ", " directPlaybackPauses");
		if (LANTvControl.doPause()) {
			isPause = true;
			directbroadTrans.setImageResource(R.drawable.media_av_ctrl_pause);
			Config.debugPrint("PlayControlBar ", " directPlaybackPauses success");
		} else {
			Config.debugPrint("PlayControlBar ", " directPlaybackPauses fail");
		}
	}
	
	/**
	 * 直播回看再次播放
	 */
	public static void directPlaybackReplay(){
		// The icon and isPause change only when the TV accepts the resume.
		Utils.LOG(TAG, "directPlaybackReplay()   直播回看再次播放");
		if (LANTvControl.doContinue()) {
			isPause = false;
			directbroadTrans.setImageResource(R.drawable.media_av_ctrl_play);
		}
	}
	/**
	 * Ends a recording: if mirroring still plays only the recording stops, with a completion
	 * toast; otherwise the mirror playback is also stopped asynchronously. Both paths clear the
	 * timer, the time text and the record flag.
	 */
	public static void stopRecorder(){
		Utils.LOG(TAG, "startRecorder()  停止录制");
    	if(MirrorView.getInstance().isPlaying()){
    			ChToast.makeTextAtMiddleScreen(mContext,mContext.getResources().getString(R.string.record_completion),Toast.LENGTH_SHORT);
    			directbroadTrans.setImageResource(R.drawable.directbroad_transcribe);
    			playTimeTextView.setVisibility(View.INVISIBLE);
    			cancelRecordTimer();
    			record.stopRecordMirror();
    			record = null;
    			Config.record_flag = false;
    			}else{
    			directbroadTrans.setImageResource(R.drawable.directbroad_transcribe);
    			playTimeTextView.setVisibility(View.INVISIBLE);
    			cancelRecordTimer();
    				if (record != null) {
    	
	        record.stopRecordMirror();
	        MirrorView.getInstance().stopPlayBackAsync();
	        record = null;
	       	Config.record_flag = false;
    			}
    		}
    }
	
	/**
	 * Fires refreshRecodeTime once a second while recording; null when idle.
	 */
	private static Timer timer = null;
	/**
	 * Start of the recording in milliseconds, from which the handler derives the elapsed seconds.
	 */
	private static long recorderStartTime = 0;
	/**
	 * Starts the one-second timer and switches the button to the stop image only if
	 * doStartRecording set record and the TV is connected outside audio-only mode.
	 */
	private void startRecorder() {
			Utils.LOG(TAG, "startRecorder()   开始录制");
	
			doStartRecording();
			if(record == null){
				return;
			}
			if (timer != null) {
				// Done before isRecording is set below, because cancelRecordTimer also
				// clears isRecording.
				cancelRecordTimer();
			}
			if(LANTvControl.getAvMode() != Config.AUDIO_ONLY
					&& LANTvControl.isConnectDevice()){
				recorderStartTime = Calendar.getInstance().getTimeInMillis();
				isRecording = true;
				directbroadTrans.setImageResource(R.drawable.stop_recorder);
				playTimeTextView.setVisibility(View.VISIBLE);
				
				TimerTask task = new TimerTask() {
					public void run() {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(refreshRecodeTime);
						}
					}
				};
				timer = new Timer();
				// First tick after one second, then every second; each tick only posts a message,
				// so the text is changed on the handler's thread.
				timer.schedule(task, 1000, 1000);
			}
		
	}

	/**
	 * Clears isRecording even when no timer runs, so the next button press starts a recording.
	 */
	public static void cancelRecordTimer(){
			isRecording = false;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Checks in order that the TV is connected, at least 50 MB is free, memory is not low and
	 * audio-only is off, with a toast for the first that fails. If mirroring plays it ensures
	 * /mscreensynergy/ exists on external storage, aborting if it cannot be made, then records at
	 * MirrorView.AV_HD; otherwise it starts the mirror activity, so aContext must be an Activity.
	 */
	private void doStartRecording(){
		Utils.LOG(TAG, "doStartRecording()   开始录制");
		if(LANTvControl.isConnectDevice()){
		// The start is reported before the space and memory checks, so a refused attempt is
		// reported as well.
		ReportInfo.reportStartDirect(comeFrom, "录制", channelName, programmeType, playingProgrammeName);
				if (getSDFreeSize() < 50) {
					ChToast.makeTextAtMiddleScreen(mContext,"手机剩余空间太小,暂无法录制.",Toast.LENGTH_SHORT);
				} else if (lowBriefMemory()) {
					ChToast.makeTextAtMiddleScreen(mContext,"手机处于低内存,请先清理再进行录制.",Toast.LENGTH_SHORT);
				} else if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
					ChToast.makeTextAtMiddleScreen(mContext,"请先关闭带走听,再进行录制.",Toast.LENGTH_SHORT);
					isRecording = false;
				} else {
					// record is set before branching, so startRecorder sees it as non-null on both
					// paths; Config.record_flag tells onMirrorError and onMirrorCompletion that a
					// recording is active.
					record = MirrorView.getInstance();
					if(MirrorView.getInstance().isPlaying()){
						System.out.println("[dev]in mirror");
						Config.record_flag = true;
						String appDir = "/mscreensynergy/";
						String externStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + appDir;
			            File file = new File(externStoragePath);
			            if (!file.exists())
			            {
			                if (!file.mkdir())
			                {
			                    Log.v("LeftFragment", "mkdir fail");
			                    ChToast.makeTextAtMiddleScreen(mContext,"无法创建存储目录,暂无法录制.",Toast.LENGTH_SHORT);
			                    record = null;
			                    Config.record_flag = false;
			                    return;
			                }
			                Log.v("LeftFragment", "mkdir ok" + externStoragePath);
			            }
						// 以当前时间命名录制文件
						   SimpleDateFormat   sdfTest= new SimpleDateFormat( "_yyMMdd_HHmmss" );    
							 String rectime = sdfTest.format(new Date());
						record.recordMirror(mContext, MirrorView.AV_HD);
					} else {
						System.out.println("[dev]out mirror");
						int Width = PhoneBaceInfo.getPhoneScreenWidth();
						int Height =PhoneBaceInfo.getPhoneScreenHeight();
						Config.record_flag = true;
					if(record != null)
						MirrorView.startMirrorActivity((Activity) aContext, MirrorView.AUDIO_VIDEO);
					}
				}
		} else {
			ChToast.makeTextAtMiddleScreen(mContext, mContext.getString(R.string.notconnect), Toast.LENGTH_SHORT);
		}
	}


	private boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Free external storage in whole megabytes: 10,000 available blocks of 4096 bytes give
	 * 40,960,000 bytes, which is 39 MB and below the 50 MB minimum.
	 */
	public long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		System.out.println("------手机剩余容量："+(freeBlocks * blockSize) / 1024 / 1024+"M");
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * Uses the system's lowMemory flag from ActivityManager.MemoryInfo.
	 */
	private boolean lowBriefMemory() {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo info = new MemoryInfo();
		activityManager.getMemoryInfo(info);
		return info.lowMemory;
	}

	/**
	 * Puts the sound controls in the listening-on-phone look: speaker image on the switch,
	 * listen_with_tv text, and the listen-away image on the bar's voice button; each view is
	 * null-checked first.
	 */
	private static void switchSoundBtnToListenTVWithPhone(){
		if(switchListenStateButton != null){
			switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.speaker_selector));
		}
		if(switchListenStateTextView != null){
			switchListenStateTextView.setText(mContext.getResources().getString(R.string.listen_with_tv));
		}
		if(avVoice != null){
			avVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.listen_away_selected));
		}
	}
	
	/**
	 * Reverse of switchSoundBtnToListenTVWithPhone, restoring the listen-away switch image, the
	 * listen_with_phone text and the normal voice image.
	 */
	private static void switchSoundBtnToListenTV(){
		if(switchListenStateButton != null){
			switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.listen_away_selector));
		}
		if(switchListenStateTextView != null){
			switchListenStateTextView.setText(mContext.getResources().getString(R.string.listen_with_phone));
		}
		
		if(avVoice != null){
			avVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.media_av_ctrl_voice));
		}
	}
	
	/**
	 * Applies each posted event to the bar's views and shared state; the play-time events read
	 * mPlayTime and mTotalTime rather than the message.
	 */
	private static class PlayStatusHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The volume bar switches to the phone music stream's range and level.
			case EVENT_LISTEN_TV_WIHT_PHONE:
				voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				voiceSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				
				switchSoundBtnToListenTVWithPhone();
				return;
				
			// The volume bar switches to the TV range from getVolume(1) and the level from
			// getVolume(0).
			case EVENT_LISTEN_TV:
				int currentTvVolumeNoPhoneMode = LANTvControl.getVolume(1);
				voiceSeekBar.setMax(currentTvVolumeNoPhoneMode);
				voiceSeekBar.setProgress(LANTvControl.getVolume(0));
				
				switchSoundBtnToListenTV();
				return;
				
			// arg1 is the volume bar position; it sets the phone stream in audio-only mode,
			// otherwise the TV volume when connected, with a toast if the TV refuses.
			case SET_VOICE:
				if(LANTvControl.getAvMode() == Config.AUDIO_ONLY){
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msg.arg1, 0);
				}else{
					if (LANTvControl.isConnectDevice()) {
						boolean res = LANTvControl.setVolume(msg.arg1);
						if (!res) {
							ChToast.makeTextAtMiddleScreen(mContext,"请确认已连接电视", Toast.LENGTH_LONG);
						}
					} 
				}
				return;
				
			// Only mode 0 takes a new programme name, from the bundle key programmeName, and shows
			// it.
			case UPDATE_DTV_PROGRAMME:
				if(mType == 0){
					Bundle dtvBundle = msg.getData();
					if(dtvBundle != null){
						playingProgrammeName = dtvBundle.getString("programmeName");
						popSetAVPlayingContent(getDetailMovieName());
					}
				}
				break;
			// The total length marks the session as really playing, which unlocks seeking, and
			// becomes the bar's max.
			case EVENT_DMR_PLAY_TIME_TOTAL:
				isRealPlay = true;
				popSetAVProgressBarMax(mTotalTime);
				if (mType == 1
						|| mType == 2) {
					popSetAVPlayingContent(PlayControlBar.getDetailMovieName());
					directbroadTrans.setImageResource(R.drawable.media_av_ctrl_play);
					System.out.println("IppCallback : 电视收到起播回调，电影名切换为:" + PlayControlBar.getDetailMovieName());
				}
				break;

			// While the user drags nothing is applied; with no pending seek each update moves the
			// thumb and becomes the resume position, and after a seek an update within 25 of the
			// target moves the thumb and clears correctTime without saving the position.
			case EVENT_DMR_PLAY_TIME_UPDATE:
				Log.i("KS",mPlayTime+":" + "playbar");
				try {
					if (isAcceptProgress) {
						if (correctTime == -1) {
							popUpdateAVProgressBar(mPlayTime);
							setTimeStamp(mPlayTime);
						} else {
							if (Math.abs(correctTime - mPlayTime) < 25) {
								popUpdateAVProgressBar(mPlayTime);
								correctTime = -1;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Puts the bar back to 0 and closes it without sending a stop to the TV.
			case SEND_MOBIL_STATUS_STOP:
				Utils.LOG(TAG, " PlayStatusHandler 接收到停止");
				mPlayTime = 0;
				popUpdateAVProgressBar(mPlayTime);
				PlayControlBar.nocomandStop();
				break;
			case SEND_MOBIL_STATUS_CURRENTPOSION:
				break;
			// Shows the loading text and blocks seeking until PLAY arrives.
			case SEND_MOBIL_STATUS_PREPARE:
				Utils.LOG(TAG, " PlayStatusHandler 接收到准备播放...");
				popSetAVPlayingContent(mContext.getResources().getString(R.string.play_loading));
				isPreLoad = true;
				break;
			// In modes 1 and 2 the name is switched only once the total length has arrived; mode 0
			// always shows it.
			case SEND_MOBIL_STATUS_PLAY:
				Utils.LOG(TAG, " PlayStatusHandler 接收到播放");
				isPreLoad = false;
				Config.debugPrint("PlayControlBar", " PlayStatusHandler msg:SEND_MOBIL_STATUS_PLAY");
				isPause = false;
				
				if (mType == 1 || mType == 2) {
					if(isRealPlay){
						popSetAVPlayingContent(getDetailMovieName());
						directbroadTrans.setImageResource(R.drawable.media_av_ctrl_play);
						System.out.println("IppCallback : 电视收到起播回调，电影名切换为:" + getDetailMovieName());
					}
				}else if (mType == 0){
					popSetAVPlayingContent(getDetailMovieName());
				}
				break;
			case SEND_MOBIL_STATUS_PAUSE:
				Utils.LOG(TAG, " PlayStatusHandler 接收到暂停");
				Config.debugPrint("PlayControlBar", " PlayStatusHandler msg:暂停");
				isPause = true;
				directbroadTrans.setImageResource(R.drawable.media_av_ctrl_pause);
				break;
			// Announces getCurEpsioder() and restarts the bar at 0; in mode 1 it also shows the
			// new name, refreshes the board and notifies playcontrol.update listeners.
			case SEND_MOBIL_STATUS_NEXT:
				ChToast.makeTextAtMiddleScreen(mContext, "切换集数为" + getCurEpsioder(), Toast.LENGTH_SHORT);
				mPlayTime = 0;
				popUpdateAVProgressBar(mPlayTime);
				if (mType == 1) {
					popSetAVPlayingContent(PlayControlBar.getDetailMovieName());
					if (controllerBoard != null) {
						controllerBoard.jsChangeUpdate();
					}
					try {
						Intent intent = new Intent();
						intent.setAction("playcontrol.update");
						mContext.sendBroadcast(intent);
					} catch (Exception e) {

					}

				}
				break;
			case SEND_MOBIL_STATUS_ERROR:
				ChToast.makeTextAtMiddleScreen(mContext,"资源已失效，请切换播放源", Toast.LENGTH_SHORT);
				break;
			// Elapsed seconds since recorderStartTime, formatted like a play time: 95 seconds
			// shows 00:01:35.
			case refreshRecodeTime:
				if (playTimeTextView.getVisibility() == View.VISIBLE) {
					long current = Calendar.getInstance().getTimeInMillis();
					int time = (int) ((current - recorderStartTime)/1000);
					updateDirectTime(time);
				}
				break;
			// Resets the record button and timer; the mirror playback is stopped and record
			// cleared only if mirroring still plays.
			case EVENT_RECORDE_COMPLETE:
				ChToast.makeTextAtMiddleScreen(mContext,mContext.getResources().getString(R.string.record_completion),Toast.LENGTH_SHORT);
				directbroadTrans.setImageResource(R.drawable.directbroad_transcribe);
				playTimeTextView.setVisibility(View.INVISIBLE);
				cancelRecordTimer();
				if( MirrorView.getInstance() !=null
						&&MirrorView.getInstance().isPlaying()
						&&MirrorView.getInstance().isPlaying()){
					MirrorView.getInstance().stopPlayBackAsync();
					record = null;
					isRecording = false;
					Config.record_flag = false;
				}
				break;
			case EVENT_RECORDE_FAILED:
				ChToast.makeTextAtMiddleScreen(mContext,mContext.getResources().getString(R.string.record_error),Toast.LENGTH_SHORT);
				directbroadTrans.setImageResource(R.drawable.directbroad_transcribe);
				playTimeTextView.setVisibility(View.INVISIBLE);
				cancelRecordTimer();
				if( MirrorView.getInstance() !=null
						&&MirrorView.getInstance().isPlaying()
						&&MirrorView.getInstance().isPlaying()){
					MirrorView.getInstance().stopPlayBackAsync();
					record = null;
					Config.record_flag = false;
					isRecording = false;
				}
				
				break;
			// Clears all recording state without touching the mirror.
			case EVENT_TAKEAWAY_FINISH:
				System.out.println("收到退出带走看的消息");
				ChToast.makeTextAtMiddleScreen(mContext, mContext
						.getResources().getString(R.string.record_completion),
						Toast.LENGTH_SHORT);
				directbroadTrans
						.setImageResource(R.drawable.directbroad_transcribe);
				playTimeTextView.setVisibility(View.INVISIBLE);
				cancelRecordTimer();
				
				record = null;
				Config.record_flag = false;
				isRecording = false;
				break;
			// The dialog is built on aContext when first needed and dropped on hide, so the next
			// show makes a new one.
			case PROGRESS_SHOW:
				try {

					if (chp == null)
						chp = new ChProgressDialog(aContext);
					chp.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case PROGRESS_HIDE:
				try {
					if (chp != null) {
						chp.cancel();
						chp = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Recomputes the volume window position, such as after rotation: portrait uses 31% of the
	 * screen width, landscape 38% of getPhoneScreenHeight(). The window is hidden while it moves,
	 * and nothing happens while the bar is closed.
	 */
	public static void UpdateVoiceSeekBarView() {
		Utils.LOG(TAG, "UpdateVoiceSeekBarView()");
		if (!isClosed) {
			LayoutParams soundLp = new LayoutParams();
			soundLp.type = LayoutParams.TYPE_SYSTEM_ALERT;
			soundLp.format = PixelFormat.RGBA_8888;
			// 设置Window flag
			soundLp.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			soundLp.width = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_width);
			soundLp.height = (int) mContext.getResources().getDimension(
					R.dimen.push_voice_seek_bar_height);
			soundLp.gravity = Gravity.RIGHT | Gravity.BOTTOM; 
			if (!isLandscape)
				soundLp.x = (int) (PhoneBaceInfo.getPhoneScreenWidth() * 0.31);  
			else
				soundLp.x = (int) (PhoneBaceInfo.getPhoneScreenHeight() * 0.38);  
			soundLp.y = (int) mContext
					.getResources().getDimension(
							R.dimen.playcontroller_btn_width);
			if (voiceSeekBarView != null) {
				voiceSeekBarView.setVisibility(View.GONE);
				wManager.updateViewLayout(voiceSeekBarView, soundLp);
			}
		}
	}

	/**
	 * Maps programmeType to the request type: a match with the direct_movie string, spaces
	 * removed, gives film, and anything else, including the direct_TV match, gives teleplay.
	 */
	public static String getType()
	{
		Utils.LOG(TAG, "getType()");
		String type = "teleplay";
		if(programmeType.equals(mContext.getString(R.string.direct_TV).replaceAll(" ", "").trim()))
		{
			type = "teleplay";
		}
		else if(programmeType.equals(mContext.getString(R.string.direct_movie).replaceAll(" ", "").trim()))
		{
			type = "film";
		}
		else
		{
			type = "teleplay";
		}
		return type;
	}
	
	/**
	 * Removes each full-width bracketed run of digits, so Title（12） becomes Title; ASCII
	 * parentheses are left alone.
	 */
	public static String getRealName(String name)
	{   
		Utils.LOG(TAG, "getRealName(String)");
		String patternStr = "（[0-9]+）";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(name);
		name = matcher.replaceAll("");
		return name;
	}
	
	/**
	 * Title of the current live item, set by the play overloads and used for the related-content
	 * request.
	 */
	public static String wikiTitle = ""; 
	

	  /**
	   * Only changes made during a drag are sent, as SET_VOICE messages, so setProgress calls from
	   * code do not change the volume.
	   */
	  private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
	    	
	        @Override
	        public void onProgressChanged(VoiceSeekBar VerticalSeekBar, int progress, boolean fromUser) {
	        	     if(isStartSlideSeekbar) {
	        	    	 System.out.println("====onProgressChanged===");
	        	    	 Message msg = mHandler.obtainMessage();
	        	    	 msg.arg1 = progress;
	        	    	 msg.what = PlayControlBar.SET_VOICE;
	        	    	 mHandler.sendMessage(msg);
	        	     }

	        }

	        @Override
	        public void onStartTrackingTouch(VoiceSeekBar VerticalSeekBar) {
	        	System.out.println("====onStartTrackingTouch===");
	        	isStartSlideSeekbar = true;
	        	
	        }

	        // On release outside audio-only mode the voice button shows the muted image at 0 and
	        // the normal image otherwise.
	        @Override
	        public void onStopTrackingTouch(VoiceSeekBar VerticalSeekBar) {
	        	isStartSlideSeekbar = false;
	        	if(LANTvControl.getAvMode() != Config.AUDIO_ONLY){
	        		if(VerticalSeekBar.getProgress() == 0){
	        			avVoice.setImageResource(R.drawable.playcontroller_sound_off_btn);
	        		}else{
	        			avVoice.setImageResource(R.drawable.playcontroller_sound_btn);
	        		}
	        	}
	        }
	    };
	    /**
	     * True only between the start and the end of a drag on the volume bar.
	     */
	    private boolean isStartSlideSeekbar = false;

	@Override
	public void onMirrorStarted() {
	}

	/**
	 * Both mirror callbacks only post events to mHandler, which then updates the views, and do
	 * nothing unless Config.record_flag marks a recording.
	 */
	@Override
	public void onMirrorError() {
		if (mHandler != null && Config.record_flag) 
		{
			mHandler.sendEmptyMessage(EVENT_RECORDE_FAILED);
		}
	}

	@Override
	public void onMirrorCompletion() {
		if (mHandler != null && Config.record_flag) 
		{
			mHandler.sendEmptyMessage(EVENT_RECORDE_COMPLETE);
		}
	}
}
