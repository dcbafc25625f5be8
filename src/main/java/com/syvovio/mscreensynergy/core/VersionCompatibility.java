/*
 * Decides whether the connected TV can use a given phone-side feature by comparing the TV helper
 * apk version, TV system version, platform and CHiQ generation read from TvBaceInfo against
 * per-feature minimums. isTvSupport first loads that platform's apk and system minimums into two
 * shared static fields. It then checks the network through Checknet, and only after that switches
 * on the feature id. initAlartString should run with a Context before isTvSupport, because until
 * then every toast text is an empty string. Several branches also show toasts or call
 * LANTvControl.turnToGuidActivity, so the check has visible side effects beyond its boolean
 * result.
 */
package com.syvovio.mscreensynergy.core;

import android.content.Context;
import android.widget.Toast;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.Checknet;

/** 检查电视版本是否支持某功能 */
public class VersionCompatibility {

	/** 本地推送pdmr接口 */
	public static final int localPushIPPDMR = 0x00000000;
	/** request vod video format */
	public static final int requestVod = 1;
	/** direct play use tv player */
    public static final int directPlayUseTvMorePlayer = 2;
    /** 设置tv */
    public static final int setTv = 3;
    /** network share */
    public static final int networkShare = 4;

    /** 预埋接口connect to tv */
    public static final int connectTv = 5;
    /** 预埋接口touchPlayBarForDirectPlayback */
    public static final int touchPlayBarForDirectPlayback = 6;
    /** 预埋接口takeAwayAudioOnly */
    public static final int takeAwayAudioOnly = 7;
    /** 预埋接口directOrderSendToTv */
    public static final int directOrderSendToTv = 8;
    /** 同步记录接口 */
    public static final int syncRecord = 9;
    /** 发送当前播放来源消息给tv */
    public static final int sendWhoNowMsg2Tv = 10;
    /** 本地图片发送给tv时是否需要压缩  */
    public static final int pushtoTvCompress = 11;
    /** 该tv平台是否是MTK5508 */
    public static final int isTvPlatform5508 = 12;
    /** 该tv平台是否是MTK628 */
    public static final int isTvPlatform628 = 13;
    /** 是否需要跳转到tv引导页 */
    public static final int isNeedTrunToLogin = 14;
    /** tv是否为3288 */
    public static final int float3288 = 15;
    /** 手机是否需要命令tv启动引导页 */
    public static final int isHostStartGide = 16;
    /** 电视是否提供当前网络状态接口给手机 */
    public static final int canGetTvNetstatu = 17;
    /** 电视是否有暴露管家的接口 */
    public static final int tvSoftManager = 18;
    /** 电视是否支持腾讯视频 */
    public static final int isSupportTengXuShiPin = 19;


    //update chiq apk alertString
    private static String updateChiqAPk = "";

    //update tv system localString
    private static String updateTVSystem = "";
    //alert can not connect net
    private static String alertConnectNet = "";
    //please goto guid
    private static String pleaseGotoGuid = "";

	/** tv端apk基于MTK5327最低版本定义 */
	private static int tvApkBaseVersionCodeFor5327 = 30;
    /** tv端system基于MTK5327的最低版本定义 */
	private static double tvSystemBaseVersionCodeFor5327 = 1.00042;

    /** tv端system基于MTK5327的最低版本定义--针对研发小版本 */
    private static double tvSystemBaseVersionCodeFor5327Develop = 0.00217;

    /** tv端apk基于Mstar628最低版本定义 */
    private static int tvApkBaseVersionCodeForMstar628 = 0;
    /** tv端system基于Mstar628的最低版本定义 */
    private static double tvSystemBaseVersionCodeForMstar628 = 0;

    /** tv端apk基于MTK5508最低版本定义 */
    private static int tvApkBaseVersionCodeFor5508 = 0;
    /** tv端system基于MTK5508的最低版本定义 */
    private static double tvSystemBaseVersionCodeFor5508 = 0;
    
    /** 最低apk版本要求 */
    private static int checkTvApkCode = 0;
    /** 最低电视系统版本要求 */
    private static double checkTvSystemCode = 0;

    /** 初始化提示字符串 */
    public static void initAlartString(Context context){
    	// A null context leaves the four texts as they were, which is the empty string if no
    	// earlier call loaded them.
    	if (context != null) {
    		updateChiqAPk = context.getResources().getString(R.string.update_chiq_apk);
    		updateTVSystem = context.getResources().getString(R.string.update_tv_system);
        	alertConnectNet = context.getResources().getString(R.string.alert_connect_net);
        	pleaseGotoGuid = context.getResources().getString(R.string.please_goto_guid);
		}
    }

