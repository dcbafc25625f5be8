/*
 * Fetches a TV's channel code list over the LAN, plus programme, wiki, hot-programme and
 * recommendation data through HuanRequst and HuanParser. Results go into static collections shared
 * through LANTvControl and this class, and outcomes are reported to a Handler as message codes.
 * Each public method ending in Syn starts a background thread, and several of them first fill
 * LANTvControl.myCodeList when it is empty, choosing the code source from the TV's feature flags.
 * A code-list rebuild resets myChannelName, myCodeList, channelNameToIndexMap, channelAliasNameMap
 * and codeInfoMap together, and codeInfoMap is only touched while holding
 * LANTvControl.codeInfoMapLock.
 */
package com.syvovio.mscreensynergy.huanwang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.syvovio.ippmodel.IPPChannelCode;
import com.syvovio.ippmodel.IPPChannelCode3;
import com.syvovio.ippmodel.IPPSimpleEPGInfo;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.LANTvControlEPG;
import com.syvovio.mscreensynergy.directbroadcast.Category_Fragment;
import com.syvovio.mscreensynergy.directbroadcast.hwepg.HWProgrammeItem;
import com.syvovio.mscreensynergy.directbroadcast.subclassgridview.DirectHotProgrammeItem;
import com.syvovio.mscreensynergy.mainui.WatchTVFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class GetHuanChannelInfo {
	// 获取导视信息时，本地保存的所有频道名字集合
	public static List<String> myChannelName = new ArrayList<String>();
	// 获取节目单信息时的频道名字集合
	public static List<String> CopyOfmyChannelName = new ArrayList<String>();
	public static final int GETRECOMMAND_FALIED = 41002;
	
	public static final int GETRECOMMAND_SUCCESS = 41001;
	
	public static final int GetHuanChannelInfo_BASE = 41000;
	/**
	 * Static list declared alongside the others; postWikiLiveRecommend fills
	 * WatchTVFragment.WikiLiveRecommendInfoList, not this field.
	 */
	public static ArrayList<WikiLiveRecommendInfo> WikiLiveRecommendInfoList = new ArrayList<WikiLiveRecommendInfo>();
	/**
	 * Replaced wholesale by getWikiLiveHotSyn before it sends GET_HOT_PROGRAMM_SUCCESSS; left
	 * unchanged when that request returns nothing.
	 */
	public static ArrayList<DirectHotProgrammeItem> hotProgrammeItems = new ArrayList<DirectHotProgrammeItem>();
	

	/**
	 * Each instance has its own request and parser objects, so concurrent threads started from one
	 * instance share them.
	 */
	private HuanRequst myHuanRequst = new HuanRequst();
	private HuanParser myHuanParser = new HuanParser();
	/**
	 * Stays null with the no-argument constructor, in which case sendEmptyMessage drops every
	 * outcome silently.
	 */
	private Handler myHandler = null;

	public GetHuanChannelInfo() {
		super();
	}

	public GetHuanChannelInfo(Handler myHandler) {
		super();
		this.myHandler = myHandler;
	}

	/**
	 * Refreshes the channel list and then the programme table, reporting through the handler.
	 */
	public void getChannelInfoSyn() {
		// With no device connected, only 2097157 is sent and no thread starts.
		if (!LANTvControl.isConnectDevice()) {
			sendEmptyMessage(2097157);
		} else {
			Thread thisThread = new Thread(new Runnable() {
				public void run() {
					try{
						Config.debugPrint("GetHuanChannelInfo:", "---getChannelInfoSyn---");
						// A non-empty myCodeList acts as a cache, so the TV is queried only on the
						// first call or after the list was emptied.
						if (LANTvControl.myCodeList == null || LANTvControl.myCodeList.size() == 0) {
							getCodeList();
						} else {
							Config.debugPrint("GetHuanChannelInfo:", "使用缓存的codelist");
						}

						// Checked again because getCodeList can leave the list empty (no support,
						// TV returned nothing, or every entry skipped), in which case 2097156 is
						// sent instead of requesting programmes.
						if (LANTvControl.myCodeList != null
								&& LANTvControl.myCodeList.size() > 0) {
							getProgrammeData(LANTvControl.myCodeList);
						} else {
							sendEmptyMessage(2097156);
								  
						}
					}catch(Exception e)
					{
						// Exceptions end the thread after printing; no failure message reaches the
						// handler.
						e.printStackTrace();
					}
				}// run end
			});
			thisThread.start();
		}
	}

	/**
	 * 根据电视支持的功能区分获取码值的方式
	 */
	private void getCodeList() {
		// 判断电视是否支持从电视端获取codeList
		boolean isSuportGetCodeFromTv = LANTvControl.isTvSuportThisFunction("key_tv_codelist_support");
		
		// The TV feature flags pick one of four sources. new_long_code_support is tested before
		// key_tv_long_code_support, so a TV reporting both uses getNewLongCodeFromTv. Without
		// key_tv_codelist_support, names are read from the TV and codes are resolved remotely.
		if (isSuportGetCodeFromTv) {
			boolean isSuportGetLongCodeFromTv = LANTvControl.isTvSuportThisFunction("key_tv_long_code_support");
			
			boolean isSuportGetNewLongCodeFromTv = LANTvControl.isTvSuportThisFunction("new_long_code_support");
			if(isSuportGetNewLongCodeFromTv)
			{
				//按照新版本的获取长码值
				getNewLongCodeFromTv();
			}
			else{
				if (isSuportGetLongCodeFromTv) {
					//按照老版本获取长码值
					getLongCodeFromTv();
				} else {
					// 采用原来的方式获取码值
					getCodeFromTv();
				}
				
			}
			
		} else {
			// 连接老版本电视
			getCodeListForOldTv();
		}
	}

	/**
	 * Instance-synchronized, while the save itself takes the class lock so saves from different
	 * instances and from getChannelTypeByCCTVSorLocal cannot interleave.
	 */
	private synchronized void getCodeFromTv() {
		// 获取所有码值
		List<IPPChannelCode> codeList = LANTvControlEPG.getChannelCodeList();
		// A null list leaves the previous shared state untouched, while a non-null empty list
		// clears it and sends 2097154 in saveIPPChannelCode.
		if (codeList != null) {
			synchronized (GetHuanChannelInfo.class) { saveIPPChannelCode(codeList); }
		}
	}

	private synchronized void getLongCodeFromTv() {
		// 获取长码值
		List<IPPChannelCode> codeList = LANTvControlEPG
				.getChannelLongCodeList();
		if (codeList != null) {
			synchronized (GetHuanChannelInfo.class) { saveIPPChannelCode(codeList); }
		}
	}
	
	//获取新的长码值
	private synchronized void getNewLongCodeFromTv() {
		// Returns the richer IPPChannelCode3 entries, which additionally carry name, channel type
		// and logo path.
		List<IPPChannelCode3> codeList = LANTvControlEPG
				.getChannelLongCodeList3();
		
		Config.debugPrint("GetHuanChannelInfo:",
				"getNewLongCodeFromTv-codeList size："+(codeList == null ? 0 : codeList.size()));
		// Unlike getCodeFromTv, an empty list is ignored here too, so the old shared state
		// survives.
		if (codeList != null && codeList.size()>0) {
			
			// 保存频道名字，编号,码值
			synchronized (GetHuanChannelInfo.class) { saveIPPChannelCode3(codeList); }
			
		}
		
	}

	/**
	 * 连接老版本电视，获取码值
	 */
	private void getCodeListForOldTv() {
		// Path for TVs without the code-list feature: the names come from the TV's simple EPG and
		// codes come from HuanRequst.getCodesByNames.
		Config.debugPrint("GetHuanChannelInfo", "getCodeListForOldTv---从欢网获取codelist");
		// 得到所有频道名字
		getAllChannelNameFromTv();
		// 若获取的电视频道名字不为零的时候
		if (myChannelName.size() != 0) {
			// 复制一份本地获取的频道名称
			CopyOfmyChannelName.addAll(myChannelName);
			// 获取频道编号
			JSONObject mJsonCodeData = myHuanRequst
					.getCodesByNames(myChannelName);

			// 获取频道编号(如果失败发送message)
			boolean res = getCodeList(mJsonCodeData);
			// A failed name-to-code mapping (null response) sends 2097154; the names collected
			// stay in myChannelName.
			if (!res) {
				sendEmptyMessage(2097154);
			}

		} else {
			sendEmptyMessage(2097154);
			System.out.println("获取电视频道失败！");
		}
	}

	/**
	 * whichDay is a day offset from today, 0 for today and 1 for tomorrow. The request covers that
	 * whole calendar day, and results are cached in channelDateProgrammeMap under channelName
	 * directly followed by the yyyy-MM-dd date.
	 */
	public void getChannelProgrammeByDaySyn(final String channelName,
			final int channelIndex, final int whichDay) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DATE, whichDay);
		final Date tmpDate = time.getTime();
		// 时间格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final String date = sdf.format(tmpDate);
		   // For example channelName "A" and offset 0 give key "A" plus today's formatted date,
		   // with no separator, so callers must build the same string to read the cache.
		   final  String key = channelName + date;

		new Thread(new Runnable() {
			public void run() {
				// 开始时间
				String startTime = date + " 00:00";
				// 结束时间
				String endTime = date + " 23:59";

				// The lookup, remote request and parse all run while holding codeInfoMapLock, so
				// any rebuild of codeInfoMap waits until this finishes.
				synchronized (LANTvControl.codeInfoMapLock) {
					// A channel absent from codeInfoMap, or mapped to null, sends 2097156 without
					// making a request.
					if (!LANTvControl.codeInfoMap.containsKey(channelName)
							|| LANTvControl.codeInfoMap.get(channelName) == null) {
						sendEmptyMessage(2097156);
						return;
					}
					String channelCode = LANTvControl.codeInfoMap.get(
							channelName).getChannelCode();
					JSONObject tmp = myHuanRequst.getProgramsByChannel(
							channelCode, startTime, endTime);
					if (tmp != null) {
						List<HWProgrammeItem> programmeItemList = myHuanParser
								.parseDayProgramsByChannel(channelName,
										channelCode, channelIndex, tmp, date);

						if (programmeItemList != null
								&& programmeItemList.size() != 0) {

							// 131075 signals a non-empty day list. An empty list is still cached
							// (the branch below) so an empty day can be told apart from one never
							// fetched, and 131077 is sent.
							LANTvControl.channelDateProgrammeMap.put(key,
									programmeItemList);
							sendEmptyMessage(131075);
						} else if (programmeItemList != null
								&& programmeItemList.size() == 0) {
							// 此频道无预约节目
							LANTvControl.channelDateProgrammeMap.put(key,
									programmeItemList);

							sendEmptyMessage(131077);
						}
					} else {
						sendEmptyMessage(2097156);
					}
				}// ------- 同步锁 -------------
			}
		}).start();
	}

	/**
	 * Same as the overload above, but the caller supplies the channel code, so codeInfoMap is not
	 * consulted and no lock is taken.
	 */
	public void getChannelProgrammeByDaySyn(final String channelName,
			final String channelCode, final int channelIndex, final int whichDay) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DATE, whichDay);
		final Date tmpDate = time.getTime();
		// 时间格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		final String date = sdf.format(tmpDate);

	   final  String key = channelName + date;

		new Thread(new Runnable() {
			public void run() {
				// 开始时间
				String startTime = date + " 00:00";
				// 结束时间
				String endTime = date + " 23:59";

				JSONObject tmp = myHuanRequst.getProgramsByChannel(
						channelCode, startTime, endTime);
				if (tmp != null) {
					List<HWProgrammeItem> programmeItemList = myHuanParser
							.parseDayProgramsByChannel(channelName,
									channelCode, channelIndex, tmp, date);

					if (programmeItemList != null
							&& programmeItemList.size() != 0) {
						
						LANTvControl.channelDateProgrammeMap.put(key,
								programmeItemList);
						sendEmptyMessage(131075);
					} else if (programmeItemList != null
							&& programmeItemList.size() == 0) {
						// 此频道无预约节目
						LANTvControl.channelDateProgrammeMap.put(key,
								programmeItemList);
						sendEmptyMessage(131077);
					}
				} else {
					sendEmptyMessage(2097156);
				}

			}
		}).start();
	}

	/**
	 * Sends the current myChannelName list; 201 on success and 202 otherwise, through myHandler
	 * directly rather than sendEmptyMessage.
	 */
	public void uploadChannelNameSyn() {
		new Thread() {
			public void run() {
				boolean res = myHuanRequst
						.uploadChannelName(myChannelName);
				if (res) {
					myHandler.sendEmptyMessage(201);
				} else {
					myHandler.sendEmptyMessage(202);
				}
			}
		}.start();
	}

	/**
	 * Fills huanChannelInfoMap with the current channel's programme data.
	 */
	private void getProgrammeData(List<ChannelCodeInfo> codeList) {
		System.out.println("---------------getProgrammeData------------开始");
		// With no codes, the map keeps only the names with null values. getChannelInfoListByType
		// skips null values, so it then returns an empty list, while 131073 is still sent.
		if (codeList == null || codeList.size() == 0) {
			// 码值为空时清空此表，并将频道名存进表
			LANTvControl.huanChannelInfoMap.clear();
			for (int s = 0; s < myChannelName.size(); s++) {
				// 初始化每个电视频道名字作为key,节目信息为value:null
				LANTvControl.huanChannelInfoMap.put(myChannelName.get(s), null);
			}
			// 只返回频道名
			sendEmptyMessage(131073);
			
		} 
		else 
		{

			// One request covers all codes; the parser writes the results into
			// LANTvControl.huanChannelInfoMap.
			JSONObject mJsonProgrammeData = myHuanRequst
					.getProgramsByCodes(codeList);
			
			if (mJsonProgrammeData != null && !mJsonProgrammeData.equals("")) {
				myHuanParser
						.parseProgramsDataAndInsertToHuanChannelInfoMap(mJsonProgrammeData);
				// 成功获取节目推荐表
				sendEmptyMessage(131073);
			} else {
				sendEmptyMessage(2097154);
			}
		}
		System.out.println("---------------getProgrammeData------------结束");
	}

	// 事先码值数组codeList初始化
	private boolean getCodeList(JSONObject codeData) {
		System.out.println("mJsonCodeData" + codeData);
		boolean res = false;
		if (codeData != null) {
			// Called before taking the lock, so the parser fills myCodeList outside
			// codeInfoMapLock.
			myHuanParser.parseChannelCode(codeData);
			synchronized (LANTvControl.codeInfoMapLock) {
				LANTvControl.codeInfoMap.clear();
				for (int t = 0; t < LANTvControl.myCodeList.size(); t++) {
					// 存进码值hashmap，提供其它界面使用
					// 获取频道名字本地产生对应的频道code
					LANTvControl.codeInfoMap.put(
							CopyOfmyChannelName.get(t),
							LANTvControl.myCodeList.get(t));
				}
				// Only a null response yields false; an empty parse still counts as success,
				// leaving codeInfoMap empty.
				res = true;
			}
		}
		return res;

	}

	/**
	 * 同步获取具体类别的频道，从比对节目单中获取
	 * @param programmeType
	 * @return
	 */
	public List<HuanChannelInfo> getChannelInfoListByType(String programmeType) {
		List<HuanChannelInfo> channelInfoList = new ArrayList<HuanChannelInfo>();
		if (programmeType != null) {
			// Removes every space, then trims other edge whitespace, so " news " becomes "news".
			programmeType = programmeType.replaceAll(" ", "").trim();
			if (LANTvControl.huanChannelInfoMap != null) {
				Set<String> key = LANTvControl.huanChannelInfoMap.keySet();
				// Entries whose value is null, such as names-only entries from getProgrammeData,
				// are skipped before any type test.
				for (String name : key) {
					if (!LANTvControl.huanChannelInfoMap.containsKey(name)
							|| LANTvControl.huanChannelInfoMap.get(name) == null) {
						continue;
					}
					// "all_type" accepts every named channel except the epgTimeTag key.
					if (programmeType.equals("all_type")) {
						if (name != null && !name.equals("epgTimeTag")) {
							HuanChannelInfo info = getHuanChannelInfo(name);
							if (info != null) {
								channelInfoList.add(info);
							}
						}
					} else {
						List<String> programmeTypes = LANTvControl.huanChannelInfoMap
								.get(name).getProgrammeTypes();
						// Only the first programme type is tested, and by substring. For example,
						// a first type of "news,sport" matches the filter "sport", but a second
						// list element would never be checked.
						if (programmeTypes != null && programmeTypes.size() > 0
								&& programmeTypes.get(0).contains(programmeType)) {
							HuanChannelInfo info = getHuanChannelInfo(name);
							if (info != null) {
								channelInfoList.add(info);
							}
						}
					}
				}
			}
		}
		return channelInfoList;
	}

	/**
	 * 拷贝一份指定频道的信息
	 * 
	 * @param channelName
	 * @return
	 */
	private HuanChannelInfo getHuanChannelInfo(String channelName) {
		// Returns null when the channel has no entry. Otherwise it builds a new HuanChannelInfo
		// holding the listed fields of the map entry, so callers get a separate object.
		HuanChannelInfo tmpChannelInfo = null;
		HuanChannelInfo tmp = LANTvControl.huanChannelInfoMap.get(channelName);
		if (tmp != null) {
			tmpChannelInfo = new HuanChannelInfo();
			tmpChannelInfo.setChannelName(tmp.getChannelName());
			tmpChannelInfo.setChannelIndex(tmp.getChannelIndex());
			tmpChannelInfo.setProgramName(tmp.getProgramName());
			tmpChannelInfo.setChannelLogoPath(tmp.getChannelLogoPath());
			tmpChannelInfo.setDate(tmp.getDate());
			tmpChannelInfo.setStartTime(tmp.getStartTime());
			tmpChannelInfo.setEndTime(tmp.getEndTime());
			tmpChannelInfo.setNextProgramDate(tmp.getNextProgramDate());
			tmpChannelInfo.setNextProgramName(tmp.getNextProgramName());
			tmpChannelInfo
					.setNextProgramStartTime(tmp.getNextProgramStartTime());
			tmpChannelInfo.setStartTimeFullFormat(tmp
					.getStartTimeFullFormat());
			tmpChannelInfo.setEndTimeFullFormat(tmp.getEndTimeFullFormat());
			tmpChannelInfo.setWikiTitle(tmp.getWikiTitle());
			tmpChannelInfo.setWikiCover(tmp.getWikiCover());
			tmpChannelInfo.setWikiId(tmp.getWikiId());
			tmpChannelInfo.setProgrammeTypes(tmp.getProgrammeTypes());
			tmpChannelInfo.setTimeTag(tmp.getTimeTag());
		}
		return tmpChannelInfo;
	}

	/** 从电视端获取频道名 */
	private synchronized void getAllChannelNameFromTv() {
		// 获取最新的频道信息前先将它们集合清空，要不又重新获取，集合又会越来越多
		myChannelName.clear();
		// CopyOfmyChannelName is cleared too, since getCodeListForOldTv appends to it and
		// getCodeList pairs it with myCodeList by index.
		CopyOfmyChannelName.clear();
		synchronized (LANTvControl.codeInfoMapLock) {
			LANTvControl.codeInfoMap.clear();
		}

		System.out.println("-------------开始获取简单EPG------------");

		// Only the names are kept, in the order the TV returns them, and that order is what later
		// pairs names with codes. mChannelIndex is only logged.
		List<IPPSimpleEPGInfo> simpleEPGinfoList = LANTvControlEPG
				.getSimpleEPGInfo();
		if (simpleEPGinfoList != null && simpleEPGinfoList.size() > 0) {
			int size = simpleEPGinfoList.size();

			for (int i = 0; i < size; i++) {
				IPPSimpleEPGInfo simpleEPGInfo = simpleEPGinfoList.get(i);
				System.out.println("channnelName="+simpleEPGInfo.mChanneName+" index="+simpleEPGInfo.mChannelIndex);
				// 存储频道名字
				myChannelName.add(simpleEPGInfo.mChanneName);
				
			}
		}
		
		System.out.println("-------------获取简单EPG结束------------");
	}
	
	/**
	 * Fills the code list first when it is empty and a device is connected; a disconnected TV does
	 * not block the wiki request.
	 */
	public void getWikiInfoSyn(final String wikiID) {
        new Thread(new Runnable() {
            public void run() {
                try{
                    //---获取码值---
                    if(LANTvControl.myCodeList == null || LANTvControl.myCodeList.size() == 0)
                    {
                    	 if(LANTvControl.isConnectDevice())
                         {
                         	//通过电视端，获取本地所有频道码值，返回来的是码值相关信息的集合(LANTvControl.myCodeList)
                     		getCodeList();
                         }
                    }
                    else
                    {
                        Config.debugPrint("GetHuanChannelInfo:", "使用缓存的codelist");
                    }

                    
                    
                    // Success sends 38001 with the parsed ChannelWikiInfo in msg.obj; a null
                    // response sends 38002 with no payload.
                    JSONObject mJsonWikiInfoData = myHuanRequst.GetWikiInfo(wikiID);
                    if (mJsonWikiInfoData != null){
                        ChannelWikiInfo wiKiAppInfo = myHuanParser.parseGetWikiInfo(mJsonWikiInfoData);
                        if(myHandler != null)
                        {
                            Message msg = myHandler.obtainMessage();
                            msg.obj = wiKiAppInfo ;
                            msg.what = 38001;
                            myHandler.sendMessage(msg);
                        }
                    }
                    else
                    {
                        if(myHandler != null)
                        {
                            Message msg = myHandler.obtainMessage();
                            msg.what = 38002;
                          
                            myHandler.sendMessage(msg);
                        }
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }

            }// run end
        }).start();
    }


	public void getWikisByPackageSyn() {
		new Thread() {
			public void run() {
				ArrayList<WikiLiveRecommendInfo> tmp = myHuanRequst.getWikisByPackage();
				// The shared list is replaced only when the request returned items, keeping the
				// first five. Otherwise the previous list stays and GET_RECOMMEND_FAILED is sent.
				if (tmp != null && tmp.size()>0 && myHandler != null) {
					postWikiLiveRecommend(tmp);
				} else {
					sendEmptyMessage(WatchTVFragment.GET_RECOMMEND_FAILED);
				}
			}
		}.start();

	}

	/** Fills the shared list with the first five on the handler's thread, which reads it, then sends GET_RECOMMEND_SUCCESS. */
	private void postWikiLiveRecommend(final ArrayList<WikiLiveRecommendInfo> tmp) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				WatchTVFragment.WikiLiveRecommendInfoList.clear();
				// Keeps at most five items: eight results add indices 0 to 4, and three results
				// add all three.
				for (int i = 0; i < tmp.size() && i < 5; i++) {
					WatchTVFragment.WikiLiveRecommendInfoList.add(tmp.get(i));
				}
				sendEmptyMessage(WatchTVFragment.GET_RECOMMEND_SUCCESS);
			}
		});
	}

	/**
	 * Refreshes the code list if it is empty, then replaces hotProgrammeItems with the remote
	 * result.
	 */
	public void getWikiLiveHotSyn() {
		Config.debugPrint("Category_Fragment", "------getWikiLiveHotSyn-------");
		new Thread() {
			public void run() {
				if (LANTvControl.myCodeList == null || LANTvControl.myCodeList.size() == 0) {
					getCodeList();
				} else {
					Config.debugPrint("GetHuanChannelInfo:", "使用缓存的codelist");
				}

				ArrayList<DirectHotProgrammeItem> tmp = myHuanRequst.getWikiLiveHot();
				// A null or empty result keeps the previous hotProgrammeItems and sends
				// GET_HOT_PROGRAMM_FAILED.
				if (tmp != null && tmp.size()>0) {
					Config.debugPrint("Category_Fragment", "------getWikiLiveHotSyn-------" +tmp.size());
					hotProgrammeItems.clear();
					for (int i = 0; i < tmp.size(); i++) {
						hotProgrammeItems.add(tmp.get(i));
					}
						sendEmptyMessage(Category_Fragment.GET_HOT_PROGRAMM_SUCCESSS);
					} else {
					sendEmptyMessage(Category_Fragment.GET_HOT_PROGRAMM_FAILED);
				}
			}
		}.start();

	}

	/**
	 * 获取推荐后起线程
	 */
	public void getWikiLiveRecommandSyn() {
		new Thread() {
			public void run() {
				// Same flow as getWikisByPackageSyn, but the source is getProgramRecByTimeArea. A
				// missing handler also counts as failure, since postWikiLiveRecommend needs it to
				// post the update.
				ArrayList<WikiLiveRecommendInfo> tmp = myHuanRequst.getProgramRecByTimeArea();	
				if (tmp != null && tmp.size()>0 && myHandler != null) {
					postWikiLiveRecommend(tmp);
					} else {
					sendEmptyMessage(WatchTVFragment.GET_RECOMMEND_FAILED);
				}
			}
		}.start();
	}

	/**
	 * Clears all shared channel state before rebuilding it from codeList, so a caller sees either
	 * the old lists or the new ones only after this returns.
	 */
	private void saveIPPChannelCode(List<IPPChannelCode> codeList) {
		myChannelName.clear();
		LANTvControl.myCodeList.clear();
		LANTvControl.channelNameToIndexMap.clear();
		LANTvControl.channelAliasNameMap.clear();

		synchronized (LANTvControl.codeInfoMapLock) {
			LANTvControl.codeInfoMap.clear();
		}
		// A null or empty list leaves everything cleared and sends 2097154.
		if(codeList !=null && codeList.size()>0)
		{
			int size = codeList.size();
			Config.debugPrint("GetHuanChannelInfo", " codeList size="+size);
			synchronized (LANTvControl.codeInfoMapLock) {
				for (int i = 0; i < size; i++) {
					IPPChannelCode tmp = codeList.get(i);
					// list集合存储当地所有频道码值信息
					ChannelCodeInfo codeInfo = new ChannelCodeInfo();
					// Entries with a null or empty code are dropped. Any entry with a code must
					// have a non-null mName, because equals is called on it.
					if (tmp.mCode != null && !tmp.mCode.equals("")) {
						// An entry named "nodtv" sends 2097154 and is skipped, but the loop
						// continues with the remaining entries.
						if (tmp.mName.equals("nodtv")) {
							sendEmptyMessage(2097154);
						} else {
							codeInfo.setChannelCode(tmp.mCode);
							codeInfo.setAliasName(tmp.mAlias);
							codeInfo.setChannelIndex(tmp.mChannelIndex);
							// A repeated name overwrites the earlier entry in codeInfoMap and both
							// name-keyed maps, but is appended again to myChannelName and
							// myCodeList.
							LANTvControl.codeInfoMap.put(tmp.mName, codeInfo);
							myChannelName.add(tmp.mName);
							LANTvControl.myCodeList.add(codeInfo);
							// 别名的集合
							LANTvControl.channelAliasNameMap.put(tmp.mName, tmp.mAlias);

							// 频道名对应给出的序号
							LANTvControl.channelNameToIndexMap.put(tmp.mName, tmp.mChannelIndex);
						}
					}
				}
			}
		}
		else
	    { 
		   sendEmptyMessage(2097154);
	    }
		
	}
	
	/**
	 * Same rebuild as saveIPPChannelCode, but each ChannelCodeInfo also gets the channel name,
	 * channel type and logo path.
	 */
	private void saveIPPChannelCode3(List<IPPChannelCode3> codeList) {
		myChannelName.clear();
		LANTvControl.myCodeList.clear();
		LANTvControl.channelNameToIndexMap.clear();
		LANTvControl.channelAliasNameMap.clear();

		synchronized (LANTvControl.codeInfoMapLock) {
			LANTvControl.codeInfoMap.clear();
		}
		if(codeList !=null && codeList.size()>0)
		{
			int size = codeList.size();
			Config.debugPrint("GetHuanChannelInfo", " codeList size="+size);
			synchronized (LANTvControl.codeInfoMapLock) {
				for (int i = 0; i < size; i++) {
					IPPChannelCode3 tmp = codeList.get(i);
					// list集合存储当地所有频道码值信息
					ChannelCodeInfo codeInfo = new ChannelCodeInfo();
					if (tmp.mCode != null && !tmp.mCode.equals("")) {
						if (tmp.mName.equals("nodtv")) {
							sendEmptyMessage(2097154);
						} else {
							codeInfo.setChannelName(tmp.mName);
							codeInfo.setChannelCode(tmp.mCode);
							codeInfo.setAliasName(tmp.mAlias);
							codeInfo.setChannelIndex(tmp.mChannelIndex);
							codeInfo.setChannelType(tmp.mChannelType);
							codeInfo.setLogoPath(tmp.mLogoPath);
							
							LANTvControl.codeInfoMap.put(tmp.mName,codeInfo);
							myChannelName.add(tmp.mName);
							LANTvControl.myCodeList.add(codeInfo);
							// 别名的集合
							LANTvControl.channelAliasNameMap.put(tmp.mName, tmp.mAlias);
						
							// 频道名对应给出的序号
							LANTvControl.channelNameToIndexMap.put(tmp.mName, tmp.mChannelIndex);
						
							Config.debugPrint("GetHuanChannelInfo", "-------tmp.mName=------"+tmp.mName);
							Config.debugPrint("GetHuanChannelInfo", "-------tmp.mCode=------"+tmp.mCode);
							Config.debugPrint("GetHuanChannelInfo", "-------tmp.mChannelIndex=------"+tmp.mChannelIndex);
						}
					}
				}
			}
		}
		else
	    { 
		   sendEmptyMessage(2097154);
	    }
		
	}
	
	
	/**
	 * Ensures myCodeList is filled using only the new long-code source, then reports 131077. It
	 * never falls back to the older code sources.
	 */
	public void getChannelTypeByCCTVSorLocal()
	{
		Thread thisThread = new Thread(new Runnable() {
			public void run() {
				if (LANTvControl.myCodeList == null || LANTvControl.myCodeList.size() == 0) {
					// 判断电视是否支持从电视端获取codeList
					boolean isSuportGetCodeFromTv = LANTvControl.isTvSuportThisFunction("key_tv_codelist_support");
					// 2097158 is sent when the TV lacks the code-list feature or returns an empty
					// list; 2097159 is sent when the code-list feature exists but
					// new_long_code_support does not.
					if (isSuportGetCodeFromTv) {
						boolean isSuportGetNewLongCodeFromTv = LANTvControl.isTvSuportThisFunction("new_long_code_support");
						if(isSuportGetNewLongCodeFromTv)
						{
							//按照新版本的获取长码值new_long_code_support
							List<IPPChannelCode3> codeList = LANTvControlEPG.getChannelLongCodeList3();
							if (codeList != null && codeList.size()>0) {
								// Inline copy of saveIPPChannelCode3 held under the class lock, so
								// it cannot interleave with the save methods. Unlike them, 131077
								// follows even if every entry was skipped.
								synchronized (GetHuanChannelInfo.class) {
								myChannelName.clear();
								LANTvControl.myCodeList.clear();
								LANTvControl.channelNameToIndexMap.clear();
								LANTvControl.channelAliasNameMap.clear();
								synchronized (LANTvControl.codeInfoMapLock) {
									LANTvControl.codeInfoMap.clear();
								}
								
								int size = codeList.size();
								Config.debugPrint("GetHuanChannelInfo", " codeList size="+size);
								synchronized (LANTvControl.codeInfoMapLock) {
									for (int i = 0; i < size; i++) {
										IPPChannelCode3 tmp = codeList.get(i);
										// list集合存储当地所有频道码值信息
										ChannelCodeInfo codeInfo = new ChannelCodeInfo();
										if (tmp.mCode != null && !tmp.mCode.equals("")) {
											if (tmp.mName.equals("nodtv")) {
												sendEmptyMessage(2097154);
											} else {
												codeInfo.setChannelName(tmp.mName);
												codeInfo.setChannelCode(tmp.mCode);
												codeInfo.setAliasName(tmp.mAlias);
												codeInfo.setChannelIndex(tmp.mChannelIndex);
												codeInfo.setChannelType(tmp.mChannelType);
												codeInfo.setLogoPath(tmp.mLogoPath);
												LANTvControl.codeInfoMap.put(tmp.mName, codeInfo);
												myChannelName.add(tmp.mName);
												LANTvControl.myCodeList.add(codeInfo);
												// 别名的集合
												LANTvControl.channelAliasNameMap.put(tmp.mName, tmp.mAlias);
											
												// 频道名对应给出的序号
												LANTvControl.channelNameToIndexMap.put(tmp.mName, tmp.mChannelIndex);
											}
										}
									}
								}
								}
								sendEmptyMessage(131077);
							}
							else
						    { 
							   sendEmptyMessage(2097158);
						    }
							
						}
						else{
							sendEmptyMessage(2097159);
						}
						
					} else {
						sendEmptyMessage(2097158);
					}
				}
				else
				{
					Config.debugPrint("GetHuanChannelInfo:", "使用缓存的codelist");
					// A cached list reports the same 131077 as a fresh fill.
					sendEmptyMessage(131077);
				}
				
				
								
			}// run end
		});
		thisThread.start();
	}

	/**
	 * Every result code in this class passes through here except the ones in uploadChannelNameSyn
	 * and getWikiInfoSyn.
	 */
	private void sendEmptyMessage(int what){
		if (myHandler != null) {
			myHandler.sendEmptyMessage(what);
		}
	}
	/**
	 * Wraps one string under the given key in the message's Bundle; does nothing without a
	 * handler.
	 */
	private void sendMessage(int what,String key,String params){
		if (myHandler != null) {
			Message msg = myHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString(key, params);
			msg.setData(bundle);
			msg.what = what;
			myHandler.sendMessage(msg);
		}
	}
}
