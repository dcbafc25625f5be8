/*
 * Turns the phone screen into a TV remote: a touch pad turns each tap or swipe into a D-pad key,
 * buttons send fixed key codes, one button toggles TV power and another streams microphone audio.
 * Every key goes out through LANTvControl.setTVKey. Power state and microphone level come back as
 * messages to mHandler, which onCreate registers with IppCallback and LANTvControl and which also
 * runs the delayed runnables that re-enable the power button. Recording runs on a worker thread
 * that loops while IsRecording is true. Stopping it releases mAudioRecord, and that must happen
 * before a new recorder is built into the same field.
 */
package com.syvovio.mscreensynergy.telecontroller;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.constant.CustomKeyEvent;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.widget.BouncyHScrollView;
import com.syvovio.mscreensynergy.widget.ChActivity;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.MouseView;
import com.syvovio.mscreensynergy.widget.VoiceInputDialog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own touch listener for the pad and its own click and long-click listener for the
 * button layouts, so onClick and onLongClick switch on the view id.
 */
public class TelecontrollerActivity extends ChActivity implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * x, y and the origin pair start at 10000, which responsTouchEvent treats as having no
	 * previous position; ACTION_DOWN overwrites the origin before any ACTION_UP reads it.
	 */
	private int x = 10000;
	private int y = 10000;
	private int originx = 10000;
	private int originy = 10000;
	private int last_item = 0;
	private RelativeLayout layout;
	private ImageButton backButton;
	private Button back_btn;
	/**
	 * Must be true, together with a connected device, before shutDownTV is tried in onClick and
	 * onLongClick.
	 */
	private static boolean switch_onoff = true;
	private int havePressedEvent;
	private MouseView mouseView;
	private RelativeLayout imageBtnBackLayout;
	private RelativeLayout switch_layout;
	private RelativeLayout home_layout;
	private RelativeLayout speak_layout;
	private RelativeLayout set_layout;
	private RelativeLayout back_layout;
	private RelativeLayout one_key_layout;
	private RelativeLayout mute_layout;
	private RelativeLayout mute_setmenu_layout;
	private RelativeLayout volumeadd_set_layout;
	private RelativeLayout volumesub_set_layout;
	/**
	 * Static, so it holds the drawable most recently decoded by readBitMap, and onDestroy recycles
	 * that bitmap.
	 */
	private static BitmapDrawable bitmapDrawable;
	private Thread Record2Send_Thread;
	/**
	 * Loop condition of Record2Play; setting it to false ends the read-and-send loop and so the
	 * thread.
	 */
	private boolean IsRecording = true;
	private Vibrator myVibrator = null;
	private final int vibratorTime = 100;

	private static final int AUDIO_FORMATE = AudioFormat.ENCODING_PCM_16BIT;

	private VoiceInputDialog inputDialog;
	private boolean sendVoice = false;
	private Thread sendThread;
	private boolean stopThread = false;
	private boolean havePress = false;
	private int framePeriod = 0; // 每个采样点缓冲大小
	/**
	 * Shared with the recording thread, which overwrites it on each read and then sends the same
	 * array.
	 */
	private byte[] mDataBuffer = null;

	private static final int RECORD_BUFFER_TIMES_FOR_FRAME = 10;
	private static final int DEFAULT_BIT_SAMPLES = 16; // 位数:bit
	private static final int SAMPLE_RATE = 16000; // 采样频率:HZ,每秒钟需要采样的帧数
	private static final int CHANNEL_CFG = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 声道配置:单声道
	private static final int DEFAULT_CHANNELS = 1; // 声道数:单声道
	private static final int DEFAULT_TIMER_INTERVAL = 40; // 数据发送间隔, ms
	private AudioRecord mAudioRecord;
	/**
	 * Deferred stop posted by onUpCallback; it is non-null only while that stop is still waiting
	 * on mHandler, and it clears itself when run.
	 */
	private Runnable pendingVoiceStop;
	/**
	 * Destination of the UDP audio, set from the connected device's IP on each speak click; null
	 * means no device and blocks recording in onTouchCallback.
	 */
	String serverHost;
	private boolean res;
	int serverPort = 7878;
	UdpClientSocket clientSocket = null;
	private AnimationDrawable waitTVShutDownDrawable = null;
	private static int move_width = 0;
	private TextView onoff_TextView;
	/**
	 * Cleared by handler message 50 and set again by CONNECT_TV_HANDLER; while it is false a power
	 * click runs waitTVopen instead of toggling.
	 */
	private boolean TV_ON_OFF = true;
	private ImageView switchImageView;
	private ImageView imageViewBtn;
	private BouncyHScrollView scrollview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tele_contr_layout);
		myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		IppCallback.registerPowerCallBackHandler(mHandler);
		LANTvControl.regesiterCallBackHandler(mHandler);
		InitTextViewEvent();
		registeViewListener();
		initAnimationDrawable();
		ReportInfo.setStartTime();

		Log.v("", "TvPlatform====>" + TvBaceInfo.getTvPlatform());
		Log.v("", "TvpkgVersionCode====>" + TvBaceInfo.getTvpkgVersionCode());
	}

	/**
	 * Looks up each button layout and attaches this activity as its click listener; only the power
	 * and settings layouts also get the long-click listener, and the menu-open image gets the
	 * separate touchListener.
	 */
	private void InitTextViewEvent() {
		  imageViewBtn = (ImageView) findViewById(R.id.open_menu_btn);
		  imageViewBtn.setOnTouchListener(touchListener);
	     switch_layout = (RelativeLayout) findViewById(R.id.tel_onoff);
		 switch_layout.setOnClickListener(this);
		 switch_layout.setOnLongClickListener(this);
		 home_layout = (RelativeLayout) findViewById(R.id.tel_home);
		 home_layout.setOnClickListener(this);
		 speak_layout = (RelativeLayout) findViewById(R.id.tel_speak);
		 speak_layout.setOnClickListener(this);
		 set_layout = (RelativeLayout) findViewById(R.id.tel_set);
		 set_layout.setOnClickListener(this);
		 set_layout.setOnLongClickListener(this);
		 back_layout = (RelativeLayout) findViewById(R.id.tel_back);
		 back_layout.setOnClickListener(this);
		 mute_layout = (RelativeLayout) findViewById(R.id.mont_set);
		 mute_layout.setOnClickListener(this);
		 scrollview=(BouncyHScrollView) findViewById(R.id.scrollview);
		 imageBtnBackLayout = (RelativeLayout) findViewById(R.id.collect_title_relativelayout);
		 imageBtnBackLayout.setOnClickListener(this);
		 one_key_layout = (RelativeLayout) findViewById(R.id.one_key_see);
		 one_key_layout.setOnClickListener(this);
		 mute_setmenu_layout = (RelativeLayout) findViewById(R.id.mont_set_menu);
		 mute_setmenu_layout.setOnClickListener(this);
		 layout = (RelativeLayout) findViewById(R.id.tel_layout);
		 // Decoded through readBitMap, which also keeps the drawable in the static field that
		 // onDestroy recycles.
		 layout.setBackgroundDrawable(readBitMap(this, R.drawable.mouse_bg));
		 volumeadd_set_layout = (RelativeLayout) findViewById(R.id.volumeadd_set);
		 volumeadd_set_layout.setOnClickListener(this);
		 volumesub_set_layout = (RelativeLayout) findViewById(R.id.volumesub_set);
		 volumesub_set_layout.setOnClickListener(this);
		 switchImageView= (ImageView) findViewById(R.id.switch_onoff);
		  // 6% of display height, e.g. 1280 * 6 / 100 = 76.
		  move_width = (getWindowManager().getDefaultDisplay().getHeight()) * 6 / 100;
		 onoff_TextView = (TextView) findViewById(R.id.text_tel_onoff);
		 initSettingMenuView();

	}

	// 仅 mtk5327 平台显示菜单键
	private void initSettingMenuView() {
		// With no platform known the method returns before hiding anything, so the menu layout
		// stays visible.
		if(TvBaceInfo.getTvPlatform()==null){
			return;
		}
		if(!TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327)){
			mute_setmenu_layout.setVisibility(View.GONE);
		}
	}

	private void initAnimationDrawable() {
		waitTVShutDownDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.wait_animation_flash);
	}

	/**
	 * Decodes a raw resource as RGB_565, two bytes per pixel instead of four for ARGB_8888, and
	 * closes the stream in finally even if decoding throws; the result is also stored in the
	 * static bitmapDrawable.
	 */
	public static Drawable readBitMap(Context context, int resId) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		final InputStream is = context.getResources().openRawResource(resId);
		try {
			bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmapDrawable;
	}

	/**
	 * Removes the background of all ten button layouts; onClick and onLongClick call it first so
	 * no button keeps a background set earlier.
	 */
	private void cleanCurrentState() {
		switch_layout.setBackgroundDrawable(null);
		home_layout.setBackgroundDrawable(null);
		speak_layout.setBackgroundDrawable(null);
		set_layout.setBackgroundDrawable(null);
		back_layout.setBackgroundDrawable(null);
		mute_layout.setBackgroundDrawable(null);
		mute_setmenu_layout.setBackgroundDrawable(null);
		one_key_layout.setBackgroundDrawable(null);
		volumeadd_set_layout.setBackgroundDrawable(null);
		volumesub_set_layout.setBackgroundDrawable(null);
	}

	private void registeViewListener() {
		mouseView = (MouseView) findViewById(R.id.mouseview);
		mouseView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		// Stores the press point as the origin; the UP branch measures the whole gesture from
		// here.
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			originx = x;
			originy = y;
			mouseView.setMouseEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			// While moving, only the pad's drawing position follows the finger, and no key is
			// sent.
			mouseView.moveX = (int) event.getX();
			mouseView.moveY = (int) event.getY();
			int curX = (int) event.getX();
			int curY = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			int finallyX = (int) event.getX();
			int finallyY = (int) event.getY();
			int absx = finallyX - originx;
			int absy = finallyY - originy;

			// A drag of up to move_width counts as a tap and sends OK.
			if ((Math.abs(absx) * Math.abs(absx) + Math.abs(absy) * Math.abs(absy)) <= move_width * move_width) {

				updateCurrentEvent(MouseEvent.ACTION_OK);
				mouseView.moveX = finallyX;
				mouseView.moveY = finallyY;
			} else {
				// Example: origin (100,200), release (300,250): 200*200 + 50*50 = 42500 exceeds
				// 76*76 = 5776, so this is a swipe and dealCurrentEvent picks RIGHT.
				dealCurrentEvent(originx, originy, finallyX, finallyY);
			}
			mouseView.setMouseEvent(true);
			break;
		}
		mouseView.postInvalidate();
		return true;
	}

	/**
	 * Logs the movement since the last stored point unless x or y still holds the 10000 start
	 * value, then stores the new point.
	 */
	private void responsTouchEvent(int touchX, int touchY) {
		if (x != 10000 && y != 10000) {
			int absx = touchX - x;
			int absy = touchY - y;
			Log.d("setViewListener", "鼠标移动中......" + " absx=" + absx + " absy=" + absy);

		}

		x = touchX;
		y = touchY;
	}

	/**
	 * Example: old (100,200), new (120,60): |dx| 20 < |dy| 140 and 60 <= 200, so UP is sent.
	 */
	private void dealCurrentEvent(int oldx, int oldy, int newx, int newy) {
		// Horizontal wins ties. Screen y grows downward, so newy <= oldy is an upward swipe
		// and a larger newy is downward.
		if (Math.abs(oldx - newx) >= Math.abs(oldy - newy)) {
			if (newx >= oldx) {
				updateCurrentEvent(MouseEvent.ACTION_RIGHT);
			} else {
				updateCurrentEvent(MouseEvent.ACTION_LEFT);
			}
		} else {
			if (newy <= oldy) {
				updateCurrentEvent(MouseEvent.ACTION_UP);
			} else {
				updateCurrentEvent(MouseEvent.ACTION_DOWN);
			}
		}
	}

	private int pressKey;

	/**
	 * A code outside these five cases leaves pressKey at its previous value, so that key is sent again.
	 */
	private void updateCurrentEvent(int event) {
		// havePressedEvent keeps the raw gesture code; havePress is set here and cleared when the
		// speak button is clicked.
		havePressedEvent = event;
		havePress = true;
		switch (event) {
		case MouseEvent.ACTION_LEFT:
			pressKey = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case MouseEvent.ACTION_RIGHT:
			pressKey = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case MouseEvent.ACTION_UP:
			pressKey = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case MouseEvent.ACTION_DOWN:
			pressKey = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case MouseEvent.ACTION_OK:
			pressKey = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		}
		LANTvControl.setTVKey(pressKey);
	}

	@Override
	public void onClick(View v) {
		// Runs for every id, including the close layout that only finishes the activity.
		cleanCurrentState();
		switch (v.getId()) {

		case R.id.collect_title_relativelayout:
			finish();
			break;
		case R.id.tel_onoff:
			// While the label shows the in-progress text a second click is ignored; the label
			// changes back only through handler messages or the shutdown branch.
			if (onoff_TextView.getText().toString().equals(getResources().getString(R.string.tel_onoffing))) {
				return;
			}
			// When TV_ON_OFF is false the click goes to waitTVopen, guarded by clickability so the
			// 5-second wait is not started twice.
			if (!TV_ON_OFF) {
				if (switch_layout.isClickable()) {
					waitTVopen();
				}
				return;
			}
			// Disabled here and re-enabled only by startUpClickAble or by handler messages 1, 0,
			// 101, 88 or CONNECT_TV_HANDLER.
			switch_layout.setClickable(false);
			onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_onoffing));
			myVibrator.vibrate(vibratorTime);

			if (TvBaceInfo.supportShutDownTv()) {// if 支持命令关电视
				Log.v("", "====>supportShutDownTv");
				if (TvBaceInfo.supportLongClick()) {// if 支持长按
					Log.v("", "====>supportLongClick");
					// The power query and the toggle run off the UI thread in sendRunable.
					sendThread = new Thread(new sendRunable());
					sendThread.start();
				} else {// else 不支持长按
					Log.v("", "====>not supportLongClick");
					cleanCurrentState();
					// On success the button stays disabled for 5 seconds, and then
					// startUpClickAble re-enables it.
					if (switch_onoff && LANTvControl.getConnectDevice() != null) {
						if (LANTvControl.shutDownTV()) {
							switch_layout.setClickable(false);
							onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_on));
							switchImageView.setImageResource(R.drawable.switch_offstate);
							mHandler.postDelayed(new startUpClickAble(), 5000);
						} else {
							ChToast.makeTextAtMiddleScreen(TelecontrollerActivity.this, "请确认已连接电视", Toast.LENGTH_SHORT);
						}
					} else {
						Log.v("", "getConnectDevice====>false");
						// With no connected device it asks for power-on and posts 101, which
						// re-enables the button with the on-state image.
						LANTvControl.tvPowerOn();
						mHandler.sendEmptyMessage(101);
					}
				}
			} else {//else 不支持关电视
				Log.v("", "====>not supportShutDownTv");
				sendThread = new Thread(new sendRunable());
				sendThread.start();
			}
			break;
		case R.id.tel_home:
			myVibrator.vibrate(vibratorTime);
			LANTvControl.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_CHANGHONGIR_HOME);
			break;
		case R.id.tel_speak:
			havePress = false;
			myVibrator.vibrate(vibratorTime);
			if (LANTvControl.getConnectDevice() != null) {
				// The IP is read once here; onTouchCallback later uses it as the audio
				// destination.
				serverHost = LANTvControl.getConnectDevice().getDeviceIP();
			} else {
				serverHost = null;
			}
			CreatVoiceDialog();
			break;
		case R.id.tel_back:
			myVibrator.vibrate(vibratorTime);
			LANTvControl.setTVKey(KeyEvent.KEYCODE_BACK);
			break;
		case R.id.tel_set:
				myVibrator.vibrate(vibratorTime);
					// A null platform is treated like any non-mtk5327 platform and sends KEYCODE_MENU.
					if (TvBaceInfo.getTvPlatform() == null || !TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327)) {
						
						LANTvControl.setTVKey(KeyEvent.KEYCODE_MENU);
					} else {
						LANTvControl.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_CHANGHONGIR_TOOLBOX);
					}
			break;
		case R.id.mont_set:
			myVibrator.vibrate(vibratorTime);
				LANTvControl.setTVKey(KeyEvent.KEYCODE_VOLUME_MUTE);
			break;
		case R.id.one_key_see:
			myVibrator.vibrate(vibratorTime);
				LANTvControl.setTVKey(4148);
			break;
		case R.id.mont_set_menu:
			myVibrator.vibrate(vibratorTime);
			LANTvControl.setTVKey(KeyEvent.KEYCODE_MENU);
			break;
		case R.id.volumeadd_set:
			myVibrator.vibrate(vibratorTime);
			LANTvControl.setTVKey(KeyEvent.KEYCODE_VOLUME_UP);
			break;
		case R.id.volumesub_set:
			myVibrator.vibrate(vibratorTime);
			LANTvControl.setTVKey(KeyEvent.KEYCODE_VOLUME_DOWN);
			break;

		}
	}

	/**
	 * A stop still waiting from the last release is cancelled and run now, so the old recorder is
	 * stopped and released before ininMediaRecoder builds a new one into the same field.
	 */
	private void CreatVoiceDialog() {

		if (pendingVoiceStop != null) {
			mHandler.removeCallbacks(pendingVoiceStop);
			pendingVoiceStop.run();
		}

		ininMediaRecoder();
		if (mAudioRecord == null) {
			ChToast.makeTextAtMiddleScreen(TelecontrollerActivity.this, "麦克风不可用", Toast.LENGTH_SHORT);
			return;
		}

		// The dialog is built once and reused on later clicks.
		if (inputDialog == null) {
			inputDialog = new VoiceInputDialog(TelecontrollerActivity.this, voiceDialogListener);
		}
		inputDialog.show();
	}

	/**
	 * Example: 16000 Hz * 40 ms / 1000 = 640 samples per frame; 640 * 10 * 16 * 1 / 8 = 12800
	 * bytes for the recorder, raised to getMinBufferSize if that is larger; the read buffer is 640
	 * * 1 * 16 / 8 = 1280 bytes, one 40 ms frame.
	 */
	private void ininMediaRecoder() {

		framePeriod = SAMPLE_RATE * DEFAULT_TIMER_INTERVAL / 1000; // 每个采样点缓冲大小
		int bufferSize = framePeriod * RECORD_BUFFER_TIMES_FOR_FRAME * DEFAULT_BIT_SAMPLES * DEFAULT_CHANNELS / 8;

		int minBufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CFG, AUDIO_FORMATE);

		if (bufferSize < minBufSize) {
			bufferSize = minBufSize;
		}

		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CFG, AUDIO_FORMATE,
				bufferSize);

		// On a failed init mAudioRecord stays null and CreatVoiceDialog does not show the dialog.
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			mAudioRecord.release();
			mAudioRecord = null;
			try {
				// The exception is thrown and caught at once, so only a stack trace is logged and
				// the method goes on.
				throw new Exception("create AudioRecord error");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mDataBuffer = new byte[framePeriod * DEFAULT_CHANNELS * DEFAULT_BIT_SAMPLES / 8]; // 每个采样点缓冲的大小byte
	}

	@Override
	public void onDestroy() {
		// Releases any recorder still held so the microphone is freed when the screen closes.
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}

		stopThread = true;
		// Recycles the static background bitmap loaded by readBitMap; after this it cannot be
		// drawn.
		if (bitmapDrawable != null) {
			bitmapDrawable.getBitmap().recycle();
		}

		ReportInfo.ReportSubClassUsedTime("遥控器");

		super.onDestroy();
	}

	/**
	 * Shows the wait animation behind the power image. After 5 seconds startCallTvUP requests
	 * power-on and posts 88, which stops the animation and re-enables the button.
	 */
	private void waitTVopen() {
		switch_layout.setClickable(false);
		switchImageView.setImageDrawable(null);
		switchImageView.setBackgroundDrawable(waitTVShutDownDrawable);
		waitTVShutDownDrawable.start();
		mHandler.postDelayed(new startCallTvUP(), 5000);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			Log.v("", "msg.what====>" + msg.what);

			// 100 carries the microphone level from Record2Play in arg1.
			if (msg.what == 100) {
				if (inputDialog != null) {
					inputDialog.setMinImageViewState(msg.arg1);// 设置麦克风状态
				}
			} else if (msg.what == 1) {
				switch_layout.setClickable(true);
				onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_off));
				switchImageView.setImageResource(R.drawable.switch_onstate);
			} else if (msg.what == 0) {
				switch_layout.setClickable(true);
				onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_on));
				switchImageView.setImageResource(R.drawable.switch_offstate);
			} else if (msg.what == 101) {
				switch_layout.setClickable(true);
				onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_off));
				switchImageView.setImageResource(R.drawable.switch_onstate);
			} else if (msg.what == 50) {
				TV_ON_OFF = false;
			} else if (msg.what == 88) {
				switch_layout.setClickable(true);
				waitTVShutDownDrawable.stop();
				switchImageView.setImageResource(R.drawable.switch_offstate);
				onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_off));
			} else if (msg.what == ConstantData.CONNECT_TV_HANDLER) {
				switch_layout.setClickable(true);
				TV_ON_OFF = true;

			}

		};

	};

	@Override
	public boolean onLongClick(View view) {
		if (!TvBaceInfo.supportLongClick()) {// if 不支持长按
			Log.v("", "====>not supportLongClick");
			return false;
		}
		Log.v("", "====>onLongClick");
		cleanCurrentState();
		if (view.getId() == R.id.tel_set && TvBaceInfo.getTvPlatform() != null
				&& !TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327)) {
			LANTvControl.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_CHANGHONGIR_SETTINGS);
			return true;
		} else if (view.getId() == R.id.tel_onoff) {
			// Same shutdown path that onClick uses when long press is unsupported, with the button
			// re-enabled after 5 seconds.
			if (switch_onoff && LANTvControl.getConnectDevice() != null) {
				if (LANTvControl.shutDownTV()) {
					Log.v("", "====>shutDownTV OK");
					switch_layout.setClickable(false);
					onoff_TextView.setText(getApplicationContext().getResources().getString(R.string.tel_on));
					switchImageView.setImageResource(R.drawable.switch_offstate);
					mHandler.postDelayed(new startUpClickAble(), 5000);
				} else {
					ChToast.makeTextAtMiddleScreen(TelecontrollerActivity.this, "请确认已连接电视", Toast.LENGTH_SHORT);
				}
			}
		}
		return true;
	}

	/**
	 * On DOWN the menu-open image shows its pressed state. On UP it swaps the image for the scroll
	 * bar of buttons and queries the power mode on a worker thread, posting the result as msg.what
	 * so the handler sets the power button from it.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				imageViewBtn.setImageResource(R.drawable.menu_press);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				imageViewBtn.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);
                
				Record2Send_Thread = new Thread(new Runnable() {
				
					@Override
					public void run() {
						int action = LANTvControl.getTvStaticPowerMode();
						mHandler.sendEmptyMessage(action);
					}
				});
				Record2Send_Thread.start();
				
			}
			return true;
		}
	};
	
	/**
	 * Starts recording, then loops: it reads one frame, sends it by UDP to serverHost:serverPort
	 * when bytes were read, and posts a level to the dialog as message 100. Any exception ends the
	 * loop, and finally closes the socket.
	 */
	class Record2Play implements Runnable {
		public void run() {
			// 将录音数据发送出去
			try {
				mAudioRecord.startRecording();
				clientSocket = new UdpClientSocket();

				while (IsRecording) {
					// A zero or negative count sends nothing for this pass.
					int BytesSize = mAudioRecord.read(mDataBuffer, 0, mDataBuffer.length);
					Log.v("Record2Play", "mAudioRecord:::::" + mDataBuffer.toString());
					if (BytesSize > 0) { // success!
						clientSocket.send(serverHost, serverPort, mDataBuffer);
					}
					float decibel = 0;
				
					if (inputDialog != null) {

						// Level: the squares of the buffer's signed bytes are summed, divided by
						// the count read, then by 1000; for example, every byte at 100 gives 10000
						// per byte and a level of 10.
						for (int i = 0; i < mDataBuffer.length; ++i) {
							decibel = decibel + mDataBuffer[i] * mDataBuffer[i];
						}
						int value = Math.abs((int) (decibel / BytesSize) / 1000);
						Message msg = mHandler.obtainMessage();
						msg.what = 100;
						msg.arg1 = value;
						mHandler.sendMessage(msg);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (clientSocket != null)
					clientSocket.close();
			}
		}
	}

	VoiceInputDialog.onVoiceDialogListener voiceDialogListener = new VoiceInputDialog.onVoiceDialogListener() {

		// On release of the talk button the dialog closes at once, but recording goes on for 1.5
		// seconds until pendingVoiceStop ends the loop, releases the recorder and sends key -100.
		public void onUpCallback() {
			if (inputDialog != null && inputDialog.isShowing()) {
				inputDialog.dismiss();
			}

			pendingVoiceStop = new Runnable() {

				@Override
				public void run() {
					pendingVoiceStop = null;
					IsRecording = false;
					if (mAudioRecord != null) {
						mAudioRecord.stop();
						mAudioRecord.release(); // 需要释放
						mAudioRecord = null;
					}
					LANTvControl.setTVKey(-100);
				}
			};
			mHandler.postDelayed(pendingVoiceStop, 1500);

		}

		// On press of the talk button it sends the speak key first, then starts the recording
		// thread only when a TV address is known; otherwise it shows a toast.
		public void onTouchCallback() {
			LANTvControl.setTVKey(CustomKeyEvent.CH_KEYCODE.KEYCODE_SYVOVIO_SPEAK);

			if (serverHost == null) {
				ChToast.makeTextAtMiddleScreen(TelecontrollerActivity.this,
						getResources().getString(R.string.check_connect_tv), Toast.LENGTH_SHORT);
			} else {
				IsRecording = true;
				Record2Send_Thread = new Thread(new Record2Play());
				Record2Send_Thread.start();
			}

		}

		// Stops at once, without the delayed key that onUpCallback sends.
		public void onDialogDisMissCallback() {
			IsRecording = false;
			if (mAudioRecord != null) {
				mAudioRecord.stop();
				mAudioRecord.release(); // 需要释放
				mAudioRecord = null;
			}
		}

	};

	/**
	 * Toggles power from the queried mode: 1 calls closeTv, 0 calls openTv, and any other value
	 * requests power-on and posts 101 to re-enable the button. The result of closeTv or openTv
	 * goes to res.
	 */
	class sendRunable implements Runnable {
		public void run() {
			int action = LANTvControl.getTvStaticPowerMode();
			Log.v("", "sendRunable action====>" + action);
			if (action == 1) {
				res = LANTvControl.closeTv();
			} else if (action == 0) {
				res = LANTvControl.openTv();
			} else {
				LANTvControl.tvPowerOn();
				mHandler.sendEmptyMessage(101);
			}
		}
	}

	/**
	 * Gesture codes; only OK and the four directions are passed to updateCurrentEvent in this
	 * class.
	 */
	class MouseEvent {
		public static final int ACTION_NONE = 0;
		public static final int ACTION_OK = 10;

		public static final int ACTION_LEFT = 15;
		public static final int ACTION_RIGHT = 20;
		public static final int ACTION_UP = 30;
		public static final int ACTION_DOWN = 25;

		public static final int ACTION_BACK = 40;
		public static final int ACTION_ONOFF = 45;
		public static final int ACTION_SETING = 50;
		public static final int ACTION_SPEAK = 55;
		public static final int ACTION_MUTE = 60;
		public static final int ACTION_POWERDOWN = 70;
		public static final int ACTION_HOME = 35;
	}

	/**
	 * Posted 5 seconds after a successful shutDownTV so the power button can be clicked again.
	 */
	class startUpClickAble implements Runnable {

		@Override
		public void run() {
			switch_layout.setClickable(true);
		}

	}

	/**
	 * Second half of waitTVopen; mHandler runs it on the main thread after the 5-second delay.
	 */
	class startCallTvUP implements Runnable {

		@Override
		public void run() {
			LANTvControl.tvPowerOn();
			mHandler.sendEmptyMessage(88);
		}

	}
}
