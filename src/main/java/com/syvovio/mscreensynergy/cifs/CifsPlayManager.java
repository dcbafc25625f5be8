/*
 * Tracks which entry of a media list is playing and steps through it, using one shared instance
 * reached through getCifsPlayManagerInstance or getInstance. Callers supply a combined list
 * ordered images, then music, then videos, plus the three per-type lists whose sizes mark where
 * each block starts and ends. setCurrentPlaying records a position, classifies that file by
 * extension and posts a refresh message to the context's Handler.Callback. getNextPosition and
 * getPrePosition move within the current type's block and wrap at its edges.
 */
package com.syvovio.mscreensynergy.cifs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvovio.mscreensynergy.cifs.CifsFileExplorerActivity.MediaType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CifsPlayManager {
	
	private static final String TAG = "cifs CifsPlayManager";
	/**
	 * The (?i) after the dot makes each extension match regardless of case, and every pattern is
	 * tested against the whole absolute path.
	 */
	private static final String END_WITH_MIDIA_VIDEO = ".*\\.(?i)(webp|3gp|mp4||wmv|rmvb|mkv|ssif|divx|xvid|rv|f4v|m4v|dat|mov|flv|mpg|MOV|avi|rm)$";
	private static final String END_WITH_MIDIA_MUSIC = ".*\\.(?i)(mp3|mid|xmf|ogg|wav|wma)$";
	private static final String END_WITH_MIDIA_PIC = ".*\\.(?i)(jpg|png|gif|bmp|jpeg)$";
	private String mPlayingName = "" ;
	private int currentPlayPos = -1;
	/**
	 * Held weakly so the manager does not keep a finished activity alive; getHandle yields null
	 * once it has been collected.
	 */
	private WeakReference<Context> mContext ;
	private static CifsPlayManager cifsPlayManager = null;
	private File playingFile = null;
	private CifsServer server;
	private static MediaType currentPlayType;
	private ArrayList<File> mediaSortList = new ArrayList<File>();
	private ArrayList<File> imageList     = new ArrayList<File>();
	private ArrayList<File> musicList     = new ArrayList<File>();
	private ArrayList<File> videoList    = new ArrayList<File>();
	
	public int mPlayTime = 0 , mTotalTime = 0;
	
	private CifsPlayManager(Context context , CifsServer server){
		mContext = new WeakReference<Context>(context);
		this.server = server;
	}
	/**
	 * When the instance already exists, it is reused and given the new context and server, so
	 * refresh messages go to the latest caller.
	 */
	public static CifsPlayManager getCifsPlayManagerInstance (Context context , CifsServer server){
		
		if(cifsPlayManager != null){
			cifsPlayManager.setContext(context);
			cifsPlayManager.server = server;
			return cifsPlayManager;			
		}
		cifsPlayManager = new CifsPlayManager(context , server);
		return cifsPlayManager;
	}
	/**
	 * Stores the caller's lists by reference. The combined list must hold image entries first,
	 * then music, then video, with counts matching the per-type lists, because the position math
	 * derives block bounds from those sizes.
	 */
	public void setMediaFileList(ArrayList<File> filelist ,ArrayList<File> imagelist , ArrayList<File> audiolist , ArrayList<File> videolist ){
		mediaSortList = filelist;
		imageList = imagelist;
		musicList = audiolist;
		videoList = videolist;
	}
	public static CifsPlayManager getInstance(){
		return cifsPlayManager;
	}
	private void setContext(Context context){
		cifsPlayManager.mContext = new WeakReference<Context>(context);
	}
	
	/**
	 * The refresh message is posted before the file fields change and carries only the position.
	 * Position -1 resets just the position and leaves the previous file, type and name in place;
	 * any other value must be a valid index into the combined list.
	 */
	public void setCurrentPlaying(int position){
		
		currentPlayPos = position ;
		sendFreshMessage();
		if(position == -1){
			LogUtils.Logger.log(TAG, "playing pos reset:  ", "-1", null);			
		}else{
			playingFile = mediaSortList.get(position);
			currentPlayType = checkMediaFileType(playingFile);
			mPlayingName = playingFile.getName();
			LogUtils.Logger.log(TAG, null, "current position  :"+ currentPlayPos + "current type  :" +currentPlayType.ordinal() + "current name  :" + mPlayingName, null);
		}

	}

	public String getPlayName() {
		return mPlayingName;
	}
	
	public void setPlayName(String playingName) {
		this.mPlayingName = playingName;
	}
	/**
	 * Tests the picture, music and video patterns in that order, and a path matching none is
	 * classed as PIC. For example, /share/clip.MKV misses the first two and matches the video
	 * pattern.
	 */
	public static MediaType checkMediaFileType(File file){		
		return  file.getAbsolutePath().matches(END_WITH_MIDIA_PIC) ? MediaType.PIC : 
				   ( file.getAbsolutePath().matches(END_WITH_MIDIA_MUSIC) ? MediaType.MUSIC : 
				    ( file.getAbsolutePath().matches(END_WITH_MIDIA_VIDEO) ? MediaType.VIDEO : MediaType.PIC));
	}
	
	public int getPlayingTime(){
		return mPlayTime;
	}
	
	public int getTotoalTime(){
		return mTotalTime;
	}

	public void setTotalTime(int time){
		mTotalTime = time;
	}
	/**
	 * Posts a refresh with position -1 through setCurrentPlaying, then zeroes both times.
	 */
	public void resetPlayingInfo(){
		setCurrentPlaying(-1);
		mPlayTime = mTotalTime = 0;
	}
	/**
	 * Does nothing if the context is gone. Otherwise sends what=MSG_FRESH_LIST with the boxed current
	 * position.
	 */
	public void sendFreshMessage(){
		Handler mHandle  = getHandle();
		if(mHandle == null){
			return;
		}else{
			Message msg = new Message();
			msg.what = CifsConsts.MSG_FRESH_LIST;
			msg.obj = (currentPlayPos);
			mHandle.sendMessage(msg);
		}
	}
	
	public void setPlayingTime(int time){
		mPlayTime = time;
	}
	/**
	 * The context must implement Handler.Callback or the cast throws. Each call builds a new
	 * Handler on the main looper (the play thread skips a missing file through here too).
	 */
	public Handler getHandle(){
		Context ctx = mContext.get();
		return ctx == null ? null : new Handler(ctx.getMainLooper(), (Handler.Callback)ctx);
	}
	
	public File getPlayingFile(){
		return playingFile;
	}
	
	public MediaType getCurrentPlayType(){
		return currentPlayType;
	}

	
	public int getCurrentPlayPos(){
		return currentPlayPos;
	}

	/**
	 * Block bounds come from the per-type sizes. With 3 images, 2 songs and 4 videos (combined
	 * size 9), images sit at 0-2, music at 3-4 and video at 5-8. From music 4 the next position
	 * wraps to 3, and from video 8 it wraps to 5. Anywhere else it is the current position plus
	 * one.
	 */
	public int getNextPosition(){
		
		int imageStartPositon = 0;
		int audioStartPositon = imageList.size();
		int videoStartPositon = imageList.size() + musicList.size();
		
		int imageEndPositon	  = imageList.size() - 1;
		int audioEndPositon	  = imageList.size() + musicList.size() - 1;
		int videoEndPositon	  = mediaSortList.size() - 1;
		
		if(currentPlayType == MediaType.PIC && (currentPlayPos >= imageEndPositon)){
			return imageStartPositon;
		}
		if(currentPlayType == MediaType.MUSIC && (currentPlayPos >= audioEndPositon)){
			return audioStartPositon;
		}
		if(currentPlayType == MediaType.VIDEO && (currentPlayPos >= videoEndPositon)){
			return videoStartPositon;
		}	
		
		return currentPlayPos + 1;
	}
	/**
	 * Mirrors getNextPosition. With the same 3/2/4 layout, picture 0 wraps to 2, music 3 wraps to
	 * 4 and video 5 wraps to 8; otherwise the position drops by one.
	 */
	public int getPrePosition(){
		
		int imageStartPositon = 0;
		int audioStartPositon = imageList.size();
		int videoStartPositon = imageList.size() + musicList.size();
		
		int imageEndPositon	  = imageList.size() - 1;
		int audioEndPositon	  = imageList.size() + musicList.size() - 1;
		int videoEndPositon	  = mediaSortList.size() - 1;
		
		if(currentPlayType == MediaType.PIC && (currentPlayPos <= imageStartPositon)){
			return imageEndPositon;
		}
		if(currentPlayType == MediaType.MUSIC && (currentPlayPos <= audioStartPositon)){
			return audioEndPositon;
		}
		if(currentPlayType == MediaType.VIDEO && (currentPlayPos<= videoStartPositon)){
			return videoEndPositon;
		}	
		return currentPlayPos - 1;
	}
	
	public CifsServer getServer(){
		return server;
	}
}
