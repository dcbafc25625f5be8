/*
 * Serializable record of one digital TV channel: index, name, audio, lock and similar settings,
 * plus its programme events as DTVEvent objects.
 */
package com.syvovio.ipp;

import java.io.Serializable;
import java.util.List;

public class DTVChannel implements Serializable{

	
	private static final long serialVersionUID = 1L;
	public int mChannelIndex;
	public String mChanneName;
	public int mAudioMode;
	public int mBalenceVolume;
	public int mScramble;
	public int mLock;
	public int mSkip;
	public String mRate;
	public int mFav;
	public int mServiceTpye;
	
	public List<DTVEvent> mEvents;
}
