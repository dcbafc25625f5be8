/*
 * Contract for turning a raw recommend string into ranked play info and poster bitmaps for the
 * event handler.
 */
package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;

import java.util.List;

public interface RecommendParser{
	public int getTotalRecmdInfoSize();
	public List<Bitmap> updateRecommendVideoPoster(int updatePosterRank);
	public String getRecommendPlayInfo(int getInfoRank);
	public List<Bitmap> getRecommendVideoPoster();
	public void setRecommendInfo(String jsonData);
}
