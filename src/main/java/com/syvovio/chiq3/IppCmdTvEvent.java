/*
 * Event codes built as CMD_IPP_TV_BASE (4096) plus an offset; offsets 1 to 27 are each used once,
 * so the codes run 4097 to 4123 and a new event takes 28 (4124). They stay below the phone command
 * codes, which begin at 8193, until an offset reaches 4097. As compile-time constants they are
 * copied into reading classes, and nothing here rejects a reused offset.
 */
package com.syvovio.chiq3;

public class IppCmdTvEvent extends IppCmdBase {

    /**
     * Offset 11 (4107) is declared first; the lowest offsets, the VOD events at 1 to 9, come
     * further down.
     */
    public static final int IPP_EVENT_TV_STATUS_CHANGE            = CMD_IPP_TV_BASE + 11;   // 电视状态切换监听事件

    public static final int IPP_EVENT_DTV_FLAG          = CMD_IPP_TV_BASE + 15;   // 频道旗标

    /**
     * 13 (4109) and 14 (4110) here, with 12 (4108) for the name change declared after them.
     */
    public static final int IPP_EVENT_DTV_CHANNEL_CHANGE          = CMD_IPP_TV_BASE + 13;   // dtv频道切换

    public static final int IPP_EVENT_DTV_CHANNEL_LIST_CHANGE          = CMD_IPP_TV_BASE + 14;   // dtv频道列表改变了，需要更新频道列表

    public static final int IPP_EVENT_TV_NAME_CHANGE       = CMD_IPP_TV_BASE + 12;   // TV名称变化

    /**
     * Playback events run in steps of one from prepare at 1 (4097) through current position at 9
     * (4105).
     */
    public static final int IPP_EVENT_VOD_PLAY_PREPARE                 = CMD_IPP_TV_BASE + 1;   // 视频准备播放

    public static final int IPP_EVENT_VOD_PLAY_START              = CMD_IPP_TV_BASE + 2;   // 视频开始播放

    public static final int IPP_EVENT_VOD_PLAY_LOADING               = CMD_IPP_TV_BASE + 3;   // 视频进入缓冲状态

    public static final int IPP_EVENT_VOD_PLAY_PAUSE                = CMD_IPP_TV_BASE + 4;   // 视频暂停

    public static final int IPP_EVENT_VOD_PLAY_STOP               = CMD_IPP_TV_BASE + 5;   // 视频播放退出

    public static final int IPP_EVENT_VOD_INDEX_CHANGE                = CMD_IPP_TV_BASE + 6;   // 视屏集合切换
    public static final int IPP_EVENT_VOD_PLAY_ERROR                  = CMD_IPP_TV_BASE + 7;   // 播放器错误
    public static final int IPP_EVENT_VOD_DURATION  = CMD_IPP_TV_BASE + 8;   // 获取视频长度

    public static final int IPP_EVENT_VOD_CURRENT_POSITION  = CMD_IPP_TV_BASE + 9;   // 获取视频当前播放位置

    public static final int IPP_EVENT_VOLUME_CHANGE             = CMD_IPP_TV_BASE + 10;   // 音量改变

    /**
     * 17 (4113) is declared before 16 (4112) on the settings line below.
     */
    public static final int IPP_EVENT_TV_LOGIN_CHANGE                      = CMD_IPP_TV_BASE + 17;   // TV登记信息

    public static final int IPP_EVENT_TV_SETTINGS_CHANGE                = CMD_IPP_TV_BASE + 16;   // 设置改变了

    public static final int IPP_EVENT_SHOPPING_PATTERN                = CMD_IPP_TV_BASE + 18;  // 购物模式

    public static final int IPP_EVENT_GUIDING_MODE_CHANGE         = CMD_IPP_TV_BASE + 19;  // 模式改变

    /**
     * Install and uninstall at 20 and 21 (4116, 4117) have failure counterparts at 22 and 23
     * (4118, 4119).
     */
    public static final int IPP_EVENT_INSTALL_APP                       = CMD_IPP_TV_BASE + 20;  // 应用安装

    public static final int IPP_EVENT_UNINSTALL_APP          = CMD_IPP_TV_BASE + 21;  // 应用卸载

    public static final int IPP_EVENT_INSTALL_APP_FAIL             = CMD_IPP_TV_BASE + 22;  // 安装失败

    public static final int IPP_EVENT_UNINSTALL_APP_FAIL         = CMD_IPP_TV_BASE + 23;  // 卸载失败

    public static final int IPP_EVENT_REQUEST_PHONE_LOCATION                = CMD_IPP_TV_BASE + 24;  //寻找手机

    public static final int IPP_EVENT_UPDATE_PLAY_RECORD                  = CMD_IPP_TV_BASE + 25;  // 更新播放记录

    public static final int IPP_EVENT_REMOTE_CAMERA_DISCONNECTED     = CMD_IPP_TV_BASE + 26;   // 远程摄像头断开了

    public static final int IPP_EVENT_TAKE_AWAY_STATE_CHANGE              = CMD_IPP_TV_BASE + 27;   // 批发模式变化
}
