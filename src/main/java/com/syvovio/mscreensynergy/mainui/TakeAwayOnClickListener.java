/*
 * Runs the take-away video feature, which mirrors the TV screen on the phone through the
 * MirrorView singleton. onClick checks the connection and TV IP, blocks repeat requests with the
 * loading window and the static isClicked flag, and sets reqmirror_flag. It then either starts
 * mirroring at once or first asks MirrorView to close an active audio-only session. In that case
 * TakeAwayAudioOnClickListener.onMirrorCompletion sends INNER_REQ_TAKEAWAY to tHandler, which
 * calls startMirror if the flag is still set. The mirror callbacks remove the loading window and
 * clear both flags on the constructing thread.
 */
package com.syvovio.mscreensynergy.mainui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvovio.ippphone.MirrorListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.ippphone.MirrorViewActivity;
import com.syvovio.ippphone.MyTakeLoadingWindowManager;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

/**
 * <p> Discription: 带走看</p>
 *
 */
public class TakeAwayOnClickListener implements View.OnClickListener, MirrorListener{

	private static String LOG_TAG = TakeAwayOnClickListener.class.getSimpleName();

	private Activity mContext = null;
	private MirrorView mirror;
	private MirrorView take_mirror;
	public static final int INNER_REQ_TAKEAWAY = 11;
	/**
	 * Receives the delayed restart request sent by TakeAwayAudioOnClickListener after audio-only
	 * closes.
	 */
	private class TakeAwayClickListenerHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INNER_REQ_TAKEAWAY:
				// 内部启动 带走看
				System.out.println("====rereqmirror_flag is:"+reqmirror_flag);
				// A request cleared in the meantime (flag false) is dropped.
				if (reqmirror_flag) {
					startMirror();
				}
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * Static and replaced on each construction, so the audio listener always reaches the newest
	 * instance.
	 */
	public static Handler tHandler=null;
	
	private Handler handler;
	/**
	 * True from the click until a mirror callback; the audio listener reads it to keep the loading
	 * window up and to trigger the restart.
	 */
	public static boolean reqmirror_flag = false;
	/**
	 * Guards against a second click before onMirrorStarted, onMirrorError or onMirrorCompletion
	 * clears it.
	 */
	public static boolean isClicked = false;
	/**
	 * 
	 * @param context
	 */
	public TakeAwayOnClickListener(Activity context) {
		mContext = context;
		handler = new Handler();
		tHandler = new TakeAwayClickListenerHandle();
	}

	/**
	 * The IP and layout arguments are ignored; it behaves like the one-argument constructor.
	 */
	public TakeAwayOnClickListener(Activity context, String tvIp, View waitingLayout) {
		this(context);
	}

