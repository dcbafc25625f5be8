/*
 * Runs the first-run guide as a series of fragments swapped inside one activity. On create it
 * checks on a worker thread whether the TV already has network settings. The reply, a message on
 * teHandler, opens either the login page or the network choice page. After that, each fragment
 * reports user actions through pageListener, which sets pageIndex and calls showPageFragment to
 * put the next fragment in place. TV discovery, menu data and device-removal events also arrive on
 * teHandler and are passed on to the current fragment. Choices gathered in reportDataModel are
 * reported in onDestroy, which also unregisters the handlers and may send an exit request to the
 * connected TV.
 */
package com.syvovio.mscreensynergy.guide;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syvovio.chuser.data.UserUnitInfoIpp;
import com.syvovio.ippmodel.IppTelevision;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.constant.ConstantData;
import com.syvovio.mscreensynergy.constant.TvBaceInfo;
import com.syvovio.mscreensynergy.core.IppCallback;
import com.syvovio.mscreensynergy.core.LANTvControl;
import com.syvovio.mscreensynergy.core.ReportInfo;
import com.syvovio.mscreensynergy.history.JsonUtil;
import com.syvovio.mscreensynergy.itemdata.GuideReportDataModel;
import com.syvovio.mscreensynergy.itemdata.ItemWifiData;
import com.syvovio.mscreensynergy.pagedata.GuidePageData;
import com.syvovio.mscreensynergy.service.DeviceDiscoverService;
import com.syvovio.mscreensynergy.tools.Google_Gson;
import com.syvovio.mscreensynergy.tools.SharedPref;
import com.syvovio.mscreensynergy.widget.ChProgressDialog;
import com.syvovio.mscreensynergy.widget.ChToast;
import com.syvovio.mscreensynergy.widget.GuideTitleBar;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GuideFragementActivity extends FragmentActivity{
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private BaseFragment baseFragment;
    private GuideTitleBar titlebar;
    /**
     * Holds the name last given to addNextPageSource and starts as a string resource in onCreate.
     * GUIDE_MODE_DATA_CALLBACK compares it with "guide" to decide whether to rebuild the fragment.
     */
    public static String currentPageName;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * The string each new fragment receives through registerPageClickListener. It can hold TV menu
     * data for the current page, ItemWifiData JSON after the password step, or guidePageData JSON
     * when returning to the network page. Null means no page data has been fetched yet, which
     * CONNECT_TV_HANDLER and onNextCallBack both test.
     */
    private String currentPageInfo = null;
    /**
     * Timestamps in dateFormat text used by onNextCallBack's 10-second wait. onCreate resets
     * lasTime, so each new instance starts a fresh window.
     */
    private static String lasTime = null;
    private static String currenTime = null;
    /**
     * Cleared on the Wi-Fi list and password paths, set again when Ethernet is chosen.
     */
    public static boolean wifiNetSel = true;
    /**
     * Selects the page in showPageFragment: 0 register, 1 network choice, 2 Wi-Fi list, 3
     * password, 4 connecting, 5 connect error, 6 city, 7 app install, 8 subscribe, 9 login, 10
     * user register. Because it is static, the last value carries over to the next instance.
     */
    private static int pageIndex = 1;
    public static Context guideContext = null;
    public static GuidePageData guidePageData = null;
    /**
     * Used as a msg.what on teHandler, so it must not equal CONNECT_TV_HANDLER,
     * IPP_MENUDATA_CALLBACK, GUIDE_MODE_DATA_CALLBACK, IPP_DEVICE_REMOVE_CALLBACK or
     * CONNECT_TV_ERROR.
     */
    public static int getTvNetworkStatueSuccess = 9600;
    private ScanResult wifiScanResult = null;
    private GuideReportDataModel reportDataModel = new GuideReportDataModel();
    private WifiSelectedFragment wifiSelectedFragment;
    private NetConnectingFragment netConnectingFragment;
    private ChProgressDialog loadingDialog;
    private IppCallback ippCallback;

    /**
     * Static so other code can post the exit message to the live guide. It holds the activity only
     * weakly and is cleared in onDestroy.
     */
    public static GuideFragementActivityHandler guideHandler = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideHandler = new GuideFragementActivityHandler(this);
        setContentView(R.layout.guidefragement_layout);
        titlebar = (GuideTitleBar)findViewById(R.id.title_layout);
        fragmentManager = getSupportFragmentManager();
        loadingDialog = new ChProgressDialog(this);
        // The same teHandler is registered with three sources, and all three are unregistered in
        // onDestroy so no message reaches a dead instance.
        LANTvControl.regesiterCallBackHandler(teHandler);
        DeviceDiscoverService.registerCallBackHandler(teHandler);
        ippCallback = IppCallback.getInstants();
        ippCallback.registerMenuDataCallbackHandler(teHandler);
        currentPageName = getApplicationContext().getResources().getString(
                R.string.regeister_fase);
        sharedPref = new SharedPref(getApplicationContext(),
                "chiq_preference");
        guideContext = this;
        lasTime = null;
        myProgressDialog = new ChProgressDialog(this);
        // Discovery is only triggered when no TV is connected yet and the discovery service has a
        // live handler.
        if(!LANTvControl.isConnectDevice()&& DeviceDiscoverService
                .deviceDiscoverHandler!= null){
            // ask the discovery service to start searching for a TV
            DeviceDiscoverService.deviceDiscoverHandler.sendEmptyMessage(
                    20008);
        }

        // No fragment is shown until this check replies; the progress dialog covers the wait.
        getTvNetworkStatue();
    }

    private ChProgressDialog myProgressDialog = null;
    /**
     * Set in onDestroy. Worker threads may still post to teHandler afterwards, and the handler
     * then ignores their messages.
     */
    private boolean destroyed = false;
    /**
     * Runs the TV network check off the UI thread and hands the result back as a message. arg1
     * carries the next page: a TV with network settings gives 9 (login), any other result gives 1
     * (network choice).
     */
    private void getTvNetworkStatue() {
        myProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                boolean res = TvBaceInfo.isTvHaveSettingNetwork();
                Message msg = new Message();
                msg.what = getTvNetworkStatueSuccess;
                // arg1 is the page index to open next
                if (res) {
                    msg.arg1 = 9;
                } else {
                    msg.arg1 = 1;
                }
                teHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Builds a new fragment for the current pageIndex and replaces whatever is in view_layout.
     * Listeners and the current value of currentPageInfo are registered before commit, so the
     * fragment has them when it starts. An index outside 0 to 10 returns with nothing shown.
     * commitAllowingStateLoss lets handler messages switch pages even after the activity state has
     * been saved.
     */
    private void showPageFragment() {
        transaction = fragmentManager.beginTransaction();
        switch (pageIndex) {
            case 0:
                baseFragment = new UserRegisterFragment();
                break;
            case 1:
                baseFragment = new NetWorkSetFragment();
                break;
            case 2:
                wifiNetSel = false;
                baseFragment = new WifiSelectedFragment();
                break;
            case 3:
                baseFragment = new WifiPwdInputFragment();
                break;
            case 4:
                baseFragment = new NetConnectingFragment();
                break;
            case 5:
                baseFragment = new NetConnectErFragement();
                break;
            case 6:
                baseFragment = new CitySelectedFragment();
                break;
            case 7:
                baseFragment = new FastInstallApkFragment();

                break;
            case 8:
                baseFragment = new SubScribeFragment();
                break;
            case 9:
                baseFragment = new UserLoginFragment();
                break;
            case 10:
                baseFragment = new UserRegisterFragment();
                break;

            default:
                return;
        }
        transaction.replace(R.id.view_layout, baseFragment);
        baseFragment.registerPageClickListener(pageListener, currentPageInfo);
        baseFragment.registerDialogListener(eventListener);
        transaction.commitAllowingStateLoss();
    }

    private void turnToMainPage() {
        finish();
    }
    Thread getGuideThread ;
    /**
     * Records the page name, then fetches its menu data off the UI thread. The result lands in
     * currentPageInfo and is announced with message GUIDE_MODE_DATA_CALLBACK.
     */
    private void addNextPageSource(String pageinfo) {
        currentPageName = pageinfo;
        // Each call starts a new thread; the field only keeps the latest one.
        getGuideThread = new Thread(new getGuideData());
        getGuideThread.start();
    }

    class getGuideData implements Runnable {
        @Override
        public void run() {
            // The field is written before the message is posted, so the handler reads the newly
            // fetched data when it runs.
            currentPageInfo = LANTvControl.getCurrentPageMenuData(currentPageName,false);
            teHandler.sendEmptyMessage(ConstantData.GUIDE_MODE_DATA_CALLBACK);
        }
    }
    /**
     * Returns true when endTime is at least 10 seconds after beginTime. For example, begin
     * 12:00:00 and end 12:00:10 gives 10 and true, while end 12:00:09 gives 9 and false. A null or
     * unparsable time gives false.
     */
    private boolean isOverTime(String endTime, String beginTime) {
        if ((endTime != null) && (beginTime != null)) {
            try {
                Date currentTime = dateFormat.parse(endTime);
                Date lastTime = dateFormat.parse(beginTime);
                long diff = currentTime.getTime() - lastTime.getTime();
                // Integer division truncates, so 9999 ms counts as 9 seconds.
                long diffSeconds = diff / (1000);
                if (diffSeconds >= 10) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Codes handled here: CONNECT_TV_HANDLER device found, IPP_MENUDATA_CALLBACK page callback
     * JSON, GUIDE_MODE_DATA_CALLBACK page data loaded, IPP_DEVICE_REMOVE_CALLBACK device dropped,
     * CONNECT_TV_ERROR device search reported as failed, getTvNetworkStatueSuccess TV network
     * status.
     */
    Handler teHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if (msg.what == ConstantData.CONNECT_TV_HANDLER) {
                Log.v("onIppDeviceFindService", "onIppDeviceFindService");
                // The toast and the guide fetch happen only while no page data exists, but the
                // current fragment is told about the found device every time.
                if (currentPageInfo == null) {
                    IppTelevision te = (IppTelevision) msg.obj;
                    sharedPref.putString("current_tv_name", te.mName);
                    ChToast.makeTextAtMiddleScreen(GuideFragementActivity.this,
                            (new StringBuilder(String.valueOf(te.mName))).append(
                                    getResources().getString(
                                            R.string.connect_tv_success))
                                    .toString(), Toast.LENGTH_SHORT);
                    addNextPageSource("guide");
                }
                if (baseFragment != null) {
                    baseFragment.onIppDeviceFindService(true);
                }
            } else if (msg.what == ConstantData.IPP_MENUDATA_CALLBACK) {
                if ((String) msg.obj != null) {
                    String pageName = "";
                    String pageCallBackStr = "";
                    try {
                        // If "name" parses but "data" is missing, the parsed name is kept and the
                        // data stays empty. If the JSON fails to parse at all, both stay empty.
                        JSONObject jo = new JSONObject((String) msg.obj);
                        pageName = jo.getString("name");
                        pageCallBackStr = jo.getString("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    baseFragment.IPPCallBack(pageName, pageCallBackStr);
                    Log.v("test", "::::" + (String) msg.obj);
                }
            } else if (msg.what == ConstantData.GUIDE_MODE_DATA_CALLBACK) {
                // For the guide page the current fragment is kept and only receives the new data.
                // Any other page name builds a fresh fragment.
                if (!currentPageName.equals("guide")) {
                    showPageFragment();
                }
                if (baseFragment != null) {
                    baseFragment.registerPageClickListener(pageListener,currentPageInfo);
                }
                dismissDialog();
            } else if (msg.what == ConstantData.IPP_DEVICE_REMOVE_CALLBACK) {
                ChToast.makeTextAtMiddleScreen(GuideFragementActivity.this
                        .getApplicationContext(), "设备已掉线，请等待连接设备!", Toast.LENGTH_SHORT);
            } else if (msg.what == ConstantData.CONNECT_TV_ERROR) {
                if (baseFragment != null) {
                    baseFragment.onIppDeviceFindService(false);
                }
            } else if (msg.what == getTvNetworkStatueSuccess) {
                // Closes the dialog opened in getTvNetworkStatue.
                myProgressDialog.dismiss();
                // When a TV is already connected, guide data is fetched while the page opens.
                // Message GUIDE_MODE_DATA_CALLBACK later passes that data to the fragment.
                if(LANTvControl.isConnectDevice()){
                    addNextPageSource("guide");
                }

                // 9 or 1 as chosen in getTvNetworkStatue.
                pageIndex = msg.arg1;
                showPageFragment();
            }
        }
    };
    private SharedPref sharedPref;
    /**
     * A static nested class with a weak reference, so queued messages do not keep a destroyed
     * activity alive. Messages are ignored once the activity is gone or finishing.
     */
    public static class GuideFragementActivityHandler extends Handler {
        WeakReference<GuideFragementActivity> activityRef;

        public GuideFragementActivityHandler(
                GuideFragementActivity activity) {
            activityRef = new WeakReference<GuideFragementActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuideFragementActivity activity = activityRef.get();
            if ((activity == null) || (activity.isFinishing())) {
                return;
            }

            switch (msg.what) {
                // exit request
                case 20007:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each callback picks the next page by setting pageIndex and calling showPageFragment. Some
     * callbacks also record a choice in reportDataModel or store data in currentPageInfo.
     */
    BaseFragment.onPageClickListener pageListener = new BaseFragment.onPageClickListener() {

        @Override
        public void onWaitDeviceConnect() {
        }

        @Override
        public void onTurnLoginPage() {
            pageIndex = 9;
            showPageFragment();
        }

        @Override
        public void onTurnRegisterPage() {
            pageIndex = 10;
            showPageFragment();
        }

        @Override
        public void onSubScribeCallBack(String install) {
            reportDataModel.setOneKeyInstall(install);
            pageIndex = 8;
            showPageFragment();
        }

        @Override
        public void onTurn2SelNet() {
            pageIndex = 1;
            // The network page reads the guide page, not the Wi-Fi data the password step left here.
            currentPageInfo = Google_Gson.toJson(guidePageData, GuidePageData.class);
            showPageFragment();
        }

        @Override
        public void onSelWifiCallBack(ScanResult wifiInfo) {
            // pageIndex is set before the open-network test, but for an open network
            // onInputPWDCallBack replaces it with 4. For example, capabilities "[ESS]" gives 0, so
            // the password page is skipped and the connecting page opens with an empty password.
            pageIndex = 3;
            wifiScanResult = wifiInfo;
            // an open network has no password to ask for (the password page takes none)
            if (getWifiAuthType(wifiInfo) == 0) {
                onInputPWDCallBack(null, "");
                return;
            }
            showPageFragment();
        }

        @Override
        public void onRetryCallBack() {
            pageIndex = 4;
            showPageFragment();
        }

        @Override
        public void onNextCallBack(String subs) {
            // The final step: records the option and closes the guide.
            reportDataModel.setPublicOption(subs);
            turnToMainPage();
        }

        // Saves the profile to preferences and marks first run done. If page data is already
        // loaded, it goes to network choice. Otherwise it waits for the TV: the first tap sets
        // lasTime at, say, 12:00:00. A tap at 12:00:05 shows the connect_tv toast, and one at
        // 12:00:12 shows connect_tv_error and finishes.
        @Override
        public void onNextCallBack(String path, String textInfo) {
            sharedPref = new SharedPref(getApplicationContext(),
                    "chiq_preference");
            sharedPref.putString(
                    "user_info_str",
                    textInfo);
            // An empty nickname leaves the nickname report field unset.
            if (!textInfo.equals("")) {
                reportDataModel.setRegisterNickname("Y");
            }
            if (path !=null ) {
                sharedPref.putString(
                        "user_info_head", path);
                reportDataModel.setRegisterHead("Y");
            }else{
                sharedPref.putString(
                        "user_info_head", null);
            }
            sharedPref.putBoolean("chiq_first_run", false);
            if (currentPageInfo == null) {
                currenTime = dateFormat.format(new Date());
                if (lasTime == null) {
                    lasTime = dateFormat.format(new Date());
                }
                if (isOverTime(currenTime, lasTime)) {
                    ChToast.makeTextAtMiddleScreen(GuideFragementActivity.this
                                    .getApplicationContext(), getResources()
                                    .getString(R.string.connect_tv_error),
                            Toast.LENGTH_SHORT);
                    turnToMainPage();
                } else {
                    ChToast.makeTextAtMiddleScreen(GuideFragementActivity.this
                                    .getApplicationContext(), getResources()
                                    .getString(R.string.connect_tv),
                            Toast.LENGTH_SHORT);
                }
            } else {
                pageIndex = 1;
                showPageFragment();
            }
        }

        @Override
        public void onTurn2ApkListPage(String zone) {
            reportDataModel.setArea(zone);
            pageIndex = 7;
            showPageFragment();
        }

        @Override
        public void onNetSelCallBack(boolean netsel) {
            // Wi-Fi goes to the network list (page 2). Ethernet skips straight to the connecting
            // page (4).
            if (netsel) {
                pageIndex = 2;
                reportDataModel.setNetworkType("Wifi");
            } else {
                pageIndex = 4;
                wifiNetSel = true;
                reportDataModel.setNetworkType("Ethernet");
            }
            sharedPref.putBoolean("chiq_first_run", false);
            showPageFragment();

        }

        @Override
        public void onInputPWDCallBack(String wifiSSID, String PWD) {
            // Works from the scan result kept by onSelWifiCallBack; without one, nothing happens.
            // The network's SSID, BSSID and auth type plus the password become JSON page data for
            // the connecting page.
            if (wifiScanResult != null) {
                ItemWifiData wifidata = new ItemWifiData(wifiScanResult.SSID, PWD,
                        getWifiAuthType(wifiScanResult));
                wifidata.wifiMac = wifiScanResult.BSSID;
                currentPageInfo = JsonUtil.toJson(wifidata, ItemWifiData.class);
                pageIndex = 4;
                wifiNetSel = false;
                showPageFragment();
            }
        }

        @Override
        public void onWebConnectError() {
            pageIndex = 5;
            showPageFragment();
        }

        @Override
        public void onTurn2CitySelPage() {
            pageIndex = 6;
            showPageFragment();
        }

        @Override
        public void onGetGuidePageInfo() {
            addNextPageSource("guide");
        }
    };

    // 2 = WEP, 3 = WPA, 0 = open
    private int getWifiAuthType(ScanResult result) {
        // WEP is tested before WPA, so capabilities naming both map to 2. Matching ignores case.
        if (result.capabilities.toLowerCase().indexOf("wep") != -1) {
            return 2;
        } else if (result.capabilities.toLowerCase().indexOf("wpa") != -1) {
            return 3;
        } else {
            return 0;
        }
    }

    BaseFragment.onDialogEventListener eventListener = new BaseFragment.onDialogEventListener() {

        @Override
        public void onDialogShowEvent(String textinfo) {
            showDialog(textinfo);

        }

        @Override
        public void onDialogDismissEvent() {
            dismissDialog();
        }
    };

    private void showDialog(String textinfo) {
        // The dialog is normally built in onCreate; this only builds one if it is missing.
        if (loadingDialog == null) {
            loadingDialog = new ChProgressDialog(getParent());
        }
        loadingDialog.show();
    }

    private void dismissDialog() {
        // Dismisses only a showing dialog, so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {

        LANTvControl.regesiterCallBackHandler(null);
        DeviceDiscoverService.registerCallBackHandler(null);
        IppCallback.getInstants().registerMenuDataCallbackHandler(null);
        if (baseFragment != null) {
            baseFragment.onDestroy();
        }
        // Report fields that no page set are sent with whatever value the model holds by default.
        ReportInfo.reportSetGuide(reportDataModel.getRegisterHead(),
                reportDataModel.getRegisterNickname(),
                reportDataModel.getNetworkType(), reportDataModel.getArea(),
                reportDataModel.getOneKeyInstall(),
                reportDataModel.getPublicOption());
        // The exit request is skipped only when the TV description parses, carries an empty
        // userid, and TvBaceInfo says the login UI is needed. Every other case sends it.
        if(LANTvControl.isConnectDevice()){
            String tvDescribleinfo = LANTvControl.TvControler.mTVFunctionDescription;
            if (tvDescribleinfo == null || tvDescribleinfo.equals("")) {
                LANTvControl.setConnectReq2TV("exit", "");
            }else{
                UserUnitInfoIpp ippinfo = (UserUnitInfoIpp) parseJsonToBean(tvDescribleinfo,UserUnitInfoIpp.class);
                if (ippinfo == null || !TextUtils.isEmpty(ippinfo.userid)
                        || !TvBaceInfo.isNeedTurnToLoginUI()) {
                    LANTvControl.setConnectReq2TV("exit", "");
                }

            }
        }
        guideHandler = null;
        // Cleared only if it still points here, so a newer guide instance that replaced it keeps
        // its reference.
        if (guideContext == this) {
            guideContext = null;
        }
        destroyed = true;
        // Drops any messages already queued; the destroyed flag covers messages posted after this.
        teHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Deserialises with Gson into the given class; callers cast the returned Object.
     */
    public static Object parseJsonToBean(String jsondata,Class<?> clazz) {
        Object bean = Google_Gson.fromJson(jsondata, clazz);
        return bean;
    }
}
