/*
 * Turns JSON responses into the app's channel, programme-guide, wiki and recommendation objects,
 * and writes some results into static shared state on LANTvControl and GetHuanChannelInfo.
 * parseChannelCode fills LANTvControl.myCodeList from a "channels" node and removes names from
 * GetHuanChannelInfo.CopyOfmyChannelName for entries without a usable code.
 * parseProgramsDataAndInsertToHuanChannelInfoMap rebuilds LANTvControl.huanChannelInfoMap by
 * matching programmes to channel names through LANTvControl.codeInfoMap, which it reads under
 * codeInfoMapLock. The wiki and day-schedule parsers compare each programme with the current time
 * and with the reservation list LANTvControl.hwOrderList, and load that list first if it is null.
 * The remaining methods build recommendation or hot-programme lists; JSON errors are printed and
 * swallowed, so callers can receive partly filled results.
 */
package com.syvovio.mscreensynergy.huanwang;

import android.text.TextUtils;

import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.directbroadcast.DirectPlayItem;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.programlist.SystemCurrentTime;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProManager;
import com.syvovio.mscreensynergy.directbroadcast.programreserve.ReserveProgamItem;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.DirectHotProgrammeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanParser{
	
	/**
	 * 解析环网频道代号
	 * @param obj 包含频道代号的JSONObject
	 */
	public void parseChannelCode(JSONObject obj){
		// myCodeList is cleared only when the node has "channels"; a response without that key
		// leaves the previous list untouched.
		try {
			if(obj.has("channels")){
				LANTvControl.myCodeList.clear();
				// optJSONArray returns null when "channels" holds an object rather than an array,
				// and that null selects the object branch below.
				JSONArray arr=obj.optJSONArray("channels");
				if(arr!=null){
					int len=arr.length();
					for (int i = 0; i < len; i++) {
						JSONObject tmp=arr.getJSONObject(i);
						 // The array position doubles as an index into
						 // GetHuanChannelInfo.myChannelName, which is used when an entry is
						 // rejected.
						 addCodeInfo(tmp, i);
					}
				}else{//当频道代号为单一值的时候，会解析成为Object对象
					// In the object form, entries are keyed by the decimal string of a channel
					// position, so myChannelName index 3 is looked up under key "3". The loop runs
					// over myChannelName's size, not over the object's keys.
					JSONObject myChannelList=obj.getJSONObject("channels");
				
					for(int i=0;i<GetHuanChannelInfo.myChannelName.size();i++){
						String key=Integer.toString(i+0);
						try {
							// getJSONObject throws when the key is missing or not an object, and
							// the catch treats that channel like an entry without a code.
							JSONObject tmp=myChannelList.getJSONObject(key);
							addCodeInfo(tmp, i);
						} catch (Exception e) {
							removeCopyChannelName(i);
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the loop, and myCodeList keeps whatever was added before the
			// failure.
			e.printStackTrace();
		} 
		
	}

	/**
	 * 添加新的解析到的频道对应项的信息到仓库 中
	 * @param tmp 包含频道代号的JSONobject
	 * @param i 此频道节点在列表中的item
	 */
	private void addCodeInfo(JSONObject tmp, int i) {
		// Only entries with a non-empty "code" are stored; any other entry, including a null one,
		// removes the matching name from the copy list.
		if(tmp!=null&&tmp.has("code")&&tmp.optString("code")!=null&&!tmp.optString("code").equals("")){
			ChannelCodeInfo codeInfo=new ChannelCodeInfo();
			codeInfo.setChannelCode(tmp.optString("code"));
			if(tmp.has("logo"))
				codeInfo.setLogoPath(tmp.optString("logo"));
			if(tmp.has("memo"))
				codeInfo.setAliasName(tmp.optString("memo"));
			// "cctv" maps to 1, "tv" to 2 and any other value, empty included, to 3; without a
			// "type" key the channel type is never set.
			if(tmp.has("type")){
				int myChannelType;
				String type=tmp.optString("type");
				if(type.equals("cctv")){
					myChannelType=1;
				}else if(type.equals("tv")){
					myChannelType=2;
				}else{
					myChannelType=3;
				}
				codeInfo.setChannelType(myChannelType);
			}
			// Entries are appended in the order they are parsed, so myCodeList follows the
			// response order.
			LANTvControl.myCodeList.add(codeInfo);
		}else{
			removeCopyChannelName(i);
		}
	}

	/**
	 * Removes only the first entry of CopyOfmyChannelName that equals myChannelName at
	 * removeIndex; TextUtils.equals treats two nulls as equal. removeIndex must be below
	 * myChannelName.size(), otherwise get throws IndexOutOfBoundsException.
	 */
	private void removeCopyChannelName(int removeIndex) {
		for(int x=0;x<GetHuanChannelInfo.CopyOfmyChannelName.size();x++){
			if(TextUtils.equals(GetHuanChannelInfo.CopyOfmyChannelName.get(x), GetHuanChannelInfo.myChannelName.get(removeIndex))){
				GetHuanChannelInfo.CopyOfmyChannelName.remove(x);
				break;
			}
		}
	}
	
	/**
	 * 解析节目单等数据
	 * @param obj 包含节目单数据的JSONObject
	 */
	public void parseProgramsDataAndInsertToHuanChannelInfoMap(JSONObject obj){
		try {
			// time holds the smallest remaining run time in milliseconds among the parsed
			// programmes; -1 means no end time has been seen yet.
			long time=-1l;
			// Keyed by channel code, so a later programme with the same code replaces an earlier
			// one.
			Map<String,HuanChannelInfo> tmpInfoMap=new HashMap<String,HuanChannelInfo>();
			if(obj.has("programs")){
				JSONArray arr=obj.optJSONArray("programs");
				
				if(arr!=null){
					int len=arr.length();
					HuanChannelInfo channelInfo=null;
					long nowTime=Calendar.getInstance().getTimeInMillis();
					Calendar endTime=Calendar.getInstance();
					// The pattern has minute precision, and parse reads only the leading
					// "yyyy-MM-dd HH:mm", ignoring any trailing seconds.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					for (int i = 0; i < len; i++) {
						JSONObject tmp=arr.getJSONObject(i);
						channelInfo=new HuanChannelInfo();
						String ProgramCode=tmp.optString("channel_code");
						channelInfo.setProgramName(tmp.optString("name"));
						channelInfo.setChannelLogoPath(tmp.optString("channel_logo"));
						channelInfo.setWikiTitle(tmp.optString("wiki_title"));
						Config.debugPrint("HuanParser", "wiki_title="+channelInfo.getWikiTitle()+"programName="+tmp.optString("name"));
						channelInfo.setWikiCover(tmp.optString("wiki_cover"));
						channelInfo.setWikiId( tmp.optString("wiki_id"));
						channelInfo.setNextProgramName(tmp.optString("next_name"));
						channelInfo.setNextProgramDate(tmp.optString("next_date"));
						
						if(tmp.optString("start_time") != null && !tmp.optString("start_time").equals("")){
							channelInfo.setStartTimeFullFormat(tmp.optString("start_time"));
							// substring(11) keeps what follows "yyyy-MM-dd " and substring(0, 10)
							// keeps the date part. A value shorter than 11 characters throws
							// StringIndexOutOfBoundsException, which the outer catch turns into
							// abandoning the whole parse.
							channelInfo.setStartTime( tmp.optString("start_time").substring(11));
							channelInfo.setDate( tmp.optString("start_time").substring(0, 10));
						}else{
							channelInfo.setStartTime(tmp.optString("start_time"));
						}
						if(tmp.optString("end_time") != null && !tmp.optString("end_time").equals("")){
							channelInfo.setEndTimeFullFormat(tmp.optString("end_time"));
							channelInfo.setEndTime(tmp.optString("end_time").substring(11));
						}else{
							channelInfo.setEndTime(tmp.optString("end_time"));
						}
						if(tmp.optString("next_start_time") != null && !tmp.optString("next_start_time").equals("")){
							channelInfo.setNextStartTimeFullFormat(tmp.optString("next_start_time"));
							channelInfo.setNextProgramStartTime(tmp.optString("next_start_time").substring(11));
						}else{
							channelInfo.setNextProgramStartTime(tmp.optString("next_start_time"));
						}
						if((tmp.optString("end_time") != null && !tmp.optString("end_time").equals(""))){
							Date date = format.parse(tmp.optString("end_time"));

							endTime.setTime(date);
							// Remaining time is end minus now. A programme ending 12 minutes from
							// now gives 720000 ms, and one that has already ended gives a negative
							// value.
							long programUpdateTime=endTime.getTimeInMillis()-nowTime;
							// The first value, or any smaller value, replaces time, so the result
							// is the earliest end across all channels.
							if(time==-1l||time>programUpdateTime)
								time=programUpdateTime;
						}
					
						//获取节目类型
						String tmpTags=tmp.optString("tags");
						List<String> types=null;
						// The string form is checked first, so a missing key or a JSON null (read
						// as "null") leaves types null; an empty array also leaves it null.
						if(tmpTags!=null&&!tmpTags.equals("")&&!tmpTags.equals("null")){
							JSONArray tag= tmp.getJSONArray("tags");
							
							if(tag.length()>0){
								types=new ArrayList<String>();
							for(int j=0;j<tag.length();j++){
								types.add(tag.getString(j));
								}
							}
							
						}
						channelInfo.setProgrammeTypes(types);
						tmpInfoMap.put(ProgramCode, channelInfo);
					}
				}
				System.out.println("找到的最小更新时间="+time);
				//当解析到PEG节点更新时间小于5分钟时候 ，默认先使用5分钟缓存
				if(time<5*60*1000){
					System.out.println("找到的最小更新时间，小于5分钟，使用5分钟缓存");
					time=5*60*1000;
				}
				//更新huanChannelInfoMap
				LANTvControl.huanChannelInfoMap.clear();
				//将更新时间并入HuanChannelInfoMap的Key中
				HuanChannelInfo channelInfo = new HuanChannelInfo();
				// This entry sits in the same map as the channel names, so it uses the key
				// "epgTimeTag" and the channel name "EPGTimeTagObject". It carries the parse time
				// and the refresh interval.
				Calendar nowTime=Calendar.getInstance();
				channelInfo.setTimeTag(nowTime.getTimeInMillis());
				channelInfo.setUpdateEPGTime(time);
				channelInfo.setChannelName("EPGTimeTagObject");
				LANTvControl.huanChannelInfoMap.put("epgTimeTag", channelInfo);
				// Every name in myChannelName gets a key. Channels without a code mapping or
				// without a programme map to null, so containsKey is true while get returns null.
				int channelNameSize = GetHuanChannelInfo.myChannelName.size();
				// codeInfoMap is read under its lock for the whole join, so other holders of
				// codeInfoMapLock wait until the map is rebuilt.
				synchronized (LANTvControl.codeInfoMapLock) {
				for(int i=0;i<channelNameSize;i++){
					String channelname = GetHuanChannelInfo.myChannelName.get(i);
					if(LANTvControl.codeInfoMap.containsKey(channelname)){
						String name_code = LANTvControl.codeInfoMap.get(channelname).getChannelCode();
						if(tmpInfoMap.containsKey(name_code)){//此频道有节目单
							tmpInfoMap.get(name_code).setChannelName(channelname);
							// The channel index is set only when channelNameToIndexMap knows the
							// name; otherwise the item keeps its default index.
							Integer indexInteger = LANTvControl.channelNameToIndexMap.get(channelname);
							if(indexInteger != null){
								tmpInfoMap.get(name_code).setChannelIndex(indexInteger);
							}
							LANTvControl.huanChannelInfoMap.put(channelname,tmpInfoMap.get(name_code) );
						}else{//此频道无节目单
							LANTvControl.huanChannelInfoMap.put(channelname,null );
						}
					}else{//此频道无节目单
						LANTvControl.huanChannelInfoMap.put(channelname,null );
					}
				}
				}
		}else{
			// Without "programs" the field is replaced by a new empty map rather than cleared, so
			// references to the old map held elsewhere keep the old content.
			LANTvControl.huanChannelInfoMap=null;
			LANTvControl.huanChannelInfoMap=new HashMap<String,HuanChannelInfo>();
		}
		} catch (Exception e) {
			// An exception after the clear above leaves huanChannelInfoMap partly rebuilt.
			e.printStackTrace();
		}
	}
	
	/**判断电视是否能支持这个频道，通过频道代号来比较
	 * 
	 * @param code 要比较的频道代号
	 * @return 电视不支持 此频道 返回false, 支持则返回true;
	 */
	private boolean isTvSuportThisChannel(String code){
		if(code==null&&code.equals(""))
			return true;
		// When codeInfoMap is missing or empty, every channel counts as supported, so programmes
		// are not filtered before codes are loaded.
		if(LANTvControl.codeInfoMap == null)
			return true;
		if(LANTvControl.codeInfoMap.size() ==0){
			return true;
		}
		boolean res=false;
		// A linear scan over codeInfoMap under its lock; the result is true as soon as any
		// non-null entry has exactly this code.
		synchronized (LANTvControl.codeInfoMapLock) {
		Set<String> channelNameList = LANTvControl.codeInfoMap.keySet();
		for(String channelName : channelNameList)
			if(LANTvControl.codeInfoMap.get(channelName)!=null&&LANTvControl.codeInfoMap.get(channelName).getChannelCode().equals(code)){
				res=true;
				break;
			}
		return res;
		}
	}
	
	/**
	 * Reads the "media" object into a ChannelWikiInfo. A missing media object returns an empty
	 * info, and a JSONException returns whatever had been set before it.
	 */
	public ChannelWikiInfo parseGetWikiInfo(JSONObject obj){
		// Stays "" unless media has a "title"; every play item built below gets this value.
		String wikiTitle = "";
		ChannelWikiInfo myChannelWikiInfo = new ChannelWikiInfo();
		try{
			JSONObject myObject = obj.optJSONObject("media");
			if (myObject  != null){
				if (myObject .has("description")){
					myChannelWikiInfo.setdspcription(myObject.optString("description"));
				}
				if (myObject.has("title")){
					wikiTitle = myObject.optString("title");
					myChannelWikiInfo.setProgrammeName(wikiTitle);
				}
				if(myObject.has("info") && myObject.optJSONObject("info") != null){
					JSONObject myInfoObject = myObject.optJSONObject("info");
					if(myInfoObject.has("released")){
						myChannelWikiInfo.setReleaseTime(myInfoObject.optString("released"));
					}
					// The string form is checked first so that a JSON null or empty value skips
					// getJSONArray, which would throw on it.
					if(myInfoObject.has("tags") && myInfoObject.optString("tags") != null && !myInfoObject.optString("tags").equals("") && !myInfoObject.optString("tags").equals("null")){
						if ( myInfoObject.getJSONArray("tags") != null){
							myChannelWikiInfo.setTags(HuanParser.getStringArrayByJsonArray(myInfoObject.getJSONArray("tags")));
						}
					}
					// Hosts are joined with commas and no spaces, so ["A","B"] becomes "A,B"; an
					// empty array gives "".
					if(myInfoObject.has("host") && myInfoObject.getString("host") != null && !myInfoObject.getString("host").equals("") && !myInfoObject.getString("host").equals("null")){
						if ( myInfoObject.getJSONArray("host") != null){
							String[] hosts = HuanParser.getStringArrayByJsonArray(myInfoObject.getJSONArray("host"));
							String mHosts = "";
							if (hosts != null && hosts.length > 0){
								for(int i = 0; i < hosts.length; i++){
									// The empty-string test puts no comma before the first name;
									// the loop below builds directors the same way.
									if (mHosts.equals("")){
										mHosts += hosts[i];
									}else{
										mHosts += ","+hosts[i];
									}
								}
							}
							myChannelWikiInfo.setControlPerson(mHosts);
						}
					}
					if (myInfoObject.has("channel")){
						myChannelWikiInfo.setPlayChannels(myInfoObject.optString("channel"));
					}
					if(myInfoObject.has("director") && myInfoObject.getString("director") != null && !myInfoObject.getString("director").equals("") && !myInfoObject.getString("director").equals("null")){
						if ( myInfoObject.getJSONArray("director") != null){
							String[] directors = HuanParser.getStringArrayByJsonArray(myInfoObject.getJSONArray("director"));
							String mDirectors = "";
							if (directors != null && directors.length > 0){
								for(int i = 0; i < directors.length; i++){
									if (mDirectors.equals("")){
										mDirectors += directors[i];
									}else{
										mDirectors += ","+directors[i];
									}
								}
							}
							myChannelWikiInfo.setDirector(mDirectors);
						}
					}
					if (myInfoObject.has("starring") && myInfoObject.getString("starring") != null && !myInfoObject.getString("starring").equals("") && !myInfoObject.getString("starring").equals("null")){
						if ( myInfoObject.getJSONArray("starring") != null){
							myChannelWikiInfo.setStarringPerson(HuanParser.getStringArrayByJsonArray(myInfoObject.getJSONArray("starring")));
						}
					}
					if (myInfoObject.has("language")){
						myChannelWikiInfo.setLanguage(myInfoObject.optString("language"));
					}
					if (myInfoObject.has("country")){
						myChannelWikiInfo.setCountry(myInfoObject.optString("country"));
					}
					if (myInfoObject.has("released")){
						myChannelWikiInfo.setReleaseTime(myInfoObject.optString("released"));
					}
				}
				if (myObject.has("id"))
					myChannelWikiInfo.setId(myObject.optString("id"));
				// Play entries are grouped in playMap by channel code, and the map is cleared
				// first so only this response's entries remain.
				if(myObject.has("programs") && !myObject.getJSONArray("programs").equals(null)){
					JSONArray programmeArray = myObject.getJSONArray("programs");
					myChannelWikiInfo.playMap.clear();
					// The reservation list is loaded into memory before the loop so that the
					// reserved check below can see it.
					if(LANTvControl.hwOrderList == null)
						ReserveProManager.getInstance().readHwOrderToMemory(null,false);
					for(int i = 0; i < programmeArray.length(); i++){
						List<DirectPlayItem> myPlayItemList = null;
						JSONObject programmeObj = programmeArray.getJSONObject(i);
						// Entries without "channel_code", or with a code the TV does not list, are
						// skipped.
						if (programmeObj.has("channel_code") && isTvSuportThisChannel(programmeObj.optString("channel_code"))){
							String channelCode = programmeObj.optString("channel_code");
							// Entries with the same channel code share one list, which is created
							// and stored on first use.
							if (myChannelWikiInfo.playMap.get(channelCode) != null){
								myPlayItemList = myChannelWikiInfo.playMap.get(channelCode);
							}
							if (myPlayItemList == null){
								myPlayItemList = new ArrayList<DirectPlayItem>();
								myChannelWikiInfo.playMap.put(channelCode,myPlayItemList);
							}
							DirectPlayItem item=new DirectPlayItem();
							 item.setChannelCode(channelCode);//填充频道代号值
							 synchronized (LANTvControl.codeInfoMapLock) {
								 // The channel index comes from the first codeInfoMap entry with
								 // this code; without a match the item keeps its default index.
								 for(Map.Entry<String, ChannelCodeInfo> info:LANTvControl.codeInfoMap.entrySet()){
										if(info.getValue().getChannelCode().equals(channelCode)){
											item.setChannelIndex(info.getValue().getChannelIndex());//填充通道号
											break;
										}
										
									}
							 }
							 
							 if(programmeObj.has("channel_name")){
								 item.setChannelName(programmeObj.optString("channel_name"));
							 }
							 if(programmeObj.has("channel_logo")){
								 item.setChannelLogoPath(programmeObj.optString("channel_logo"));
							 }
							 if(programmeObj.has("program_name")){
								 item.setProgrammeName(programmeObj.optString("program_name"));
							 }
							 item.setWikiTitle(wikiTitle);
							if (programmeObj.has("start_time") && programmeObj.has("end_time")){
								String startTime = programmeObj.optString("start_time");
								// A start time of 5 characters ("HH:mm") or 8 ("HH:mm:ss") is
								// prefixed with GetSystemCurrentTimeByCanlender(0) and a space, so
								// it can be compared with the current time and with reservations.
								if (startTime.length() == 5||startTime.length() ==8){
									SystemCurrentTime sct = new SystemCurrentTime();
									String date = sct.GetSystemCurrentTimeByCanlender(0);
									startTime = date+" " + startTime;
								}
								String endTime = programmeObj.optString("end_time");
								item.setStartTime(startTime);
								item.setEndTime(endTime);
								// Type 3 or 4 means the start is still ahead (4 when a reservation
								// matches), 2 means the end has passed, and 1 covers the rest. A
								// missing start or end time leaves the type unset.
								if (CHUtil.isTimeAfterCurrTime(startTime)){
									if (LANTvControl.hwOrderList == null || LANTvControl.hwOrderList.size() == 0){
										item.setDirectType(3);
									}else{
										// flag counts reservations that did not match. When it
										// reaches the list size, none matched and type 3 is set;
										// for two reservations with no match, flag goes 1, 2 and
										// the type becomes 3.
										int flag = 0;
										for(int j=0;j<LANTvControl.hwOrderList.size();j++){
											ReserveProgamItem orderitem = LANTvControl.hwOrderList.get(j);
											// A reservation matches only when channel name,
											// programme name and the "date HH:mm" start (the
											// reservation's) are all equal.
											if (item.getChannelName().equals(orderitem.channelName) && item.getProgrammeName().equals(orderitem.programName) && startTime.startsWith(orderitem.date + " " + orderitem.startTime)){
												item.setDirectType(4);
												break;
											}
											flag++;
											if (flag  == LANTvControl.hwOrderList.size()){
												flag = 0;
												item.setDirectType(3);
											}
										}
									}
								}else if (CHUtil.isTimeBeforeCurrTime(endTime)){
									item.setDirectType(2);
								}else{
									item.setDirectType(1);
								}
							}
							// The item is added even without start and end times.
							myPlayItemList.add(item);
						}
					}
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		return myChannelWikiInfo;
	}
	
	/**
	 * Returns an empty list when the response has an "error" object with code 0 and no "programs",
	 * and null when "programs" is missing in any other case. Otherwise each item gets the channel
	 * name, code and index passed in by the caller.
	 */
	public List<HWProgrammeItem> parseDayProgramsByChannel(String channelName, String channelCode, int channelIndex, JSONObject obj, String addDate){
		// The reservation list is loaded before parsing so the reserved check below can see it.
		if(LANTvControl.hwOrderList == null)
			ReserveProManager.getInstance().readHwOrderToMemory(null,false);
		List<HWProgrammeItem> programItemList = new ArrayList<HWProgrammeItem>();
		try {
			// optInt returns 0 for a missing code, so an error object without a code also yields
			// an empty list.
			if(obj.optJSONObject("error") != null && obj.optJSONObject("error").optInt("code") == 0 && !obj.has("programs")){
				return programItemList;
			}else if(!obj.has("programs")){
				return null;
			}
			JSONArray arr = obj.optJSONArray("programs");
			if(arr!=null){
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					JSONObject tmp = arr.getJSONObject(i);
					HWProgrammeItem item = new HWProgrammeItem();
					item.setChannelName(channelName);
					item.setCode(channelCode);
					item.setChannelIndex(channelIndex);
					if (tmp.has("name"))
						item.setProgrammeName(tmp.getString("name"));
					if (tmp.has("wiki_cover"))
						item.setWikiCover(tmp.getString("wiki_cover"));
					if (tmp.has("wiki_title"))
						item.setWikiTitle(tmp.getString("wiki_title"));
					String tmpStartTime = null;
					if (tmp.has("start_time")){
						tmpStartTime = tmp.getString("start_time");
						if (!TextUtils.isEmpty(tmpStartTime)){
							// Only a 5-character "HH:mm" start gets addDate prefixed. The slicing
							// below then assumes "yyyy-MM-dd HH:mm", where substring(11) yields
							// the time and substring(0, 10) the date.
							if (tmpStartTime.length() == 5 && !TextUtils.isEmpty(addDate))
								tmpStartTime =addDate + " " +tmpStartTime; 
							
							item.setStartTimeFullFormat(tmpStartTime);
							
							// A non-empty start shorter than 11 characters throws
							// StringIndexOutOfBoundsException, which the JSONException catch does
							// not handle, so it reaches the caller.
							item.setStartTime(tmpStartTime.substring(11));
							item.setDate(tmpStartTime.substring(0, 10));
						}else{
							item.setStartTime(tmp.getString("start_time"));
						}
					}
					if (tmp.has("end_time")){
						if(tmp.getString("end_time") != null && !tmp.getString("end_time").equals("")){
							item.setEndTimeFullFormat(tmp.getString("end_time"));
							item.setEndTime(tmp.getString("end_time").substring(11));
						}else{
							item.setEndTime(tmp.getString("end_time"));
						}
					}
					// tmpStartTime is null only when "start_time" is absent; getString then
					// throws, and the method returns the items collected so far.
					if (CHUtil.isTimeAfterCurrTime(tmpStartTime != null ? tmpStartTime : tmp.getString("start_time"))){
						if (LANTvControl.hwOrderList == null || LANTvControl.hwOrderList.size() == 0){
							item.setPlayType(3);
						}else{
							int flag = 0;
							for(int j=0;j<LANTvControl.hwOrderList.size();j++){
								ReserveProgamItem orderitem = LANTvControl.hwOrderList.get(j);
								// A reservation matches only when channel name, programme name,
								// date and start time are each equal; flag works as in
								// parseGetWikiInfo.
								if (item.getChannelName().equals(orderitem.channelName) && item.getProgrammeName().equals(orderitem.programName) && item.getDate().equals(orderitem.date) && item.getStartTime().equals(orderitem.startTime)){
									item.setPlayType(4);
									break;
								}
								flag++;
								if (flag == LANTvControl.hwOrderList.size()){
									flag = 0;
									item.setPlayType(3);
								}
							}
						}
					}else if (CHUtil.isTimeBeforeCurrTime(tmp.getString("end_time"))){
						item.setPlayType(2);
					}else{
						item.setPlayType(1);
					}
					programItemList.add(item);
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return programItemList;
	}
	
	/**
	 * Every channel and wiki field is required: getString throws on a missing key, and the catch
	 * returns the items built before that entry.
	 */
	public ArrayList<WikiLiveRecommendInfo> getWikiLiveRecommendInfo(JSONObject result){
		ArrayList<WikiLiveRecommendInfo> list = new ArrayList<WikiLiveRecommendInfo>();
		if(result != null){
			JSONArray datas;
			try {
				if (result.has("programs")){
					datas = result.getJSONArray("programs");
					for(int i=0;i<datas.length();i++){
						JSONObject data = (JSONObject)datas.opt(i);
						WikiLiveRecommendInfo wlrInfo = new WikiLiveRecommendInfo();
						// get throws when "tags" is missing; JSONObject.NULL.equals(null) is true,
						// so a JSON null value skips the array read.
						if(!data.get("tags").equals(null)){
							JSONArray tags = data.getJSONArray("tags");
							wlrInfo.setTags(HuanParser.getStringArrayByJsonArray(tags));
						}
						wlrInfo.setChannel_code(data.getString("channel_code"));
						wlrInfo.setChannel_id(data.getString("channel_id"));
						wlrInfo.setChannel_logo(data.getString("channel_logo"));
						wlrInfo.setChannel_name(data.getString("channel_name"));
						wlrInfo.setProgrammeName(data.getString("name"));
						wlrInfo.setHasvideo(data.getString("hasvideo"));
						wlrInfo.setWiki_id(data.getString("wiki_id"));
						wlrInfo.setWiki_cover(data.getString("wiki_cover"));
						if(!data.get("wiki_screenshots").equals(null)){
							JSONArray wiki_screenshots = data.getJSONArray("wiki_screenshots");
							wlrInfo.setWiki_screenshots(HuanParser.getStringArrayByJsonArray(wiki_screenshots));
						}
						wlrInfo.setWiki_title(data.getString("wiki_title"));
						// Times are parsed with seconds, and a value that does not parse gives a
						// null date.
						wlrInfo.setStart_time(getDateByString(data.getString("start_time")));
						wlrInfo.setEnd_time(getDateByString(data.getString("end_time")));
						list.add(wlrInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * 取回各时段的推荐信息
	 */
	public ArrayList<WikiLiveRecommendInfo> getProgramRecByTimeArea(JSONObject result){
		ArrayList<WikiLiveRecommendInfo> list = new ArrayList<WikiLiveRecommendInfo>();
		if(result != null){
			JSONArray datas;
			try {
				if (result.has("medias")){
					datas = result.getJSONArray("medias");
					for(int i=0;i<datas.length();i++){
						JSONObject data = (JSONObject)datas.opt(i);
						WikiLiveRecommendInfo wlrInfo = new WikiLiveRecommendInfo();
						
						// Media entries without a "screens" array are dropped entirely, and every
						// other field is read only inside this branch.
						if(data.has("screens")&&data.optJSONArray("screens")!=null){
							JSONArray arr = data.optJSONArray("screens");
							String []wiki_screenshots = getScreens(arr);
							wlrInfo.setWiki_screenshots(wiki_screenshots);
							
							if(data.has("channel_code"))
								wlrInfo.setChannel_code(data.getString("channel_code"));
							if(data.has("channel_logourl"))
								wlrInfo.setChannel_logo(data.getString("channel_logourl"));
							if(data.has("channel_name"))
								wlrInfo.setChannel_name(data.getString("channel_name"));
							if(data.has("title"))
								wlrInfo.setProgrammeName(data.getString("title"));
							if(data.has("id"))
								wlrInfo.setWiki_id(data.getString("id"));
							if(data.has("start_time"))
								wlrInfo.setStart_time(getDateByString(data.getString("start_time")));
							if(data.has("end_time"))
								wlrInfo.setEnd_time(getDateByString(data.getString("end_time")));
							// The cover comes from the last poster whose type is "max", or "" if
							// none has that type.
							if(data.has("posters")&&data.get("posters")!= null){
								JSONArray posters = data.optJSONArray("posters");
								if(posters != null){
									String coverPath = getWikiCoverPath(posters);
									wlrInfo.setWiki_cover(coverPath);
								}
								
							}
							if(data.has("info")&&data.optJSONObject("info")!=null){
								JSONObject myInfoObject = data.optJSONObject("info");
								if(myInfoObject.has("tags") && myInfoObject.optString("tags") != null && !myInfoObject.optString("tags").equals("") && !myInfoObject.optString("tags").equals("null")){
									if ( myInfoObject.getJSONArray("tags") != null){
										wlrInfo.setTags(HuanParser.getStringArrayByJsonArray(myInfoObject.getJSONArray("tags")));
									}
								}
								if(myInfoObject.has("actors") && myInfoObject.getString("actors") != null && !myInfoObject.getString("actors").equals("") && !myInfoObject.getString("actors").equals("null")){
									if ( myInfoObject.getJSONArray("actors") != null){
										String[] starrings = HuanParser.getStringArrayByJsonArray(myInfoObject.getJSONArray("actors"));
										wlrInfo.setMStrings(starrings);
									}
								}
							}
							
							// A media entry is kept only when its channel code occurs as a
							// substring of this fixed string. The check is substring containment,
							// not an exact match against a list of codes.
							if ("cctv1b82fa4086c9a2c9442279efbb80cce31dragontv5dfcaefe6e7203df9fbe61ffd64ed1c45731a167d79c432575056c4963dc8049doxjuchangcctv1gaoqingcctv5jiadfweishigaoqinghljweishigaoqingshenzhenweishigaoqingjztv_highhunanweishigaoqingjiangsuweishigaoqinggdweishigaoqingbjweishigaoqingfengyunjuchangfengyunyinyuefengyunzuqiuguofangjunshiyangshihuaijiujuchangshijiediliyangshijingpinfcc4eabadaf03c98f7e61018e97c6d03eecd24c6ed3d9efd5c85c3f885cb8afbfjtvbb8f7378ef7eefeea8ec82cf7e34f173b52ed95ecc9995cb7a418061040c740f5ace8ddc54a4151bbcf76e56c8aa582a5cbb108dbf59f2ae1849ec8d1126d1a55a7d01661b5d9c64293860531374312bef1fce69a9e1b3a587ca7343024001072c854868563485135dd486801057dd6e1ce026a774dba0d13dc0cef453248fb755fc65ef82e92d0e1ccb2b3f200a752945392a8be644f5b8903838436870c75d535765a19ab55a12bbf64a1e98ae97ddc2bb69888fed8681a09c6a084cac5ba703295de404257fa9653b89bf2d0e47ac4ec095f1d2564f82341275fff64edb5a2aeb585ccaca9fa893b0bdfdbc098c7f20831bb807a45638cfaf81df1122024d1b2b30a7b682d1cb24a5ccd28f5161f6ad291a233f1fd3f24332e41461798a25sitvyejyc786da29f0f5cc5973444e3ad49413a6yunyuzhinanjiangsuzongyi35482ad8ed0e51daaed52b3307282520haoxianggouwu875a32b06f39cec9178403c104a29418youmanktwsjsintertv_asia322fa7b66243b8d0edef9d761a42f263e1aa06acd0fec68c4574d9b6d4129d158997a5a46f2b2f73af589e7075fde1ffcctv11cctv3cctv10cctv5cctv8cctv7cctv_newscctv12cctv6cctv4_asiacctv2youxijingjicctv_music5927c7a6dd31f38686fafa073e2e13bca09ab19928a6b2bd616f7e2eba1056eecctv_kids590e187a8799b1890175d25ec85ea352c39a7a374d888bce3912df71bcb0d58028502a1b6bf5fbe7c6da9241db596237antv9291c40ec1cec1281638720c74c7245fzhonghuameishicctv-nvxingshishang0d7b5dfe999fc5fd0140863f6e8910a5c8bf387b1824053bdb0423ef806a2227".contains(wlrInfo.getChannel_code())){
								list.add(wlrInfo);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * Builds one item per wiki. Only the first entry in "programs" supplies channel, times and
	 * programme name, and items that end without a channel name are dropped.
	 */
	public ArrayList<WikiLiveRecommendInfo> getWikisByPackage(JSONObject result){
		ArrayList<WikiLiveRecommendInfo> list = new ArrayList<WikiLiveRecommendInfo>();
		if(result != null){
			try {
				if(result.has("wikis")){
					JSONArray wikisArray = result.getJSONArray("wikis");
					if (wikisArray == null || wikisArray.length() < 0){
						return list;
					}
					for(int i = 0 ; i< wikisArray.length(); i++){
						WikiLiveRecommendInfo wlrInfo = new WikiLiveRecommendInfo();
						JSONObject wikisObject = wikisArray.getJSONObject(i);
						if (wikisObject != null){
							if(wikisObject.has("tags")){
								JSONArray tags = wikisObject.getJSONArray("tags");
								wlrInfo.setTags(HuanParser.getStringArrayByJsonArray(tags));
							}
							if(wikisObject.has("wiki_id")){
								wlrInfo.setWiki_id(wikisObject.getString("wiki_id"));
							}
							if(wikisObject.has("wiki_title")){
								wlrInfo.setProgrammeName(wikisObject.getString("wiki_title"));
							}
							if(wikisObject.has("wiki_cover")){
								wlrInfo.setWiki_cover(wikisObject.getString("wiki_cover"));
							}
							if(wikisObject.has("wiki_screenshots")){
								JSONArray arr = wikisObject.optJSONArray("wiki_screenshots");
								if(arr != null){
									wlrInfo.setWiki_screenshots(HuanParser.getStringArrayByJsonArray(arr));
								}
							}
							if(wikisObject.has("programs")){
								JSONArray programsArrayObj = wikisObject.getJSONArray("programs");
								if (programsArrayObj.length() > 0){
									JSONObject programsObject = programsArrayObj.getJSONObject(0);
									if(programsObject.has("channel_name")){
										wlrInfo.setChannel_name(programsObject.getString("channel_name"));
									}
									if(programsObject.has("channel_code")){
										wlrInfo.setChannel_code(programsObject.getString("channel_code"));
									}
									if(programsObject.has("start_time")){
										// Times here are parsed at minute precision ("yyyy-MM-dd
										// HH:mm"), unlike the seconds format used for the live
										// recommendations.
										wlrInfo.setStart_time(getDateByMinuteString(programsObject.getString("start_time")));
									}
									if(programsObject.has("end_time")){
										wlrInfo.setEnd_time(getDateByMinuteString(programsObject.getString("end_time")));
									}
									if(programsObject.has("name")){
										// When present, the programme name overwrites the wiki
										// title that was stored in the same field above.
										wlrInfo.setProgrammeName(programsObject.getString("name"));
									}
								}
							}
							if (wlrInfo.getChannel_name() != null && !wlrInfo.getChannel_name().equals("")){
								list.add(wlrInfo);
							}
						}
					}
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Like getWikisByPackage, but every non-null wiki object is kept, even one without programmes
	 * or a channel name.
	 */
	public  ArrayList<DirectHotProgrammeItem> parseDirectHot(JSONObject result){
		ArrayList<DirectHotProgrammeItem> hotProgrammeItems = new ArrayList<DirectHotProgrammeItem>();
		if(result != null){
			try {
				if(result.has("wikis")){
					JSONArray wikisArray = result.getJSONArray("wikis");
					if (wikisArray == null || wikisArray.length() < 0){
						return hotProgrammeItems;
					}
					for(int i = 0 ; i < wikisArray.length(); i++){
						DirectHotProgrammeItem item = new DirectHotProgrammeItem();
						JSONObject wikisObject = wikisArray.getJSONObject(i);
						if (wikisObject != null){
							if(wikisObject.has("tags")){
								JSONArray tags = wikisObject.getJSONArray("tags");
								item.setTags(HuanParser.getStringArrayByJsonArray(tags));
							}
							if(wikisObject.has("wiki_cover")){
								item.setWikiCovePath(wikisObject.getString("wiki_cover"));
							}
							if(wikisObject.has("wiki_id")){
								item.setWikiId(wikisObject.getString("wiki_id"));
							}
							if(wikisObject.has("wiki_content")){
								item.setProgrammeDescribe(wikisObject.getString("wiki_content"));
							}
							if(wikisObject.has("wiki_title")){
								item.setWikiTitle(wikisObject.getString("wiki_title"));
							}
							if(wikisObject.has("hot")){
								item.setHot(wikisObject.getString("hot"));
							}
							if(wikisObject.has("programs")){
								JSONArray programsArrayObj = wikisObject.getJSONArray("programs");
								if (programsArrayObj.length() > 0){
									// Only the first programme entry supplies the channel and
									// programme name.
									JSONObject programsObject = programsArrayObj.getJSONObject(0);
									if(programsObject.has("channel_name")){
										item.setChannelName(programsObject.getString("channel_name"));
									}
									if(programsObject.has("channel_code")){
										item.setChannelCode(programsObject.getString("channel_code"));
									}
									if(programsObject.has("name")){
										item.setProgrammeName(programsObject.getString("name"));
									}
								}
							}
							hotProgrammeItems.add(item);
						}
					}
				}
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		return hotProgrammeItems;
	}
	
	/**
	 * The result has the same length as the input; entries without "url", or that are not objects,
	 * stay null.
	 */
	private String[] getScreens(JSONArray datas){
		String[] stringArray = new String[datas.length()];
		for (int i=0; i<stringArray.length; i++){
			try {
				JSONObject myCoverItemObject = datas.getJSONObject(i);
				if(myCoverItemObject != null){
					if(myCoverItemObject.has("url")){
						stringArray[i] = myCoverItemObject.optString("url");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return stringArray;
	}
	/**
	 * Returns the URL of the last poster whose type is "max", or "" when none matches; stringArray
	 * only supplies the loop bound.
	 */
	private String getWikiCoverPath(JSONArray datas){
		String coverPath = "";
		String[] stringArray = new String[datas.length()];
		for (int i=0; i<stringArray.length; i++){
			try {
				JSONObject myCoverItemObject = datas.getJSONObject(i);
				if(myCoverItemObject.optString("type").equals("max")){
					coverPath = myCoverItemObject.optString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return coverPath;
	}
	/**
	 * getString converts non-string values to text; an index that fails stays null, and the array
	 * length always equals the JSON array length.
	 */
	private static String[] getStringArrayByJsonArray(JSONArray datas){

		    String[] stringArray = new String[datas.length()];
		    for (int i=0; i<stringArray.length; i++){
		        try {
					stringArray[i] = datas.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		    return stringArray;
		}
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" and returns null when parsing fails; a new formatter is
	 * created on each call.
	 */
	public static Date getDateByString(String dateString)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date s_date = null;
		try {
			s_date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s_date;
	}
	
	/**
	 * Same as getDateByString but at minute precision, for values like "yyyy-MM-dd HH:mm"; returns
	 * null when parsing fails.
	 */
	public static Date getDateByMinuteString(String dateString)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date s_date = null;
		try {
			s_date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s_date;
	}

}
