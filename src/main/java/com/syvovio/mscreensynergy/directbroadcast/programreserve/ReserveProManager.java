/*
 * Keeps the reserved-programme list in step across the local data cache, the shared
 * LANTvControl.hwOrderList and cloud sync. readHwOrderToMemory first moves any old delimited cache
 * entry into localList through getLowerVersionRer. If there is none, it reads the JSON cache entry
 * for the current role, or for "default", into localList through parseReserList. It then uploads
 * localList, requests a cloud download, or, when there is no role, copies localList into
 * hwOrderList. getLocalOrderList instead parses the cache straight into hwOrderList, and a role
 * change seen by registerListener clears hwOrderList and reruns readHwOrderToMemory.
 */
package com.syvovio.mscreensynergy.directbroadcast.programreserve;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.huanwang.HttpUtilForJson;
import com.syvovio.mscreensynergy.mainui.MainActivity;
import com.syvovio.mscreensynergy.sync.SyncData;
import com.syvovio.mscreensynergy.sync.SyncManager;
import com.syvovio.user.net.UserInstantInfoFrac;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveProManager
{
	
	private static ReserveProManager instance = null;
	private static Object lock = new Object();

	/**
	 * Creates the single instance lazily; the null check is repeated inside the lock so only the
	 * first thread to enter constructs it.
	 */
	public static ReserveProManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ReserveProManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Scratch list filled by getLowerVersionRer and by parseReserList in local-buffer mode;
	 * readHwOrderToMemory decides from its size whether to upload.
	 */
	public static ArrayList<ReserveProgamItem> localList=new ArrayList<ReserveProgamItem>();
	/**
	 * When false, readHwOrderToMemory skips the cloud download; every role change resets it to
	 * true.
	 */
	public static  boolean ifCloudHaveData=true;
	public void registerListener(){
		UserInstantInfoFrac.getInstance().registerListener(new UserInstantInfoFrac.onChangeRoleListener() {
			@Override
			public void onChangeRold(String oldRoleInfo) {
				String userRoleId =  UserInstantInfoFrac.getInstance().getUserPartId();
				// An empty new role id is ignored, leaving the sync role and the in-memory list
				// untouched.
				if (!TextUtils.isEmpty(userRoleId)) {
                  	SyncManager.getInstance().setUserRoleID(userRoleId);
                  	ifCloudHaveData=true;
                  	if(LANTvControl.hwOrderList!=null)
                  		synchronized (LANTvControl.hwOrderList) {
                  			LANTvControl.hwOrderList.clear();
                  		}
                  	// An empty old role means no role was set before, so isFirstChecked is true
                  	// and the "default" cache entry is read and uploaded under the new role.
                  	if(!TextUtils.isEmpty(oldRoleInfo))
                  		readHwOrderToMemory(null,false);
                   	else
                   		readHwOrderToMemory(null,true);
                }
				
			}

		});
	}

	private ReserveProManager()
	{
	}

	/**
	 * With ifLocalBuffer the parsed items go to localList; otherwise they go to hwOrderList and
	 * the result is written back to the cache. Invalid or empty JSON leaves both lists as they
	 * were, while any non-empty array clears both before one is filled.
	 */
	public  void  parseReserList(String RoleID,String json,boolean ifLocalBuffer)
	{
		JSONArray array = null;
		JSONObject object = null;
		if(!TextUtils.isEmpty(json))
		{
			try
			{
				array = new JSONArray(json);

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (array != null && array.length() != 0) {
				if(LANTvControl.hwOrderList==null)
					LANTvControl.hwOrderList = new ArrayList<ReserveProgamItem>();
				synchronized (LANTvControl.hwOrderList) {
					LANTvControl.hwOrderList.clear();
				}
				localList.clear();
			for (int i = 0; i < array.length(); i++) {
				ReserveProgamItem item=new ReserveProgamItem();
				try {
					object = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (object == null)
					return;
				
				item.startTimeFullFormat = object.optString("startTimeFullFormat");
				// Reservations whose start has already passed are dropped, so the cache rewrite
				// below also prunes them.
				if (CHUtil.isTimeBeforeCurrTime(item.startTimeFullFormat))
					continue;
				
				item.channelName = object.optString("channelName");
				item.channelIndex = object.optInt("channelIndex");
				item.code = object.optString("code");
				item.date = object.optString("date");
				item.endtime = object.optString("endtime");
				item.endTimeFullFormat = object.optString("endTimeFullFormat");
				item.isHaveAlert = object.optBoolean("isHaveAlert");
				item.programLogoPath = object.optString("programLogoPath");
				item.programName = object.optString("programName");
				item.startTime = object.optString("startTime");
				item.wikiTitle = object.optString("wikiTitle");
				if (item != null&&ifLocalBuffer)
					localList.add(item);
				else if(LANTvControl.hwOrderList!=null&&item != null)
				LANTvControl.hwOrderList.add(item);
				
			}

			// Only the hwOrderList path rewrites the cache, keyed by Config.reservation plus
			// RoleID; an empty RoleID skips the write.
			if(!ifLocalBuffer&&MainActivity.datacache!=null&&!TextUtils.isEmpty(RoleID))
				MainActivity.datacache.putJson(Config.reservation + RoleID,HttpUtilForJson.getJSONArrayByReserve_fullParam(LANTvControl.hwOrderList).toString());   
			
		}	
		}
		
	}
	

	
	public  void  readHwOrderToMemory(Context mContext,boolean isFirstChecked)
	{
		String actionRole;
		if (mContext == null)
			actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
		else
			actionRole = UserInstantInfoFrac.getInfoFrac(mContext).getUserPartId();
		
		// When an old-format entry was migrated, the JSON cache is not read, so localList holds
		// only the migrated items.
		if (!getLowerVersionRer() && MainActivity.datacache != null) {
			// isFirstChecked, or an empty role, selects the "default" entry instead of the role's
			// own.
			if (!TextUtils.isEmpty(actionRole)&&!isFirstChecked) {
				String localBuffer = MainActivity.datacache.getData(Config.reservation + actionRole);
				if(!TextUtils.isEmpty(localBuffer))
				  parseReserList(actionRole,localBuffer,true);
			} else {    
				String localBuffer = MainActivity.datacache.getData(Config.reservation +"default");
				if(!TextUtils.isEmpty(localBuffer))
				  parseReserList("default",localBuffer,true);
			}
		}
		
		if (!TextUtils.isEmpty(actionRole))
		{
			// With a role, a non-empty localList is uploaded; otherwise a download is requested
			// only while ifCloudHaveData is true.
			if(localList.size()!=0)
				SyncManager.getInstance().uploadRecords(SyncData.ACTION_UPLOAD_RECORDS, SyncData.TYPE_RESERVE,HttpUtilForJson.getJSONArrayByReserve_fullParam(localList).toString());
			else
			    if(ifCloudHaveData)
			    SyncManager.getInstance().downloadRecords(SyncData.ACTION_DOWNLOAD_RECORDS, SyncData.TYPE_RESERVE);
		}
		else
		{
			// Without a role nothing is synced, and localList is copied in only when hwOrderList
			// is still empty, so existing in-memory entries win.
			if(localList.size()!=0)
			{
				if(LANTvControl.hwOrderList==null)
					LANTvControl.hwOrderList=new ArrayList<ReserveProgamItem>();
				
				if(LANTvControl.hwOrderList.size()==0)
					LANTvControl.hwOrderList.addAll(localList);
			}
				
		}
			
	}
	
	
	/**
	 * Fills hwOrderList from the current role's cache entry, or "default" when there is no role;
	 * parseReserList then rewrites that entry without expired items.
	 */
	public void getLocalOrderList(Context mContext)
	{
		String actionRole;
		if (mContext == null)
			actionRole = UserInstantInfoFrac.getInstance().getUserPartId();
		else
			actionRole = UserInstantInfoFrac.getInfoFrac(mContext).getUserPartId();
		
		if (MainActivity.datacache != null) {
			if (TextUtils.isEmpty(actionRole)) {
				String localBuffer = MainActivity.datacache.getData(Config.reservation +"default");
				if (!TextUtils.isEmpty(localBuffer))
					parseReserList("default",localBuffer,false);
				
			}else{
				String localBuffer = MainActivity.datacache.getData(Config.reservation + actionRole);
				if (!TextUtils.isEmpty(localBuffer))
					parseReserList(actionRole,localBuffer,false);
			}
		}
	}
	
	
	// Reads reservations stored in the old ";"/"<>" separated format into localList and removes that entry.
	private boolean getLowerVersionRer()
	{
		boolean result=false;
		if(MainActivity.datacache!=null)
		{
			// localList is cleared first, so each call starts from an empty scratch list even when
			// no old entry exists.
			localList.clear();
		    String ordersata=MainActivity.datacache.getData(Config.reservation);
		    if(!TextUtils.isEmpty(ordersata))
		    {
		    	// Returns true whenever the old entry exists, even if every record in it has
		    	// expired.
		    	result=true;
		    	String arr[]=ordersata.split(";");
				for(int i=0;i<arr.length;i++)
				{
					ReserveProgamItem item=new ReserveProgamItem();
					String[] itemarr=arr[i].split("<>");
					// Each record must have at least eleven fields; a record whose date is before
					// today is skipped before the rest is parsed.
					boolean isSholdDeleteOrder=isSholdDeleteOrder(itemarr[7].substring(5));
					if(isSholdDeleteOrder)
						continue;
					item.channelIndex=Integer.valueOf(itemarr[0].substring(13));
					item.channelName=itemarr[1].substring(12);
					item.programName=itemarr[2].substring(12);
					item.startTime=itemarr[3].substring(10);
					item.endtime=itemarr[4].substring(8);
					item.startTimeFullFormat=itemarr[5].substring(20);
					item.endTimeFullFormat=itemarr[6].substring(18);	
					item.date=itemarr[7].substring(5);
					item.programLogoPath=itemarr[8].substring(16);
					item.code=itemarr[9].substring(5);
					item.isHaveAlert=Boolean.valueOf(itemarr[10].substring(12));
				
					localList.add(item);
				}  
				// The old entry is removed after migration, so it is processed only once.
				MainActivity.datacache.removeData(Config.reservation);
		    }
		    else
		    	localList.clear();
       }
		return result;
	}
	
	
	 private boolean isSholdDeleteOrder(String startDate)
     {
  	  boolean res=false;
  	  // A null or empty date counts as deletable, while a date that fails to parse as yyyy-MM-dd
  	  // leaves res false and is kept.
  	  if (startDate!=null&&!startDate.equals(""))
        {
	  	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	  	    try {
		            Date date =sdf.parse(startDate);
		            Calendar startCalendar = Calendar.getInstance();
		            startCalendar.setTime(date);
		            int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
		            Calendar nowCalendar = Calendar.getInstance();
		            int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
		            int startYear = startCalendar.get(Calendar.YEAR);
		            int nowYear = nowCalendar.get(Calendar.YEAR);
		            // Years are compared first, then day-of-year values within the same year. For
		            // example, day 40 against today's day 42 gives -2, so the entry is deleted.
		            int between_days=(startYear!=nowYear)?(startYear-nowYear):(startDay-nowDay);
		            // A date of today gives 0 and is kept, as is any later day or year.
		            if(between_days<0) 
		              res=true;
	          } catch (ParseException e) 
	          {
		              e.printStackTrace();
	          }
        }
        else
        	res=true;
  	  return res;
     }
	
}
