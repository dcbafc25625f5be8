/*
 * Keeps a DTV location, with province, city and supplier, plus a database version and a version
 * string, and converts it through a Parcel and JSON. All five fields are strings, written and read
 * in the same order. The three location parts have single setters and a grouped setter, while the
 * two version strings have getters only and are otherwise changed through the constructor, the
 * public fields, a Parcel or JSON.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class IppDTVLocationInfo implements Parcelable {

    /**
     * 省
     */
    @Expose
    public String province;
    /**
     * 市
     */
    @Expose
    public String city;
    /**
     * 运营商
     */
    @Expose
    public String supplier;
    /**
     * 数据库版本
     */
    @Expose
    public String dbVersion;
    /**
     * 版本
     */
    @Expose
    public String version;

    public IppDTVLocationInfo() {

    }

    protected IppDTVLocationInfo(Parcel in) {
        province = in.readString();
        city = in.readString();
        supplier = in.readString();
        dbVersion = in.readString();
        version = in.readString();
    }

    /**
     * Leaves dbVersion and version null; Gson leaves null fields out of its output by default, and
     * the Parcel carries them as null.
     */
    public IppDTVLocationInfo(String province, String city, String supplier) {
        this.province = province;
        this.city = city;
        this.supplier = supplier;
    }

    public IppDTVLocationInfo(String province, String city, String supplier, String dbVersion, String version) {
        this.province = province;
        this.city = city;
        this.supplier = supplier;
        this.dbVersion = dbVersion;
        this.version = version;
    }

    public static final Creator<IppDTVLocationInfo> CREATOR = new Creator<IppDTVLocationInfo>() {
        @Override
        public IppDTVLocationInfo createFromParcel(Parcel in) {
            return new IppDTVLocationInfo(in);
        }

        @Override
        public IppDTVLocationInfo[] newArray(int size) {
            return new IppDTVLocationInfo[size];
        }
    };

    //Json字符串转对象
    public static IppDTVLocationInfo toJsonObject(String jsonStr) {
        // Null when jsonStr does not parse, since JsonUtil.fromJson catches the syntax error.
        IppDTVLocationInfo info = (IppDTVLocationInfo) JsonUtil.parseJsonToObject(jsonStr, IppDTVLocationInfo.class);
        return info;
    }

    //IppDTVLocationInfo转Json字符串
    public static String toJsonString(IppDTVLocationInfo info) {
        return JsonUtil.toJson(info, IppDTVLocationInfo.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public String getProvince() {
        return province;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getVersion() {
        return version;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Replaces all three location parts at once and leaves dbVersion and version as they were.
     */
    public void setLocationInfo(String province, String city, String supplier) {
        this.province = province;
        this.city = city;
        this.supplier = supplier;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings in this order, matching the Parcel constructor; adding a field means adding
        // it at the same position on both sides.
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(supplier);
        dest.writeString(dbVersion);
        dest.writeString(version);
    }
}
