/*
 * Drives a floating playback control bar, plus a separate volume bar, for local music or video
 * being pushed to a TV; both are added as system-alert windows. All state lives in static fields
 * behind a lazily created singleton: getInstance builds the views once, show adds both windows to
 * the WindowManager, and dismiss removes them. Button taps call MediaIppSet and LANTvControl, and
 * playback results come back as messages to PlayStatusHandler. The handler updates the labels, the
 * progress bar, the pause state and the list highlight in MusicFragment and VideoFragment. Each
 * pushed file gets a random send token, so stop and time events from an earlier push can be told
 * apart from the current one.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.chapplication.ChApplication;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.MenuOnClickListener;
import com.syvovio.mscreensynergy.mainui.TakeAwayAudioOnClickListener;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.tools.VoiceSeekBar;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.ListenControlBar;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

/**
 * Only one instance is ever built, through getInstance, because the constructor is private; nearly
 * every member is static, so callers may also use the static methods directly once that instance
 * exists.
 */
public class LocalMediaPlayCtrlBar {

	private static final String TAG = "localMedia LocalMediaPlayCtrlBar";

	
	/**
	 * Message codes are offsets from 600; for example EVENT_DMR_PLAY_TIME_UPDATE is 617 and
	 * SET_VOICE is 636. They share one switch with the 100–109 status codes in PlayStatusHandler,
	 * so any case values that collide there would not compile.
	 */
	private static final int EVENT_BASE = 600;
	public static final int EVENT_DIALOG_DESTROY = EVENT_BASE + 19;
	public static final int EVENT_WIFI_DISCONNECT = EVENT_BASE + 21;
	public static final int EVENT_DMR_GONE = EVENT_BASE + 12;
	public static final int EVENT_DMR_IPP_ADDR_SUCCESS = EVENT_BASE + 13;
	public static final int EVENT_DMR_IPP_PLAY_SEND_SUCCESS = EVENT_BASE + 14;
	public static final int EVENT_DMR_IPP_PAUSE_SEND_SUCCESS = EVENT_BASE + 15;
	public static final int EVENT_DMR_IPP_STOP_SEND_SUCCESS = EVENT_BASE + 16;
	public static final int EVENT_DMR_PLAY_TIME_UPDATE = EVENT_BASE + 17;
	public static final int EVENT_DMR_STOP_ERROR = EVENT_BASE + 18;
	/**
	 * These two, like EVENT_PLAY_TIME and EVENT_TOTAL_TIME below, are written as literals but fall
	 * in the same 600-based range as the offsets above.
	 */
	public static final int EVENT_DMR_IPP_TV_STOP = 626;
	public static final int EVENT_DMR_DISCONNECT = 628;
	
	/*****
	 * 自定义悬浮播放控制bar消息
	 ***/
	public static final int EVENT_POPWIDOW_DISMISS = EVENT_BASE + 30;
	public static final int EVENT_POPWIDOW_STOP_KEY = EVENT_BASE + 31;
	public static final int EVENT_POPWIDOW_PREV_KEY = EVENT_BASE + 32;
	public static final int EVENT_POPWIDOW_NEXT_KEY = EVENT_BASE + 33;
	
	public static final int EVENT_LISTEN_TV_WIHT_PHONE = EVENT_BASE + 34;
	public static final int EVENT_LISTEN_TV = EVENT_BASE + 35;
	public static final int SET_VOICE = EVENT_BASE + 36;
    public static final int CLOSE_SOUND_BAR = EVENT_BASE + 40;
    public static final int EVENT_PLAY_TIME = 642;
    public static final int EVENT_TOTAL_TIME = 641;

	
	/**
	 * Values for mType, which also selects the MediaLocalSet list that mPlayIdx indexes; the stop
	 * paths reset mType to -1.
	 */
	public static final int MEDIA_TYPE_IMAGE = 0;
	public static final int MEDIA_TYPE_MUSIC = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int MEDIA_TYPE_UNSUPPORT = -1;

	/**
	 * Status codes sent as msg.what to mHandler; MUSIC_STOP and VIDEO_STOP carry the send token of
	 * the stopped push in arg1.
	 */
	public static final short MUSIC_STOP = 100;
	public static final short MUSIC_PREPARE = 103;
	public static final short MUSIC_PLAY = 104;
	public static final short MUSIC_PAUSE = 105;

	public static final short VIDEO_STOP = 106;
	public static final short VIDEO_PREPARE = 107;
	public static final short VIDEO_PLAY = 108;
	public static final short VIDEO_PAUSE = 109;

	public static int mType = -1;
	/**
	 * Application context taken from whichever caller last used getInstance; clearData sets it to
	 * null, and resource lookups need it again after that.
	 */
	private static Context mContext = null;
	/**
	 * Public so other classes can post status messages; initElements creates it and clearData
	 * nulls it.
	 */
	public static Handler mHandler = null;
	
	private static WindowManager wManager;
	/**
	 * wmParams places the main bar and wmVoiceParams places the volume bar; show builds both anew
	 * each time it runs.
	 */
	private static LayoutParams wmParams;
	private static LayoutParams wmVoiceParams;
	
	/**
	 * Root of the inflated bar layout, holding both controllerBar and popBtn, and the view that
	 * show adds as a window.
	 */
	private static View mView = null; 
	
	/**
	 * popBtn is the collapsed form of the bar, controllerBar the expanded one; only one of the two
	 * is meant to be visible at a time.
	 */
	private static Button popBtn = null;
	private static LinearLayout controllerBar = null;
	/**
	 * Lives in its own window so it can be placed and shown independently of the main bar.
	 */
	private static View voiceSeekBarView = null;
	
	private static ImageButton playCtrlHideBtn = null;
	private static TextView playingContentTV = null;
	private static TextView playedTimeTV = null;
	private static SeekBar playProgressSeekBar = null;
	private static TextView playTotalTimeTV = null;
	
	
	private static ImageButton avStop = null;
	private static ImageButton avPrev = null;
	private static ImageButton avPlay = null;
	private static ImageButton avNext = null;
	private static ImageButton avVoice = null;
	private static VoiceSeekBar voiceSeekBar = null;
	private static ImageButton switchListenStateButton = null;
	private static TextView switchListenStateTextView = null;
	
	
	
