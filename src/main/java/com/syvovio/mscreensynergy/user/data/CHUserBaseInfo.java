/*
 * Keeps a user's basic profile as seven strings (name, email, phone, nick name, avatar URL and the
 * two mUp values) and moves them through Android parcels. CHUserInfo extends it and
 * CHUserDetailInfo embeds one, and both rely on its fixed field order when they read and write
 * parcels.
 */
package com.syvovio.mscreensynergy.user.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CHUserBaseInfo implements Parcelable {

    private String mUserName;      //用户名
    private String mEmail;             //邮箱地址
    private String mPhoneNumber;    //手机号码
    private String mNickName;         //用户昵称
    private String mAvatarURL;      //头像URL
    private String mUpToken;
    private String mUpKey;

    public CHUserBaseInfo() {
    }

    /**
     * Only the phone number and nick name are set here; the other five fields stay null until
     * their setters are called.
     */
    public CHUserBaseInfo(String phoneNumber, String nickName) {
        this.mPhoneNumber = phoneNumber;
        this.mNickName = nickName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatarURL() {
        return mAvatarURL;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setAvatarURL(String iconURL) {
        this.mAvatarURL = iconURL;
    }

    public String getUpToken() {
        return mUpToken;
    }

    public String getUpKey() {
        return mUpKey;
    }

    public void setUpToken(String upToken) {
        this.mUpToken = upToken;
    }

    public void setUpKey(String upKey) {
        this.mUpKey = upKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads exactly seven strings in the order writeToParcel writes them. CHUserInfo and
     * CHUserDetailInfo read their own fields right after these, so adding, removing or reordering
     * a field here must be mirrored in writeToParcel, or every later field is read shifted by one.
     */
    protected CHUserBaseInfo(Parcel in) {
        mUserName = in.readString();
        mEmail = in.readString();
        mPhoneNumber = in.readString();
        mNickName = in.readString();
        mAvatarURL = in.readString();
        mUpToken = in.readString();
        mUpKey = in.readString();
    }

    /**
     * Writes the seven fields in the same order the Parcel constructor reads them; CHUserInfo
     * calls this first and then appends its own strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserName);
        dest.writeString(mEmail);
        dest.writeString(mPhoneNumber);
        dest.writeString(mNickName);
        dest.writeString(mAvatarURL);
        dest.writeString(mUpToken);
        dest.writeString(mUpKey);
    }

    public static final Creator<CHUserBaseInfo> CREATOR = new Creator<CHUserBaseInfo>() {
        @Override
        public CHUserBaseInfo createFromParcel(Parcel in) {
            return new CHUserBaseInfo(in);
        }

        @Override
        public CHUserBaseInfo[] newArray(int size) {
            return new CHUserBaseInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CHUserBaseInfo{" +
                "mUserName='" + mUserName + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPhoneNumber='" + mPhoneNumber + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mAvatarURL='" + mAvatarURL + '\'' +
                ", mUpToken='" + mUpToken + '\'' +
                ", mUpKey='" + mUpKey + '\'' +
                '}';
    }
}
