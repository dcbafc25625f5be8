/*
 * Runs the full-screen landscape mirror view: a SurfaceView whose holder, size and readiness are
 * exposed through MirrorViewBridge, topped by buttons that send TV keys and power commands through
 * IppManager's TV controller on short-lived threads. Bridge callbacks and timer tasks do not touch
 * views themselves; they post numbered messages to MirrorMessageHandler, which sizes the surface
 * (100), refreshes the screen-toggle label (101), closes once (102), arms a hidden long-press
 * (103) and shows or hides the progress bar (104). A single Timer field serves both periodic TV
 * status polling and the delayed hiding of the navigator close button, and every reschedule
 * replaces it. Touches on the surface are turned into numbered mouse events handed to MirrorView.
 */
package com.syvovio.ippphone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ScreenSize;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.util.TvModelChecker;

import java.util.Timer;
import java.util.TimerTask;

public class MirrorViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MirrorViewBridge
{
	private LinearLayout screenLayout;
	private TextView screenNameText;
	private RelativeLayout navigatorOpenLayout;
	private ImageView navigatorCloseView;
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	
	/**
	 * Shared by the status-polling task and the navigator-hide task; each reschedule assigns a new
	 * Timer here, so only the latest schedule can be cancelled through this field.
	 */
	private Timer timer;
	/** 是否允许photo自动隐藏的标志 */
	private boolean allowAutoHide = false;
	private Handler handler;
	/**
	 * Static copy of handler, set in onCreate and nulled in onDestroy.
	 */
	public static Handler mirrorHandler;
	public static boolean actvityRunning = false;
	public static boolean isonPause = false;
	public static int fromWhere;
	
	/**
	 * Set true by message 100 once the surface has a fixed size and cleared by closeMirrorView;
	 * read through isSurfaceReady.
	 */
	private boolean surfaceReady = false;
	/** 开关屏切换中 */
	private boolean screenSwitching = false;
	/**
	 * Makes message 102 run closeMirrorView at most once, even though back, disconnect, listen,
	 * onPause and exitMirrorActivity can all send it.
	 */
	private boolean closing = false;
	
	private ProgressBar progressBar;
	
    // touch相关变量
    private boolean isLongPressForDrag = false;  /* 是否拖动  */
    private int last_x = -1;                     /* 最后的x坐标 */
    private int last_y = -1;                     /* 最后的y坐标 */
    private GestureDetector g_gestureDetector = null; /* 手势监测器 */
    
    private int scrollCount = 0;
    private float scroll_startY = 0;
    
    /**
     * Time of the last surface touch or navigator show; onTouch compares it against 5000 ms to
     * choose how to reschedule hiding.
     */
    private long lastOperTimeStamp = 0;
    private int screenMode = 0; // 0已开屏，1已关屏
    private int screenStatusRefreshCount = 0; // 开关屏状态检测错误计数
    
    /** 遥控界面关闭按钮连击计数 */
    private int closeTapCount = 0;
	
