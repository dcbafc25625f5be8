/*
 * Command codes built as CMD_IPP_PHONE_BASE (8192) plus an offset, so every value lies above the
 * TV event codes in IppCmdTvEvent, which end at 4123, and none can be mistaken for one. Each is a
 * compile-time constant, so Java copies the number into every class that reads it; after changing
 * an offset, recompile those classes or they keep the old value. Declaration order does not follow
 * the offsets, and several pairs are listed out of order, so check the number itself rather than
 * the line position. Set and get pairs take adjacent offsets, but not always in the same order.
 */
package com.syvovio.chiq3;

/**
 * Phone command codes, each 8192 plus a unique offset. Offsets 1 to 69 are all taken, so
 * IPP_OPT_SHOW_NAME is 8193 and the highest is 8261. A new command takes 70 (8262). Nothing here
 * rejects a reused offset, and a reused offset gives two names the same code.
 */
public class IppCmdPhoneOperation extends IppCmdBase {
    public static final int IPP_OPT_SHOW_NAME                 = CMD_IPP_PHONE_BASE + 1;  //设置手机的名称
    public static final int IPP_GET_TV_DESCRIPTION             = CMD_IPP_PHONE_BASE + 2;  //获取电视描述

    /**
     * Width and height get separate codes, 8195 and 8196; the comment on this line covers both.
     */
    public static final int IPP_GET_SCREEN_WIDTH               = CMD_IPP_PHONE_BASE + 3;  // 获取手机屏幕的宽高
    public static final int IPP_GET_SCREEN_HEIGHT              = CMD_IPP_PHONE_BASE + 4;
    public static final int IPP_SET_TV_KEY                     = CMD_IPP_PHONE_BASE + 5;  // 设置电视的通用按键
    public static final int IPP_PHONE_CONNECTED                = CMD_IPP_PHONE_BASE + 6;  //通知电视已经与手机建立连接
    /**
     * Set then get: 8199 and 8200. The TV-name pair below follows the same set-first order at 8201
     * and 8202.
     */
    public static final int IPP_SET_POWER_MODE                 = CMD_IPP_PHONE_BASE + 7;  // 设置电视待机模式
    public static final int IPP_GET_POWER_MODE                 = CMD_IPP_PHONE_BASE + 8;  //  获取电视的待机模式
    public static final int IPP_SET_TV_NAME                    = CMD_IPP_PHONE_BASE + 9;  //  设置电视的名称
    public static final int IPP_GET_TV_NAME                    = CMD_IPP_PHONE_BASE + 10; //  获取电视的名称

    public static final int IPP_GET_IP                         = CMD_IPP_PHONE_BASE + 11; //  获取手机的IP
    public static final int IPP_SET_DTV_LOCATION               = CMD_IPP_PHONE_BASE + 12;   //  设置DTV地域
    public static final int IPP_GET_DTV_LOCATION               = CMD_IPP_PHONE_BASE + 13;    //  获取DTV地域

    public static final int IPP_UPDATE_DTV_DB                  = CMD_IPP_PHONE_BASE + 14;  // 更新地域数据库
    public static final int IPP_ADD_APPOINTMENT                = CMD_IPP_PHONE_BASE + 15; // 添加预约
    public static final int IPP_REMOVE_APPOINTMENT             = CMD_IPP_PHONE_BASE + 16 ;  // 取消预约
    public static final int IPP_GET_SIMPLE_EPG_INFO            = CMD_IPP_PHONE_BASE + 17   ;  // 获取EPG信息
    public static final int IPP_GET_DTV_CHANNEL_INFO           = CMD_IPP_PHONE_BASE + 18 ; // 获取所有DTV频道信息
    /**
     * The three code-list queries run backwards against their names: CODE3 is 19 (8211), CODE_2 is
     * 20 (8212) and CODE is 21 (8213).
     */
    public static final int IPP_GET_CHANNEL_CODE3_LIST_INFO    = CMD_IPP_PHONE_BASE + 19; //按频道号获取节目信息
    public static final int IPP_GET_CHANNEL_CODE_2_LIST_INFO   = CMD_IPP_PHONE_BASE + 20;  // 获取节目信息，code2跳转表
    public static final int IPP_GET_CHANNEL_CODE_LIST_INFO     = CMD_IPP_PHONE_BASE + 21;  //获取节目信息，code1跳转表

