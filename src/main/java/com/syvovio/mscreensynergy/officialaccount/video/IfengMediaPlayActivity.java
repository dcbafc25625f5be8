/*
 * Plays one video, named by the "guid" intent extra, through IfengMediaPlayer on a SurfaceView,
 * with a play/pause button and a SeekBar. Loading runs as a chain: surfaceCreated calls show,
 * which sets the GUID and asks the player to load the URL. The URL load callback sets the source
 * and calls prepareAsync, and onPrepared sizes the SeekBar and starts playback. A Timer task posts
 * to a Handler, which moves the SeekBar to the current position. The isChange flag, set by the
 * SeekBar listener and read by the timer thread, stops those updates while the user drags.
 */
package com.syvovio.mscreensynergy.officialaccount.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.tortemex.media.IfengMediaPlayer;
import com.tortemex.media.OnLoadURLListener;
import com.tortemex.media.PlayState;

import java.util.Timer;
import java.util.TimerTask;

public class IfengMediaPlayActivity extends ChActivity {
	/**
	 * The only message code handleProgress acts on.
	 */
	private final static int SETPROGRESS = 0;//设置进度条进度
	private IfengMediaPlayer mPlayer; 
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageButton playBtn = null;
	private SeekBar mSeekBar = null;
	private Timer mTimer = new Timer();
	private String guid;
	private TimerTask mTimerTask;
	/**
	 * True from the start to the end of a drag.
	 */
	private Boolean isChange = false;
	private PlayState currState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oa_medieplayer);
		
		Intent intent = this.getIntent();
		try {
			// With no extras, getExtras() returns null, the exception is caught, guid stays null
			// and the activity is asked to finish.
			guid = intent.getExtras().getString("guid");
		} catch (Exception e) {
			finish();
		}
		
		// Must come before scheduling, because InitUI is what creates mTimerTask; scheduling a
		// null task throws.
		InitUI();
		// Runs every 10 ms on the timer thread, until onDestroy. It only posts a message, so the
		// SeekBar is changed on the UI thread.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	
	/************************* 初始化 ***************************/
	private void InitUI() {
		mPlayer = new IfengMediaPlayer(this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		
		/** 播放按钮初始化 **/
		playBtn = (ImageButton) findViewById(R.id.mp_play);
		playBtn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View arg0) {
				// Toggles on the player's own playing state, so the button stays correct after
				// onPrepared starts playback by itself.
				if (!mPlayer.isPlaying()) {
					mPlayer.start();
					playBtn.setImageResource(R.drawable.media_av_ctrl_play);
				} else {
					mPlayer.pause();
					playBtn.setImageResource(R.drawable.media_av_ctrl_pause);
				}
			}
		});
		
		/** 进度条初始化 **/
		mSeekBar = (SeekBar) findViewById(R.id.mp_SeekBar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress;
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.v("LH", "停止拖动进度条");
				// Clearing the flag lets the timer resume updates, and the seek uses the
				// millisecond value last computed in onProgressChanged.
				isChange = false;
				mPlayer.seekTo(progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.v("LH", "开始拖动进度条");
				isChange = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.v("LH", "进度条滑动中");
				// Maps SeekBar units to milliseconds, with a long product to avoid int overflow:
				// with duration 600000 and max still at 100, progress 50 gives 300000; after
				// onPrepared sets max to the duration, 300000 maps to 300000.
				this.progress = (int) ((long) mPlayer.getDuration() * progress/seekBar.getMax());
			}
		});
		
		/** 定时器,定时器的间隔越小，进度条会显示的更流畅 **/
		mTimerTask = new TimerTask() {
			public void run() {
				if(!isChange){			
					// The isPressed check also skips updates during a touch that has not yet
					// reached onStartTrackingTouch.
					if (mPlayer != null && mPlayer.isPlaying() && !mSeekBar.isPressed()) {
						// The timer thread only posts; handleProgress was created on the UI thread
						// when the activity was built, so its handleMessage runs there.
						handleProgress.sendEmptyMessage(SETPROGRESS);
					}
				}
			}
		};

		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				Log.v("LH", "onPrepared");
				// The range is read here, once the loaded video's length is known.
				mSeekBar.setMax(mPlayer.getDuration());
				mPlayer.start();
			}
		});
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Playback has ended, so the activity closes; a completed seek plays on.
				IfengMediaPlayActivity.this.finish();
			}
		});
		
		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer arg0) {
			}
		});
		
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Log.v("LH", "onError");
				return false;
			}
		});
		
		mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
			}
		});
		
		mPlayer.setOnLoadURLListener(new OnLoadURLListener() {
			@Override
			public void onURLLoadSuccessed(int[] arg0) {
				Log.v("LH","加载url成功");
				try {
					// Called once the player has resolved the URL; preparation finishes
					// asynchronously in onPrepared, which then starts playback.
					mPlayer.setVideoSource(true); 
					mPlayer.prepareAsync();
					currState = PlayState.PREPARED;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onURLLoadFailed() {
				// A failed load is only logged, so nothing plays and the screen stays open.
				Log.v("LH","加载url失败");
			}
		});
		
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				if (mPlayer != null) {
					if (mPlayer.isPlaying())
						mPlayer.stop();
					// Reset, not released: surfaceCreated loads the video again; onDestroy releases it.
					mPlayer.reset();
				}
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				// Runs again whenever the surface is recreated, reloading the video that
				// surfaceDestroyed reset.
				show();
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});
	}

	// 进度条处理
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETPROGRESS:
				// A message queued before the surface went or the screen closed finds the player
				// reset or gone, and reads nothing.
				if (mPlayer == null || !mPlayer.isPlaying())
					break;
				int position = mPlayer.getCurrentPosition();
				int duration = mPlayer.getDuration();

				// Avoids division by zero before a duration is known; the long product keeps max
				// times position from overflowing int.
				if (duration > 0) {
					// With max equal to the duration, the bar position equals the playback
					// position, for example 1500 ms of 600000 gives progress 1500.
					long pos = (long) mSeekBar.getMax() * position / duration;
					mSeekBar.setProgress((int)pos);
				}
				break;			
			}
			// Order matters: the surface and GUID are set before prepareVideoURL, whose result
			// arrives through the OnLoadURLListener; any exception here is swallowed.
			super.handleMessage(msg);
		}
	};

	private void show() {
		try {
			mPlayer.setDisplay(surfaceHolder);
			mPlayer.setScreenOnWhilePlaying(true);
			mPlayer.setVideoGUID(guid);
			mPlayer.prepareVideoURL();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled first so no new progress messages are posted while the player is
		// released.
		mTimer.cancel();
		mPlayer.release();
		mPlayer = null;
		super.onDestroy();
	}
  
}
