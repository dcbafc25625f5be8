/*
 * Holds one shared copy of the VOD player's state and turns changes to it into messages for the
 * registered PlayerEventHandler. That state covers the raw description and recommend strings, a
 * status object with position, duration, status, definition, screen and language, and the
 * supported lists. Writers call the set and update methods. The send helpers pass messages on only
 * while activityStart is set, and sendUiMessage and sendEventMessage also need a registered
 * handler. setActivityStart replays state that arrived earlier. setInformationInvalid, which the
 * finish and back calls also run, resets everything, including the handler link, to invalid
 * markers.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.os.Message;
import android.util.Log;

import com.syvovio.ippmodel.IPPVideoPlayerStatus;

/**
 * Only activityStart is read and written under the instance lock; the other fields are plain.
 */
public class VideoInformation {
	private static final String TAG="VI";
	
	/**
	 * Each INVALID value marks a field as not yet reported; updateAllStatus ignores incoming
	 * fields that carry these markers.
	 */
	public final static int PLAYER_INVALID_STATUS	=	199;
	public final static int	PLAYER_PAUSED			=	100;
	public final static int PLAYER_STOPED			=	101;
	public final static int PLAYER_WORKING			=	102;
	public final static int PLAYER_LOADING			=	103;

	public final static int HIGH_DEFINITION			=	301;
	public final static int STANDARD_DEFINITION		=	300;
	public final static int SUPER_HIGH_DEFINITION	=	302;
	public final static int INVALID_DEFINITION		=	399;	
	
	public final static int FULL_SCREEN				=	200;	
	public final static int ORIGINAL_SCREEN			=	201;
	public final static int INVALID_SCREEN			=	299;
	
	public final static int INVALID_INT				=	-1;
	public final static String INVALID_LANGUAGE			= "_";
	public final static int	GET_PLAYING_MOVIE_DESCRIPTION		=	501;
					 
	public final static int YOUKU_PLAYER_TYPE		=	400;
	public final static int CNTV_PLAYER_TYPE		=	401;	 
	
	/**
	 * Created lazily by the first caller of getVideoInformation, without locking.
	 */
	private static VideoInformation instance = null;
	
	private String recommend = null;
	private String description = null;
	
	private boolean isValid = false;
		
	/**
	 * Gate for every outgoing message; cleared by setInformationInvalid.
	 */
	private boolean activityStart = false;
	
	private int playerType;
	
	private PlayerEventHandler sendHandler = null;
	
	private String[] supportLanguage = null;
	private int[] supportDefinition = null;
	private IPPVideoPlayerStatus status = new IPPVideoPlayerStatus();
		
	private VideoInformation(){
	}
	
	public static VideoInformation getVideoInformation(){
		if(instance == null){
			instance = new VideoInformation();
		}
		return instance;
	}
	
	public void setInformationInvalid(){
		activityStart = false;
		isValid = false;
		recommend = null;
		description = null;
		status.currentPosition = INVALID_INT;
		status.playerStatus = PLAYER_INVALID_STATUS;
		status.videoDefinition = INVALID_DEFINITION;
		status.screenStatus = INVALID_SCREEN;
		status.duration = INVALID_INT;
		status.videoLanguage = INVALID_LANGUAGE;
		sendHandler = null;
		supportLanguage = null;
		supportDefinition = null;
	}
	
	public void setPlayerEventHandler(PlayerEventHandler handler){
		sendHandler = handler;
	}
	
	public void setPlayerType(int player){
		playerType = player;
	}
	
	public int getPlayerType(int player){
		return playerType;
	}
	
