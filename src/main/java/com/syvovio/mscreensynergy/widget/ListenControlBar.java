/*
 * Shows a floating audio control overlay in a system-alert window, either as a full-width control
 * bar or as a small pop button. All state is static, so the class tracks a single overlay view at
 * a time. Building a ListenControlBar removes any earlier overlay, inflates a fresh view, and
 * shows it only when the other play control bars report closed. The collapse and pop buttons
 * switch forms through hideControlBar and openControlBar, and the switch-to-TV controls close
 * audio mirroring. hideAll and resumePreShow hide the overlay and later rebuild it in its earlier
 * form.
 */
package com.syvovio.mscreensynergy.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.ippphone.MirrorView;
import com.syvovio.ippphone.MyTakeLoadingWindowManager;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

/**
 * 
 * @Description: 听语音控制条
 *
 */
public class ListenControlBar {
	private static final String TAG = "ListenControlBar";
	
	private static Context mContext = null;
	public static Handler mHandler =null;
	private static WindowManager wManager = null;                
	private static WindowManager.LayoutParams wmParams = null;   
	/**
	 * The layout the view is added with; hideControlBar and openControlBar resize this same object
	 * before updating the window.
	 */
	private static WindowManager.LayoutParams wmLp = null;   
	
	private static RelativeLayout controllerBar = null;
	private static View mView = null;
	public static ImageButton playCtrlHideBtn = null;
	
	public static TextView switchToTVPlay = null;
	public static ImageButton switchToTVPlayImageBtn = null;
	
	private static Button popBtn = null;
	private static int mType = -1;
	/**
	 * Description: 控制条显示状态
	 */
	public static ListenPlayCtrlbarState currentShowState = ListenPlayCtrlbarState.CLOSE; //控制条的显示状态 0 关闭 1全 2 缩 3停止
	/**
	 * currentShowState gates most static methods: CLOSE makes hideControlBar, hideAll and
	 * resumePreShow do nothing, and is required for play to show the window.
	 */
	public enum ListenPlayCtrlbarState{
		CLOSE,         /** 关闭*/ //0
		FULL_OPEN,     /** 全显示*/ //1
		POPBTN,        /** 收缩条 */ //2
		STOPPING; 	   /** 停止(一闪就停止的那种) */ //3
	}
	
	public static  String playToken = null;
	
	/**	
	 * controllerBar 和 popBtn 同时只能显示一个
	 */
	public ListenControlBar(Context context, int type){
		// Keeping the application context means the static fields do not hold on to the caller's
		// context.
		mContext = context.getApplicationContext();
		wManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE); 
		
		// Must run before mView is replaced, or the earlier overlay would stay attached with no
		// reference left to remove it; it also resets the state to CLOSE, which play below
		// requires.
		dismiss(); //显示的时候先删除
		
		mType = type;
		
