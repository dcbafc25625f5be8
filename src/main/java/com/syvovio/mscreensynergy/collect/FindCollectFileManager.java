/*
 * Keeps the user's favorite resources in a static list shared across the app, fills it from a
 * server request, and removes entries on the server before mirroring the removal locally.
 * getCollectFromServer and delServerCollect start requests whose callbacks replace or trim
 * mFindCollectItemList and then post MSG_UPDATE_LIST to MyFindFragment's static handler, which
 * copies the list into its adapter. A separate path edits a JSON array stored under the key
 * "collectList" in private SharedPreferences and then refreshes the list. The position being
 * deleted is held in tobeDelPosition between a delete request and its callback.
 */
package com.syvovio.mscreensynergy.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.syvovio.ippphone.MyTakeLoadingWindowManager;
import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OACommonParseJson;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpOnStatus;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountHttpRequest;
import com.syvovio.mscreensynergy.officialaccount.interfacecallback.OfficialAccountParseJson;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.ChToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindCollectFileManager {
	
	private static final String LOG_TAG = "OAAll  OACollection";
    /** 用户收藏列表本地缓存文件的标志*/
	private static final String COLLECTLIST = "FindCollectData_cache" ;
    public static String jsonCollect = "";
    /**
     * Read by MyFindFragment.showCollectInfo and modified by the callbacks here; the get callback
     * swaps in a new list object, so callers should re-read this field rather than keep the old
     * reference.
     */
    public static List<FindCollectItem> mFindCollectItemList = new ArrayList<FindCollectItem>();
	/** 实例，缓存至此文件有关的数据才可以使用 */
	private static FindCollectFileManager instance =null;
    // 保证线程安全 的锁
    private static Object lock = new Object();
	/** 存储收藏信息的SharedPreferences */
	private SharedPreferences sp ;
	// 存储收藏信息的editor
	private SharedPreferences.Editor editor ;
	/**
	 * Row awaiting server deletion: -1 stands for every row, and -2 is the value before any delete
	 * request has been made.
	 */
	private int tobeDelPosition = -2;

	/** 获取实例 */
	public static FindCollectFileManager getInstance(Context context) {
		// Double-checked locking: the outer test avoids the lock once the instance exists, and the
		// inner test stops two threads that both passed the first check from each building an
		// instance.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// The first caller decides how the instance is built; created without a
					// context it keeps a null sp, and later calls that pass a context still
					// receive that same instance.
					if (context == null) instance = new FindCollectFileManager();
					else instance = new FindCollectFileManager(context);
				}
			}
		}
		return instance;
	}

	/** 构造函数 */
	public FindCollectFileManager() {}
	public FindCollectFileManager(Context context){
        sp = context.getSharedPreferences(COLLECTLIST, Context.MODE_PRIVATE);
	}

	private void updateCollectList() {
		mFindCollectItemList.clear();
		// With no stored value the list simply stays cleared; the loop below walks the stored
		// array from its last index down to zero.
		String jsonStr = sp.getString("collectList", null);
     try {
			if(jsonStr != null){
			    JSONArray allcollect = new JSONArray(jsonStr);
				for (int i = allcollect.length() - 1; i >= 0; i--) {
			        FindCollectItem item = new FindCollectItem();
			        mFindCollectItemList.add(item);
			    }
			}
			// The watch-TV screen is only told to refresh when its handler exists; any exception
			// in this block is swallowed, leaving the list as far as it was rebuilt.
			if (WatchTVFragment.watchTvHandler != null) {
				WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COLLECT);
			}
		}catch(Exception e)
		{
			
		}
	}
	
    /** 从缓存文件中获取收藏值 */
	public String getCollect(String key, String value) {
		// Returns the given default value when the key is absent.
		String jsonStr = sp.getString(key, value);
		return jsonStr;
	}
	
    public void getCollectFromServer(){
    	OfficialAccountHttpRequest request =new OfficialAccountHttpRequest();
        request.getCollect(getCollectCallBack);
    }

    /**
     * pos is an index into mFindCollectItemList, or -1 for every row; an index outside the list
     * throws before any request is sent. It is saved so the callback knows what to remove locally.
     */
    public void delServerCollect(int pos){
		this.tobeDelPosition = pos;
    	OfficialAccountHttpRequest request =new OfficialAccountHttpRequest();
    	List<String> tobeDelResList = new ArrayList<String>();
    	if(pos == -1){
    		tobeDelResList = getResIdListFromFindCollectItemList();
    	}else{
    		tobeDelResList.add(mFindCollectItemList.get(pos).getResId());
    	}
    	// The loading window shown here is removed at the start of
    	// delServerCollectCallback.onResult.
    	MyTakeLoadingWindowManager.createLoadingWindow(DeviceDiscoverService.getContext());
        request.cancelCollect(tobeDelResList, delServerCollectCallback);
    }
    
    private List<String> getResIdListFromFindCollectItemList(){
    	List<String> resIdList = new ArrayList<String>();
    	for(FindCollectItem item:mFindCollectItemList){
    		resIdList.add(item.getResId());
    	}
    	return resIdList;
    }
