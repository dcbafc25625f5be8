/*
 * Holds one Device in request, null until setdevice is called.
 */
package com.syvovio.chuser.data;

public class DeviceRequestData {
	public Device request;
	
	public void setdevice(Device device){
		request = device ;
	}
	
	public Device getdevice(){
		return request;
	}
}
