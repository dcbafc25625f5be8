/*
 * Reports the state of a dedicated video app's player: position, status, definition, screen size,
 * language, duration and an int player name. It carries that state through JSON via JsonUtil or
 * across processes via Parcel. Every field except playerName starts at a sentinel meaning unknown.
 * The constants at the end give the codes, grouped by hundreds: commands 0 to 4, status 100s,
 * screen 200s, definition 300s and player type 400s, with each group's invalid code ending in 99.
 */
package com.syvovio.chiq3.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.Util.JsonUtil;
import com.google.gson.annotations.Expose;

/**
 * 专有视频APP的状态
 */
public class IppVideoPlayerStatusInfo implements Parcelable {
    /**
     * Position and duration start at -1, the same value as INVALID_INT, so a default instance can
     * be told apart from a real reading of 0.
     */
    @Expose
    public int  currentPosition = -1;      // 视频当前播放位置，专有视频应用用到
    /**
     * Starts at 199, outside the status codes 100 to 103, so an unset status never looks like a
     * real state; the definition and screen defaults work the same way with 399 and 299.
     */
    @Expose
    public int  playerStatus = PLAYER_INVALID_STATUS;             // 播放器状态 ，专有视频应用用到
    @Expose
    public int  videoDefinition = INVALID_DEFINITION;       // 视频播放清晰度，专有视频应用用到
    @Expose
    public int  screenStatus = INVALID_SCREEN;              // 播放器的尺寸， 专有视频应用用到
    /**
     * Unlike the other fields, the language is a string, and its unset value is INVALID_LANGUAGE
     * rather than null.
     */
    @Expose
    public String videoLanguage = INVALID_LANGUAGE;         // 视频的语言，专有视频应用用到
    @Expose
    public int  duration = -1;              // 视频的总时长，专有视频应用用到
    /**
     * Has no explicit default, so it starts at 0.
     */
    @Expose
    public int  playerName;		//能被改变的视频播放器名，专有视频应用用到

    public static final Creator<IppVideoPlayerStatusInfo> CREATOR = new Creator<IppVideoPlayerStatusInfo>() {
        @Override
        public IppVideoPlayerStatusInfo createFromParcel(Parcel in) {
            return new IppVideoPlayerStatusInfo(in);
        }

        @Override
        public IppVideoPlayerStatusInfo[] newArray(int size) {
            return new IppVideoPlayerStatusInfo[size];
        }
    };
    public static IppVideoPlayerStatusInfo toJsonObject(String json){
        return (IppVideoPlayerStatusInfo)JsonUtil.parseJsonToObject(json, IppVideoPlayerStatusInfo.class);
    }

    public static String toJsonString(IppVideoPlayerStatusInfo json){
        return JsonUtil.toJson(json, IppVideoPlayerStatusInfo.class);
    }
    /**
     * Reads back the exact sequence writeToParcel wrote: four ints, the language string, then two
     * ints. Every field is overwritten here, so the sentinel defaults apply only to instances
     * built with the no-arg constructor.
     */
    protected IppVideoPlayerStatusInfo(Parcel in) {
        currentPosition = in.readInt();
        playerStatus = in.readInt() ;
        videoDefinition = in.readInt();
        screenStatus = in.readInt();
        videoLanguage = in.readString();
        duration = in.readInt();
        playerName = in.readInt();
    }
    public IppVideoPlayerStatusInfo() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String str = "";
        str += "currentPosition " + currentPosition;
        str += "playerStatus " + playerStatus;
        str += "videoDefinition " + videoDefinition;
        str += "\r\nscreenStatus " + screenStatus;
        str += "videoLanguage " + videoLanguage;
        str += "duration " + duration;
        str += "playerName " + playerName;
        return str;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPosition);
        dest.writeInt(playerStatus);
        dest.writeInt(videoDefinition);
        dest.writeInt(screenStatus);
        dest.writeString(videoLanguage);
        dest.writeInt(duration);
        dest.writeInt(playerName);
    }

    /**
     * Command codes 0 to 4; they share no range with the state codes below.
     */
    public static final int STOP_PLAY_CMD = 0;        //  停止播放命令GM_STOP_PLAY
    public static final int PAUSE_PLAY_CMD = 1;       // 暂停播放命令GM_PAUSE_PLAY
    public static final int RESTART_PLAY_CMD = 2;     // 重新播放命令GM_RESTART_PLAY
    public static final int PLAY_NEXT_CMD = 3;        // 播放下一个命令GM_PLAY_NEXT
    public static final int PLAY_FORWARD_CMD = 4;     // 快进播放命令GM_PLAY_FORWARD

    /**
     * INVALID_INT matches the -1 default of currentPosition and duration; the codes after it are
     * grouped by hundreds for status, screen size, definition and player type.
     */
    public static final int INVALID_INT = -1;       // 无效整型值
    public static final int PLAYER_PAUSED = 100;      // 视频播放器暂停值
    public static final int PLAYER_STOPED = 101;      // 视频播放器停止值
    public static final int PLAYER_WORKING = 102;     // 视频播放器工作值
    public static final int PLAYER_LOADING = 103;     // 视频播放器加载值
    public static final int FULL_SCREEN = 200;        // 视频全屏值
    public static final int ORIGINAL_SCREEN = 201;    // 视频原始尺寸值
    public static final int STANDARD_DEFINITION = 300;// 视频清晰度_标清
    public static final int HIGH_DEFINITION = 301;    // 视频清晰度_高清
    public static final int SUPER_HIGH_DEFINITION = 302;  // 视频清晰度_超清
    public static final int CNTV_PLAYER_TYPE = 401;   // 串联CNTV播放器值
    public static final int YOUKU_PLAYER_TYPE = 400;  // 串联youku播放器值

    /**
     * Each invalid code is the top of its hundred block (199, 299, 399), just above the valid
     * codes, and these are the field defaults declared above.
     */
    public static final int PLAYER_INVALID_STATUS = 199;         // 播放器状态无效值
    public static final int INVALID_SCREEN = 299;              // 播放器尺寸无效值
    public static final int INVALID_DEFINITION = 399;       // 视频播放清晰度无效值
    public static final String INVALID_LANGUAGE = "_"; // 视频播放语言无效值

}
