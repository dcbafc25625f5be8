/*
 * Holds a calendar date as year, month, day and weekday integers and converts it through a Parcel
 * and JSON. The four ints are written and read in the same order, and values are stored as given
 * with no range checks.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class IppDateInfo implements Parcelable {

	@Expose
	public int mYears;  //年
	@Expose
	public int mMonths; //月
	@Expose
	public int mDays; //天
	@Expose
	public int mWeekDay; //星期几

	/**
	 * Gson uses this when parsing, so keys missing from the JSON leave those fields 0.
	 */
	public IppDateInfo() {

	}
	protected IppDateInfo(Parcel in) {
		mYears = in.readInt();
		mMonths = in.readInt();
		mDays = in.readInt();
		mWeekDay = in.readInt();
	}

	public static final Creator<IppDateInfo> CREATOR = new Creator<IppDateInfo>() {
		@Override
		public IppDateInfo createFromParcel(Parcel in) {
			return new IppDateInfo(in);
		}

		@Override
		public IppDateInfo[] newArray(int size) {
			return new IppDateInfo[size];
		}
	};

	//Json字符串转对象
	public static IppDateInfo toJsonObject(String jsonStr){
		IppDateInfo info = (IppDateInfo) JsonUtil.parseJsonToObject(jsonStr,IppDateInfo.class);
		return info;
	}
	//IppDateInfo转Json字符串
	public static String toJsonString(IppDateInfo info){
		return JsonUtil.toJson(info,IppDateInfo.class);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Gives comma-separated name=value pairs, e.g. "mYears=1,mMonths=2,mDays=3,mWeekDay=4" for
		// those values.
		String str="mYears="+mYears+",";
		str+="mMonths="+mMonths+",";
		str+="mDays="+mDays+",";
		str+="mWeekDay="+mWeekDay;
		return str;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor: years, months, days, weekday.
		dest.writeInt(mYears);
		dest.writeInt(mMonths);
		dest.writeInt(mDays);
		dest.writeInt(mWeekDay);
	}
}
