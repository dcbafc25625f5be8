/*
 * Runs the phone-side take-away listening feature, where TV audio is played on the phone through
 * the MirrorView singleton. A list-item click or a view click checks the TV's AV mode and then
 * either starts listening or asks MirrorView to close audio-only mode. The listener registers
 * itself as MirrorAudioListener, and its start, error and completion callbacks update
 * Config.AvMode, the menu label, the loading window and whichever playback control bar is open. It
 * shares static flags with TakeAwayOnClickListener, FloatWindowSmallView and MirrorView.
 * Completion hands control back to the video listener's tHandler so a queued take-away video
 * request can start.
 */
package com.syvovio.mscreensynergy.mainui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syvovio.ippphone.FloatWindowSmallView;
import com.syvovio.ippphone.MirrorAudioListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.ippphone.MirrorViewActivity;
import com.syvovio.ippphone.MyTakeLoadingWindowManager;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.LocalMediaPlayCtrlBar;
import com.syvovio.mscreensynergy.officialaccount.video.OAPlayControlBar;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.VoiceSeekBar;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

/**
 * <p> Discription: 带走听</p>
 *
 */
public class TakeAwayAudioOnClickListener implements AdapterView.OnItemClickListener,View.OnClickListener,MirrorAudioListener{
    /**
     * Log tag passed with each LogUtils.Logger.log call here, so all callbacks and clicks of this
     * feature log under one tag.
     */
    private static final String TGA=" TakeAwayAudio "+" localMedia "+"cifs "+"LH";

    private static String LOG_TAG = "TakeAwayListenOnClickListener";

    /**
     * Static so other classes can post INNER_CHANGE_TO_AUDIOONLY_IN_MIRROR and have
     * startMirrorAudio run on the latest listener; each new instance replaces it.
     */
    public static Handler takeAwayAudioHandler;

    private Context mContext = null;

    /**
     * Bound to the constructing thread's Looper; the callbacks post onto it so their UI and
     * static-state updates run on that thread.
     */
    private Handler handler;

    //当前activity为镜像。内部切换到 audio only
    public static final int INNER_CHANGE_TO_AUDIOONLY_IN_MIRROR =0;

