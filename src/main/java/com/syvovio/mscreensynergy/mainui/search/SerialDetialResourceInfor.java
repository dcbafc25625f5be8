/*
 * Holds one search result for display, with strings defaulting to empty and the two Bitmap fields
 * to null. The adapter shows name, desc, leadingrole, classType and picurl, and sends seriesId to
 * the TV when its row is tapped.
 */
package com.syvovio.mscreensynergy.mainui.search;

import android.graphics.Bitmap;

public class SerialDetialResourceInfor {

    /**
     * 剧集系列ID，或栏目系列ID
     */
    String seriesId = "";

    /**
     * 节目名称
     */
    String name = "";

    /**
     * 节目类型
     */
    String type = "";

    /**
     * 节目分类类型
     */
    String classType = "";

    /**
     * 节目上载时间
     */
    String createDate = "";

    /**
     * 小图片
     */
    Bitmap picurl = null;

    /**
     * 小图片URL
     */
    String smallpicurl = "";

    /**
     * 大图片
     */
    Bitmap bigpicurl = null;

    /**
     * 动作
     */
    String action = "";

    /**
     * 动作URL
     */
    String actionUrl = "";

    /**
     * 导演
     */
    String director = "";

    /**
     * 主演
     */
    String leadingrole = "";

    /**
     * 节目描述
     */
    String desc = "";

    /**
     * 清晰度
     */
    String definition = "";
}
