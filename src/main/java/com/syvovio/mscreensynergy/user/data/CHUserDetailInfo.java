/*
 * Combines a basic profile held in an embedded CHUserBaseInfo with the extended personal fields
 * inherited from UserInfo, fills both from a UserDetialResponse, and carries them through Android
 * parcels. Calls for name, email, phone, nick name and avatar URL are forwarded to the embedded
 * object, while the rest use the inherited getters and setters. The parcel holds the embedded
 * object's seven strings followed by nineteen more, and the Parcel constructor must read them back
 * in exactly that order. The icon bitmap is kept only in memory.
 */
package com.syvovio.mscreensynergy.user.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.clound.account.model.UserDetialResponse;
import com.syvovio.clound.account.model.UserInfo;

public class CHUserDetailInfo extends UserInfo implements Parcelable {

    /**
     * Created in both constructors, so the forwarding getters and setters can call it without a
     * null check.
     */
    private CHUserBaseInfo mBase;
    /**
     * Not written to the parcel, so an object rebuilt from a parcel has a null icon.
     */
    private Bitmap mIcon;


    public CHUserDetailInfo() {
        this.mBase = new CHUserBaseInfo();
    }

    public String getUserName() {
        return mBase.getUserName();
    }

    public String getEmail() {
        return mBase.getEmail();
    }

    public String getPhone() {
        return mBase.getPhoneNumber();
    }

    /**
     * Together with the overriding setNickName, this routes the nick name to mBase, so every
     * setNickName call on this object, including those in setInfo and the Parcel constructor,
     * updates the value mBase holds.
     */
    @Override
    public String getNickName() {
        return mBase.getNickName();
    }

    public String getIconURL() {
        return mBase.getAvatarURL();
    }

    public Bitmap getIcon() {
        return mIcon;
    }


    public void setUserName(String userName) {
        this.mBase.setUserName(userName);
    }

    public void setEmail(String email) {
        this.mBase.setEmail(email);
    }

    public void setPhone(String mPhone) {
        this.mBase.setPhoneNumber(mPhone);
    }

    @Override
    public void setNickName(String nickName) {
        this.mBase.setNickName(nickName);
    }

    public void setIconURL(String iconUrl) {
        this.mBase.setAvatarURL(iconUrl);
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    /**
     * Copies the response into this object: five basic fields go into mBase and the rest go
     * through the inherited setters. The mUpToken and mUpKey fields in mBase are not touched, so
     * they keep whatever they held before.
     */
    public void setInfo(UserDetialResponse detail) {
        mBase.setPhoneNumber(detail.getPhone());            //手机号码
        mBase.setEmail(detail.getEmail());                  //邮箱
        mBase.setUserName(detail.getUserName());            //用户名
        mBase.setAvatarURL(detail.getIconURL());            //头像
        mBase.setNickName(detail.getNickName());
        setAlipay(detail.getAlipay());                      //支付宝
        setBirthday(detail.getBirthday());                  //生日
        setBloodType(detail.getBloodType());                //血型
        setCity(detail.getCity());                          //城市
        setCounty(detail.getCounty());                      //县区
        setFingerPrint(detail.getFingerPrint());            //指纹信息
        setLocation(detail.getLocation());                  //地址
        setFingerUrl(detail.getFingerURL());                //指纹信息URL
        setMajor(detail.getMajor());                        //专业
        setNickName(detail.getNickName());                  //昵称
        setPersonalInfo(detail.getPersonalInfo());          //个人信息
        setProvince(detail.getProvince());                  //省份
        setQq(detail.getQq());                              //QQ
        setRealName(detail.getRealName());                  //真实姓名
        setSex(detail.getSex());                            //性别
        setSinaweibo(detail.getSinaweibo());                //新浪微博
        setTaobao(detail.getTaobao());                      //淘宝
        setUniversity(detail.getUniversity());              //大学
        setWeixin(detail.getWeixin());                      //微信
    }

    /**
     * First consumes the seven strings of the embedded base object, then nineteen more in the
     * order writeToParcel writes them. The nick name therefore appears twice, and the later
     * setNickName call sets mBase's nick name again to the same value.
     */
    protected CHUserDetailInfo(Parcel in) {
        this.mBase = new CHUserBaseInfo(in);
        setAlipay(in.readString());
        setBirthday(in.readString());
        setBloodType(in.readString());
        setCity(in.readString());
        setCounty(in.readString());
        setFingerPrint(in.readString());
        setLocation(in.readString());
        setFingerUrl(in.readString());
        setMajor(in.readString());
        setNickName(in.readString());
        setPersonalInfo(in.readString());
        setProvince(in.readString());
        setQq(in.readString());
        setRealName(in.readString());
        setSex(in.readString());
        setSinaweibo(in.readString());
        setTaobao(in.readString());
        setUniversity(in.readString());
        setWeixin(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base object's strings must come first, because the Parcel constructor passes the
        // parcel to new CHUserBaseInfo(in) before it reads anything else.
        this.mBase.writeToParcel(dest, flags);
        dest.writeString(getAlipay());
        dest.writeString(getBirthday());
        dest.writeString(getBloodType());
        dest.writeString(getCity());
        dest.writeString(getCounty());
        dest.writeString(getFingerPrint());
        dest.writeString(getLocation());
        dest.writeString(getFingerUrl());
        dest.writeString(getMajor());
        // Because getNickName returns mBase's nick name, this writes the same value already
        // written inside mBase. The reader expects a string in this slot, so removing it would
        // shift every field after it.
        dest.writeString(getNickName());
        dest.writeString(getPersonalInfo());
        dest.writeString(getProvince());
        dest.writeString(getQq());
        dest.writeString(getRealName());
        dest.writeString(getSex());
        dest.writeString(getSinaweibo());
        dest.writeString(getTaobao());
        dest.writeString(getUniversity());
        dest.writeString(getWeixin());
    }

    public static final Creator<CHUserDetailInfo> CREATOR = new Creator<CHUserDetailInfo>() {
        @Override
        public CHUserDetailInfo createFromParcel(Parcel in) {
            return new CHUserDetailInfo(in);
        }

        @Override
        public CHUserDetailInfo[] newArray(int size) {
            return new CHUserDetailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CHUserDetailInfo{" +
                "mBase=" + mBase +
                ", mIcon=" + mIcon +
                ", realName=" + getRealName() +
                ", nickName=" + getNickName() +
                ", province=" + getProvince() +
                ", city=" + getCity() +
                ", county=" + getCounty() +
                ", location=" + getLocation() +
                ", sex=" + getSex() +
                ", birthday=" + getBirthday() +
                ", bloodType=" + getBloodType() +
                ", qq=" + getQq() +
                ", weixin=" + getWeixin() +
                ", sinaweibo=" + getSinaweibo() +
                ", taobao=" + getTaobao() +
                ", alipay=" + getAlipay() +
                ", university=" + getUniversity() +
                ", major=" + getMajor() +
                ", personalInfo=" + getPersonalInfo() +
                ", fingerPrint=" + getFingerPrint() +
                ", fingerUrl=" + getFingerUrl() +
                '}';
    }
}
