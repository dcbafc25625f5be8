/*
 * Declares the callbacks an agent uses to report video-on-demand state for a device: volume,
 * fast-forward time, play scale, player status, definition and language with their supported
 * lists, recommendations, descriptions and player start. Every method takes the IppDevice it
 * concerns as its first argument.
 */
package com.syvovio.ippctrl;

import com.syvovio.ippmodel.IPPVideoPlayerStatus;
import com.syvovio.ippmodel.IppDevice;

public interface AgentCallBack
{
	/**
	 * 更新当前音量
	 */
	int  OnVODUpdateCurrentVolume(IppDevice uStbkey,int iCurrentVolumn);
	int  OnVODUpdateFastForwardPlay(IppDevice uStbkey,long playtime);
	int  OnVODUpdatePlayScale(IppDevice uStbkey,int  playScale);
	//更新播放状态
	void    OnVODUpdateVideoPlayerStatus(IppDevice uStbkey,IPPVideoPlayerStatus Status);
	int	 	OnVODUpdateVideoDefinition(IppDevice uStbkey,int nVideoQulity);
	void 	OnVODUpdateSupportDefinition(IppDevice uStbkey,int []value);
	int	    OnVODUpdateVideoLanguage(IppDevice uStbkey,String nGuange);
	void    OnVODUpdateSupportLanguageList(IppDevice uStbkey,String []value);
	void    OnVODUpdateRecommendVideo(IppDevice uStbkey, String strlist);
	void    OnVODUpdateVideoDesctiption(IppDevice uStbkey, String DescMsg);
	void    OnVODUpdatePlayerStart(IppDevice uStbkey,boolean isPlay);
	/**
	 * This overload and the next carry a video name and a metadata string instead of one string,
	 * so an implementer must provide both forms of each.
	 */
	void 		OnVODUpdateVideoDesctiption(IppDevice uStbkey, String strVideoName, String strMetadata);
	void 	OnVODUpdateRecommendVideo(IppDevice uStbkey, String strVideoName, String strMetadata); 
}