	/**
	 * Index of the current item in MediaLocalSet's list for mType; popPrevAV and popNextAV step it
	 * by one.
	 */
	public static int mPlayIdx = -1;
	public static String mPlayingName = "";
	/**
	 * Times in seconds; code here only reads mPlayTime and resets both values to zero when a push
	 * starts or stops.
	 */
	public static int mPlayTime = 0;
	public static int mTotalTime = 0;
	/**
	 * Token of the current push, with -1 meaning nothing is pushed; it travels in the URI and
	 * comes back in arg1 of stop and time messages.
	 */
	public static int videoSendToken = -1;
	public static int musicSendToken = -1;
	/**
	 * True from stepping to another file until its MUSIC_PLAY or VIDEO_PLAY arrives; time updates
	 * are skipped meanwhile so the reset bar does not show the old file's time.
	 */
	public static boolean bPushNewFile = false;
	
	/**
	 * Public mirror of isClosed; setMusicPlayingIconOn and setVideoPlayingIconOn skip the list
	 * refresh while it is true.
	 */
	public static boolean isWholeClosed = true;
	
	/**
	 *  播放时,进度条将根据此状态跳转;
	 *  拖动进度条时,进度条随拖动而变化，
	 *  此时进度条不受电视端时间更新控制
	 * **/
	private static boolean isUpdateTimeFromTV = true;
	
	/**
	 * True whenever the windows are not added; hideControlBar, hideAll and resumeAll return early
	 * in that state.
	 */
	private static boolean isClosed = true;
	private static LocalMediaPlayCtrlBar localMediaPlayCtrlBar = null;
	private static AudioManager mAudioManager = null;
	
	public static boolean isLandscape = false;
	
	/**
	 * canPlayBtnPressed is cleared once a pause or play command is accepted and set again by the
	 * next PLAY or PAUSE status, so a second tap before the TV answers is ignored.
	 */
	private static boolean isPause = false;
	public static boolean canPlayBtnPressed = true;
	
	//播放中的控制条是否显示
	public static  boolean iscontrollerBarShow = false;
	//控制条是否全部隐藏
	public  static boolean isHideAll = false;
	
	/**
	 * Stores the application context, not the caller's, so the long-lived static views do not hold
	 * on to an activity.
	 */
	private LocalMediaPlayCtrlBar(Context context) {
		mContext = context.getApplicationContext();
		wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		init();
	}
	
	/**
	 * Synchronized so two threads cannot both build an instance; later calls only refresh mContext
	 * and keep the existing views.
	 */
	public synchronized static LocalMediaPlayCtrlBar getInstance(Context context){
		mContext = context.getApplicationContext();
		if (localMediaPlayCtrlBar == null) {
			localMediaPlayCtrlBar = new LocalMediaPlayCtrlBar(context);
		} else{
			mContext = context.getApplicationContext(); 
		}
		return localMediaPlayCtrlBar;
	}
	
	/**
	 * Runs dismiss before rebuilding the views, so any window attached from an earlier inflation
	 * is removed before the view references are replaced.
	 */
	public void init(){
		wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// -1 means no media type until a push sets one.
		mType = -1;
		dismiss();
		initUI();
		initElements();
		
	}
	
