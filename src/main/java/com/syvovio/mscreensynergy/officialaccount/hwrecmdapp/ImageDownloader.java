package com.syvovio.mscreensynergy.officialaccount.hwrecmdapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.AppConfig;
import com.syvovio.mscreensynergy.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推荐应用图片下载: 先读本地缓存目录, 没有则联网下载并存入缓存, 在UI线程回调
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView imageView, final String dir,
			final Activity activity, final OnImageDownload callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(AppConfig.getExternalPath() + dir, String.valueOf(url.hashCode()));
				final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : download(url, file);
				if (bitmap != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onDownloadSucc(bitmap, url, imageView);
						}
					});
				}
			}
		}).start();
	}

	private Bitmap download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			in = conn.getInputStream();
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.closeQuietly(out);
			file.delete();
			return null;
		} finally {
			CommonUtil.closeQuietly(out);
			CommonUtil.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
