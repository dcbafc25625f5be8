/*
 * Builds and runs a pop-up TV remote control. A click on the given button inflates a key-pad popup
 * whose buttons and swipe gestures send key codes to the TV through LANTvControl. A second popup
 * turns touch drags or gyroscope rotation into relative mouse moves. The power button reads
 * LANTvControl's power mode to pick its icon and action and starts a blinking animation after a
 * successful request. mainActHandler, registered with IppCallback on each click, stops that
 * animation and sets the final icon when a power-state message arrives. Pressing up, down, left
 * and right in order, then 3D, can open the channel-name upload screen.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.syvovio.factorymode.UploadProgramNameActivity;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.Config;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.mainui.SlipSwitch.OnSwitchListener;
import com.syvovio.mscreensynergy.mainui.view.SlidingMenu;

import java.util.Calendar;

/**
 * Acts as the click listener of the remote-control image button; its fields keep the popups, the
 * pointer and sensor state, and the hidden key-sequence state from one click to the next.
 */
public class RemoteControl implements OnClickListener{
	private Context mContext = null;
	private ImageButton remoteControlButton = null;
	/**
	 * Both blink animations are built here, once, so every popup shown later reuses the same two
	 * AnimationDrawable objects.
	 */
	public RemoteControl(Context context, ImageButton imageBtn) {
		mContext = context;
		remoteControlButton = imageBtn;
		this.initWaitCloseTvAnimation();
		this.initWaitOpenTVAnimation();
	}
	@Override
	public void onClick(View v) {
		// The handler is registered before the popup is built so power-state replies reach this
		// instance's power button; each click registers it again.
		IppCallback.getInstants().registerRemoutControlHandler(mainActHandler);
		yaoKongQi(mContext,remoteControlButton);
	}
	/**
	 * Swipe distance in pixels that a finger must travel from its anchor point before onScroll
	 * sends one arrow key.
	 */
	private final int pxJudgeDistance = 54;//手机页面活动判断距离
	private Vibrator myVibrator=null;
	private final int vibratorTime = 100;
	//滑动处理屏幕
	private float oldXPosition = 0.0f;  //old position
	private float oldYPosition = 0.0f;
	private float newXPosition = 0.0f;  //new position
	private float newYPosition = 0.0f;
	private float leftRight = 0.0f;
	private float upDown = 0.0f;
	/**
	 * 10000 marks "no touch point recorded yet"; responsTouchEvent sends no movement while x or y
	 * still holds it.
	 */
	private int x=10000,y=10000,originx=10000, originy=10000;
    
    //陀螺仪部分相关变量
    private SensorManager sensorManager = null; 
    private Sensor gyroSensor = null;
    /**
     * Set only while gyroListener is registered; closeGyroSensor checks it so it unregisters at
     * most once.
     */
    private boolean isGyroSensorOpen = false;
    /**
     * Nanosecond timestamp of the previous gyroscope event; 0 means the next event only sets the
     * reference and moves nothing.
     */
    private long lastTimeStamp = 0;
    /**
     * Converts SensorEvent nanosecond timestamps to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
	public PopupWindow controlPopWindow = null;
	private PopupWindow mousePopWindow = null;
	private ImageButton openOrCloseTvBtn = null;
	private ImageButton gsenserButton = null;
	/**
	 * Tracks whether the accelerometer listener is registered, which decides what the gsenser
	 * button does on its next press.
	 */
	private boolean isGsenserRunning = false;
	
	private AnimationDrawable waitCloseAnimation = null;
	private AnimationDrawable waitOpenAnimation = null;
	
    private void initWaitCloseTvAnimation(){
        waitCloseAnimation = new AnimationDrawable();
        
        // Loop adds two frames: pass 1 the plain icon, pass 2 the flash icon, 500 ms each, so the
        // button blinks once per second.
        for(int i=1;i<=2;i++){
        	Drawable refreshWaitBitAnim;
        	// Resources are looked up by name, so renaming either drawable makes getIdentifier
        	// return 0 and getDrawable fail.
        	int id = mContext.getResources().getIdentifier("close_tv", "drawable", mContext.getPackageName());
        	if (i == 2) {
        		id = mContext.getResources().getIdentifier("close_tv_flash", "drawable", mContext.getPackageName());
			}
        	refreshWaitBitAnim = mContext.getResources().getDrawable(id); 
        	waitCloseAnimation.addFrame(refreshWaitBitAnim, 500);  
        }
        // Repeats until mainActHandler stops it on a power-state message.
        waitCloseAnimation.setOneShot(false);
    }
    
