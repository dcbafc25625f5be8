/*
 * Extends KeyEvent and groups string feature keys and integer key codes as constants in nested
 * interfaces. Fields declared in an interface are implicitly public, static and final, so each
 * value is a compile-time constant that can serve as a switch label and needs no instance to read.
 */
package com.syvovio.mscreensynergy.common;

import android.view.KeyEvent;

public class CustomKeyEvent extends KeyEvent {
    /**
     * Passes the action and key code straight to the KeyEvent constructor that takes those two
     * values.
     */
    public CustomKeyEvent(int action, int code) {
        super(action, code);
    }

    /**
     * String keys for TV features checked from the phone side; each value is its constant's name
     * in lowercase.
     */
    public interface tvFunctionDescribe {
        /**
         * 功能描述：副屏模拟面板遥控器判断是否支持键值
         * 功能key：key_changhongir_movie
         * 功能描述：支持电影屏蔽键
         */
        String KEY_CHANGHONGIR_MOVIE = "key_changhongir_movie";

        /**
         * 功能描述：副屏模拟面板遥控器判断是否支持键值
         * 功能key：key_tv_long_code_support
         * 功能描述：支持TV遥控器长码替换
         */
        String KEY_TV_LONG_CODE_SUPPORT = "key_tv_long_code_support";

        /**
         * 功能描述：副屏判断是否支持dmr投屏或DMP
         * 功能key：key_ipp_dmr_support
         * 功能描述：支持dmr实现点播投屏、支持DMP类型
         */
        String KEY_IPP_DMR_SUPPORT = "key_ipp_dmr_support";

        /**
         * 功能描述：和手机互联进行用户行为采集
         * 功能key：key_user_action_collect
         * 功能描述：用户行为采集功能
         */
        String KEY_USER_ACTION_COLLECT = "key_user_action_collect";

        /**
         * 功能描述：绑定同步一起看功能
         * 功能key：key_watch_together
         */
        String KEY_WATCH_TOGETHER = "key_watch_together";

        /**
         * 功能描述：电视关机的时候手机可以进行收藏和搜索
         * 功能key：key_close_and_took_away
         * 功能描述：关机和收藏功能
         */
        String KEY_CLOSE_AND_TOOK_AWAY = "key_close_and_took_away";

        /**
         * 功能描述：自动搜索电台信息
         * 功能key：key_auto_search_channel
         */
        String KEY_AUTO_SEARCH_CHANNEL = "key_auto_search_channel";

        /**
         * 功能描述：电视是否需要长码序列
         * 功能key：key_tv_codelist_support
         */
        String KEY_TV_CODELIST_SUPPORT = "key_tv_codelist_support";

        /**
         * 功能描述：获取电视设备属性信息
         * 功能key：key_get_device_prop
         */
        String KEY_GET_DEVICE_PROP = "key_get_device_prop";

        /**
         * 功能描述：电视屏幕上是否需要显示设备名称
         * 功能key：key_dismiss_tv_name
         */
        String KEY_DISMISS_TV_NAME = "key_dismiss_tv_name";


        /**
         * 功能描述：获取当前版本
         * 功能key：key_cur_tvapk_version
         */
        String KEY_CUR_TVAPK_VERSION = "key_cur_tvapk_version";
    }

    /**
     * Custom key codes: one at 427, a block from 3001 to 3006, and a block from 4102 to 4149 that
     * is listed out of numeric order.
     */
    public interface CH_KEYCODE {
        int KEYCODE_SYVOVIO_NO_STANDBY = 427;

