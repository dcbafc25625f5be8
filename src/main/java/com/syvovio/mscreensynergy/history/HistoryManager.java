/*
 * Holds the app-wide watch-history cache and keeps it in step with the TV and the cloud. History
 * arrives as JSON from the TV or the cloud, and both paths go through refreshHistory. That method
 * rebuilds the static item list, stores the raw array in jsonHistory and asks WatchTVFragment to
 * redraw. When a user role is set, TV history is uploaded or cloud history downloaded through
 * SyncManager, and cloud history is pushed back to the TV. A role-change listener uploads or
 * clears the cache, and playVideo starts playback of a cached entry by index.
 */
package com.syvovio.mscreensynergy.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.requestbroadcast.Constant;
import com.syvovio.mscreensynergy.requestbroadcast.PlayVideoByID;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.mscreensynergy.widget.PlayControlBar;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManager {

	/**
	 * Static, so every caller sees the same cache; refreshHistory and the role listener clear and
	 * refill this one list in place rather than replacing it.
	 */
	public static List<HistoryItem> mHistoryItemList = new ArrayList<HistoryItem>();
	public static final int MAX_COUNT = 20;		// 缓存历史最大数量 20个
	/**
	 * Holds the whole raw array last given to refreshHistory, including entries beyond MAX_COUNT
	 * and invalid ones; this string, not the list, is what gets uploaded.
	 */
	public static String jsonHistory = "";		// 最终版本历史记录
	public static boolean syncFlag = false;
	
	private static HistoryManager instance = null;
	
	private static Object lock = new Object();
	
	/**
	 * Double-checked creation under lock; the instance holds no state of its own, since all the
	 * cache fields are static.
	 */
	public static HistoryManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HistoryManager();
				}
			}
		}
		return instance;
	}
	
	private HistoryManager() {
	}
	
	public void registerListener(){
		UserInstantInfoFrac.getInstance().registerListener(new UserInstantInfoFrac.onChangeRoleListener() {
					@Override
					public void onChangeRold(String oldRoleInfo) {
						Log.v("", "History oldRoleInfo====>" + oldRoleInfo);
						String userRoleId = UserInstantInfoFrac.getInstance().getUserPartId();
						Log.v("", "History newRoleInfo====>" + userRoleId);

						// 需要同步
						if(!TextUtils.isEmpty(userRoleId)){
							SyncManager.getInstance().setUserRoleID(userRoleId);
							
							// An empty old role with a non-empty cache uploads the local history
							// under the new role. Every other case, including an empty cache,
							// clears the list and jsonHistory, redraws, and downloads the new
							// role's history.
							if(TextUtils.isEmpty(oldRoleInfo) && mHistoryItemList.size() > 0){// 登录角色
								// 需要上传
								SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORDS, SyncData.TYPE_HISTORY, jsonHistory);
								
							}else{// 切换角色
								//清空记录
								mHistoryItemList.clear();
								HistoryManager.jsonHistory = "";
								if(WatchTVFragment.watchTvHandler != null){
									// Message REFRESH_HISTORY is sent whenever the cached list changes.
									WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_HISTORY);
								}
								// 需要下载
								SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_HISTORY);
							}
							
						}
					}
				});
	}
	
	/**
	 * 从电视获取历史记录
	 */
	public boolean refreshHistoryFromTV(String strHistory){
		boolean result = false;
		try {
			JSONObject js = new JSONObject(strHistory);				
			Config.debugPrint("HistoryItem.phoneID=", PhoneBaceInfo.getPhoneID());
								
			// The TV sends an object keyed by phone ID. With no key for this phone, the cache is
			// left as is and, when a role is set, the cloud copy is downloaded instead.
			if(!js.has(PhoneBaceInfo.getPhoneID())){
				Log.v("onReceive", "history====>" + strHistory + "====>[other phone]");
				if(!TextUtils.isEmpty(SyncManager.getInstance().userRoleID)){
					// 需要下载 
					Log.v("", "dowload cloud history====>" + SyncManager.getInstance().userRoleID);
					SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_HISTORY);
				}
			} else{
				// 收到电视的观看历史
				Log.v("", "receive tv history====>" + strHistory);
				JSONArray historyArray = js.getJSONArray(PhoneBaceInfo.getPhoneID());
				Log.v("", "tv history count====>" + historyArray.length());
			
				// 刷新缓存
				result = refreshHistory(historyArray);

				if(!TextUtils.isEmpty(SyncManager.getInstance().userRoleID)){
					// 需要上传
					if(!TextUtils.isEmpty(jsonHistory) && result){
						Log.v("", "upload tv history====>" + SyncManager.getInstance().userRoleID);
						SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORDS, SyncData.TYPE_HISTORY, jsonHistory);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("", "JSONException====>" + e.toString());
		}
		// True only when this phone's array was found and parsed; the other-phone path returns
		// false even when it starts a download.
		return result;
	}
	
	/**
	 * 从云端获取历史记录
	 */
	public boolean refreshHistoryFromCloud(String strRecord){
		JSONArray array = null;
		Log.v("", "receive cloud history====>" + strRecord);
		try {
			array = new JSONArray(strRecord);
			Log.v("", "cloud history count====>" + array.length());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("", "JSONException====>" + e.toString());
			return false;
		}
		// A parse failure returns false before the cache is touched; otherwise the raw cloud
		// string goes on to the TV whether or not refreshHistory succeeded.
		boolean result = refreshHistory(array);
		
		// 刷新TV
		syncHistorytoTV(strRecord);
		
		return result;
	}
	
	
	/**
	 * 同步历史记录到电视 
	 */
	public void syncHistorytoTV(final String strJson){
		// The TV capability check runs on the calling thread, while the connection test and send
		// run on a new thread, so this method returns before the TV answers.
		boolean isSuport = VersionCompatibility.isTvSupport(VersionCompatibility.syncRecord, null);
		if(isSuport){
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (LANTvControl.isConnectDevice()) {
						JSONObject tvObj = new JSONObject();
						try {
							tvObj.put("type",2);
							tvObj.put("phoneIP", PhoneBaceInfo.getPhoneIP());
							// recordList is put as a string, so the TV receives the array text
							// escaped inside the message rather than as a nested array.
							tvObj.put("recordList", strJson);
						} catch (JSONException e) {
							e.printStackTrace();
						} 
						Log.v("", "sync history to tv====>" + tvObj.toString());
						boolean result = LANTvControl.syncRecord(tvObj.toString());
						Log.v("", "sync history to tv====>" + result);
					}else{
						Log.v("", "sync history to tv====>not connect");
					}
				}
			}).start();
		}
	}
	
	//刷新历史记录缓存
	public boolean refreshHistory(JSONArray historyArray){
		boolean result = false;
		
		try {
			if(historyArray != null){

				int count=0;
				
				// jsonHistory is replaced and the list cleared before parsing, so a JSONException
				// partway leaves the list holding only the entries read so far, and false is
				// returned.
				jsonHistory = historyArray.toString();//缓存最新版本的历史记录
				mHistoryItemList.clear();//清空缓存
				
				// Reading from the end puts the array's last element first in the list, and only
				// valid entries count toward MAX_COUNT; for example, 30 valid entries keep indices
				// 29 down to 10.
				for(int i=historyArray.length()-1;i>=0;i--){//逆序取观看历史
					if(count >= MAX_COUNT){
						break;
					}
					JSONObject playRecordingJson = historyArray.getJSONObject(i); 
					HistoryItem historyItem = new HistoryItem();
					boolean addFlag = false;
					historyItem.videoType = playRecordingJson.optString("videoType");
					historyItem.videoPlayerType = playRecordingJson.optString("playerType");
					historyItem.videoPoster = playRecordingJson.optString("videoThumbID");
					historyItem.videoName = playRecordingJson.optString("movieName");
					// Live entries need channel code, start and end time; on-demand entries need
					// movie ID, name, timestamp and episode ID; any other videoType is never
					// added.
					if(historyItem.videoType.equals(HistoryItem.VIDEOTYPE_DIRECTBROADCAST)){
						historyItem.videoID = playRecordingJson.optString("channelCode");
						historyItem.videoStartTime = playRecordingJson.optString("pstime");
						historyItem.videoEndTime = playRecordingJson.optString("petime");
						if(!TextUtils.isEmpty(historyItem.videoID) && !TextUtils.isEmpty(historyItem.videoStartTime) && !TextUtils.isEmpty(historyItem.videoEndTime)){
							addFlag = true;
						}
					}else if(historyItem.videoType.equals(HistoryItem.VIDEOTYPE_REQUESTBROADCAST)){
						historyItem.videoID = playRecordingJson.optString("movieId");
						historyItem.videoUrl = playRecordingJson.optString("movieUrl");
						historyItem.videoEpisodeID = playRecordingJson.optString("videoEpsideID");
						historyItem.videoTimeStamp = playRecordingJson.optString("videoTimeStamp");
						historyItem.videoSource = playRecordingJson.optString("videoSource");
						if(!TextUtils.isEmpty(historyItem.videoID) && !TextUtils.isEmpty(historyItem.videoName) && !TextUtils.isEmpty(historyItem.videoTimeStamp) && !TextUtils.isEmpty(historyItem.videoEpisodeID)){
							addFlag = true;
						}
					}

					if(addFlag){
						mHistoryItemList.add(historyItem);
						count ++;
					}
				}

				// The redraw message is sent even when no entry was valid and the list ends up
				// empty.
				if(WatchTVFragment.watchTvHandler != null){
					WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_HISTORY);
				}
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("", "JSONException====>" + e.toString());
		}

		return result;
	}
	
	//发送给TV的格式
	public String getTVFormatHistoryArray(){
		JSONArray array = new JSONArray();
		try {
			// Walking the list backwards undoes the reversal done in refreshHistory, so the output
			// keeps the original array order and the same keys refreshHistory reads; phoneID here
			// holds the user role ID.
			for(int i=mHistoryItemList.size()-1;i>=0;i--){
				HistoryItem historyItem = mHistoryItemList.get(i);
				JSONObject object = new JSONObject();
				object.put("phoneID",UserInstantInfoFrac.getInstance().getUserPartId());//用户角色
				object.put("videoType",historyItem.videoType);
				object.put("playerType",historyItem.videoPlayerType);
				object.put("videoThumbID",historyItem.videoPoster);
				object.put("movieName",historyItem.videoName);
				if(historyItem.videoType.equals(HistoryItem.VIDEOTYPE_DIRECTBROADCAST)){
					object.put("channelCode", historyItem.videoID);
					object.put("pstime", historyItem.videoStartTime);
					object.put("petime", historyItem.videoEndTime);
				}else if(historyItem.videoType.equals(HistoryItem.VIDEOTYPE_REQUESTBROADCAST)){
					object.put("movieId",historyItem.videoID);
					object.put("movieUrl",historyItem.videoUrl);
					object.put("videoEpsideID",historyItem.videoEpisodeID);
					object.put("videoTimeStamp",historyItem.videoTimeStamp);
					object.put("videoSource",historyItem.videoSource);
				}
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("", "JSONException====>" + e.toString());
		}

		// On a JSONException the entries put so far are still returned.
		return array.toString();
	}
	
	//点击历史记录
	public static void playVideo(Context mContext,int pos){
		// Positions outside the cache are ignored without any feedback.
		if(pos >= 0 && pos < mHistoryItemList.size()){

			HistoryItem historyItem = mHistoryItemList.get(pos);
			if(historyItem.videoType.equals(HistoryItem.VIDEOTYPE_DIRECTBROADCAST)){
				try {
					JSONObject proinfoJson = new JSONObject();
					proinfoJson.put("channelCode",historyItem.videoID);
					proinfoJson.put("pname",historyItem.videoName);
					proinfoJson.put("type", "playback");
					proinfoJson.put("pstime",historyItem.videoStartTime);
					proinfoJson.put("petime",historyItem.videoEndTime);
					proinfoJson.put("phoneID",PhoneBaceInfo.getPhoneID());
					// A fresh random token is stored in PlayControlBar.playToken and sent with the
					// request.
					PlayControlBar.playToken = CHUtil.getRandomString();// 构造播放唯一标识
					proinfoJson.put("playToken",PlayControlBar.playToken);// 播放标识
					String paramit = proinfoJson.toString();
					// 判断电视是否支持回看
					if (VersionCompatibility
							.isTvSupport(VersionCompatibility.directPlayUseTvMorePlayer,mContext)) {
						new PlayControlBar(mContext,2);
						PlayControlBar.playingProgrammeName = historyItem.videoName;
						PlayControlBar.show();
						ReportInfo.reportStartDirect("观看记录", "回看", historyItem.videoInfo, "", historyItem.videoName);

						boolean ret = LANTvControl.startPlay(PhoneBaceInfo
								.getPhoneCHIQApkVersion(), "405", paramit);
						Log.v("","directPlayback====>" + paramit + "====>ret:" + ret);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Every type other than live, not only on-demand, goes to PlayVideoByID with its
				// ID, episode and timestamp.
				Constant.entrance = "观看记录";// 埋点
				new PlayVideoByID(mContext,historyItem.videoID, historyItem.videoEpisodeID, historyItem.videoTimeStamp);
			}
		}
	}
}
