/*
 * Gives a video's title, description and poster from raw sender text, and reports which playback
 * features it supports.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;

public interface DescriptionParser{
	public String getVideoDescription();
	public void setPlayerSendInfo(String orgDescription);
	public String getVideoTitle();
	public Bitmap getVideoPoster();
	public boolean supportPlayNext();
	public boolean supportRecmd();
}
