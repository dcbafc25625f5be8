/*
 * Holds an error code and an optional message as two strings and carries them across Android
 * parcels; a code may be given as an int or a String but is always kept as a String.
 */
package com.syvovio.mscreensynergy.user.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CHErrorInfo implements Parcelable {

    public String mCode;
    public String mInfo;

    public CHErrorInfo(){

    }

    /**
     * An int code is turned into its decimal text, so 9029 becomes "9029" and can be compared with
     * the string constants in CHErrorCode.
     */
    public CHErrorInfo(int code){
        mCode = String.valueOf(code);
    }

    public CHErrorInfo(String code){
        mCode = code;
    }

    public CHErrorInfo(String code, String info){
        mCode = code;
        mInfo = info;
    }


    public String getCode() {
        return mCode;
    }

    public String getInfo() {
        return mInfo;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them, code first and then info;
     * either may be null.
     */
    protected CHErrorInfo(Parcel in) {
        mCode = in.readString();
        mInfo = in.readString();
    }

    public static final Creator<CHErrorInfo> CREATOR = new Creator<CHErrorInfo>() {
        @Override
        public CHErrorInfo createFromParcel(Parcel in) {
            return new CHErrorInfo(in);
        }

        @Override
        public CHErrorInfo[] newArray(int size) {
            return new CHErrorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mInfo);
    }


    @Override
    public String toString() {
        return "CHErrorInfo{" +
                "mCode=" + mCode +
                ", mInfo='" + mInfo + '\'' +
                '}';
    }
}
