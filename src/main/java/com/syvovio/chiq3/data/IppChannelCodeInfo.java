/*
 * Holds a channel code, name, alias and index as public fields and converts them to and from a
 * Parcel and JSON text. The Parcel constructor reads the three strings and the int in the order
 * writeToParcel writes them. JSON goes through JsonUtil, so parse failures come back as null and
 * lists become arrays of per-item JSON strings.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IppChannelCodeInfo implements Parcelable {
	@Expose
	public String mCode;// Code

	@Expose
	public String mName;// channel name

	@Expose
	public String mAlias;// 别名

	@Expose
	public int mChannelIndex;//Channel index

	/**
	 * Gson uses this constructor when parsing, so keys missing from the JSON leave fields null or
	 * 0.
	 */
	public IppChannelCodeInfo() {
	}

	protected IppChannelCodeInfo(Parcel in) {
		mCode = in.readString();
		mName = in.readString();
		mAlias = in.readString();
		mChannelIndex = in.readInt();
	}

	public static final Creator<IppChannelCodeInfo> CREATOR = new Creator<IppChannelCodeInfo>() {
		@Override
		public IppChannelCodeInfo createFromParcel(Parcel in) {
			return new IppChannelCodeInfo(in);
		}

		@Override
		public IppChannelCodeInfo[] newArray(int size) {
			return new IppChannelCodeInfo[size];
		}
	};

	/**
	 * Argument order is name, code, alias, index, unlike the field order code, name, alias.
	 */
	public IppChannelCodeInfo(String name, String code, String alias, int channelIndex) {
		mCode = code;
		mName = name;
		mAlias = alias;
		mChannelIndex = channelIndex;
	}

	//Json字符串转对象
	public static IppChannelCodeInfo toJsonObject(String jsonStr) {
		IppChannelCodeInfo info = (IppChannelCodeInfo) JsonUtil.parseJsonToObject(jsonStr, IppChannelCodeInfo.class);
		return info;
	}

	//Json包列表转对象列表
	public static List<IppChannelCodeInfo> toJsonObjects(String jsonStr) {
		// Items of the array that fail to parse are dropped, and a null or non-array string
		// returns null.
		List<IppChannelCodeInfo> infos = JsonUtil.getJsonObjects(jsonStr, IppChannelCodeInfo.class);
		return infos;
	}

	//对象转Json字符串
	public static String toJsonString(IppChannelCodeInfo info) {
		return JsonUtil.toJson(info, IppChannelCodeInfo.class);
	}

	//对象列表转Json包列表
	public static String toJsonString(List<IppChannelCodeInfo> infos) {
		return JsonUtil.toJson(infos, IppChannelCodeInfo.class);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match the Parcel constructor: code, name, alias, then index.
		dest.writeString(mCode);
		dest.writeString(mName);
		dest.writeString(mAlias);
		dest.writeInt(mChannelIndex);
	}
}
