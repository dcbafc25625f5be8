/*
 * Parcelable value pairing a resource id with a count of newly added comments; CREATOR rebuilds it
 * from a parcel.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.os.Parcel;
import android.os.Parcelable;

/**评论新增条数
 */
public class ResCommentNumInfo implements Parcelable{
	private String resId;
	private int addCommentNum;
	
	public ResCommentNumInfo() {
		super();
	}
	/**
	 * Sets both fields at once, for callers that already know the id and the count.
	 */
	public ResCommentNumInfo(String resId, int addCommentNum) {
		super();
		this.resId = resId;
		this.addCommentNum = addCommentNum;
	}
	public String getResId() {
		return resId;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public int getAddCommentNum() {
		return addCommentNum;
	}
	public void setAddCommentNum(int addCommentNum) {
		this.addCommentNum = addCommentNum;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resId);
		dest.writeInt(addCommentNum);
	}
	/**
	 * Reads the string and then the int, the order writeToParcel writes them; if either order
	 * changes without the other, the fields come back wrong.
	 */
	public static final Parcelable.Creator<ResCommentNumInfo> CREATOR = new Parcelable.Creator<ResCommentNumInfo>() {
		@Override
		public ResCommentNumInfo createFromParcel(Parcel source) {
			ResCommentNumInfo parInfo = new ResCommentNumInfo();
			parInfo.resId = source.readString();
			parInfo.addCommentNum = source.readInt();
			return parInfo;
		}
		@Override
		public ResCommentNumInfo[] newArray(int size) {
			return new ResCommentNumInfo[size];
		}
	};
	

}
