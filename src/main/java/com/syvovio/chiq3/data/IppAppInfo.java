/*
 * Holds one app's name, package, version name and code, and whether it can be uninstalled, and
 * moves it between processes as a Parcel and as JSON text through JsonUtil. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 * The static helpers only forward to JsonUtil with this class as the target type and pass on its
 * null results for bad input.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IppAppInfo implements Parcelable{

	@Expose
	private String appName;//程序名称
	@Expose
	private String packageName;//程序包名
	@Expose
	private String versionName;//程序版本号
	@Expose
	private int versionCode;//程序升级版本
	@Expose
	private boolean isCanUnInstall;//是否可以卸载

	protected IppAppInfo(Parcel in) {
		appName = in.readString();
		packageName = in.readString();
		versionName = in.readString();
		versionCode = in.readInt();
		// The boolean travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
		// back as true.
		isCanUnInstall = in.readByte() != 0;
	}

	public static final Creator<IppAppInfo> CREATOR = new Creator<IppAppInfo>() {
		@Override
		public IppAppInfo createFromParcel(Parcel in) {
			return new IppAppInfo(in);
		}

		@Override
		public IppAppInfo[] newArray(int size) {
			return new IppAppInfo[size];
		}
	};
	/**
	 * Defaults are empty strings, version code 0 and uninstallable true; Gson uses this no-arg
	 * constructor when parsing, so JSON holding only "appName" leaves packageName "" and
	 * isCanUnInstall true.
	 */
	public IppAppInfo() {
		super();
		this.appName = "";
		this.packageName = "";
		this.versionName = "";
		this.versionCode = 0;
		this.isCanUnInstall = true;
	}
	/**
	 * Copies each field from info; a null info throws NullPointerException.
	 */
	public IppAppInfo(IppAppInfo info) {
		super();
		this.appName = info.appName;
		this.packageName = info.packageName;
		this.versionName = info.versionName;
		this.versionCode = info.versionCode;
		this.isCanUnInstall = info.isCanUnInstall;
	}

	public IppAppInfo(String appName, String packageName,
			String versionname, int versioncode, boolean isSystem,
			boolean isCanUnInstall) {
		super();
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionname;
		this.versionCode = versioncode;
		this.isCanUnInstall = isCanUnInstall;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isCanUnInstall() {
		return isCanUnInstall;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setIsCanUnInstall(boolean isCanUnInstall) {
		this.isCanUnInstall = isCanUnInstall;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public String toString() {
		return "IppAppInfo{" +
				"appName='" + appName + '\'' +
				", packageName='" + packageName + '\'' +
				", versionName='" + versionName + '\'' +
				", versionCode=" + versionCode +
				", isCanUnInstall=" + isCanUnInstall +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeByte((byte) (isCanUnInstall ? 1 : 0));
	}

	//Json字符串转对象
	public static IppAppInfo toJsonObject(String jsonStr){
		// Returns null when jsonStr is not valid JSON for this class, because JsonUtil.fromJson
		// catches the syntax error.
		IppAppInfo info = (IppAppInfo) JsonUtil.parseJsonToObject(jsonStr,IppAppInfo.class);
		return info;
	}
	//Json字符串转IppAppInfoList
	public static List<IppAppInfo> toJsonObjects(String jsonStr){
		List<IppAppInfo> infos = JsonUtil.getJsonObjects(jsonStr,IppAppInfo.class);
		return infos;
	}
	//IppAppInfo转Json字符串
	public static String toJsonString(IppAppInfo info){
		return JsonUtil.toJson(info,IppAppInfo.class);
	}
	//IppAppInfoList转Json字符串
	public static String toJsonString(List<IppAppInfo> infos){
		// Resolves to JsonUtil's List overload, so the result is a JSON array whose items are each
		// entry's JSON text as a string, the shape toJsonObjects reads back.
		return JsonUtil.toJson(infos,IppAppInfo.class);
	}
}
