/*
 * Carries the package name and download link of an APK to install. It converts the pair, singly or
 * as a list, to and from JSON through JsonUtil, and across processes through Parcel, where both
 * sides handle pkg first and then url.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IppInstallAppInfo implements Parcelable {

    @Expose
    public String pkg;//要下载安装的APK的包名
    @Expose
    public String url;  //要下载安装的APK的链接

    /**
     * Parcel factory Android uses to rebuild instances; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<IppInstallAppInfo> CREATOR = new Creator<IppInstallAppInfo>() {
        @Override
        public IppInstallAppInfo createFromParcel(Parcel in) {
            return new IppInstallAppInfo(in);
        }

        @Override
        public IppInstallAppInfo[] newArray(int size) {
            return new IppInstallAppInfo[size];
        }
    };

    public static IppInstallAppInfo toJsonObject(String json){
        return (IppInstallAppInfo)JsonUtil.parseJsonToObject(json, IppInstallAppInfo.class);
    }

    /**
     * Parses a JSON array into a list of this type through JsonUtil.
     */
    public static List<IppInstallAppInfo> toJsonObjects(String json){
        return JsonUtil.getJsonObjects(json,IppInstallAppInfo.class);
    }

    public static String toJsonString(IppInstallAppInfo json){
        return JsonUtil.toJson(json, IppInstallAppInfo.class);
    }

    /**
     * List overload; it passes the element class, not a list type, to JsonUtil.
     */
    public static String toJsonString(List<IppInstallAppInfo>  json){
        return JsonUtil.toJson(json, IppInstallAppInfo.class);
    }
    /**
     * Must read pkg before url, as writeToParcel writes them. Both are strings, so swapping one
     * side would not fail but would silently exchange the two values.
     */
    protected IppInstallAppInfo(Parcel in) {
        pkg = in.readString();
        url = in.readString();
    }
    public IppInstallAppInfo(String pkg, String url){
        this.pkg = pkg;
        this.url = url;
    }
    public String getPkg() { return pkg; }

    public String getUrl() { return url; }

    public void setPkg(String pkg) { this.pkg = pkg; }

    public void setUrl(String url) { this.url = url; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        return "IppInstallAppInfo{" +
                "pkg='" + pkg + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
