/*
 * Downloads cover and logo bitmaps for queued DownloadImageItems off the UI thread, then copies
 * them into the matching search rows. Callers queue items with setDownloadImageItem before
 * execute. doInBackground fetches each in order and publishes its index. onProgressUpdate, on the
 * UI thread, copies that item's bitmaps into every row with the same channel name and refreshes
 * the adapter. The static isCancelDownload, shared by every task, stops both loops once set, and
 * onPostExecute empties the queue.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.os.AsyncTask;

import com.syvovio.mscreensynergy.common.DownloadPicture;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.DownloadImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地搜索开启的异步线程
 * 用于获取图片封面DownloadImageItem List中没有下载好的图片
 *
 */
public class SearchAsyncTask extends AsyncTask<Integer, Integer, String>{

	private HWMatchesProgramsAdapter searchAdapter = null;
	private DownloadPicture downloadPicture = null;
	
	/**
	 * Static, so one flag covers every task; it is checked before each item and each row, and
	 * never reset here.
	 */
	public static boolean isCancelDownload = false;
	private ArrayList<HWMatchesProgramsItem> matchesProgramsList = null;
	private List<DownloadImageItem> imageItemList = new ArrayList<DownloadImageItem>();
	
	public SearchAsyncTask(HWMatchesProgramsAdapter aAdapter ,ArrayList<HWMatchesProgramsItem> matchesList){
		
		this.searchAdapter = aAdapter;
		downloadPicture = new DownloadPicture();
		this.matchesProgramsList = matchesList;
	}
	
	/**
	 * Queue items before execute: doInBackground reads the list size once at its start, so items
	 * added later are not downloaded.
	 */
	public void setDownloadImageItem (DownloadImageItem imageItem){
		imageItemList.add(imageItem);
	}
	@Override
	protected String doInBackground(Integer... params) {

		if(imageItemList != null){
			
			int size = imageItemList.size();
			for (int i=0;i<size;i++) {
				if(isCancelDownload == true)
					break;
				DownloadImageItem item = imageItemList.get(i);
				item.coverBitmap = downloadPicture.getPictureFromNetwork(item.getChannelCoverPath(),1280,720);
				item.logBitmap = downloadPicture.getChannelLog(item.getChannelName() ,item.getChannelLogPath(),1280,720);
				// The index lets onProgressUpdate find the item whose bitmaps have just been
				// fetched.
				publishProgress(i);
			} 
		}
		// The result is ignored by onPostExecute.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("异步操作执行结束");
		imageItemList.clear();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		int value = values[0];
		// Guards against an index past the end of the queue.
		if(imageItemList !=null && imageItemList.size()>value){
			
			int size = matchesProgramsList.size();
			for(int j=0;j<size;j++){
				
				if(isCancelDownload == true)
					break;
				DownloadImageItem item = imageItemList.get(value);
				// Matched by the channel name, so a download fills only its own channel's rows.
				if(matchesProgramsList.get(j).getChannelName().equals(item.getChannelName()) ){
				
					matchesProgramsList.get(j).channelCover = item.coverBitmap;
					matchesProgramsList.get(j).channelLog = item.logBitmap;
				}
			}
			
			// Called after each pass, even when no row matched the channel.
			searchAdapter.notifyDataSetChanged();
		}
	}

}
