/*
 * Downloads cover and logo bitmaps for queued DownloadImageItem entries on a background thread,
 * then copies them into the matching HuanChannelInfo entries on the UI thread. Items are queued
 * with setDownloadImageItem before execute. doInBackground fetches each item and publishes its
 * index, and onProgressUpdate copies that item's bitmaps into the shared channel list and
 * refreshes the adapter. The static isCancelDownload flag is shared by every instance and stops
 * both the loop and the updates.
 */
package com.syvovio.ippphone;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.syvovio.mscreensynergy.common.DownloadPicture;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.DownloadImageItem;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class Mirror_HwDownloadAsyncTask extends AsyncTask<Integer, Integer, String> {

	private Mirror_HWEPGAdapter epgInfoAdapter = null;

	private DownloadPicture downloadPicture = null;

	private List<HuanChannelInfo> hwEpgInfosList = null;

	private List<DownloadImageItem> imageItemList = new ArrayList<DownloadImageItem>();

	public static boolean isCancelDownload = false;

	public Mirror_HwDownloadAsyncTask(Mirror_HWEPGAdapter epgInfoAdapter, List<HuanChannelInfo> hwEpgInfosList) {
		this.epgInfoAdapter = epgInfoAdapter;
		this.hwEpgInfosList = hwEpgInfosList;
		downloadPicture = new DownloadPicture();
	}

	/**
	 * Call only before execute: the ArrayList is not synchronized, and the loop reads its size
	 * once at the start.
	 */
	public void setDownloadImageItem(DownloadImageItem item) {
		imageItemList.add(item);
	}

	@Override
	protected String doInBackground(Integer... params) {

		if (imageItemList != null) {
			int size = imageItemList.size();
			for (int i = 0; i < size; i++) {

				if (isCancelDownload) {
					break;
				}

				DownloadImageItem item = imageItemList.get(i);
				Bitmap coverBitmap = downloadPicture.getPictureFromNetwork(item.getChannelCoverPath(), 1280, 720);
				item.coverBitmap = coverBitmap;

				Bitmap channelLogBitmap = downloadPicture.getChannelLog(item.getChannelName(), item.getChannelLogPath(), 1280, 720);
				item.logBitmap = channelLogBitmap;

				// Passing the index lets onProgressUpdate find this item, so each channel's images
				// appear as soon as that item finishes instead of after the whole batch.
				publishProgress(i);
			}
		}
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

		int currentProgress = values[0];
		if (imageItemList != null && imageItemList.size() > currentProgress && (!isCancelDownload)) {

			int channleSize = hwEpgInfosList.size();
			for (int i = 0; i < channleSize; i++) {
				DownloadImageItem item = imageItemList.get(currentProgress);
				// This is a contains match, so an item named "News" also fills "News HD"; every
				// matching channel gets the same bitmaps.
				if (hwEpgInfosList.get(i).getChannelName().contains(item.getChannelName())) {
					hwEpgInfosList.get(i).channelCover = item.coverBitmap;
					hwEpgInfosList.get(i).channelLog = item.logBitmap;
				}
			}
			epgInfoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("异步操作执行结束");
		// Runs on the UI thread after the loop ends and empties the queue.
		imageItemList.clear();
	}

	@Override
	protected void onPreExecute() {
		System.out.println("开始执行异步线程");
	}

}