    /**
     * Must be built on a thread with a Looper, because both Handler constructors throw otherwise
     * and the second one sits outside the try block.
     */
    public TakeAwayAudioOnClickListener(Context context) {
        try{
            mContext = context;
            handler = new Handler();
            // Clears the video listener's double-click guard, so a guard left set by an earlier
            // session does not block the next take-away video click.
            TakeAwayOnClickListener.isClicked=false;
        }catch(Exception e){
        }

        // The anonymous handler holds this instance, so a message sent after a newer listener is
        // built still goes to the newest one, since the static field was overwritten.
        takeAwayAudioHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case INNER_CHANGE_TO_AUDIOONLY_IN_MIRROR:
                        startMirrorAudio();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * OnItemClickListener click 方法
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item-click path has no MirrorViewActivity branch: it only starts or stops listening
        // based on the TV's current AV mode.
        LogUtils.Logger.log(TGA,"onClick called ","current Config.AvMode: "+ Config.AvMode,null);
            // When not connected, shows the bind notice and asks the TV to power on, nothing more.
            // When isTvSupport(takeAwayAudioOnly, ...) is false, the click does nothing.
            if (LANTvControl.isConnectDevice()){
                if (VersionCompatibility.isTvSupport(VersionCompatibility.takeAwayAudioOnly, mContext)){
                    // Any mode other than AUDIO_ONLY starts listening; AUDIO_ONLY means listening
                    // is active, so the same click closes it instead.
                    int currentAvMode = LANTvControl.getAvMode();
                    if(currentAvMode!=Config.AUDIO_ONLY){
                        String strIp = TvBaceInfo.getTvIp();
                        System.out.println("========带走听==="+strIp);
                        // A null or empty TV IP makes the click do nothing, with no toast.
                        if (LANTvControl.isConnectDevice()&&strIp!=null&&!strIp.equals("")){
                            // The loading window also works as a busy flag: while it shows, a
                            // start or close request is in flight and further clicks are dropped.
                            if (!MyTakeLoadingWindowManager.isWindowShowing()) {
                                // While recording, only a toast is shown; no loading window is
                                // created and listening does not start.
                                if(Config.record_flag){
                                    ChToast.makeTextAtMiddleScreen(mContext, mContext.getString(R.string.recording), Toast.LENGTH_SHORT);
                                }else{
                                    // The window is created before startMirrorAudio, and
                                    // onMirrorAudioStarted or onMirrorError removes it later.
                                    MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
                                    startMirrorAudio();
                                }
                            }
                        }
                    }else if (currentAvMode==Config.AUDIO_ONLY) {
                        if (!MyTakeLoadingWindowManager.isWindowShowing()) {
                            MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
                            // The window stays up after the close request; onMirrorCompletion
                            // removes it unless a take-away video request is pending.
                            MirrorView.getInstance().closeAudioOnly();
                        }
                    }
                }
            }else{
                ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.bind_TV_notice),
                        Toast.LENGTH_SHORT);
                Log.i("welhzh_", "46");
                // Not connected: the user is told to bind a TV and a power-on command is sent.
                LANTvControl.tvPowerOn();
                return;
            }
    }

    /**
     * Set only in startMirrorAudio. onMirrorError and onMirrorCompletion dereference it to
     * unregister, so they depend on startMirrorAudio having run on this instance.
     */
    private MirrorView mirroraudio;
    /**
     * 点击事件 方法
     */
    public void onClick(View v) {
        // Unlike onItemClick, an open loading window returns at once, and a running mirror
        // activity is switched to audio instead of starting a new session.
        LogUtils.Logger.log(TGA,"onClick called ","current Config.AvMode: "+ Config.AvMode,null);
            if (LANTvControl.isConnectDevice()){
                if (VersionCompatibility.isTvSupport(VersionCompatibility.takeAwayAudioOnly, mContext)) {

                    if(MyTakeLoadingWindowManager.isWindowShowing()){
                        return;
                    }

                    // Converting a live video mirror: req_audio_inmirror is set, message 7 goes to
                    // the mirror activity's handler, and the control bars are switched right away
                    // rather than waiting for onMirrorAudioStarted.
                    if(MirrorViewActivity.actvityRunning){
                        System.out.println("切换至带走听");
                        MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
                        FloatWindowSmallView.req_audio_inmirror = true;//项目转音频时为true
                        if(MirrorViewActivity.mirrorHandler!=null&&MirrorViewActivity.actvityRunning){
                            MirrorViewActivity.mirrorHandler.sendEmptyMessage(7);
                        }
                        // While recording, the play control bar is also told to end its take-away
                        // session.
                        if(Config.record_flag){
                            if(PlayControlBar.mHandler != null){
                                System.out.println("发送退出带走看的消息");
                                PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_TAKEAWAY_FINISH);
                            }
                        }
                        // This path never calls startMirrorAudio, so the bar update that
                        // onMirrorAudioStarted would make is done here directly.
                        setPlayCtrlBarState();
                        return;
                    }else{
                        // Same start/close logic as onItemClick when the mirror activity is not
                        // running.
                        int currentAvMode = LANTvControl.getAvMode();
                        if(currentAvMode!=Config.AUDIO_ONLY){
                            String strIp = TvBaceInfo.getTvIp();
                            System.out.println("========带走听==="+strIp);
                            if (LANTvControl.isConnectDevice()&&strIp!=null&&!strIp.equals("")){
                                if (!MyTakeLoadingWindowManager.isWindowShowing()) {
                                    if(Config.record_flag){
                                        ChToast.makeTextAtMiddleScreen(mContext, mContext.getString(R.string.recording), Toast.LENGTH_SHORT);
                                    }else{
                                        MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
                                        startMirrorAudio();
                                    }
                                }
                            }
                        }else if (currentAvMode==Config.AUDIO_ONLY) {
                            if (!MyTakeLoadingWindowManager.isWindowShowing()) {
                                MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
                                MirrorView.getInstance().closeAudioOnly();
                            }
                        }
                    }
                }
            }else{
                ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.bind_TV_notice),
                        Toast.LENGTH_SHORT);
                Log.i("welhzh_", "46");
                LANTvControl.tvPowerOn();
                return;
            }
    }

    /**
     * 开始带走听
     */
    public void startMirrorAudio() {
        // Reached from both click handlers and from takeAwayAudioHandler; recording or a missing
        // connection each ends with a toast only.
        if (LANTvControl.isConnectDevice()){
            if(Config.record_flag){
                System.out.println("[gewc]in recording");
                ChToast.makeTextAtMiddleScreen(mContext, mContext.getString(R.string.recording), Toast.LENGTH_SHORT);
            }else{
                System.out.println("[gewc]out recording");
                mirroraudio = MirrorView.getInstance();
                // The listener is registered before init and startListen, so callbacks fired
                // during startup reach this instance.
                mirroraudio.setMirrorAudioListener(this);
                mirroraudio.initMirrorView(mContext, TvBaceInfo.getTvIp());
                if (mirroraudio!=null){
                    //开始带走听
                    mirroraudio.startListen();
                }
            }
        }else{
            ChToast.makeTextAtMiddleScreen(mContext, mContext.getString(R.string.notconnect), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 带走听开始方法
     */
    public void onMirrorAudioStarted() {
        // The callback may arrive on any thread; the work is posted to the constructing thread's
        // handler, so everything below runs there.
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run(){
                        LogUtils.Logger.log(TGA,"onMirrorAudioStarted called ","current Config.AvMode: "+ Config.AvMode,null);
                        // Index 2 of the shared menu labels becomes the switch-back text;
                        // onMirrorError and onMirrorCompletion restore it.
                        MenuOnClickListener.strs[2] = "切换回电视播音";
                        MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
                        Config.AvMode = Config.AUDIO_ONLY;
                        // The mute key is sent only when getMute() reports 0, so the key is not
                        // sent when the TV already reports a nonzero mute state.
                        if(LANTvControl.getMute()==0){
                            LANTvControl.setTVKey(KeyEvent.KEYCODE_VOLUME_MUTE);
                        }
                        // Clears the in-mirror request flag that onClick set on the
                        // mirror-activity path, now that audio has started.
                        FloatWindowSmallView.req_audio_inmirror=false;

						// Only the first open bar is notified, in this order: local media, CIFS,
						// play control, then official-account video. If none is open, MainActivity
						// shows its own take-away listening bar. The CIFS bar receives the
						// local-media event constant.
						if(!LocalMediaPlayCtrlBar.isClosed()){
							if(LocalMediaPlayCtrlBar.mHandler != null){
								LocalMediaPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE);
								VoiceSeekBar.NoClickHideSoundBar();
							}
						}else if(CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE){
							if(CifsPlayCtrlBar.mHandler != null){
								CifsPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE);
								VoiceSeekBar.NoClickHideSoundBar();
							}
						}else if(!PlayControlBar.isClosed){
							if(PlayControlBar.mHandler!= null){
								PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_LISTEN_TV_WIHT_PHONE);
								VoiceSeekBar.NoClickHideSoundBar();
							}
						}else if(!OAPlayControlBar.isClosed){
							if(OAPlayControlBar.mHandler!= null){
								OAPlayControlBar.mHandler.sendEmptyMessage(OAPlayControlBar.EVENT_LISTEN_TV_WIHT_PHONE);
								VoiceSeekBar.NoClickHideSoundBar();
							}
						}else{
							Log.v("LH", "启动带走听播控条");
							if (MainActivity.mainActivityHandler != null){
								MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.SHOW_TAKE_AWAY_TO_LISTEN);
							}
						}
						// Code 437 is sent whether or not a bar was notified;
						// notifyCtrlBarTakeAwayAudioStoped sends 438 when listening ends.
						if (MenuOnClickListener.mHandler != null) {
                            MenuOnClickListener.mHandler.sendEmptyMessage(437);
                        }
                    }});
            }
        }.start();
    }
    /**
     * 带走听错误方法
     */
    public void onMirrorError() {
        // Same thread hand-off as onMirrorAudioStarted.
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run(){
                        // The mode is reset before logging, so this log line always shows the
                        // default mode.
                        Config.AvMode = Config.AVMODE_DEFAULT;
                        LogUtils.Logger.log(TGA,"onMirrorError called ","current Config.AvMode: "+ Config.AvMode,null);
                        MenuOnClickListener.strs[2] = "带走听";
                        FloatWindowSmallView.req_audio_inmirror=false;
                        MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
                        // The toast is wrapped so that a failure here still lets the listener be
                        // unregistered and the bars be reset below.
                        try {
                            ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.audio_error), Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            System.out.println("--"+e);
                        }
                        // Unregisters so later MirrorView audio events no longer reach this
                        // instance; startMirrorAudio registers it again.
                        mirroraudio.setMirrorAudioListener(null);
                        notifyCtrlBarTakeAwayAudioStoped();
                    }});
            }
        }.start();
    }

    /**
     * 带走听接受完成方法
     */
    public void onMirrorCompletion() {
        // Called after a close request or a stream end; it is also the hand-off point to a pending
        // take-away video request.
        new Thread() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run(){
                        LogUtils.Logger.log(TGA,"onMirrorCompletion called ","current Config.AvMode: "+ Config.AvMode,null);
                        FloatWindowSmallView.req_audio_inmirror=false;
                        MenuOnClickListener.strs[2] = "带走听";
                        try {

                            ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.audio_completion), Toast.LENGTH_SHORT);

                        } catch (Exception e) {
                            System.out.println("--"+e);
                        }
                        Log.v("LH", "带走听结束");
                        mirroraudio.setMirrorAudioListener(null);
                        notifyCtrlBarTakeAwayAudioStoped();
                        System.out.println("======带走听 over=======");
                        // When a video request is pending, the loading window is kept to cover the
                        // switch; TakeAwayOnClickListener removes it in its own callbacks.
                        if(!TakeAwayOnClickListener.reqmirror_flag){
                            MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
                        }
                        Config.AvMode = Config.AVMODE_DEFAULT;
                        System.out.println("[TakeAwayAudioOnClick]TakeAwayOnClickListener.thandler is:" + TakeAwayOnClickListener.tHandler);
                        if (TakeAwayOnClickListener.tHandler != null){
                            // Example: a take-away video click during audio-only sets
                            // reqmirror_flag and closes audio. This callback then fires, and 1000
                            // ms later the video handler calls startMirror. If the flag is not
                            // set, the message does nothing.
                            TakeAwayOnClickListener.tHandler.sendEmptyMessageDelayed(TakeAwayOnClickListener.INNER_REQ_TAKEAWAY, 1000);// 1秒后 去重请求mirror
                        }
                        // Cleared last, after all other state for the closed session has been
                        // reset.
                        MirrorView.isClosingAudio = false;
                    }});
            }
        }.start();
    }

    /**
     * 通知播控条结束播放
     */
    private void notifyCtrlBarTakeAwayAudioStoped() {
        // Stop counterpart of the started dispatch: same bar priority order, with EVENT_LISTEN_TV
        // instead of the listen-with-phone event.
        if(!LocalMediaPlayCtrlBar.isClosed()){
            if(LocalMediaPlayCtrlBar.mHandler != null){
                LocalMediaPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV);
                VoiceSeekBar.NoClickHideSoundBar();
            }
        }else if(CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE){
            if(CifsPlayCtrlBar.mHandler != null){
                CifsPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV);
                VoiceSeekBar.NoClickHideSoundBar();
            }
        }else if(!PlayControlBar.isClosed){
            if(PlayControlBar.mHandler != null){
                PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_LISTEN_TV);
                VoiceSeekBar.NoClickHideSoundBar();
            }
        }else if(!OAPlayControlBar.isClosed){
            if(OAPlayControlBar.mHandler != null){
                OAPlayControlBar.mHandler.sendEmptyMessage(OAPlayControlBar.EVENT_LISTEN_TV);
                VoiceSeekBar.NoClickHideSoundBar();
            }
        }else{
            Log.v("LH", "结束带走听");
            if (MainActivity.mainActivityHandler != null) {
                MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.CLOSE_TAKE_AWAY_TO_LISTEN);
            }
        }
        if (MenuOnClickListener.mHandler != null) {
            // Pairs with the 437 sent when listening starts.
            MenuOnClickListener.mHandler.sendEmptyMessage(438);
        }
    }
    /**
     * 设置播控条的状态为开启
     */
    private void setPlayCtrlBarState() {
        // Same dispatch as in onMirrorAudioStarted but without hiding the sound bar. It is used on
        // the mirror-to-audio path, where no start callback updates the bars.
        if(!LocalMediaPlayCtrlBar.isClosed()){
            if(LocalMediaPlayCtrlBar.mHandler != null){
                LocalMediaPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE);
            }
        }else if(CifsPlayCtrlBar.getCurrentShowState() != CifsPlayCtrlBar.CifsPlayCtrlbarState.CLOSE){
            if(CifsPlayCtrlBar.mHandler != null){
                CifsPlayCtrlBar.mHandler.sendEmptyMessage(LocalMediaPlayCtrlBar.EVENT_LISTEN_TV_WIHT_PHONE);
            }
        }else if(!PlayControlBar.isClosed){
            if(PlayControlBar.mHandler != null){
                PlayControlBar.mHandler.sendEmptyMessage(PlayControlBar.EVENT_LISTEN_TV_WIHT_PHONE);
            }
        }else if(!OAPlayControlBar.isClosed){
            if(OAPlayControlBar.mHandler != null){
                OAPlayControlBar.mHandler.sendEmptyMessage(OAPlayControlBar.EVENT_LISTEN_TV_WIHT_PHONE);
            }
        }else{
            Log.v("LH", "启动带走听播控条");
            if (MainActivity.mainActivityHandler != null) {
                MainActivity.mainActivityHandler.sendEmptyMessage(MainActivity.SHOW_TAKE_AWAY_TO_LISTEN);
            }
        }
        if (MenuOnClickListener.mHandler != null) {
            MenuOnClickListener.mHandler.sendEmptyMessage(437);
        }
    }

    //从镜像切换为音频
    private void change2AudioOnlyInMirror() {
        System.out.println("[TakeAwayAudioOnClickListener&&wcheng]change2AudioOnlyInMirror");
        MirrorView.getInstance().V2AOnly(Config.AUDIO_ONLY);
        Config.AvMode = Config.AUDIO_ONLY;
        if(LANTvControl.getMute()==0){
            LANTvControl.setTVKey(KeyEvent.KEYCODE_VOLUME_MUTE);
        }
        MirrorView.getInstance().watch2ListenOnly();
        setPlayCtrlBarState();
        FloatWindowSmallView.req_audio_inmirror=false;
    }
}
