/*
 * Keeps the user's favourite videos as a JSON array in SharedPreferences under "collectList",
 * oldest first, and mirrors it in the static mCollectItemList, newest first, which the UI redraws
 * after REFRESH_COLLECT messages. Adding, deleting and cloud refreshes each change one side and
 * then rebuild or persist the other. After that, the list goes to the account sync service and, in
 * batches, to a connected TV. Only getInstance with a non-null Context sets sp, and while sp is
 * null the storage methods return early or write nothing. Role changes seen by registerListener
 * decide whether local records are uploaded or replaced by the cloud copy.
 */
package com.syvovio.mscreensynergy.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.VersionCompatibility;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.requestbroadcast.HttpOnStatus;
import com.syvovio.mscreensynergy.requestbroadcast.HttpRequest;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCollectFileManager {
	private static final String TAG = "RequestCollectFileManager Collect";
	
    /**
     * Static and set only by the Context constructor, so every instance shares it; null until
     * then.
     */
    public static SharedPreferences sp;
    private static SharedPreferences.Editor editor;
    
    /**
     * JSON text of the last object added by addCollectItem; this single record is what gets
     * uploaded to the sync service.
     */
    public static String jsonCollect = "";
    /**
     * Newest-first view of the stored array: stored [A,B,C] appears here as [C,B,A];
     * refreshLocalCollectSP reverses it back when persisting.
     */
    public static List<RequestCollectItem> mCollectItemList = new ArrayList<RequestCollectItem>();
    
    private static RequestCollectFileManager instance = null;
    private static Object lock = new Object();
    
    private HttpRequest httpRequest = new HttpRequest();
    private final String resIconType = "VER_MIDDLE";
    /**
     * Batch size for syncCollectToTV only; the local store is capped separately at 50 in
     * addCollectItem.
     */
    private int sendCollectMaxNum = 40;//定义发送最多收藏个数
    
    /**
     * Scratch array shared by addCollectItem and delSomeLocalCollect; it must already hold the
     * parsed stored list when delSomeLocalCollect runs.
     */
    private JSONArray localJArry = null;
	
	/**
	 * Double-checked creation under lock, so the first caller's context decides storage: if it was
	 * null, later calls to this method return the same instance and never set sp.
	 */
	public static RequestCollectFileManager getInstance(Context context){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					if(null == context){
						instance = new RequestCollectFileManager();
					}else{
						instance = new RequestCollectFileManager(context);
					}
				}
			}
		}
		return instance;
	}
    
    public RequestCollectFileManager() {
	}
	
	public RequestCollectFileManager(Context context) {
		sp = context.getSharedPreferences("RequestCollectData_cache", Context.MODE_PRIVATE); 
	}
	
	/**
	 * With a non-empty new role ID: if there was no previous role, stored favourites are uploaded,
	 * or the cloud list is downloaded when none are stored; if a previous role existed, the local
	 * list is cleared, REFRESH_COLLECT is posted, and the new role's records are downloaded.
	 */
	public void registerListener() {
		UserInstantInfoFrac.getInstance().registerListener(new UserInstantInfoFrac.onChangeRoleListener() {
			
			@Override
			public void onChangeRold(String oldRoleInfo) {
			    Log.v("", "Collect oldRoleInfo====>" + oldRoleInfo);
				String userRoleId = UserInstantInfoFrac.getInstance().getUserPartId();
			    Log.v("", "Collect newRoleInfo====>" + userRoleId);
			    if (!TextUtils.isEmpty(userRoleId)) {
			    	SyncManager.getInstance().setUserRoleID(userRoleId);
			    	if (TextUtils.isEmpty(oldRoleInfo)) {
			    		String jsonStr = getCollect("collectList", null);
			    		if (jsonStr != null) {
			    			SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORDS, SyncData.TYPE_COLLECT, jsonStr);
			    		} else {
			    			SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_COLLECT);
			    		}
			    	} else {
			    		delCollect("collectList");
			    		if (WatchTVFragment.watchTvHandler != null) {
							WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COLLECT);
						}
			    		SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_COLLECT);
			    	}
			    }
			}
		});
	}

	/**
     * 存放收藏记录
     *
     * @param videoID
     * @param iconUrl
     * @param videoName
     * @param videoStatus
     */
    public boolean addCollectItem(String videoID,
                                  String iconUrl, String videoName, String videoStatus)
            throws JSONException {
        // Returns false without writing when sp is null or the videoID is already stored;
        // otherwise appends the item, rebuilds mCollectItemList, uploads just this item when a
        // role ID is set, resends the whole list to the TV and returns true.
        boolean flag = false;
        String jsonStr;
        if (sp == null) {
            return false;
        }
        String str = sp.getString("collectList", null);
        if (str != null) {
            localJArry = new JSONArray(str);
            JSONObject jcheck = new JSONObject();
            for (int j = 0; j < localJArry.length(); j++) {
                jcheck = (JSONObject) localJArry.get(j);
                if (videoID.equals(jcheck.getString("videoID"))) {
                    return false;
                }
            }

            // At 50 or more entries only the newest 49 are kept, so with the new item appended the
            // array holds 50 again.
            if (localJArry.length() >= 50) {
                delSomeLocalCollect();
            }

            JSONObject jobj = new JSONObject();
            jobj.put("videoID", videoID);
            jobj.put("videoIconUrl", iconUrl);
            jobj.put("videoName", videoName);
            jobj.put("videoStatus",videoStatus);
            localJArry.put(jobj);
            jsonStr = localJArry.toString();
            jsonCollect =jobj.toString();
        } else {

            JSONArray jarr = new JSONArray();
            JSONObject videoInfo = new JSONObject();

            videoInfo.put("videoID", videoID);
            videoInfo.put("videoIconUrl", iconUrl);
            videoInfo.put("videoName", videoName);
            videoInfo.put("videoStatus",videoStatus);
            jarr.put(videoInfo);
            jsonStr = jarr.toString();
            jsonCollect =videoInfo.toString();
        }
        // updateCollectList below rebuilds the in-memory list from this stored string, so the
        // write must come first.
        editor = sp.edit();
        editor.putString("collectList", jsonStr);
        editor.commit();
        updateCollectList();
        
		// Without a role ID nothing is uploaded, only logged; the TV sync below still runs.
		if (TextUtils.isEmpty(SyncManager.getInstance().userRoleID) || TextUtils.isEmpty(jsonCollect)) {
			if (TextUtils.isEmpty(SyncManager.getInstance().userRoleID)) {
				Log.v("", "sync collect====>userRoleID is null");
			}
		} else {
			Log.v("", "sync collect====>" + SyncManager.getInstance().userRoleID);
			SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORD, SyncData.TYPE_COLLECT, jsonCollect);
		}
        syncCollectToTV();
        flag = true;
        return flag;
    }
    
    private void delSomeLocalCollect() {
		JSONObject jcheck = new JSONObject();
		//只保留最新的49个,加入新的一条后共50个
		JSONArray jarrNew = new JSONArray();
		// Copies the last 49 indexes: with 50 entries j runs from 1 to 49, dropping index 0, the
		// oldest.
		for (int j = localJArry.length() - 49; j <= localJArry.length() - 1; j++) {
			try {
				jcheck = (JSONObject) localJArry.get(j);
				jarrNew.put(jcheck);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// localJArry is replaced only when something was copied; otherwise addCollectItem keeps
		// the full array.
		if (jarrNew.length() > 0) {
		
			try {
				localJArry = new JSONArray("[]");
				for (int k = 0; k <= jarrNew.length() - 1; k++) {
					localJArry.put(jarrNew.getJSONObject(k));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * The list is cleared before parsing, so a missing key leaves it empty; an exception also
     * skips the REFRESH_COLLECT message, since that send sits inside the try.
     */
    private synchronized void updateCollectList() {
        mCollectItemList.clear();
        if (sp == null) {
            return;
        }
        String jsonStr = sp.getString("collectList", null);
        try {
			if (jsonStr != null) {
				JSONArray allcollect = new JSONArray(jsonStr);
				for (int i = allcollect.length() - 1; i >= 0; i--) {
					RequestCollectItem item = new RequestCollectItem();
					item.setVideoIconUrl(allcollect.getJSONObject(i).getString("videoIconUrl"));
					item.setVideoName(allcollect.getJSONObject(i).getString("videoName"));
					item.setVideoID(allcollect.getJSONObject(i).getString("videoID"));
					item.setVideoStatus(allcollect.getJSONObject(i).getString("videoStatus"));
					mCollectItemList.add(item);
				}
			}
			if(WatchTVFragment.watchTvHandler != null){
				WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COLLECT);
			}
		} catch (Exception e) {
			Log.v("", "更新收藏列表Exception====>" + e.toString());
		}
    }

    /**
     * @param key   collectList
     * @param value 收藏对象
     */
    public String getCollect(String key, String value) {
        // Returns the raw stored string or the given default, but null whenever sp is unset,
        // whatever the default.
        Log.d(TAG, "getCollect()");
        if (sp == null) {
            return null;
        }
        return sp.getString(key, value);

    }

    /**
     * @param key   collectList
     * @param value 收藏对象
     */
    public synchronized void getCollectList(String key, String value) {
        // Same rebuild as updateCollectList but for any key; an empty string is skipped and no
        // refresh message is sent.
        Log.d(TAG, "getCollectList()");
        if (sp == null || key == null) {
            return;
        }
        mCollectItemList.clear();
        String jsonStr = sp.getString(key, value);
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                JSONArray allcollect = new JSONArray(jsonStr);

                for (int i = allcollect.length() - 1; i >= 0; i--) {
                    RequestCollectItem item = new RequestCollectItem();
                    item.setVideoIconUrl(allcollect.getJSONObject(i).getString("videoIconUrl"));
                    item.setVideoName(allcollect.getJSONObject(i).getString("videoName"));
                    item.setVideoID(allcollect.getJSONObject(i).getString("videoID"));
                    item.setVideoStatus(allcollect.getJSONObject(i).getString("videoStatus"));
                    mCollectItemList.add(item);
                }
            } catch (Exception e) {
                Log.v("", "getCollectList Exception====>" + e.toString());
            }
        }
    }

    public synchronized void delCollect(String key) {
        // Unlike delCollectItem, posts no REFRESH_COLLECT after clearing.
        Log.d(TAG, "delCollect()");
        if (sp != null) {
            editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
        mCollectItemList.clear();

    }

    /**
     * 删除收藏列表内容
     *
     * @param videoId
     * @throws JSONException
     */
    public synchronized void delCollectItem(String videoId) throws JSONException {
        // Every entry whose videoID matches is dropped and the rest is stored. When the array is
        // empty or holds only the matching item, the key is removed instead, so an emptied store
        // reads as null. Example: [A,B] minus B stores [A], while [B] minus B removes the key.
        Log.d(TAG, "delCollectItem()");
        if (sp == null) {
            return;
        }
        String str = sp.getString("collectList", null);
        if (str == null) {
            return;
        }

        JSONArray jarrOld = new JSONArray(str);
        String jsonStr;
        JSONArray jarrNew = new JSONArray();
        JSONObject jcheck = new JSONObject();
        if (jarrOld.length() > 1 || (jarrOld.length() == 1
                && !videoId.equals(jarrOld.getJSONObject(0).getString("videoID")))) {
            for (int j = 0; j < jarrOld.length(); j++) {
                jcheck = (JSONObject) jarrOld.get(j);
                if (!videoId.equals(jcheck.getString("videoID"))) {
                    jarrNew.put(jcheck);
                }
            }
            jsonStr = jarrNew.toString();
            editor = sp.edit();
            editor.putString("collectList", jsonStr);
            editor.commit();
        } else {
            editor = sp.edit();
            editor.remove("collectList");
            editor.commit();
        }
        updateCollectList();
    }
    
    public synchronized boolean refreshCollectFromCloud(String strRecord) {
		// Replaces mCollectItemList with the cloud array reversed, keeping only entries with
		// non-empty videoID and videoName; absent fields stay "". Storage is not written here: the
		// refreshCollect thread persists after the status lookup. If the string does not parse,
		// the previous list stays, but the refresh messages and TV sync below still run.
		boolean flag = false;

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(strRecord);
			mCollectItemList.clear();
			for (int i = jsonArray.length() - 1; i >= 0; i--){
				JSONObject collectObj = jsonArray.getJSONObject(i);
				RequestCollectItem collectItem = new RequestCollectItem();
				boolean addFlag = false;
				if (collectObj.has("videoID")) {
					collectItem.videoID = collectObj.getString("videoID");
				}
				if (collectObj.has("videoName")) {
					collectItem.videoName = collectObj.getString("videoName");
				}
				if (collectObj.has("videoIconUrl")) {
					collectItem.videoIconUrl = collectObj.getString("videoIconUrl");
				}
				if (collectObj.has("videoStatus")) {
					collectItem.videoStatus = collectObj.getString("videoStatus");
				}
				
				if (!TextUtils.isEmpty(collectItem.videoID) && !TextUtils.isEmpty(collectItem.videoName)) {
					addFlag = true;
				}
				
				if (addFlag) {
					mCollectItemList.add(collectItem);
				}
			}
			// The thread locks this instance to copy the IDs, so it waits until this synchronized
			// method has finished filling the list.
			new Thread(refreshCollect).start();
			if (MyRequestbroadcaastFragment.mHandler != null) {
				MyRequestbroadcaastFragment.mHandler.sendEmptyMessage(MyRequestbroadcaastFragment.MSG_REFRESH_COLLECT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("", "JSONException====>" + e.toString());
		}
		if (WatchTVFragment.watchTvHandler != null) {
			WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COLLECT);
		}
		
		syncCollectToTV();

		return flag;
	}

	/**
	 * Copies all IDs under the instance lock, asks getPosters for them with the VER_MIDDLE icon
	 * type, and copies each returned "status" onto the first item with the same id. Storage is
	 * rewritten when the result is null, or when code "1000" comes with a non-empty resources
	 * array; any other reply changes nothing.
	 */
	Runnable refreshCollect = new Runnable() {

		@Override
		public void run() {
			if (mCollectItemList.size() > 0) {
				List<String> reqIDList = new ArrayList<String>();
				synchronized (RequestCollectFileManager.this) {
					for (int i = 0; i < mCollectItemList.size(); i++) {
						String videoID = mCollectItemList.get(i).videoID;
						reqIDList.add(videoID);
					}
				}

				if (reqIDList.size() > 0) {
					String[] reqIDArray = new String[reqIDList.size()];
					reqIDList.toArray(reqIDArray);
					httpRequest.getPosters(reqIDArray, resIconType, new HttpOnStatus() {

						@Override
						public void onStart() {

						}

						@SuppressLint("NewApi") @Override
						public void onResult(String result) {
							if (result == null) {
								// A null result still persists the cloud list, just without
								// updated statuses.
								refreshLocalCollectSP();
							}else{
								try {
									JSONObject resJson = new JSONObject(result);
									String code = resJson.getString("code");
									if (code.equals("1000")) {
										JSONArray resources = resJson.getJSONArray("resources");
										if(resources.length() != 0){
											synchronized (RequestCollectFileManager.this) {
												for (int j = 0; j < resources.length(); j++) {
													for(int i = 0 ; i < mCollectItemList.size(); i++){
														try {
															if(resources.optJSONObject(j) != null){
																if(mCollectItemList.get(i).videoID.equals(resources.getJSONObject(j).optString("id"))){
																	mCollectItemList.get(i).videoStatus = resources.getJSONObject(j).optString("status");
																	break;
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
															Log.v("", "refreshCollect exception");
														}
													}
												}
												refreshLocalCollectSP();
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					});
				}
			}
		}
	};
	
	/**
	 * Splits mCollectItemList into JSON batches of at most 40 in list order. Example: 95 items
	 * give 95 % 40 = 15, so 95 / 40 + 1 = 3 batches of 40, 40 and 15; 80 items give exactly 2. An
	 * empty list still yields one batch "[]".
	 */
	public void syncCollectToTV() {
		final String[] strRecord;
		int totalCollectNum = mCollectItemList.size();
		int sendNum = 0;
		
		if(totalCollectNum <= sendCollectMaxNum){
			sendNum = 1;
		}else {
			int remainderNum = totalCollectNum % sendCollectMaxNum;
			if(remainderNum == 0){
				sendNum = totalCollectNum/ sendCollectMaxNum;
			}else{
				sendNum = totalCollectNum/ sendCollectMaxNum + 1;
			}
		}
		strRecord = new String[sendNum];
		if(sendNum == 1){
			JSONArray jarr = new JSONArray();
			for (int i = 0; i < totalCollectNum; i++) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("videoID", mCollectItemList.get(i).videoID);
					obj.put("videoIconUrl", mCollectItemList.get(i).videoIconUrl);
					obj.put("videoName", mCollectItemList.get(i).videoName);
					obj.put("videoStatus",mCollectItemList.get(i).videoStatus);
					jarr.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			strRecord[0] = jarr.toString();
		}else{
			for (int j = 0; j < sendNum; j++) {
				JSONArray jarr = new JSONArray();
				// The i < totalCollectNum bound keeps the last batch short instead of reading past
				// the list.
				for (int i = j*sendCollectMaxNum; i < ((j+1)*sendCollectMaxNum) && i < totalCollectNum; i++) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("videoID", mCollectItemList.get(i).videoID);
						obj.put("videoIconUrl", mCollectItemList.get(i).videoIconUrl);
						obj.put("videoName", mCollectItemList.get(i).videoName);
						obj.put("videoStatus",mCollectItemList.get(i).videoStatus);
						jarr.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				strRecord[j] = jarr.toString();
			}
		}
		
		// The batches are built on the caller's thread, so list changes made after this point are
		// not sent. Nothing is sent unless VersionCompatibility.isTvSupport(syncRecord, null) is true.
		boolean isSuport = VersionCompatibility.isTvSupport(VersionCompatibility.syncRecord,null);

		if (isSuport) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				// Each batch is a separate message of type 3 with the phone's IP; recordList
				// carries the batch as a JSON string, not a nested array. Without a connected
				// device the batches are dropped.
				if (LANTvControl.isConnectDevice()) {
					
					for (int i = 0; i < strRecord.length; i++) {
						JSONObject tvObj = new JSONObject();
						try {
							tvObj.put("type", 3);
							tvObj.put("phoneIP", PhoneBaceInfo.getPhoneIP());
							tvObj.put("recordList", strRecord[i]);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						LANTvControl.syncRecord(tvObj.toString());
					}
					
					
				} else {
					Log.v("", "Sync Collect to TV====>not connect");
				}
				}
			}).start();
			
		}
		
	}
    
    /**
     * Writes the list back in reverse, restoring the oldest-first order addCollectItem appends to:
     * [C,B,A] is stored as [A,B,C]. The key is removed first and rewritten only for a non-empty
     * list, so an empty list leaves no key, matching delCollectItem.
     */
    public synchronized void refreshLocalCollectSP() {
		if (sp != null) {
			editor = sp.edit();
			editor.remove("collectList");
			editor.commit();
			if (mCollectItemList.size() > 0) {
				JSONArray jarr = new JSONArray();
				try {
					for (int i = mCollectItemList.size() - 1; i >= 0; i--) {
						JSONObject obj = new JSONObject();
						obj.put("videoID", mCollectItemList.get(i).videoID);
						obj.put("videoIconUrl", mCollectItemList.get(i).videoIconUrl);
						obj.put("videoName", mCollectItemList.get(i).videoName);
						obj.put("videoStatus",mCollectItemList.get(i).videoStatus);
						jarr.put(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonStr = jarr.toString();
				editor = sp.edit();
				editor.putString("collectList", jsonStr);
				editor.commit();
			}
		}
	}

}
