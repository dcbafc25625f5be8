/*
 * Mutable holder for a full user record covering identity, profile, contact, linked-account,
 * fingerprint, device and timing fields, every one a String. Each setter stores its argument as
 * given and each getter returns it, so nulls, empty text and any format pass through, and dates,
 * flags and addresses are never parsed or validated here. The profile fields match UserInfo one
 * for one, except that the fingerprint link is spelled fingerURL here and fingerUrl there, which
 * matters to any copy keyed on property names.
 */
package com.syvovio.clound.account.model;

/*** 用户信息列表
 *
 *
 */
public class UserDetialResponse {
    /**
     * User id held as text, and nothing here requires it to be present or unique.
     */
    private String uid;
    private String realName;
    private String sex;
    /**
     * This free-text location is stored apart from province, city and county below. Nothing keeps
     * the four consistent, so setting one leaves the others as they were.
     */
    private String location; //(String 省市区，一般存储省市）
    private String province;
    private String city;
    private String county;
    /**
     * Birthday is text with no date format imposed, so writers and readers must agree on the
     * layout.
     */
    private String birthday;
    private String bloodType;
    /**
     * Avatar link, stored as given with no URL check.
     */
    private String iconURL;
    private String major;
    private String university;
    private String personalInfo;
    private String nickName;
    private String userName;
    private String email;
    private String qq;
    private String weixin;
    private String sinaweibo;
    private String taobao;
    private String alipay;
    /**
     * Fingerprint data and its link are independent fields, so setting one does not clear or
     * update the other.
     */
    private String fingerPrint;
    private String fingerURL;
    private String deviceSn;   //最后一次登录设备
    /**
     * Device type and package name sit beside the login device serial but are set separately from
     * it.
     */
    private String deviceType;
    private String pkgName;
    /**
     * Registration time is held as text, and no ordering against updateTime is checked.
     */
    private String registerTime;
    /**
     * Verification state is kept as a String rather than a boolean, so readers compare its text
     * instead of testing a flag.
     */
    private String emailVerified;
    private String ipAddress;  //最后一次登录IP

    /**
     * Phone and MAC address are plain strings, and no number or address format is checked.
     */
    private String phone;
    private String macAddress;
    /**
     * Update time is held as text, under the same rules as registerTime.
     */
    private String updateTime;

    public String getAlipay() {
        return alipay;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getFingerURL() {
        return fingerURL;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocation() {
        return location;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMajor() {
        return major;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPersonalInfo() {
        return personalInfo;
    }

    public String getPhone() {
        return phone;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getProvince() {
        return province;
    }

    public String getQq() {
        return qq;
    }

    public String getRealName() {
        return realName;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getSex() {
        return sex;
    }

    public String getSinaweibo() {
        return sinaweibo;
    }

    public String getTaobao() {
        return taobao;
    }

    public String getUid() {
        return uid;
    }

    public String getUniversity() {
        return university;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getWeixin() {
        return weixin;
    }


    /**
     * Each setter replaces the previous value outright, and passing null clears the field.
     */
    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setFingerURL(String fingerURL) {
        this.fingerURL = fingerURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPersonalInfo(String personalInfo) {
        this.personalInfo = personalInfo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSinaweibo(String sinaweibo) {
        this.sinaweibo = sinaweibo;
    }

    public void setTaobao(String taobao) {
        this.taobao = taobao;
    }

    /**
     * Overwrites the id without checks, so a record can be relabelled to another user.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }



}
