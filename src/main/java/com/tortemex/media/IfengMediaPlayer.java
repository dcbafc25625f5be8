/*
 * Wraps an Android MediaPlayer with a network step: given a video guid, it fetches a JSON
 * description with Volley, parses it with fastjson into a VideoInfo, and reports which stream
 * levels (17, 16, 1) have valid URLs. The caller then picks a source with setVideoSource,
 * prepares, and starts. Every state change goes through notifyStateChange into an internal
 * StateListener. That listener drops duplicates, fills a VRecord that is sent on STOPPED,
 * COMPLETED or ERROR, and forwards the state to one registered outer listener. A Handler polls the
 * play position every 500 ms to detect buffering. The expected call order is setVideoGuid,
 * setOnLoadURLListener, prepareVideoURL, then setVideoSource and prepare inside
 * onURLLoadSuccessed.
 */
package com.tortemex.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortemex.exception.InvalidParamsException;
import com.tortemex.statistic.StatisticManager;
import com.tortemex.statistic.VRecord;
import com.tortemex.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMediaPlayer by forwarding playback calls to realPlayer. Around those calls it keeps
 * its own PlayState in currentState, and every change is echoed to the statistics listener.
 */
public class IfengMediaPlayer implements IMediaPlayer{
    private final String TAG = getClass().getSimpleName();
    /**
     * Created once in the constructor and released in release(); nothing recreates it, so the
     * instance cannot be used after release().
     */
    private MediaPlayer realPlayer;
    private Context mContext;
    /**
     * Created lazily by the first prepareVideoURL call and reused for later requests.
     */
    private RequestQueue mQueue;
    /**
     * Starts as an empty VideoInfo. It is replaced by each parsed response or by setVideoInfo, and
     * set to null by release().
     */
    private VideoInfo mVideoInfo;
    // video const info
    private String videoGuid, categoryId;
    /**
     * Set only by setVideoSource, to the URL handed to realPlayer.setDataSource.
     */
    private String videoPlayingUrl; // final playing url
    // stream level for play video, -1 means unset; when setDataSource the high level (17) has highest priority
    private int videoStreamLevel = -1;

    // video play state holder
    private PlayState currentState = PlayState.IDLE;

    // callback listener for video player behavior
    private MediaPlayer.OnPreparedListener prepareListener;
    /**
     * Outer callbacks. Each internal MediaPlayer listener below first updates currentState and
     * notifies the state change, and only then calls the matching one of these, so outer code
     * already sees the new state.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    // notified when loading the video info succeeds or fails
    private OnLoadURLListener urlLoadListener;

    // expand outter listener interface
    private StateListener expandStateListener;

    /**
     * response string listener
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>(){

        // Runs when the info request returns. It parses the body and copies categoryId into the
        // detail. It then signals LOADSUCCESSFULLY, which makes the statistics listener read the
        // detail. Last, it hands the caller the stream levels whose URLs are valid.
        public void onResponse(String responseStr) {
            LogUtils.d(TAG, "response String is " + responseStr);
            try {
                mVideoInfo = JSON.parseObject(responseStr, VideoInfo.class);
                LogUtils.e(TAG, "mVideoInfo == " + mVideoInfo);
                if(mVideoInfo != null){
                	 LogUtils.e(TAG, "video detail == " + mVideoInfo.getVideoDetail());
                }
               
                // categoryId is copied only when the parse result, the category and the detail are
                // all non-null; otherwise the detail keeps whatever the JSON gave.
                if(mVideoInfo != null && categoryId != null && mVideoInfo.getVideoDetail() != null){
                    mVideoInfo.getVideoDetail().setCategoryId(categoryId);
                }

                // From here on, any exception lands in onURLLoadFailed, including a null detail
                // reaching the statistics listener. currentState then becomes LOADFAILED.
                currentState = PlayState.LOADSUCCESSFULLY;
                notifyStateChange(PlayState.LOADSUCCESSFULLY);

            /*
             * 我们认为volley已经准备好的toning为我们返回的请求获取到了可用的视频地址！
             */
                VideoDetail vd = mVideoInfo.getVideoDetail();
                // Levels are checked from high (17) to low (1), the same order setVideoSource uses
                // when it falls back. For example, if only 17 and 1 are valid, the array is {17,
                // 1}.
                List<Integer> levels = new ArrayList<Integer>();
                if(vd.isSpecialSLevelValid(17))
                    levels.add(new Integer(17));
                if(vd.isSpecialSLevelValid(16))
                    levels.add(new Integer(16));
                if(vd.isSpecialSLevelValid(1))
                    levels.add(new Integer(1));
                // If no level is valid the array is empty, but this is still reported through
                // onURLLoadSuccessed, not as a failure.
                int[] avaliableSL = new int[levels.size()];
                for(int i = 0; i < levels.size(); i++){
                    avaliableSL[i] = levels.get(i);
                }
             /* now a volley request has be finished, so notify user to use
              * videoinfo to change player resources
              */