        int KEYCODE_CHANGHONGKB_MENU = 3001;
        int KEYCODE_CHANGHONGKB_CHANNEL_UP = 3002;
        int KEYCODE_CHANGHONGKB_CHANNEL_DOWN = 3003;
        int KEYCODE_CHANGHONGKB_VOLUME_UP = 3004;
        int KEYCODE_CHANGHONGKB_VOLUME_DOWN = 3005;
        int KEYCODE_CHANGHONGKB_SOURCE = 3006;
        /**
         * The first entries omit modifiers and later ones spell out public static final; both
         * forms declare the same kind of constant.
         */
        int KEYCODE_CHANGHONGIR_SPREAD = 4116;
        public static final int KEYCODE_CHANGHONGIR_PINCH = 4115;
        public static final int KEYCODE_CHANGHONGIR_HAND = 4118;
        public static final int KEYCODE_CHANGHONGIR_APP = 4121;
        public static final int KEYCODE_CHANGHONGIR_HELP = 4120;
        public static final int KEYCODE_CHANGHONGIR_MOUSE = 4122;
        public static final int KEYCODE_CHANGHONGIR_EPG = 4123;
        public static final int KEYCODE_CHANGHONGIR_HOME = 4124;
        public static final int KEYCODE_CHANGHONGIR_TOOLBOX = 4126;
        public static final int KEYCODE_CHANGHONGIR_SOFTKEYBOARD = 4127;
        public static final int KEYCODE_CHANGHONGIR_SMARTRECOMMEND = 4128;
        public static final int KEYCODE_CHANGHONGIR_QUICKCHANGE = 4129;
        public static final int KEYCODE_CHANGHONGIR_NETVIDEO = 4130;
        public static final int KEYCODE_CHANGHONGIR_PICTURESIZE = 4131;
        public static final int KEYCODE_CHANGHONGIR_NEWS = 4132;
        public static final int KEYCODE_CHANGHONGIR_PICTUREQUALITY = 4133;
        public static final int KEYCODE_CHANGHONGIR_AUDIOQUALITY = 4134;
        public static final int KEYCODE_CHANGHONGIR_TV = 4135;
        public static final int KEYCODE_CHANGHONGIR_BROWSER = 4136;
        public static final int KEYCODE_CHANGHONGIR_BODY = 4137;
        public static final int KEYCODE_CHANGHONGIR_GAMEAPP = 4138;
        public static final int KEYCODE_CHANGHONGIR_CUSTOM = 4139;
        public static final int KEYCODE_CHANGHONGIR_PLAYPAUSE = 4140;
        public static final int KEYCODE_CHANGHONGIR_PREVIOUS = 4141;
        public static final int KEYCODE_CHANGHONGIR_NEXT = 4142;
        public static final int KEYCODE_CHANGHONGIR_SETTINGS = 4125;
        public static final int KEYCODE_CHANGHONGIR_LOOKBACK = 4146;
        public static final int KEYCODE_CHANGHONGIR_DIRECT = 4145;
        public static final int KEYCODE_CHANGHONGIR_APPSETTING = 4143;
        public static final int KEYCODE_CHANGHONGIR_VOD = 4147;
        public static final int KEYCODE_CHANGHONGIR_INPUT = 4102;
        public static final int KEYCODE_CHANGHONGIR_VOICECHANNEL = 4148;
        public static final int KEYCODE_CHANGHONGIR_IPTV = 4144;
        public static final int KEYCODE_CHANGHONGIR_3D = 4119;
        /**
         * The four FLCK codes fill 4111 to 4114, just below PINCH at 4115 and SPREAD at 4116.
         */
        public static final int KEYCODE_CHANGHONGIR_FLCK_SL = 4113;
        public static final int KEYCODE_CHANGHONGIR_FLCK_SR = 4114;
        public static final int KEYCODE_CHANGHONGIR_FLCK_SU = 4111;
        public static final int KEYCODE_CHANGHONGIR_FLCK_SD = 4112;
        public static final int KEYCODE_CHANGHONGIR_MOVIE = 4148;
        public static final int KEYCODE_CHANGHONGIR_GUIDES = 4149;
    }

    /**
     * A separate set: SOURCE at 2001 and four color keys at 2011 to 2014, none of which overlap
     * the CH_KEYCODE values.
     */
    public interface CIMTTA_KEYCODE {
        int KEYCODE_SOURCE = 2001;
        int KEYCODE_RED = 2011;
        int KEYCODE_GREEN = 2012;
        int KEYCODE_YELLOW = 2013;
        int KEYCODE_BLUE = 2014;
    }

}
