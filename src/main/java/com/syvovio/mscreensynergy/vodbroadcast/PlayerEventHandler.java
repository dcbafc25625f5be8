/*
 * Runs a looper thread whose handler turns numbered command messages into LANTvControl calls,
 * parser lookups and UI messages for a VodActivity. The constructor starts that thread and
 * registers this object with the shared VideoInformation. It then starts a second thread that
 * picks the description and recommend parsers by player type and finally calls setActivityStart,
 * which lets VideoInformation begin forwarding messages. Commands arrive through sendEventMessage,
 * including from VideoInformation. Results are kept in fields such as videoTitle and recmdPoster,
 * and the UI is told about them through sendUiMessage. Either parser stays null until that second
 * thread assigns it, and stays null for good when the player type matches no case.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syvovio.mscreensynergy.core.LANTvControl;

import java.util.List;

/**
 * Extends Thread so that run() can host the Looper: this instance is itself the event thread.
 */
public class PlayerEventHandler extends Thread{
	private static final String TAG = "PEH";
	//定义PlayerEventHandler发送给UI线程的消息类型
	public static final int	MSG_DATA_THREAD_INIT_COMPLETED		=	1025;	//数据线程初始化完成
	//定义PlayerEventHandler接收Event事件的消息类型
	
	public static final int	MSG_CMD_GET_RECOMMEND_MOVIE			=	769;	//获取推荐文件
	public static final int MSG_CMD_GET_CURRENT_MOVIE			=	770;	//获取正在播放文件的描述信息
	public static final int MSG_CMD_GET_PLAYER_STATUS			=	771;	//获取当前播放器的工作状态
	public static final int MSG_CMD_GET_PLAYER_SEEKBAR			=	772;	//改变当前播放进度
	public static final int MSG_CMD_SET_PLAYER_DURATION			=	773;	//修改当前文件总时
	public static final int MSG_CMD_GET_PLAYER_DEFINITION		=	774;
	public static final int MSG_CMD_GET_PLAYER_LANGUAGE			=	775;
	public static final int MSG_CMD_SET_PLAYER_DEFINITION		=	776;
	public static final int	MSG_CMD_SET_PLAYER_LANGUAGE			=	777;
	public static final int MSG_CMD_UPDATE_RECOMMEND_MOVIE		=	784;

	public static final int	MSG_CMD_PLAYER_STOP					=	513;	//停止播放文件
	public static final int MSG_CMD_PLAYER_PREV					=	514;
	public static final int MSG_CMD_PLAYER_PLAY					=	515;	//继续播放当前视频
	public static final int	MSG_CMD_PLAYER_PAUSE				=	516;
	public static final int MSG_CMD_PLAYER_NEXT					=	517;
	public static final int	MSG_CMD_PLAYER_FASTFORWARD			=	518;	//快进播放当前视频
  
	/**
	 * Each of these plays the recommendation at index 0, 1 or 2, and needs at least 1, 2 or 3
	 * entries in rParser.
	 */
	public static final int MSG_CMD_PLAY_RECOMMEND1				=	519;	//播放推荐文件1	
	public static final int	MSG_CMD_PLAY_RECOMMEND2				=	520;	//播放推荐文件2
	public static final int	MSG_CMD_PLAY_RECOMMEND3				=	521;	//播放推荐文件3
           
	/**
	 * Shared singleton holding player status, position and the raw description and recommend
	 * strings the handler cases read.
	 */
	private VideoInformation globalInfo;
	/**
	 * Both parsers are assigned on the worker thread started in the constructor and read on the
	 * event thread; either stays null for an unknown player type.
	 */
	private DescriptionParser dParser;
	private RecommendParser rParser;
	/**
	 * Source of the UI Handler; sendUiMessage and sendVoiceMessage dereference it, so they need
	 * the constructor to have assigned it.
	 */
	private VodActivity context;

	/**
	 * Bound to this thread's Looper.
	 */
	private Handler	mChangeDataHandler;

	/**
	 * Cached results the UI reads back through the getters after an update message; each keeps its
	 * last value until a new parse overwrites it.
	 */
	private String videoDesc;
	private String videoTitle;
	private List<Bitmap> recmdPoster;
	
