/*
 * Holds the result of an update check: the Android package name, version name and code, download
 * path, description and MD5, plus iOS name, version, URL and MD5. Static helpers turn a JSON
 * string into one instance or a list, and one instance or a list back into JSON, all through
 * JsonUtil. The @Expose marks flag each field for Gson serialization. The getters and setters only
 * read and write the matching public fields.
 */
package com.syvovio.mscreensynergy.update;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ResponseUpdateInfo {
	
	@Expose
	public String appname;      //应用名
	@Expose
	public String apkName;      //apk包名
	@Expose
	public String verName;      //apk版本名
	@Expose
	public int    verCode;      //apk版本号
	@Expose
	public String upgradePath;  //apk的路径
	@Expose
	public String description;  //更新说明
	@Expose
	public String md5Value;     //apk的MD5值
	@Expose
	public String iosPhoneVer; //ios应用版本号 
	@Expose
	public String iosPhoneName;  //ios应用名
	@Expose
	public String iosPhoneUpUrl; //ios更新地址
	@Expose
	public String iosPhoneMD5; //ios使用MD5
	
	
	//将一个JSON字符串转换为对象
	public static ResponseUpdateInfo toJsonObject(String jsonStr){
		// The parser's result is cast to this class, so the caller gets a typed object. How
		// malformed input is handled depends on JsonUtil.
		return (ResponseUpdateInfo)JsonUtil.parseJsonToObject(jsonStr, ResponseUpdateInfo.class);
	}
	
	//将一个JSON字符串转换为一个对象集合
	public static List<ResponseUpdateInfo> toJsonObjects(String jsonStr){
		// Used when the JSON holds an array of update records; each element maps to one instance.
		return JsonUtil.getJsonObjects(jsonStr, ResponseUpdateInfo.class);
	}
	
	//将对象转换为JSON字符串
	public static String toJsonString(ResponseUpdateInfo obj){
		// Overload picked by the argument's static type: a single object comes here, and a List
		// goes to the next method.
		return JsonUtil.toJson(obj, ResponseUpdateInfo.class);
	}
	
	//将对象集合转换为JSON字符串
	public static String toJsonString(List<ResponseUpdateInfo> obj){
		return JsonUtil.toJson(obj, ResponseUpdateInfo.class);
	}
	
	public String getApkName() {
		return apkName;
	}
	public String getAppname() {
		return appname;
	}
	public String getDescription() {
		return description;
	}
	public String getIosPhoneMD5() {
		return iosPhoneMD5;
	}
	public String getIosPhoneName() {
		return iosPhoneName;
	}
	public String getIosPhoneUpUrl() {
		return iosPhoneUpUrl;
	}
	public String getIosPhoneVer() {
		return iosPhoneVer;
	}
	public String getMd5Value() {
		return md5Value;
	}
	
	public String getUpgradePath() {
		return upgradePath;
	}
	public int getVerCode() {
		return verCode;
	}
	public String getVerName() {
		return verName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIosPhoneMD5(String iosPhoneMD5) {
		this.iosPhoneMD5 = iosPhoneMD5;
	}
	public void setIosPhoneName(String iosPhoneName) {
		this.iosPhoneName = iosPhoneName;
	}
	public void setIosPhoneUpUrl(String iosPhoneUpUrl) {
		this.iosPhoneUpUrl = iosPhoneUpUrl;
	}
	public void setIosPhoneVer(String iosPhoneVer) {
		this.iosPhoneVer = iosPhoneVer;
	}
	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}
	
	public void setUpgradePath(String upgradePath) {
		this.upgradePath = upgradePath;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public void setVerName(String verName) {
		this.verName = verName;
	}

	@Override
	public String toString() {
		// Only the Android fields appear in this text; the four iOS fields are left out, so log
		// output built from it does not show them.
		return  "ResponseUpdateInfo{"+
				"appname='" + appname + '\'' +
				", apkName='" + apkName + '\'' +
				", verName='" + verName + '\'' +
				", verCode=" + verCode +
				", upgradePath='" + upgradePath + '\'' +
				", description='" + description + '\'' +
				", md5Value='" + md5Value + '\''+				
				'}';
	}
	
	
	
}
