/*
 * Holds an hours, minutes and seconds value, which the EPG classes here use for start times and
 * durations, with JSON conversion through JsonUtil and Parcel transfer.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class IppTimeInfo implements Parcelable {
    /**
     * The fields are plain ints with no range check, so nothing here rejects a value such as 75
     * minutes.
     */
    @Expose
    public int mHours;  //小时值
    @Expose
    public int mSeconds;//秒钟值
    @Expose
    public int mMinutes;//分钟值

    public static final Creator<IppTimeInfo> CREATOR = new Creator<IppTimeInfo>() {
        @Override
        public IppTimeInfo createFromParcel(Parcel in) {
            return new IppTimeInfo(in);
        }

        @Override
        public IppTimeInfo[] newArray(int size) {
            return new IppTimeInfo[size];
        }
    };
    public static IppTimeInfo toJsonObject(String json){
        return (IppTimeInfo)JsonUtil.parseJsonToObject(json, IppTimeInfo.class);
    }

    public static String toJsonString(IppTimeInfo json){
        return JsonUtil.toJson(json, IppTimeInfo.class);
    }

    /**
     * The Parcel order is hours, seconds, minutes, which differs from the declaration order.
     * writeToParcel uses the same order, and since all three are ints, a mismatch would silently
     * swap minutes and seconds.
     */
    protected IppTimeInfo(Parcel in) {
        mHours = in.readInt();
        mSeconds = in.readInt();
        mMinutes = in.readInt();
    }
    /**
     * All three values start at 0.
     */
    public IppTimeInfo(){}
    @Override
    public String toString() {
        String str = "";
        str += "mHours="+ mHours + ",";
        str += "mSeconds=" + mSeconds + ",";
        str += "mMinutes=" + mMinutes;
        return str;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHours);
        dest.writeInt(mSeconds);
        dest.writeInt(mMinutes);
    }
}