		initParams();
		initUI();
		play();
	}
	
	/**
	 * 收起控制条
	 */
	public static void dismiss() {
		if(mView!=null){
			// removeView throws if the view is not attached, e.g. when play never showed it, so
			// the error is ignored and the state still resets.
			try {
				wManager.removeView(mView);
			} catch (Exception e) {
			}
		}
		currentShowState=ListenPlayCtrlbarState.CLOSE;
	}
	
	/**
	 * 投屏音频控制 监听
	 */
	private View.OnClickListener MyOnClickListener	= null;		
	private void initParams(){
		MyOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Shows a loading window, stops only the mirrored audio and removes this overlay.
				MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
				MirrorView.getInstance().closeAudioOnly();
				dismiss();
			}
		};
	}
	
	/**	初始化控制条界面
	 */
	private void initUI(){
		mView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.direct_request_listen_control_layout, null);
		
		playCtrlHideBtn = (ImageButton) mView.findViewById(R.id.pushHideImageBtn); 

		playCtrlHideBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideControlBar();
			}
		});
		
		switchToTVPlay = (TextView) mView.findViewById(R.id.switch_to_TV_play);
		switchToTVPlay.setOnClickListener(MyOnClickListener);
		
		switchToTVPlayImageBtn = (ImageButton) mView.findViewById(R.id.switch_to_TV_play_ImageBtn);
		switchToTVPlayImageBtn.setOnClickListener(MyOnClickListener);
		
		popBtn=(Button)mView.findViewById(R.id.popBtn);
		
		popBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openControlBar();
			}
		});

		controllerBar = (RelativeLayout) mView.findViewById(R.id.controllerBar);
	}
	
	/**
	 * 收缩控制条
	 */
	public static void hideControlBar(){
		// 只显示popbtn
		if (currentShowState!=ListenPlayCtrlbarState.CLOSE) {
			if(controllerBar != null){
				controllerBar.setVisibility(View.GONE);
			}
			if(popBtn != null){
				popBtn.setVisibility(View.VISIBLE);
			}

			// Shrinking the window to wrap content makes it cover only the pop button instead of
			// the full width.
			if(wmLp!=null&&mView!=null){
				wmLp.width = LayoutParams.WRAP_CONTENT;
				wmLp.height = LayoutParams.WRAP_CONTENT;
				wManager.updateViewLayout(mView, wmLp);
			}
			currentShowState=ListenPlayCtrlbarState.POPBTN;
		}
	}
	
	/** 
	 * 打开底部音频控制框  
	 */
	public static void openControlBar(){
		
		//切换popbtn和controlBar状态显示状态，有且只能有一个可见
		if(controllerBar != null && popBtn != null){
			popBtn.setVisibility(View.GONE);
			controllerBar.setVisibility(View.VISIBLE);
		}
		
		if(wmLp != null){
			// updateViewLayout throws when mView is not attached; the error is ignored and the
			// state still becomes FULL_OPEN.
			try {
				wmLp.width = LayoutParams.MATCH_PARENT;
				wmLp.height = LayoutParams.WRAP_CONTENT;
				wManager.updateViewLayout(mView, wmLp);
			} catch (Exception e) {
				
			}
		}
		currentShowState=ListenPlayCtrlbarState.FULL_OPEN;
	}
	
	/**
	 * 播放
	 */
	public static void play(){
		// Shows the overlay only when the generic, local media, CIFS and official-account control
		// bars are all closed and this one is CLOSE; otherwise the freshly built view stays
		// unattached and the state stays CLOSE.
		if (PlayControlBar.isClosed &&
				LocalMediaPlayCtrlBar.isClosed() &&
				CifsPlayCtrlBar.getCurrentShowState()== CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE&&
				OAPlayControlBar.isClosed()&&
				currentShowState==ListenPlayCtrlbarState.CLOSE) 
		{
			ListenControlBar.show();
		}
	}
	
	/**
	 * 把全部隐藏
	 */
	public static void hideAll(){
		LogUtils.Logger.log(TAG, null, " hideAll", null);
		// The view is hidden but not removed, and the state is kept so resumePreShow can rebuild
		// the same form.
		if (currentShowState != ListenPlayCtrlbarState.CLOSE) {
			if (mView != null) {
				mView.setVisibility(View.GONE);
			}
			if (popBtn != null) {
				popBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 把之前隐藏的显示出来
	 */
	public static void resumePreShow(Context context){
		LogUtils.Logger.log(TAG, null, " resumePreShow", null);
		if (currentShowState != ListenPlayCtrlbarState.CLOSE) {
			// Read before the constructor runs, because its dismiss call resets the state to
			// CLOSE.
			ListenPlayCtrlbarState preState = currentShowState;
			
			new ListenControlBar(context, mType);
			
			// The rebuilt overlay opens full through play, and the previous form is then
			// reapplied, e.g. POPBTN collapses it again.
			if (preState == ListenPlayCtrlbarState.FULL_OPEN) {
				openControlBar();
			} else if (preState == ListenPlayCtrlbarState.POPBTN) {
				hideControlBar();
			}
		}
	}
	
	/**
	 * 显示
	 */
	public static void show(){
		wmParams = new LayoutParams();                           
		wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;          
		wmParams.format = PixelFormat.RGBA_8888;     
	    // Not focusable and not touch-modal, so key input stays with the app below and touches
	    // outside the overlay reach other windows.
	    wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = LayoutParams.MATCH_PARENT;
		wmParams.height = PhoneBaceInfo.getPhoneScreenHeight();
		wmParams.windowAnimations = R.style.playcontrollerWindowAnim;    //动画
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		wmLp = new LayoutParams();                      
		wmLp.type = LayoutParams.TYPE_SYSTEM_ALERT;         
		wmLp.format = PixelFormat.RGBA_8888; 
		wmLp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmLp.width = LayoutParams.MATCH_PARENT;
		wmLp.height = LayoutParams.WRAP_CONTENT;
		wmLp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// Anchored bottom-left at full width. Adding the view again without dismiss would throw
		// because it is already attached, which play's CLOSE check prevents.
		wManager.addView(mView, wmLp);
		currentShowState=ListenPlayCtrlbarState.FULL_OPEN;
	}
}
