/*
 * Describes one TV, identified by its serial number, on top of the base device info, and adds a
 * display name, a description and an IP list. It is Parcelable so it can travel through
 * ITvCallback. writeToParcel and the Parcel constructor must use the same field order. The IP list
 * is not parcelled, so a received copy has a null list.
 */
package com.syvovio.mscreensynergy.ipp;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.chiq3.data.IppIpInfo;

import java.util.List;

import org.rallera.bus.samples.simpleservice.LocalDeviceInfo;

@SuppressWarnings("unused")
public class IppTvInfo extends LocalDeviceInfo implements Parcelable {

	public static final int IPP_DEVICE_TYPE_TV = 0x3000;

	/**
	 * Copies only serial number, type and name; the description, the TV name and the IP list stay
	 * null.
	 */
	protected IppTvInfo(LocalDeviceInfo info) {
		setSN(info.getSN());
		setType(info.getType());
		setName(info.getName());
	}

	private String mTvName;
	private TvDescriptionInfo mDescription;
	private List<IppIpInfo> mIpList;

	public IppTvInfo(String sn) {
		setSN(sn);
		setType(IPP_DEVICE_TYPE_TV);
	}

	@Override
	public boolean equals(Object target) {
		if (this == target)
			return true;
		if (target instanceof IppTvInfo) {
			IppTvInfo info = (IppTvInfo) target;
			// Two instances with the same serial number are equal whatever their other fields are.
			// A null serial number on this side throws NullPointerException.
			if (getSN().equals(info.getSN())) {
				return true;
			}
		}
		// When the serial numbers differ, the base class decides.
		return super.equals(target);
	}

	/**
	 * This overload is chosen only when the argument's static type is String; equals(Object) given
	 * a String goes to the method above and does not match by serial number.
	 */
	public boolean equals(String target) {
		return getSN().equals(target);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public TvDescriptionInfo getDescription() {
		return mDescription;
	}

	public List<IppIpInfo> getIpList() {
		return mIpList;
	}

	public String getLocalTvName() {
		return mTvName;
	}

	public String getTvName() {
		// Falls back from the local name to the base name and then to the serial number; for
		// example, mTvName "" with a null name returns the serial number.
		if (mTvName == null || mTvName.isEmpty()) {
			String name = getName();
			return (name == null || name.isEmpty()) ? getSN() : name;
		}
		return mTvName;
	}

	public void setDescription(TvDescriptionInfo description) {
		mDescription = description;
	}

	public void setIpList(List<IppIpInfo> ipList) {
		mIpList = ipList;
	}

	public void setTvName(String tvName) {
		mTvName = tvName;
	}

	public String toString() {
		return "IppTvInfo{" + "Sn='" + getSN() + '\'' + "Type='" + getType() + '\'' + "TvName='" + mTvName + '\'' + "Name='"
				+ getName() + '\'' + "Description='" + getDescription() + '\'' + '}';
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the description as JSON, then the serial number, type, TV name and name; the
		// Parcel constructor reads them back in this order.
		out.writeString(TvDescriptionInfo.toJsonString(getDescription()));
		out.writeString(getSN());
		out.writeInt(getType());
		out.writeString(mTvName);
		out.writeString(getName());
	}

	public static final Creator<IppTvInfo> CREATOR = new Creator<IppTvInfo>() {
		public IppTvInfo createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		public IppTvInfo[] newArray(int size) {
			return createArray(size);
		}

		private IppTvInfo parseParcel(Parcel in) {
			return new IppTvInfo(in);
		}

		private IppTvInfo[] createArray(int size) {
			return new IppTvInfo[size];
		}
	};

	protected IppTvInfo(Parcel in) {
		setDescription(TvDescriptionInfo.toJsonObject(in.readString()));
		setSN(in.readString());
		setType(in.readInt());
		setTvName(in.readString());
		setName(in.readString());
	}
}
