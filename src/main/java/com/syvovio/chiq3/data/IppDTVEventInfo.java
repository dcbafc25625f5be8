/*
 * Holds one program event, with an id, a start date, a start time, a duration and three text
 * fields, and converts it through a Parcel and JSON. The date and time parts are themselves
 * Parcelables, written with writeParcelable and read with their own class loaders, so each nested
 * class controls its own layout. The field order in writeToParcel and in the Parcel constructor
 * must match.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class IppDTVEventInfo implements Parcelable{

	@Expose
	public int mEventID;
	@Expose
	public IppDateInfo mStartDate;
	@Expose
	public IppTimeInfo mStartTime;
	@Expose
	public IppTimeInfo mDurationTime;
	@Expose
	public String mEventName;
	@Expose
	public String mShortText;
	@Expose
	public String mText;

	/**
	 * Gson uses this when parsing; keys missing from the JSON leave objects and strings null and
	 * mEventID 0.
	 */
	public IppDTVEventInfo() {
	}

	protected IppDTVEventInfo(Parcel in) {
		mEventID = in.readInt();
		// Each nested type's class loader lets readParcelable find the class named in the stream
		// for that part.
		mStartDate = in.readParcelable(IppDateInfo.class.getClassLoader());
		mStartTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
		mDurationTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
		mEventName = in.readString();
		mShortText = in.readString();
		mText = in.readString();
	}

	public static final Creator<IppDTVEventInfo> CREATOR = new Creator<IppDTVEventInfo>() {
		@Override
		public IppDTVEventInfo createFromParcel(Parcel in) {
			return new IppDTVEventInfo(in);
		}

		@Override
		public IppDTVEventInfo[] newArray(int size) {
			return new IppDTVEventInfo[size];
		}
	};

	//Json字符串转对象
	public static IppDTVEventInfo toJsonObject(String jsonStr){
		IppDTVEventInfo info = (IppDTVEventInfo) JsonUtil.parseJsonToObject(jsonStr,IppDTVEventInfo.class);
		return info;
	}
	//IppDTVEventInfo转Json字符串
	public static String toJsonString(IppDTVEventInfo info){
		return JsonUtil.toJson(info,IppDTVEventInfo.class);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Id first, then the three nested parts, then three strings, the same order the Parcel
		// constructor reads.
		dest.writeInt(mEventID);
		dest.writeParcelable(mStartDate, flags);
		dest.writeParcelable(mStartTime, flags);
		dest.writeParcelable(mDurationTime, flags);
		dest.writeString(mEventName);
		dest.writeString(mShortText);
		dest.writeString(mText);
	}
}
