package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;

import com.syvovio.mscreensynergy.common.DownloadPicture;

/**
 * 下载网络图片，失败时返回 null。
 */
public class ImageTool {

	public static Bitmap getImage(String url) {
		return new DownloadPicture().getPictureFromNetwork(url, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
}
