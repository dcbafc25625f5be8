/*
 * Receives device callbacks, logs some of them, and forwards online, offline, info-update and
 * raw-update events to the LocalDeviceListener given at construction. The bind, unbind, list-ready
 * and software-update hooks do nothing, and the async reply hook only logs. Every method returns
 * false.
 */
package org.rallera.bus.samples.simpleservice;

import android.util.Log;

public class LocalService {
	private static final String TAG = "LocalService";

	public LocalService(LocalDeviceListener listener) {
		mLocalDeviceListener = listener;
	}

	
	/**
	 * Null is allowed, and each forwarding method checks it first; this initializer runs before
	 * the constructor body, so the listener passed in is the value that remains.
	 */
	private LocalDeviceListener mLocalDeviceListener = null;
	
	//扫描到离线设备事件
	public boolean DeviceOffLine(String deviceid) {
		if(mLocalDeviceListener!=null){
			Log.e("LocalService :: DeviceOffLine ","下线 deviceId :"+deviceid);
			mLocalDeviceListener.localDeviceOffline(deviceid);
		}
		return false;
	}
	//扫描到在线设备事件
	public boolean DeviceOnLine(LocalDeviceInfo deviceInfo) {
		// Devices with type 0 are dropped here. deviceInfo itself must not be null, because its
		// field is read before the listener check.
		if(deviceInfo.m_Type!=0 && mLocalDeviceListener!=null){
			mLocalDeviceListener.localDeviceOnline(deviceInfo);
		}	
		return false;
	}

	//在线设备状态变化(设备基本信息变更)
	public boolean DeviceInfoUpdateCB(LocalDeviceInfo deviceInfo) {
		if(deviceInfo.m_Type!=0 && mLocalDeviceListener!=null){
			mLocalDeviceListener.localDeviceInfoUpdateCB(deviceInfo);
		}
		return false;
	}
	
	public boolean DeviceBind(String userId, LocalDeviceInfo deviceInfo) {
		return false;
	}

	public boolean DeviceUnBind(String userId, LocalDeviceInfo deviceInfo) {
		return false;
	}

	public boolean DeviceListReady() {
		return false;
	}
	
	
	/**
	 * Without a listener the event is only logged and then discarded.
	 */
	public boolean DeviceUpdate(String serialNumber,int type,byte[] buffer) {
		if(mLocalDeviceListener!=null){
			Log.v(TAG, "【DeviceUpdate】: serialNumber:"+serialNumber);
			mLocalDeviceListener.localDeviceEvent(serialNumber, type, buffer);
		}else{
			Log.v(TAG, "【DeviceUpdate】:  mLocalDeviceListener ==null !");
		}
		return false;
	}

	
	public boolean DeviceSoftWareUpdate(String userId, LocalDeviceInfo deviceInfo) {
		return false;
	}

	//异步返回处理
	public boolean AsyncMethodCallCB(String serialNumber,byte[] buffer, int returnLen,	int cmd) {
		Log.e("AsyncMethodCallCB", "CallCB cmd :" + Integer.toString(cmd));
		Log.e("AsyncMethodCallCB", "CallCB returnLen :" + Integer.toString(returnLen));
		Log.e("AsyncMethodCallCB", "CallCB sn :" + serialNumber);
		return false;
	}
}
