/*
 * Carries a channel's code, name, alias, logo path, index and type, plus one spare string and one
 * spare int, as public fields that callers may set directly. It crosses processes as a Parcel and
 * is exchanged as JSON through JsonUtil. The Parcel constructor and writeToParcel must keep the
 * same order, five strings then three ints. The constructors fill different subsets, and a field a
 * constructor leaves unset stays null or 0 and is still written to both forms.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IppChannelCode3Info implements Parcelable{
	@Expose
	public String mCode;// Code

	@Expose
	public String mName;// channel name

	@Expose
	public String mAlias;// 别名

	@Expose
	public String mLogoPath; //Logo路径

	@Expose
	public String mReservedStr; //保留字段

	@Expose
	public int mChannelIndex;//Channel index

	@Expose
	public int mChannelType;//频道类型

	@Expose
	public int mReservedInt; //保留字段

	/**
	 * Leaves strings null and ints 0; Gson uses this when parsing, so keys missing from the JSON
	 * keep those values.
	 */
	public IppChannelCode3Info(){}

	protected IppChannelCode3Info(Parcel in) {
		mCode = in.readString();
		mName = in.readString();
		mAlias = in.readString();
		mLogoPath = in.readString();
		mReservedStr = in.readString();
		mChannelIndex = in.readInt();
		mChannelType = in.readInt();
		mReservedInt = in.readInt();
	}

	public static final Creator<IppChannelCode3Info> CREATOR = new Creator<IppChannelCode3Info>() {
		@Override
		public IppChannelCode3Info createFromParcel(Parcel in) {
			return new IppChannelCode3Info(in);
		}

		@Override
		public IppChannelCode3Info[] newArray(int size) {
			return new IppChannelCode3Info[size];
		}
	};

	/**
	 * Takes name before code, though code is the first field; mReservedStr stays null and
	 * mReservedInt stays 0.
	 */
	public IppChannelCode3Info(String name,String code,String alias,String logoPath,int channelIndex,int channelType){
		mCode = code;mName=name;mAlias=alias;
		mChannelIndex = channelIndex;
		mLogoPath = logoPath;
		mChannelType = channelType;
	}

	/**
	 * Same as the six-argument form plus mReservedInt; mReservedStr stays null.
	 */
	public IppChannelCode3Info(String name,String code,String alias,String logoPath,int channelIndex,int channelType,int reservedInt){
		mCode = code;mName=name;mAlias=alias;
		mChannelIndex = channelIndex;
		mLogoPath = logoPath;
		mChannelType = channelType;
		mReservedInt = reservedInt;
	}

	/**
	 * Here reservedStr comes before the two ints, and mReservedInt stays 0.
	 */
	public IppChannelCode3Info(String name,String code,String alias,String logoPath,String reservedStr,int channelIndex,int channelType){
		mCode = code;mName=name;mAlias=alias;
		mChannelIndex = channelIndex;
		mLogoPath = logoPath;
		mReservedStr = reservedStr;
		mChannelType = channelType;
	}

	public IppChannelCode3Info(String name,String code,String alias,String logoPath,String reservedStr,int channelIndex,int channelType,int reservedInt){
		mCode = code;mName=name;mAlias=alias;
		mChannelIndex = channelIndex;
		mLogoPath = logoPath;
		mReservedStr = reservedStr;
		mChannelType = channelType;
		mReservedInt = reservedInt;
	}
	//Json字符串转对象
	public static IppChannelCode3Info toJsonObject(String jsonStr){
		// Null when jsonStr does not parse, as JsonUtil.fromJson catches the syntax error.
		IppChannelCode3Info info = (IppChannelCode3Info) JsonUtil.parseJsonToObject(jsonStr,IppChannelCode3Info.class);
		return info;
	}
	//Json包列表转对象列表
	public static List<IppChannelCode3Info> toJsonObjects(String jsonStr){
		List<IppChannelCode3Info> infos = JsonUtil.getJsonObjects(jsonStr,IppChannelCode3Info.class);
		return infos;
	}
	//对象转Json字符串
	public static String toJsonString(IppChannelCode3Info info){
		return JsonUtil.toJson(info,IppChannelCode3Info.class);
	}
	//对象列表转Json包列表
	public static String toJsonString(List<IppChannelCode3Info> infos){
		// List overload: an array of each entry's JSON text as strings, or null for a null list.
		return JsonUtil.toJson(infos,IppChannelCode3Info.class);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes five strings then three ints; the Parcel constructor reads in this same order, so
		// reordering one side shifts every later field.
		dest.writeString(mCode);
		dest.writeString(mName);
		dest.writeString(mAlias);
		dest.writeString(mLogoPath);
		dest.writeString(mReservedStr);
		dest.writeInt(mChannelIndex);
		dest.writeInt(mChannelType);
		dest.writeInt(mReservedInt);
	}
}
