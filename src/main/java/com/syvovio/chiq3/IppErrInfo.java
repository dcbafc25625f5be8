/*
 * An error record of message id, command, result code and text that converts to and from JSON
 * through JsonUtil and crosses Android process boundaries as a Parcelable. The Parcel constructor
 * must read fields in the order writeToParcel writes them: id, cmd, code, then info.
 */
package com.syvovio.chiq3;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class IppErrInfo implements Parcelable {

    @Expose
    public int id;     // 消息ID
    @Expose
    public int cmd;  // 消息命令
    @Expose
    public int code;  // 返回码, 参见IppErrCode
    @Expose
    public String info;  // 出错信息

    /**
     * Called by CREATOR; a field added here needs the matching write in writeToParcel at the same
     * position.
     */
    protected IppErrInfo(Parcel in) {
        id = in.readInt();
        cmd = in.readInt();
        code = in.readInt();
        info = in.readString();
    }

    public IppErrInfo() {
    }

    public IppErrInfo(int id, int cmd, int code, String info) {
        this.id = id;
        this.cmd = cmd;
        this.code = code;
        this.info = info;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances, so its name
     * and modifiers must stay as they are.
     */
    public static final Creator<IppErrInfo> CREATOR = new Creator<IppErrInfo>() {
        @Override
        public IppErrInfo createFromParcel(Parcel in) {
            return new IppErrInfo(in);
        }

        @Override
        public IppErrInfo[] newArray(int size) {
            return new IppErrInfo[size];
        }
    };

    public static IppErrInfo toJsonObject(String json) {
        return (IppErrInfo) JsonUtil.parseJsonToObject(json, IppErrInfo.class);
    }

    public static String toJsonString(IppErrInfo ippErrInfo) {
        return JsonUtil.toJson(ippErrInfo, IppErrInfo.class);
    }

    /**
     * No accessor exists for cmd; it is read and written through the public field or the
     * four-argument constructor.
     */
    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "IppErrInfo{" +
                "id=" + id +
                "cmd=" + cmd +
                "code=" + code +
                ", info='" + info + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cmd);
        dest.writeInt(code);
        dest.writeString(info);
    }
}