	public PlayerEventHandler(VodActivity vodCtx){
		// The looper thread starts before context and globalInfo are assigned, and
		// mChangeDataHandler is only set once run() executes. Until then getEventHandler returns
		// null and sendEventMessage drops messages.
		this.start();		
		context = vodCtx;
		globalInfo = VideoInformation.getVideoInformation();
		globalInfo.setPlayerEventHandler(this);
		
		// VideoInformation forwards commands only after setActivityStart, so calling it last means
		// parsers are already chosen before routed commands reach the handler.
		Thread t=new Thread(){
			public void run(){
				int playerType = getPlayerName();
				// A type of 0 gets one retry after 100 ms; if it is still 0, both switches below
				// fall to default and the parsers stay null.
				if(playerType == 0){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					playerType = getPlayerName();
				}
				newDescriptionParser(playerType);
				Log.i(TAG, "Thread newDescriptionParser");
				newRecommendParser(playerType);
				Log.i(TAG, "Thread newRecomendParser");
				globalInfo.setActivityStart();
			}
		};
		  		
		t.start();
	}

	private int getPlayerName(){
		int playerName = LANTvControl.getPlayer();
		return playerName;
	}
	private void newDescriptionParser(int playerName){
		Log.i(TAG, "newDescriptionParser playerType is " + playerName);
		// Only YOUKU (400) and CNTV (401) create a parser; any other value leaves dParser as it
		// was, which is null on a fresh instance.
		switch(playerName){
		case VideoInformation.YOUKU_PLAYER_TYPE:
			dParser = new YoukuDescriptionParser();
			Log.i(TAG, "new YoukuDescriptionParser");
			break;
		case VideoInformation.CNTV_PLAYER_TYPE:
			dParser = new CntvDescriptionParser();
			Log.i(TAG, "new CntvDescriptionParser");
			break;
		default:
			Log.i(TAG, "The Player name is invalid");
			break;
		}		
	}

	private void newRecommendParser(int playerName){
		switch(playerName){
		case VideoInformation.YOUKU_PLAYER_TYPE:
			rParser = new YoukuRecommendParser();
			Log.i(TAG, "new YoukuRecommendParser");
			break;
		case VideoInformation.CNTV_PLAYER_TYPE:
			rParser = new CntvRecommendParser();
			Log.i(TAG, "new cntvrecommendParser");
			break;
		default:
			break;
		}
	}
	/**
	 * Body of the event thread: prepares a Looper, binds the handler to it, then blocks in loop()
	 * until quit() stops the looper.
	 */
	public void run() {
		Log.d(TAG, "Start event handle thread.");
		Looper.prepare();
		mChangeDataHandler =  new EventLoopHandler(Looper.myLooper());
		Looper.loop();
	}

	//定义Looper线程的消息处理Handler
	class EventLoopHandler extends Handler {
		public EventLoopHandler(Looper def){
			super(def);
		}
	 
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MSG_CMD_PLAYER_STOP:
				Log.i(TAG, "Player stop ......");
				LANTvControl.setVodPlayerStatus(VideoInformation.PLAYER_STOPED);
				break;
			case MSG_CMD_PLAYER_PREV:
				Log.i(TAG, "Player Prev........");
				LANTvControl.playVodForward(4);
				break;
			case MSG_CMD_PLAYER_PLAY:
				// Status and UI are only flipped when coming from PAUSED, but the TV is told to
				// play every time. MSG_UI_UPDATE_PLAYER_TO_PLAYING is the same "working" code that
				// GET_PLAYER_STATUS sends.
				if(VideoInformation.PLAYER_PAUSED == globalInfo.getPlayerStatus()){
					globalInfo.setPlayerStatus(VideoInformation.PLAYER_WORKING);
					Log.d(TAG, "Send restart play to TV.");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_TO_PLAYING);
				}
				LANTvControl.setVodPlayerStatus(VideoInformation.PLAYER_WORKING);
				