	/**
	 * Replays state that arrived before the UI was ready by sending one command for each field
	 * that already holds a value. Example: with a description set, duration 120, no definition
	 * list and the other fields invalid, it sends GET_CURRENT_MOVIE, GET_PLAYER_DEFINITION, then
	 * SET_PLAYER_DURATION.
	 */
	public void setActivityStart(){
		Log.i(TAG, "Activity start.");
		synchronized (this) {
			activityStart = true;
		}
		
		Thread t = new Thread(){
			public void run(){
				try {
					// Every replay is delayed 1000 ms; anything sent while the event thread's
					// handler is still null is dropped.
					Thread.sleep(1000);
					if (description != null) {
						Log.i(TAG, "setActivityStart......get description");
						sendEventMessage(PlayerEventHandler.MSG_CMD_GET_CURRENT_MOVIE);
					}
					if (recommend != null) {
						Log.i(TAG, "setActivityStart......get recommend");
						sendEventMessage(PlayerEventHandler.MSG_CMD_GET_RECOMMEND_MOVIE);
					}
					if (INVALID_INT != status.duration) {
						Log.i(TAG, "setActivityStart .......new duration is "
								+ status.duration);
						if(supportDefinition == null){
							sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_DEFINITION);
							Log.i(TAG, "setActivityStart......get definitionlist");
						}
						sendEventMessage(PlayerEventHandler.MSG_CMD_SET_PLAYER_DURATION);
					}
					if (INVALID_INT != status.currentPosition) {
						Log.i(TAG, "setActivityStart .......new currentPosition is "
								+ status.currentPosition);
						sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_SEEKBAR);
					}
					if (PLAYER_INVALID_STATUS != status.playerStatus) {
						Log.i(TAG, "setActivityStart .......new palyerstatus is "
								+ status.playerStatus);
						sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_STATUS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
	
	public boolean isActivityStart(){
		synchronized (this) {
			return activityStart;
		}
	}
	
	public void setInformationValid(){
		isValid = true;
	}
	
	public boolean isInformationValid(){
		return isValid;
	}
	
	public String getRecommendInformation(){
		return recommend;
	}
	
	/**
	 * A null argument keeps the previous string; a new one is forwarded for parsing only once the
	 * activity has started, and otherwise setActivityStart picks it up later.
	 */
	public void setRecommendInformation(String recmd){
		if (recmd == null) {
			Log.i(TAG, "NULL recmd info");
		} else {
			Log.i(TAG, "Update recommend information...." + recmd.length());
			recommend = recmd;
			if( isActivityStart()){
				sendEventMessage(PlayerEventHandler.MSG_CMD_GET_RECOMMEND_MOVIE);
			}
		}
	}

	public String getDescriptionInformation(){
		return description;
	}
	
	public void setDescriptionInformation(String desc){
		if (desc != null) {
			Log.i(TAG, "Description: " + desc);
			description = desc;
			if(isActivityStart() && description != null){
				sendEventMessage(PlayerEventHandler.MSG_CMD_GET_CURRENT_MOVIE);
			}
		}
	}

	public int getPlayerStatus(){
		return status.playerStatus;
	}
	
	public void setPlayerStatus(int playerCurStatus){
		status.playerStatus = playerCurStatus;
	}

	public int getPlayerDuration(){
		return status.duration;
	}
	
	public int getPlayerCurrentPosition(){
		return status.currentPosition;
	}
	
	public void setPlayerCurrentPosition(int currentDuration){
		status.currentPosition =  currentDuration;
		Log.i(TAG, "serPlayerCurrentPosition ......."+status.currentPosition);
	}

	/**
	 * Merges a status report field by field. A field equal to its invalid marker is ignored.
	 * Status and definition notify only when they change, while any valid position or duration
	 * notifies even if unchanged.
	 */
	public void updateAllStatus(IPPVideoPlayerStatus newStatus){
		if (INVALID_INT != newStatus.currentPosition){
			status.currentPosition = newStatus.currentPosition;
			// Seekbar updates wait for a non-zero duration; after resetInfo sets duration to 0,
			// its position 0 sends no seekbar message from here.
			if(status.duration!=0){
				sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_SEEKBAR);
				Log.i(TAG, "UpdateAllStatus ... currentPosition "+ status.currentPosition);
			}
		}

		if (INVALID_INT != newStatus.duration){
			status.duration = newStatus.duration;
			Log.i(TAG, "UpdateAllStatus.........get duration");
			sendEventMessage(PlayerEventHandler.MSG_CMD_SET_PLAYER_DURATION);
			if(supportDefinition == null){
				Log.i(TAG, "updateAllStatus......get definitionlist");
				sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_DEFINITION);
			}
		}

		// When the same object is passed as both sides, as resetInfo does, every comparison is
		// equal, so no status, definition or language change is reported.
		if (PLAYER_INVALID_STATUS != newStatus.playerStatus && 
				(status.playerStatus != newStatus.playerStatus)){
			status.playerStatus = newStatus.playerStatus;
			Log.i(TAG, "Update player status to " + status.playerStatus);
			sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_STATUS);
		}
	
		// A definition change goes straight to the UI rather than through the event loop.
		if(INVALID_DEFINITION != newStatus.videoDefinition 
				&& status.videoDefinition != newStatus.videoDefinition){
			status.videoDefinition = newStatus.videoDefinition;
			Log.i(TAG, "UpdateAllStatus........New videoDefinition is "+status.videoDefinition);
			sendUiMessage(VodActivity.MSG_UI_UPDATE_CURRENT_DEFINITION);
		}
		
		if(INVALID_SCREEN != newStatus.screenStatus 
				&& status.screenStatus != newStatus.screenStatus){
			status.screenStatus = newStatus.screenStatus;
		}
		
		if(newStatus.videoLanguage != null
				&& !INVALID_LANGUAGE.equals(newStatus.videoLanguage) 
				&& !newStatus.videoLanguage.equals(status.videoLanguage)){
			status.videoLanguage =  newStatus.videoLanguage;
			Log.i(TAG, "UpdateAllStatus.......New videoLanguage is "+ status.videoLanguage);
		}						
	}
	
