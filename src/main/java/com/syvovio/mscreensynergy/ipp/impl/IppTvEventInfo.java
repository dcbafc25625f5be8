/*
 * Extends IppEvent with the SN of the device that sent the event and keeps that SN through
 * parceling. writeToParcel writes the parent's fields and then the SN, and the Parcel constructor
 * reads them back in the same order, so the two must change together.
 */
package com.syvovio.mscreensynergy.ipp.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.IppEvent;

public class IppTvEventInfo extends IppEvent {
	public static final Parcelable.Creator<IppTvEventInfo> CREATOR = new Parcelable.Creator() {
		 public IppTvEventInfo createFromParcel(Parcel parcel) {
			 return new IppTvEventInfo(parcel);
		 }

		 public IppTvEventInfo[] newArray(int size) {
			 return new IppTvEventInfo[size];
		 }
	 };
	 String mSN;

	 public IppTvEventInfo() {
		 
	 }

	 protected IppTvEventInfo(Parcel in) {
		 super(in);
		 setSN(in.readString());
	 }

	 /**
	  * Copies cmd, type, arg1 and arg2 but not the SN, which stays null until setSN is called.
	  */
	 public IppTvEventInfo(IppEvent event) {
		 super(event.getCmd());
		 setType(event.getType());
		 setArg1(event.getArg1());
		 setArg2(event.getArg2());
	 }

	public int describeContents() {
		return 0;
	}

	 public String getSN() {
	    return this.mSN;
	 }

	 public void setSN(String sn) {
	    this.mSN = sn;
	 }

	 public String toString() {
	    return "IppTvEventInfo{SN='" + this.mSN + "'cmd='" + getCmd() + "'type='" + getType() + "'arg1='" + getArg1() + "'arg2='" + getArg2() + "'}";
	 }

	 public void writeToParcel(Parcel dest, int flags) {
	    super.writeToParcel(dest, flags);
	    dest.writeString(getSN());
	 }
}
