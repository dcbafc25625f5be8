/*
 * Gives media screens one controller for a TV renderer. Browsing and play-mode calls go to the
 * UpnpController, while playback and picture commands go through IppCoreJni to an IPP device
 * picked from a static, shared device list. addIppDmr, delIppDmr and clearIppDmr fill and empty
 * that list, and the static mIppDmrLock guards it. Before each playback call, selectIppDmr picks
 * the device again by matching the TV address from TvBaceInfo and stores its position in
 * mIppIndex, so commands reach whichever entry currently has that address. Position and transport
 * queries are answered to the listener from the same IPP duration and time values.
 */
package com.syvovio.mscreensynergy.localmedia;

import android.content.res.Resources;

import com.syvovio.ippjni.IppCoreJni;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.mscreensynergy.cifs.CifsPlayCtrlBar;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.dlna.datadefine.DLNA_ContentObj;
import com.dlna.datadefine.DLNA_DeviceData;
import com.dlna.datadefine.DLNA_MediaObject;
import com.dlna.datadefine.DLNA_PositionInfo;
import com.dlna.datadefine.DLNA_TransportInfo;
import com.dlna.dmc.UpnpController;
import com.dlna.dmc.UpnpControllerInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class IppDlnaDmc {

	private static final String TAG = "localMedia DMCGROUP";
	private UpnpController upnp = null;
	private int mDmrNum = 0;
	private int dmrType = 1;//DLNA   IPP
	/**
	 * Set once selectIppDmr succeeds; imgOpt acts only while it is true.
	 */
	private boolean mIsIppImg = false;
	/**
	 * Shared by every instance. clearIppDmr sets it to null and addIppDmr creates it again, so
	 * every reader checks for null.
	 */
	private static List<IppDevice> mIppDmrDev = new ArrayList<IppDevice>();
	/**
	 * Position of the selected device in mIppDmrDev. It is set by selectIppDmr and is valid only
	 * until the list changes, which is why callers check it against the size.
	 */
	private int mIppIndex = 0;
	private final static Object mIppDmrLock = new Object();
	
	public static final int DMR_TYPE_DLNA = 1;
	public static final int DMR_TYPE_IPP = 2;
	private UpnpControllerInterface mListener = null;

	public IppDlnaDmc() {
		upnp = new UpnpController();
	}

	public IppDlnaDmc(UpnpControllerInterface listener) {
		this();
		mListener = listener;
	}

	/**
	 * Returns the UUID of the device at mIppIndex, or null when the list is null or the index is
	 * past its end.
	 */
	public String getCurDMRUUID() {
		synchronized (mIppDmrLock) {
			if (mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
				return mIppDmrDev.get(mIppIndex).getUUID();
			}
		}
		return null;
	}

	public List<DLNA_DeviceData> getDMS() {
		return new ArrayList<DLNA_DeviceData>();
	}

	/**
	 * Counts entries whose IP equals ip, so two renderers at one address give 2.
	 */
	public int getContainDMRNum(String ip) {
		int num = 0;
		synchronized (mIppDmrLock) {
			if (mIppDmrDev != null) {
				for (IppDevice dev : mIppDmrDev) {
					if (dev.getDeviceIP().equals(ip)) {
						num++;
					}
				}
			}
		}
		return num;
	}

	public boolean setDMRbyIP(String ip) {
		return selectIppDmr(ip);
	}

	/**
	 * Reports to the listener with result 0. The duration comes from getDuration, and rel_time is
	 * the position times 1000000, so a position of 5 gives 5000000.
	 */
	public void getPositionInfo() {
		if (mListener != null) {
			DLNA_PositionInfo info = new DLNA_PositionInfo();
			info.track_duration = getDuration();
			info.rel_time = getCurrentPosition() * 1000000L;
			mListener.OnGetPositionInfoResult(0, null, info);
		}
	}

	/**
	 * A duration of 120 and a position of 30 give PLAYING. A duration of 0, or a position at or
	 * past the duration, gives STOPPED.
	 */
	public void getTransportInfo() {
		if (mListener != null) {
			DLNA_TransportInfo info = new DLNA_TransportInfo();
			int duration = getDuration();
			info.cur_transport_state = (duration > 0 && getCurrentPosition() < duration) ? "PLAYING" : "STOPPED";
			mListener.OnGetTransportInfoResult(0, null, info);
		}
	}
	
	
	public boolean initSDK(){
			return true;
		}
		
	public boolean deinitSDK(){
			return true;
		}
		
	
	public boolean setDMS(DLNA_DeviceData dms){
		return upnp.SetMS(dms);
	}

	
	/**
	 * Refreshes mDmrNum from the list size under the lock. After clearIppDmr the list is null, and
	 * the last counted value is returned.
	 */
	public int getDMR(){
		synchronized (mIppDmrLock) {
			if (mIppDmrDev != null) {
				mDmrNum = mIppDmrDev.size();
			}
			
		}
		return mDmrNum;
	}
	
	public static void clearIppDmr() {
		synchronized (mIppDmrLock) {
			if (mIppDmrDev != null) {
				mIppDmrDev.clear();
				mIppDmrDev = null;
			}
		}		
	}
	
	/**
	 * Adds dev only if no entry has the same mDeviceID, so announcing the same device twice keeps
	 * one entry. The list is recreated if clearIppDmr had set it to null.
	 */
	public static void addIppDmr(IppDevice dev) {
		Utils.LOG(TAG, "addIppDmr()");
		
		synchronized (mIppDmrLock) {
			if (mIppDmrDev == null) {
				mIppDmrDev = new ArrayList<IppDevice>();
			}
			
			int i=0;
			for (i=0; i<mIppDmrDev.size(); i++) {
				if (mIppDmrDev.get(i).mDeviceID == dev.mDeviceID) {
					break;
				}
			}
			if (i == mIppDmrDev.size()) {
				mIppDmrDev.add(dev);	
				Utils.LOG(TAG,"new devive IP=" + dev.getDeviceIP());
				Utils.LOG(TAG,"new devive ID=" + dev.mDeviceID);
				Utils.LOG(TAG,"mIppDmrDev.size()=" + mIppDmrDev.size());
			}			
			Utils.LOG(TAG,"mIppDmrDev.size()"+mIppDmrDev.size());
		}		
	}

	/**
	 * Removes the first entry with the given id; an unknown id or a null list leaves everything as
	 * is. Later entries shift down one place, which can move the device that mIppIndex pointed to.
	 */
	public static void delIppDmr(int id) {
		Utils.LOG(TAG, "delIppDmr(int)");
		
		synchronized (mIppDmrLock) {
			if (mIppDmrDev != null) {
				Utils.LOG(TAG, "delIppDmr(),device id=" + id);
				
				for (int i=0; i<mIppDmrDev.size(); i++) {
					if (mIppDmrDev.get(i).mDeviceID == id) {
						Utils.LOG(TAG, "remove dmr ip=" + mIppDmrDev.get(i).getDeviceIP());
						mIppDmrDev.remove(i);
						break;
					}
				}		
			}
		}		
	}
	
	public ArrayList<DLNA_ContentObj> list(int index, int requestCount, Integer total){
		return upnp.List(index, requestCount, total);
		
	}
	
	
	public ArrayList<DLNA_ContentObj> search(int index, int requestCount, Integer total, String search_criteria){
		return upnp.Search(index, requestCount, total, search_criteria);
	}

	
	public boolean cd(String obj_id){
		return upnp.CD(obj_id);
		
	}

	
	public boolean cdParent(){
		return upnp.CDParent();
	}
	
	
	public DLNA_MediaObject getMediaObjectInfo(String obj_id){
		return upnp.GetMediaObjectInfo(obj_id);
	}



	
	/*
	 * 判断该URI是否为图片路径
	 * 
	 */
	private boolean isImgUrl(String uri) {
		
		Boolean ret = false;
		
		do {
			if (uri == null) {
				break;
			}
			
			if (!uri.startsWith("http")) {
				ret = isPicResource(uri);
				break;
			}
			
				try {
					int index = uri.indexOf("/", 7);
					String path = uri.substring(index + 1, uri.length());
					
					String temp = URLDecoder.decode(path, "UTF-8");
					
					if (!temp.contains("?token") && temp.contains("?id")) {
						int idx = temp.lastIndexOf("?id=");
						temp = temp.substring(0, idx);
						ret = isPicResource(temp);
						
						break;
					}
						
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			
		} while (false);
		
		return ret;
	}
	
	private Boolean isPicResource(String path) {
		Boolean bRet = false;
		// The name's extension (after its last '/'); a name without one, such as a picture named "scan", is a picture.
		String name = path.substring(path.lastIndexOf('/') + 1);
		String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.')) : null;
		// Comparisons ignore case, so .JPG and .Png count too; any other extension, such as .mp4,
		// gives false.
		if (suffix == null || suffix.equalsIgnoreCase(".bmp")
				|| suffix.equalsIgnoreCase(".jpg")
				|| suffix.equalsIgnoreCase(".jpeg")
				|| suffix.equalsIgnoreCase(".png")
				|| suffix.equalsIgnoreCase(".gif")
				|| suffix.equalsIgnoreCase(".tif")){
			bRet = true;	
		}
		return bRet;
	}

	/**
	 * Selects the first device whose IP equals ip and records its position in mIppIndex. With an
	 * empty or null list it posts EVENT_DMR_GONE to MyMediaActivity and message 501 to
	 * CifsPlayCtrlBar, when those handlers exist. With no match it posts only EVENT_DMR_GONE. Both
	 * failures return false and leave mIppIndex unchanged.
	 */
	public boolean selectIppDmr(String ip) {
		Utils.LOG(TAG, "\u6267\u884c\u4e86selectIppDmr(String)");
		boolean isSend = false;
		if (mIppDmrDev == null || mIppDmrDev.size() == 0) {			
			Utils.LOG(TAG, "ipp: DMR\u8bbe\u5907\u5217\u8868\u4e3a\u7a7a");
			
			if (!isSend) {
				if (MyMediaActivity.mHandler != null) {
					MyMediaActivity.mHandler.sendEmptyMessage(MyMediaActivity.EVENT_DMR_GONE);
				}
				if (CifsPlayCtrlBar.mHandler != null) {
					CifsPlayCtrlBar.mHandler.sendEmptyMessage(501);
				}
			}
			
			return false;
		}
		else {
			int i=0;
			for (i=0; i<mIppDmrDev.size(); i++) {	
				if (mIppDmrDev.get(i).getDeviceIP().equals(ip)) {
					break;
				}
			}
			
			if (i == mIppDmrDev.size()) {
				Utils.LOG(TAG, "ipp: \u6240\u9009\u7684\u7535\u89c6\u6ca1\u6709IPP DMR");
				if(!isSend){
					if (MyMediaActivity.mHandler != null) {
						MyMediaActivity.mHandler.sendEmptyMessage(MyMediaActivity.EVENT_DMR_GONE);
					}
				}
				return false;
			}
			else {
				mIsIppImg = true;
				mIppIndex = i;
				return true;
			}
		}		
	}

	/**
	 * Sends uri to the device at the TV's address. Pictures go through fnSetDmrPICURI with img and
	 * direct, and everything else goes through fnSetDmrURI. Returns false for a null uri, an empty
	 * TV address or no matching device, and true once a device was selected.
	 */
	public boolean setURI(String uri, String metadata, byte[] img, int direct){
		boolean ret = false;
		
		Utils.LOG(TAG, "\u6267\u884c\u4e86setURI()");
		
		if (uri == null) {
			return false;
		}
		
		Utils.LOG(TAG, "ipp: setURI(), " + "   uri="+uri);
		
		do {			

			// Holding the lock across selection and the native call keeps add and delete from
			// shifting the list while mIppIndex is in use.
			synchronized (mIppDmrLock) {
				//目前采用连接电视的ip选择DMR的办法
				String ip = TvBaceInfo.getTvIp();
				if (ip == null || ip.equals("")) {
					break;
				}
				
				if (!selectIppDmr(ip)) {
					break;
				}
				
				
				if (mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					if (!isImgUrl(uri)) {
						Utils.LOG(TAG, "ipp: \u97f3\u4e50\u6216\u89c6\u9891");
						IppCoreJni.fnSetDmrURI(
										mIppDmrDev.get(mIppIndex).getDeviceID(),
										uri);
					}
					else {
						Utils.LOG(TAG, "ipp: \u56fe\u7247");
						IppCoreJni.fnSetDmrPICURI(
										mIppDmrDev.get(mIppIndex).getDeviceID(),
										uri, img, direct);
					}
				}
				
				ret = true;
			}
			
		} while (false);
		
		return ret;
	}

	/**
	 * Selects the device again by the TV address, then sends state 1. Play, pause and stop differ
	 * only in the state value (1, 2, 3) and return what fnSetDmrState returns, or false when no
	 * device is found.
	 */
	public boolean play(){
		Utils.LOG(TAG, "\u6267\u884c\u4e86play()");		
		boolean bRet = false;
		
		synchronized (mIppDmrLock) {
			//目前采用连接电视的ip选择DMR的办法
			String ip = TvBaceInfo.getTvIp();
			if (ip == null || ip.equals("")) {
				bRet = false;
			}
			else {
				if (selectIppDmr(ip) && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					Utils.LOG(TAG, "555,deviceID="+mIppDmrDev.get(mIppIndex).mDeviceID);
					
					bRet = IppCoreJni.fnSetDmrState(
							mIppDmrDev.get(mIppIndex).mDeviceID, 
							1);
				}
			}
			
		}
		
		return bRet;
	}

	
	public boolean pause(){
		Utils.LOG(TAG, "\u6267\u884c\u4e86pause()");
		boolean bRet = false;
		
		synchronized (mIppDmrLock) {
			//目前采用连接电视的ip选择DMR的办法
			String ip = TvBaceInfo.getTvIp();
			if (ip == null || ip.equals("")) {
				bRet = false;
			}
			else {
				if (selectIppDmr(ip) && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					Utils.LOG(TAG, "555,deviceID="+mIppDmrDev.get(mIppIndex).mDeviceID);
					
					bRet = IppCoreJni.fnSetDmrState(
							mIppDmrDev.get(mIppIndex).mDeviceID, 
							2);
				}
			}
			
		}
		
		return bRet;		
	}
	
	
	public boolean stop(){
		Utils.LOG(TAG, "\u6267\u884c\u4e86stop()");
		boolean bRet = false;
		
		synchronized (mIppDmrLock) {
			//目前采用连接电视的ip选择DMR的办法
			String ip = TvBaceInfo.getTvIp();
			if (ip == null || ip.equals("")) {
				bRet = false;
			}
			else {
				if (selectIppDmr(ip) && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					Utils.LOG(TAG, "555,deviceID="+mIppDmrDev.get(mIppIndex).mDeviceID);
					
					bRet = IppCoreJni.fnSetDmrState(
							mIppDmrDev.get(mIppIndex).mDeviceID, 
							3);
				}
			}
			
		}
		
		return bRet;
	}
	
	/**
	 * Acts only after a successful selection. The TV address is looked up again to refresh
	 * mIppIndex, but a failed lookup does not stop the command. Type 5392 goes to fnDmrZoomInOut,
	 * 5394 to horizontal translation and 5395 to vertical translation, each with value. Other
	 * types do nothing, and the result is true in all cases.
	 */
	public boolean imgOpt(int type, int value) {
		Utils.LOG(TAG, "\u6267\u884c\u4e86imgOpt(int, int)");
		
		synchronized (mIppDmrLock) {
			if (mIsIppImg && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
				String ip = TvBaceInfo.getTvIp();
				if (ip != null && !ip.equals("")) {
					selectIppDmr(ip);
				}
				
				switch (type) {
				case 5392:
					IppCoreJni.fnDmrZoomInOut(
							mIppDmrDev.get(mIppIndex).mDeviceID, value);
					break;
				case 5394:
					IppCoreJni.fnDmrHorizontaltranslation(
							mIppDmrDev.get(mIppIndex).mDeviceID, value);			
					break;
				case 5395:
					IppCoreJni.fnDmrVerticaltranslation(
							mIppDmrDev.get(mIppIndex).mDeviceID, value);			
					break;
				default:
					break;
				}
			}
		}
		
		return true;
	}


	
	/**
	 * Passes time unchanged to fnSetDmrTime for the device at the TV address; returns false if
	 * none is found.
	 */
	public boolean seek(int time){
		Utils.LOG(TAG, "\u6267\u884c\u4e86seek()");		
		boolean bRet = false;
		
		synchronized (mIppDmrLock) {
			//目前采用连接电视的ip选择DMR的办法
			String ip = TvBaceInfo.getTvIp();
			if (ip == null || ip.equals("")) {
				bRet = false;
			}
			else {
				if (selectIppDmr(ip) && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					bRet = IppCoreJni.fnSetDmrTime(
							mIppDmrDev.get(mIppIndex).mDeviceID, time);
				}
			}
			
		}
		
		return bRet;
	}

	

	public boolean next(){
		return true;
	}

	
	/**
	 * Returns 0 when there is no TV address or no matching device, which getTransportInfo reads as
	 * STOPPED.
	 */
	public int getDuration(){
		Utils.LOG(TAG, "\u6267\u884c\u4e86getDuration()");		
		int bRet = 0;
		
		synchronized (mIppDmrLock) {
			//目前采用连接电视的ip选择DMR的办法
			String ip = TvBaceInfo.getTvIp();
			if (ip == null || ip.equals("")) {
				bRet = 0;
			}
			else {
				if (selectIppDmr(ip) && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					bRet = IppCoreJni.fnGetDmrDuration(
							mIppDmrDev.get(mIppIndex).mDeviceID);
				}
			}
			
		}
		
		return bRet;
	}
	
	
	public int getCurrentPosition(){
		Utils.LOG(TAG, "\u6267\u884c\u4e86getCurrentPosition()");
		int bRet = 0;
		
		synchronized (mIppDmrLock) {
			//目前采用连接电视的ip选择DMR的办法
			String ip = TvBaceInfo.getTvIp();
			if (ip == null || ip.equals("")) {
				bRet = 0;
			}
			else {
				if (selectIppDmr(ip) && mIppDmrDev != null && mIppIndex < mIppDmrDev.size()) {
					bRet = IppCoreJni.fnGetDmrTime(
							mIppDmrDev.get(mIppIndex).mDeviceID);
				}
			}
			
		}
		
		return bRet;
	}

	
	public boolean setPlaySpeed(float speed){
		return true;
	}

	
	public boolean setVolume(int vol){
		return true;
	}

	
	public boolean setMute(boolean mute){
		return true;
	}

	
	public boolean getVolume(){
		return true;
	}
	
	public boolean getMute(){
		return true;
	}
	
	
	/**
	 * Only the DLNA type forwards to upnp.SetPlayMode; with dmrType at its initial DMR_TYPE_DLNA
	 * that is the path taken. Any other type returns true without a call.
	 */
	public boolean setPlayMode(String play_mode_str){
		
		boolean result = true;
		switch(dmrType){
		case DMR_TYPE_DLNA:
			result = upnp.SetPlayMode(play_mode_str);
			break;
		default:
			break;
		}
		
		return result;
	}
	
	
	public boolean getPlayMode(){

			boolean result =true;
	
		return result;
	}
	
	
}
