/*
 * Holds shared constants and mutable static state for the video request and browsing screens, plus
 * small helpers for layout and home-screen category styling. Screens read the fixed paging, filter
 * and player-type values. The static fields such as the current episode, related list, video data
 * and last detail activity are written by one screen and read by another, so they last as long as
 * the process and are not synchronized. The helpers convert dp to pixels, read the status bar
 * height through reflection, finish the last recorded detail activity, and map a category name to
 * an icon resource or an ARGB color.
 */
package com.syvovio.mscreensynergy.requestbroadcast;

import android.content.Context;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class Constant {
    public static final int HTTP_ERR = 204;// 返回204状态码
    public static final int HTTP_OK = 200;// 返回200状态码
    public static final int HTTP_RUNTIME = 10000;
    // 电视猫视频播放器类型
    public static final String TVMALL_PLAYER_TYPE = "400";
    // 电视猫-->电视猫爬出播放器类型
    public static final String CNTV_PLAYER_TYPE = "401";
    // 电视猫-->爱奇艺播放器类型
    public static final String IQIYI_PLAYER_TYPE = "402";
    // 电视猫-->凤凰播放器类型
    public static final String FENGHUANG_PLAYER_TYPE = "411";
    // 电视猫-->PPTV爬出播放器类型
    public static final String PPTV_PLAYER_TYPE = "412";
    // 电视猫-->外链添加播放器类型
    public static final String OA_OTHER_PLAYER_TYPE = "413";
    // 电视猫-->腾讯爬出播放器类型
    public static final String QQLIVE_PLAYER_TYPE = "414";

    public static final int getVideoPageCount = 24;// 视频列表每次获取的个数
    public static final int getVideoVisiblePageCount = 9;// 视频列表已创建控件的个数
    public static final int getVideopageSize = 1;// 视频列表获取的页数把页数设为1，则每次获取getVideoPageCount个视频

    public static final String filterArea = "-1";// 搜索视频所在区域id，值为-1时表示不限定
    public static final String filterOrder = "最热";// 搜索视频排序规则
    public static final String filterYear = "-1";// 搜索视频发布年份id，值为-1时表示不限定
    public static final String filterID = "-1";// 搜索视频所属标签id，值为-1时表示不限定
    public static final String resIconType = "VER_MIDDLE";// 图片类型

    public static final int pageCount = 15;// 相关视频列表每次获取的个数
    public static final int jsMaxCount = 20;

    /**
     * Starts at 1, so episodes are counted from one rather than zero; it is a mutable static
     * shared across screens.
     */
    public static int curEpisoder = 1;//选中的剧集

    //终端相关视频列表
    public static List<HashMap<String,Object>> curRelatedList = null;
    //终端当前要播放的视频内容
    public static VideoDetailData curVideoData;

    //分类Tab的几个名字
    public static final String tabTitle[] = {"分类", "推荐"};

    public static int filterDlgHeight = 0;

    public static int fastTabCount = 6;

    public static String entrance = "";

    /**
     * Holds the most recently recorded detail activity so closeLastVDAct can finish it; as a
     * static field it keeps that activity referenced until it is reassigned.
     */
    public static VideoDetailActivity vdAct = null;

    /**
     * Scales a dp value by the screen density and adds 0.5 before truncating, which rounds to the
     * nearest pixel for non-negative input; for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
     * so 5 pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //返回statusBar的高度
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // The platform's internal dimension class is loaded by name because it is not part of
            // the public SDK; its status_bar_height field holds a resource id, which is then
            // resolved to a pixel size through the app's own resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is read as a boxed object, so it goes through its text form and is
            // parsed back to an int resource id.
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            // Any failure on the reflective path, such as a missing class or field, is only
            // logged, and the method then returns 0.
            e1.printStackTrace();
        }
        return result;
    }

    public static void closeLastVDAct() {
        // Only finishes the activity; the vdAct reference itself is left unchanged.
        if (vdAct != null)
            vdAct.finish();
    }

    /**
     * Compares the name against localized string resources read through the discovery service's
     * context, so that context must be available and name must be non-null because equals is
     * called on it; a name that matches none gets the generic other icon.
     */
    public static int getHomeIcon(String name) {
        Context mContext = DeviceDiscoverService.getContext();
        int resId = 0;
        if (name.equals(mContext.getString(R.string.request_TV))) {
            resId = R.drawable.home_icon_tv;
        } else if (name.equals(mContext.getString(R.string.request_movie))) {
            resId = R.drawable.home_icon_movie;
        } else if (name.equals(mContext.getString(R.string.request_cartoon))) {
            resId = R.drawable.home_icon_cartoon;
        } else if (name.equals(mContext.getString(R.string.request_trip))) {
            resId = R.drawable.home_icon_trip;
        } else if (name.equals(mContext.getString(R.string.request_drama))) {
            resId = R.drawable.home_icon_drama;
        } else if (name.equals(mContext.getString(R.string.request_edu))) {
            resId = R.drawable.home_icon_edu;
        } else if (name.equals(mContext.getString(R.string.request_entertainment))) {
            resId = R.drawable.home_icon_entertainment;
        } else if (name.equals(mContext.getString(R.string.request_funny))) {
            resId = R.drawable.home_icon_funny;
        } else if (name.equals(mContext.getString(R.string.request_kids))) {
            resId = R.drawable.home_icon_kids;
        } else if (name.equals(mContext.getString(R.string.request_music))) {
            resId = R.drawable.home_icon_music;
        } else if (name.equals(mContext.getString(R.string.request_news))) {
            resId = R.drawable.home_icon_news;
        } else if (name.equals(mContext.getString(R.string.request_record))) {
            resId = R.drawable.home_icon_record;
        } else if (name.equals(mContext.getString(R.string.request_sport))) {
            resId = R.drawable.home_icon_sport;
        } else if (name.equals(mContext.getString(R.string.request_variety))) {
            resId = R.drawable.home_icon_variety;
        } else if (name.equals(mContext.getString(R.string.request_worldcup))) {
            resId = R.drawable.home_icon_worldcup;
        } else if (name.equals(mContext.getString(R.string.request_4k))) {
            resId = R.drawable.home_icon_4k;
        } else if (name.equals(mContext.getString(R.string.request_h265))) {
            resId = R.drawable.home_icon_h265;
        } else {
            resId = R.drawable.home_icon_other;
        }
        return resId;
    }

    /**
     * Unlike getHomeIcon, this compares the name against fixed literal labels rather than string
     * resources; the returned values are ARGB ints with full alpha, and the initial value is
     * replaced in every branch.
     */
    public static int getHomeColor(String name) {
        int color = 0xff85b029;
        if (name.equals("电视剧")) {
            color = 0xff85b029;
        } else if (name.equals("电影")) {
            color = 0xff5da0d1;
        } else if (name.equals("动漫")) {
            color = 0xff3d1c73;
        } else if (name.equals("旅游")) {
            color = 0xff628b33;
        } else if (name.equals("戏剧")) {
            color = 0xff9d8cb7;
        } else if (name.equals("教育")) {
            color = 0xff7ecef4;
        } else if (name.equals("娱乐")) {
            color = 0xffd25400;
        } else if (name.equals("搞笑")) {
            color = 0xffd28e3e;
        } else if (name.equals("少儿")) {
            color = 0xffd64d40;
        } else if (name.equals("音乐")) {
            color = 0xffb23f75;
        } else if (name.equals("新闻")) {
            color = 0xff5288c2;
        } else if (name.equals("纪录片")) {
            color = 0xff1db4ba;
        } else if (name.equals("体育")) {
            color = 0xffeda900;
        } else if (name.equals("综艺")) {
            color = 0xffedac07;
        } else if (name.equals("巴西世界杯")) {
            color = 0xff75a31c;
        } else if (name.equals("4K专区")) {
            color = 0xff85b029;
        } else if (name.equals("H.265专区")) {
            color = 0xff5da0d1;
        } else {
            // Any name that matches no label, including an empty one, gets this fallback color.
            color = 0xffd3d3d3;
        }
        return color;
    }
}
