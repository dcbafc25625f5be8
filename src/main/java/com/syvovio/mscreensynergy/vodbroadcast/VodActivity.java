/*
 * Shows and controls a video-on-demand session: it builds the player screen, turns taps into empty
 * command messages for a PlayerEventHandler, and redraws itself when status codes arrive on
 * mVodHandler. Playback state such as position, duration and definition lives in the
 * VideoInformation singleton. Writers store a value there first and then send a message that
 * carries only its code, and readers fetch it when the message is handled. A one-second Timer
 * advances the shared position, and exitVodActivity cancels that timer before finishing. Mirror
 * callbacks, speech recognition through the platform recognizer, and a dialog that installs a
 * speech package finish the screen.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ippphone.MirrorListener;
import com.syvovio.ippphone.MirrorView;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.mainui.RemoteControl;
import com.syvovio.mscreensynergy.mainui.TakeAwayOnClickListener;
import com.syvovio.mscreensynergy.mainui.VoiceSearch;
import com.syvovio.mscreensynergy.mainui.fragment.VODBroadcastPageFragment;
import com.syvovio.mscreensynergy.mainui.fragment.ViewPageFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * VOD主页面
 * 
 */
public class VodActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,MirrorListener
{
	/**
	 * Log tag shared by every Log call in this activity.
	 */
	private static String TAG = "VA";
	/**
     * 更新推荐影片截图消息
     */
    public static final int MSG_UI_UPDATE_RECOMMEND_MOVIE = 257;
    
    /**
     * 更新视频描述消息
     */
    public static final int MSG_UI_UPDATE_CURRENT_MOVIE   = 258;
    
    /**
     * 更新视频播放状态消息
     */
    public static final int MSG_UI_UPDATE_PLAYER_TO_PLAYING = 259;//暂停播放按钮
    /**
     * Both status codes drive the one play/pause button and also set isPlayerWorking, which
     * decides whether the next tap sends play or pause.
     */
    public static final int MSG_UI_UPDATE_PLAYER_TO_PAUSED = 260;//播放暂停按钮
    
    /**
     * 更新视频电视状态消息
     */
    public static final int MSG_UI_UPDATE_CURRENT_TV    = 261;
    
    /**
     * 更新进度条显示消息
     */
    public static final int MSG_UI_UPDATE_PLAYER_SEEKVAR  = 262;
    
    /**
     * 更新影片总时长显示消息
     */
    public static final int MSG_UI_UPDATE_PALYER_DURATION  = 263;
    
    /**
     * Stop message: the handler starts the screen mirror, finishes this activity and then sends
     * INNER_NO_PLAYING_NOW to the VOD page fragment.
     */
    public static final int MSG_UI_UPDATE_INNER_STOP_VOD = 264;
    
    /**
     * Makes mVodHandler reload the supported definitions from VideoInformation and build the
     * definition menu once there are at least two.
     */
    public static final int MSG_UI_UPDATE_PLAYER_DEFINITION_LIST = 265;
    
    /**
     * 更新影片清晰度显示消息
     */
    public static final int MSG_UI_UPDATE_CURRENT_DEFINITION = 273;
    
    /**
     * Routed to updateLanguageList, whose body is empty, so handling it changes nothing on screen.
     */
    public static final int MSG_UI_UPDATE_PLAYER_LANGUAGE_LIST = 272;
    
    /**
     * 返回点播主页界面消息
     */
    public static final int MSG_UI_UPDATE_INNER_BACK_VOD = 274;
    
    /**
     * 开启语音搜索Acitivty消息
     */
    public static final int MSG_INNER_OPEN_VOICE_SEARCH = 275;
    
    /**
     * 断开电视连接消息
     */
    public static final int MSG_INNER_DISCONNECT_TV = 276;
    
    /**
     * Request code given to startActivityForResult; onActivityResult acts only on results that
     * carry this code together with RESULT_OK.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE =1234;
    
    //全局VodActivity上下文对象
    public static VodActivity currentVodActivity = null;
    
    //影片是否正在播放
    private boolean isPlayerWorking = false;
    
    //拖动影片进度条获取的新的进度
    private int     newCurrentPosition = 0;
    
    // 返回主界面按钮
    private ImageButton mBtReturn = null;
    
    // 推荐影片按钮截图控件
    private ImageView recmdPoster[] = null;
    
    //推荐影片按钮截图副标题
    private ImageView recmdMark[] = null;
    
    // 当前播放影片描述文本控件
    private TextView mTVCurrentBrief = null;
    
    //影片进度条控件
    private SeekBar mSBMediaPlayer = null;
    
    //影片停止主控件
    private Button mBtMediaStop = null;//界面上的停止按钮
    //影片暂停播放按钮
    private Button mBtMediaPlayAndPause = null;
    //影片播放下一集按钮
    private Button mBtMediaNext = null;
    
    //影片总时长控件
    private TextView mTxPlayerDuration = null;
    
    //影片当前时长控件
    private TextView mTxPlayerCurrentPosition = null;
    
    //点播事件操作控件
    private PlayerEventHandler eventHandler = null;
    
    //影片当前描述标题控件
    private TextView viewTitle = null;
    
    //影片支持清晰度列表
    private int[] mVideoDefinitionList = null;
    
    private String[] mVideoLanguageList = null;
    
    //影片清晰度popupWindow
    private PopupWindow mPopupWindow = null;
    
    //popupwindow中的listview控件
    private ListView mListView = null;
    
    //显示清晰度的arraylist，将清晰度转换为文字字符串标识
    private ArrayList<String> mdefinitionList = new ArrayList<String>();
    
    //影片切换清晰度控件，文字显示（标清，高清，超清）用于显示当前视频清晰度，
    //点击该Button，会出现所有可播放清晰度选项
    private Button mBtMediaDefinition = null;
    
    //定时器用来每1秒获取影片播放状态
    private Timer mTimer = null;
    
    //时间显示，时分秒
    private StringBuilder mFormatBuilder = null;
    
    /**
     * Writes into mFormatBuilder; FormatTime empties that builder before each use so one result
     * does not run into the next.
     */
    private Formatter mFormatter = null;
    
