/*
 * Downloads a cover picture and a logo for each queued channel item on a background thread. On the
 * UI thread it then copies them into the matching channel entries of the shared list and refreshes
 * the adapter. Items must be added with setDownloadImageItem before the task is executed. Each
 * finished index is published, so the screen updates one channel at a time.
 */
package com.syvovio.mscreensynergy.directbroadcast.hwepg;

import android.os.AsyncTask;

import com.syvovio.mscreensynergy.common.DownloadPicture;
import com.syvovio.mscreensynergy.huanwang.HuanChannelInfo;

import java.util.ArrayList;
import java.util.List;

//异步数据下载处理
public class HwDownloadAsyncTask extends AsyncTask<Integer, Integer, String> {
	private HWEPGAdapter epgInfoAdapter = null;
	private DownloadPicture downloadPicture = null;

	private List<HuanChannelInfo> hwEpgInfosList = null;
	private List<DownloadImageItem> imageItemList = new ArrayList<DownloadImageItem>();
	/**
	 * Static, so setting it stops every running task; it is checked before each download and
	 * before each UI update.
	 */
	public static boolean isCancelDownload = false;//取消下载

	public HwDownloadAsyncTask(HWEPGAdapter epgInfoAdapter, List<HuanChannelInfo> hwEpgInfosList){
		this.epgInfoAdapter = epgInfoAdapter;
		this.hwEpgInfosList = hwEpgInfosList;
		this.downloadPicture = new DownloadPicture();
	}
	
	public void setDownloadImageItem(DownloadImageItem item){
		this.imageItemList.add(item);
	}

	//自定义一个异步去服务器访问数据
	@Override
	protected String doInBackground(Integer... params) {
		if(this.imageItemList != null){
			int _size = this.imageItemList.size();
			for(int i = 0; i < _size; i++){
				if(isCancelDownload) return "";
				DownloadImageItem item = this.imageItemList.get(i);
				
				// Both fetches are passed 1280 and 720 and run one after another on this worker
				// thread before the item's index is published.
				item.coverBitmap = this.downloadPicture.getPictureFromNetwork(item.getChannelCoverPath(), 1280, 720);
				item.logBitmap = this.downloadPicture.getChannelLog(item.getChannelName(), item.getChannelLogPath(), 1280, 720);
				//发送通知
				this.publishProgress(i);
			}
		}
		return "";
	}
	
	
	//这里的Integer参数对应AsyncTask中的第二个参数
	//在doInBackground方法当中，，每当调用了publishProgress方法后，
	//就会触发onProgressUpdate执行，
	//然后回调各method运行在ui线程中。可以在该方法中并更新ui
	@Override
	protected void onProgressUpdate(Integer... values) {
		//已下载完成的图片项的下标
		int value = values[0];
		// The index published by doInBackground; every channel whose name equals the item's name
		// gets the bitmaps, so duplicate names all receive them.
		if(this.imageItemList != null &&
				imageItemList.size() > value){
			if(isCancelDownload) return;
			int _size = this.hwEpgInfosList.size();
			for(int i = 0; i < _size; i++){
				DownloadImageItem item = imageItemList.get(value);
				// Matched by the channel name, so a downloaded item fills only its own channel.
				if(hwEpgInfosList.get(i).getChannelName().equals(item.getChannelName())){
					hwEpgInfosList.get(i).channelCover = item.coverBitmap;
					hwEpgInfosList.get(i).channelLog = item.logBitmap;
				}
			}
			
			//通知更新
			this.epgInfoAdapter.notifyDataSetChanged();
		}
		else
			return;
		
	}

	//方法在onProgressUpdate之后执行，
	//当异步任务执行完成之后，返回一个结果时执行的方法体。
	@Override
	protected void onPostExecute(String result) {
		System.out.println("异步操作执行结束");
        imageItemList.clear();
	}

	//在{@link #execute}被调用后首先执行。
	@Override
	protected void onPreExecute() {
		System.out.println("开始执行异步线程");
	}
}
