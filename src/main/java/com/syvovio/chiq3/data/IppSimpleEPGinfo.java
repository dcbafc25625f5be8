/*
 * Summarises one channel's guide data: its number and name, and the programme now playing and the
 * next one, each with a UTC start date, a start time and a duration. It converts singly or as a
 * list to and from JSON through JsonUtil, and across processes through Parcel. There the
 * constructor reads back exactly what writeToParcel wrote: an int, three strings, then six nested
 * date or time Parcelables.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IppSimpleEPGinfo implements Parcelable{
    @Expose
    public int mChannelIndex;//频道编号
    @Expose
    public String mChanneName;//频道名称
    @Expose
    public String playingProgrammeName;//正在播放的节目名称
    @Expose
    public String nextPlayingProgrammeName;//下一个播放的节目名称
    /**
     * The six nested values start as null and stay null unless they are set. writeParcelable and
     * readParcelable carry null through the Parcel, so a missing time survives the round trip.
     */
    @Expose
    public IppDateInfo playingStartUTCDate = null;//开始播放的UTC时间
    @Expose
    public IppTimeInfo playingStartUTCTime = null;
    @Expose
    public IppTimeInfo playingDurationTime = null;  //正在播放的节目持续的时间
    @Expose
    public IppDateInfo nextPlayingStartUTCDate = null;//下一个播放的节目开始的UTC时间
    @Expose
    public IppTimeInfo nextPlayingStartUTCTime = null;
    @Expose
    public IppTimeInfo nextPlayingDurationTime = null;//下一个节目播放的持续时间


    /**
     * Android rebuilds instances through this factory, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<IppSimpleEPGinfo> CREATOR = new Creator<IppSimpleEPGinfo>() {
        @Override
        public IppSimpleEPGinfo createFromParcel(Parcel in) {
            return new IppSimpleEPGinfo(in);
        }

        @Override
        public IppSimpleEPGinfo[] newArray(int size) {
            return new IppSimpleEPGinfo[size];
        }
    };

    public static IppSimpleEPGinfo toJsonObject(String json){
        return (IppSimpleEPGinfo)JsonUtil.parseJsonToObject(json, IppSimpleEPGinfo.class);
    }

    /**
     * Parses a JSON array into a list of this type through JsonUtil.
     */
    public static List<IppSimpleEPGinfo> toJsonObjects(String json){
        return JsonUtil.getJsonObjects(json,IppSimpleEPGinfo.class);
    }

    public static String toJsonString(IppSimpleEPGinfo json){
        return JsonUtil.toJson(json, IppSimpleEPGinfo.class);
    }

    public static String toJsonString(List<IppSimpleEPGinfo>  json){
        return JsonUtil.toJson(json, IppSimpleEPGinfo.class);
    }

    /**
     * Each nested read passes its class loader so the Parcel can find the CREATOR of IppDateInfo
     * or IppTimeInfo. Date and time reads must alternate exactly as they were written, because a
     * swapped pair would feed a date record to the time reader.
     */
    protected IppSimpleEPGinfo(Parcel in) {
        mChannelIndex = in.readInt();
        mChanneName = in.readString();
        playingProgrammeName = in.readString();
        nextPlayingProgrammeName = in.readString();
        playingStartUTCDate = in.readParcelable(IppDateInfo.class.getClassLoader());
        playingStartUTCTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
        playingDurationTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
        nextPlayingStartUTCDate = in.readParcelable(IppDateInfo.class.getClassLoader());
        nextPlayingStartUTCTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
        nextPlayingDurationTime = in.readParcelable(IppTimeInfo.class.getClassLoader());
    }
    public IppSimpleEPGinfo(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format the constructor depends on. A new field has to be added at
     * the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mChannelIndex);
        dest.writeString(mChanneName);
        dest.writeString(playingProgrammeName);
        dest.writeString(nextPlayingProgrammeName);
        dest.writeParcelable(playingStartUTCDate, flags);
        dest.writeParcelable(playingStartUTCTime, flags);
        dest.writeParcelable(playingDurationTime, flags);
        dest.writeParcelable(nextPlayingStartUTCDate, flags);
        dest.writeParcelable(nextPlayingStartUTCTime, flags);
        dest.writeParcelable(nextPlayingDurationTime, flags);
    }
}
