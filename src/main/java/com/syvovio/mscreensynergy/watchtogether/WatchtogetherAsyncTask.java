/*
 * Downloads a channel cover and a channel logo off the UI thread, then puts them into two image
 * views, with a default drawable wherever a bitmap is missing. Callers fill the public path, name
 * and image-view fields before execute, because doInBackground reads them on the worker thread.
 * The bitmaps pass to onPostExecute through the private fields.
 */
package com.syvovio.mscreensynergy.watchtogether;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.common.DownloadPicture;

public class WatchtogetherAsyncTask extends AsyncTask<Integer, Integer, String> {
	/**
	 * 下载图片工具
	 */
	private DownloadPicture downloadPicture = null;
	
	public static boolean isCancelDownload = false;

	private Bitmap coverBitmap = null;

	private Bitmap logBitmap = null;
	/**
	 * 图片地址
	 */
	public String logPath = "";

	public String coverPath = "";
	
	public String channelName = "";

	public ImageView channelLogImageview = null;
	
	public ImageView channelCoveImageView = null;
	
	public WatchtogetherAsyncTask() {
		super();
		downloadPicture = new DownloadPicture();
		
	}

	@Override
	protected void onPreExecute() {
		System.out.println("开始执行异步线程");
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("异步操作执行结束");
		// Runs on the UI thread after doInBackground. A null view is skipped, and a null bitmap
		// falls back to defaud_cover for both the logo and the cover.
		if (channelLogImageview != null && logBitmap != null) {
			channelLogImageview.setImageBitmap(logBitmap);
		} else if (channelLogImageview != null) {
			channelLogImageview.setImageResource(R.drawable.defaud_cover);
		}

		if (channelCoveImageView != null && coverBitmap != null) {
			channelCoveImageView.setImageBitmap(coverBitmap);
		} else if (channelCoveImageView != null) {
			channelCoveImageView.setImageResource(R.drawable.defaud_cover);
		}

	}

	/**
	 * 这里的Integer参数对应AsyncTask中的第一个参数 这里的String返回值对应AsyncTask的第三个参数
	 * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当中的空间进行设置和修改
	 * 但是可以调用publishProgress方法触发onProgressUpdate对UI进行操作
	 */
	@Override
	protected String doInBackground(Integer... params) {
		// Both requests use the bound 1280 by 720, and neither the execute arguments nor the
		// returned string carries any data.
		coverBitmap = downloadPicture.getPictureFromNetwork(coverPath, 1280, 720);
		logBitmap = downloadPicture.getChannelLog(channelName,logPath,1280,720);
		return "";
	}

	/**
	 * 这个函数在doInBackground调用publishProgress时触发，虽然调用时只有一个参数
	 * 但是这里取到的是一个数组
	 */
	@Override
	protected void onProgressUpdate(Integer... progresses) {
	}
}
