/*
 * Extends the basic profile with a user id, a session token and an avatar bitmap. The two strings
 * travel through parcels after the base class's seven, while the bitmap stays in memory only.
 */
package com.syvovio.mscreensynergy.user.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CHUserInfo extends CHUserBaseInfo implements Parcelable{

    private String mUserId;
    private String mToken;
    /**
     * Not parceled, so it is null after the object is rebuilt from a parcel.
     */
    private Bitmap mAvatar;


    public CHUserInfo() {

    }

    /**
     * The phone number and nick name go to the base class; every other field, including the token,
     * starts null.
     */
    public CHUserInfo(String userId,String phoneNumber,String nickName ){
        super(phoneNumber,nickName);
        this.mUserId = userId;
    }



    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userid) {
        this.mUserId = userid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public Bitmap getAvatar() {
        return mAvatar;
    }

    public void setAvatar(Bitmap icon) {
        this.mAvatar = icon;
    }

    /**
     * The base constructor must run first to consume its seven strings; the user id and token
     * follow in the order writeToParcel writes them.
     */
    protected CHUserInfo(Parcel in) {
        super(in);
        mUserId = in.readString();
        mToken = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(mUserId);
        dest.writeString(mToken);
    }

    public static final Creator<CHUserInfo> CREATOR = new Creator<CHUserInfo>() {
        @Override
        public CHUserInfo createFromParcel(Parcel in) {
            return new CHUserInfo(in);
        }

        @Override
        public CHUserInfo[] newArray(int size) {
            return new CHUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CHUserInfo{" +
                "userid='" + mUserId + '\'' +
                ", token='" + mToken + '\'' +
                ", icon=" + mAvatar + '\'' +
                ", super=" + super.toString() +
                '}';
    }
}
