/*
 * Looks up one video by id, then builds a play command for it on the phone side. The constructor
 * shows a progress dialog and pings the network on a worker thread. A reachable network leads to
 * getData, which fetches the video details, stores them in Constant.curVideoData and validates
 * them with checkData. It then sets up PlayControlBar with the episode and timestamp and calls
 * play(). play() chooses a provider, builds the command JSON off the main thread and posts it back
 * through playHandler to PlayControlBar.play. The order matters: PlayControlBar's static state
 * must be set before play() reads it back.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.localmedia.Utils;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;
import com.syvovio.mscreensynergy.widget.PlayControlBar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PlayVideoByID {
	public static final String TAG = "PlayVideoByID RequestBroadcastCyf";
	private Context mContext;
	private VideoDetailData videoData;
	private HttpRequest httpRequest;
	private String videoID;
	private int curEpsioder = 1;  //默认是第一集
	private int videoTimeStamp = 0;
	private ChProgressDialog chprogress;
	
	/**
	 * Both numeric strings go through Integer.parseInt, so a null or non-numeric episode or
	 * timestamp throws NumberFormatException before the dialog appears. The dialog is cancelled
	 * only by the no-network branch or by a non-null HTTP result.
	 */
	public PlayVideoByID(Context context, String id, String episode, String TimeStamp) {
		mContext = context;
		videoID = id;
		curEpsioder = Integer.parseInt(episode);
		videoTimeStamp = Integer.parseInt(TimeStamp);
		chprogress = new ChProgressDialog(mContext);
		chprogress.show();
		
		// The ping runs off the main thread; its outcome returns to the handler as message 2
		// (fetch details) or message 3 (toast and close the dialog).
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(Checknet.ping()){
					playHandler.sendEmptyMessage(2);
				}
				else{
					playHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler exists before the ping
	 * thread can post to it. With no Looper argument it binds to the looper of the constructing
	 * thread, and every message branch runs there.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "msg.what=  " + msg.what);
			if (msg.what == 1) {	//播放通知消息
				JSONObject json = (JSONObject) msg.obj;
				PlayControlBar.play(json);
				Log.i("KS", "播放json=" + json.toString());
				Log.i(TAG,"播放json=" + json.toString());
			}else if(msg.what == 2){
				getData();
			}
			else if(msg.what == 3){
				ChToast.makeTextAtMiddleScreen(MainActivity.mContext,"请检查网络，稍后再试", Toast.LENGTH_SHORT);
				chprogress.cancel();
			}
		};
	};
	
	
	private void getData(){
		Utils.LOG(TAG, "getData()  videoID:  " + videoID);
		httpRequest = new HttpRequest();
		httpRequest.getVideoDetailInfo(videoID, "VER_LARGE", new HttpOnStatus() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onResult(String result) {
				if (result != null) {
					chprogress.cancel();
					try {
						JSONObject resJson = new JSONObject(result);
						// A response without a code field throws JSONException and ends in the
						// data_error toast. Any code other than 1000 or 1001 is dropped without a
						// message.
						if (resJson.getString("code").equals("1000")) {	//成功获取到
							// Only the first resource is used; an empty resources array throws
							// JSONException and also ends in the data_error toast.
							JSONObject video = resJson.getJSONArray("resources").getJSONObject(0);
							videoData = new VideoDetailData(video);
							Log.i("KS", "判断到需要起播");
							// Stored globally before checkData because checkData validates
							// Constant.curVideoData rather than the local field.
							Constant.curVideoData = videoData;
							if(checkData()){	//检查当前数据是否合法
								// The control bar is created and given the episode and timestamp
								// before play(), because play() reads them back through
								// PlayControlBar's static getters.
								new PlayControlBar(MainActivity.mContext, 1);  //添加控制栏
								PlayControlBar.setCurEpsioder(curEpsioder);
								PlayControlBar.setTimeStamp(videoTimeStamp);
								play();
							}
						} else if (resJson.getString("code").equals("1001")) {
							ChToast.makeTextAtMiddleScreen(MainActivity.mContext, resJson.getString("message"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.data_error),
								Toast.LENGTH_SHORT);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
				}
			}
		});
	}
	
	/**
	 * Returns true only when the shared video data exists and its provider list is non-null and
	 * non-empty. Each failing case logs and shows the data_error toast.
	 */
	public boolean checkData(){
		boolean flag = false;
		if(Constant.curVideoData == null){
			Utils.LOG(TAG,"当前视频数据为空");
			ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.data_error),
					Toast.LENGTH_SHORT);
		}
		else{
			if(Constant.curVideoData.getProviderList() == null){
				Utils.LOG(TAG, "当前视频片源提供商列表为空");
				ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.data_error),
						Toast.LENGTH_SHORT);
			}
			else{
				if(Constant.curVideoData.getProviderList().size() == 0){
					Utils.LOG(TAG,"当前视频片源提供商列表大小为0");
					ChToast.makeTextAtMiddleScreen(mContext, mContext.getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				else{
					flag = true;
				}
			}
		}
		return flag;
	}
	
	public void play(){
		Utils.LOG(TAG, "play()");
		Log.i("KS", "开始播放指令");
		// Picks the first provider whose episode count reaches the requested episode. Example:
		// counts 10 and 30 with episode 15 select index 1. If no provider has enough episodes,
		// setCurProvider is not called here.
		for (int i = 0; i < videoData.getProviderList().size(); i++) {
			if(curEpsioder <= videoData.getProviderList().get(i).getEpisodeCount()){
				PlayControlBar.setCurProvider(i);
				break;
			}
		}
		// The JSON is built off the main thread and handed to the handler as message 1, which
		// passes it to PlayControlBar.play.
		new Thread(){
			@Override
			public void run() {
			JSONObject json = new JSONObject();
		// A JSONException stops filling the object, but the partly filled object is still posted
		// below.
		try{
			json.put("videoTimeStamp",PlayControlBar.getTimeStamp());	//赋值时间点

			String provider = PlayControlBar.getCurProviderStr();	//当前片源商
			json.put("provider", provider); 
			String movieUrl = PlayControlBar.getMovieUrl(PlayControlBar.getCurEpsioder(), 0);
			json.put("movieUrl", movieUrl); 	//电影地址
									
			json.put("playList", PlayControlBar.getPlayList(PlayControlBar.getCurEpsioder(), 0)); 	//播放地址列表
			//是否需要压缩
			if (VersionCompatibility.isTvSupport(VersionCompatibility.pushtoTvCompress, null)) {
				json.put("isCompress", "true");
			} else {
				json.put("isCompress", "false");
			}
		
			json.put("movieId", videoData.getId());		//电影ID
			String curReName = PlayControlBar.getDetailMovieName();
			
			json.put("movieName", curReName);	//电影名称
			json.put("videoThumbID", videoData.getPoster());	//电影缩略图
			json.put("videoSource", provider); 					//片源提供商
			json.put("phoneID", PhoneBaceInfo.getPhoneID());  					//手机出厂序列号
			json.put("videoEpsideID", PlayControlBar.getCurEpsioder()); 					//电影集数
		}catch (JSONException e){
			Log.i("KS", "出错了" + e.toString());
		}
			Message msg = new Message();
			msg.what = 1;
			msg.obj = json;
			playHandler.sendMessage(msg);
		
			
			};
		}.start();
		
	}
	
}
