/*
 * Holds app-wide constants: server addresses, update paths, language, message flag codes and the
 * index where network channels begin, plus a console debug printer. The int and String fields not
 * marked final can be reassigned at run time.
 */
package com.syvovio.mscreensynergy.common;

public class Config {

    /**
     * Because this is final and true, debugPrint prints on every call.
     */
    public static final boolean debugMode = true;

    public static final String IPPPHOME_DOWNLOAD_URL = "平台去填写";

    public final static String plantformIP_LOGIN = "203.0.113.10";
    public final static String plantformIP_MSG = "203.0.113.20";

    public final static String LANGUAGE = "zh-cn";

    public final static String updateJsonPath = "http://update.example/androidtv/CHiQTV_G1/AndroidPhone/update.json";
    public final static String updatePath = "http://update.example/androidtv/CHiQTV_G1/";
    public static String localSaveName = "CHiQTV_Phone.apk";
    public static int VOD_MIRROR = 1;
    public static int TAKE_AWAY_MIRROR = 2;
    public static String reportInDianbo = "reportindianbo";

    /**
     * The flag codes run from 0 to 6 and are all distinct.
     */
    public static int FOUND_TV_TIP_FLAG = 0;       // 找到电视进行提示
    public static int VERSION_TIP_FLAG = 1;        // 版本信息提示
    public static int DOWNLOADING_FLAG = 2;        // 正在下载apk
    public static int DOWNLOADED_FLAG = 3;         // apk下载完成
    public static int MESSAGECENTER_NEW_MESSAGE = 4;  // 消息中心消息提示标记
    public static int MD5_CHECKFAILED_FLAG = 5;    // MD5校验失败
    public static int DOWNLOAD_TIME_OUT = 6;       // 升级时间过长

    /**
     * Mirror_HWEPGAdapter compares channel indexes with this value to pick the play icon.
     */
    public static int netChannelStartIndex = 909091329;   // 从此索引起为网络频道

    public static final int MAXProgrmmeNameLenght = 20; // 最长节目名称长度

    public static void debugPrint(String className, String param) {
        if (debugMode) {
            System.out.println(className + " : " + param);
        }
    }

}
