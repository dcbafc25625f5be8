/*
 * An event record of command, type and two string arguments, converted to and from JSON through
 * JsonUtil and passed between Android processes as a Parcelable; unlike IppMessage it has no id.
 */
package com.syvovio.chiq3;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

public class IppEvent implements Parcelable {
    @Expose
    public int cmd;    // 事件命令
    @Expose
    public int type;   // TV事件类型
    @Expose
    public String arg1;
    @Expose
    public String arg2;


    public IppEvent() {
    }

    /**
     * Sets only cmd; type stays 0 and both arguments stay null until their setters run.
     */
    public IppEvent(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Reads cmd, type, arg1, arg2, the order writeToParcel uses; changing one side alone shifts
     * every field read after it.
     */
    protected IppEvent(Parcel in) {
        cmd = in.readInt();
        type = in.readInt();
        arg1 = in.readString();
        arg2 = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds an IppEvent from a Parcel.
     */
    public static final Creator<IppEvent> CREATOR = new Creator<IppEvent>() {
        @Override
        public IppEvent createFromParcel(Parcel in) {
            return new IppEvent(in);
        }

        @Override
        public IppEvent[] newArray(int size) {
            return new IppEvent[size];
        }
    };

    public static IppEvent toJsonObject(String json) {
        return (IppEvent) JsonUtil.parseJsonToObject(json, IppEvent.class);
    }

    public static String toJsonString(IppEvent object) {
        return JsonUtil.toJson(object, IppEvent.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public int getCmd() {
        return cmd;
    }

    public int getType() {
        return type;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "IppEvent{" +
                "cmd=" + cmd +
                ", type=" + type +
                ", arg1='" + arg1 + '\'' +
                ", arg2='" + arg2 + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cmd);
        dest.writeInt(type);
        dest.writeString(arg1);
        dest.writeString(arg2);
    }
}
