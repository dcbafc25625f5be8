package com.syvovio.common;

/**
 * 终端类型
 */

public enum DeviceType {
    /**
     * Constant order fixes ordinal() and values() order, so reordering changes both.
     */
    SyvoVioTV,

    CHiQTV,

    /**
     * 未知类型
     */
    UNKOWN,
    /**
     * Android平板
     */
    Pad,

    /**
     * Android手机
     */
    Phone,


    /**
     * 白电设备
     */
    WhiteGood,
    /**
     * iPP
     */
    IPP

}