	/**
	 * Inflates the bar and the volume bar from separate layouts because each becomes its own
	 * window; finds each control by id.
	 */
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.playctrl_popwind_layout, null);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		voiceSeekBarView = inflater.inflate(R.layout.push_voice_control_seekbar, null);
		voiceSeekBar = (VoiceSeekBar) voiceSeekBarView.findViewById(R.id.voiceSeekbar);
		voiceSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		controllerBar = (LinearLayout) mView.findViewById(R.id.localmediactrlBar);
		playCtrlHideBtn = (ImageButton) mView.findViewById(R.id.pushHideImageBtn);
		playingContentTV = (TextView) mView.findViewById(R.id.playingContentTextView);
		playedTimeTV = (TextView) mView.findViewById(R.id.playedTimeTV);
		playTotalTimeTV = (TextView) mView.findViewById(R.id.TotalPlayTimeTV);
		playProgressSeekBar = (SeekBar) mView.findViewById(R.id.av_progress);
		
		avPlay = (ImageButton) mView.findViewById(R.id.av_play);
		avPrev = (ImageButton) mView.findViewById(R.id.av_prev);
		avNext = (ImageButton) mView.findViewById(R.id.av_next);
		avStop = (ImageButton) mView.findViewById(R.id.av_stop);
		avVoice = (ImageButton) mView.findViewById(R.id.av_voice);
		
		switchListenStateButton = (ImageButton) voiceSeekBarView.findViewById(R.id.switch_listening_state);
		switchListenStateTextView = (TextView) voiceSeekBarView.findViewById(R.id.switch_listening_state_text);

		popBtn = (Button) mView.findViewById(R.id.popBtn);
	}

	/**
	 * The handler is created here with the no-argument Handler constructor, so it binds to the
	 * calling thread's looper; getInstance must therefore run on a thread that has one, normally
	 * the main thread.
	 */
	private void initElements() {
		mHandler = new PlayStatusHandler();
		playingContentTV.setText(mContext.getResources().getString(R.string.isloading));
		playedTimeTV.setText("00:00");
		playTotalTimeTV.setText("00:00");
		avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
		// Progress values are seconds, because the maximum is set from mTotalTime.
		playProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			 private int seekTime = 0;
			 
	        @Override
	        public void onStopTrackingTouch(SeekBar arg0)
	        {

      		    Utils.LOG(TAG, "onStopTrackingTouch()");

	            // The seek is sent only while a TV is connected; the label is updated at once
	            // instead of waiting for the next time report.
	            if(LANTvControl.isConnectDevice()){
	            	MediaIppSet.getInstance().seek(seekTime);
	                playedTimeTV.setText(modifyTime(seekTime));
	            }else{
	       			DisplayToast();
	       		}
	            //提供400毫秒的容错
	            new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run()
	                {
	                    isUpdateTimeFromTV = true;
	                }
	            }, 400);
	        }
	        @Override
	        public void onStartTrackingTouch(SeekBar arg0)
	        {
	            // Stops TV time reports from moving the bar while the user drags it.
	            isUpdateTimeFromTV = false;
	        }
	        
	        @Override
	        public void onProgressChanged(SeekBar arg0, int progress, boolean arg2)
	        {
	            // Remembers the last dragged position, which onStopTrackingTouch then sends as the
	            // seek target.
	            seekTime = progress;

	        }
	    });



		// Toggles pause and play for the current type; with no connection it only shows the
		// lost-connection toast.
		avPlay.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				Utils.LOG(TAG, "avPlay... isPause： "+isPause +"  可点击:  "+canPlayBtnPressed );
				if (LANTvControl
						.isConnectDevice()) {
					if (mType == MEDIA_TYPE_MUSIC) {
						// Both flags must allow it; while canPlayBtnPressed is false the tap does
						// nothing.
						if (!isPause && canPlayBtnPressed){
							if (MediaIppSet
									.getInstance().pause()) {
								isPause = true;
								// Blocks further taps until a PLAY or PAUSE status message sets
								// the flag again.
								canPlayBtnPressed = false;
								avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
								popSetAVPlayingContent(mContext.getResources().getString(R.string.play_is_paused));
							}
						}else if (isPause && canPlayBtnPressed){
							if (MediaIppSet
									.getInstance().play()) {
								isPause = false;
								canPlayBtnPressed = false;
								avPlay.setImageResource(R.drawable.media_av_ctrl_play);
								popSetAVPlayingContent(mPlayingName);
							}
						}
					} else if (mType == MEDIA_TYPE_VIDEO){
						if (!isPause && canPlayBtnPressed){
							if (MediaIppSet
									.getInstance().pause()) {
								isPause = true;
								canPlayBtnPressed = false;
								avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
								popSetAVPlayingContent(mContext.getResources().getString(R.string.play_is_paused));
								// Video also posts VIDEO_PAUSE to its own handler, so the shared
								// status update runs without waiting for the TV.
								if (mHandler != null) {
									mHandler.sendEmptyMessage(VIDEO_PAUSE);
								}
							}
						}else if (isPause && canPlayBtnPressed){
							if (MediaIppSet
									.getInstance().pause()) {
								isPause = false;
								canPlayBtnPressed = false;
								avPlay.setImageResource(R.drawable.media_av_ctrl_play);
								popSetAVPlayingContent(mPlayingName);
								if (mHandler != null) {
									mHandler.sendEmptyMessage(VIDEO_PLAY);
								}
							}
						}
					}
				} else {
					DisplayToast();
				}
			}
		});
		// Clears the tap lock because a new file is about to start.
		avPrev.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				Utils.LOG(TAG, "avPrev...");
				canPlayBtnPressed = true;
				if (LANTvControl
						.isConnectDevice()) {
					// Index 0 is the first item, so there is nothing before it.
					if (mPlayIdx > 0) {
						avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
						popPrevAV();
					} else {
						ChToast.makeTextAtMiddleScreen(mContext,"已经是第一个了哦",Toast.LENGTH_SHORT);
					}
				} else {
					DisplayToast();
				}
			}
		});
		// Example: with 5 items, indices run 0..4, so stepping forward is allowed only while
		// mPlayIdx is below 4.
		avNext.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				Utils.LOG(TAG, "avNext...");
				canPlayBtnPressed = true;
				if (LANTvControl
						.isConnectDevice()) {
					// The last valid index is count - 1 for the current mType (a rescan after a
					// delete may leave the playing index past it). popNextAV itself does no bounds check.
					if (mPlayIdx < MediaLocalSet.getInstance()
							.getMediaLocalNumber(mType) - 1) {
						avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
						popNextAV();
					} else {
						ChToast.makeTextAtMiddleScreen(mContext,"已经到最后一个了哦",Toast.LENGTH_SHORT);
					}
				} else {
					DisplayToast();
				}
			}
		});
		// Local state is cleared and the bar closed even when the TV is unreachable, so stop
		// always closes the bar.
		avStop.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				Utils.LOG(TAG, "avStop...");
				if (LANTvControl
						.isConnectDevice()) {
					MediaIppSet
					.getInstance().stop();
				} else {
					DisplayToast();
				}
				canPlayBtnPressed = true;
				mType = -1;
				musicSendToken = -1;
				videoSendToken = -1;
				LocalMediaPlayCtrlBar.dismiss();
				setMusicPlayingIconOff();
				setVideoPlayingIconOff();
			}
		});
		// Toggles the volume window; opening it also refreshes its position and current volume.
		avVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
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
		playCtrlHideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideControlBar();
			}
		});
		
		// Tapping the collapsed button expands the full bar.
		popBtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {

				openControlBar();

			}
		});
		
		switchListenStateButton.setOnClickListener(new TakeAwayAudioOnClickListener(mContext));
	}

	/**
	 * Skipped while the user drags the bar and for 400 ms after release, so reports from the TV
	 * cannot fight the drag.
	 */
	public  static void popUpdateAVProgressBar(int playTime) {
		if (isUpdateTimeFromTV) {
			playProgressSeekBar.setProgress(playTime);
		}
	}

	public void popSetAVPlayedTime(String str) {
		playedTimeTV.setText(str);
	}

	public void popSetAVPlayTotalTime(String str) {
		playTotalTimeTV.setText(str);
	}

	/**
	 * Max in seconds; the progress values passed later use the same unit.
	 */
	public static void popSetAVProgressBarMax(int totalTime) {
		playProgressSeekBar.setMax(totalTime);
	}
	
	public static void popSetAVPlayingContent(String str) {
		playingContentTV.setText(str);
	}

	/***
	 * 控制条重置
	 */
	public static void controlBarReset(){
		playedTimeTV.setText("00:00");
		playTotalTimeTV.setText("00:00");
		playProgressSeekBar.setProgress(0);
		playingContentTV.setText(mContext.getResources().getString(R.string.isloading));
	}
	
	/***
	 * 更新播放状态
	 */
	public static void popUpdateAVPlayStatus() {
		Utils.LOG(TAG, "更新播放按钮图标  popUpdateAVPlayStatus()");
		if (isPause) {
			avPlay.setImageResource(R.drawable.media_av_ctrl_pause);
			popSetAVPlayingContent(mContext.getResources().getString(R.string.play_is_paused));
		} else {
			avPlay.setImageResource(R.drawable.media_av_ctrl_play);
			popSetAVPlayingContent(mPlayingName);
		}
	}

	/****
	 * 更新播放时间
	 */
	public  static void popUpdateAVPlayTime(int playTime, int totalTime) {
		if ((playTime > totalTime))
			;
		else {
			String strPlayTime = modifyTime(playTime);
			String strTotalTime = modifyTime(totalTime);
			playedTimeTV.setText(strPlayTime);
			playTotalTimeTV.setText(strTotalTime);
		}
	}
	

	
	/**
	 * Null checks let this run before the views have been inflated.
	 */
	public static void updatePlayTime(int playTime){
		String strPlayTime = modifyTime(playTime);
		if(playedTimeTV != null){
			playedTimeTV.setText(strPlayTime);
		}
	}
	public static void updateTotalTime(int totalTime){
		String strTotalTime = modifyTime(totalTime);
		if(playTotalTimeTV != null){
			playTotalTimeTV.setText(strTotalTime);
		}
	}

	
	
	/*
	 * 控制条是否显示
	 */
	public static boolean isControlBarOpen(){
		return (!isClosed&&(controllerBar != null) && controllerBar.getVisibility() == View.VISIBLE);
	}
	
	/*
	 * 清理数据
	 */
	public static void clearData(){
		if (mView != null) {
			// removeView throws when the view is not attached; the exception is swallowed so
			// calling this when the bar was never shown does nothing.
			try{
				// 从窗口移除本VIEW
				wManager.removeView(mView);
			}catch (Exception e){
					
			}	
		}
		if (voiceSeekBarView != null) {
			try{
				wManager.removeView(voiceSeekBarView);
			}catch (Exception e){
				
			}
		}
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mContext = null;
		
	}
	

	/**
	 * Expands the bar: hides popBtn, shows controllerBar and widens the window back to full width.
	 */
	public static void openControlBar(){
		if (controllerBar != null) {
			popBtn.setVisibility(View.GONE);
		}
		
		if (popBtn != null) {
			controllerBar.setVisibility(View.VISIBLE);
		}
		
		// wmParams stays null until show has run, and the layout update needs an attached view.
		if(wmParams != null){
			wmParams.width = LayoutParams.MATCH_PARENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wManager.updateViewLayout(mView, wmParams);
		}
	}
	
	/****
	 * 收起控制条
	 */
	public static void hideControlBar() {
		if(isClosed){
			return;
		}
		if (controllerBar != null) {
			controllerBar.setVisibility(View.GONE);
		}
		if (popBtn != null) {
			popBtn.setVisibility(View.VISIBLE);
		}
		closeSoundBar();
		// The window shrinks to wrap the small button; with FLAG_NOT_TOUCH_MODAL, touches outside
		// it reach the screen underneath.
		if(wmParams != null && mView != null){
			wmParams.width = LayoutParams.WRAP_CONTENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wManager.updateViewLayout(mView, wmParams);
		}
	}
	
	public static boolean isClosed(){
		return isClosed;
	}

	/*****
	 * 控制条全部隐藏
	 */
	public static void hideAll() {
		if(isClosed){
			return;
		}
		// Makes repeat calls do nothing; otherwise a second call would see the bar already gone
		// and record it as collapsed.
		if(isHideAll){
			return;
		}
		
		if (controllerBar != null) {
			if (controllerBar.getVisibility() == View.VISIBLE) {
				iscontrollerBarShow = true;
			} else {
				iscontrollerBarShow = false;
			}
			controllerBar.setVisibility(View.GONE);
		}
		

		if(popBtn != null){
			popBtn.setVisibility(View.GONE);
		}
		closeSoundBar(); 
		if(wmParams != null && mView != null){
			wmParams.width = LayoutParams.WRAP_CONTENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wManager.updateViewLayout(mView, wmParams);
		}
		isHideAll = true;
		
	}
	
	/****
	 * 控制条全部显示
	 */
	public static void resumeAll() {
		if (isClosed) {
			return;
		}
		if (!isHideAll) {
			return;
		}
		if (isHideAll) {
			// popBtn状态由playclrBar状态决定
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

	/*****
	 * 开始显示播放条
	 */
	public static void show(){
		//展示时隐藏其它的控制条
		dismissOtherCtrlBar();
		// FLAG_NOT_FOCUSABLE leaves key input with the app below, and FLAG_NOT_TOUCH_MODAL passes
		// touches outside the bar through; TYPE_SYSTEM_ALERT needs the overlay permission.
		wmParams = new LayoutParams();
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT; 
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT; 
		wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// addView throws if the view is already attached, which the dismiss inside
		// dismissOtherCtrlBar prevents.
		wManager.addView(mView, wmParams);
		
		wmVoiceParams = new LayoutParams();
		wmVoiceParams.type = LayoutParams.TYPE_SYSTEM_ALERT; 
		wmVoiceParams.format = PixelFormat.RGBA_8888;
		wmVoiceParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		wmVoiceParams.width = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_width);
		wmVoiceParams.height = (int) mContext.getResources().getDimension(R.dimen.push_voice_seek_bar_height);
		// With RIGHT and BOTTOM gravity, x and y are offsets from the right and bottom edges.
		wmVoiceParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		setVoiceSeekBarXPositon();
		// For example, a screen height of 1920 gives a y offset of (int) 140.16 = 140 px.
		wmVoiceParams.y = (int) (PhoneBaceInfo.getPhoneScreenHeight() * 0.073);
		// The volume window is added hidden and is only shown by openSoundBar.
		voiceSeekBarView.setVisibility(View.GONE);
		wManager.addView(voiceSeekBarView, wmVoiceParams);
		isClosed = false;
		isWholeClosed = false;
		//根据当前听音模式切换声音按钮状态
		if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
			LogUtils.Logger.log(TAG, "showing ", "current Config.mode: " + LANTvControl.getAvMode(),null);
			switchSoundBtnToListenTVWithPhone();
		} else {
			switchSoundBtnToListenTV();
		}
	}

	/**
	 * The offset is from the right edge; for example, width 1080 gives (int) 135.0 = 135, and
	 * width 480 uses the smaller factor to give (int) 43.2 = 43.
	 */
	private static void setVoiceSeekBarXPositon(){
		if (PhoneBaceInfo.getPhoneScreenWidth() > 480) {
			wmVoiceParams.x = (int) (PhoneBaceInfo.getPhoneScreenWidth() * 0.125);
		} else {
			wmVoiceParams.x = (int) (PhoneBaceInfo.getPhoneScreenWidth() * 0.090);
		}
	}
	
	/**
	 * Keeps a single floating bar on screen by dismissing the other bar types.
	 */
	private static void dismissOtherCtrlBar() {
		dismiss();
		PlayControlBar.dismiss();
		ListenControlBar.dismiss();
		OAPlayControlBar.dismiss();
	}

	
	/*****
	 * 关闭播放条
	 */
	public static void dismiss(){
		Utils.LOG(TAG, "dismiss()");
		if(mView != null){
			try{
				// 从窗口移除本VIEW
				wManager.removeView(mView);
			}catch (Exception e){
				
			}
		}
		if (voiceSeekBarView != null) {
			try{
				wManager.removeView(voiceSeekBarView);
			}catch (Exception e){
				
			}
		}
		isClosed = true;
		isWholeClosed = true;
		MenuOnClickListener.checkIfShowTakeAwayCtrlBar();
	}
	
	/**
	 * Converts the stored duration of item id into seconds: "3:25" gives 205 and "1:02:03" gives
	 * 3723; any other number of fields, or a NullPointerException on the way, gives 0.
	 */
	private static int getTotalTime(Integer id){
		try {
			String[] my = MediaLocalSet.getInstance().getMediaLocalSet(mType).get(id).getMediaTotalTime().split(":");
			if (my.length == 2) {
				int min = Integer.parseInt(my[0]);
				int sec = Integer.parseInt(my[1]);
				return min*60 + sec;
			} else if (my.length == 3){
				int hour = Integer.parseInt(my[0]);
				int min = Integer.parseInt(my[1]);
				int sec = Integer.parseInt(my[2]);
				return hour*3600 + min*60 + sec;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Audio-only state: the label offers listening with the TV instead, and avVoice shows the
	 * listen-away icon.
	 */
	private static void switchSoundBtnToListenTVWithPhone(){
		if (switchListenStateButton != null) {
			switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.media_av_ctrl_voice));
		}
		if (switchListenStateTextView != null) {
			switchListenStateTextView.setText(mContext.getResources().getString(R.string.listen_with_tv));
		}
		if (avVoice != null) {
			avVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.listen_away_selected));
		}
	}
	
	/**
	 * TV state: the label offers listening on the phone instead.
	 */
	private static void switchSoundBtnToListenTV(){
		if (switchListenStateButton != null) {
			switchListenStateButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.listen_away_selected));
		}
		if (switchListenStateTextView != null) {
			switchListenStateTextView.setText(mContext.getResources().getString(R.string.listen_with_phone));
		}
		if (avVoice != null) {
			avVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.media_av_ctrl_voice));
		}
	}
	
	/**
	 * Order matters here: refresh drops queued time messages and resets labels, pushNewFile sends
	 * the URI for the new index, and then the name is read. The caller checks that the index stays
	 * in range.
	 */
	private static void popPrevAV() {
		mPlayIdx--;
		bPushNewFile = true;
		refresh();
		pushNewFile();
		mPlayingName = MediaLocalSet.getInstance().getMediaLocalSet(mType).get(mPlayIdx).getMediaName();
	}

	public static void popNextAV() {
		mPlayIdx++;
		bPushNewFile = true;
		refresh();
		pushNewFile();
		mPlayingName = MediaLocalSet.getInstance().getMediaLocalSet(mType).get(mPlayIdx).getMediaName();
	}

	/**
	 * Draws a fresh token for each push and builds it into the URI, so later stop and time
	 * messages can be matched to this push; for any mType other than music or video, nothing is
	 * sent.
	 */
	private static void pushNewFile() {
		String uri;
		if(MEDIA_TYPE_VIDEO == mType){
			videoSendToken = getVideoRandom();
			Utils.LOG(TAG, "random: " + videoSendToken);
			uri = Utils.makeUriFromPath(mPlayIdx,
					mType, ChApplication.mMediaHttpServ.getHttpServerIp(), ChApplication.mMediaHttpServ.getHttpServerPort(), videoSendToken);
			MediaIppSet.getInstance().setURI(uri, null,
					null, 0);
		}
		if (MEDIA_TYPE_MUSIC == mType) {
			musicSendToken = getMusicRandom();
			Utils.LOG(TAG, "musicSendToken: " + musicSendToken);
			uri = Utils.makeUriFromPath(mPlayIdx,
					mType, ChApplication.mMediaHttpServ.getHttpServerIp(), ChApplication.mMediaHttpServ.getHttpServerPort(), musicSendToken);
			MediaIppSet.getInstance().setURI(uri, null,
					null, 0);
		}
	}
	/**
	 * Uses mHandler, so it must not run after clearData until init has run again.
	 */
	private static void refresh() {
		mHandler.removeMessages(EVENT_DMR_PLAY_TIME_UPDATE);
		mHandler.removeMessages(EVENT_PLAY_TIME);
		controlBarReset();
	}	
	
	/**
	 * Moves the volume window for the current orientation, loads volume levels on a new thread and
	 * shows the window. In audio-only mode it uses the phone's music stream; otherwise
	 * getVolume(0) is read as the current level and getVolume(1) as the maximum.
	 */
	private static void openSoundBar() {
		if (voiceSeekBarView != null) {
			updateSoundBarPosition();
			if (wmVoiceParams != null) {
				wManager.updateViewLayout(voiceSeekBarView, wmVoiceParams);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					int currentTvVolume = LANTvControl.getVolume(0);
					int currentPhoneVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
						voiceSeekBar.setProgress(currentPhoneVolume);
						voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					} else {
						voiceSeekBar.setMax(LANTvControl.getVolume(1));
						voiceSeekBar.setProgress(currentTvVolume);
					}
				}
			}).start();
			voiceSeekBarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Landscape uses a share of screen height instead; for example, 1920 gives (int) 537.6 = 537.
	 */
	private static void updateSoundBarPosition() {
		if (wmVoiceParams != null) {
			if (!isLandscape) {
				setVoiceSeekBarXPositon();
			} else {
				wmVoiceParams.x = (int) (PhoneBaceInfo.getPhoneScreenHeight() * 0.280);
			}
		}
	}
	
	public static void closeSoundBar() {
		if (voiceSeekBarView != null) {
			voiceSeekBarView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Marks the playing item in the music list by storing its index and asking MusicFragment to
	 * redraw; the redraw is skipped while the bar is closed.
	 */
	private static void setMusicPlayingIconOn() {
		Utils.LOG(TAG, "setMusicPlayingIconOn: ");
		ChApplication.musicPlayingPos = mPlayIdx;
		if (MusicFragment.mHandler != null && !isWholeClosed) {
			MusicFragment.mHandler.sendEmptyMessage(MusicFragment.REFRESH_VIEW);
		}
	}
	
	/**
	 * Always clears the mark and asks for a redraw, whether or not the bar is open.
	 */
	public static void setMusicPlayingIconOff() {
		Utils.LOG(TAG, "setMusicPlayingIconOff: ");
		ChApplication.musicPlayingPos = -1;
		if (MusicFragment.mHandler != null) {
			MusicFragment.mHandler.sendEmptyMessage(MusicFragment.REFRESH_VIEW);
		}
	}
	
	private static void setVideoPlayingIconOn() {
		Utils.LOG(TAG, "setVideoPlayingIconOn: ");
		ChApplication.videoPlayingPos = mPlayIdx;
		if (VideoFragment.mHandler != null && !isWholeClosed) {
			VideoFragment.mHandler.sendEmptyMessage(VideoFragment.REFRESH_VIEW);
		}
	}
	
	public static void setVideoPlayingIconOff() {
		Utils.LOG(TAG, "setVideoPlayingIconOff: ");
		ChApplication.videoPlayingPos = -1;
		if (VideoFragment.mHandler != null) {
			VideoFragment.mHandler.sendEmptyMessage(VideoFragment.REFRESH_VIEW);
		}
	}
	
	
	public static int getType(){
		return mType;
	}
	
	/**
	 * Shows the lost-connection toast used by the button handlers.
	 */
	private void DisplayToast() {
		ChToast.makeTextAtMiddleScreen(mContext,mContext.getResources().getString(R.string.connected_tv_lost),Toast.LENGTH_SHORT);
	}
	
	/**
	 * Runs on the looper of the thread that created it and applies every status and event message
	 * to the shared static state and views.
	 */
	private static class PlayStatusHandler extends Handler {
   		 @Override
   		public void handleMessage(Message msg) {
   			super.handleMessage(msg);
   			switch (msg.what) {
           	case LocalMediaPlayCtrlBar.MUSIC_PREPARE:
           		Utils.LOG(TAG, "MUSIC_PREPARE");
           		popSetAVPlayingContent(mContext.getResources().getString(R.string.isloading));
           		break;
           	case LocalMediaPlayCtrlBar.VIDEO_PREPARE:
           		Utils.LOG(TAG, "VIDEO_PREPARE");
           		avPlay.setImageResource(R.drawable.media_av_ctrl_play);
           		popSetAVPlayingContent(mContext.getResources().getString(R.string.isloading));
           		break;
           	case LocalMediaPlayCtrlBar.MUSIC_PLAY:
           		Utils.LOG(TAG, "MUSIC_PLAY");
           		// Ending the switch lets time updates move the labels again.
           		if (bPushNewFile) {
           			bPushNewFile = false;
				}
           		canPlayBtnPressed = true;
           		isPause = false;
           		popSetAVPlayingContent(mPlayingName);
           		popUpdateAVPlayStatus();
           		// Marks the list only when the current push was made with a token.
           		if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_MUSIC && musicSendToken != -1) {
           			setMusicPlayingIconOn();
        		}
           		break;
           	case LocalMediaPlayCtrlBar.VIDEO_PLAY:
           		Utils.LOG(TAG, "VIDEO_PLAY");
           		if (bPushNewFile) {
           			bPushNewFile = false;
				}
           		canPlayBtnPressed = true;
           		isPause = false;
           		popUpdateAVPlayStatus();
           		if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_VIDEO && videoSendToken != -1) {
           			setVideoPlayingIconOn();
        		}
           		break;
           	case LocalMediaPlayCtrlBar.MUSIC_PAUSE:
           		Utils.LOG(TAG, "MUSIC_PAUSE");
           		canPlayBtnPressed = true;
           		isPause = true;
           		popUpdateAVPlayStatus();
           		break;
           	case LocalMediaPlayCtrlBar.VIDEO_PAUSE:
           		Utils.LOG(TAG, "VIDEO_PAUSE");
           		canPlayBtnPressed = true;
           		isPause = true;
           		popUpdateAVPlayStatus();
           		break;	
           	// A video stop while music is current only clears the video mark. Otherwise the bar
           	// closes only if arg1 matches the current token; a late stop from a replaced video,
           	// such as token 1377 after switching to 4821, is ignored.
           	case LocalMediaPlayCtrlBar.VIDEO_STOP:
           		Utils.LOG(TAG, "VIDEO_STOP");
           		int token = msg.arg1;
        		Utils.LOG(TAG, "token: " + token);
         		int sendToken = videoSendToken;
         		Utils.LOG(TAG, "sendToken: " + sendToken);
         		if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_MUSIC) {
         			setVideoPlayingIconOff();
         			break;
				}
         		if (token == sendToken) {
         			Utils.LOG(TAG, "正常停止");
         			mTotalTime = 0;
         			mPlayTime = 0;
         			mType = -1;
         			videoSendToken = -1;
         			canPlayBtnPressed = true;
         			LocalMediaPlayCtrlBar.dismiss();
         			setMusicPlayingIconOff();
                    setVideoPlayingIconOff();
        		}
          		break;
           	// Same token check for music; if video is current, a music stop only clears the music
           	// mark.
           	case LocalMediaPlayCtrlBar.MUSIC_STOP:
           		Utils.LOG(TAG, "MUSIC_STOP");
           		if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_MUSIC) {
           			int token1 = msg.arg1;
           			Utils.LOG(TAG, "token: " + token1);
           			int sendToken1 = musicSendToken;
           			Utils.LOG(TAG, "sendToken: " + sendToken1);
           			if (token1 == sendToken1) {
           				Utils.LOG(TAG, "正常停止");
           				mTotalTime = 0;
           				mPlayTime = 0;
           				bPushNewFile = false;
           				mType = -1;
           				musicSendToken = -1;
           				canPlayBtnPressed = true;
           				LocalMediaPlayCtrlBar.dismiss();
           				setMusicPlayingIconOff();
           			}
				}
           		if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_VIDEO) {
        			setMusicPlayingIconOff();
				}
           		break;
           	// The bar is closed without sending a stop command.
           	case LocalMediaPlayCtrlBar.EVENT_WIFI_DISCONNECT:
				Utils.LOG(TAG, "ipp: EVENT_WIFI_DISCONNECT");
				LocalMediaPlayCtrlBar.dismiss();
				break;
				
			case LocalMediaPlayCtrlBar.EVENT_DMR_GONE:
				break;
			// Once the TV accepts the address, times reset, the push is reported by type, and play
			// is sent, so each pushed file starts on its own; any mType other than music is
			// reported as video.
			case LocalMediaPlayCtrlBar.EVENT_DMR_IPP_ADDR_SUCCESS:
				Utils.LOG(TAG, "ipp: address send ok");
				mTotalTime = 0;
				mPlayTime = 0;
				if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_MUSIC) {
					ReportInfo.reportPushMusic();
				} else {
					ReportInfo.reportPushVideo();
				}
				MediaIppSet.getInstance().play();
				break;

			case LocalMediaPlayCtrlBar.EVENT_DMR_IPP_PLAY_SEND_SUCCESS:
				Utils.LOG(TAG, "ipp: play cmd send ok");
				// Only clears a music pause state that is still set when the play command
				// succeeds.
				if (LocalMediaPlayCtrlBar.mType == MEDIA_TYPE_MUSIC
						&& isPause) {
					// 新文件推送完成后，更新音乐演播信息
					isPause = false;
					popUpdateAVPlayStatus();
				}

				break;
			case LocalMediaPlayCtrlBar.EVENT_DMR_IPP_PAUSE_SEND_SUCCESS:
				Utils.LOG(TAG, "ipp: pause cmd send ok");
				break;
			case LocalMediaPlayCtrlBar.EVENT_DMR_IPP_STOP_SEND_SUCCESS:
				Utils.LOG(TAG, "ipp: stop cmd send ok");
				break;

			// When the total is not known yet, it is taken from local metadata, then the bar and
			// labels are updated from mPlayTime.
			case LocalMediaPlayCtrlBar.EVENT_DMR_PLAY_TIME_UPDATE:
				Utils.LOG(TAG, "ipp: update time");
				// 未切换文件时才更新当前播放的时间
				if (!(bPushNewFile)) {
					if (mTotalTime == 0) {
						mTotalTime = getTotalTime(mPlayIdx);
					}
					LocalMediaPlayCtrlBar.popSetAVProgressBarMax(mTotalTime);
					LocalMediaPlayCtrlBar.popUpdateAVProgressBar(mPlayTime);
					LocalMediaPlayCtrlBar.popUpdateAVPlayTime(mPlayTime, mTotalTime);
				}
				break;
			// Sends stop to the TV before closing the bar.
			case LocalMediaPlayCtrlBar.EVENT_DMR_DISCONNECT:
				Utils.LOG(TAG, "ipp: EVENT_DMR_DISCONNECT");
				MediaIppSet.getInstance().stop();
				LocalMediaPlayCtrlBar.dismiss();
				break;
			case LocalMediaPlayCtrlBar.EVENT_POPWIDOW_STOP_KEY:
				break;
				
			case LocalMediaPlayCtrlBar.EVENT_POPWIDOW_PREV_KEY:
				Utils.LOG(TAG, "ipp: EVENT_POPWIDOW_PREV_KEY");
				break;
				
			case LocalMediaPlayCtrlBar.EVENT_POPWIDOW_NEXT_KEY:
				Utils.LOG(TAG, "ipp: EVENT_POPWIDOW_NEXT_KEY");
				break;
			// Rescales the volume bar to the phone's music stream range and switches the buttons
			// to phone listening.
			case LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE:
				Utils.LOG(TAG, "message: EVENT_LISTEN_TV_WIHT_PHONE ");
				voiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				voiceSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				switchSoundBtnToListenTVWithPhone();
				break;
			// Rescales the volume bar to the TV range: getVolume(1) as the maximum and
			// getVolume(0) as the level.
			case LocalMediaPlayCtrlBar.EVENT_LISTEN_TV:
				Utils.LOG(TAG, "message: EVENT_LISTEN_TV ");
				voiceSeekBar.setMax(LANTvControl.getVolume(1));
				voiceSeekBar.setProgress(LANTvControl.getVolume(0));
				switchSoundBtnToListenTV();
				break;
			// arg1 is the new level; it goes to the phone's music stream in audio-only mode,
			// otherwise to the TV, and flag 0 shows no system volume UI.
			case LocalMediaPlayCtrlBar.SET_VOICE:
				if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msg.arg1, 0);
				} else {
					if (LANTvControl.isConnectDevice()) {
						boolean res = LANTvControl.setVolume(msg.arg1);
						if (!res) {
							ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.check_connect_tv),Toast.LENGTH_SHORT);
						}
					}
				}
				break;
			case LocalMediaPlayCtrlBar.CLOSE_SOUND_BAR:
				closeSoundBar();
				break;
			// The token may match either the music or the video push; for a stale token the labels
			// are left alone.
			case LocalMediaPlayCtrlBar.EVENT_TOTAL_TIME:
				Utils.LOG(TAG, "EVENT_TOTAL_TIME");
				int tok = msg.arg1;
				Utils.LOG(TAG, "发送过来的总时间toke为   " + tok);
				if(tok == musicSendToken || tok == videoSendToken){
					if (mTotalTime == 0) {
							mTotalTime = getTotalTime(mPlayIdx);
					}
					LocalMediaPlayCtrlBar.popSetAVProgressBarMax(mTotalTime);
					LocalMediaPlayCtrlBar.updateTotalTime(mTotalTime);
				}
				break;
			// The total is filled in regardless of token; the play time moves only for a matching
			// token and only when no file switch is in progress.
			case LocalMediaPlayCtrlBar.EVENT_PLAY_TIME:
				Utils.LOG(TAG, "EVENT_PLAY_TIME");
				int toke = msg.arg1;
				Utils.LOG(TAG, "发送过来的播放时间toke为   " + toke);
				if(mTotalTime == 0){
					mTotalTime = getTotalTime(mPlayIdx);
					LocalMediaPlayCtrlBar.popSetAVProgressBarMax(mTotalTime);
					LocalMediaPlayCtrlBar.updateTotalTime(mTotalTime);
				}
				if(!(bPushNewFile)){
					if(toke == musicSendToken || toke == videoSendToken){
						LocalMediaPlayCtrlBar.popUpdateAVProgressBar(mPlayTime);
						LocalMediaPlayCtrlBar.updatePlayTime(mPlayTime);
					}						
				}
				break;
			}
   		}
    }
	
	/**
	 * Draws 0..9999; if the draw equals the current token it adds 1, so the new token always
	 * differs from the one it replaces, for example 9999 becomes 10000.
	 */
	public static int getVideoRandom(){
		int random = (int)(Math.random() * 10000);
		if ((LocalMediaPlayCtrlBar.videoSendToken != -1) && (LocalMediaPlayCtrlBar.videoSendToken == random)) {
			random += 1;
			Utils.LOG(TAG, "视频随机数重复！");
		}
		return random;
	}
	
	/**
	 * Same rule as getVideoRandom, checked against musicSendToken.
	 */
	public static int getMusicRandom() {
		int random = (int)(Math.random() * 10000);
		if ((musicSendToken != -1) && (musicSendToken == random)) {
			random += 1;
			Utils.LOG(TAG, "音乐随机数重复！");
		}
		return random;
	}
	
	/**
	 * Under an hour gives mm:ss, for example 75 gives "01:15" and 754 gives "12:34"; under ten
	 * hours gives two-digit hours, for example 3725 gives "01:02:05"; from ten hours on, hours are
	 * unpadded, for example 36061 gives "10:01:01".
	 */
	private static String modifyTime(int progress) {
		String strPlayTime = "";
        Utils.LOG(TAG, "progress:  " + progress);
		if (progress/3600 < 10) {
			if (progress < 60*60) {
				if ((progress/60) < 10) {
					if ((progress)%60 < 10) {
						strPlayTime = String.valueOf(0)+ String.valueOf(progress/60)+":"+String.valueOf(0)+String.valueOf((progress)%60);
					}else {
						strPlayTime = String.valueOf(0)+ String.valueOf(progress/60)+":"+String.valueOf((progress)%60);
					}
				}else {
					if ((progress)%60 < 10) {
						strPlayTime = String.valueOf(progress/60)+":"+String.valueOf(0)+String.valueOf((progress)%60);
					}else {
						strPlayTime = String.valueOf(progress/60)+":"+String.valueOf((progress)%60);
					}
				}
			}else {
				if ((progress%3600)/60 < 10) {
					if ((progress)%60 < 10) {
						strPlayTime = String.valueOf(0)+ String.valueOf((progress)/3600)
								+":"+String.valueOf(0)+ String.valueOf((progress%3600)/60)
								+":"+String.valueOf(0)+String.valueOf((progress)%60);
					}else {
						strPlayTime = String.valueOf(0)+ String.valueOf((progress)/3600)
								+":"+String.valueOf(0)+ String.valueOf((progress%3600)/60)
								+":"+String.valueOf((progress)%60);
					}
				} else {
					if ((progress)%60 < 10) {
						strPlayTime = String.valueOf(0)+ String.valueOf((progress)/3600)
								+":"+String.valueOf((progress%3600)/60)
								+":"+String.valueOf(0)+String.valueOf((progress)%60);
					}else {
						strPlayTime = String.valueOf(0)+ String.valueOf((progress)/3600)
								+":"+String.valueOf((progress%3600)/60)
								+":"+String.valueOf((progress)%60);
					}	
				}
			}
		}else {
			if ((progress%3600)/60 < 10) {
				if ((progress)%60 < 10) {
					strPlayTime = String.valueOf((progress)/3600)+":"+String.valueOf(0)+ String.valueOf((progress%3600)/60)
							+":"+String.valueOf(0)+String.valueOf((progress)%60);
				}else {
					strPlayTime = String.valueOf((progress)/3600)+":"+String.valueOf(0)+ String.valueOf((progress%3600)/60)
							+":"+String.valueOf((progress)%60);
				}
			} else {
				if ((progress)%60 < 10) {
					strPlayTime = String.valueOf((progress)/3600)+":"+String.valueOf((progress%3600)/60)
							+":"+String.valueOf(0)+String.valueOf((progress)%60);
				}else {
					strPlayTime = String.valueOf((progress)/3600)+":"+String.valueOf((progress%3600)/60)
							+":"+String.valueOf((progress)%60);
				}	
			}
		}				
		return strPlayTime;
	}
	
	
	/**
	 * Always gives hh:mm:ss with two-digit fields below 100 hours; for example 75 gives
	 * "00:01:15".
	 */
	private static String calTime(int progress) {
		String time = "";
		Utils.LOG(TAG, "calTime() progress: " + progress);
		int hours = progress/(60*60);
		int mini = (progress - hours*60*60)/60;
		int sencond = progress - hours*60*60 - mini*60;
		
		if (hours < 10) {
			time += "0" + hours + ":";
		}else {
			time += hours + ":";
		}
		
		if (mini < 10) {
			time += "0" + mini + ":";
		}else {
			time += mini + ":";
		}
		
		if (sencond < 10) {
			time += "0" + sencond ;
		}else {
			time += sencond;
		}
		return time;
	}
	
	/**
	 * A volume change is sent only while the finger drags, so the setProgress calls in
	 * openSoundBar and the handler do not change any volume themselves.
	 */
	private VoiceSeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new VoiceSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VoiceSeekBar VerticalSeekBar) {
			isStartSlideSeekbar = false;
			if (LANTvControl.getAvMode() != Config.AUDIO_ONLY) {
				// With TV volume, a level of 0 switches avVoice to the mute icon; in audio-only
				// mode the icon is left as it is.
				if (VerticalSeekBar.getProgress() == 0) {
					avVoice.setImageResource(R.drawable.media_av_ctrl_voice_mute);
				} else {
					avVoice.setImageResource(R.drawable.media_av_ctrl_voice);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(VoiceSeekBar VerticalSeekBar) {
			isStartSlideSeekbar = true;
		}

		@Override
		public void onProgressChanged(VoiceSeekBar VerticalSeekBar, int progress,
				boolean fromUser) {
			if (isStartSlideSeekbar) {
				Message msg = new Message();
				msg.arg1 = progress;
				msg.what = SET_VOICE;
				mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Set between touch start and touch end on the volume bar; it gates SET_VOICE messages.
	 */
	private boolean isStartSlideSeekbar = false;
	
}