    // 底部按钮
    private LinearLayout bottomLayout = null;
    /**
     * Bottom bar buttons; initBottomButton gives each one its click listener.
     */
    private ImageButton remoteControlButton = null;
    private ImageButton voiceSearchButton = null;
    private ImageButton takeAwayButton = null;
    
    /**
     * Waiting overlay handed to the take-away listener and hidden by each of the three mirror
     * callbacks.
     */
    LinearLayout layoutWaitingMirror;
    /**
     * Set in openMirror only when a device is connected; stays null otherwise.
     */
    private MirrorView mirror=null;
    /**
     * Same object as this; kept so Runnables posted by the mirror callbacks can build Toasts with
     * it.
     */
    private Context vodContext;
    /**
     * Posters last fetched by UpdateRecommendImg; onClick checks it before playing the first
     * recommendation.
     */
    List<Bitmap> mArrayBitmap=null;
    /**
     * 初始化点播主页消息处理句柄
     */
    Handler mVodHandler = new Handler()
    {
        // The Handler is built in a field initializer with no Looper argument, so it binds to the
        // thread that creates the activity and its cases may touch views; unknown codes fall to
        // default and are ignored.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UI_UPDATE_RECOMMEND_MOVIE:
                    // The posters are pulled from eventHandler when the message is handled; the
                    // message itself carries no bitmaps.
                    UpdateRecommendImg();
                    break;
                    
                case MSG_UI_UPDATE_CURRENT_MOVIE:
                    // Like the poster case, the text and flags are read from eventHandler, not
                    // from the message.
                    updateDescriptionInfo();
                    break;
                    
                case MSG_UI_UPDATE_INNER_BACK_VOD:
                	// The title is read and sent to the fragment as message
                	// INNER_SHOW_PLAYING_VIDEO_NAME before exitVodActivity finishes the activity.
                	System.out.println("[devuser当前播放：]"+viewTitle.getText().toString());
                	Message playingmsg = new Message();
                	Bundle playingbundle = new Bundle();
                	playingmsg.what = VODBroadcastPageFragment.INNER_SHOW_PLAYING_VIDEO_NAME;
                	playingbundle.putString("playingVideoTxt", viewTitle.getText().toString());
                	playingmsg.setData(playingbundle);
                    // 要展示当前播放的影片名称
                	if(VODBroadcastPageFragment.vodHandler!=null){
                		VODBroadcastPageFragment.vodHandler.sendMessage(playingmsg);
                	}
                    
                    exitVodActivity();
                    break;
                    
                case MSG_INNER_OPEN_VOICE_SEARCH:
                	Bundle bundle = msg.getData();
                	String currentSearchType = bundle.getString("currentSearchType");
					System.out.println("[VodActivity]当前搜索类型："+currentSearchType);
					// The search type read from the message data picks the recognizer prompt in
					// startVoiceRecognitionActivity.
					isSupportVoiceSearch(currentSearchType);
                	break;
                    
                case MSG_INNER_DISCONNECT_TV:
                    // Disconnecting only stops the timer and finishes; unlike the back and stop
                    // cases, the fragment gets no message.
                    exitVodActivity();
                    break;
                    
                case MSG_UI_UPDATE_PLAYER_SEEKVAR:
                	// The seek bar moves first, and its onProgressChanged callback also copies the
                	// value into newCurrentPosition.
                	UpdateSeekBar();
                	UpdateCurrentPosition();
                    break;
                    
                case MSG_UI_UPDATE_PLAYER_TO_PLAYING:
                	UpdatePausedToPlaying();
                    break;
                    
                case MSG_UI_UPDATE_PLAYER_TO_PAUSED:
                	UpdatePlayingToPaused();
                    break;
                    
                case MSG_UI_UPDATE_PALYER_DURATION:
                	UpdateDuration();
                    break;
                    
                case MSG_UI_UPDATE_CURRENT_DEFINITION:
                	updateCurrentDefinition();
                    break;
                    
                case MSG_UI_UPDATE_PLAYER_DEFINITION_LIST:
                	updateDefinitionList();
                    break;
                    
                case MSG_UI_UPDATE_INNER_STOP_VOD:
                	// The mirror is started before finishing; message INNER_NO_PLAYING_NOW goes to
                	// the fragment only when its static handler exists.
                	openMirror();
                	exitVodActivity();
                    if (VODBroadcastPageFragment.vodHandler != null)
                    {
                    	VODBroadcastPageFragment.vodHandler.sendEmptyMessage(VODBroadcastPageFragment.INNER_NO_PLAYING_NOW);
                    }
                    break;
                case MSG_UI_UPDATE_PLAYER_LANGUAGE_LIST:
                    updateLanguageList();

                    break;
                    
                default:
                    break;
            }
        }

    };
    
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Views, listeners, timer and bottom bar are set up before eventHandler exists;
    	// sendEventMessage dereferences eventHandler, so commands must not be sent until onCreate
    	// has finished.
    	Log.i(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_activity);
        // The screen is fixed to portrait, yet openMirror still orders width and height itself.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The static reference lets other classes reach the live activity; onResume sets it again
        // and onDestroy clears it.
        currentVodActivity = this;
        vodContext = this;
        //初始化各个控件View
        initView();
        //初始化控件监听器
        initListener();
        // mTimer is null on every new instance, so each activity starts exactly one timer here.
        if (mTimer == null)
        {
            //初始化定时器
            initTimer();
        }
        
        // 初始化底部按钮
        initBottomButton();
        
        eventHandler = new PlayerEventHandler(this);
    }
    
    @Override
    public void onResume(){
    	// Set again so the static reference points at this instance whenever it comes back to the
    	// foreground.
    	currentVodActivity = this;
    	super.onResume();
    }
    
    /**
     * 初始化各个控件View
     * 
     * @return void
     */
    private void initView()
    {
    	// Looks up every widget from vod_activity; the listener setup and all update methods rely
    	// on these fields being filled here first.
    	layoutWaitingMirror=(LinearLayout)findViewById(R.id.waitingMirror_Layout);
        mBtReturn = (ImageButton) findViewById(R.id.vod_bt_return);
        mTVCurrentBrief = (TextView) findViewById(R.id.vod_tv_brief);
        // The three poster slots map by index to MSG_CMD_PLAY_RECOMMEND1 to 3 in onClick, and
        // UpdateRecommendImg fills them in the same order.
        recmdPoster = new ImageView[3];
        recmdPoster[0] = (ImageView) findViewById(R.id.vod_recommend_one);
        recmdPoster[0].setClickable(false);//刚进入时先设为不可点击
        
        recmdPoster[1] = (ImageView) findViewById(R.id.vod_recommend_two);
        recmdPoster[1].setClickable(false);//刚进入时先设为不可点击
        
        recmdPoster[2] = (ImageView) findViewById(R.id.vod_recommend_three);
        recmdPoster[2].setClickable(false);//刚进入时先设为不可点击
        
        recmdMark = new ImageView[3];
        recmdMark[0] =(ImageView) findViewById(R.id.recmd_mark_one);
        recmdMark[1] =(ImageView) findViewById(R.id.recmd_mark_two);
        recmdMark[2] =(ImageView) findViewById(R.id.recmd_mark_three);
        
        mSBMediaPlayer = (SeekBar) findViewById(R.id.vod_mediaplayer_seekbar);
        mBtMediaStop = (Button)findViewById(R.id.vod_media_stop);
        mBtMediaPlayAndPause = (Button) findViewById(R.id.vod_media_play_pause);
        mBtMediaNext = (Button)findViewById(R.id.vod_media_next);
        // Stays unclickable until updateDescriptionInfo learns that a next video is supported.
        mBtMediaNext.setClickable(false);
        mTxPlayerDuration = (TextView) findViewById(R.id.vod_mediaplayer_duration);
        mTxPlayerCurrentPosition = (TextView) findViewById(R.id.vod_mediaplayer_currentposition);
        viewTitle = (TextView) findViewById(R.id.vod_view_title);
        mBtMediaDefinition = (Button) findViewById(R.id.vod_media_definition);
        // Placeholder label shown until updateCurrentDefinition writes the label for the real
        // code.
        mBtMediaDefinition.setText("高清");
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        
        // 底部按钮
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_button_layout);
        remoteControlButton = (ImageButton) findViewById(R.id.remote_control);
        voiceSearchButton = (ImageButton) findViewById(R.id.voice_search);
        takeAwayButton = (ImageButton) findViewById(R.id.take_away);
    }
    /**
     * 初始化底部按钮
     * 
     * @return void
     */
    private void initBottomButton()
    {
    	// Each bottom button gets its own listener object; the take-away one receives the value of
    	// ViewPageFragment.targetTelIp as read at this moment.
    	remoteControlButton.setOnClickListener(new RemoteControl(this, remoteControlButton));
    	voiceSearchButton.setOnClickListener(new VoiceSearch(this, bottomLayout, voiceSearchButton));
    	takeAwayButton.setOnClickListener(new TakeAwayOnClickListener(this, ViewPageFragment.targetTelIp, layoutWaitingMirror));
    }
    
    
    
    /**
     * 初始化控件监听器
     * 
     * @return void
     */
    private void initListener()
    {
    	
        // The activity itself is the listener, so one onClick serves every control by switching on
        // the view id.
        mBtReturn.setOnClickListener(this);
        // Lets a long description scroll inside its own TextView.
        mTVCurrentBrief.setMovementMethod(ScrollingMovementMethod.getInstance());
        recmdPoster[0].setOnClickListener(this);
        recmdPoster[1].setOnClickListener(this);
        recmdPoster[2].setOnClickListener(this);
        mSBMediaPlayer.setOnSeekBarChangeListener(this);
        mBtMediaStop.setOnClickListener(this);
        mBtMediaPlayAndPause.setOnClickListener(this);
        mBtMediaNext.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so the next button is made unclickable again
        // after its listener is attached.
        mBtMediaNext.setClickable(false);
        mBtMediaDefinition.setOnClickListener(this);
    }
    
    /**
     * 初始化定时器
     * 
     * @return void
     */
    public void initTimer()
    {
    	Log.i(TAG, "initTimer");
        // The task runs on the Timer's own background thread, first after 1000 ms and then every
        // 1000 ms, and touches only the VideoInformation singleton, never a view.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            public void run()
            {
                // 每秒获取一次播放器状态
            	VideoInformation.getVideoInformation().advancePositionIfWorking();
            }
            
        }, 1000, 1000);
    }
    
    public void sendEventMessage(int msg)
    {
        // Commands carry no data, so any value the player needs must already be stored in
        // VideoInformation, as onStopTrackingTouch and setDefinition do; if sendEmptyMessage
        // returns false the command is only logged and dropped.
        if (!eventHandler.getEventHandler().sendEmptyMessage(msg))
        {
        	Log.i(TAG, "Send event " + msg + " cmd failed.");
        }
    }
    
    
    /**
     * 更新推荐海报图片
     * 
     * @return void
     */
    public void UpdateRecommendImg()
    {
        mArrayBitmap = eventHandler.getVideoRecommendPoster();
        Log.d(TAG, "Update recommend movie poster.");
        Log.d(TAG, "海报张数："+(mArrayBitmap != null ? mArrayBitmap.size() : 0));
        // A null list leaves all three slots and their marks exactly as they were.
        if (mArrayBitmap != null)
        {
        	// At most three slots are filled; extra bitmaps are ignored and slots beyond the list
        	// size keep their earlier state.
        	for(int i=0;i<mArrayBitmap.size() && i<3;i++){
        		recmdMark[i].setVisibility(View.VISIBLE);
        	}
        	for(int i=0;i<mArrayBitmap.size() && i<3;i++){
        		recmdPoster[i].setImageBitmap(mArrayBitmap.get(i));
        		recmdPoster[i].setClickable(true);
        		recmdPoster[i].setVisibility(View.VISIBLE);
        		Log.i(TAG, "set recmdPoster clickable");
        	}
        }
    }
    
    /**
     * 更新进度条显示函数
     * 
     * @return void
     */
    public void UpdateSeekBar()
    {
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
        // The value comes from the shared VideoInformation that the timer task advances; the seek
        // bar maximum comes from UpdateDuration, so both must use the same unit.
        int currentDuration = globalInfo.getPlayerCurrentPosition();
        mSBMediaPlayer.setProgress(currentDuration);
    }
    
    /**
     * 由播放变为暂停时更改播放按钮的背景
     * 
     * @return void
     */
    public void UpdatePlayingToPaused()
    {
        isPlayerWorking = false;
        // The play icon means the player is paused, and with isPlayerWorking false the next tap
        // sends MSG_CMD_PLAYER_PLAY.
        mBtMediaPlayAndPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_icon_play));
    }
    
    // 更新视频相关信息
    public void updateDescriptionInfo()
    {
        // Description and title are replaced on each call, and the next button is clickable
        // exactly when isSupportPlayNext returns true.
        mTVCurrentBrief.setText(eventHandler.getVideoDescription());
        viewTitle.setText(eventHandler.getVideoTitle());
        if (eventHandler.isSupportPlayNext())
        {
            mBtMediaNext.setClickable(true);
        }
        else
        {
            mBtMediaNext.setClickable(false);
        }
        // 不支持推荐时用当前影片海报填充第一个推荐位
        Log.i(TAG, "Begin update desc");
        // Without recommendations the first slot shows the current poster but stays unclickable,
        // so it cannot trigger event MSG_CMD_PLAY_RECOMMEND1.
        if (!eventHandler.isSupportRecmd() && eventHandler.getVideoPoster() != null)
        {
        	Log.i(TAG, "do update desc");
            recmdPoster[0].setImageBitmap(eventHandler.getVideoPoster());
            recmdPoster[0].setVisibility(View.VISIBLE);
            recmdPoster[0].setClickable(false);
        }
    }
    
    /**
     * 已暂停状态变为播放状态
     * 
     * @return void
     */
    public void UpdatePausedToPlaying()
    {
        isPlayerWorking = true;
        // The pause icon means the player is running, and with isPlayerWorking true the next tap
        // sends MSG_CMD_PLAYER_PAUSE.
        mBtMediaPlayAndPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_icon_pause));
    }
    
    /**
     * 播放控制条变化停止或是开始的监听函数
     * 
     * @param seekBar
     * @param progress
     * @param fromUser
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(SeekBar,
     *      int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not checked, so this runs for user drags and for the setProgress in
        // UpdateSeekBar alike; newCurrentPosition follows the timer too and holds the drop point
        // when a drag ends.
        mSBMediaPlayer.setProgress(progress);
        newCurrentPosition = progress;
    }
    
    /**
     * 手指开始拖动进度条的监听函数
     * 
     * @param seekBar
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // 开始拖动进度条
    }
    
    /**
     * 手指结束拖动进度条的监听函数
     * 
     * @param seekBar
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
    	Log.i(TAG , "the newCurrentPosition is " + newCurrentPosition);
        // The position is stored before event MSG_CMD_PLAYER_FASTFORWARD is sent, because the empty
        // message carries no value.
        globalInfo.setPlayerCurrentPosition(newCurrentPosition);
        // The fast-forward command is sent for every drop point, including one earlier than the
        // current position.
        sendEventMessage(PlayerEventHandler.MSG_CMD_PLAYER_FASTFORWARD);
    }
    
    public void UpdateDuration()
    {
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
        // The duration becomes the seek bar maximum so progress and this text share one unit; for
        // example 5400 is shown as 1:30:00.
        int duration = globalInfo.getPlayerDuration();
        String durStr = FormatTime(duration);
        Log.i(TAG, "the duration is " + durStr);
        mTxPlayerDuration.setText(durStr);
        mSBMediaPlayer.setMax(duration);
    }
    
    public void UpdateCurrentPosition()
    {
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
        int currentPosition = globalInfo.getPlayerCurrentPosition();
        String curPositionStr = FormatTime(currentPosition);
        // The text always ends in a slash, for example 125 is shown as 02:05/.
        mTxPlayerCurrentPosition.setText(curPositionStr + "/");
    }
    
    /**
     * 时间换算函数
     * 
     * @param time
     * @return void
     */
    public String FormatTime(int time)
    {
        // Treats time as whole seconds: 3725 gives hour 1, minutes 2 and seconds 5 and prints
        // 1:02:05, while 125 has no hour part and prints 02:05.
        int hour, minutes, seconds;
        hour = time / 3600;
        minutes = (time % 3600) / 60;
        seconds = time % 60;
        String retString = null;
        // The Formatter appends to the shared builder, so without this reset the previous result
        // would be returned in front of the new one.
        mFormatBuilder.setLength(0);
        if (hour > 0)
        {
            retString = mFormatter.format("%d:%02d:%02d", hour, minutes, seconds).toString();
        }
        else
        {
            retString = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return retString;
    }
    
    /** 更新影片支持清晰度列表，由清晰度改变时的消息触发 */
    public void updateDefinitionList()
    {
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
    	// The label is refreshed on every call, but the popup is built only on the first call that
    	// sees two or more codes; a list of one code leaves mPopupWindow null, so the definition
    	// button then does nothing.
    	mVideoDefinitionList = globalInfo.getSupportDefinition();
        updateCurrentDefinition();
        if (mPopupWindow == null && mVideoDefinitionList != null
                && 1 < mVideoDefinitionList.length)
        {
            initPopupwindow();
        }
    }

    public void updateLanguageList()
    {
    }
    
    /** 更新影片当前清晰度，由清晰度改变时的消息触发 */
    public void updateCurrentDefinition()
    {
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
        int currentDefinition = globalInfo.getCurrentDefinition();
        Log.i(TAG, "updateDefinition.....currentdefinition is "+currentDefinition);
        // Codes STANDARD_DEFINITION, HIGH_DEFINITION and SUPER_HIGH_DEFINITION map to the three
        // labels, and INVALID_DEFINITION is shown as standard definition too; any other code leaves
        // the text as it was.
        switch(currentDefinition)
        {
        case VideoInformation.STANDARD_DEFINITION:
        	mBtMediaDefinition.setText("标清");
        	break;
        case VideoInformation.HIGH_DEFINITION:
        	mBtMediaDefinition.setText("高清");
        	break;
        case VideoInformation.SUPER_HIGH_DEFINITION:
        	mBtMediaDefinition.setText("超清");
        	break;
        case VideoInformation.INVALID_DEFINITION:
        	mBtMediaDefinition.setText("标清");
        	break;
      default: break;
        }
    }
    
    /** 设置影片清晰度 */
    public void setDefinition(String definition)
    {
    	// Each branch stores its code, sends the command, updates the label and closes the popup;
    	// this is called only from the menu, where mPopupWindow already exists.
    	VideoInformation globalInfo = VideoInformation.getVideoInformation();
        if (definition == "标清")
        {
            // The new definition is written before event MSG_CMD_SET_PLAYER_DEFINITION is sent so
            // the event side can read it.
            globalInfo.setCurrentDefinition(VideoInformation.STANDARD_DEFINITION);
            sendEventMessage(PlayerEventHandler.MSG_CMD_SET_PLAYER_DEFINITION);
            mBtMediaDefinition.setText("标清");
            mPopupWindow.dismiss();
            Log.i(TAG, "set currentDefinition....标清");
        }
        if (definition == "高清")
        {
            globalInfo.setCurrentDefinition(VideoInformation.HIGH_DEFINITION);
            sendEventMessage(PlayerEventHandler.MSG_CMD_SET_PLAYER_DEFINITION);
            mBtMediaDefinition.setText("高清");
            mPopupWindow.dismiss();
            Log.i(TAG, "set currentDefinition....高清");
        }
        if (definition == "超清")
        {
            globalInfo.setCurrentDefinition(VideoInformation.SUPER_HIGH_DEFINITION);
            sendEventMessage(PlayerEventHandler.MSG_CMD_SET_PLAYER_DEFINITION);
            mBtMediaDefinition.setText("超清");
            mPopupWindow.dismiss();
            Log.i(TAG, "set currentDefinition....超清");
        }
    }
    
    // 初始化清晰度菜单
    public void initPopupwindow()
    {
        // 获取自定义布局Layout的view
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup content gets no layout parameters from a
        // container; the ListView inside becomes the definition menu.
        View popwindow = inflater.inflate(R.layout.vod_definitionpopwindow, null);
        mListView = (ListView) popwindow.findViewById(R.id.mListView);
        
        // The popup size is taken from the button, which must already be laid out; before layout
        // getWidth and getHeight return 0.
        int xwidth = mBtMediaDefinition.getWidth();
        int yheight = mBtMediaDefinition.getHeight();
        int definitionSize = mVideoDefinitionList.length;
        Log.i(TAG, "videoDefinitionlist length is " + definitionSize);

        // Only STANDARD_DEFINITION, HIGH_DEFINITION and SUPER_HIGH_DEFINITION get a menu entry;
        // other codes are skipped, so list positions need not match indexes in
        // mVideoDefinitionList.
        for(int i=0; i<definitionSize; i++)
        {
        		switch(mVideoDefinitionList[i])
        		{
        		case VideoInformation.STANDARD_DEFINITION:
        			mdefinitionList.add("标清");
        			break;
        		case VideoInformation.HIGH_DEFINITION:
        			mdefinitionList.add("高清");
        			break;
        		case VideoInformation.SUPER_HIGH_DEFINITION:
        			mdefinitionList.add("超清");
        			break;
        			default: break;
        		}
        }
        
        // The adapter wraps mdefinitionList, which is filled only here; initPopupwindow runs at
        // most once because updateDefinitionList checks mPopupWindow for null first.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.voddefinition_item, mdefinitionList);
        
        mListView.setAdapter(adapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the filtered label list, so the label itself, not an index into
                // mVideoDefinitionList, is passed on.
                setDefinition(mdefinitionList.get(position));
            }
        });
        
        // The height is the button height times the number of codes in mVideoDefinitionList; for
        // example three codes and a 40-pixel button give 120 pixels.
        mPopupWindow = new PopupWindow(popwindow, xwidth, yheight * definitionSize);
        
        // A focusable popup with a background drawable and outside touches enabled closes when the
        // user taps outside it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }
    
    /** 显示清晰度菜单 */
    public void showDefinitionList()
    {
        // A null popup means fewer than two definitions were seen, so the click does nothing;
        // otherwise each click toggles between showing and dismissing.
        if (mPopupWindow != null)
        {
            if (mPopupWindow.isShowing())
            {
                mPopupWindow.dismiss();
                Log.i(TAG, "popupwindow dismiss....");
            }
            else
            {
                // The negative offset lifts the popup from its default place below the button; for
                // example a 120-pixel popup over a 40-pixel button gives a y offset of -(60 + 40)
                // = -100.
                mPopupWindow.showAsDropDown(mBtMediaDefinition, 0,
                        -(mPopupWindow.getHeight() / 2 + mBtMediaDefinition.getHeight()));
                Log.i(TAG, "popUpwindow showing....");
            }
        }
    }
    
    /**
     * 点击事件监听函数
     * 
     * @param v
     * @return void
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.vod_bt_return:
            	// Back goes through VideoInformation instead of finishing here; the hardware back
            	// key in onKeyDown makes the same call.
            	VideoInformation.getVideoInformation().sendBackMessage();
                break;
            
            case R.id.vod_recommend_one:
            	// Only the first slot checks for loaded posters; updateDescriptionInfo can also
            	// put the current video's poster into that slot.
            	if(mArrayBitmap != null && mArrayBitmap.size() != 0){
                    sendEventMessage(PlayerEventHandler.MSG_CMD_PLAY_RECOMMEND1);
                    // The shared VideoInformation is reset right after each recommendation command
                    // is queued.
                    VideoInformation.getVideoInformation().resetInfo();
            	}
                break;
                
            case R.id.vod_recommend_two:
                sendEventMessage(PlayerEventHandler.MSG_CMD_PLAY_RECOMMEND2);
                VideoInformation.getVideoInformation().resetInfo();
                break;
                
            case R.id.vod_recommend_three:
                sendEventMessage(PlayerEventHandler.MSG_CMD_PLAY_RECOMMEND3);
                VideoInformation.getVideoInformation().resetInfo();
                break;
                
            case R.id.vod_media_definition:
            	Log.i(TAG, "click meida_definition");
                showDefinitionList();
            	break;
                
            case R.id.vod_media_stop:
                Log.d(TAG, "Stop the media player.");
                // The stop command goes to the player first, and
                // VideoInformation.sendFinishMessage is called after it.
                sendEventMessage(PlayerEventHandler.MSG_CMD_PLAYER_STOP);
                VideoInformation.getVideoInformation().sendFinishMessage();
                break;

            case R.id.vod_media_play_pause:
                // 视频播放、暂停共享按钮
                Log.d(TAG, "youku player status changed!");
                // isPlayerWorking changes only when the status messages
                // MSG_UI_UPDATE_PLAYER_TO_PLAYING and MSG_UI_UPDATE_PLAYER_TO_PAUSED arrive, not on
                // the click, so a second tap before a status update sends the same command again.
                if (!isPlayerWorking)
                {
                    // 开始播放
                    sendEventMessage(PlayerEventHandler.MSG_CMD_PLAYER_PLAY);
                }
                else
                {
                    // 暂停播放
                    sendEventMessage(PlayerEventHandler.MSG_CMD_PLAYER_PAUSE);
                }
                break;
            case R.id.vod_media_next:
                // 视频播放下一集
                Log.d(TAG, "Play the next video.");
                sendEventMessage(PlayerEventHandler.MSG_CMD_PLAYER_NEXT);
                break;
            
            default:
                break;
        }
    }

    /**
     * 获取当前VOD主页UI消息处理句柄
     * 
     * @return Handler
     */
    public Handler getVodActivityHandler()
    {
        // Gives outside code the handler that accepts the MSG_UI_ and MSG_INNER_ codes declared
        // above.
        return mVodHandler;
    }
    
    /**
     * 取消定时器，退出点播主页
     * 
     * @return void
     */
    private void exitVodActivity()
    {
    	// mTimer is set in onCreate, so it is non-null here; cancelling before finish stops
    	// further ticks, and the second cancel in onDestroy has no further effect.
    	Log.i(TAG, "exit timer.");
        mTimer.cancel();
        finish();
    }
    
    @Override
    protected void onDestroy()
    {
    	Log.i(TAG, "Destroy the activity.");
    	
    	// Clears the static reference so no code reaches a destroyed activity through it; the exit
    	// is reported through ReportInfo before super.onDestroy.
    	currentVodActivity = null;
    	if (mTimer != null)
    	{
    	    mTimer.cancel();
    	}
    	ReportInfo.reportDianboOut();
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Neither check changes anything; only the super call has an effect.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 横屏
        }
        
        // 检测实体键盘的状态：推出或者合上
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
        {
            // 实体键盘处于合上的状态
        }
        else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        {
            // 实体键盘处于推出的状态
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            	// Every key, back included, returns false, and super.onKeyDown is never called.
            	VideoInformation.getVideoInformation().sendBackMessage();
            	break;
        }
        return false;
    }
    
    public void openMirror(){
    	// Mirroring starts only with a connected device; otherwise a Toast reports that no TV is
    	// connected.
    	if(LANTvControl.isConnectDevice())
  	  	{
    		mirror=MirrorView.getInstance();
    		mirror.setMirrorListener(this);
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		dm=getResources().getDisplayMetrics();
    		
    		int screenWidth=dm.widthPixels;
    		int screenHeight=dm.heightPixels;
    		// The larger side always goes first; for example a portrait 1080 by 1920 screen passes
    		// 1920 and then 1080.
    		if(screenWidth>screenHeight){
    			mirror.initMirrorView(this, screenWidth, screenHeight, ViewPageFragment.targetTelIp);
    		}else{
    			mirror.initMirrorView(this, screenHeight, screenWidth, ViewPageFragment.targetTelIp);
    		}

  		  	if(mirror!=null){
  		  		mirror.startPlayBack();
  		  	}
  	  	}
    	else
  	  	{
  	  		Toast.makeText(this, getString(R.string.no_TV_connected),Toast.LENGTH_SHORT).show();
  	  	}
    }
    
	@Override
	public void onMirrorStarted() {
		// Posting to mVodHandler runs the view change on the thread that owns that handler, as
		// views require; the extra Thread only posts and then ends.
		new Thread() {
			public void run() {
				mVodHandler.post(new Runnable() {
					public void run() {
						layoutWaitingMirror.setVisibility(View.GONE);
					}
				});
			}
		}.start();
	}
	@Override
	public void onMirrorError() {
		// Same posting pattern as onMirrorStarted; the overlay is hidden and an error Toast is
		// shown.
		new Thread() {
			public void run() {
				mVodHandler.post(new Runnable() {
					public void run() {
						layoutWaitingMirror.setVisibility(View.GONE);
						Toast.makeText(vodContext,getResources().getString(R.string.mirror_error),Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
	@Override
	public void onMirrorCompletion() {
		// Same posting pattern; the overlay is hidden and a completion Toast is shown.
		new Thread() {
			public void run() {
				mVodHandler.post(new Runnable() {
					public void run() {
						layoutWaitingMirror.setVisibility(View.GONE);
						Toast.makeText(vodContext,getResources().getString(R.string.mirror_completion),Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
    
    
    
    // 检测设备是否支持语音识别，如果不支持，则提示用户
    public void isSupportVoiceSearch(String type){
    	// A non-empty list for ACTION_RECOGNIZE_SPEECH means some installed activity can recognize
    	// speech; with none, a Toast appears and the install dialog opens.
    	PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
        	startVoiceRecognitionActivity(type);
        }else{	//不支持语音识别服务
        	Toast.makeText(this, "您的设备不支持语音搜索,请下载语音插件!",Toast.LENGTH_SHORT).show();
        	openNoVoiceAppDialog();
        }
    }

	//开始执行语音识别
	public void startVoiceRecognitionActivity(String type) {	
		//开始，则调用startActivityForResult方法开始执行我们的Intent
		
		
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Free-form model with a prompt chosen by type; a type matching none of the four starts
		// the recognizer with no prompt, and type must not be null because equals is called on it.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		if(type.equals(VoiceSearch.channel)){
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想观看的频道或节目");
		}else if(type.equals(VoiceSearch.video)){
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想观看的视频");
		}else if(type.equals(VoiceSearch.web)){
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想搜索的关键词");
		}else if(type.equals(VoiceSearch.tieba)){
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出您想查看的贴吧");
		}
		
		
		System.out.println("开始执行我们的Intent、语音识别");
		// The result returns through onActivityResult with this request code.
		startActivityForResult(intent,VOICE_RECOGNITION_REQUEST_CODE);
		
	}

	/**
	 * Nothing is checked for null, so a successful result needs a non-empty match list and
	 * existing VoiceSearch.editText and VoiceSearch.voiceHandler.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		System.out.println("welcome to Acivitycallback!");
		System.out.println("requestCode:"+requestCode+"resultCode:"+resultCode);
		//检测是否是我们的请求
		if(requestCode==VOICE_RECOGNITION_REQUEST_CODE && resultCode==RESULT_OK){
			//取得语音的字符
			ArrayList<String> mResultList = new ArrayList<String>();
			//存放来自RecognizerIntent.EXTRA_RESULTS中的存放语音识别中文本的 ArrayList字符串组
			ArrayList<String> search_result_matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The best match goes into the search box, and the whole list goes to
			// VoiceSearch.voiceHandler as message INNER_VOICESEARCH_RESULT_LIST.
			VoiceSearch.editText.setText(search_result_matches.get(0));
			//显示听写出来的语音
			final Message results_msg = new Message();
		    final Bundle resultsBundle = new Bundle();
			resultsBundle.putStringArrayList("ResultsList", search_result_matches);
			results_msg.setData(resultsBundle);
			results_msg.what = VoiceSearch.INNER_VOICESEARCH_RESULT_LIST;
			
			VoiceSearch.voiceHandler.sendMessage(results_msg);
		}
		// super is called for every result, whether or not it matched the request code above.
		super.onActivityResult(requestCode, resultCode, data);
	}
//	新语音搜索
	private void openNoVoiceAppDialog() {
		try {
			 // The button set through setNegativeButton carries the confirm label and starts the
			 // install, while the one set through setPositiveButton carries the cancel label and
			 // only dismisses; any exception while building or showing is printed and ignored.
			 new AlertDialog.Builder(this)
			 			.setTitle("搜索提示")
				        .setMessage("您没有安装谷歌语音插件，安装后即可使用语音，点击确定开始安装。")
				        .setNegativeButton("确定", 
				              new DialogInterface.OnClickListener(){
					               public void onClick(DialogInterface dialog,int which){
						                  intallVoiceApk();
						             }
						          }
				         )
				         .setPositiveButton("取消", 
				                 new DialogInterface.OnClickListener(){
			           			    public void onClick(DialogInterface dialog,int which){
				                  dialog.dismiss();
				             }
				          }
				         )
				   .show();
			} catch (Exception e) {
			 e.printStackTrace();
			}

		

	}

	private void intallVoiceApk() {
		try {
		Intent intent = new Intent(); 
		// ACTION_VIEW with the package-archive MIME type asks the system to open the file as an
		// installable package; any exception, such as no matching activity, is printed and
		// swallowed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW); 
		intent.setDataAndType(Uri.fromFile(new File("/data/data/com.syvovio.mscreensynergy/files/apk/", "googlevoice.apk")), 
				"application/vnd.android.package-archive"); 
		startActivity(intent);
		} catch (Exception e) {
			System.out.println("安装出错"+e);
		}
	}
	
	/**
	 * Only calls super; nothing is paused here, so the timer keeps ticking while the screen is in
	 * the background.
	 */
	public void onPause(){
		super.onPause();
	}

}