    public static final int IPP_GET_TV_NETWORK_STATUS          = CMD_IPP_PHONE_BASE + 22;  //获取TV连接的网络状态
    /**
     * Offset 26 (8218) sits here in the source but in value order falls between
     * IPP_SET_SETTING_MTNA_DATA (8217) and IPP_START_APP (8219).
     */
    public static final int IPP_GET_APP_LIST_INFO              = CMD_IPP_PHONE_BASE + 26;  // 获取电视安装好的应用列表

    public static final int IPP_EXIT_CH_WIZARD                 = CMD_IPP_PHONE_BASE + 23;  // 退出电视向导界面

    /**
     * Here the getter takes the lower code: GET is 24 (8216) and SET is 25 (8217), the reverse of
     * the power-mode and TV-name pairs.
     */
    public static final int IPP_GET_SETTING_MTNA_DATA          = CMD_IPP_PHONE_BASE + 24;    // 获取电视MTNA Setting 接口信息

    public static final int IPP_SET_SETTING_MTNA_DATA          = CMD_IPP_PHONE_BASE + 25;    //  设置电视MTNA Setting 接口信息

    /**
     * Offset 28 (8220) is declared before IPP_START_APP at 27 (8219); the three app commands span
     * 27 to 29 with START_APP lowest.
     */
    public static final int IPP_INSTALL_APPS                   = CMD_IPP_PHONE_BASE + 28 ;  // 请求电视安装应用列表
    public static final int IPP_START_APP                      = CMD_IPP_PHONE_BASE + 27   ;   // 开启电视应用
    public static final int IPP_UNINSTALL_APPS                 = CMD_IPP_PHONE_BASE + 29    ;  //  请求电视删除应用

    /**
     * The CIFS commands take consecutive offsets 30 to 32, codes 8222 to 8224.
     */
    public static final int IPP_GET_CIFS_SERVER_LIST           = CMD_IPP_PHONE_BASE + 30;    //  获取CIFS 服务器列表

    public static final int IPP_LOGIN_CIFS_SERVER              = CMD_IPP_PHONE_BASE + 31;      //  登陆CIFS 服务器

    public static final int IPP_PLAY_CIFS_SERVER_FILE          = CMD_IPP_PHONE_BASE + 32;      // 播放CIFS 服务器指定文件
    /**
     * Mute and volume use set-first pairs: 33/34 (8225/8226) and 35/36 (8227/8228).
     */
    public static final int IPP_SET_MUTE                       = CMD_IPP_PHONE_BASE + 33;   //设置静音
    public static final int IPP_GET_IS_MUTE                    = CMD_IPP_PHONE_BASE + 34;   // 获取是否静音
    public static final int IPP_SET_VOLUME                     = CMD_IPP_PHONE_BASE + 35;    //设置音量
    public static final int IPP_GET_VOLUME                     = CMD_IPP_PHONE_BASE + 36;   //  获取音量
    public static final int IPP_GET_3288_DEVICE_IP             = CMD_IPP_PHONE_BASE + 37;  //  获取TV_IP
    public static final int IPP_SET_MOUSE                      = CMD_IPP_PHONE_BASE + 38    ;  // 设置鼠标状态

    public static final int IPP_SET_CHANNEL                    = CMD_IPP_PHONE_BASE + 39   ;  // 设置跳转频到指定的频道

    /**
     * The VOD playback commands form one unbroken run, offsets 40 to 44 (8232 to 8236).
     */
    public static final int IPP_VOD_START_PLAY                 = CMD_IPP_PHONE_BASE + 40;  //  开始播放视频监听
    public static final int IPP_VOD_SET_PLAY_STATUS            = CMD_IPP_PHONE_BASE + 41;   //  设置视频播放状态
    public static final int IPP_VOD_SET_PLAY_FAST_FORWARD      = CMD_IPP_PHONE_BASE + 42;  // 设置视频播放加速
    public static final int IPP_VOD_SET_VIDEO_DEFINITION       = CMD_IPP_PHONE_BASE + 43;     // 设置视频清晰度
    public static final int IPP_VOD_SET_PLAY_VOLUME            = CMD_IPP_PHONE_BASE + 44;    //  设置播放音量

    public static final int IPP_RECORD_SYNC                    = CMD_IPP_PHONE_BASE + 45;    // 视频播放记录同步
    public static final int IPP_RECORD_DELETE                  = CMD_IPP_PHONE_BASE + 46;    // 删除指定的播放进度