	@Override
	protected String getReportModuleName()
	{
		return TAG;
	}

	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "onBackPressed()---");
		// Back does not just finish; it goes through the same one-shot close path as disconnect.
		handler.sendEmptyMessage(102);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mirror_navigator_open:
				// Opening the navigator enables auto-hide: resetTimer(false, 5000) fades the close
				// button out after 5 s unless touches push it back.
				navigatorOpenLayout.setVisibility(View.GONE);
				navigatorCloseView.setVisibility(View.VISIBLE);
				resetTimer(false, 5000);
				break;
			case R.id.mirror_navigator_close:
				navigatorOpenLayout.setVisibility(View.VISIBLE);
				navigatorCloseView.setVisibility(View.GONE);
				// Closing the navigator stops auto-hide and starts status polling with no initial
				// delay, then every 3 s.
				resetTimer(true, 0);
				
				closeTapCount++;
				// Only the sixth tap exactly sends 103, which installs the long-click listener
				// and, through the fall-through to 104 with arg1 0, hides the progress bar; every
				// other tap turns long-click off again.
				if (closeTapCount == 6)
				{
					handler.sendEmptyMessage(103);
				}
				else
				{
					navigatorCloseView.setLongClickable(false);
				}
				break;
			case R.id.mirror_disconnect:
				Log.d(TAG, "mirror_disconnect");
				vibrate();
				handler.sendEmptyMessage(102);
				break;
			case R.id.mirror_listen:
				Log.d(TAG, "mirror_listen");
				vibrate();
				if (TvModelChecker.isSupported())
				{
					// Result code 1 reaches the caller once the close path calls finish.
					setResult(1);
					handler.sendEmptyMessage(102);
				}
				else
				{
					showToast(R.string.function_not_support);
				}
				break;
			case R.id.mirror_screen:
				Log.d(TAG, "mirror_screen");
				// A switch already in progress shows the closing or opening label, so taps in that
				// state are ignored.
				if (!screenNameText.getText().equals(getResources().getString(R.string.mirror_screen_closing))
				&& !screenNameText.getText().equals(getResources().getString(R.string.mirror_screen_opening)))
				{
					// Blocks message 101 refreshes until the 3000 ms poll started below clears
					// this flag, so the label set here stays until the TV has had time to change.
					screenSwitching = true;
					vibrate();
					Log.d(TAG, "mirror_screen---mode:"+screenMode);
					resetTimer(true, 3000);
					// Mode 0 sends power mode 1 and mode 1 sends power mode 0; the controller call
					// is made off the UI thread.
					if (screenMode == 0) // 关屏，等待3秒
					{
						screenNameText.setText(getResources().getText(R.string.mirror_screen_closing));
						new Thread(new Runnable()
			            {
			                public void run()
			                {
			                    IppManager.getInstance().getTvController().setTvPowerMode(1);
			                }
			            }).start();
					}
					else if (screenMode == 1) // 开屏
					{
						screenNameText.setText(getResources().getText(R.string.mirror_screen_opening));
						new Thread(new Runnable()
			            {
			                public void run()
			                {
			                    IppManager.getInstance().getTvController().setTvPowerMode(0);
			                }
			            }).start();
					}
					
				}
				break;
			case R.id.mirror_back:
				Log.d(TAG, "mirror_back");
				vibrate();
				new Thread(new Runnable()
	            {
	                public void run()
	                {
	                    IppManager.getInstance().getTvController().setTvKey(KeyEvent.KEYCODE_BACK, -1);
	                }
	            }).start();
				break;
			case R.id.mirror_home:
				Log.d(TAG, "mirror_home");
				vibrate();
				new Thread(new Runnable()
	            {
	                public void run()
	                {
	                    IppManager.getInstance().getTvController().setTvKey(KeyEvent.KEYCODE_HOME, -1);
	                }
	            }).start();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---");
	
		// The handler is created before the bridge is registered, so bridge callbacks always have
		// a handler to post to.
		handler = new MirrorMessageHandler();
		mirrorHandler = handler;
		actvityRunning = true;
		MirrorView.getInstance().setMirrorViewBridge(this);
		
		//屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initViews();
		g_gestureDetector = new GestureDetector(this, new MirrorGestureListener());
		// Runs after the views exist; if MirrorView does not report mode 2, the activity finishes
		// right after creation.
		checkMirrorStatus();
	}
	
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy()---");
		actvityRunning = false;
		// Clears the static handler so nothing posts to an activity that is gone.
		mirrorHandler = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Log.d(TAG, "onPause()---");
		isonPause = true;
		// Stops polling and hiding tasks; onResume creates a fresh Timer, because a cancelled
		// java.util.Timer cannot schedule again.
		timer.cancel();
        // Leaving the foreground ends the mirror session through the one-shot close path.
        handler.sendEmptyMessage(102);
	}
	
	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume()---");
		isonPause = false;
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			Log.d(TAG, "onResume()---set landscape");
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
		
		MirrorView.getInstance().setPlaying();
		// 重置定时器
		timer = new Timer();
		// The first status poll comes after 1 s; because the delay is 1000, that poll leaves
		// screenSwitching as it is.
		resetTimer(true, 1000);
	}
	
	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop()---");
		super.onStop();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent e)
	{
		// The drag is started by onScroll; from then on raw moves go out as code 1 and the lift as
		// code 4, which ends the drag.
		if (isLongPressForDrag)
		{
			if (e.getAction() == MotionEvent.ACTION_MOVE)
			{
				// drag操作
                sendMouseEvent(1, (int)e.getRawX(), (int)e.getRawY());
			}
			else if (e.getAction() == MotionEvent.ACTION_UP)
			{
				sendMouseEvent(4, (int)e.getRawX(), (int)e.getRawY());
				isLongPressForDrag = false;
			}
		}
		
		/* 无交互操作5秒后photo隐藏 */
		if (allowAutoHide)
		{
			// Within 5 s of the last touch, a press cancels the pending hide and a lift re-shows
			// the button and hides it again 5 s later; after a longer pause, only the lift acts.
			if ((System.currentTimeMillis() - lastOperTimeStamp) < 5000)
			{
			    if (e.getAction() == MotionEvent.ACTION_DOWN)
			    {
			        timer.cancel();	// 有操作，取消隐藏photo
			    }
			    else if (e.getAction() == MotionEvent.ACTION_UP)
			    {
		            if (navigatorCloseView.getVisibility() == View.GONE)
		            {
		                navigatorCloseView.setVisibility(View.VISIBLE);
		            }
		            scheduleNavigatorHide(5000);
			    }
			    lastOperTimeStamp = System.currentTimeMillis();
			}
			else
			{
		        if (e.getAction() == MotionEvent.ACTION_UP)
		        {
    		    	if (navigatorCloseView.getVisibility() == View.GONE)
    		    	{
    		    		navigatorCloseView.setVisibility(View.VISIBLE);
    		    	}
    		        timer.cancel();
    		    	scheduleNavigatorHide(5000);
		        }
			    lastOperTimeStamp = System.currentTimeMillis();
			}
		}
		
		// Every event still goes to the gesture detector, so taps and scroll-based drag detection
		// work whatever the auto-hide state.
		return g_gestureDetector.onTouchEvent(e);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		Log.d(TAG, "onTouchEvent()---");
		// Covers touches outside the surface, which reach the activity instead of onTouch.
		if (g_gestureDetector != null)
		{
			return g_gestureDetector.onTouchEvent(e);
		}

		return false;
	}

	@Override
	public void exitMirrorActivity()
	{
		Log.d(TAG, "exitMirrorActivity()---");
		handler.sendEmptyMessage(102);
	}

	@Override
	public void setSurfaceSize(int width, int height)
	{
		// Width and height travel in arg1 and arg2 so the layout change runs on the handler's
		// thread, not the caller's.
		Message msg = Message.obtain();
		msg.what = 100;
		msg.arg1 = width;
		msg.arg2 = height;
		handler.sendMessage(msg);
	}

	@Override
	public void setProgressVisible(boolean visible)
	{
		Message msg = Message.obtain();
		msg.what = 104;
		// Encoded as arg1 1 or 0; message 104 shows the bar only for 1.
		msg.arg1 = (visible? 1 : 0);
		handler.sendMessage(msg);
	}

	@Override
	public SurfaceHolder getSurfaceHolder()
	{
		return surfaceHolder;
	}

	@Override
	public boolean isSurfaceReady()
	{
		return surfaceReady;
	}
	
	/**
	 * Builds the surface in code, sets the layout, then adds the surface into mirror_layout, so
	 * findViewById works only after setContentView.
	 */
	private void initViews()
	{
		// 创建surfaceview用于展示视频画面
		surfaceView = new SurfaceView(this);
		surfaceHolder = surfaceView.getHolder();
		// The surface takes no focus and gets its touches through onTouch.
		surfaceView.setFocusable(false);
		surfaceView.setFocusableInTouchMode(false);
		surfaceView.setOnTouchListener(this);
		
		setContentView(R.layout.activity_mirror);
		
		LinearLayout mirrorlayout = (LinearLayout)findViewById(R.id.mirror_layout);
		mirrorlayout.addView(surfaceView);
		
		navigatorOpenLayout = (RelativeLayout)findViewById(R.id.mirror_navigator_open_layout);
		ImageView navigatorOpenView = (ImageView)findViewById(R.id.mirror_navigator_open);
		LinearLayout listenView = (LinearLayout)findViewById(R.id.mirror_listen);
		LinearLayout disconnectView = (LinearLayout)findViewById(R.id.mirror_disconnect);
		LinearLayout backView = (LinearLayout)findViewById(R.id.mirror_back);
		LinearLayout homeView = (LinearLayout)findViewById(R.id.mirror_home);
		screenLayout = (LinearLayout)findViewById(R.id.mirror_screen);
		navigatorCloseView = (ImageView)findViewById(R.id.mirror_navigator_close);
		navigatorCloseView.setOnClickListener(this);
		navigatorOpenView.setOnClickListener(this);
		listenView.setOnClickListener(this);
		disconnectView.setOnClickListener(this);
		backView.setOnClickListener(this);
		homeView.setOnClickListener(this);
		// With extra data equal to 1 the screen toggle is hidden and screenNameText stays null,
		// which also keeps resetTimer from starting status polling.
		if (1 == getIntent().getIntExtra("data", 0))
		{
			screenLayout.setVisibility(View.GONE);
		}
		else
		{
			screenNameText = (TextView)screenLayout.findViewById(R.id.mirror_screen_name);
			screenLayout.setOnClickListener(this);
		}
		progressBar = (ProgressBar)findViewById(R.id.mirror_progressbar);
	}
	
	/**
	 * 检查投屏状态，如果不是镜像就关闭自己
	 */
	private void checkMirrorStatus()
	{
		Log.d(TAG, "checkMirrorStatus()---");
		if (MirrorView.getInstance().getMirrorMode() != 2)
		{
			Log.w(TAG, "checkMirrorStatus()---mirror mode is wrong! mode:"+MirrorView.getInstance().getMirrorMode());
			finish();
		}
	}
	
	/**
	 * 关闭界面
	 */
	private void closeMirrorView()
	{
		Log.d(TAG, "closeMirrorView()---");
		
		// The list is cleared and then the reference dropped; any later use of mRGBArray2 must
		// allow for null.
		MirrorView.getInstance().mRGBArray2.clear();
		MirrorView.getInstance().mRGBArray2 = null;
		new Thread(new Runnable()
		{
			public void run()
			{
				// On close the TV gets the same power mode 0 that the open-screen button sends.
				IppManager.getInstance().getTvController().setTvPowerMode(0);
			}
		}).start();
		MirrorView.getInstance().stopPlayBackAsync();
		
		// Cleared before finish so isSurfaceReady reports false while the activity shuts down.
		surfaceReady = false;
		  
		finish();
		Log.d(TAG, "closeMirrorView()+++");
	}

	private class MirrorMessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				case 102:
					if (!closing)
					{
						closing = true;
						closeMirrorView();
					}
					break;
				case 101:
					// While a screen switch is pending, poll results do not rewrite the label.
					if (!screenSwitching)
					{
						refreshScreenStatus();
					}
					break;
				case 103:
					// Setting a long-click listener makes the view long-clickable again; the
					// listener records once and turns long-click off, so each sixth-tap arming
					// allows one recording.
					navigatorCloseView.setOnLongClickListener(new View.OnLongClickListener()
					{
						public boolean onLongClick(View v)
						{
							Log.d(TAG, "onLongClick()---");
							MirrorView.getInstance().recordMirror(getApplicationContext(), 1);
							navigatorCloseView.setLongClickable(false);
							return true;
						}
					});
					// 无break，继续执行下面的进度条设置
				case 104:
					progressBar.setVisibility(message.arg1 == 1 ? View.VISIBLE : View.GONE);
					break;
				case 100:
					if (null != surfaceView)
					{
						if (!surfaceReady)
						{
							// 设置surface的尺寸
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) surfaceView
									.getLayoutParams();
							
							// The layout gets the larger screen side as width; for example a 1080
							// by 1920 report gives width 1920 and height 1080, which fits the
							// forced landscape.
							int w = com.syvovio.mscreensynergy.ScreenSize.getWidth();
							int h = com.syvovio.mscreensynergy.ScreenSize.getHeight();
							if (h >= w)
							{
								layoutParams.width = h;
								layoutParams.height = w;
							}
							else
							{
								layoutParams.width = w;
								layoutParams.height = h;
							}
							
							Log.d(TAG, "set surface w:"+layoutParams.width+",h:"+layoutParams.height);
							surfaceView.setLayoutParams(layoutParams);
						}
						// The layout size is set only before the first ready state, but the buffer
						// size follows every message, so later video size changes still apply.
						surfaceHolder.setFixedSize(message.arg1, message.arg2);
						surfaceReady = true;
					}
					else
					{
						// A message that arrives with no surface leaves the bridge reporting not
						// ready.
						surfaceReady = false;
					}
					break;
				default :
					break;
			}
			// Runs for every message, including those the switch has already handled.
			super.handleMessage(message);
		}
	}
	
	/* 重置定时器，设置一个定时器来隐藏Photo */
    private void resetTimer(boolean state, long timedelay)
    { 
        // state true means polling mode with auto-hide off; state false means a delayed hide of
        // the close button with auto-hide on.
        allowAutoHide = !state;
        timer.cancel();
        if (state)
        {
        	// With screenNameText null no polling is set up, so refreshScreenStatus, which reads
        	// it, is reached only when the label exists.
        	if (screenNameText != null)
	        {
                timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Any delay other than the 1000 ms resume delay ends it. The 1000 ms resume
                        // delay does not.
                        if (timedelay != 1000)
                        {
                            screenSwitching = false;
                        }
                        
                        // The status is read on the timer thread and the result is handed over as
                        // message 101, so the label is updated on the UI thread.
                        screenMode = IppManager.getInstance().getTvController().getTvStatus();
                        handler.sendEmptyMessage(101);
                    }
                };
                
                // First run after timedelay, then every 3000 ms until the timer is cancelled or
                // replaced.
                timer.schedule(task, timedelay, 3000);
	        }
        }
        else
        {
            /* 进行延时隐藏 */
            scheduleNavigatorHide(timedelay);
            // Starts the 5 s window onTouch uses to decide how to reschedule.
            lastOperTimeStamp = System.currentTimeMillis();
        }
    }
    
    /* 安排隐藏Photo的线程 */
    private void scheduleNavigatorHide(long timeout)
    {
        // Replaces the timer field without cancelling whatever it held, so callers that need the
        // old task stopped cancel first.
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                /* 隐藏photo */
            	handler.post(new Runnable()
            	{
            		public void run()
            		{
            			if (navigatorCloseView != null)
        				{
        					Animation animation = AnimationUtils.loadAnimation(
        							MirrorViewActivity.this, R.anim.mirror_navigator_fadeout);
        					navigatorCloseView.startAnimation(animation);
        					navigatorCloseView.setVisibility(View.GONE);
        				}
            		}
            	});
            }
        };
        timer.schedule(task, timeout);
    }
    
    private void sendMouseEvent(int event, int x, int y)
    {
    	// The surface's current size goes with the raw screen coordinates so MirrorView can relate
    	// the point to the displayed picture.
    	int surfaceWidth = surfaceView.getWidth();
    	int surfaceHeight = surfaceView.getHeight();
    	MirrorView.getInstance().putMouseEvent(event, x, y, surfaceWidth, surfaceHeight);
    	Log.d(TAG, "event: " + event + ", x:" + x + ", y:" + y + ", w: " + surfaceWidth + ", h: " + surfaceHeight);
    }
    
    /**
     * Set by onLongPress and cleared by onDown; onSingleTapUp uses it to choose between code 2 and
     * a code 3 plus code 4 pair.
     */
    private boolean longPressFlag = false;  /* 是否长按  */
   /**
    * 处理正常的touch事件
    */
    private class MirrorGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public void onLongPress(MotionEvent arg0)
        {
            longPressFlag = true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
        	// While scroll_startY is under 50 and both the pointer's offset from it and this
        	// step's distanceY are under 50, the scroll is swallowed and no drag starts.
        	if (scroll_startY < 50 && e2.getY() - scroll_startY < 50 && distanceY < 50)
        	{
        		return true;
        	}
            scrollCount++;
           
            // onDown always stores the down point, so the first counted scroll sends drag-start
            // code 3 at that point; the moves themselves go out through onTouch from the next
            // event on.
            if (last_x != -1 && last_y != -1 && !isLongPressForDrag)
            {
                isLongPressForDrag = true;
                /* 发送拖动开始事件 */
                sendMouseEvent(3, last_x, last_y);
            }

            if (isLongPressForDrag)
            {
                last_x = (int)e2.getRawX();
                last_y = (int)e2.getRawY();
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent arg0)
        {
        	longPressFlag = false;
        	isLongPressForDrag = false;
        	// Raw coordinates are used throughout, matching what onTouch sends for moves and
        	// lifts.
        	last_x = (int)arg0.getRawX();
            last_y = (int)arg0.getRawY();
            scrollCount = 0;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent arg0)
        {
            // Refreshes the stored point with this event's raw position; onScroll sends drag start
            // from last_x and last_y.
            last_x = (int)arg0.getRawX();
            last_y = (int)arg0.getRawY();
        }

        /**
        * 短按触发
        */
        @Override
        public boolean onSingleTapUp(MotionEvent arg0)
        {
            if (longPressFlag)
            {
                // A tap after a long press sends the single code 2; a plain tap sends code 3 and
                // code 4 at the same point.
                sendMouseEvent(2, (int)arg0.getRawX(), (int)arg0.getRawY());
            }
            else
            {
                sendMouseEvent(3, (int)arg0.getRawX(), (int)arg0.getRawY());
                /**
                * 发送up事件
                */
                sendMouseEvent(4, (int)arg0.getRawX(), (int)arg0.getRawY());
            }
            return true;
        }
    }
    
    /**
     * 刷新开关屏界面显示
     * 成功则切换到另一状态
     * 失败则保持
     * 最多重试3次
     */
    private void refreshScreenStatus()
    {
    	Log.d(TAG, "refreshScreenStatus()---mode:"+screenMode);
    	// The counter is shared by both branches and reset only when the label is rewritten; the
    	// sequence below shows how many polls pass before a stale label is forced.
    	if (screenMode == 0) // 开屏
    	{
	    	// Example: after pressing close, if the TV still reports 0, polls one to three raise
	    	// the count from 0 to 3 and return, and the fourth sets the close label and resets the
	    	// count.
	    	if (screenNameText.getText().equals(getResources().getText(R.string.mirror_screen_closing))
	    	&&  screenStatusRefreshCount < 3)
	    	{
	    		Log.d(TAG, "refreshScreenStatus()---closing");
	    		screenStatusRefreshCount++;
	    		return;
	    	}
	    	if (screenNameText.getText().equals(getResources().getText(R.string.mirror_screen_close)))
	    	{
	    		return;
	    	}
	    	screenNameText.setText(getResources().getText(R.string.mirror_screen_close));
	    	screenStatusRefreshCount = 0;
    	}
    	else if (screenMode == 1) // 关屏
    	{
    		// If the TV reports 1 while the label still reads closing, this test fails and the
    		// label goes straight to the open text.
    		if (screenNameText.getText().equals(getResources().getText(R.string.mirror_screen_opening))
    	    && screenStatusRefreshCount < 3)
    	    {
    	    	Log.d(TAG, "refreshScreenStatus()---opening");
    	    	screenStatusRefreshCount++;
    	    	return;
    	    }
    		if (screenNameText.getText().equals(getResources().getText(R.string.mirror_screen_open)))
	    	{
	    		return;
	    	}
	    	screenNameText.setText(getResources().getText(R.string.mirror_screen_open));
    		screenStatusRefreshCount = 0;
    	}
    }
}
