/*
 * Pairs a service name with its IP address text. It converts the pair, singly or as a list, to and
 * from JSON through JsonUtil, and across processes through Parcel in the fixed order name, then
 * address.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

public class IppIpInfo implements Parcelable {

    @Expose
    public String name;//服务的名字
    @Expose
    public String address;  //IPP 服务的 IP 地址。

    /**
     * Parcel factory Android uses to rebuild instances; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<IppIpInfo> CREATOR = new Creator<IppIpInfo>() {
        @Override
        public IppIpInfo createFromParcel(Parcel in) {
            return new IppIpInfo(in);
        }

        @Override
        public IppIpInfo[] newArray(int size) {
            return new IppIpInfo[size];
        }
    };

    public static IppIpInfo toJsonObject(String json){
        return (IppIpInfo)JsonUtil.parseJsonToObject(json, IppIpInfo.class);
    }

    /**
     * Parses a JSON array into a list of this type through JsonUtil.
     */
    public static List<IppIpInfo> toJsonObjects(String json){
        return JsonUtil.getJsonObjects(json,IppIpInfo.class);
    }

    public static String toJsonString(IppIpInfo json){
        return JsonUtil.toJson(json, IppIpInfo.class);
    }

    /**
     * List overload; it passes the element class, not a list type, to JsonUtil.
     */
    public static String toJsonString(List<IppIpInfo>  json){
        return JsonUtil.toJson(json, IppIpInfo.class);
    }
    /**
     * Reads name then address, the order writeToParcel uses. Both are strings, so a mismatch would
     * not throw but would swap the two values.
     */
    protected IppIpInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
    }
    /**
     * Leaves both fields null until the setters or direct field access fill them.
     */
    public IppIpInfo(){}
    public IppIpInfo(String name,String address){
        this.name = name;
        this.address = address;
    }
    public String getName() { return name; }

    public String getAddress() { return address; }

    public void setName(String name) { this.name = name; }

    public void setAddress(String address) { this.address = address; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public String toString() {
        return "IppIpInfo{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
