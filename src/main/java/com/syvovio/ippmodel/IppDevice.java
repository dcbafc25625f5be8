package com.syvovio.ippmodel;

import java.io.Serializable;

/**
 * A device found on the bus, as the older screens see it. The device is named by its SN; the
 * int id that the older screens compare is made from the SN.
 */
public class IppDevice implements Serializable {
	public int mDeviceID;
	public int mType;
	public String mName;
	public boolean mRenameMark;
	protected String mSN;
	protected String mIP;

	public IppDevice(String sn, int type, String name) {
		mSN = sn;
		mType = type;
		mName = name;
		mDeviceID = sn == null ? 0 : sn.hashCode();
	}

	public int getDeviceID() {
		return mDeviceID;
	}

	public int getDeviceType() {
		return mType;
	}

	public String getUUID() {
		return mSN;
	}

	public String getDeviceIP() {
		return mIP == null ? "" : mIP;
	}
}