    /**获取tv类型是否支持某个功能<BR>
     *  根据参数的不同来判断电视类型是否支持
     * @param founction 与外部的功能映射
     * @return 是否支持某个功能接口
     */
    public static boolean isTvSupport(int founction, Context context){
        // Starts false, so the default case and every failing branch return false without
        // assigning anything else.
        boolean suport = false;
    	//根据平台来定义适配电视apk版本号以及相对于tv系统版本
        if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327)){
        	// checkTvSystemCode is static and set here on every call: the development floor when
        	// the system version is strictly between 0 and 1, otherwise the release floor.
        	// Versions under 1 are development builds with their own floor,
        	// so 0.00300 passes against 0.00217.
        	checkTvApkCode = tvApkBaseVersionCodeFor5327;
        	if (TvBaceInfo.getTvpkgVersionCode() < 1 && TvBaceInfo.getTvpkgVersionCode() > 0)
        		checkTvSystemCode = tvSystemBaseVersionCodeFor5327Develop;
        	else
        		checkTvSystemCode = tvSystemBaseVersionCodeFor5327;
        }else if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)) {
        	// The Mstar628 and MTK5508 minimums are both 0, so on those platforms the generic apk
        	// and system test passes for any version code of 0 or more.
        	checkTvApkCode = tvApkBaseVersionCodeForMstar628;
        	checkTvSystemCode = tvSystemBaseVersionCodeForMstar628;
		}else if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508)) {
        	checkTvApkCode = tvApkBaseVersionCodeFor5508;
        	checkTvSystemCode = tvSystemBaseVersionCodeFor5508;
		}else {
			//当没有适配平台时，默认取5327的apk和系统版本判断
			checkTvApkCode = tvApkBaseVersionCodeFor5327;
        	// Unknown platforms fall back to the MTK5327 minimums, including the separate minimum
        	// for development builds below 1.
        	if (TvBaceInfo.getTvpkgVersionCode() < 1 && TvBaceInfo.getTvpkgVersionCode() > 0)
        		checkTvSystemCode = tvSystemBaseVersionCodeFor5327Develop;
        	else
        		checkTvSystemCode = tvSystemBaseVersionCodeFor5327;
		}
        
        // The network check runs only when a context is given; with a null context the result
        // depends on versions alone. A false from checkNetError is treated as no network, so the
        // call shows a toast and returns false before any feature test.
        if (context != null) {
        	boolean res = Checknet.checkNetError(context);
            if (!res) {
            	ChToast.makeTextAtMiddleScreen(context, alertConnectNet, Toast.LENGTH_LONG);
            	return suport;
    		}
		}
        // Each feature id is one of the public constants above. Ids that share a case body share
        // the same test.
        switch (founction) {
	        case localPushIPPDMR:
	        case requestVod:
	        case directPlayUseTvMorePlayer:
	        case setTv:
	        case networkShare:
        		Config.debugPrint("VersionCompatibility", "isTvSuport setTv networkShare localPushIPPDMR requestVod directPlayUseTvMorePlayer");
	        	// Both versions must reach the minimums chosen above. For example, on MTK5327 with
	        	// a release system, apk 30 and system 1.00042 pass, while apk 29 fails.
	        	if (TvBaceInfo.getTvapkVersionCode() >= checkTvApkCode && TvBaceInfo.getTvpkgVersionCode() >= checkTvSystemCode) {
	        		suport = true;
				}else {
					// The two checks are independent, so if both versions are too low both update
					// toasts are shown.
					if (TvBaceInfo.getTvapkVersionCode() < checkTvApkCode && context != null) {
			            ChToast.makeTextAtMiddleScreen(context, updateChiqAPk, Toast.LENGTH_LONG);
	        		}
					if (TvBaceInfo.getTvpkgVersionCode() < checkTvSystemCode && context != null) {
			            ChToast.makeTextAtMiddleScreen(context, updateTVSystem, Toast.LENGTH_LONG);
	        		}
				}
	        	//tv停留在引导页时不支持，并提示用户先完成引导
	            if((TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) || TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628))
	    				&& TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version) 
	    				&& TvBaceInfo.isConnectTvInGidenScreen()){
	            	// The guide-screen check runs after the version test and overrides it, so on
	            	// 5508 or 628 with CHiQ2 the result is false even when the versions pass, and
	            	// the phone asks the TV to open its guide.
	            	suport = false;
	            	LANTvControl.turnToGuidActivity();
	            	if(DeviceDiscoverService.getContext() != null){
	            		ChToast.makeTextAtMiddleScreen(DeviceDiscoverService.getContext(), pleaseGotoGuid, Toast.LENGTH_LONG);
	            	}
	            }
	        	break;
        	case connectTv:
        		// Only the apk version is compared here. The system version has no effect on
        		// connectTv.
        		if (TvBaceInfo.getTvapkVersionCode() >= checkTvApkCode) {
            		suport = true;
				}else {
					if(context != null){
						Config.debugPrint("VersionCompatibility", "isTvSuport connectTv");
						ChToast.makeTextAtMiddleScreen(context, updateChiqAPk, Toast.LENGTH_LONG);
					}
				}
        		Config.debugPrint("VersionCompatibility", "isTvSuport="+suport);
        		break;
        	case touchPlayBarForDirectPlayback:
        	case takeAwayAudioOnly:
        	case directOrderSendToTv:
        		Config.debugPrint("VersionCompatibility", "isTvSuport directOrderSendToTv");
        		// tv小助手最低版本号
        		int tvAddTakeAwayListenerVersionCode = 56;
        		// This uses a fixed minimum of 56 and not the platform minimums chosen above. For
        		// example, apk 55 fails and shows a plain Toast instead of ChToast.
        		if (TvBaceInfo.getTvapkVersionCode() >= tvAddTakeAwayListenerVersionCode) {
            		suport = true;
				}else {
					if(context != null){
						Config.debugPrint("VersionCompatibility", "isTvSuport isNeedTrunToLogin");
						Toast.makeText(context, updateChiqAPk, Toast.LENGTH_LONG).show();
					}
				}
        		break;
        	case syncRecord:
        		//tv小助手最低版本号,并且是CHiQ2平台
        		int tvVersionSyncRecordCode = 0x0000003E;
        		// This case needs both the apk minimum and CHiQ2. A null CHiQ version gives false
        		// instead of throwing, because the null test comes before equals.
        		if (TvBaceInfo.getTvapkVersionCode() >= tvVersionSyncRecordCode 
        		&& TvBaceInfo.getChiqVersion() != null 
        		&& TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)) {
            		suport = true;
				}else {
					if(context != null){
						Config.debugPrint("VersionCompatibility", "isTvSuport syncRecord");
						Toast.makeText(context, updateChiqAPk, Toast.LENGTH_LONG).show();
					}
				}
        		break;
        	case sendWhoNowMsg2Tv:
        		//tv小助手最低版本号
        		int tvVersion22Code = 0x0000003E;
        		// This is the same minimum value as syncRecord, but here any CHiQ generation is
        		// accepted.
        		if (TvBaceInfo.getTvapkVersionCode() >= tvVersion22Code) {
            		suport = true;
				}else {
					if(context != null){
						Config.debugPrint("VersionCompatibility", "isTvSuport sendWhoNowMsg2Tv");
						Toast.makeText(context, updateChiqAPk, Toast.LENGTH_LONG).show();
					}
				}
        		break;
        	case pushtoTvCompress:
        		//tv小助手最低版本号
        		int tvVersionPushCompressCode = 0x0000003E;
        		// This test shows no toast on failure, so callers can use it as a quiet query.
        		if (TvBaceInfo.getTvapkVersionCode() >= tvVersionPushCompressCode) {
            		suport = true;
				}else {
					suport = false;
				}
        		break;
        	case isTvPlatform5508:
        		// This compares only the platform string; versions are not checked.
        		if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508)){
        			suport = true;
        		}else{
        			suport = false;
        		}
        		break;
        	case isTvPlatform628:
        		// This is the same quiet platform test, here for Mstar628.
        		if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628)){
        			suport = true;
        		}else{
        			suport = false;
        		}
        		break;
        	case isNeedTrunToLogin:
        		//tv停留在引导页时跳转到引导页并提示用户
        		if((TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) || TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628))
        				&& TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version) 
        				&& TvBaceInfo.isConnectTvInGidenScreen()){
        			// Unlike the first group of cases, here true means the TV is on its guide
        			// screen. True also triggers the jump and the toast on DeviceDiscoverService's
        			// context.
        			suport = true;
        			LANTvControl.turnToGuidActivity();
        			if(DeviceDiscoverService.getContext() != null){
        				ChToast.makeTextAtMiddleScreen(DeviceDiscoverService.getContext(), pleaseGotoGuid, Toast.LENGTH_LONG);
        			}
        		}else {
        			suport = false;
				}
        		break;
        	case float3288:
        		//5508平台且为CHiQ2
        		if(TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) && TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version)){
        			suport = true;
        		}else {
        			suport = false;
				}
        		break;
        	case isHostStartGide:
        		//标明tv助手对应版本
        		int hostStartGidetvVersionCode = 77;
        		// The test is inverted: it is true for helper apks older than 77. For example, 76
        		// gives true and 77 gives false.
        		if (TvBaceInfo.getTvapkVersionCode() < hostStartGidetvVersionCode) {
            		suport = true;
				}else {
					suport = false;
				}
        		break;
        	case canGetTvNetstatu:
        		//tv小助手最低版本号
        		int canGetTvNetstatus = 0x00000051;
        		// This is an apk-only minimum, with no toast when the check fails.
        		if (TvBaceInfo.getTvapkVersionCode() >= canGetTvNetstatus) {
            		suport = true;
				}else {
					suport = false;
				}
        		break;
        	case tvSoftManager:
        		//tv小助手最低版本号
        		int canUserTvSoftManagerInterface = 0x00000057;
        		// Below this apk minimum the user gets the apk-update toast, when a context is
        		// available.
        		if (TvBaceInfo.getTvapkVersionCode() >= canUserTvSoftManagerInterface) {
            		suport = true;
				}else {
					suport = false;
					if(context != null){
						Config.debugPrint("VersionCompatibility", "isTvSuport tvSoftManager");
						Toast.makeText(context, updateChiqAPk, Toast.LENGTH_LONG).show();
					}
				}
        		break;
        	case isSupportTengXuShiPin:
        		/** 针对mtk5508平台ＣＨｉＱ2.0支持腾讯视频的版本*/
        		double mtk5508Q2SuportTengXuVersion = 2.00028;
        		/** 针对mtk5508平台ＣＨＩＱ1.0支持腾讯视频的版本*/
                double mtk5508Q1SuportTengXuVersion = 1.0003;
        		/** 针对mstart628平台的chiq2.0支持腾讯视频的版本 */
        		double mstart628Q2SuportTengxunVersion = 1.00068;
        		/** 针对mtk5327平台支持腾讯视频的最低版本 */
            	double mtk5327SupportTengXuVerrsion = 1.0006;

            	// Because && binds tighter than ||, each test accepts either a release version at
            	// or above the constant, or a development version in [minimum, 1). For example,
            	// 5508 CHiQ2 with 0.00300 gives true, while 1.5 gives false.
            	if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5508) ) {
            		if (TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version) &&
                            (TvBaceInfo.getTvpkgVersionCode() >= mtk5508Q2SuportTengXuVersion
                                    || TvBaceInfo.getTvpkgVersionCode() >= 0.00271
                                    && TvBaceInfo.getTvpkgVersionCode() < 1)) {
                        suport = true;
                    } else if (TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ1Version) &&
                            (TvBaceInfo.getTvpkgVersionCode() >= mtk5508Q1SuportTengXuVersion
                                    || TvBaceInfo.getTvpkgVersionCode() >= 0.00274
                                    && TvBaceInfo.getTvpkgVersionCode() < 1)) {
            			suport = true;
            		}
				}
            	// On Mstar628, a CHiQ1 TV is always false regardless of version, and CHiQ2 follows
            	// the same release-or-development rule.
            	if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mstart628) ) {
                    if (TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ2Version) &&
                            (TvBaceInfo.getTvpkgVersionCode() >= mstart628Q2SuportTengxunVersion
                                    || TvBaceInfo.getTvpkgVersionCode() >= 0.02563
                                    && TvBaceInfo.getTvpkgVersionCode() < 1)) {
                    	suport = true;
                    } else if (TvBaceInfo.getChiqVersion().equals(TvBaceInfo.CHiQ1Version)) {
                        suport = false;
                    }
                }

            	// On MTK5327, any system version below 1 passes, including 0. Versions of 1 or
            	// more need at least 1.0006, so 1.0005 gives false.
            	if (TvBaceInfo.getTvPlatform().equals(TvBaceInfo.mtk5327) &&
                        (TvBaceInfo.getTvpkgVersionCode() >= mtk5327SupportTengXuVerrsion
                                || TvBaceInfo.getTvpkgVersionCode() >= 2.0
                                || TvBaceInfo.getTvpkgVersionCode() < 1)) {
                	suport = true;
                }
            	
        		break;
    		// Unrecognised feature ids return false quietly, but only after the network check has
    		// already run.
    		default:
    			break;
        	}
        // Toasts shown along the way do not change this value. It is only the feature decision
        // reached by the switch.
        return suport;
    }

}