//--------------------------------CallBack---------------------------------------
	private OfficialAccountHttpOnStatus getCollectCallBack = new OfficialAccountHttpOnStatus() {
		@Override
		public void onStart() {
		}
		@Override
		public void onResult(JSONObject result) {
			// A null result is only logged; the list and the screen stay as they were.
			if (result == null) {
				LogUtils.Logger.log(LOG_TAG, "getCollectCallBack result", "is null", null);
			} 
			else {
				LogUtils.Logger.log(LOG_TAG, "getCollectCallBack result", result.toString(), null);
				if (OfficialAccountParseJson.isExecuteOk(result)) {
					OACommonParseJson OAarseJson = new OACommonParseJson();
					// Replaces the list object with the parsed one before the fragment is told to
					// copy it.
					mFindCollectItemList = OAarseJson.getList(result, FindCollectItem.class);
					MyFindFragment.mHandler.sendEmptyMessage(MyFindFragment.MSG_UPDATE_LIST);
				}else{
					LogUtils.Logger.log(LOG_TAG, null, "getCollectFromServer fail", null);
				}
			}
		}
	};
	
	private OfficialAccountHttpOnStatus delServerCollectCallback = new OfficialAccountHttpOnStatus() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(JSONObject result) {
			// Removed before any branch so the loading window closes on success and failure alike.
			MyTakeLoadingWindowManager.removeLoadingWindow(DeviceDiscoverService.getContext());
			if (result == null) {
				LogUtils.Logger.log(LOG_TAG, "delServerCollectCallback result", "server return null", null);
				try {
					ChToast.makeTextAtMiddleScreen(DeviceDiscoverService.getContext(), "删除收藏失败！", Toast.LENGTH_SHORT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else {
				LogUtils.Logger.log(LOG_TAG, "delServerCollectCallback result", result.toString(), null);
				if (OfficialAccountParseJson.isExecuteOk(result)) {
					// Mirrors the server deletion using the position saved by delServerCollect,
					// then asks the fragment to redraw.
					delLocalFindItme(tobeDelPosition);
					MyFindFragment.mHandler.sendEmptyMessage(MyFindFragment.MSG_UPDATE_LIST);
				}else{
					LogUtils.Logger.log(LOG_TAG, null, "delServerCollectCallback fail", null);
					try {
						ChToast.makeTextAtMiddleScreen(DeviceDiscoverService.getContext(), "删除收藏失败！", Toast.LENGTH_SHORT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	//--------------------------------------------------------------------------------------
    private void delLocalFindItme(int pos){
    	try{
    		if(pos == -1){
    			mFindCollectItemList.clear();
    		}else{
	    		if(mFindCollectItemList.size()>pos){
		    		mFindCollectItemList.remove(pos);
					try {
						ChToast.makeTextAtMiddleScreen(DeviceDiscoverService.getContext(), "删除收藏成功！", Toast.LENGTH_SHORT);
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    /** 删除缓存中的用户收藏的值 */
	public void delCollect(String key) {
		// commit writes synchronously, and the in-memory list is emptied to match the removed key.
		editor = sp.edit();
		editor.remove(key);
		editor.commit();
		mFindCollectItemList.clear();
	}
     /** 删除缓存中的用户收藏的值 */
	public void delCollectItem(String videoID) throws JSONException {
		// Nothing happens when the key is absent; malformed stored JSON throws JSONException to
		// the caller.
		String str = sp.getString("collectList", null);
		if(str != null){
		    JSONArray jarrOld = new JSONArray(str);
		    JSONArray jarrNew = new JSONArray();
		    JSONObject jcheck = new JSONObject();
		    // With zero stored entries, or a single entry matching videoID, the whole key is removed.
		    if(jarrOld.length()>1 || (jarrOld.length()==1 && !videoID.equals(jarrOld.getJSONObject(0).optString("videoID", videoID)))){
		        // Keeps every entry whose videoID differs, so all copies of the given id are
		        // dropped: stored ids [A, B, A] with videoID A leave [B]. An entry lacking videoID
		        // makes getString throw.
		        for(int j=0;j < jarrOld.length();j++){
		            jcheck = (JSONObject) jarrOld.get(j);
		            if(!videoID.equals(jcheck.getString("videoID"))){
		                jarrNew.put(jcheck);
		            }
		        }
		        String jsonStr = jarrNew.toString();
		        editor = sp.edit();
		        editor.putString("collectList", jsonStr); // 保存收藏列表信息
		        editor.commit();
		    }
		    else{
		        editor = sp.edit();
		        editor.remove("collectList");
		        editor.commit();
		    }
		    // Runs after either branch so the in-memory list and the watch-TV screen follow the
		    // stored value.
		    updateCollectList();
		}
		
	}

	/** 根据服务器返回的收藏信息列表 */
	public static boolean refreshCollect(String strCollect) {
		// Returns false only when strCollect cannot be parsed as a JSON array; on success the list
		// has been cleared and the watch-TV handler signalled.
		try {
			Log.v("onReceive", "collect====>" + strCollect);
			JSONArray jsonArray = new JSONArray(strCollect);
			FindCollectItem collectItem;
			mFindCollectItemList.clear();
			for (int i = jsonArray.length() - 1; i >= 0; i--) {
				jsonArray.getJSONObject(i);
				collectItem = new FindCollectItem();
				boolean addFlag = false;
				if (addFlag) {
					mFindCollectItemList.add(collectItem);
				}
			}
			if (WatchTVFragment.watchTvHandler != null) {
				WatchTVFragment.watchTvHandler.sendEmptyMessage(WatchTVFragment.REFRESH_COLLECT);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("", "JSONException====>" + e.toString());
		}
		return false;
	}

    /** 根据服务器返回的收藏信息列表 */
	public boolean refreshCollectFromCloud(String strRecord) {
		// Instance form of the static refreshCollect, with the same result.
		boolean flag = FindCollectFileManager.refreshCollect(strRecord);
		return flag;
	}

	
	
}