                if(urlLoadListener != null){
                    // The listener is expected to call setVideoSource and prepare from here. An
                    // exception it throws also lands in the catch below and turns the load into
                    // LOADFAILED.
                    urlLoadListener.onURLLoadSuccessed(avaliableSL);
                }
            } catch (Exception e) {
                // Any parse error, a null result, or an exception in a listener ends here;
                // mVideoInfo keeps whatever the parse assigned.
                currentState = PlayState.LOADFAILED;
                notifyStateChange(PlayState.LOADFAILED);
                if(urlLoadListener != null){
                    urlLoadListener.onURLLoadFailed();
                }
            }
        }
    };

    /**
     * volley requset error listener
     */
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {

        // Network or HTTP failure of the info request. The outcome matches a parse failure:
        // LOADFAILED is notified, mVideoInfo is left unchanged, and onURLLoadFailed is called.
        public void onErrorResponse(VolleyError error) {
            LogUtils.e(TAG, "volley response error happened " + error.getMessage());
            currentState = PlayState.LOADFAILED;
            notifyStateChange(PlayState.LOADFAILED);

            if(urlLoadListener != null){
                urlLoadListener.onURLLoadFailed();
            }
        }
    };
    //================================= volley request internal codes end ====================================

    private int mCurrentPosition = 0;
    /**
     * Last position sampled by the buffer poll, also captured in stop(). It is reported as pdur in
     * the statistics. mCurrentPosition holds the previous poll sample, used to compute the
     * position delta.
     */
    private int videoPausePosition = 0;

    // 系统的MediaPlayer获取不到当前的bufferedPosition！我们在后台用线程循环比较当前的timePos,当参数不发生变化不发生了变化即视为播放出现问题！
    private final int MSG_BUFFER_CHECK = 4096;
    /**
     * Poll period in milliseconds between buffer checks.
     */
    private final int TIME_BUFFER_CHECK_INTERVAL = 500;

    /**
     * Built with the default Handler constructor, so it is bound to the looper of the thread that
     * constructs this player; that thread must have a Looper.
     */
    private Handler internalHandler = new Handler(){

        // One poll step: it compares the current position with the previous sample to infer
        // stalls. It then reschedules itself only while isInPlaybackState() holds, so any other
        // state ends the loop.
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch(type){
                case MSG_BUFFER_CHECK:
                    if(isInPlaybackState()){
                        // While PAUSED, sampling is skipped but the loop keeps rescheduling;
                        // pause() normally removes the pending check anyway.
                        if(currentState != PlayState.PAUSED){
                            int position = getCurrentPosition();
                            videoPausePosition = position;
                            // For example, if the previous sample was 4000 and the new one is
                            // 4000, the delta is 0 and the state becomes BUFFERING. If the next
                            // sample is 4480, the delta is 480 and the state returns to PLAYING. A
                            // previous sample of 0 is never treated as a stall, so the first check
                            // after resetValues cannot report BUFFERING.
                            long streamBuffer = position - mCurrentPosition;
                            if(mCurrentPosition != 0 && streamBuffer <= 0){
                                currentState = PlayState.BUFFERING;
                                notifyStateChange(PlayState.BUFFERING);
                            } else if(streamBuffer > 0 && currentState == PlayState.BUFFERING){
                                currentState = PlayState.PLAYING;
                                notifyStateChange(PlayState.PLAYING);
                            }
                            mCurrentPosition = position;
                        }

                        // Removing before posting keeps at most one pending check, even if
                        // startCheckingBuffer is called again meanwhile.
                        removeMessages(MSG_BUFFER_CHECK);
                        sendEmptyMessageDelayed(MSG_BUFFER_CHECK, TIME_BUFFER_CHECK_INTERVAL);
                    }
                    break;
           }
        }
    };

    // ========== 对播放对象的一些监听 ===============
    private MediaPlayer.OnPreparedListener mpPreparedListener = new MediaPlayer.OnPreparedListener() {

        // Only records PREPARED and informs the outer listener; playback does not begin until
        // start() is called.
        public void onPrepared(MediaPlayer mp) {
            LogUtils.d(TAG, "in onPrepared()");
            currentState = PlayState.PREPARED;
            notifyStateChange(PlayState.PREPARED);
            if(prepareListener != null)
                prepareListener.onPrepared(mp);
        }
    };

    private MediaPlayer.OnCompletionListener mpCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            LogUtils.d(TAG, "in onCompletion()");
            currentState = PlayState.COMPLETED;
            notifyStateChange(PlayState.COMPLETED);

            // Polling is stopped because the position no longer advances after completion and
            // would otherwise be read as a stall.
            stopCheckingBuffer();
            LogUtils.d(TAG, "in onCompletion() videoPausePos == " + videoPausePosition);
            if(completionListener != null)
                completionListener.onCompletion(mp);
        }
    };

    private MediaPlayer.OnSeekCompleteListener mpSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        // SEEKCOMPLETED counts as a playback state, so polling continues. The state stays
        // SEEKCOMPLETED until a poll sees a stall (BUFFERING) or start() sets PLAYING.
        public void onSeekComplete(MediaPlayer mp) {

            currentState = PlayState.SEEKCOMPLETED;
            notifyStateChange(PlayState.SEEKCOMPLETED);
            
            if(seekCompleteListener != null){
                seekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private MediaPlayer.OnErrorListener mpErrorListener = new MediaPlayer.OnErrorListener() {
        // Returning true tells MediaPlayer the error was handled, so Android does not follow it
        // with an OnCompletionListener call.
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.d(TAG, "in onError() ");

            currentState = PlayState.ERROR;
            notifyStateChange(PlayState.ERROR);

            stopCheckingBuffer();
            if(errorListener != null)
                errorListener.onError(mp, what, extra);
            
            return true;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mpVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        // Pure pass-through; size changes do not affect the internal state.
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if(videoSizeListener != null)
                videoSizeListener.onVideoSizeChanged(mp, width, height);
        }
    };
// ==========================================

    private int bufferTimes = 0; // 缓冲次数

    /**
     * Internal listener that builds the statistics record. innerState is the last state it
     * accepted; getCurrState() returns it, and notifyStateChange uses it to drop repeats.
     */
    private StateListener playStateListener = new StateListener() {
        private PlayState innerState;
        // Built once per player, with the videoGuid value at the time the player is constructed;
        // LOADSUCCESSFULLY later sets vid from the loaded detail.
        VRecord vrecord = new VRecord(videoGuid);
        
        public void onStateChange(PlayState state) {
            LogUtils.d(TAG, "in onStateChange state == " + state + " current innerState == " + innerState);
            if(state == innerState){
                LogUtils.e(TAG, "in onStateChange() receive duplicate state return!");
            } else{
                switch(state){
                    case IDLE:
                        break;
                    case LOADSUCCESSFULLY:
                        // Reads the freshly loaded detail. A null mVideoInfo or detail throws
                        // here, and onResponse's catch turns that into LOADFAILED.
                        VideoDetail vDetail = mVideoInfo.getVideoDetail();
                        vrecord.setVid(vDetail.getGuid());
                        vrecord.setTitle(vDetail.getTitle());
                        vrecord.setChid(categoryId);
                        vrecord.setSp(vDetail.getSp());
                        break;
                    case PREPARING:
                    	// 播放新的视频，每次都重置统计记录
                    	vrecord.reset(false);
                    	break;
                    case PREPARED:
                    break;
                    case PLAYING:
                        // On each entry into PLAYING the record gets the last sampled position,
                        // the played flag and the current duration.
                        vrecord.setPdur(String.valueOf(videoPausePosition));
                        vrecord.setYn(true);
                        vrecord.setVtype(getDuration());
                        break;
                    case PAUSED:
                        break;
                    case BUFFERING:
                        // Counts entries into BUFFERING. prepare and prepareAsync reset the count
                        // to 0 through resetValues.
                        bufferTimes++;
                        LogUtils.i(TAG, "video is buffering and  buffertime == " + bufferTimes);
                        break;
                    case STOPPED:
                    	// getCurrState() here returns innerState, which still holds the previous
                    	// state. A stop that follows COMPLETED or ERROR therefore sends no second
                    	// session, because those cases already sent one.
                    	if (getCurrState() != PlayState.COMPLETED && getCurrState() != PlayState.ERROR) {
                    		vrecord.setBn(String.valueOf(bufferTimes));
                            vrecord.setPdur(String.valueOf(videoPausePosition));
                            Log.i(TAG, "on state " +innerState+ " sendStatisticSession---->>>>>");
                            StatisticManager.getSingleManager().sendStatisticSession(mContext, vrecord);
						}
                        break;
                    case COMPLETED:
                        vrecord.setBn(String.valueOf(bufferTimes));
                        vrecord.setPdur(String.valueOf(videoPausePosition));
                        Log.i(TAG, "on state " +innerState+ " sendStatisticSession---->>>>>");
                        StatisticManager.getSingleManager().sendStatisticSession(mContext, vrecord);
                        break;
                    case ERROR:
                        // Buffer count and position are added only when the record's yn value
                        // equals "yes", ignoring case; the session is sent either way.
                        if (vrecord.getYn().equalsIgnoreCase("yes")) {
                        	vrecord.setBn(String.valueOf(bufferTimes));
                            vrecord.setPdur(String.valueOf(videoPausePosition));
						}
                        Log.i(TAG, "onStateChange " + innerState + " sendStatisticSession---->>>>>");
                        StatisticManager.getSingleManager().sendStatisticSession(mContext, vrecord);
                        break;
                    default:
                        break;
                }

                // Updated after the switch, so the cases above see the previous state through
                // getCurrState().
                innerState = state; // 必须恒定保持该状态的更新！

                // Forwards only when the outer listener's own getCurrState() differs, so that
                // listener must track and return the last state it received.
                if(expandStateListener != null && expandStateListener.getCurrState() != innerState){
                    expandStateListener.onStateChange(innerState);
                }
            }
        }

        public PlayState getCurrState() {
            return innerState;
        }
    };

    /**
     * Attaches the internal listeners to the new MediaPlayer so each callback passes through this
     * class's state handling before reaching outer code.
     */
    public IfengMediaPlayer(Context context){
        mContext = context;
        realPlayer = new MediaPlayer();

        // 对于外部回调，请在ifm通知了unswered事件之后来进行回调，这样做是为了控制ifm自身的内部状态！
        realPlayer.setOnPreparedListener(mpPreparedListener);
        realPlayer.setOnCompletionListener(mpCompletionListener);
        realPlayer.setOnSeekCompleteListener(mpSeekCompleteListener);
        realPlayer.setOnErrorListener(mpErrorListener);
        realPlayer.setOnVideoSizeChangedListener(mpVideoSizeListener);

        // 在初始化的时候就对video模型进行初始化，要不非常容易出错！
        // 每次播放，会开始进行请求获取video url，但是videoInfo的初始化尽可能要提前！
        mVideoInfo = new VideoInfo();
    }

    /**
     * Passes the surface straight to realPlayer.
     */
    public void setDisplay(SurfaceHolder holder) {
        realPlayer.setDisplay(holder);
    }
    // 注册ifm内部状态更新的回调接口
    public void registePlayStateListener(StateListener listener){
        // Holds a single outer listener; a later call replaces the earlier one.
        expandStateListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
    }

    /**
     * realPlayer.start() runs first, so an IllegalStateException leaves the state unchanged. The
     * first poll is handled on the looper after this method returns, by which time currentState is
     * PLAYING.
     */
    public void start() throws IllegalStateException {
        LogUtils.d(TAG, "in start()");

        realPlayer.start();
        startCheckingBuffer();

        currentState = PlayState.PLAYING;
        notifyStateChange(PlayState.PLAYING);
    }

    /**
     * Polling stops before PAUSED is set, so a paused stream is never counted as buffering.
     */
    public void pause() throws IllegalStateException {
        LogUtils.d(TAG, "in pause()");

        realPlayer.pause();
        stopCheckingBuffer();

        currentState = PlayState.PAUSED;
        notifyStateChange(PlayState.PAUSED);

    }

    /**
     * The position is read before realPlayer.stop() so the STOPPED statistics get the last play
     * position. Polling is then halted before STOPPED is notified.
     */
    public void stop() throws IllegalStateException {
        LogUtils.d(TAG, "in stop()");

        videoPausePosition = getCurrentPosition();
        realPlayer.stop();
        stopCheckingBuffer();

        currentState = PlayState.STOPPED;
        notifyStateChange(PlayState.STOPPED);

    }

    /**
     * Releases resources associated with this MediaPlayer object.
     * It is considered good practice to call this method when you're
     * done using the MediaPlayer. In particular, whenever an Activity
     * of an application is paused (its onPause() method is called),
     * or stopped (its onStop() method is called), this method should be
     * invoked to release the MediaPlayer object, unless the application
     * has a special need to keep the object around. In addition to
     * unnecessary resources (such as memory and instances of codecs)
     * being held, failure to call this method immediately if a
     * MediaPlayer object is no longer needed may also lead to
     * continuous battery consumption for mobile devices, and playback
     * failure for other applications if no multiple instances of the
     * same codec are supported on a device. Even if multiple instances
     * of the same codec are supported, some performance degradation
     * may be expected when unnecessary multiple instances are used
     * at the same time.
     */
    public void release() {
        // Clears counters, releases the native player and notifies IDLE. It does not pass through
        // STOPPED, so no statistics session is sent from here.
        LogUtils.d(TAG, "in release()");

        // After this, setVideoSource throws InvalidParamsException and isTargetSLevelAvailable
        // returns false until new info is set.
        mVideoInfo = null;

        resetValues();
        realPlayer.release();
        currentState = PlayState.IDLE;
        
        notifyStateChange(PlayState.IDLE);
    }

    /**
     * Resets the MediaPlayer to its uninitialized state. After calling
     * this method, you will have to initialize it again by setting the
     * data source and calling prepare().
     */
    public void reset() {
        // Returns realPlayer to its uninitialized state so a new source can be set. It calls the
        // statistics listener directly, not through notifyStateChange, but that listener still
        // ignores a repeated IDLE. bufferTimes and the stream level are kept.
        LogUtils.d(TAG, "in reset()");

        realPlayer.reset();
        videoPausePosition = 0;
        // 外部惯具设置datasource
        currentState = PlayState.IDLE;
        playStateListener.onStateChange(PlayState.IDLE);
    }

    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized or has been released.
     */
    public boolean isPlaying() {
        // Guards against a null player, although the constructor always creates one.
        return realPlayer != null && realPlayer.isPlaying();
    }

    public int getDuration() {
        return realPlayer.getDuration();
    }

    /**
     * Stores the first-call time in milliseconds only while the saved value is still the default
     * "0", so later calls keep the original time.
     */
    private void registeLogintime(){
        SharedPreferences sp = mContext.getSharedPreferences("ifengplayer_shareprefers", Context.MODE_PRIVATE);
        String loginTime = sp.getString("sdk_logintime", "0");
        if(loginTime.equals("0")){
            sp.edit().putString("sdk_logintime", String.valueOf(System.currentTimeMillis())).commit();
        }
    }

    /**
     * Only records the guid; the request is made later by prepareVideoURL.
     */
    public void setVideoGUID(String videoGUID) {
        videoGuid = videoGUID;
        
        registeLogintime();
    }

    /**
     * Records the guid and category; the category is copied into the loaded detail and into the
     * statistics record.
     */
    public void setVideoGuid(String guid, String chid) {
        videoGuid = guid;
        categoryId = chid;

        registeLogintime();
    }

    /**
     * Supplies info directly instead of loading it by network. If vInfo or its detail is null, the
     * lookup throws, the trace is printed, and the previous guid and category remain.
     */
    public void setVideoInfo(VideoInfo vInfo){
        mVideoInfo = vInfo;
        try {
            videoGuid = mVideoInfo.getVideoDetail().getGuid();
            categoryId = mVideoInfo.getVideoDetail().getChid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        registeLogintime();
    }
    
	public int getCurrentPosition() {
        return realPlayer.getCurrentPosition();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        realPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Clears the per-playback counters used by buffer detection and statistics.
     */
    private void resetValues(){
        bufferTimes = 0;
        videoPausePosition = 0;
        mCurrentPosition = 0;
    }

    /**
     * Counters are cleared before PREPARING is sent, so the record reset and buffer counting start
     * together for the new source.
     */
    public void prepare() throws IOException, IllegalStateException {
        realPlayer.prepare();
        resetValues();
        currentState = PlayState.PREPARING;
        notifyStateChange(PlayState.PREPARING);
    }

    /**
     * Same sequence as prepare(), but readiness arrives later through onPrepared, which moves the
     * state to PREPARED.
     */
    public void prepareAsync() throws IllegalStateException {
        realPlayer.prepareAsync();
        resetValues();
        currentState = PlayState.PREPARING;
        notifyStateChange(PlayState.PREPARING);
    }

    public int getVideoWidth() {
        return realPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return realPlayer.getVideoHeight();
    }

    /**
     * No state is set here; the state changes only when onSeekComplete reports SEEKCOMPLETED.
     */
    public void seekTo(int msec)  {
		realPlayer.seekTo(msec);
	}

    /**
     * Starts the info request for the current videoGuid. The result goes to responseListener or
     * volleyErrorListener, which Volley delivers on the main thread. An OnLoadURLListener must be
     * set first, or this throws.
     */
    public void prepareVideoURL() {
        if(urlLoadListener == null)
            throw new IllegalStateException("please install OnUrlLoadListener before invoke this");

        // The request queue is created on the first call and reused afterwards.
        if(mQueue == null)
            mQueue = Volley.newRequestQueue(mContext);
        // The URL carries the current time, so each call builds a different request URL.
        String obtainVideoUrl = getSingleVideoByGUID(videoGuid);
        // 请求json信息
        StringRequest stringRequest = new StringRequest(Request.Method.GET, obtainVideoUrl, responseListener, volleyErrorListener);
        mQueue.add(stringRequest);
    }

    // 根据videoGUID获取预置好的mediaStream url写入到Player中，如果，获取失败，需要完成声明适当的错误回调处理！
    // 外界可以根据stream level来决定高中低的流程！
    public void setVideoSource(boolean autoSwitchSLevel)throws IOException, InvalidParamsException {
        // videoInfo can not be null ,videoInfo detail could not be null, videoinfo media info can not be null
        if((mVideoInfo == null || mVideoInfo.getVideoDetail() == null || !mVideoInfo.getVideoDetail().existValidMediaUrl())){
            throw new InvalidParamsException("no valid video stream url for play");
        }
        VideoDetail vDetail = mVideoInfo.getVideoDetail();

        // -1 means no level has been chosen yet, so the highest level, 17, is tried first.
        if(videoStreamLevel == -1){ // first time play this videoGuid or switchStreamLevel RENDERVIEW changed
            videoStreamLevel = 17;
        }

        // For example, if the stored level is 16 and 16 is valid, its URL is used. If 16 is
        // invalid and autoSwitchSLevel is false, this throws. With autoSwitchSLevel true it tries
        // 17, then 16, then 1, and stores the chosen level so getCurrentSLevel reports it.
        if(vDetail.isSpecialSLevelValid(videoStreamLevel)) // 直接通过默认流程播放
            videoPlayingUrl = vDetail.getTargetsLevelUrl(videoStreamLevel);
        else{
        	if(!autoSwitchSLevel)
        		throw new IllegalStateException("no valid media urls for play this video");
            if(vDetail.isSpecialSLevelValid(17)){
                videoStreamLevel = 17;
                videoPlayingUrl = mVideoInfo.getVideoDetail().getSLevelHigh();
            } else if(vDetail.isSpecialSLevelValid(16)){
                videoStreamLevel = 16;
                videoPlayingUrl = mVideoInfo.getVideoDetail().getSLevelMid();
            } else if(vDetail.isSpecialSLevelValid(1)){
                videoStreamLevel = 1;
                videoPlayingUrl = mVideoInfo.getVideoDetail().getSLevelLow();
            }
        }
        // The chosen URL string is turned into a Uri and handed to the native player.
        realPlayer.setDataSource(mContext, Uri.parse(videoPlayingUrl));
    }
    
    // just an easier access
    private void setDataSource(Context context, Uri uri) throws IllegalStateException, SecurityException, IllegalArgumentException, IOException {
        realPlayer.setDataSource(context, uri);
    }

    /**
     * Must be set before prepareVideoURL, which throws otherwise; it receives the available levels
     * or the failure.
     */
    public void setOnLoadURLListener(OnLoadURLListener listener) {
        // 当数据请求完成，请回调该准备接口完成player的数据装载和播放！
        urlLoadListener = listener;
    }

    /**
     * Removes any pending poll, which ends the loop because only handleMessage reposts it.
     */
    private void stopCheckingBuffer(){
        internalHandler.removeMessages(MSG_BUFFER_CHECK);
    }

    /**
     * Removes any pending poll before posting one at once, so restarting never leaves two loops
     * running.
     */
    private void startCheckingBuffer(){
        internalHandler.removeMessages(MSG_BUFFER_CHECK);
        internalHandler.sendEmptyMessage(MSG_BUFFER_CHECK);

    }

    /**
     * 记录下一次setVideoSource时使用的流畅度级别。
     * 
     * @param streamLevel
     * @return false : this stream level is already the current one
     */
    public boolean switchStreamLevel(int streamLevel)throws IOException, NullPointerException {
        boolean switched = true;

        if (videoStreamLevel == streamLevel) {
            LogUtils.i(TAG, "current playing user special stream level, return FALSE!");
            switched = false;
        } else {
            videoStreamLevel = streamLevel;
        }


        return switched;
    }

    /**
     * -1 until setVideoSource or switchStreamLevel sets a level.
     */
    public int getCurrentSLevel(){
        return videoStreamLevel;
    }

    /**
     * Builds the info request URL from the guid plus the current time in milliseconds.
     */
    public String getSingleVideoByGUID(String guid){
        return "http://video-api.example/ott/getSingleVideoInfo?guid=" + guid + "&systime=" + System.currentTimeMillis();
    }

    // ========================================================================================
    // other player behavior listener register
    // ========================================================================================
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener){
        // Called after the state has become PREPARED.
        prepareListener = listener;
    }

    /**
     * Called after the state has become COMPLETED and polling has stopped.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
        completionListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener){
        infoListener = listener;
    }

    /**
     * Called after ERROR is set; its return value is ignored, since onError always returns true.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener){
        errorListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener){
        videoSizeListener = listener;
    }

    /**
     * Called after the state has become SEEKCOMPLETED.
     */
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener){
        seekCompleteListener = listener;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        realPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Only these five states keep the buffer poll running; any other, such as PREPARED or STOPPED,
     * ends it.
     */
    public boolean isInPlaybackState() {
        return (currentState == PlayState.PLAYING ||
                currentState == PlayState.PAUSED ||
                currentState == PlayState.SEEKING||
                currentState ==PlayState.SEEKCOMPLETED||
                currentState ==PlayState.BUFFERING);
    }

    /**
     * Compares against the statistics listener's last state, not currentState, and drops a repeat
     * with a log line before it reaches the listener.
     */
    public void notifyStateChange(PlayState changedState){
        if(playStateListener.getCurrState() == changedState)
            LogUtils.i(TAG, "in notifyStateChange() old state == new state RETURN! " + changedState);
        else
            playStateListener.onStateChange(changedState);
    }
    
    public void setAudioStreamType(int streamtype) {
        realPlayer.setAudioStreamType(streamtype);        
    }

    /**
     * Returns false, instead of throwing, when no info or detail has been loaded.
     */
    public boolean isTargetSLevelAvailable(int targetLevel) {
        return mVideoInfo != null && mVideoInfo.getVideoDetail() != null ?
                mVideoInfo.getVideoDetail().isSpecialSLevelValid(targetLevel) : false;
    }
    
    /**
     * With -1 it returns the highest valid level's URL, or null if none is valid. For example, if
     * 17 is invalid and 16 is valid, it returns the mid URL. Any other value returns the detail's
     * URL for that level.
     */
    public String getTargetVideoURL(int streamLevel){
        LogUtils.d(TAG, "in getCurrentPlayingUrl() video Detail is " + (mVideoInfo != null ? mVideoInfo.getVideoDetail() : null) + " videoStreamLevel == " + videoStreamLevel);
        // Returned unchanged when mVideoInfo or its detail is null; the getGuid probe below throws
        // in that case. Callers then receive this message instead of a URL.
        String url = "Video url does not prepared OK, please try later!";
        try {
            mVideoInfo.getVideoDetail().getGuid();
        } catch (Exception e) {
            return url;
        }
        url = streamLevel == -1 ?
                (mVideoInfo.getVideoDetail().isSpecialSLevelValid(17) ?
                        mVideoInfo.getVideoDetail().getSLevelHigh() :
                            mVideoInfo.getVideoDetail().isSpecialSLevelValid(16) ?
                                    mVideoInfo.getVideoDetail().getSLevelMid() :
                                        mVideoInfo.getVideoDetail().isSpecialSLevelValid(1) ?
                                                mVideoInfo.getVideoDetail().getSLevelLow() : null) :
                            mVideoInfo.getVideoDetail().getTargetsLevelUrl(streamLevel);
        return url;
    }
}