	public void updateSupportLanguage(String[] spLan){
		supportLanguage = spLan;
	}
	public void updateSupportDefinition(int[] def){
		supportDefinition = def;
	}
	public String[] getSupportLanguage(){
		return supportLanguage;
	}
	public int[] getSupportDefinition(){
		return supportDefinition;
	}
	public void setCurrentDefinition(int def){
		status.videoDefinition =def;
	}
	public void setCurrentLanguage(String lan){
		status.videoLanguage = lan;
	}
	
	public int getCurrentDefinition(){
		Log.i(TAG, "Current definition is "+status.videoDefinition);
		return status.videoDefinition;
	}
	public String getCurrentLanguage(){
		return status.videoLanguage;
	}
	public void sendFinishMessage(){
		Log.i(TAG, "Send finish message.");				
		if (isActivityStart()){
			sendHandler.sendUiMessage(VodActivity.MSG_UI_UPDATE_INNER_STOP_VOD);
			}
		setInformationInvalid();
	}

	public void sendBackMessage(){
		Log.i(TAG, "Send back message.");	
			
		if (isActivityStart()){
			sendHandler.sendUiMessage(VodActivity.MSG_UI_UPDATE_INNER_BACK_VOD);
			}
		setInformationInvalid();
	}
	
	/**
	 * The handler is copied to a local before the check, so a concurrent setInformationInvalid
	 * cannot null it between the check and the call.
	 */
	public void sendUiMessage(int uiMsg){
		PlayerEventHandler handler = sendHandler;
		if(isActivityStart() && handler != null){
			handler.sendUiMessage(uiMsg);
		}
	}
	
	public void sendEventMessage(int eventMsg){
		PlayerEventHandler handler = sendHandler;
		if(isActivityStart() && handler != null){
			handler.sendEventMessage(eventMsg);
		}
	}
	public void sendVoiceMessage(Message voicemsg){
		if(isActivityStart()){
			sendHandler.sendVoiceMessage(voicemsg);
		}
	}
	
	public void sendDisconnectTvMessage(){
		Log.i(TAG, "Send back message.");	
		if (isActivityStart()){
			sendHandler.sendUiMessage(VodActivity.MSG_INNER_DISCONNECT_TV);
		}
	}
	
	public boolean advancePositionIfWorking(){	//规定获取的状态为PLAYER_WORKING的时候才为有效的获取status
	
		// Each call while WORKING advances the position by one and tells the UI; the return value
		// says whether it advanced.
		if(PLAYER_WORKING == status.playerStatus){
			status.currentPosition++;
			sendUiMessage(VodActivity.MSG_UI_UPDATE_PLAYER_SEEKVAR);
			return true;
		}
		return false;
	}
	
	/**
	 * Resets to a stopped, zero-length state, then passes its own status object to
	 * updateAllStatus. After the explicit seekbar request, that sends SET_PLAYER_DURATION and,
	 * because the definition list was just cleared, GET_PLAYER_DEFINITION.
	 */
	public void resetInfo(){
		status.currentPosition = 0;
		status.duration = 0;
		status.playerStatus = PLAYER_STOPED;
		status.videoDefinition = INVALID_DEFINITION;
		status.videoLanguage =  INVALID_LANGUAGE;
		status.screenStatus = INVALID_SCREEN;
		supportDefinition = null;
		supportLanguage = null;
		sendEventMessage(PlayerEventHandler.MSG_CMD_GET_PLAYER_SEEKBAR);
		updateAllStatus(status);
	}
}