    public static final int IPP_SHUTDOWN_TV                    = CMD_IPP_PHONE_BASE + 47; // 请求关机

    /**
     * Offset 49 (8241) is declared before IPP_SET_USER_INFO at 48 (8240), so the wizard code is
     * the higher of the two.
     */
    public static final int IPP_START_USER_WIZARD              = CMD_IPP_PHONE_BASE + 49;  // 开始登录
    public static final int IPP_SET_USER_INFO                  = CMD_IPP_PHONE_BASE + 48 ; //登陆用户

    public static final int IPP_REPORT_INFO                    = CMD_IPP_PHONE_BASE + 50   ;                 // 上报信息

    public static final int IPP_GET_CURRENT_CHANNEL_ID         = CMD_IPP_PHONE_BASE + 51  ;    // 查询当前频道id

    public static final int IPP_GET_CURRENT_CHANNEL_NAME       = CMD_IPP_PHONE_BASE + 52 ;   // 查询当前频道名称

    /**
     * Offset 53 (8245). Offset 54 is not IPP_SET_TV_MODE below but IPP_TV_AUTO_SEARCH_CHANNEL,
     * declared further down.
     */
    public static final int IPP_GET_SIMPLE_EPG_INFO_BY_PROGRAMMER = CMD_IPP_PHONE_BASE + 53;     //获取当前频道指定时刻的节目信息

    /**
     * Set 55 (8247) and get 56 (8248) on the next line form another set-first pair.
     */
    public static final int IPP_SET_TV_MODE                    = CMD_IPP_PHONE_BASE + 55;      // 设置电视模式

    public static final int IPP_GET_TV_MODE                    = CMD_IPP_PHONE_BASE + 56   ;
    public static final int IPP_GET_TV_PLAY_INFO               = CMD_IPP_PHONE_BASE + 57; // 获取电视的播放信息

    /**
     * Start 58 (8250) and stop 59 (8251); the far-field pair that follows repeats the pattern at
     * 60 and 61 (8252 and 8253).
     */
    public static final int IPP_START_VOICE                    = CMD_IPP_PHONE_BASE + 58  ;      // 启动电视的语音功能

    public static final int IPP_STOP_VOICE                     = CMD_IPP_PHONE_BASE + 59   ;     // 停止电视的语音功能

    /**
     * Offset 54 (8246) fills the gap between 53 and 55 declared above, though it appears after 59
     * in the source.
     */
    public static final int IPP_TV_AUTO_SEARCH_CHANNEL         = CMD_IPP_PHONE_BASE + 54 ;     // 让电视搜台

    public static final int IPP_START_FARVOICE                 = CMD_IPP_PHONE_BASE + 60 ;       // 开启远场语音服务

    public static final int IPP_STOP_FARVOICE                  = CMD_IPP_PHONE_BASE + 61  ;     // 关闭远场语音服务
    public static final int IPP_PLAY_MUSIC                     = CMD_IPP_PHONE_BASE + 62  ;         // 播放音乐

    public static final int IPP_GET_APP_INFO_BY_PACKAGE_NAME   = CMD_IPP_PHONE_BASE + 63   ;    // 获取app信息

    /**
     * Offset 64, code 8256, with no inline comment of its own.
     */
    public static final int IPP_GET_SPECIFIED_DLNA_DEVICE_STATE = CMD_IPP_PHONE_BASE + 64  ;

    /**
     * Start 65 (8257) and stop 66 (8258) form a pair.
     */
    public static final int IPP_START_PLAY_MEDIA_FILE          = CMD_IPP_PHONE_BASE + 65  ;   // 播放指定媒体文件

    public static final int IPP_STOP_PLAY_MEDIA_FILE           = CMD_IPP_PHONE_BASE + 66   ;   // 停止播放媒体文件

    public static final int IPP_ROBOO_STATE_KEEP               = CMD_IPP_PHONE_BASE + 67  ;   // 随心看维持状态

    public static final int IPP_SCREEN_SHOT                    = CMD_IPP_PHONE_BASE + 68  ;   // 截取屏幕快照

    public static final int IPP_SEND_WHO_NOW_MSG               = CMD_IPP_PHONE_BASE + 69  ;   // 谁在看：把手机的消息发给电视

}