	@Override
	public void onClick(View view) {
		if (!LANTvControl.isConnectDevice()){
			ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.bind_TV_notice),
					Toast.LENGTH_SHORT);
			Log.i("welhzh_", "46");
			LANTvControl.tvPowerOn();
			return;
		}
		String strIp = TvBaceInfo.getTvIp();
		System.out.println("========带走看==="+strIp);
		// An empty TV IP falls back to the connected device's IP.
		if (LANTvControl.isConnectDevice()&&(strIp==null||strIp.equals(""))) strIp = LANTvControl.getConnectDevice().getDeviceIP();
		if (LANTvControl.isConnectDevice()&&strIp!=null&&!strIp.equals("")){
			if (MyTakeLoadingWindowManager.isWindowShowing()) {// 已经开过加载框了。
				System.out.println("=======正在转=======");
				return;
			}
			if(isClicked){
				System.out.println("=======已点击=======");
				return;
			}
			isClicked=true;
			MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
			reqmirror_flag = true;// 请求镜像
			System.out.println("====LANTvControl.getAvMode():"+LANTvControl.getAvMode());
			// 需要先关闭带走听再带走看
			if (LANTvControl.getAvMode() == Config.AUDIO_ONLY) {
				Log.i("TakeAway","LANTvControl.getAvMode() == reqmirror_flag==="+reqmirror_flag);
				MirrorView mMirrorView = MirrorView.getInstance();
				mMirrorView.closeAudioOnly(); // 发送关闭带走听消息

				// The local mode is reset at once; the actual restart waits for the audio
				// completion callback.
				Config.AvMode = Config.AVMODE_DEFAULT;
				// The handler is bound to the calling thread's Looper, and the control bar is
				// hidden 1000 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						PlayControlBar.hideControlBar();
					}
				}, 1000);
				// Mirroring is not started here; it begins only after audio completion posts
				// INNER_REQ_TAKEAWAY.
				return;
			}
			// 如果有通知栏 消失通知栏
			startMirror();
			PlayControlBar.hideControlBar();
		}
	}

	/**
	 * 开始带走看
	 */
	public void startMirror() {
		if (LANTvControl.isConnectDevice()) {
			// While recording, the existing session is reused: the activity opens, playback
			// resumes if the activity was paused, and the loading window closes right away. The
			// flags stay set until a listener callback fires.
			if(Config.record_flag){
				System.out.println("[gewc]in recording");
				take_mirror=MirrorView.getInstance();
				take_mirror.setMirrorListener(this);
				Intent intent=new Intent();
				intent.setClass(mContext, MirrorViewActivity.class);
				if (MirrorViewActivity.isonPause==true) {
					take_mirror.startPlayBack();
				}
				mContext.startActivity(intent);
				MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
				return;
			}else{
				System.out.println("[gewc]out recording");
			}
			mirror = MirrorView.getInstance();
			mirror.setMirrorListener(this);
			int screenWidth=0;
			int screenHeight=0;
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Only the resource display metrics read here supply the width and height used below.
			dm = mContext.getResources().getDisplayMetrics(); 
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			Log.d(LOG_TAG, "display: width_"+dm.widthPixels+", heigth_"+dm.heightPixels);
			
			// Tells MirrorViewActivity that this session came from take-away video.
			MirrorViewActivity.fromWhere = Config.TAKE_AWAY_MIRROR;
			// The larger dimension always goes first, so a 1080x1920 portrait screen becomes
			// initMirrorView(..., 1920, 1080, ...).
			if(screenWidth > screenHeight){
				mirror.initMirrorView(mContext, screenWidth, screenHeight, TvBaceInfo.getTvIp(), 0);
			}else{
				mirror.initMirrorView(mContext, screenHeight, screenWidth, TvBaceInfo.getTvIp(), 0);
			}
			if (mirror!=null){
				//开始镜像
				mirror.startPlayBack();
			}
		}else{
			ChToast.makeTextAtMiddleScreen(mContext, mContext.getString(R.string.notconnect), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onMirrorStarted() {
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run(){
						Log.i("TakeAwayOnClickListener", "onMirrorStarted");
						MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
						// AUDIO_VIDEO marks the phone as receiving the video channel, which the
						// audio listener's clicks check against AUDIO_ONLY.
						Config.AvMode = Config.AUDIO_VIDEO;//设置当前的音频模式为正在监听带走看通道
						reqmirror_flag = false;
						isClicked=false;
						
					}});
			}
		}.start();
	}

	@Override
	public void onMirrorError() {
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run(){
						Log.i("TakeAwayOnClickListener", "onMirrorError");
						MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
						// Error and completion both clear the flags, so a new click is accepted
						// afterwards.
						ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.mirror_error), Toast.LENGTH_SHORT);
						reqmirror_flag = false;
						isClicked=false;
					}});
			}
		}.start();
	}

	@Override
	public void onMirrorCompletion() {
		new Thread() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run(){
						Log.i("TakeAwayOnClickListener", "onMirrorCompletion");
						MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
						ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.mirror_completion), Toast.LENGTH_SHORT);
						reqmirror_flag = false;
						isClicked=false;
					}});
			}
		}.start();
	}

}