    private void initWaitOpenTVAnimation(){
    	waitOpenAnimation = new AnimationDrawable();
        for(int i=1;i<=2;i++){
        	Drawable refreshWaitBitAnim;
        	int id = mContext.getResources().getIdentifier("open_tv", "drawable", mContext.getPackageName());
        	if (i == 2) {
        		id = mContext.getResources().getIdentifier("open_tv_flash", "drawable", mContext.getPackageName());
			}
        	refreshWaitBitAnim = mContext.getResources().getDrawable(id); 
        	waitOpenAnimation.addFrame(refreshWaitBitAnim, 500);  
        }
        // Same two-frame, 500 ms blink as the close animation, built from the open icons.
        waitOpenAnimation.setOneShot(false);
    }
    
	/**
	 * Each call inflates a fresh layout and replaces any popup still showing, so listeners and
	 * views from an earlier call are dropped.
	 */
	public void yaoKongQi(final Context context, ImageButton imageBtn){
		// One detector serves the popup background and the five direction buttons, so a swipe
		// starting on any of them goes through Mygdlinseter.
		GestureDetector mGestureDetector = new GestureDetector(mContext, new Mygdlinseter());
		final  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 final View monitorView = inflater.inflate(R.layout.remote_control, null);
		 if(monitorView != null && imageBtn != null){
			 if(controlPopWindow != null && controlPopWindow.isShowing()){
				 controlPopWindow.dismiss();
			 }
				// Height is 738 px on screens with horizontal DPI above 239, or 700–750 px wide
				// with DPI above 159; all others get 500 px. Example: width 720, xDPI 160 picks
				// 738.
				if(MainActivity.xDPI > 239.00f || (SlidingMenu.screenWidth >= 700 && SlidingMenu.screenWidth <= 750 &&MainActivity.xDPI>159.00f)){
					controlPopWindow = new PopupWindow(monitorView, SlidingMenu.screenWidth, 738);
				}else{
					controlPopWindow = new PopupWindow(monitorView, SlidingMenu.screenWidth, 500);
				}
			 controlPopWindow.setAnimationStyle(R.style.PopupAnimation);
			 // A background drawable is set so that the outside-touchable setting can dismiss the
			 // popup on a touch outside it.
			 controlPopWindow.setBackgroundDrawable(new BitmapDrawable());
			 controlPopWindow.setOutsideTouchable(true);
	       	 controlPopWindow.setFocusable(true);
			 controlPopWindow.showAtLocation(imageBtn, Gravity.BOTTOM, 0, 0);
			 controlPopWindow.update();
		 }
         initView(monitorView,mGestureDetector);
         ImageButton mouseMode = (ImageButton)monitorView.findViewById(R.id.mouseMode);
         mouseMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myVibrator.vibrate(100);
				mousePop();
			}
		});
         // Fetched after the click listeners are attached but before any tap can reach them, so
         // every handler in this class can call vibrate.
         myVibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
         monitorView.setOnTouchListener(new OnTouchListener() {
        	 
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				// Returns the detector's result, and Mygdlinseter returns false from onDown, so
 				// the touch is not marked as handled here.
 				return mGestureDetector.onTouchEvent(event);
 			}
 		});
	}
	
	public void initView(View v,final GestureDetector mGestureDetector){
		openOrCloseTvBtn = (ImageButton)v.findViewById(R.id.btn_openOrCloseTV);
		Button menuButton = (Button)v.findViewById(R.id.button_menu);
		Button toolkitButton = (Button)v.findViewById(R.id.button_toolkit);
		Button homepageButton = (Button)v.findViewById(R.id.button_homepage);
		Button threeDButton = (Button)v.findViewById(R.id.button_3d);
		Button watchButton = (Button)v.findViewById(R.id.button_watch);
		Button up = (Button)v.findViewById(R.id.up);
		Button down = (Button)v.findViewById(R.id.down);
		Button left = (Button)v.findViewById(R.id.left);
		Button right = (Button)v.findViewById(R.id.right);
		Button ok = (Button)v.findViewById(R.id.ok);
		Button back = (Button)v.findViewById(R.id.remote_control_back);
		// The accelerometer toggle is wired up but hidden just below, so users cannot reach it.
		gsenserButton = (ImageButton)v.findViewById(R.id.gsenser_btn);
		gsenserButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
	 			if(isGsenserRunning) {
	 				unRegisterGSensorListener();
		 			gsenserButton.setBackgroundResource(R.drawable.gsenser);
				}else {
					registerGSencor();
					gsenserButton.setBackgroundResource(R.drawable.gsenser_press);
				}
			}
		});
		gsenserButton.setVisibility(View.GONE);
		
		// Power mode 1 or 3 shows the close icon and 0 shows the open icon; any other value leaves
		// the layout's default background.
		if(LANTvControl.getTvPowerMode()==1){
			openOrCloseTvBtn.setBackgroundResource(R.drawable.close_tv);
		}else if(LANTvControl.getTvPowerMode() == 0){
			openOrCloseTvBtn.setBackgroundResource(R.drawable.open_tv);
		}else if(LANTvControl.getTvPowerMode() == 3){
			openOrCloseTvBtn.setBackgroundResource(R.drawable.close_tv);
		}
		
		openOrCloseTvBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean res = false;
	 			myVibrator.vibrate(100);
	 			Config.debugPrint("RemouteControl", "mainActHandler---LANTvControl.getTvPowerMode()=="+LANTvControl.getTvPowerMode());
	 			// Mode 1 requests power off and, only on success, blinks the close icon until
	 			// mainActHandler reports the new state.
	 			if(LANTvControl.getTvPowerMode()==1){
	 				res = LANTvControl.closeTv();
					if(!res ){
						Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
					} else{
						Config.debugPrint("RemouteControl", "mainActHandler关机成功,显示 绿色！");
						openOrCloseTvBtn.setImageDrawable(waitCloseAnimation);
						waitCloseAnimation.start();
					}
				}else if(LANTvControl.getTvPowerMode() == 0){
					// Mode 0 requests power on and, on success, blinks the open icon.
					res = LANTvControl.openTv();
					if(!res ){
						Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
					} else{
						Config.debugPrint("RemouteControl", "mainActHandler开机成功,显示红色！");
						openOrCloseTvBtn.setImageDrawable(waitOpenAnimation);
						waitOpenAnimation.start();
					}
				}else if(LANTvControl.getTvPowerMode() == 3){
					// Mode 3 sends a plain power key and starts no animation, so the icon changes
					// only when a handler message arrives.
					res = LANTvControl.setTVKey(KeyEvent.KEYCODE_POWER);
					if(!res ){
						Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
					} 
				}else{
					// Any other power mode is treated as not connected.
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_MENU);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		toolkitButton.setText("工具\n箱");
		toolkitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				// Custom numeric key codes are passed through to the TV unchanged, as the
				// homepage, 3D and watch buttons do too.
				boolean res = LANTvControl.setTVKey(4126);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		homepageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				boolean res = LANTvControl.setTVKey(4124);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		threeDButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				// Runs before the 3D key is sent and always clears the up-down-left-right
				// sequence, so 3D is the step that finishes it.
				startUploadChannelNameActivity();
				boolean res = LANTvControl.setTVKey(4119);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		// Text colour only shows whether the TV reports this feature; the click handler checks the
		// feature again before sending.
		if(!LANTvControl.isTvSuportThisFunction("key_changhongir_movie")){
			watchButton.setTextColor(Color.GRAY);
		}else{
			watchButton.setTextColor(Color.RED);
		}
		watchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
	 			// Connection is checked first so an unconnected TV gets the connection message,
	 			// not the unsupported-feature one.
	 			if(!LANTvControl.isConnectDevice()){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				    return;
				}
				if(LANTvControl.isTvSuportThisFunction("key_changhongir_movie")){
	 					boolean res = LANTvControl.setTVKey(4148);
										
					if(!res ){
						Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
					}
					}else
	 			{ Toast.makeText(mContext, "该电视不支持观影", Toast.LENGTH_SHORT).show(); }	
			}
		});
		
		up.setOnClickListener(new OnClickListener() {
			@Override
			
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				// Each arrow press also feeds doFactoryClickEvent with its position in the up(0),
				// down(1), left(2), right(3) sequence.
				doFactoryClickEvent(0);
	 			boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_UP);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				doFactoryClickEvent(1);
	 			boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_DOWN);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				doFactoryClickEvent(2);
	 			boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_LEFT);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				doFactoryClickEvent(3);
	 			boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_RIGHT);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_CENTER);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_BACK);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		// Direction buttons also forward touches to the gesture detector, so a swipe that starts
		// on a button can still send arrow keys.
		up.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		down.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		left.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		right.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		ok.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built this
	 * object.
	 */
	Handler mainActHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
	    	 switch (msg.what) {
				// what 0 carries the power state in arg1; each branch stops both blink animations
				// and clears the foreground image so the background icon shows.
				case 0:
					Config.debugPrint("RemouteControl", "mainActHandler 收到 "+msg.arg1);
					// arg1 1 (on) and 3 show the close icon and arg1 0 (off) shows the open icon,
					// matching the checks in initView.
					if(msg.arg1 == 1){
						if(openOrCloseTvBtn==null){
							Log.e("RemoteControl", "openOrCloseTvBtn is null");
						}else{
							waitCloseAnimation.stop();
							waitOpenAnimation.stop();
							openOrCloseTvBtn.setImageDrawable(null);
							openOrCloseTvBtn.setBackgroundResource(R.drawable.close_tv);
						}
					}else if(msg.arg1 == 0){
						if(openOrCloseTvBtn==null){
							Log.e("RemoteControl", "openOrCloseTvBtn is null");
						}else{
							waitCloseAnimation.stop();
							waitOpenAnimation.stop();
							openOrCloseTvBtn.setImageDrawable(null);
							openOrCloseTvBtn.setBackgroundResource(R.drawable.open_tv);
						}
					}else if(msg.arg1 == 3){
						if(openOrCloseTvBtn==null){
						}else{
							waitCloseAnimation.stop();
							waitOpenAnimation.stop();
							openOrCloseTvBtn.setImageDrawable(null);
							openOrCloseTvBtn.setBackgroundResource(R.drawable.close_tv);
						}
					}
					break;
				// what 10 resets the button to the open icon whatever the current mode.
				case 10:
					waitCloseAnimation.stop();
					waitOpenAnimation.stop();
					openOrCloseTvBtn.setImageDrawable(null);
					openOrCloseTvBtn.setBackgroundResource(R.drawable.open_tv);
					break;
				default:
					break;
			}
	         super.handleMessage(msg);
		}
	};
	
	/****************** For mouse PopWindow ****************************************************************************************/
	
	public void mousePop(){
		Toast.makeText(mContext, "当前为鼠标模式", Toast.LENGTH_SHORT).show();
		// -1 is passed unchanged to ReportInfo when mouse mode opens.
		ReportInfo.reportRemoteControl(-1);
		// A new mouse layout is inflated each call, and any mouse popup still showing is dismissed
		// before the new one replaces it.
		View myView = getMouseView();
		if(myView != null){
			if(mousePopWindow != null && mousePopWindow.isShowing()){
				mousePopWindow.dismiss();
			}
			// Same height rule as the key-pad popup: 738 px on high-density screens, else 500 px.
			if(MainActivity.xDPI > 239.00f || (SlidingMenu.screenWidth >= 700 && SlidingMenu.screenWidth <= 750 &&MainActivity.xDPI>159.00f)){
				mousePopWindow = new PopupWindow(myView, SlidingMenu.screenWidth,738,true );
			}else{
				mousePopWindow = new PopupWindow(myView, SlidingMenu.screenWidth,500,true );
			}
			mousePopWindow.setAnimationStyle(R.style.PopupAnimation);
			mousePopWindow.setBackgroundDrawable(new BitmapDrawable());
			mousePopWindow.setOutsideTouchable( true );
			mousePopWindow.setFocusable( true );
			mousePopWindow.showAtLocation(myView, Gravity.BOTTOM, 0, 0);
			// Dismissing the popup by any means unregisters the gyroscope, so rotation stops
			// driving the pointer once the window is gone.
			mousePopWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					Config.debugPrint("RemouteControl","mouse dismiss");
					closeGyroSensor();
				}
			});
	    	mousePopWindow.update();		
		}
		SlipSwitch slipswitch = (SlipSwitch)myView.findViewById(R.id.slipswitch);
		slipswitch.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);
		// Switch on means touch-mouse mode, which is the starting state; switching off starts the
		// gyroscope.
		slipswitch.setSwitchState(true);
		slipswitch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				 if (isSwitchOn){
					 Toast.makeText(mContext, "鼠标模式已启动", Toast.LENGTH_SHORT).show();
					closeGyroSensor();
				}else{	 //如果陀螺仪未启动,则启动它
					// A new SensorManager and sensor are fetched on every switch-off because
					// closeGyroSensor sets both fields to null.
					sensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
				    gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
					if(gyroSensor == null){
						isGyroSensorOpen = false;
						Toast.makeText(mContext, "对不起，你的手机不支持陀螺仪！", Toast.LENGTH_SHORT).show();
						// With no gyroscope present the switch is pushed back on, so the UI stays
						// in touch-mouse mode.
						slipswitch.updateSwitchState(true);
					}else{
						Toast.makeText(mContext, "陀螺仪模式已启动", Toast.LENGTH_SHORT).show();
						// Registration is paired with isGyroSensorOpen = true so closeGyroSensor
						// knows there is a listener to remove.
						sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
						isGyroSensorOpen = true;
					}
				 }
			}
		});
		
        Button mouseBack = (Button)myView.findViewById(R.id.mouse_back);
        mouseBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	 			myVibrator.vibrate(100);
				boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_BACK);
				if(!res ){
					Toast.makeText(mContext, "请确认已连接电视", Toast.LENGTH_SHORT).show();
				} 
			}
		});
		
		// This button closes the gyroscope and dismisses the popup; the dismiss listener calls
		// closeGyroSensor as well, which then does nothing.
		ImageButton page_dismiss = (ImageButton)myView.findViewById(R.id.mode_select);  
		page_dismiss.setOnClickListener(new OnClickListener(){  
		       @Override  
		       public void onClick(View v) {  	           
			 			myVibrator.vibrate(100);
		                closeGyroSensor();
		    			mousePopWindow.dismiss();  
		                }  });  
		setViewListener(myView);
	}
	//关闭陀螺仪
	private void closeGyroSensor(){
		// Does nothing unless the gyroscope is open; resetting lastTimeStamp makes the first event
		// after the next start set the reference only.
		if(isGyroSensorOpen && sensorManager != null){
			sensorManager.unregisterListener(gyroListener);
			gyroSensor = null;
			sensorManager = null;
			isGyroSensorOpen = false;
			lastTimeStamp = 0;
		}
	}
	/**加载鼠标界面的View*/
    public View getMouseView (){
    	// Inflated with no parent, so callers must place the view in a window themselves, as
    	// mousePop does.
    	View myView = LayoutInflater.from(mContext).inflate(R.layout.mouse, null);
		return myView;
    }
    /*** 为鼠标界面的View和其他组件设置监听，主要是获取接触到屏幕的坐标和输入点传给电视端*/
    public void setViewListener(View v){
    	// Touch points on this view drive the remote pointer: movement sends deltas, and a tap
    	// with almost no movement sends a click.
    	final MouseView mouseView = (MouseView)v.findViewById(R.id.my_mouse_view);
    	mouseView.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				 switch (event.getAction()) { 
				 // mouseState 0 and the new x/y reset the delta base, so the first MOVE sends only
				 // the distance from the touch-down point.
				 case MotionEvent.ACTION_DOWN:      
					       //显示出接触的点
					       mouseView.mouseState = 0;
		                   x = (int) event.getX();      
                           y = (int) event.getY(); 
                           originx = x;
                           originy = y;
                           Log.d("setViewListener", "按下");
					       break; 
				 // moveX/moveY feed MouseView's drawing, while the same point goes to
				 // responsTouchEvent for the remote move.
				 case MotionEvent.ACTION_MOVE:   
					       mouseView.mouseState = 1;
		                   mouseView.moveX = (int) event.getX();      
		                   mouseView.moveY = (int) event.getY(); 

		                   int touchX = (int) event.getX();      
		                   int touchY = (int) event.getY(); 
		                   responsTouchEvent(touchX, touchY);
			               break; 
				 case MotionEvent.ACTION_UP: 
					 Log.d("setViewListener", "抬起");
					      int finallyX = (int) event.getX();      
		                  int finallyY = (int) event.getY(); 
		                  // Lift-off is compared with the touch-down point, not with the last
		                  // MOVE, to tell a tap from a drag.
		                  int absx = finallyX - originx;
		                  int absy = finallyY - originy;
                          // The squared distance must be at most 1: (0,0) or a 1 px shift on one
                          // axis counts as a click, while (1,1) gives 2 and sends nothing.
                          if((Math.abs(absx) * Math.abs(absx)) + (Math.abs(absy) * Math.abs(absy)) <= 1 ){
                        	 Log.d("setViewListener", "模拟鼠标单击");
                        	 // Action 7 with zero offsets is the click command; moves use action
                        	 // 1.
                        	 LANTvControl.setMouse(0, 0, 7);
                          	 mouseView.mouseState = 1;
                             mouseView.moveX = finallyX;      
                             mouseView.moveY = finallyY;  
                          }
					      break; 
			    } 
			    //重绘图层
	            mouseView.postInvalidate();
	            return true;
			}
			
			// Sends the offset from the previous point, then makes the current point the new base.
			// Example: base (100,200), touch (112,195) sends setMouse(12,-5,1).
			private void responsTouchEvent(int touchX, int touchY) {
				//尚无上次坐标时只记录位置，不发送位移
				if(x != 10000 && y != 10000){
					int absx = touchX - x;
			        int absy = touchY - y;
			        Log.d("setViewListener", "鼠标移动中......");
		            LANTvControl.setMouse(absx, absy, 1);
				}
				// Stored even when nothing was sent, so the 10000 sentinel is replaced after the
				// first move.
				x = touchX;
				y = touchY;
			}
    	});
    	// The empty click listener makes the view clickable without acting on clicks; taps are
    	// handled by the touch listener.
    	mouseView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
    }
    
    
    //陀螺仪监听
  	SensorEventListener gyroListener = new SensorEventListener(){
     // The gyroscope rate (rad/s) times the time since the previous event gives the angle turned
     // in that interval.
     @Override
     public void onSensorChanged(SensorEvent event) {
 		// The first event after a start only records its timestamp, because no interval can be
 		// measured yet.
 		if(lastTimeStamp == 0){
 			lastTimeStamp = event.timestamp;
 		}else{
 			float[] angle = {0.0f,0.0f,0.0f};
 	        float dT = (event.timestamp - lastTimeStamp) * NS2S;
 	        angle[0] = event.values[0] * dT;
 	        angle[1] = event.values[1] * dT;
 	        angle[2] = event.values[2] * dT;
 	        
 	        // Rotation about the z axis moves the pointer horizontally and about the x axis
 	        // vertically, with the signs flipped. Example: 0.01 rad on z on a 720 px wide screen
 	        // gives -(0.01/3.14·8·720) ≈ -18.
 	        int x = (int) -(angle[2] / 3.14 * 8 *SlidingMenu.screenWidth);
 	        int y = (int) -(angle[0] / 3.14 * 4 * SlidingMenu.screenHeight);
 	        // Moves smaller than 20 px are zeroed as a dead zone, so the -18 above sends no
 	        // horizontal motion.
 	        if(Math.abs(x) < 20){
 	        	x = 0;
 	        }
 	        if(Math.abs(y) < 20){
 	        	y = 0;
 	        }
 		    // Sent on every event after the first, even when both axes are zero.
 		    LANTvControl.setMouse(x,y,1);
 		    
 		    Log.d("SensorEventListener", "陀螺仪移动中...");
 		    
 	        // Updated only in this branch, so each interval runs from the previous event to this
 	        // one.
 	        lastTimeStamp = event.timestamp;
 		}
     }
 
     @Override
     public void onAccuracyChanged(Sensor sensor, int accuracy) {
     }
  	};
	
	/*****************For mouse  END *********************************************************************************************/
	
	
	
	
	
    /** 手势监听 */  
    class Mygdlinseter implements OnGestureListener{  
        /**
         * Records the anchor point that onScroll measures swipe distances from.
         */
        @Override  
        public boolean onDown(MotionEvent e) {  
        	oldXPosition = e.getX();   
            oldYPosition = e.getY();
            return false;  
        }  
        @Override  
        public void onShowPress(MotionEvent e) {  
        }  
        @Override  
        public boolean onSingleTapUp(MotionEvent e) {  
            return false;  
        }  
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2,  
                float distanceX, float distanceY) {  
        	// Distances are taken from the anchor, not from the detector's incremental
        	// distanceX/Y, so slow swipes add up until they cross the threshold.
        	newXPosition = e2.getX();    //new position
            newYPosition = e2.getY();    //new position
            leftRight = newXPosition - oldXPosition;  //获得左右滑动的距离
            upDown = newYPosition - oldYPosition;  //获得上下滑动的距离

            // Each key that fires moves the anchor to the current point. Example: anchor x=100,
            // finger at 160 gives 60 > 54, so RIGHT is sent and the anchor becomes 160.
            if(-leftRight > pxJudgeDistance){
        		boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_LEFT);
	        	oldXPosition = e2.getX();   
	        	oldYPosition = e2.getY(); 
            }else if(leftRight > pxJudgeDistance){
        		boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                oldXPosition = e2.getX();   
                oldYPosition = e2.getY();
            }
            // Vertical is checked separately from horizontal, so a diagonal swipe past 54 px on
            // both axes sends two keys in one call.
            if(-upDown >  pxJudgeDistance){
        		boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_UP);
        		oldXPosition = e2.getX();   
                oldYPosition = e2.getY();  
            }else if(upDown > pxJudgeDistance){
        		boolean res = LANTvControl.setTVKey(KeyEvent.KEYCODE_DPAD_DOWN);
        		oldXPosition = e2.getX();   
                oldYPosition = e2.getY();
            }	
            // Returning false leaves the events unconsumed by this listener.
            return false;  
        }  
  
        @Override  
        public void onLongPress(MotionEvent e) {  
        }  
  
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2,  
                float velocityX, float velocityY) {  
            return false;  
        }         
    }  
    
    /**
     * The accumulated tilt values restart from zero on each start, so readings from an earlier
     * session do not carry over.
     */
    private void registerGSencor(){
    	arc_x = 0;
		arc_y = 0;
		arc_z = 0;
		sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);    
		// SENSOR_DELAY_GAME delivers events faster than the gyroscope's SENSOR_DELAY_NORMAL, and
		// each event sends one virtual-sensor update.
		sm.registerListener(gSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		isGsenserRunning = true;
    }
    private void unRegisterGSensorListener() {
		 // The running flag is cleared only when a manager exists, so calling this when already
		 // stopped changes nothing.
		 try {
			if (sm != null) {
				isGsenserRunning = false;
				sm.unregisterListener(gSensorListener);
				sm = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private SensorManager sm = null;
    private Sensor sensor = null;
    /**
     * Running sums of truncated accelerometer readings, sent as virtual sensor values; they grow
     * with every event while the listener runs.
     */
    private int arc_x = 0;
	private int arc_y = 0;
	private int arc_z = 0;
	private float gSensor_x = 0;
	private float gSensor_y = 0;
	private float gSensor_z = 0;
	SensorEventListener gSensorListener = new SensorEventListener(){
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		@Override
		public void onSensorChanged(SensorEvent event) {
			// DATA_X/Y/Z are SensorManager's index constants 0, 1 and 2 into event.values.
			gSensor_x = event.values[SensorManager.DATA_X];
			gSensor_y = event.values[SensorManager.DATA_Y];
			gSensor_z = event.values[SensorManager.DATA_Z];
			// x is subtracted while y and z are added, and each sum is cast to int at once.
			// Example: arc_x 0 and a reading of 9.8 give (int)(0 - 9.8) = -9.
			arc_x = (int) (arc_x - gSensor_x);
			arc_y = (int) (arc_y + gSensor_y);
			arc_z = (int) (arc_z + gSensor_z);
			
			Config.debugPrint("RemouteControl","MySurfaceView arc_x====" + arc_x);
			Config.debugPrint("RemouteControl","MySurfaceView arc_y====" + arc_y);
			Config.debugPrint("RemouteControl","MySurfaceView arc_z====" + arc_z);
			// Sends the three running sums on every event.
			LANTvControl.sendVirtualSensorEvent(1, arc_x, arc_y, arc_z);
			
		}

	};

	/**
	 * Adds 0.5 before the cast to round to the nearest pixel. Example: density 2.0 and 10.25 dp
	 * give 20.5 + 0.5 = 21.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Rounds to the nearest dp the same way. Example: 25 px at density 2.0 gives 12.5 + 0.5 = 13.
	 */
	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * clickArray[i] is 1 once step i of the up, down, left, right sequence has been reached in
	 * time.
	 */
	private int[] clickArray = new int [4];
	/**
	 * Time in ms of the last arrow press; -1 before any press.
	 */
	private long clickFrontButtonTime = -1;
	/**
	 * Largest allowed gap in ms between one step and the next, and between the last arrow press
	 * and the 3D press.
	 */
	private int clickButtonIntervalTime = 1000;
	//记录上、下、左、右键是否在间隔时间内依次按下
	private void doFactoryClickEvent(int index){
			  // Up always restarts the sequence. Every later step must follow all earlier ones
			  // within the interval; otherwise all four flags are cleared.
			  switch(index){
				// Only step 0 sets its flag without checks, so pressing up again in the middle
				// begins a new sequence.
				case 0:
					clickFrontButtonTime=Calendar.getInstance().getTimeInMillis();
					clickArray[0]=1;
					clickArray[1]=0;
					clickArray[2]=0;
					clickArray[3]=0;
					Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+"clickArray[0]="+clickArray[0]);
					break;
				// Down needs up within the last second, so up at t=0 and down at t=800 keeps the
				// sequence going; down at t=1200 clears it.
				case 1:
					if((Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime<=clickButtonIntervalTime
						   ) && (clickArray[0]==1))
					 {
					   clickArray[1]=1;
					   clickArray[2]=0;
					   clickArray[3]=0;
					   Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+" ok"+(Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime));
					 }
					else {
						clickArray[0]=0;
						clickArray[1]=0;
						clickArray[2]=0;
						clickArray[3]=0;
						Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+"error"+(Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime));
					}
					// The timestamp moves to every press, successful or not, so each gap is
					// measured from the previous arrow press.
					clickFrontButtonTime=Calendar.getInstance().getTimeInMillis();
					break;
				// Left needs both up and down already recorded, as well as the time limit.
				case 2:
					if((Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime<=clickButtonIntervalTime
							   ) && (clickArray[0]==1) && (clickArray[1]==1))
					 {
					  clickArray[2]=1;
				      clickArray[3]=0;
					  Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+" ok"+(Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime));
					 }
					else {
						clickArray[0]=0;
						clickArray[1]=0;
						clickArray[2]=0;
						clickArray[3]=0;
						Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+"error");
					}
					clickFrontButtonTime=Calendar.getInstance().getTimeInMillis();
					break;
				// Right completes the four flags; a 3D press within one second then finishes the
				// sequence.
				case 3:
					if((Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime<=clickButtonIntervalTime
							   ) && (clickArray[0]==1) && (clickArray[1]==1) && (clickArray[2]==1) )
					 {
					  clickArray[3]=1;
					  Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+" ok="+(Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime));
					 }
					else {
						clickArray[0]=0;
						clickArray[1]=0;
						clickArray[2]=0;
						clickArray[3]=0;
						Config.debugPrint("RemouteControl","doFactoryClickEvent index="+index+"error");
					}
					clickFrontButtonTime=Calendar.getInstance().getTimeInMillis();
					break;
				}
		}
	
	 //按键序列完整且未超时，并且已有频道名称时，打开上传频道名称界面
	 private void startUploadChannelNameActivity(){
			// All four flags, a 3D press within the interval since the last arrow, and a non-empty
			// channel-name list are all required before the upload screen opens.
			if( (clickArray[0]==1)&&(clickArray[1]==1)&&(clickArray[2]==1)&&(clickArray[3]==1)&&
				(Calendar.getInstance().getTimeInMillis()-clickFrontButtonTime<=clickButtonIntervalTime)
				&&(GetHuanChannelInfo.myChannelName!=null)&&(GetHuanChannelInfo.myChannelName.size()>0)){
				 Intent intent = new Intent();
				 intent.setClass(mContext, UploadProgramNameActivity.class);
				 mContext.startActivity(intent);
			  } 
			// Flags are cleared after every 3D press, whether the screen opened or not, so the
			// whole sequence must be entered again.
			clickArray[0]=0;
			clickArray[1]=0;
			clickArray[2]=0;
			clickArray[3]=0;
			}


}
