package com.syvovio.mscreensynergy.vodbroadcast;

import android.graphics.Bitmap;

/**
 * 把图片缩放到给定宽高。
 */
public class BitMapZoom {

	public static Bitmap bitmapZoomBySize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
