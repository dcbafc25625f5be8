/*
 * Extends the platform KeyEvent with groups of extra integer key codes and a set of text keys for
 * TV feature information. The codes fall in several separate ranges: 3001–3006 for keyboard-style
 * keys, a hex block 0x100F–0x1035 plus 0x1006 and 0x1AB, and 2001 with 2011–2014 in a second
 * interface. Three further values equal standard Android volume codes. The constructor lets any of
 * these codes travel inside an ordinary KeyEvent, so code that accepts KeyEvent can carry them
 * unchanged.
 */
package com.syvovio.mscreensynergy.constant;

import android.view.KeyEvent;

/**
 * @Description SDK自定义键值
 */
public class CustomKeyEvent extends KeyEvent{

    //键值扩展
    public  interface CH_KEYCODE{
        /**
         * Fields in an interface are implicitly public static final, so each value is a constant.
         * The decimal run 3001–3006 sits apart from the hex codes below.
         */
        public int KEYCODE_CHANGHONGKB_MENU = 3001;
        public int KEYCODE_CHANGHONGKB_CHANNEL_UP = 3002;
        public int KEYCODE_CHANGHONGKB_CHANNEL_DOWN = 3003;
        public int KEYCODE_CHANGHONGKB_VOLUME_UP = 3004;
        public int KEYCODE_CHANGHONGKB_VOLUME_DOWN = 3005;
        public int KEYCODE_CHANGHONGKB_SOURCE = 3006;

        /**
         * From here the codes are hex: 0x100F is 4111, and the block runs mostly one apart up to
         * 0x1035 (4149), with 0x1006 (4102) and 0x1AB (427) outside it.
         */
        public int KEYCODE_CHANGHONGIR_FLCK_SU = 0x100F;
        public int KEYCODE_CHANGHONGIR_FLCK_SD = 0x1010;
        public int KEYCODE_CHANGHONGIR_FLCK_SL = 0x1011;
        public int KEYCODE_CHANGHONGIR_FLCK_SR = 0x1012;
        public int KEYCODE_CHANGHONGIR_PINCH = 0x1013;
        public int KEYCODE_CHANGHONGIR_SPREAD = 0x1014;
        public int KEYCODE_SYVOVIO_SPEAK = 0x1015;//语音搜索

        public int KEYCODE_CHANGHONGIR_HAND = 0x1016;
        public int KEYCODE_CHANGHONGIR_3D = 0x1017;

        public int KEYCODE_CHANGHONGIR_INPUT = 0x1006;
        public int KEYCODE_SYVOVIO_NO_STANDBY =  0x1AB;


        /**
         * 虚拟按键
         */

        public int KEYCODDE_VOLUME_SUB = 25 ;
        /**
         * This value and the one above equal Android's KeyEvent.KEYCODE_VOLUME_UP (24) and
         * KEYCODE_VOLUME_DOWN (25), and 164 on the next line equals KEYCODE_VOLUME_MUTE, so these
         * are the platform's own volume keys rather than new codes.
         */
        public int KEYCODE_VOLUME_ADD = 24 ;
        public int KEYCODE_VOLUME_MUTE =164;


        //电视APK扩展键盘
        public int KEYCODE_CHANGHONGIR_HELP=0x1018;
        public int KEYCODE_CHANGHONGIR_APP=0x1019;
        public int KEYCODE_CHANGHONGIR_MOUSE=0x101A;
        public int KEYCODE_CHANGHONGIR_EPG=0x101B;
        public int KEYCODE_CHANGHONGIR_HOME=0x101C;
        public int KEYCODE_CHANGHONGIR_SETTINGS=0x101D;
        public int KEYCODE_CHANGHONGIR_TOOLBOX=0x101E;
        public int KEYCODE_CHANGHONGIR_SOFTKEYBOARD=0x101F;
        public int KEYCODE_CHANGHONGIR_SMARTRECOMMEND=0x1020;
        public int KEYCODE_CHANGHONGIR_QUICKCHANGE=0x1021;
        public int KEYCODE_CHANGHONGIR_NETVIDEO=0x1022;
        public int KEYCODE_CHANGHONGIR_PICTURESIZE=0x1023;
        public int KEYCODE_CHANGHONGIR_NEWS=0x1024;
        public int KEYCODE_CHANGHONGIR_PICTUREQUALITY=0x1025;
        public int KEYCODE_CHANGHONGIR_AUDIOQUALITY=0x1026;
        public int KEYCODE_CHANGHONGIR_TV=0x1027;
        public int KEYCODE_CHANGHONGIR_BROWSER=0x1028;
        public int KEYCODE_CHANGHONGIR_BODY=0x1029;
        public int KEYCODE_CHANGHONGIR_GAMEAPP=0x102A;
        public int KEYCODE_CHANGHONGIR_CUSTOM=0x102B;
        public int KEYCODE_CHANGHONGIR_PLAYPAUSE=0x102C;
        public int KEYCODE_CHANGHONGIR_PREVIOUS=0x102D;
        public int KEYCODE_CHANGHONGIR_NEXT=0x102E;
        //新增按键
        public int KEYCODE_CHANGHONGIR_APPSETTING = 0x102F;
        public int KEYCODE_CHANGHONGIR_IPTV = 0x1030;
        public int KEYCODE_CHANGHONGIR_DIRECT = 0x1031;
        public int KEYCODE_CHANGHONGIR_LOOKBACK = 0x1032;
        public int KEYCODE_CHANGHONGIR_VOD = 0x1033;
        public int KEYCODE_CHANGHONGIR_MOVIE = 0x1034;
        /**
         * Holds 0x1034, the same value as KEYCODE_CHANGHONGIR_MOVIE above, so code comparing a
         * received key code cannot tell these two apart, and a switch cannot list both as case
         * labels.
         */
        public int KEYCODE_CHANGHONGIR_VOICECHANNEL = 0x1034;
        public int KEYCODE_CHANGHONGIR_GUIDES = 0x1035;

    }


