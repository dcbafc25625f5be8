/*
 * Declares the player contract the media package codes against. It pairs lifecycle calls with the
 * same names as android.media.MediaPlayer (setDisplay, prepare or prepareAsync, start, pause,
 * stop, reset, release) with ways to identify the video by guid or VideoInfo, and with selection
 * among three stream levels. Callbacks use MediaPlayer's own listener interfaces, plus
 * OnLoadURLListener for loading stream URLs.
 */
package com.tortemex.media;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.tortemex.exception.InvalidParamsException;

import java.io.IOException;

/**
 * 播放器核心接口
 * 
 */
public interface IMediaPlayer extends IfengMediaPlayControl {
	
	/**
	 * These values are the level keys VideoDetail understands: it maps H, M and L to its high, mid
	 * and low URLs, and it sends NONE or any other value to the low URL.
	 */
	public static final int STREAM_LEVEL_H = 17;
	public static final int STREAM_LEVEL_M = 16;
	public static final int STREAM_LEVEL_L = 1;
	public static final int STREAM_LEVEL_NONE=-1;
	
	int getCurrentPosition();
	
	int getCurrentSLevel();
	
	int getDuration();
	
	int getVideoHeight();
	
	int getVideoWidth();
	
	boolean isPlaying();
	
	void pause() throws IllegalStateException;
	
	void seekTo(int msec);
	
	void start() throws IllegalStateException;
	
	void setVideoGUID(String guid) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;
	
	void setVideoGuid(String guid, String extra) throws IllegalArgumentException, SecurityException, IllegalStateException,
			IOException;
	
	void setVideoInfo(VideoInfo videoInfo);
	
	void setVideoSource(boolean flag) throws IllegalArgumentException, SecurityException, IllegalStateException,
			IOException, InvalidParamsException;
	
	void setDisplay(SurfaceHolder holder);
	
	void setAudioStreamType(int streamtype);
	
	void prepare() throws IOException, IllegalStateException;
	
	void prepareAsync() throws IllegalStateException;
	
	void reset();
	
	void release();
	
	void stop() throws IllegalStateException;
	
	void setScreenOnWhilePlaying(boolean onOff);
	
	void setVolume(float leftVolume, float rightVolume);
	
	void prepareVideoURL();
	
	void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener);
	
	void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener sizeChangeListener); 
	
	void setOnErrorListener(MediaPlayer.OnErrorListener errorListener); 
	
	void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener);
	
	void setOnInfoListener(MediaPlayer.OnInfoListener infoListener);
	
	void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferListener);
	
	void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener);
	
	/**
	 * The listener receives the loaded stream levels as an int array on success, or a failure call
	 * with no data.
	 */
	void setOnLoadURLListener(OnLoadURLListener loadUrl);
	
	/**
	 * slevel here and in the two methods below is meant to be one of the STREAM_LEVEL constants
	 * above.
	 */
	boolean isTargetSLevelAvailable(int slevel);
	
	boolean switchStreamLevel(int slevel) throws IOException;
	
	String getTargetVideoURL(int slevel);
}
