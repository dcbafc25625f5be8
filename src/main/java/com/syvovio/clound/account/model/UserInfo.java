/*
 * Mutable holder for the editable profile part of a user: names, sex, location, birthday, blood
 * type, study, personal text, linked-account fields and fingerprint data, all as Strings.
 * Accessors store and return values unchanged with no validation, and every field is null until
 * set. The fields match the profile subset of UserDetialResponse, except that the fingerprint link
 * is named fingerUrl here, so name-based copying between the two misses that one field.
 */
package com.syvovio.clound.account.model;

/*** 用户信息扩展列表
 *
 *
 */
public class UserInfo 
{
	private String realName;
	private String sex;
	/**
	 * The free-text location is independent of province, city and county, and no setter updates
	 * the others.
	 */
	private String location; //(String 省市区，一般存储省市）
	private String province;
	private String city;
	private String county;
	/**
	 * Birthday is kept as text with no date format enforced.
	 */
	private String birthday;
	private String bloodType;
	/**
	 * Link to fingerprint data, kept separate from the fingerPrint value itself, so the two may
	 * disagree.
	 */
	private String fingerUrl;
	private String major;
	private String university;
	private String personalInfo;
	private String nickName;
	private String qq;
	private String weixin;
	private String sinaweibo;
	private String taobao;
	private String alipay;
	private String fingerPrint;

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
	public String getFingerPrint() {
		return fingerPrint;
	}
	public String getFingerUrl() {
		return fingerUrl;
	}
	public String getLocation() {
		return location;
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
	public String getProvince() {
		return province;
	}
	public String getQq() {
		return qq;
	}
	public String getRealName() {
		return realName;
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
	public String getUniversity() {
		return university;
	}
	public String getWeixin() {
		return weixin;
	}
	/**
	 * Each setter overwrites its field outright, and a null argument is accepted and clears it.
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
	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}
	public void setFingerUrl(String fingerUrl) {
		this.fingerUrl = fingerUrl;
	}
	public void setLocation(String location) {
		this.location = location;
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
	public void setProvince(String province) {
		this.province = province;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setRealName(String realName) {
		this.realName = realName;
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
	public void setUniversity(String university) {
		this.university = university;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

}
