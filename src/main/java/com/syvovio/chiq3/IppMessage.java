/*
 * A command message with an id, a command code and two string arguments, converted to and from
 * JSON through JsonUtil and passed between Android processes as a Parcelable. The no-argument
 * constructor leaves id and cmd at 0; the one-argument constructor draws the id at random; the
 * protected four-argument one takes every value as given.
 */
package com.syvovio.chiq3;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

import java.util.Random;

public class IppMessage implements Parcelable {

    @Expose
    public int id = 0;     // 消息ID
    @Expose
    public int cmd = 0;  // 消息命令
    @Expose
    public String arg1;    // 参数
    @Expose
    public String arg2;

    public IppMessage() {
    }

    /**
     * Created once when the class loads and shared by every IppMessage(int) call; java.util.Random
     * is thread-safe, so concurrent constructors can use it.
     */
    private static final Random ID_RANDOM = new Random();

    public IppMessage(int cmd) {
        // The id is the next int from a Random shared by all messages. It
        // can be any int, including negative values or 0.
        id = ID_RANDOM.nextInt();
        this.cmd = cmd;
    }

    /**
     * No random draw here, so a subclass or same-package caller can keep an id it already has.
     */
    protected IppMessage(int id, int cmd, String arg1, String arg2) {
        this.id = id;
        this.cmd = cmd;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Reads id, cmd, arg1, arg2 in the order writeToParcel writes them; both must change together.
     */
    protected IppMessage(Parcel in) {
        id = in.readInt();
        cmd = in.readInt();
        arg1 = in.readString();
        arg2 = in.readString();
    }

    public static final Creator<IppMessage> CREATOR = new Creator<IppMessage>() {
        @Override
        public IppMessage createFromParcel(Parcel in) {
            return new IppMessage(in);
        }

        @Override
        public IppMessage[] newArray(int size) {
            return new IppMessage[size];
        }
    };

    public static IppMessage toJsonObject(String json) {
        return (IppMessage) JsonUtil.parseJsonToObject(json, IppMessage.class);
    }

    public static String toJsonString(IppMessage ippMessage) {
        return JsonUtil.toJson(ippMessage, IppMessage.class);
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

    /**
     * id has no setter; after construction only the public field can change it.
     */
    public int getId() {
        return id;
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

    @Override
    public String toString() {
        return "IppMessage{" +
                "id=" + id +
                ", cmd=" + cmd +
                ", arg1='" + arg1 + '\'' +
                ", arg2='" + arg2 + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cmd);
        dest.writeString(arg1);
        dest.writeString(arg2);
    }
}