				break;
			case MSG_CMD_PLAYER_PAUSE:
				// Mirror of PLAY: only a WORKING player goes to PAUSED and sends the UI
				// MSG_UI_UPDATE_PLAYER_TO_PAUSED (the "not working" code); the TV command is always
				// sent.
				if(VideoInformation.PLAYER_WORKING == globalInfo.getPlayerStatus()){
					Log.d(TAG, "Send pause play to TV.");
					globalInfo.setPlayerStatus(VideoInformation.PLAYER_PAUSED);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_TO_PAUSED);
				}	
				LANTvControl.setVodPlayerStatus(VideoInformation.PLAYER_PAUSED);
				break;
			case MSG_CMD_PLAYER_NEXT:
				Log.i(TAG, "Player Next .....");
				LANTvControl.playVodNext(3);
				break;
			case MSG_CMD_PLAYER_FASTFORWARD:			//将当前视频快进到后台定时获取的进度处
				Log.i(TAG, "Player fastForward.......");
				LANTvControl.setVodFastForwardPlay(globalInfo.getPlayerCurrentPosition());
				break;
			case MSG_CMD_PLAY_RECOMMEND1:
				// RECOMMEND1 needs at least one entry, RECOMMEND2 two and RECOMMEND3 three, so
				// index 0, 1 or 2 is within the reported size; a null play info skips both
				// playback and the poster refresh.
				if( rParser != null && 0!=rParser.getTotalRecmdInfoSize() ){
					String playinfo = rParser.getRecommendPlayInfo(0);
					Log.i(TAG, "MSG_CMD_PLAY_RECOMMEND1...." + playinfo);
					if(playinfo != null){
						LANTvControl.playVodRecommendVideo(playinfo);	
						updateRecmdPoster(0);
					}
				}
				break;		
			case MSG_CMD_PLAY_RECOMMEND2:
				if(rParser != null && rParser.getTotalRecmdInfoSize() >= 2){
					String playinfo = rParser.getRecommendPlayInfo(1);
					if(playinfo != null){
						LANTvControl.playVodRecommendVideo(playinfo);
						updateRecmdPoster(1);
					}
				}
				break;
			case MSG_CMD_PLAY_RECOMMEND3:
				// Returning here has the same effect as break, since nothing follows the switch.
				if(rParser == null ||rParser.getTotalRecmdInfoSize() < 3){
					return ;
				}
				else{
					String playinfo=rParser.getRecommendPlayInfo(2);
					if(playinfo != null){
						LANTvControl.playVodRecommendVideo(playinfo);
						updateRecmdPoster(2);
					}
				}
				break;
			case MSG_CMD_GET_RECOMMEND_MOVIE:
				// With no rParser, recmdPoster keeps any earlier list, and
				// MSG_UI_UPDATE_RECOMMEND_MOVIE is still sent if that list is non-null.
				if( rParser != null ){
					Log.i(TAG, "MSG_rparser is not null");
					// The latest raw recommend string is fed in before posters are requested, so
					// the posters match the most recent setRecommendInformation.
					rParser.setRecommendInfo(globalInfo.getRecommendInformation());
					recmdPoster = rParser.getRecommendVideoPoster();
				}
				else
					Log.i(TAG, "MSG_rparser is null");
				if( null != recmdPoster){
					sendUiMessage(VodActivity.MSG_UI_UPDATE_RECOMMEND_MOVIE);
					
				}
				break;
			case MSG_CMD_GET_CURRENT_MOVIE:
				// Title and description keep their previous values when dParser is null.
				// MSG_UI_UPDATE_CURRENT_MOVIE needs both to be non-null.
				if(dParser!=null) {
					Log.i(TAG, "MSG_dparser is not null");
					dParser.setPlayerSendInfo(globalInfo.getDescriptionInformation());
					videoDesc = dParser.getVideoDescription();
					videoTitle = dParser.getVideoTitle();				
				}else Log.i(TAG, "MSG_dparser is null");
				if(( null != videoDesc ) && ( null != videoTitle )){
					sendUiMessage(VodActivity.MSG_UI_UPDATE_CURRENT_MOVIE);
				}
				break;
			case MSG_CMD_GET_PLAYER_STATUS:
				// Any status other than WORKING, including STOPED, LOADING or the invalid code, is
				// reported to the UI as paused.
				if( VideoInformation.PLAYER_WORKING == globalInfo.getPlayerStatus()){
					sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_TO_PLAYING);
				}else{
					sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_TO_PAUSED);
				}
					break;
			case MSG_CMD_GET_PLAYER_SEEKBAR:
				// This case and SET_PLAYER_DURATION only notify the UI; neither reads nor changes
				// any value here.
				sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_SEEKVAR);
				break;
			case MSG_CMD_SET_PLAYER_DURATION:
				Log.i(TAG, "Set player duration");
				sendUiMessage(VodActivity.MSG_UI_UPDATE_PALYER_DURATION);
				break;
			case MSG_CMD_GET_PLAYER_DEFINITION:
				// A null list leaves the stored list and the UI unchanged; VideoInformation asks
				// again on each valid duration update while its list stays null.
				int[] supportDefinition = LANTvControl.getVodSupportDefinition();
				if(supportDefinition != null){
					Log.i(TAG, "Get support definition " + supportDefinition.length);
					globalInfo.updateSupportDefinition(supportDefinition);
					sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_DEFINITION_LIST);
				}
				break;
			case MSG_CMD_SET_PLAYER_DEFINITION:
				// The SET cases push the definition or language already stored in VideoInformation
				// to the TV.
				LANTvControl.setVodVideoDefinition(globalInfo.getCurrentDefinition());
				break;
			case MSG_CMD_GET_PLAYER_LANGUAGE:
				String[] supportLanguage = LANTvControl.getVodSupportLanguage();
				if(supportLanguage != null){
					globalInfo.updateSupportLanguage(supportLanguage);
					sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_LANGUAGE_LIST);
				}
				break;
			case MSG_CMD_SET_PLAYER_LANGUAGE:
				LANTvControl.setVodVideoLanguage(globalInfo.getCurrentLanguage());
				break;
			default:
				Log.e(TAG, "Unknown event command.");
				break;
			}
		}
	}
	
	/**
	 * Requires dParser to exist, which holds only after the parser thread ran with a known player
	 * type; isSupportRecmd and getVideoPoster have the same requirement.
	 */
	public boolean isSupportPlayNext(){
		return dParser.supportPlayNext();
	}
	public Handler getEventHandler(){
		return mChangeDataHandler;
	}
	
	public void finishMessageLooper(){
		
	}
	
	/**
	 * Needs context to be set; a rejected message is only logged.
	 */
	public void sendUiMessage(int message){
		if (!context.getVodActivityHandler().sendEmptyMessage(message)){
			Log.i(TAG, "Send "+message+" failed.");
		}
	}
	
	/**
	 * Messages sent before run() creates the handler are dropped without a log line.
	 */
	public void sendEventMessage(int message){
		if (null!=mChangeDataHandler && !mChangeDataHandler.sendEmptyMessage(message)){
			Log.i(TAG, "Send "+message+" failed.");
			}
		}
	/**
	 * Forwards a prepared Message, with its arguments, to the UI Handler.
	 */
	public void sendVoiceMessage(Message message){
		if (!context.getVodActivityHandler().sendMessage(message)){
			Log.i(TAG, "Send "+message+" failed.");
			}
		}
	
	public String getVideoDescription(){
		Log.i(TAG, "videoDesc:"+videoDesc);
		return videoDesc;
	}

	public String getVideoTitle(){
		return videoTitle;
	}

	public List<Bitmap> getVideoRecommendPoster(){
		return recmdPoster;
	}
	/**
	 * After a recommendation is played, the posters are refreshed. With 1 or fewer entries left,
	 * the full list is re-requested through the event loop instead of posting MSG_UI_UPDATE_RECOMMEND_MOVIE.
	 */
	public void updateRecmdPoster(int rank){		
		// The rank passed is the one just played; the parser returns the refreshed poster list.
		recmdPoster = rParser.updateRecommendVideoPoster(rank);
		Log.d(TAG, "PEH海报张数："+rank);
		if(1>= rParser.getTotalRecmdInfoSize())
			sendEventMessage(MSG_CMD_GET_RECOMMEND_MOVIE);
		else if( recmdPoster != null)
			sendUiMessage(VodActivity.MSG_UI_UPDATE_RECOMMEND_MOVIE);				
	}
	
	/**
	 * Ends the event thread's loop through the looper its handler is bound to, whichever thread
	 * calls this.
	 */
	public void quit(){
		if (mChangeDataHandler != null)
			mChangeDataHandler.getLooper().quit();
	}
	public boolean isSupportRecmd(){
		return dParser.supportRecmd();
	}
	public Bitmap getVideoPoster(){
		return dParser.getVideoPoster();
	}	
}
