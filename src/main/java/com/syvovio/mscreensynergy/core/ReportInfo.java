/*
 * Builds usage-statistics action reports and posts them as messages to a background handler. Each
 * public report method starts with the getDeviceInfo prefix, adds its own semicolon-separated
 * key=value fields, and passes a category constant to report. report wraps them in a
 * pipe-separated envelope with a timestamp, the phone's Wi-Fi MAC and phone number, and sends it
 * to DeviceDiscoverService.backThreadHandler. Nothing is sent when the TV does not support
 * key_user_action_collect, when the content is empty, or when that handler is null. A shared
 * static Timer repeats a connection report every three minutes, from doSchedueReportConn until
 * cancelSchedueReportConn.
 */
package com.syvovio.mscreensynergy.core;

import android.os.Message;

import com.syvovio.mscreensynergy.cifs.LogUtils;
import com.syvovio.mscreensynergy.constant.CHUtil;
import com.syvovio.mscreensynergy.constant.Config;
import com.syvovio.mscreensynergy.constant.PhoneBaceInfo;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.sync.SyncManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ReportInfo {
    /**
     * The single shared timer; null means no periodic connection report is scheduled.
     */
    private static Timer timer = null;

    /**
     * Restarts the periodic connection report. Any existing timer is cancelled first, so repeated
     * calls do not leave two timers firing. The first run comes after 1000 ms, then every 180000
     * ms (3 * 60 * 1000).
     */
    public static void doSchedueReportConn()
    {
        if(timer != null) {
            cancelSchedueReportConn();
        }

        TimerTask task = new TimerTask() {
            public void run() {
                reportConnectDeviceTime();
            }
        };

        // A fresh Timer is created each time because a java.util.Timer that has been cancelled
        // throws IllegalStateException on schedule.
        timer = new Timer();
        timer.schedule(task, 1000, 3 * 60 * 1000); //3Min执行一次
    }

    /**
     * Stops the timer thread and clears the field so the next doSchedueReportConn starts fresh;
     * does nothing when no timer is scheduled.
     */
    public static void cancelSchedueReportConn()
    {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the timer thread. It sends a fixed duration of 3min under the deviceConnect
     * category, matching the timer period, and the TimerTask ignores the result.
     */
    private static boolean reportConnectDeviceTime()
    {
    	String reportInforContent = "duration=3min";
    	reportInforContent = getDeviceInfo() + reportInforContent;
    	boolean res = report(deviceConnect, reportInforContent);
        return res;
    }


    public static String INSTALL_APP = "安装";
    public static String DELETE_APP = "卸载";
    public static String UPGRADE_APP = "升级";
    public static String START_APP = "启动";

    /**
     * Sends the app's current version name under the installVersion category.
     */
    public static boolean reportInstallVersion ()
    {
    	String reportInforContent = "installVersion=" + PhoneBaceInfo.getCurrentVersionName();
    	reportInforContent = getDeviceInfo() + reportInforContent;
    	boolean res = report(installVersion, reportInforContent);
        return res;
    }





    /**
     * Start of a usage span. It stays an empty string until setStartTime runs, so a span reported
     * before then reads "|<now>" with nothing before the bar.
     */
    private static String startReprotTime = "";
    public static void setStartTime() {
        startReprotTime = CHUtil.getCurrSystemTimeSS();
    }

    /**
     * The duration is sent as two time stamps, "start|end", not as a computed length. The start is
     * not reset after reporting, so later calls keep measuring from the same start until
     * setStartTime is called again.
     */
    public static boolean ReportSubClassUsedTime (String subClass) {
        String reportInfoContent = getDeviceInfo() + "modular=" + subClass + ";duration=" + startReprotTime + "|" + CHUtil.getCurrSystemTimeSS();
        boolean res = report(MAINMODULE, reportInfoContent);
        return res;
    }

    /**
     * All eight values are concatenated as given, so a null argument appears as the text "null".
     * The content is logged, then reported under FIND.
     */
    public static boolean reportFindPublicNumber(String entrance, String model, String requesttype, String publicID,
                                                 String publicName, String title, String contenttype,
                                                 String showdevice ) {
        String reportInfoContent = getDeviceInfo() + "entrance=" + entrance + ";model=" + model + ";requesttype=" + requesttype + ";publicID=" + publicID +
                ";publicName=" + publicName + ";title=" + title + ";contenttype=" + contenttype +
                ";showdevice=" + showdevice;
        LogUtils.Logger.log("OAAll report", "report content", reportInfoContent, null);
        boolean res = report(FIND, reportInfoContent);
        return res;
    }

    /**
     * Same layout as reportFindPublicNumber without the model and requesttype fields, and also
     * reported under FIND.
     */
    public static boolean reportOwnerPublicNumber(String entrance, String publicID, String publicName,
                                                  String title, String contenttype, String showdevice) {
        String reportInfoContent = getDeviceInfo() + "entrance=" + entrance + ";publicID=" + publicID + ";publicName=" + publicName +
                ";title=" + title + ";contenttype=" + contenttype + ";showdevice=" + showdevice;
        LogUtils.Logger.log("OAAll report", "report content", reportInfoContent, null);
        boolean res = report(FIND, reportInfoContent);
        return res;
    }

    /**
     * Sends the given setting text as the single setPeropty field under PERSONAL_SETTING.
     */
    public static boolean reportPersonalSetting(String personalSetting) {
        String reportInfoContent = getDeviceInfo() + "setPeropty=" + personalSetting;
        boolean res = report(PERSONAL_SETTING, reportInfoContent);
        return res;
    }

    /**
     * Sends the source and programme pair under PLAY_WHISE_CHANNEL.
     */
    public static boolean reportPlayWitchChannel(String source, String programme) {
        String reportInfoContent = getDeviceInfo() + "source=" + source + ";programme=" + programme;
        boolean res = report(PLAY_WHISE_CHANNEL, reportInfoContent);
        return res;
    }

    /**
     * Sends the error text as the toast field under the private ERROR category.
     */
    public static boolean reportError(String errorInfo)
    {
        String reportInfoContent = getDeviceInfo() + ";toast=" + errorInfo;
        boolean res = report(ERROR, reportInfoContent);
        return res;
    }

    /**
     * Puts the platform type and action ahead of the toast text, under ERROR.
     */
    public static boolean reportRequestPlatformError(String plantformType, String action, String errorInfo)
    {
        String reportInfoContent = getDeviceInfo() + "plantformType=" + plantformType + ";action=" + action + ";toast=" + errorInfo;
        boolean res = report(ERROR, reportInfoContent);
        return res;
    }

    /**
     * Prefixes the reason with a fixed Chinese phrase meaning "software update error, reason:"
     * before reporting under ERROR.
     */
    public static boolean reportUpdateSoftErrorInfo(String softType, String errorInfo)
    {
        String reportInfoContent = getDeviceInfo() + "softType=" + softType + ";toast=更新软件异常，原因：" + errorInfo;
        boolean res = report(ERROR, reportInfoContent);
        return res;
    }

    /**
     * TAKEAWAYWATCH is also the module name that reportInTakeAway sends.
     */
    public static final String TAKEAWAYWATCH = "带走看";	// 带走看模块
    public static final String TAKEAWAY_LISTENER = "带走听";	// 带走听模块

    public static boolean reportPushPic () {
        return false;
    }

    public static boolean reportPushVideo () {
        return false;
    }

    public static boolean reportPushMusic () {
        return false;
    }



    public static final String SEARCH_MODE_WRITE = "searchWrite";
    public static final String SEARCH_MODE_VOICE = "searchVoice";
    public static final String SEARCH_MODE_HOT_ONLINE = "searchHotOnline";
    public static final String SEARCH_MODE_HOT_DIRECT = "searchHotDirect";

    public static boolean reportSearch (String searchMode, String searchKey) {
        return false;
    }

    /**
     * Reports entering a module under MYMODULE; the reportIn methods below pass fixed module names
     * to it.
     */
    public static boolean reportMyModule(String modular) {
        String reportInforContent = getDeviceInfo() + "modular=" + modular;
        boolean res = report(MYMODULE, reportInforContent);
        return res;
    }

    public static boolean reportInMScreen() {
        return reportMyModule("MScreen");
    }

    public static boolean reportInTakeAway() {
        return reportMyModule(TAKEAWAYWATCH);
    }

    public static boolean reportInYouKuChannel() {
        return reportMyModule("YouKuChannel");
    }

    public static boolean reportInYouKuSelect() {
        return reportMyModule("YouKuSelect");
    }

    public static boolean reportInCNTV() {
        return reportMyModule("CNTV");
    }

    /**
     * On leaving, builds the module name "分类看=<type>" and sends it as a timed span under
     * MAINMODULE. Entry with the same name goes through reportInSubclassWatch under MYMODULE
     * instead.
     */
    public static boolean reportOutSubclassWatch(String type) {
        return ReportSubClassUsedTime(comeFromDirectSubClass + "=" + type);
    }

    /**
     * Uses the START_ONLINE text itself as the module name of the timed span.
     */
    public static boolean reportDianboOut() {
        return ReportSubClassUsedTime(START_ONLINE);
    }

    public static boolean reportInSubclassWatch(String type) {
        return reportMyModule(comeFromDirectSubClass + "=" + type);
    }

    /**
     * Sends the function, app name and package name under TV_SOFT_MANAGE.
     */
    public static boolean reportTvSoftManager(String function, String appName, String appPakageName) {
    	String reportInforContent = getDeviceInfo() + "function=" + function + ";appname=" + appName + ";apppakagename=" + appPakageName;
        boolean res = report(TV_SOFT_MANAGE, reportInforContent);
        return res;
    }

    /**
     * Sends the five live-viewing fields in order under START_DIRECT.
     */
    public static boolean reportStartDirect (String entrance, String function, String watchChannel, String watchType, String watchProgram) {
    	String reportInforContent = getDeviceInfo() + "entrance=" + entrance + ";function=" + function + ";watchChannel=" +watchChannel 
    			+ ";watchType=" + watchType + ";watchProgram=" + watchProgram;
        boolean res = report(START_DIRECT, reportInforContent);
        return res;
    }


    /**
     * A null or empty entrance is replaced by comeFromReqRecommend, so every on-demand report
     * carries an entrance. For example, entrance "" is sent as entrance=点播推荐.
     */
    public static boolean reportStartOnline(String entrance, String vodType, String vodName, String vodDefinition, String source) {
        if(entrance == null || entrance.equals("")) {
            Config.debugPrint("playControlBar","点播数据收集，entrance is null or 空格");
            entrance = comeFromReqRecommend;
        }

    	String reportInforContent = getDeviceInfo() + "entrance=" + entrance + ";source=" + source
                + ";watchtype=" + vodType + ";watchProgram=" + vodName + ";definition=" + vodDefinition;
        boolean res = report(START_ONLINE, reportInforContent);
        return res;
    }

    /**
     * Filter choices go under START_ONLINE with function=筛选. The keys are Chinese words for type,
     * area, year and sort order.
     */
    public static boolean choseVod (String vodType, String area, String year, String order) {
    	String reportInforContent = getDeviceInfo() + "function=" + requestChose + ";类型=" + vodType +
    			";地区=" + area + ";年份=" + year + ";排序=" + order;
        boolean res = report(START_ONLINE, reportInforContent);
        return res;
    }

    /**
     * Favouriting is also reported under START_ONLINE, distinguished by function=收藏.
     */
    public static boolean collectVod (String vodType, String vodName) {
    	String reportInforContent = getDeviceInfo() + "function=" + reqeustCollect + ";watchtype=" + vodType +
    			";watchProgram=" + vodName;
        boolean res = report(START_ONLINE, reportInforContent);
        return res;
    }

    /**
     * Sends the public ID and title under FIND.
     */
    public static boolean reportFind(String publicID, String title) {
        String reportInforContent = getDeviceInfo() + "publicID=" + publicID + ";title=" + title;
        boolean res = report(FIND, reportInforContent);
        return res;
    }

    public static final int mouseKey = -1;
    /**
     * The key code is sent as its decimal number; for example, keyCode 24 gives remoterName=24.
     */
    public static boolean reportRemoteControl(int keyCode) {
    	String reportInforContent = getDeviceInfo() + "remoterName=" + keyCode;
        boolean res = report(RemoteControl, reportInforContent);
        return res;
    }

    /**
     * Sends the literal HIDE in place of a numeric key code, under the same RemoteControl
     * category.
     */
    public static boolean reportRemoteControl_HIDEKey() {
    	String reportInforContent = getDeviceInfo() + "remoterName=" + "HIDE";
        boolean res = report(RemoteControl, reportInforContent);
        return res;
    }

    
    /**
     * The one_click_install value is sent under the key one-click_install, with a hyphen where the
     * parameter name has an underscore.
     */
    public static boolean reportSetGuide(String register_head, String register_nickname, String network_type, String Area, String one_click_install, String public_option) {
    	String reportInforContent = getDeviceInfo() + "register_head=" + register_head + ";register_nickname=" + register_nickname + ";network_type=" + network_type + ";Area=" + Area +
    			";one-click_install=" + one_click_install + ";public_option=" + public_option;
        boolean res = report(SETGUIDE, reportInforContent);
        return res;
    }
    
	/**
	 * Builds the common prefix for every report: phone model, OS version and app version, plus the
	 * TV app version when supported. Both branches end with ";", so callers append "key=value"
	 * directly.
	 */
	public static String getDeviceInfo () {
    	String deviceInfo = "mobileModel=" + PhoneBaceInfo.getPhoneModel() + ";mobileOSVersion=" + PhoneBaceInfo.getPhoneOSVersion() 
    			+ ";mobileCHiQVersion=" + PhoneBaceInfo.getCurrentVersionName();
    	// Uses the same support check as report, so the TV version field is only present in
    	// reports that actually get sent.
    	if(LANTvControl.isTvSuportThisFunction("key_user_action_collect")) {
    		deviceInfo += ";mobileCHiQTVVersion=" + TvBaceInfo.getTvAPKVersionName() + ";";
    	} else {
    		deviceInfo += ";";
    	}
    	return deviceInfo;
    }
    
    // Hands the action report to the background handler; the result is always false.
    private static boolean report(String subclass, String reportInofContent) {
    	// Nothing below assigns res.
    	boolean res = false;
    	// Null or empty content sends nothing.
    	if(reportInofContent != null && !reportInofContent.equals("")) {
    		// Without TV support the whole report is dropped, not just the TV version field.
    		if(LANTvControl.isTvSuportThisFunction("key_user_action_collect")) {
    	        Date nowDate = Calendar.getInstance().getTime();
    	        // Locale.US keeps the digits ASCII on any device locale. Creating the formatter
    	        // per call means the timer thread and other callers never share a
    	        // SimpleDateFormat, which is not thread-safe.
    	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    	        String actionTime = format.format(nowDate);
    	        String phoneNumber = SyncManager.getInstance().getPhoneNumber();
    	        // The envelope looks like
    	        // reportType:action|saveType:append|sort:CHiQTV_G2|subClass:发现|reportInfo:<prefix
    	        // and fields>;phonemac=<mac>;phonenumber=<number>|actionTime:<time>.
    	        String reportInfo = "reportType:action|saveType:append|sort:CHiQTV_G2|subClass:" + subclass + "|reportInfo:"
    	        		+ reportInofContent + ";phonemac=" + PhoneBaceInfo.getPhoneWifiMac() + ";phonenumber=" + phoneNumber 	+ "|actionTime:" + actionTime;
    	        Config.debugPrint("ReportInfo" , "reportInfor =" + reportInfo);

    			// If the background handler has not been created, the report is silently lost.
    			// Otherwise the envelope travels in obj with what set to 1201.
    			if(DeviceDiscoverService.backThreadHandler != null) {
					Message msg = DeviceDiscoverService.backThreadHandler.obtainMessage();
	                msg.obj = reportInfo;
	                msg.what = 1201;
	                DeviceDiscoverService.backThreadHandler.sendMessage(msg);
				}
    		}
    	}
    	return res;
    }

    public static void main (String[] args) {
    	String reportInforContent = "duration=3min;";
        report(deviceConnect, reportInforContent);
    }



    /**
     * Category strings; those passed to report in this class become the subClass field of the
     * envelope.
     */
    public static final String START_DIRECT = "直播";
    public static final String START_ONLINE = "点播";
    public static final String PERSONAL_SETTING = "个性化设置";
    public static final String TV_SOFT_MANAGE = "移动应用管理";
    public static final String MYMODULE = "我的板块";
    public static final String RemoteControl = "遥控器";
    public static final String FIND = "发现";
    public static final String PLAY_WHISE_CHANNEL = "台网互动";
    public static String DIRECT_MODE_BROADCAST_DTV = "DTV直播";
    public static final String DIRECT_MODE_BROADCAST_NET = "网络直播";
    public static final String DIRECT_PLATFORM = "直播平台";
    public static final String DIRECT_MODE_PLAYBACK = "回看";
    public static final String directRecorder = "录制";
    public static final String REQUEST_PLATFORM = "点播平台";
    public static final String USER_PLATFORM = "用户系统";
    /**
     * Private, so only the three error methods above report under it.
     */
    private static final String ERROR = "程序异常";
    public static final String CHIQ_TV_SOFT = "电视端";
    public static final String CHIQ_PHONE_SOFT = "手机端";
    
    /**
     * These private categories are each used by one method in this class: the setup guide, the
     * timer tick and the install report.
     */
    private static final String SETGUIDE = "设置向导";
    private static final String deviceConnect = "设备连接";
    private static final String installVersion = "应用安装";

    
    /**
     * Used as the function values in choseVod and collectVod.
     */
    public static final String requestChose = "筛选";
    public static final String reqeustCollect = "收藏";

    /**
     * The category for timed spans sent by ReportSubClassUsedTime.
     */
    private static final String MAINMODULE = "主功能模块";
    public static final String myCollect = "我的收藏";
    public static final String comeFromDirectOrder = "预约";
    public static final String myOrder = "我的预约";
    public static final String comeFromDirectChannel = "频道";
    public static final String myHistory = "观看记录";
    public static final String mySubscribe = "我的订阅";
    public static final String comeFromSearch = "搜索";
    public static final String comeFromRecommend = "首页推荐";
    public static final String comeFromSubject = "专题";
    public static final String comeFromSubclass = "点播分类";
    public static final String comeFromSave = "收藏";
    public static final String comeFromSencendRecommend = "关联推荐";
    public static final String comeFromReqRecommend = "点播推荐";
    public static final String commFromDirectRecommend = "推荐";
    /**
     * Key prefix of the module name in reportInSubclassWatch and reportOutSubclassWatch.
     */
    public static final String comeFromDirectSubClass = "分类看";
    public static final String pcShare = "我的局域网";
    public static final String showDeviceTv = "电视";
    public static final String showDevicePhone = "手机";
    public static final String phoneShare = "手机共享";
    public static final String setTv = "设置电视";
    public static final String SAOYISAO = "扫一扫";
    public static final String myTvApp = "我的应用";
    public static final String aboutCHiQ = "关于CHiQ电视";
    public static final String myRecorde = "我的录制";
    public static final String myDevice = "我的设备";



}
