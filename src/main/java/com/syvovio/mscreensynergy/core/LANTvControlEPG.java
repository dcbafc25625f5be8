/*
 * Wraps the connected device's EPG calls: program reservations, the simple EPG list, the channel
 * code lists and per-channel program info. Every method checks LANTvControl.isConnectDevice first
 * and returns a neutral result (false, an empty list or an empty info object) when no TV is
 * connected or the device returns nothing. getSimpleEPGInfo also rebuilds the shared
 * LANTvControl.channelNameToIndexMap from the list it receives, so code that maps channel names to
 * indices depends on it having been called.
 */
package com.syvovio.mscreensynergy.core;

import com.syvovio.ippmodel.IPPChannelCode;
import com.syvovio.ippmodel.IPPChannelCode3;
import com.syvovio.ippmodel.IPPDTVChannelInfo;
import com.syvovio.ippmodel.IPPSimpleEPGInfo;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;

import java.util.ArrayList;
import java.util.List;

public class LANTvControlEPG {

	/**
	 * 添加预约信息
	 */
	public static boolean addOrder(String orderJson) {
		// Sends the app's own version name along with the reservation JSON; any exception during
		// the call is printed and reported as false.
		boolean res = false;
		try {
			if (LANTvControl.isConnectDevice())
				res = LANTvControl.getConnectDevice().addAppointment(PhoneBaceInfo.getCurrentVersionName(),
						orderJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 删除预约信息
	 */
	public static boolean deleteOrder(String orderJson) {
		boolean res = false;
		try {
			if (LANTvControl.isConnectDevice())
				res = LANTvControl.getConnectDevice().deleteAppointment(PhoneBaceInfo.getCurrentVersionName(),
						orderJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String getWeekDay(int dayOfWeek) {
		// dayOfWeek runs 1..7 with 1 meaning Sunday, as in java.util.Calendar; e.g. 2 gives index
		// 1, "周一". Values outside 1..7 throw ArrayIndexOutOfBoundsException.
		return new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" }[dayOfWeek - 1];
	}

	public static List<IPPSimpleEPGInfo> getSimpleEPGInfo() {

		List<IPPSimpleEPGInfo> simpleEPGInfoList = new ArrayList<IPPSimpleEPGInfo>();
		// Unlike the other methods, this one has no try/catch, so exceptions from the device call
		// reach the caller.
		if (LANTvControl.isConnectDevice()) {
			IPPSimpleEPGInfo[] simpleEPGInfo = LANTvControl.getConnectDevice()
					.getSimpleEPGInfo();
			if (simpleEPGInfo == null) {
				System.out.println("getSimpleEPGInfo is null");
			}
			if (simpleEPGInfo != null && simpleEPGInfo.length == 0) {
				System.out.println("getSimpleEPGInfo simpleEPGInfo.length == 0");
			}
			if (simpleEPGInfo != null && simpleEPGInfo.length > 0) {
				System.out.println("getSimpleEPGInfo ok");
				int size = simpleEPGInfo.length;
				// The map is cleared only when a non-empty list arrives; a null or empty reply
				// leaves the previous name-to-index entries in place.
				LANTvControl.channelNameToIndexMap.clear();
				for (int i = 0; i < size; i++) {
					simpleEPGInfoList.add(simpleEPGInfo[i]);
					LANTvControl.channelNameToIndexMap.put(
							simpleEPGInfo[i].mChanneName,
							simpleEPGInfo[i].mChannelIndex);
				}
			} else {
				return simpleEPGInfoList;
			}
		} else {
			return simpleEPGInfoList;
		}
		return simpleEPGInfoList;
	}

	public static List<IPPChannelCode> getChannelCodeList() {
		List<IPPChannelCode> channelCodeList = new ArrayList<IPPChannelCode>();
		try {
			if (LANTvControl.isConnectDevice()) {
				IPPChannelCode[] channelCodeArray = LANTvControl
						.getConnectDevice().getChannelCodeList();
				if (channelCodeArray != null && channelCodeArray.length > 0) {
					for (int i = 0; i < channelCodeArray.length; i++) {
						channelCodeList.add(channelCodeArray[i]);
					}
				} else {
					return channelCodeList;
				}
			} else {
				return channelCodeList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelCodeList;
	}

	public static List<IPPChannelCode> getChannelLongCodeList() {
		List<IPPChannelCode> channelCodeList = new ArrayList<IPPChannelCode>();
		try {
			if (LANTvControl.isConnectDevice()) {
				IPPChannelCode[] channelCodeArray = LANTvControl
						.getConnectDevice().getChannelCodeList2();
				if (channelCodeArray != null && channelCodeArray.length > 0) {
					for (int i = 0; i < channelCodeArray.length; i++) {
						channelCodeList.add(channelCodeArray[i]);
					}
				} else {
					return channelCodeList;
				}
			} else {
				return channelCodeList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelCodeList;
	}

	/**
	 * Synchronized on the class, so concurrent callers fetch this list one at a time; the device
	 * is asked with a fixed version string.
	 */
	public synchronized static List<IPPChannelCode3> getChannelLongCodeList3() {
		List<IPPChannelCode3> channelCodeList = new ArrayList<IPPChannelCode3>();
		try {
			if (LANTvControl.isConnectDevice()) {
				IPPChannelCode3[] channelCodeArray = LANTvControl
						.getConnectDevice().getChannelCodeList3("1.11");
				if (channelCodeArray != null && channelCodeArray.length > 0) {
					for (int i = 0; i < channelCodeArray.length; i++) {
						channelCodeList.add(channelCodeArray[i]);
					}
				} else {
					if (channelCodeArray == null)
						Config.debugPrint("LANTvControlEPG", "getChannelLongCodeList3 channelCodeArray is null");
					return channelCodeList;
				}
			} else {
				return channelCodeList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelCodeList;
	}

	public static IPPDTVChannelInfo getProgrammerInfo(int channelIndex) {
		// Never returns null: a fresh empty info object stands in when not connected or when the
		// device returns null.
		IPPDTVChannelInfo channelInfo = new IPPDTVChannelInfo();
		if (LANTvControl.isConnectDevice()) {
			IPPDTVChannelInfo tmp = LANTvControl.getConnectDevice()
					.getProgrammerInfo(channelIndex);
			if (tmp != null) {
				channelInfo = tmp;
			}
		}
		return channelInfo;
	}
}
