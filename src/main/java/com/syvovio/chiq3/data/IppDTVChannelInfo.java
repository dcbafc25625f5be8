/*
 * Describes one digital TV channel, with index, name, service type, flags and settings, together
 * with its list of program events, and moves it through a Parcel or JSON. The Parcel form is the
 * scalar fields in a fixed order, then an event count, then that many event Parcelables, each of
 * which writes its own nested date and times. For JSON, Gson nests the event list as an array
 * inside the channel object.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class IppDTVChannelInfo implements Parcelable{

	@Expose
	public int mChannelIndex;
	@Expose
	public String mChannelName;//频道名称
	@Expose
	public int mServiceType;  //服务类型
	@Expose
	public boolean mScramble; // 是否收费频道
	@Expose
	public int mAudioMode; //音频模式
	@Expose
	public String mRate;//频点
	@Expose
	public int mBalanceVolume;//平衡音量
	@Expose
	public boolean mLock;//是否锁定频道
	@Expose
	public boolean mSkip;//是否跳过频道
	@Expose
	public boolean mFav;//是否喜爱频道
	@Expose
	public List<IppDTVEventInfo> mEvents;//节目单信息

	public IppDTVChannelInfo() {

	}

	protected IppDTVChannelInfo(Parcel in) {
		mChannelIndex = in.readInt();
		mChannelName = in.readString();
		mServiceType = in.readInt();
		mScramble = in.readByte() != 0;
		mAudioMode = in.readInt();
		mRate = in.readString();
		mBalanceVolume = in.readInt();
		mLock = in.readByte() != 0;
		mSkip = in.readByte() != 0;
		mFav = in.readByte() != 0;
		// Only a count above 0 builds a list, so a channel written with either a null or an empty
		// list comes back with mEvents null.
		int count = in.readInt();
		if (count > 0) {
			mEvents = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				// Uses the event class's loader so readParcelable can find the class named in the
				// stream by writeParcelable.
				IppDTVEventInfo IppDTVEventInfo = in.readParcelable(com.syvovio.chiq3.data.IppDTVEventInfo.class.getClassLoader());
				mEvents.add(IppDTVEventInfo);
			}
		}
	}

	public static final Creator<IppDTVChannelInfo> CREATOR = new Creator<IppDTVChannelInfo>() {
		@Override
		public IppDTVChannelInfo createFromParcel(Parcel in) {
			return new IppDTVChannelInfo(in);
		}

		@Override
		public IppDTVChannelInfo[] newArray(int size) {
			return new IppDTVChannelInfo[size];
		}
	};
	//Json字符串转对象
	public static IppDTVChannelInfo toJsonObject(String jsonStr){
		IppDTVChannelInfo info = (IppDTVChannelInfo) JsonUtil.parseJsonToObject(jsonStr,IppDTVChannelInfo.class);
		return info;
	}
	//IppDTVChannelInfo转Json字符串
	public static String toJsonString(IppDTVChannelInfo info){
		return JsonUtil.toJson(info,IppDTVChannelInfo.class);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// Scalar fields come first with a line break after mBalanceVolume; each event is then
		// appended as "  event [i]=" followed by that event's toString.
		String str = "";
		str += " mChannelIndex " + mChannelIndex;
		str += " mChannelName " + mChannelName;
		str += " mServiceType " + mServiceType;
		str += " mScramble " + mScramble;
		str += " mAudioMode " + mAudioMode;
		str += " mRate " + mRate;
		str += " mBalanceVolume " + mBalanceVolume + "\n";
		str += " mLock " + mLock;
		str += " mSkip " + mSkip;
		str += " mFav " + mFav;
		if (mEvents != null) {
			for (int i = 0; i < mEvents.size(); i++) {
				str += "  event [" + i + "]=" + mEvents.get(i);
			}
		}
		return str;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mChannelIndex);
		dest.writeString(mChannelName);
		dest.writeInt(mServiceType);
		dest.writeByte((byte) (mScramble ? 1 : 0));
		dest.writeInt(mAudioMode);
		dest.writeString(mRate);
		dest.writeInt(mBalanceVolume);
		dest.writeByte((byte) (mLock ? 1 : 0));
		dest.writeByte((byte) (mSkip ? 1 : 0));
		dest.writeByte((byte) (mFav ? 1 : 0));
		// The count goes first so the reader knows how many Parcelables follow; a null list is
		// written as count 0.
		if (mEvents != null) {
			dest.writeInt(mEvents.size());
			for (IppDTVEventInfo event : mEvents) {
				dest.writeParcelable(event, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}
}