    /**
     * Passes action and code straight to KeyEvent(int, int), leaving every other event field at
     * the platform's defaults; code may be any value from the interfaces here.
     */
    public CustomKeyEvent(int action, int code) {
        super(action, code);
    }


    /**
     * Decimal codes 2001 and 2011–2014 form a range apart from both CH_KEYCODE blocks.
     */
    public  interface  CIMTTA_KEYCODE{
        int KEYCODE_SOURCE = 2001 ;
        int KEYCODE_RED = 2011 ;
        int KEYCODE_GREEN = 2012 ;
        int KEYCODE_YELLOW = 2013 ;
        int KEYCODE_BLUE = 2014 ;
    }




    public static interface tvFunctionDescribe{
        /**
         * Unlike the code interfaces, these are String keys matched as exact text. Most carry a
         * key_ prefix, but several use camelCase names such as wlanMac, apkVersion, plateType and
         * socType, so a new key has to copy the exact spelling and case in use.
         */
        public static final String KEY_CHiQ_TYPE = "key_chiq_type" ;

        /**
         * 当前长效码列表返回标识
         */
        public static final String KEY_TV_CODELIST_SUPPORT = "key_tv_codelist_support";

        /**
         * TV 包版本号
         */
        public static final String  KEY_TV_PKG_VERSION_CODE = "pkgVersionCode";


        public static final String KEY_CHANGHONGIR_MOVIE = "key_changhongir_movie" ;

        public static final String KEY_TV_LONG_CODE_SUPPORT = "key_tv_long_code_support" ;

        /**
         *  新长效码设备发现
         */
        public static final String  KEY_TV_NEW_LONG_CODE_SUPPORT = "new_long_code_support" ;

        /***
         * 接口的方式去获取用户ID版本值
         */
        public static final   String KEY_TV_USERID = "userid" ;


        public static final String IN_GUIDING_SCREEN = "isInGuidingScreen" ;
        /**
         *   用户行为收集 false 不收集 true 收集
         */
        public static final  String KEY_USER_ACTION_COLLECT  = "key_user_action_collect" ;

        /**
         *   TV apk wifi Mac
         */
        public static final String  KEY_TV_WIFI_MAC = "wlanMac" ;

        /**
         * TV apk 网线Mac
         */
        public static final String KEY_TV_EHTER_MAC = "ethMac" ;

        /***
         * TV apk版本号
         */
        public static final String  KEY_TV_APK_VERSION_CODE = "apkVersion" ;

        public static final String  KEY_CLOSE_AND_TOOK_AWAY = "key_close_and_took_away" ;

        /***
         *  TV端记录当前版本app号
         */
        public static final String KEY_CUR_TVAPK_VERSION = "key_cur_tvapk_version" ;

        public static final String KEY_AUTO_SEARCH_CHANNEL = "key_auto_search_channel" ;
        /***
         * 支持芯片平台类型
         */
        public static final String KEY_TV_PLATFORM  = "plateType" ;

        /**
         * 获取设备属性功能
         */
        public static final String KEY_GET_DEVICE_PROP  = "key_get_device_prop" ;

        /***
         * IPP 支持DMR
         */
        public static final String KEY_IPP_DMR_SUPPORT  = "key_ipp_dmr_support" ;

        /***
         * 手机端切换TV屏幕销毁当前tv信息
         */
        public static final String KEY_DISMISS_TV_NAME = "key_dismiss_tv_name" ;

        /***
         * 一起看的功能
         */
        public static final String KEY_WATCH_TOGETHER = "key_watch_together" ;


        /****
         * TV Socket通道编号
         */
        public static final String  SOCTYPE = "socType" ;

    }

}
