package com.syvovio.ipp;

/**
 * Player callbacks that the native layer calls on the app to query and drive the active video
 * player. Int results use 0 for success and 1 or 2 (or any non-zero) for the failures listed on
 * each method. OnGetSupportDefinition packs its result codes into the returned array itself.
 * OnPlayRecommendVideo takes entries separated by ';' with fields separated by '$'.
 */
public interface AgentInterface {
	/**
	 * get status of playing video
	 * @return player status
	 */
	public IPPVideoPlayerStatus OnGetPlayerStatus();
	/**
	 * play next video in playing list
	 * @param player id
	 * @return 0:successfully 1:Playlist is not exist 2:fail
	 */
	public int OnPlayNext(int player);
	
	/**
	 * play forward video clip(seconds)
	 * @param forward clock(seconds)
	 * @return 0:successfully 1:Player is not exist 2:fail
	 */
	public int OnPlayForward(int clk);


	/**
	 *  setPlayer tell agent which player is working
	 *  @param playerName id of player 
	 */
	public void OnSetPlayer(int playerName);
	/**
	 * set the player to paly,stop,pause
	 * @param command id
	 * @return 0:successfully 1:Player handle is null 2:fail
	 */
	public int OnSetPlayerStatus(int command);
	/**
	 * get languages supported by video
	 * @return languages by string
	 */
	public String OnGetSupportLanguage();

	/**
	 * set language to video
	 * @param language id
	 * @return 0:successful 1:UnumberedSurface was not exist 2:fail 
	 */
	public int OnSetVideoLanguage(String language);

	/**
	 * get currently playing video desctiption
	 * @return video description by string
	 */
	public String OnGetVideoDescription();

	/**
	 * update video description
	 * @param desc video description
	 * @return 0:successfully 1:UpdatVideoDescription was not exist 2:fail
	 */
	public int OnUpdateVideoDescription(String desc);

	/**
	 * get video recommendation information{keywords,category,series,videoId}
	 * @return video recommendation by string
	 */
	public String OnGetRecommendVideo();
	/**
	 * update video recommendation information
	 * @param recommend information
	 * @return 0:successfully 1:UpdatVideoDescription was not exist 2:fail
	 */
	public int OnUpdateRecommendVideo(String videoId);


	/**
	 * set movie position(seconds)
	 * @param forward position(seconds)
	 * @return 0:successfully other:fail
	 */
	public int OnSetFastForwardPlay(long position);

	/**
	 * set movie voluem
	 * @param movie volume
	 * @return 0:successfully other:fail
	 */
	public int OnSetVolume(int vol);

	/**
	 * get definition supported by movie
	 * @return 0:supported definition not exist 1.fail other:definition array
	 */
	public int[] OnGetSupportDefinition();


	/**
	 * set movie definition
	 * @param movie definition
	 * @return 0:successfully 1:player was not exist 2:set definition not exist
	 */
	public int OnSetVideoDefinition(int definition);

	/**
	 * set play scale
	 * @param scale play scale
	 * @return 0:successfully other:fail
	 */
	public int OnSetPlayScale(int scale);

	/**
	 * set playing video array(100)
	 * @param recommend information,[keywords$videoId$category$series;...]
	 * @return 0:successfully 1:UpdatVideoDescription was not exist 2:fail
	 */
	public int OnPlayRecommendVideo(String recommendArray);
	
};
