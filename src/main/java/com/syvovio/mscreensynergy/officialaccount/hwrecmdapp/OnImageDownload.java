/*
 * Callback for delivering a downloaded bitmap, its URL and target ImageView.
 */
package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	void onDownloadSucc(Bitmap bitmap, String url,ImageView imageView);
}
