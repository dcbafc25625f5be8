/*
 * Central constants for the app: platform addresses, update paths, message and flag codes,
 * play-mode values and channel indexes. Several values are non-final statics, for example AvMode,
 * record_flag and isDemo, so they act as shared global state that any code can change at run time.
 * debugPrint has an empty body, so every call made through it, including those in ConnectTvAdapter
 * and CHUtil, prints nothing.
 */
package com.syvovio.mscreensynergy.constant;

public class Config {

    /******************************* network sockets ************************************/

    //导播台地址
    public static final String plantformIP_LOGIN = "203.0.113.10";
    public static final String plantformIP_MSG = "203.0.113.11";

    public static String localSaveName = "CHiQTV_Phone.apk";

    /******************************* begin 无线手机控制电视部分  ************************************/
    /*****************connect*************************************/

    public static int VOD_MIRROR = 1;
    public static int TAKE_AWAY_MIRROR = 2;

    public static String reportInDianbo = "reportindianbo";

    /*****************Desk离线消息*************************************/
    public static int FOUND_TV_TIP_FLAG = 0; //发现新的电视

    /**
     * These offline-message flags run from 0 through 6, each a distinct value.
     */
    public static int VERSION_TIP_FLAG = 1; //手机版本更新

    public static int DOWNLOADING_FLAG = 2; //apk更新下载中

    public static int DOWNLOADED_FLAG = 3;  //apk更新下载完成

    public static int MESSAGECENTER_NEW_MESSAGE = 4; //消息广场新消息
    // 升级文件MD5校验失败
    public static int MD5_CHECKFAILED_FLAG = 5;
    // 下载更新超时
    public static int DOWNLOAD_TIME_OUT = 6;

    public static String reservation = "reservation"; //预约电视


    public static final int tvOpenMode = 1; //电视开机模式

    public static final int tvCloseMode = 0; //电视关机模式

    public static final String directPlay = "directplay"; //直播

    public static final String directPlayback = "playback"; //回播

    public static final String configUI = "configUI"; //配置界面

    public static final int directPlayType = 0; //直播或点播

    public static final int directbroadcast = 1; //直播

    public static final int playback = 2; //回播

    public static final int order = 3; //预约

    public static int AUDIO_ONLY = 3;
    public static int AUDIO_VIDEO = 2;

    public static int AVMODE_DEFAULT = -1;
    /**
     * Starts at AVMODE_DEFAULT (-1), which differs from both AUDIO_ONLY (3) and AUDIO_VIDEO (2)
     * until it is reassigned.
     */
    public static int AvMode = AVMODE_DEFAULT;

    // Recording
    public static boolean record_flag = false;// 是否正在录制


    public static final int showDirectRecommendMaxSize = 5;  //显示直播推荐的最大个数

    public static final int postDelayedTime = 3000;

    public static int netChannelStartIndex = 909091329; //网络频道的开始索引
    /**
     * The recommendation index lies 670 above the network channel start; both are mutable ints.
     */
    public static int directRecommendChannelIndex = 909091999; // 直播推荐频道索引
    public static final int al_order = 4;


    public static final int directChannelTypeContry = 1; //找台类型:全国

    public static final int directChannelTypeProvinces = 2; //找台类型:省份

    public static final int directChannelTypeArea = 3; //找台类型:地域

    public static final int requestVodPlayType = 1; //请求点播播放类型

    public static final int MAXProgrmmeNameLenght = 20; //节目名称显示的最大长度


    public static final String IPPPHOME_DOWNLOAD_URL = "平台去填写";

    public static final String updateJsonPath = "http://update.example/androidtv/CHiQTV_G1/AndroidPhone/update.json"; //版本更新Json文件的路径

    public static final String updatePath = "http://update.example/androidtv/CHiQTV_G1/"; //版本更新最新apk的路径

    public static final String LANGUAGE = "zh-cn";

    /**
     * The scan message codes occupy 2001 to 2007, each distinct.
     */
    public static final int RETURN_SCAN_RESULT = 2004;

    public static final int DECODE_PREVIEW = 2001;


    public static final int DECODE_SUCCEEDED = 2002;


    public static final int DECODE_FAILED = 2003;

    public static final int LAUNCH_PRODUCT_QUERY = 2005;

    public static final int MSGQUIT = 2006;

    public static final int MSGDECODE = 2007;


    public static final String tvWifiFlag = "CHiQ"; //链接无线手机电视热点的前缀

    public static final boolean debugMode = false;


    public static void debugPrint(String TAG, String log){
    }

    public static boolean isDemo = true;
}
