/*
 * Runs a single, app-wide screen-mirroring session with a TV, handing video and audio to a native
 * engine loaded in the static block. showMirrorDialog and startMirror check the TV, choose a
 * quality, and start playback or listen-only mode on a background thread. The engine reports back
 * through the public callbacks (onPrepared, onUpdateSurface, AO_Init, AO_Output, onError,
 * onCompletion, onInfo), which draw frames, write PCM audio and tell the listeners what happened.
 * mIsStarting, mIsPlaying, mMirrorMode and mReconnectCount are shared by these threads:
 * checkReconnect retries failed sessions, and clearAll resets everything once a session ends.
 */
package com.syvovio.ippphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ScreenSize;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ui.BaseActivity;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.StatisticsReporter;
import com.syvovio.mscreensynergy.util.TvModelChecker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MirrorView {
    private static final String LOG_TAG = "MirrorView";

    /**
     * The "what" value of every message this class posts to the caller's Handler; arg1 is one of
     * the TYPE_ codes below.
     */
    public static final int MSG_MIRROR = 666;

    public static final String DATA = "data";
    /**
     * Request code passed to startActivityForResult when the mirror activity is opened.
     */
    public static final int CODE_REQUEST_LISTEN = 1;
    public static final int CODE_RESULT_LISTEN = 1;    
    /**
     * mMirrorMode holds this value whenever no session is active; startMirror waits for it before
     * starting a new session.
     */
    public static final int AVMODE_DEFAULT   = -1;
    public static final int AUDIO_VIDEO = 2;
    public static final int AUDIO_ONLY  = 3;
    
    /**
     * Quality modes picked in the dialog. They only choose the surface size in startPlayBack,
     * which then runs the session as AUDIO_VIDEO.
     */
    public static final int AV_FHD  = 7;  //1080p
    public static final int AV_HD   = 6;  //720p
    
    /**
     * arg1 values of MSG_MIRROR, telling the caller why a start request stopped.
     */
    public static final int TYPE_TV_CONNECT     = 1;
    public static final int TYPE_TV_INFO        = 2;
    public static final int TYPE_TV_NOT_SUPPORT = 3;
    public static final int TYPE_OTHER        = 4;
    
    /**
     * Button flags handed to onStatus and to the mirror activity's intent extra.
     */
    public static final int     DISABLE_NONE           = 0;
    public static final int     DISABLE_SCREEN_BUTTON  = 1;
    
    /**
     * Exit codes that checkExitCode treats as final: onError and onCompletion never retry them,
     * and onInfo ends the session on them.
     */
    public static final int     E_CODE_TV_STR          = -13;
    public static final int     E_CODE_TV_4K           = -14;
    public static final int     E_CODE_TV_FORCE        = -15;
    public static final int     E_CODE_TV_LIMIT        = -16;
    public static final int     E_CODE_TV_BT_MUSIC     = -17;
    private static final String LIBRARY_NAME           = "msimview_neon";
    
    /**
     * Recordings go to this folder under external storage. recordMirror creates only its last
     * level.
     */
    private static final String APP_DIR = "/CHiQ3/record/";
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static MirrorView sInstance = null;
    

    /**
     * Direct buffer that onUpdateSurface copies into mBitmap for each frame. onUpdateDirectBuffer
     * replaces it with a new one of the size it is given.
     */
    public ByteBuffer    mRGBArray2;
    private int           mVideoWidth;
    private int           mVideoHeight;

    /**
     * RGB_565 frame sized by onVideoSizeChanged; onUpdateSurface draws nothing while it is null.
     */
    private Bitmap        mBitmap;
    private AudioTrack    mAudioPlayer  = null;
    /**
     * PCM bytes that AO_Output writes to the AudioTrack. It starts empty, so AO_Output returns 0
     * until it is replaced.
     */
    public byte[]  AO_PacketBuffer = new byte[0];
    /**
     * Held weakly so the session does not keep a finished activity alive; clearAll clears both
     * references at the end of every session.
     */
    private WeakReference<MirrorSessionListener> mStatusListener = null;
    private WeakReference<MirrorViewBridge>      mViewBridge     = null;
    private MirrorListener      mMirrorListener      = null;
    private MirrorAudioListener mMirrorAudioListener = null;
    private Activity            mActivity            = null;
    /**
     * Set to true by closeAudioOnly when it begins closing listen mode.
     */
    public static boolean isClosingAudio = false;
    private String         mUri;
    private String         mPlatform       = "";
    /**
     * Sent with onStatus and as the mirror activity's extra. onUpdateSurface switches it to
     * DISABLE_NONE for a few platforms.
     */
    private int            mButtonInfo     = DISABLE_SCREEN_BUTTON;    
    private int            mMirrorMode     = AVMODE_DEFAULT; 
    /**
     * 0 means a fresh session, so startPlayBack initialises the surface. 1 means a frame or audio
     * packet has arrived. 2 or more means a reconnect is under way, and the next output hides the
     * progress view.
     */
    private int            mReconnectCount = 0;
    /**
     * Last code given to onError, onCompletion or onInfo; clearAll resets it to 0.
     */
    private int            mErrorCode      = 0;
    
    private boolean        mIsAudioInit    = false;
    /**
     * When true, the next onUpdateSurface opens the mirror UI and announces the start.
     */
    private boolean        mIsFirstUpdate  = false;
    /**
     * Set by onVideoSizeChanged; onUpdateSurface resizes the view and waits for it before drawing.
     */
    private boolean        mNeedSurfaceChange = false;
    private boolean        mIsPlaying      = false;
    /**
     * Gates AO_Output. In video mode it turns true only once the first frame is drawn; listen mode
     * sets it at once.
     */
    private boolean        mIsAudioUpdate  = false;
    /**
     * Guards startMirror against double starts and marks the loading phase that
     * handleMirrorLoading can cancel.
     */
    private boolean        mIsStarting     = false;

    /**
     * Kept so handleMirrorLoading can interrupt the start and reconnect threads; clearAll nulls
     * them.
     */
    private static Thread  sStartThread;
    private static Thread  sReconnectThread;
    
    /**
     * Native engine entry points; startMirror, startPlayBack() and the audio calls check
     * sIsJniLoaded before reaching them.
     */
    private native int  destroySurface();
    private native int  initSurface(int videoWidth, int videoHeight, int displayWidth, int displayHeight);
    private native int  startRecord(String path, int avMode);
	private native int  startVideo(String uri, int avMode);
	private native int  stopMirrorSync();
    private native int  stopRecord();
    private static boolean sIsJniLoaded = false;
    public native int  putMouseEvent(int type, int position_x, int position_y, int keycode, int scroll_axis);

    static {
        // sIsJniLoaded stays false if loading fails; startMirror then reports TYPE_OTHER.
        try {
            Log.d(LOG_TAG, "MirrorView(load msimview_neon.so)");
            System.loadLibrary(LIBRARY_NAME);
            Thread.sleep(300);
            sIsJniLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            FileLogger.error(LOG_TAG, "loadLibrary Error :" + e);
        }
    }

    /**
     * Creates the instance lazily and returns the same one on every later call.
     */
    public static MirrorView getInstance(){
        if(null == sInstance){
            sInstance = new MirrorView();
        }
        return  sInstance;
    }
    
    /**
     * Checks run on the calling thread, and each failure posts MSG_MIRROR with a TYPE_ code and
     * returns. Older TVs start the default mode straight away; newer ones get a quality dialog.
     */
    public static void showMirrorDialog(final BaseActivity activity, final Handler handler) {
    	FileLogger.debug(LOG_TAG, "showMirrorDialog()---");
        //check if tv is connected
        if(!IppManager.getInstance().hasCurrentTv()){
            handler.obtainMessage(MSG_MIRROR, TYPE_TV_CONNECT, 0).sendToTarget();
            FileLogger.warn(LOG_TAG, "showMirrorDialog()---tv is not connected");
            return;
        }
        
        // A missing description or an empty display id both count as unreadable TV info.
        TvDescriptionInfo info = IppManager.getInstance().getTvController().getTvDescription();
        if(null == info || TextUtils.isEmpty(info.getDisplayId())){
            handler.obtainMessage(MSG_MIRROR, TYPE_TV_INFO, 0).sendToTarget();
            FileLogger.error(LOG_TAG, "showMirrorDialog()---Info:" + info);
            return;
        }
        if(null != info){
            if(!info.isSupportMirror()){
                handler.obtainMessage(MSG_MIRROR, TYPE_TV_NOT_SUPPORT, 0).sendToTarget();
                FileLogger.error(LOG_TAG, "showMirrorDialog()---Info:" + info);
                return;
            }
        }
        
        // Older TVs skip the dialog. A running listen-only session is stopped first so the engine
        // is free for AUDIO_VIDEO.
        if (!TvModelChecker.isNewTvVersion(info)) {
            if(getInstance().getMirrorMode() == AUDIO_ONLY){
                getInstance().stopAudioOnlyAsync();
            } 
            startMirror(activity, handler, AUDIO_VIDEO); 
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.mirror_dialog_title);
        // The dialog offers three rows with full HD and two rows without it, so the index of the
        // tapped row depends on this flag.
        final boolean isFhd = isSupportDisplayFHD(info);
        String[] items = isFhd ? 
                new String[] { activity.getString(R.string.mirror_dialog_item_full_hd), 
                               activity.getString(R.string.mirror_dialog_item_hd), 
                               activity.getString(R.string.mirror_dialog_item_normal)}
                            :
                new String[] { activity.getString(R.string.mirror_dialog_item_hd), 
                                   activity.getString(R.string.mirror_dialog_item_normal)};
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(LOG_TAG, "mirror dialog---which:" + which);
                    if(getInstance().getMirrorMode() == AUDIO_ONLY){
                        getInstance().stopAudioOnlyAsync();
                    }
                    // This shifts the two-row list onto the three-row numbering: without FHD, row
                    // 0 (HD) becomes 1 and maps to AV_HD, and row 1 (normal) becomes 2 and maps to
                    // AUDIO_VIDEO.
                    if(!isFhd){
                        which += 1;
                    }
                    switch (which) {
                    case 0:
                        startMirror(activity, handler, AV_FHD);
                        break;
                    case 1:
                        startMirror(activity, handler, AV_HD);
                        break;
                    case 2:
                        startMirror(activity, handler, AUDIO_VIDEO);
                        break;
                    }
                  }
            }).show();
    }
    
    /**
     * Full HD needs the TV's mirror level to be at least 3 and the phone screen to be large
     * enough. A null description counts as level 2.
     */
    private static boolean isSupportDisplayFHD(TvDescriptionInfo info){
        boolean isSupportFHD = false;
        int mirrorLevel = 2;
        if(null != info){
            mirrorLevel = info.getMirrorLevel();
            Log.d(LOG_TAG, "tv mirror level:" + mirrorLevel);
        }else{
            mirrorLevel = 2;
        }
        if (mirrorLevel >= 3) {
            int size = ScreenSize.getWidth() * ScreenSize.getHeight();
            // Pixel-count threshold. A 1920x1080 screen has 2,073,600 pixels and qualifies; a
            // 1280x720 screen has 921,600 and does not.
            int FHD_SIZE = 1600000;
            if (size >= FHD_SIZE) {
                isSupportFHD = true;
            }
        }
        return isSupportFHD;
    }
    
    /**
     * The mode extra is read by MirrorViewActivity; onUpdateSurface passes mButtonInfo here.
     */
    public static void startMirrorActivity(Activity activity, int mode) {
        Intent intent = new Intent();
        intent.setClass(activity, MirrorViewActivity.class);
        intent.putExtra(DATA, mode);
        activity.startActivityForResult(intent, CODE_REQUEST_LISTEN);      
    }
    
    /**
     * Returns at once and does the work on a new thread. Failures post MSG_MIRROR to the handler,
     * and mIsStarting is reset on every early return so a later call is not blocked.
     */
    public static void startMirror(final BaseActivity activity, final Handler handler, final int mode){
    	FileLogger.debug(LOG_TAG, "startMirror()---");
        
        final MirrorView mirror = getInstance();
        // A second tap while a start is still loading is dropped.
        if(mirror.mIsStarting){
            FileLogger.warn(LOG_TAG, "mirror is starting, return");
            return;
        }
        
        mirror.mIsStarting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Recorded so handleMirrorLoading can interrupt this thread while it loads.
                sStartThread = Thread.currentThread();
                //check if tv is connected
                if(!IppManager.getInstance().hasCurrentTv()){
                    // Every early exit clears mIsStarting first, or later startMirror calls would
                    // be ignored.
                    mirror.mIsStarting = false;
                    handler.obtainMessage(MSG_MIRROR, TYPE_TV_CONNECT, 0).sendToTarget();
                    FileLogger.warn(LOG_TAG, "startMirror()---tv is not connected");
                    return;
                }
                // The loading indicator must be shown on the handler's thread, since this one is a
                // background thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "startMirror()---showLoadingProgress");
                        activity.showLoadingProgress();
                    }
                });
                
                String ip = IppManager.getInstance().getTvController().getTvLanIp(activity);
                if (TextUtils.isEmpty(ip)) {
                    mirror.mIsStarting = false;
                    handler.obtainMessage(MSG_MIRROR, TYPE_TV_INFO, 0).sendToTarget();
                    FileLogger.error(LOG_TAG, "startMirror()---getTvIp fail");
                    return;
                }
                
                TvDescriptionInfo info = IppManager.getInstance().getTvController().getTvDescription();
                // handleMirrorLoading may have cancelled the start during the blocking lookups
                // above.
                if(Thread.currentThread().isInterrupted()) {
                    mirror.mIsStarting = false;
                    Log.d(LOG_TAG, "startMirror()---interrupted, return");
                    return;
                }
                
                if(null == info || TextUtils.isEmpty(info.getDisplayId())){
                    mirror.mIsStarting = false;
                    handler.obtainMessage(MSG_MIRROR, TYPE_TV_INFO, 0).sendToTarget();
                    FileLogger.error(LOG_TAG, "startMirror()---TvDescriptionInfo is:" + info);
                    return;
                }
                
                // Kept for onUpdateSurface, which checks it against TvModelChecker to set the
                // button flags.
                mirror.mPlatform  = info.getDisplayId();
                
                FileLogger.debug(LOG_TAG, "platform:" + mirror.mPlatform);               
                
                if(!sIsJniLoaded){
                    mirror.mIsStarting = false;
                    FileLogger.error(LOG_TAG, "startMirror()---JNI is not loaded");
                    handler.obtainMessage(MSG_MIRROR, TYPE_OTHER, 0).sendToTarget();
                    return;
                }
                
                // Waits for a previous session's async stop to reach clearAll, polling every 200
                // ms. After 40 tries (8 seconds) it starts anyway; an interrupt while sleeping
                // aborts the start.
                int waitCnt = 0;
                while(mirror.getMirrorMode() != AVMODE_DEFAULT){
                    if (waitCnt < 40) {
                        FileLogger.warn(LOG_TAG, "startMirror()---waiting for stop mirror");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            mirror.mIsStarting = false;
                            e.printStackTrace();
                            return;
                        }
                        waitCnt++;
                    } else {
                        break;
                    }
                }
                
                mirror.initMirrorView(ip);
                // The activity must implement MirrorSessionListener, or this cast throws. The
                // listener is set anew each time because clearAll clears it.
                mirror.setMirrorStatusListener((MirrorSessionListener) activity);
                if(Thread.currentThread().isInterrupted()) {
                    mirror.mIsStarting = false;
                    Log.d(LOG_TAG, "startMirror()---interrupted, return");
                    return;
                }
                
                // Set again because a previous session's clearAll, running during the wait above,
                // may have reset it.
                mirror.mIsStarting = true;
                // The three video modes go to startPlayBack and AUDIO_ONLY goes to startListen;
                // any other value starts nothing and leaves mIsStarting set.
                if(mode == MirrorView.AUDIO_VIDEO || mode == AV_HD || mode == AV_FHD){
                    mirror.startPlayBack(mode);
                }else if(mode == MirrorView.AUDIO_ONLY){
                    mirror.startListen();
                }
            }
        }).start();
    }

    /**
     * setter listener instance
     * @param statusListener
     */
    public void setMirrorStatusListener(MirrorSessionListener statusListener) {
        this.mStatusListener = new WeakReference<MirrorSessionListener>(statusListener);
    }

    public void setMirrorListener(MirrorListener listener) {
        this.mMirrorListener = listener;
    }

    public void setMirrorAudioListener(MirrorAudioListener listener) {
        this.mMirrorAudioListener = listener;
    }

    public void setMirrorViewBridge(MirrorViewBridge bridage) {
        this.mViewBridge = new WeakReference<MirrorViewBridge>(bridage);
    }

    /**
     * builds the mirror server uri for the given tv ip
     */
    public void initMirrorView(String ip) {
        mUri = MIRROR_URI_HEAD + ip + MIRROR_URI_TAIL;
    }

    /**
     * The older screens' forms. The activity opens the mirror view at the first frame of the
     * session startPlayBack() starts (listen opens none, so its form keeps no context); the sizes
     * and the type are not used, startPlayBack takes the screen size as startMirror does.
     */
    public void initMirrorView(Activity activity, int width, int height, String ip) {
        mActivity = activity;
        initMirrorView(ip);
    }

    public void initMirrorView(Activity activity, int width, int height, String ip, int type) {
        initMirrorView(activity, width, height, ip);
    }

    public void initMirrorView(Context context, String ip) {
        initMirrorView(ip);
    }

    public int getMirrorMode() {
        return mMirrorMode;
    }
    
    /**
     * Marks the session as not playing at once and runs the native stop and clearAll on a new
     * thread. The listener's onRefresh fires on the caller's thread before that stop finishes.
     */
    public void stopAudioOnlyAsync(){
    	FileLogger.debug(LOG_TAG, "stopAudioOnlyAsync()---");
        mIsPlaying = false;
        new Thread(new Runnable(){
            @Override
            public void run() {
                stopMirrorSync();
                destroySurface();
                clearAll();
                FileLogger.debug(LOG_TAG, "stopAudioOnlyAsync()+++");
            }
        }).start();
        if (null != mStatusListener && mStatusListener.get() != null) {
            mStatusListener.get().onRefresh();
        }
    }

    /**
     * Closes take-away listen for the older screens as stopAudioOnlyAsync does, and tells their
     * audio listener it completed at once, as stopAudioOnlyAsync tells the session listener; that
     * completion clears isClosingAudio. Without the library it calls no native code and reports
     * the error.
     */
    public void closeAudioOnly(){
        if(audioWithoutEngine("closeAudioOnly")){
            return;
        }
        isClosingAudio = true;
        stopAudioOnlyAsync();
        if(null != mMirrorAudioListener){
            mMirrorAudioListener.onMirrorCompletion();
        }
    }
    
    /**
     * Switches the running session to the given mode (audio only from the tool window) on the same
     * connection.
     */
    public void V2AOnly(int avMode){
        FileLogger.debug(LOG_TAG, "V2AOnly()---mode:" + avMode);
        if(audioWithoutEngine("V2AOnly")){
            return;
        }
        // mIsAudioUpdate is set so AO_Output writes audio right away in the new mode, without
        // waiting for a frame.
        mMirrorMode = avMode;
        mIsAudioUpdate = true;
        startVideo(mUri, avMode);
    }

    /**
     * Leaves the mirror screen once the session only listens.
     */
    public void watch2ListenOnly(){
        if(null != mViewBridge && mViewBridge.get() != null){
            mViewBridge.get().exitMirrorActivity();
        }
    }

    /**
     * The native stop runs off the caller's thread. Its exceptions are only logged, so clearAll
     * always runs and mMirrorMode returns to AVMODE_DEFAULT.
     */
    public void stopPlayBackAsync(){
        mIsPlaying = false;
        new Thread(new Runnable(){
            @Override
            public void run() {
            	FileLogger.debug(LOG_TAG, "stopPlayBackAsync()---");
              
                try {
                    stopMirrorSync();
                    destroySurface();
                } catch (Exception e) {
                    FileLogger.error(LOG_TAG, "stopMirrorSync error: " + e);
                } 
                clearAll();
                FileLogger.debug(LOG_TAG, "stopPlayBackAsync()+++");
            }
        }).start();
    }
    
    /**
     * Ends the session state. It re-arms the first-frame branch, returns the mode to
     * AVMODE_DEFAULT so startMirror can proceed, and clears both weak listener references, so each
     * new session must set them again.
     */
    private void clearAll(){
    	FileLogger.debug(LOG_TAG, "clearAll()---");
        mIsFirstUpdate  = true;
        mIsPlaying      = false;
        mIsAudioUpdate  = false;
        mIsStarting     = false;
        mMirrorMode     = AVMODE_DEFAULT;
        mReconnectCount = 0;
        mErrorCode      = 0;
        if(null != mViewBridge){
            mViewBridge.clear();
        }
        if(null != mStatusListener){
            mStatusListener.clear();
        }
        sStartThread = null;
        sReconnectThread = null;
    }
    
    /**
     * avMode only picks the surface size. The session always runs as AUDIO_VIDEO, which is what
     * reconnect and handleMirrorLoading check.
     */
    private void startPlayBack(int avMode){
    	FileLogger.debug(LOG_TAG, "startPlayBack()---");
        mMirrorMode = AUDIO_VIDEO;
        int videoWidth  = FHD_WIDTH;
        int videoHeight = FHD_HEIGHT;
        // A reconnect (count 1 or more) reuses the existing surface and only restarts the stream.
        if(mReconnectCount == 0){
            if(avMode == AV_FHD){
                videoWidth  = FHD_WIDTH;
                videoHeight = FHD_HEIGHT;
            }else if(avMode == AV_HD){
                videoWidth  = HD_WIDTH;
                videoHeight = HD_HEIGHT;
            }else{
                videoWidth  = SD_WIDTH;
                videoHeight = SD_HEIGHT;
            }
            // For example, AV_HD asks for a 1280x720 video surface scaled to the phone's screen
            // size. Any mode other than AV_FHD or AV_HD gets 800x480.
            initSurface(videoWidth, videoHeight, ScreenSize.getWidth(), ScreenSize.getHeight());
            FileLogger.debug(LOG_TAG, "startPlayBack()---uri:" + mUri + ",mode:" + avMode);
        }
        
        startVideo(mUri, mMirrorMode);
        // A reconnect during playback keeps mIsPlaying true, so the first-frame branch is not
        // re-armed and the mirror UI is not opened a second time.
        mIsFirstUpdate = true;
        if(mIsPlaying){
            mIsFirstUpdate = false;
        }
        // Reported on every call, reconnects included.
        StatisticsReporter.reportAction("MirrorLook");
    }

    /**
     * Starts take-away view for the older screens at the address initMirrorView was given; their
     * mirror listener hears started, error and completion. Without the library it calls no native
     * code and reports the error.
     */
    public void startPlayBack(){
        FileLogger.debug(LOG_TAG, "startPlayBack()---");
        if(!sIsJniLoaded){
            FileLogger.error(LOG_TAG, "startPlayBack()---JNI is not loaded");
            if(null != mMirrorListener){
                mMirrorListener.onMirrorError();
            }
            return;
        }
        mIsStarting = true;
        startPlayBack(AUDIO_VIDEO);
    }
    
    /**
     * Without the library an audio call (listen, its close, the switch to it) runs no native code:
     * it tells the older screens' audio listener of the error and returns true.
     */
    private boolean audioWithoutEngine(String from){
        // Shared by startListen, closeAudioOnly and V2AOnly, so each of them fails the same way
        // when the engine is missing.
        if(sIsJniLoaded){
            return false;
        }
        FileLogger.error(LOG_TAG, from + "()---JNI is not loaded");
        if(null != mMirrorAudioListener){
            mMirrorAudioListener.onMirrorError();
        }
        return true;
    }

    public void startListen(){
    	FileLogger.debug(LOG_TAG, "startListen()---");
        if(audioWithoutEngine("startListen")){
            return;
        }
        // Audio is allowed at once because listen mode has no first frame to wait for.
        mIsAudioUpdate = true;
        mMirrorMode = AUDIO_ONLY;
        startVideo(mUri, mMirrorMode);
        StatisticsReporter.reportAction("MirrorListen");
    }
    
    private static final String  MIRROR_URI_HEAD = "http://";
    private static final String  MIRROR_URI_TAIL = ":33333/tvmsi/mirrorserver";
    /**
     * Equal to E_CODE_TV_LIMIT, so onInfo's onExit list covers that code through this constant.
     */
    private static final int CODE_NOT_WORK = -16;
    private static final int FHD_WIDTH     = 1920;
    private static final int FHD_HEIGHT    = 1080;
    private static final int HD_WIDTH      = 1280;
    private static final int HD_HEIGHT     = 720;
    private static final int SD_WIDTH      = 800;
    private static final int SD_HEIGHT     = 480;
    /**
     * Returns 1 when a new AudioTrack is created and playing, and 0 when one already exists or
     * creation fails. Channel counts other than 1 or 2, and bit depths other than 8 or 16, keep
     * the platform defaults.
     */
    public int AO_Init(int nb_channels,int sample_rate,int bits_per_second, int frame_size) {
    	Log.d(LOG_TAG, "AO_Init()---");        
        int audioFormat = AudioFormat.ENCODING_DEFAULT;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_DEFAULT;
        if(mAudioPlayer == null){
            if(nb_channels == 2){
                channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO ;
            }else if(nb_channels == 1){
                channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO ;
            }
            
            if(bits_per_second==16){
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            }else if(bits_per_second==8){
                audioFormat = AudioFormat.ENCODING_PCM_8BIT ;
            }
            
            try{
                // Byte rate divided by half the frame size, rounded down to a multiple of 4. For
                // example, 2 channels at 44100 Hz and 16 bits give 176400 bytes/s; with frame_size
                // 4096 that is 176400/2048 = 86, then 86/4 = 21, times 4 = 84. A frame_size below
                // 2 divides by zero, which the catch turns into a return of 0.
                int nsize = ((nb_channels*sample_rate*bits_per_second/8)/ (frame_size/2)/4)*4;
                // The platform minimum wins whenever the computed size is smaller, as it is in the
                // example above.
                int size = AudioTrack.getMinBufferSize(sample_rate, channelConfig, audioFormat);
                if(nsize < size) nsize = size;
                mAudioPlayer = new AudioTrack (AudioManager.STREAM_MUSIC,
                        sample_rate, channelConfig,
                        audioFormat,nsize,
                        AudioTrack.MODE_STREAM);
                mAudioPlayer.play();
                Log.d(LOG_TAG, "AO buffer size = " + nsize);
            }catch(Exception e){
            	FileLogger.error(LOG_TAG, Log.getStackTraceString(e));
                mAudioPlayer = null;
            }
            
            if(null == mAudioPlayer) return 0;
            
            mIsAudioInit = true;
            return 1;
        }
        return 0;
        
    }
    
    /**
     * Safe to call repeatedly: it always returns 1 and releases the track only if one exists.
     */
    public int AO_Exit(){
    	Log.d(LOG_TAG, "AO_Exit()---");
        mIsAudioInit = false;
        if(null != mAudioPlayer){
            mAudioPlayer.flush();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        
        return 1;
    }

    
    /**
     * Writes the whole packet when audio is allowed and the track is ready, and returns the
     * AudioTrack.write result. Otherwise the packet is not played, and its length is returned.
     */
    public int AO_Output(){
        if(mIsAudioUpdate && mIsAudioInit && (null != mAudioPlayer) && (null != AO_PacketBuffer) && AO_PacketBuffer.length > 0){
            // A count above 1 means audio is back after a reconnect: stale audio is flushed and
            // the progress view hidden.
            if(mReconnectCount > 1){
                Log.d(LOG_TAG, "AO_Output---reconnected");
                mAudioPlayer.flush();
                if (null != mViewBridge && mViewBridge.get() != null) {
                    mViewBridge.get().setProgressVisible(false);
                }
            }
            // Marks the session as receiving output, which also limits how often checkReconnect
            // will retry.
            mReconnectCount = 1;
            int result = mAudioPlayer.write(AO_PacketBuffer, 0,AO_PacketBuffer.length);
            return result;
        }
        return AO_PacketBuffer.length;
    }
    
    public boolean isPlaying(){
        return mIsPlaying;
    }
    
    public void setPlaying(){
        mIsPlaying = true;
    }
    
    public boolean isStarting(){
        return mIsStarting;
    }
    
    public int getMirrorErrorCode(){
        return mErrorCode;
    }

    /**
     * True only for the five E_CODE_TV_ codes.
     */
    boolean checkExitCode(int errorCode){
    	FileLogger.debug(LOG_TAG, "checkExitCode()---code:" + errorCode);
        if(errorCode == E_CODE_TV_STR 
           || errorCode == E_CODE_TV_4K 
           || errorCode == E_CODE_TV_FORCE 
           || errorCode == E_CODE_TV_LIMIT
           || errorCode == E_CODE_TV_BT_MUSIC){
            return true;
        }
        return false;
    }
    
    /**
     * Returns true when a retry thread was started, so the caller skips its own teardown. Final
     * codes never retry.
     */
    private boolean checkReconnect(int errorCode){
    	FileLogger.debug(LOG_TAG, "checkReconnect()---code:" + errorCode);
        if(checkExitCode(errorCode)){
            return false;
        }
        // Two cases retry. During startup a negative code retries once, while the count is 0.
        // During playback on TVs newer than version 320 it retries while the count is below 3. For
        // example, playing at count 1 makes the thread set the count to 2; a second failure makes
        // it 3, after which there are no more retries unless output arrives and resets the count
        // to 1.
        if((errorCode < 0 && mReconnectCount < 1 && mIsStarting)
                || (mIsPlaying && mReconnectCount < 3 && TvModelChecker.isVersionAbove320(IppManager.getInstance().getTvController().getTvDescription()))){   
            if(mIsPlaying && (null != mViewBridge) && (mViewBridge.get() != null)){
                mViewBridge.get().setProgressVisible(true);
            } 
            if(mIsPlaying && !isIpReachable(mUri.substring(7, mUri.lastIndexOf(":")))){
                Log.w(LOG_TAG, "checkReconnect()---tv ip is unreachable");
            }
            // Shown again because loading was already visible at startup; this also requires the
            // listener to be a BaseActivity.
            if(mIsStarting && (null != mStatusListener) && (mStatusListener.get() != null)){
                Log.d(LOG_TAG, "checkReconnect()---reset loading");
                ((BaseActivity)mStatusListener.get()).showLoadingProgress();
            }
            
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // Recorded so handleMirrorLoading can interrupt this wait.
                    sReconnectThread = Thread.currentThread();    
                    mIsStarting = true;
                    int sleepTime = 1000;
                    mReconnectCount++;       
                    // Playback waits 2 seconds instead of 1, and mIsStarting stays false so the
                    // retry is not treated as a new start.
                    if(mIsPlaying){
                        sleepTime = 2000;
                        mIsStarting = false;
                        //force reconnect
                        if(mReconnectCount < 2){
                            // Forces the count to at least 2, so the first output after the
                            // reconnect hides the progress view.
                            mReconnectCount = 2;
                        }
                        Log.d(LOG_TAG, "checkReconnect()---prepare reconnect");
                    }
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        mIsStarting = false;
                        mIsPlaying = false;
                        e.printStackTrace();
                        return;
                    }
                    
                    // If the user quit during the wait, both flags are false and the retry is
                    // dropped.
                    if(mIsStarting || mIsPlaying){
                        if(Thread.currentThread().isInterrupted()) {
                            mIsStarting = false;
                            mIsPlaying = false;
                            Log.d(LOG_TAG, "checkReconnect()---interrupted, return");
                            return;
                        }
                        reconnect();
                    }else{
                        Log.d(LOG_TAG, "checkReconnect()---takeaway is quit, drop");
                        return;
                    }
                }
            }).start();
            
            return true;
        }
        return false;
    }
    
    /**
     * Restarts in the current mode. HD and FHD sessions carry AUDIO_VIDEO here because of
     * startPlayBack. V2AOnly can leave another mode, which restarts nothing.
     */
    private void reconnect(){
    	FileLogger.debug(LOG_TAG, "reconnect()---");
        if(mMirrorMode == AUDIO_VIDEO){
            startPlayBack(mMirrorMode);
        }else if(mMirrorMode == AUDIO_ONLY){
            startListen();
        }
    }
    
    private boolean isIpReachable(String ip){
    	Log.d(LOG_TAG, "ip:" + ip);
        try{
            InetAddress address = InetAddress.getByName(ip);
            return address.isReachable(2000);
        }catch (IOException e) {
            return false;
        }
    }
    
    /**
     * handle error occuring when player is run.
     */
    public void onError(int errorCode){
    	Log.d(LOG_TAG, "onError()---code:" + errorCode);
        // Stored before checkReconnect, so getMirrorErrorCode shows the code even when a retry
        // follows.
        mErrorCode = errorCode;
        if(checkReconnect(errorCode)){
            return;
        }
        // The UI is told only if a session was starting or running. The mirror or audio listener
        // is told in every case.
        if(mIsStarting || mIsPlaying){                
            if(null != mViewBridge && mViewBridge.get() != null){
                mViewBridge.get().exitMirrorActivity();
            }
            if(null != mStatusListener && mStatusListener.get() != null){
                mStatusListener.get().onExit();
            }
        }
        if(mMirrorMode == AUDIO_ONLY && null != mMirrorAudioListener){
            mMirrorAudioListener.onMirrorError();
        }else if(mMirrorMode != AUDIO_ONLY && null != mMirrorListener){
            mMirrorListener.onMirrorError();
        }
        // Runs after the listeners are notified, since they read state such as the mode.
        clearAll();
        
        FileLogger.warn(LOG_TAG, "onError()---mirror stopped, error code is :" + errorCode);
    }
    
    public void onCompletion(int errorCode){
        Log.d(LOG_TAG, "onCompletion()---code:" + errorCode);
        // Unlike onError, the code is stored only when no retry happens.
        if(checkReconnect(errorCode)){
            return;
        }
        mErrorCode = errorCode;
        if(null != mStatusListener && mStatusListener.get() != null){
            mStatusListener.get().onRefresh();
        }
        if(mMirrorMode == AUDIO_ONLY && null != mMirrorAudioListener){
            mMirrorAudioListener.onMirrorCompletion();
        }else if(mMirrorMode != AUDIO_ONLY && null != mMirrorListener){
            mMirrorListener.onMirrorCompletion();
        }
        // Reset here even though clearAll does it again, so the mode is already default when the
        // activity exits.
        mMirrorMode     = AVMODE_DEFAULT;
        if(null != mViewBridge && mViewBridge.get() != null){
            mViewBridge.get().exitMirrorActivity();
        }
        clearAll();
        FileLogger.warn(LOG_TAG, "onCompletion()---mirror stopped, exit code:" + errorCode);
    }
    
    public void onInfo(int errorCode){
    	FileLogger.debug(LOG_TAG, "onInfo()---:" + errorCode);
        // A final code closes the mirror view in video mode, or stops listen mode if it is
        // playing. Only STR, 4K, LIMIT (through CODE_NOT_WORK) and BT_MUSIC also call onExit;
        // FORCE does not.
        if(checkExitCode(errorCode)){
            mErrorCode = errorCode;
            if(mMirrorMode == AUDIO_VIDEO){
                if(null != mViewBridge && mViewBridge.get() != null){
                    mViewBridge.get().exitMirrorActivity();
                }
            }else if(mMirrorMode == AUDIO_ONLY && mIsPlaying){
                stopAudioOnlyAsync();
            }
            
            if(errorCode ==  E_CODE_TV_STR 
               || errorCode == E_CODE_TV_4K 
               || errorCode == CODE_NOT_WORK 
               || errorCode == E_CODE_TV_BT_MUSIC){
                if(null != mStatusListener && mStatusListener.get() != null){
                    mStatusListener.get().onExit();
                }
            }
        }else if(errorCode == 0){
            // Code 0 while still starting shows the loading view again; any other code is only
            // logged.
            if(null != mStatusListener && (mIsStarting && (mStatusListener.get() != null))){
                Log.d(LOG_TAG, "onInfo()---reset loading");
                ((BaseActivity)mStatusListener.get()).showLoadingProgress();
            }
        }
    }
    
    /**
     * Only listen mode is marked playing here. Video mode reports its start from the first frame
     * in onUpdateSurface.
     */
    public void onPrepared() {
        Log.d(LOG_TAG, "onPrepared()---");
        if(MirrorView.AUDIO_ONLY == mMirrorMode){
            mIsPlaying = true;
            mIsStarting = false;
            
            if(null != mStatusListener && mStatusListener.get() != null){
                mStatusListener.get().onStatus(mButtonInfo);
            }
            if(null != mMirrorAudioListener){
                mMirrorAudioListener.onMirrorAudioStarted();
            }
        }
    }
    
    public void onVideoSizeChanged(int width, int height) {
    	FileLogger.debug(LOG_TAG, "onVideoSizeChanged()---w:" + width + ", h:" + height);
        mVideoWidth = width;
        mVideoHeight = height;
        // A zero or negative size keeps the old bitmap, and no resize is requested.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.RGB_565);
            mNeedSurfaceChange = true;
        }
    }
    
    public void onUpdateSurface(){
        // Runs once per session, on the first frame. If no listener is reachable, the flags stay
        // set and the next frame tries again.
        if (mIsFirstUpdate) {
        	Log.d(LOG_TAG, "onUpdateSurface---start activity");
            // These platforms get DISABLE_NONE. The value is not reset by clearAll, so it carries
            // into later sessions.
            if(TvModelChecker.isZls59Gi(mPlatform) 
                  || TvModelChecker.isZlm50(mPlatform) 
                  || TvModelChecker.isZlm60(mPlatform)
                  || TvModelChecker.isZlm65(mPlatform)){
                mButtonInfo     = DISABLE_NONE;
            }            
            if (null != mStatusListener && mStatusListener.get() != null) {
                mStatusListener.get().onStatus(mButtonInfo);
                mIsStarting = false;
                mIsFirstUpdate = false;
            }else if (null != mMirrorListener && null != mActivity) {
                // An older screen's session (startPlayBack()): the mirror view opens here unless
                // its caller opened it, and the screen hears that the mirror started.
                if (null == mViewBridge || null == mViewBridge.get()) {
                    // The activity is opened only if no bridge is attached yet, so a caller that
                    // opened it itself does not get a second one.
                    startMirrorActivity(mActivity, mButtonInfo);
                }
                mMirrorListener.onMirrorStarted();
                mIsStarting = false;
                mIsFirstUpdate = false;
            }
        }
        
        // Frames that arrive before a bridge is attached are dropped.
        if (null != mViewBridge && mViewBridge.get() != null) {           
            try {
                if (mNeedSurfaceChange){ 
                	Log.d(LOG_TAG, "onUpdateSurface---notify change");
                    mViewBridge.get().setSurfaceSize(mVideoWidth, mVideoHeight);
                    // Blocks this callback's thread, checking every 50 ms, until the view reports
                    // its surface ready at the new size.
                    do {
                        Thread.sleep(50);
                        Log.d(LOG_TAG, "onUpdateSurface---notify change---waiting");
                    } while (!mViewBridge.get().isSurfaceReady());
                    mNeedSurfaceChange = false;
                }                
                ByteBuffer rgbArray = mRGBArray2;
                if (null == rgbArray || null == mBitmap) return;
                // The buffer must hold at least width x height x 2 bytes for RGB_565; for example,
                // 1920x1080 needs 4,147,200 bytes. A shorter buffer throws, and the catch below
                // logs it.
                mBitmap.copyPixelsFromBuffer(rgbArray);
                // The copy advances the buffer's position; flip brings it back to zero so the next
                // frame's copy starts at the beginning.
                rgbArray.flip();

                Canvas canvas = null;
                canvas = mViewBridge.get().getSurfaceHolder().lockCanvas();
                if(null != canvas){
                    canvas.drawBitmap(mBitmap, 0, 0, null);
                    mViewBridge.get().getSurfaceHolder().unlockCanvasAndPost(canvas);
                    // The first drawn frame allows video-mode audio, and output after a reconnect
                    // hides the progress view.
                    mIsAudioUpdate = true;
                    if(mReconnectCount > 1){
                    	Log.d(LOG_TAG, "onUpdateSurface---reconnected");
                        mViewBridge.get().setProgressVisible(false);
                    }
                    mReconnectCount = 1;
                }
            } catch (Exception e) {
                FileLogger.error(LOG_TAG, Log.getStackTraceString(e));
            }
        }else{
            Log.d(LOG_TAG, "onUpdateSurface---viewBridge is not ready");
        }
    }
    
    public void onUpdateDirectBuffer(int size){
    	Log.d(LOG_TAG, "onUpdateDirectBuffer: " + size);
        // A new direct buffer each time; onUpdateSurface reads it through mRGBArray2.
        mRGBArray2 = ByteBuffer.allocateDirect(size);
    }
    

    /**
     * Cancels only while loading. It interrupts the start and reconnect threads so their sleeps
     * and interrupt checks end, then stops by mode. If no mode is set yet, there is no native
     * stop.
     */
    public void handleMirrorLoading(){
        Log.d(LOG_TAG, "handleMirrorLoading()---");
        if(mIsStarting){
            Log.d(LOG_TAG, "handleMirrorLoading()---start");
            mIsStarting = false;
            if(null != sStartThread){
                Log.d(LOG_TAG, "handleMirrorLoading()---interrupt");
                sStartThread.interrupt();
            }
            if(null != sReconnectThread){
                Log.d(LOG_TAG, "handleMirrorLoading()---interrupt2");
                sReconnectThread.interrupt();
            }
            if(mMirrorMode == AUDIO_VIDEO || mMirrorMode == AV_HD || mMirrorMode == AV_FHD){
                stopPlayBackAsync();
            }else if(mMirrorMode == AUDIO_ONLY){
            	stopAudioOnlyAsync();
            }
        }
    }
    
    public void recordMirror(Context context, int quality){
    	Log.d(LOG_TAG, "recordMirror()---");
        // Recording requires a playing session, at least 200 MB free on external storage, and no
        // low-memory state; otherwise it returns after logging.
        if(!mIsPlaying){
            Log.w(LOG_TAG, "mirror is not working");
            return;
        }
        if(getSDFreeSize() < 200){
            Log.w(LOG_TAG, "low sdcard space");
            return;
        }
        
        if(lowBriefMemory(context)){
            Log.w(LOG_TAG, "low memory");
            return;
        }
        String appDirPath = Environment.getExternalStorageDirectory() + APP_DIR;
        File  appDir = new File(appDirPath);
        if(!appDir.exists()) {
            // mkdir creates only the last folder, so it fails when the parent folder is missing.
            boolean ret = appDir.mkdir();
            if(!ret){
                Log.w(LOG_TAG, "mkdir fail");
                return;
            }
            Log.v(LOG_TAG, "mkdir ok" + appDirPath);
        }
        SimpleDateFormat format = new SimpleDateFormat("_yyMMdd_HHmmss");
        Date date = new Date();
        // The name is the folder path plus "_yyMMdd_HHmmss" plus ".mp4". This local variable
        // leaves the mUri field untouched.
        String mUri = appDirPath + format.format(date) + ".mp4";
        
        // quality is passed to the engine as its avMode.
        startRecord(mUri, quality);
    }
    
    public void stopRecordMirror(){
    	Log.d(LOG_TAG, "stopRecordMirror()---");
        stopRecord();
    }
    
    private boolean lowBriefMemory(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        Log.i(LOG_TAG, "系统剩余内存:"+(memoryInfo.availMem >> 20)+"M");
        Log.i(LOG_TAG, "系统是否处于低内存运行："+memoryInfo.lowMemory);
        Log.i(LOG_TAG, "当系统剩余内存低于"+memoryInfo.threshold+"时就看成低内存运行");
        // Returns the system's own low-memory flag; the other values are only logged.
        return memoryInfo.lowMemory;
      }
    
    private long getSDFreeSize(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = fs.getBlockSize(); 
        long blocks = fs.getAvailableBlocks();
        // Free space in whole megabytes, rounded down. For example, 262144 free blocks of 4096
        // bytes gives 1024.
        long size = (blockSize*blocks/1024)/1024;
        Log.d(LOG_TAG,"------手机剩余容量："+size+"M");
        return size;
    }
    
    
}
