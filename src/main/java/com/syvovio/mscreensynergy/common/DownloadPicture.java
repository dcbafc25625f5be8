package com.syvovio.mscreensynergy.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures over HTTP, scaled down to fit the given size. Channel logos are also kept by
 * channel name for getLocalChannelLog.
 */
public class DownloadPicture {

	private static final Map<String, Bitmap> channelLogs = new HashMap<String, Bitmap>();

	/**
	 * Returns null when the path is empty or the download fails.
	 */
	public Bitmap getPictureFromNetwork(String path, int maxWidth, int maxHeight) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				InputStream in = conn.getInputStream();
				try {
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = 1;
			while (opts.outWidth / (opts.inSampleSize * 2) >= maxWidth
					|| opts.outHeight / (opts.inSampleSize * 2) >= maxHeight) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Bitmap getChannelLog(String channelName, String path, int maxWidth, int maxHeight) {
		Bitmap logo = getPictureFromNetwork(path, maxWidth, maxHeight);
		if (logo != null && channelName != null) {
			synchronized (channelLogs) {
				channelLogs.put(channelName, logo);
			}
		}
		return logo;
	}

	/**
	 * The logo last fetched for this channel, or null.
	 */
	public Bitmap getLocalChannelLog(String channelName) {
		synchronized (channelLogs) {
			return channelLogs.get(channelName);
		}
	}
}
