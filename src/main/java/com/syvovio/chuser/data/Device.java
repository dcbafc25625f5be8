/*
 * Wraps one DeviceInfo in tv, which stays null under the no-arg constructor until setdeviceinfo
 * runs.
 */
package com.syvovio.chuser.data;

public class Device {
	public DeviceInfo tv ;
	
	public Device(){};
	public Device(DeviceInfo info){ tv = info;};
	
	public void setdeviceinfo(DeviceInfo info){
		tv = info ;
	}
	public DeviceInfo getdeviceinfo(){
		return tv ;
	}
	
}
