/*
 * Java binding for the native IppTv library: apart from the mode and event constants and the
 * static loader, every method is native and runs in that library. ippInit is handed an
 * IppTvInterface implementation plus login and server parameters. The remaining methods pass
 * events, touches, player state and channel or device data across to it, some returning int or
 * boolean results.
 */
package com.syvovio.ipp;

public class IppStack {

	/**
	 * Declared short, the same type as ippEventReport's eventType and eventCode parameters.
	 */
	public final static short TV_MAIN_MODE = 0;
	public final static short TV_DTV_MODE = 1;
	public final static short TV_STB_MODE = 2;
	public final static short TV_STB_RECG = 3;
	public final static short TV_DTV_CHANG_CHANNEL = 4;
	public final static short TV_CURRENT_VOLUME = 5;
	public final static short TV_DTV_BIND = 6;
	// used to load libIppTv.so
	static {
		// Runs once when the class is initialized; if libIppTv.so cannot be found, loading throws
		// UnsatisfiedLinkError and no native method here can be used.
		System.loadLibrary("IppTv");
	}

	public native int ippInit(IppTvInterface agentInterface, String userName,
			String password, String ip, String port, String APPkey);

	public native int ippFinish();

	public native int ippEventReport(short eventType, short eventCode,
			String content);
	
	public native int sendVirtualSingleTouchScreenEvent(int action, int x,
			int y);
	/*****************************CNTV**********************************************************/
	public native void UpdateRecommendVideo(String video);
	public native void UpdateVideoDesctiption(String desc);
	public native void UpdatePlayerStart(boolean isStart);
	public native void UpdateVideoPlayerStatus(IPPVideoPlayerStatus str);
	public native int UpdateFastForwardPlay(long position);
	public native int UpdateCurrentVolume(int vol);
	public native void UpdateSupportDefinition(int value[]);
	public native int UpdateVideoDefinition(int plevel);
	public native int UpdatePlayScale(int arrs);
	public native void UpdateSupportLanguageList(String[] array);
	public native int UpdateVideoLanguage(String lang);
	/*****************************TEST**********************************************************/
	public native void ippTest();
	
	
	/*****************************TCC***************************************************************/
	public native boolean ippUploadTvChannel(String tvid, String channelName, int index, String channeltype);
	public native int ippGetTvIdOnServer();
	public native boolean ippUpdateDevInfoOnServer(String tvid, String tvdevicename);
	
	
}
