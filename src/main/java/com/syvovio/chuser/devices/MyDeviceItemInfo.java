/*
 * Holds a device id that the one-argument constructor sets and getDeviceId returns; the no-arg
 * constructor leaves it null.
 */
package com.syvovio.chuser.devices;

public class MyDeviceItemInfo {
	
	private String deviceId;
	private String deviceName;
	private String deviceSN;
	private String deviceSystemVer;
	private String deviceAndroidVer;
	private String deviceKernelVer;
	private String deviceCPU;
	private String deviceFPU;
	private String deviceGPU;
	private String deviceMac;
	private String deviceResolution;
	private String deviceDigital;

	public MyDeviceItemInfo() {
	}

	public MyDeviceItemInfo(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
