/*
 * Holds one programme-guide event (an ID, a local start date and time, a duration and three text
 * fields) and moves it between processes through Parcel, or to and from JSON through JsonUtil. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must always change together.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

/**
 * 判断当前视频的某时间点事件
 */
public class IppEPGEventInfo implements Parcelable {
    @Expose
    public int mEventID;    //事件 ID
    @Expose
    public IppDateInfo mStartDate;  //事件开始的本地日期值
    @Expose
    public IppTimeInfo mStartTime;//事件开始的本地时间值
    @Expose
    public IppTimeInfo mDurationTime;//事件的持续的时间
    @Expose
    public String mEventName;   //事件名称
    @Expose
    public String mShortText;//事件的概要信息
    @Expose
    public String mText;//事件的详细信息

    /**
     * Android rebuilds instances on the receiving side of a Parcel through this factory, which
     * calls the protected Parcel constructor; newArray only allocates an array of nulls.
     */
    public static final Creator<IppEPGEventInfo> CREATOR = new Creator<IppEPGEventInfo>() {
        @Override
        public IppEPGEventInfo createFromParcel(Parcel in) {
            return new IppEPGEventInfo(in);
        }

        @Override
        public IppEPGEventInfo[] newArray(int size) {
            return new IppEPGEventInfo[size];
        }
    };

    /**
     * Parses JSON text into an instance by passing this class to JsonUtil and casting what it
     * returns.
     */
    public static IppEPGEventInfo toJsonObject(String json){
        return (IppEPGEventInfo) JsonUtil.parseJsonToObject(json, IppEPGEventInfo.class);
    }

    public static String toJsonString(IppEPGEventInfo json){
        return JsonUtil.toJson(json, IppEPGEventInfo.class);
    }

    /**
     * Reads the int ID, then three nested Parcelables, then three strings. Each nested read passes
     * that class's loader so the Parcel can find its CREATOR, and a null written by writeToParcel
     * comes back as null.
     */
    protected IppEPGEventInfo(Parcel in) {
        mEventID = in.readInt();
        mStartDate = in.readParcelable(IppDateInfo.class.getClassLoader());
        mStartTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
        mDurationTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
        mEventName = in.readString();
        mShortText = in.readString();
        mText = in.readString();
    }

    public IppEPGEventInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints one field per line for logging; nested date and time values use their own toString,
     * and null fields print as null.
     */
    @Override
    public String toString() {
        String str = "";
        str += " mEventID " + mEventID + "\n";
        str += " mStartDate " + mStartDate + "\n";
        str += " mStartTime " + mStartTime + "\n";
        str += " mDurationTime " + mDurationTime + "\n";
        str += " mEventName " + mEventName + "\n";
        str += " mShortText " + mShortText + "\n";
        str += " mText " + mText;
        return str;
    }

    /**
     * This sequence is the wire format the constructor relies on: the int, the date, the start
     * time, the duration, then the name, short text and detail text.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEventID);
        dest.writeParcelable(mStartDate, flags);
        dest.writeParcelable(mStartTime, flags);
        dest.writeParcelable(mDurationTime, flags);
        dest.writeString(mEventName);
        dest.writeString(mShortText);
        dest.writeString(mText);
    }
}
