/*
 * Sends commands to the TV the manager holds as current and turns its replies into Java values.
 * Each request is an IppMessage whose arg1 and arg2 strings carry parameters, and the reply's arg1
 * and arg2 carry results, read through the getArg and parseArg helpers. The app list arrives in
 * pages, and getAppListFromTv keeps asking until the reply's arg2 count drops to zero or below.
 * The TV description is fetched on one shared background thread, kept per serial number in
 * descriptionCache, and polled by the caller for a bounded time. Most methods check for a current
 * TV first and return a sentinel value when there is none.
 */
package com.syvovio.mscreensynergy.ipp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.chiq3.IppCmdPhoneOperation;
import com.syvovio.chiq3.IppMessage;
import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.chiq3.data.IppIpInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.audio.AudioStateClient;
import com.syvovio.mscreensynergy.util.CommonUtil;
import com.syvovio.mscreensynergy.util.FileLogger;
import com.syvovio.mscreensynergy.util.StatisticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IppTvController {
    /**
     * All traffic goes through this manager's current TV, so the controller keeps no connection or
     * TV state of its own beyond the description cache.
     */
    private final IppManager tvBridge;

    IppTvController(IppManager manager) {
        tvBridge = manager;
    }

    /**
     * Returns arg1 as an int, or -1 when the reply is not an IppMessage, has no arg1, or is not a
     * decimal number. For example "42" gives 42 and "ok" gives -1 after a stack trace, so a real
     * -1 from the TV looks the same as a failure.
     */
    private int parseArg1Int(Object objRet) {
        String resArg = getArg1(objRet);
        if (resArg != null) {
            try {
                return Integer.valueOf(resArg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    private int parseArg2Int(Object objRet) {
        String resArg = getArg2(objRet);
        if (resArg != null) {
            try {
                return Integer.valueOf(resArg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * A null reply fails the instanceof test, so callers only need to check the returned string
     * for null.
     */
    private String getArg2(Object objectfromTV) {
        String s = null;
        if (objectfromTV instanceof IppMessage) {
            IppMessage msg = (IppMessage) objectfromTV;
            s = msg.getArg2();
        }
        return s;
    }

    private String getArg1(Object objectfromTV) {
        String s = null;
        if (objectfromTV instanceof IppMessage) {
            IppMessage msg = (IppMessage) objectfromTV;
            s = msg.getArg1();
        }
        return s;
    }

    /**
     * Every public method except getTvLanIp and getCachedTvDesc checks this first. The sentinel
     * varies by method: 0, -1, null, false or "", and startVodPlayer throws instead.
     */
    private boolean isConnected() {
        return tvBridge.hasCurrentTv();
    }

    /**
     * When no TV is current this returns 0, the same value as a parsed reply of 0.
     */
    public int setTvKey(int keyCode, int arg) {
        if (!isConnected())
            return 0;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_SET_TV_KEY);
        msg.setArg1(String.valueOf(keyCode));
        msg.setArg2(String.valueOf(arg));
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        return parseArg1Int(objRet);
    }

    /**
     * The first reply's arg1 holds a JSON app list and its arg2 holds how many apps are still
     * waiting. For example, 20 apps with arg2 "15" leads to a request with arg1 "15"; if that
     * reply holds 15 apps and arg2 "0", the loop stops with 35 apps. A missing or unparsable arg2
     * parses to -1, which also ends the loop.
     */
    public List<IppAppInfo> getAppListFromTv() {
        if (!isConnected())
            return null;

        Object objectfromTV = tvBridge.sendCommandToCurrentTv(IppCmdPhoneOperation.IPP_GET_APP_LIST_INFO);
        String tvAppJsonObjects = getArg1(objectfromTV);
        List<IppAppInfo> result = null;
        if (tvAppJsonObjects != null) {
            result = IppAppInfo.toJsonObjects(tvAppJsonObjects);
        }
        // The list is never null from here on, even when the first page fails to parse, so later
        // pages can still be appended to it.
        if (result == null)
            result = new ArrayList<IppAppInfo>();

        int remainCount = parseArg2Int(objectfromTV);
        // tempList is reused across pages. getRemainAppListFromTv clears it on each call, so
        // addAll only adds the latest page.
        List<IppAppInfo> tempList = new ArrayList<IppAppInfo>();
        while (remainCount > 0) {
            remainCount = getRemainAppListFromTv(remainCount, tempList);
            if (tempList.size() > 0)
                result.addAll(tempList);
        }

        Log.d("IppTvController", "getAppListFromTv() info: " + result);
        return result;
    }

    /**
     * Returns the reply's arg2 as the next remaining count. When no TV is current or the list is
     * null it returns -1, which ends the caller's loop.
     */
    public int getRemainAppListFromTv(int remainCount, List<IppAppInfo> appList) {
        if (!isConnected() || appList == null)
            return -1;

        appList.clear();
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_GET_APP_LIST_INFO);
        msg.setArg1(String.valueOf(remainCount));
        Object objectfromTV = tvBridge.sendMessageToCurrentTv(msg);

        String tvAppJsonObjects = getArg1(objectfromTV);
        List<IppAppInfo> result = null;
        if (tvAppJsonObjects != null) {
            result = IppAppInfo.toJsonObjects(tvAppJsonObjects);
            if (result != null)
                appList.addAll(result);
        }

        Log.d("IppTvController", "getRemainAppListFromTv() info: " + result);
        return parseArg2Int(objectfromTV);
    }

    /**
     * Picks the TV address on the phone's Wi-Fi subnet by comparing the first three dotted parts
     * of each address and taking the first match. When the phone's address reads 0, it cannot
     * compare subnets, so it probes each TV address with AudioStateClient.isTvReachable and takes
     * the first that answers. Returns null when there is no list or nothing matches.
     */
    public String getTvLanIp(Context context) {
        List<IppIpInfo> tvIpList = IppManager.getInstance().getTvController().getTvIpList();
        String ipStr = null;

        if (tvIpList != null && tvIpList.size() > 0) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = mWifiManager.getConnectionInfo();
            if (wInfo != null) {
                int ip = wInfo.getIpAddress();
                FileLogger.debug("IppTvController", "getTVLanIp(), Phone Ip: " + CommonUtil.intToIpAddress(ip));
                // String.split takes a regular expression, so the dot is escaped to split on
                // literal dots.
                String[] phoneIpchar = CommonUtil.intToIpAddress(ip).split("\\.");
                for (int i = 0; i < tvIpList.size(); i++) {
                    String tempIp = tvIpList.get(i).getAddress();
                    if (!TextUtils.isEmpty(tempIp)) {
                        if (ip != 0) {
                            String[] tvIpchar = tempIp.split("\\.");
                            if (tvIpchar[0].equals(phoneIpchar[0]) && tvIpchar[1].equals(phoneIpchar[1])
                                    && tvIpchar[2].equals(phoneIpchar[2])) {
                                Log.d("IppTvController", "getTVLanIp(), found tv ip match: " + tempIp);
                                ipStr = tempIp;
                                break;
                            } else {
                                Log.d("IppTvController", "getTVLanIp(), tv ip not match: " + tempIp);
                            }
                        } else {
                            // Phone ip is 0, we cannot check the same lan, so start socket to check tv ip's reachability
                            Log.d("IppTvController", "getTVLanIp(), phone ip is 0, try socket: " + tempIp);
                            if (AudioStateClient.isTvReachable(tempIp)) {
                                Log.d("IppTvController", "getTVLanIp(), phone ip is 0, socket: " + tempIp + " is ok");
                                ipStr = tempIp;
                                break;
                            } else {
                                Log.d("IppTvController", "getTVLanIp(), phone ip is 0, socket: " + tempIp + " is not ok");
                            }
                        }
                    }
                }
            }

            if (ipStr == null) {
                FileLogger.error("IppTvController", "getTVLanIp, none of the ip matched.");
            }

        } else {
            FileLogger.error("IppTvController", "getTVLanIp, No ip found..");
        }

        return ipStr;
    }

    /**
     * A list already stored on the TV info is returned without asking the TV. Otherwise the
     * fetched list is stored on the TV info and saved with updateDevice(..., false). A failed
     * parse is not stored, so the next call asks the TV again.
     */
    public List<IppIpInfo> getTvIpList() {
        if (!isConnected())
            return null;

        IppTvInfo tvInfo = tvBridge.getCurrentTv();
        List<IppIpInfo> ipList = tvInfo.getIpList();
        if (ipList != null)
            return ipList;

        Object objRes = tvBridge.sendCommandToCurrentTv(IppCmdPhoneOperation.IPP_GET_IP);
        ipList = IppIpInfo.toJsonObjects(getArg1(objRes));
        if (ipList != null) {
            tvInfo.setIpList(ipList);
            tvBridge.updateDevice(tvInfo, false);
        }

        return ipList;
    }

    /**
     * Sent asynchronously; no reply is read and nothing is returned.
     */
    public void showPhoneConnected(String phoneName, String deviceInfo) {
        if (!isConnected())
            return;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_PHONE_CONNECTED);
        msg.setArg1(phoneName);
        msg.setArg2(deviceInfo);
        tvBridge.sendAsyncToCurrentTv(msg);
    }

    /**
     * Succeeds only when arg1 is exactly "true"; a missing or different reply gives false.
     */
    public boolean setTvPowerMode(int mode) {
        if (!isConnected())
            return false;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_SET_POWER_MODE);
        msg.setArg1(String.valueOf(mode));
        Object objectfromTV = tvBridge.sendMessageToCurrentTv(msg);
        String resArg = getArg1(objectfromTV);
        return resArg != null && resArg.equals("true");
    }

    /**
     * The stored name is updated only after the TV confirms with "true", so a refused rename
     * leaves the local name unchanged.
     */
    public boolean setTvName(String name) {
        if (!isConnected())
            return false;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_SET_TV_NAME);
        msg.setArg1(name);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        String resArg = getArg1(objRet);
        boolean result = (resArg != null && resArg.equals("true"));

        if (result) {
            tvBridge.updateCurrentTvName(name);
        }

        Log.d("IppTvController", "setTvName() name: " + name + " result: " + resArg);
        return result;
    }

    /**
     * Returns the TV's raw power-mode integer, or -1 when no TV is current or the reply does not
     * parse.
     */
    public int getTvStatus() {
        if (!isConnected())
            return -1;

        Object objectfromTV = tvBridge.sendCommandToCurrentTv(IppCmdPhoneOperation.IPP_GET_POWER_MODE);
        return parseArg1Int(objectfromTV);
    }

    public int setVolume(int volume) {
        if (!isConnected())
            return -1;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_SET_VOLUME);
        msg.setArg1(String.valueOf(volume));
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        return parseArg1Int(objRet);
    }

    public void startTvApp(String packageName) {
        if (!isConnected())
            return;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_START_APP);
        msg.setArg1(packageName);
        msg.setArg2(String.valueOf(0));
        tvBridge.sendAsyncToCurrentTv(msg);
    }

    public void installTvApp(String path, String packageName) {
        if (!isConnected())
            return;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_INSTALL_APPS);
        msg.setArg1(path);
        msg.setArg2(packageName);
        tvBridge.sendAsyncToCurrentTv(msg);

        // The statistic is recorded once the request is queued, without waiting for any install
        // result.
        StatisticsReporter.reportAction("InstallTvApp");
    }

    public int getVolume(int type) {
        if (!isConnected())
            return -1;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_GET_VOLUME);
        msg.setArg1(String.valueOf(type));
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        return parseArg1Int(objRet);
    }

    /**
     * Unlike the other methods, a missing TV is an error here: a toast is shown and a
     * RuntimeException with the same text is thrown, so callers must catch it. A result of 0
     * records a statistic: VodDirect when the title contains "live.", and PlayVod otherwise.
     */
    public int startVodPlayer(String url, String title) {
        if (!isConnected()) {
            CHiQApplication.getInstance().showToast(R.string.connect_tv_first);
            throw new RuntimeException(CHiQApplication.getInstance().getString(R.string.connect_tv_first));
        }

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_VOD_START_PLAY);
        msg.setArg1(url);
        msg.setArg2(title);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        FileLogger.debug("IppTvController", "startVodPlayer() obj: " + objRet);
        int ret = parseArg1Int(objRet);
        FileLogger.debug("IppTvController", "startVodPlayer() result: " + ret);

        if (ret == 0)
            StatisticsReporter.reportAction(title.contains("live.") ? "VodDirect" : "PlayVod");
        return ret;
    }

    /**
     * Keyed by TV serial number. It is written by the fetch thread and read by callers, hence the
     * synchronized wrapper.
     */
    private Map<String, TvDescriptionInfo> descriptionCache = Collections.synchronizedMap(new HashMap<String, TvDescriptionInfo>());
    /**
     * Holds the single fetch thread shared by all callers; volatile so each caller sees the latest
     * thread started.
     */
    private volatile Thread descriptionThread = null;

    /**
     * Returns the description already stored on the TV info at once. Otherwise it polls the cache
     * for up to 600, 8 or 20 rounds of 100 ms. Polling stops early when a new description object
     * appears or the fetch thread ends, and the method then returns whatever the cache holds,
     * possibly null.
     */
    public TvDescriptionInfo getTvDescription() {
        Log.d("IppTvController", "getTvDescription2()---");
        if (!isConnected())
            return null;

        final IppTvInfo tvInfo = tvBridge.getCurrentTv();
        if (tvInfo.getDescription() != null) return tvInfo.getDescription();

        //we define 0.1s a circle, if we can not got tvDescription at the end of 60s, we will return null
        int circles = 60*10;
        TvDescriptionInfo oldDesc = descriptionCache.get(tvInfo.getSN());
        if (oldDesc != null) {
            Log.d("IppTvController", "getTvDescription2()---find cache data");
            // With an older cached description, the wait is cut to about 0.8 s before that entry
            // is returned.
            circles = 8;
        }
        // Only one fetch runs at a time; a caller that arrives while it runs waits on that fetch
        // instead of sending another request.
        if (descriptionThread == null || !descriptionThread.isAlive()) {
            descriptionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("IppTvController", "getTvDescription2()---get remote");
                    Object objectTV = tvBridge.sendCommandToCurrentTv(IppCmdPhoneOperation.IPP_GET_TV_DESCRIPTION);
                    String jsonObject = getArg1(objectTV);
                    if (jsonObject != null && !jsonObject.isEmpty()) {
                        TvDescriptionInfo desc = TvDescriptionInfo.toJsonObject(jsonObject);
                        if (desc != null) {
                            // The description is stored on the TV info captured at call time and
                            // in the cache under its serial number, then saved with
                            // updateDevice(..., false).
                            tvInfo.setDescription(desc);
                            descriptionCache.put(tvInfo.getSN(), desc);
                            Log.d("IppTvController", "getTvDescription2()---received");
                            tvBridge.updateDevice(tvInfo, false);
                        }
                    }
                }
            });
            descriptionThread.start();
        } else {
            Log.d("IppTvController", "getTvDescription2()---Thread is working");
            // A caller joining a running fetch waits about 2 s. This replaces the 8 rounds even
            // when a cached entry exists.
            circles = 20;
        }

        // A local copy, so the loop keeps watching this thread even if another caller replaces the
        // field.
        Thread fetchThread = descriptionThread;
        while (circles > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt flag is restored so callers can see it, and null is returned
                // instead of any cached entry.
                Thread.currentThread().interrupt();
                return null;
            }
            // Compared by reference, so a newly stored object ends the wait early, as does the end
            // of the fetch thread. Otherwise the old cached entry, or null, is returned.
            if (descriptionCache.get(tvInfo.getSN()) != null && descriptionCache.get(tvInfo.getSN()) != oldDesc)
                circles = 0;
            else if (!fetchThread.isAlive())
                circles = 0;
            else circles--;
        }
        TvDescriptionInfo desc = descriptionCache.get(tvInfo.getSN());
        Log.d("IppTvController", "getTvDescription2() description:" + desc);
        return desc;
    }

    public boolean uninstallAppsFromTv(String appName) {
        if (!isConnected())
            return false;
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_UNINSTALL_APPS);
        msg.setArg1(appName);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        String resArg = getArg1(objRet);
        // Boolean.valueOf is true only for "true" in any letter case; a null or any other string
        // gives false.
        boolean result = Boolean.valueOf(resArg);

        Log.d("IppTvController", "uninstallAppsFromTv() result: " + result);
        return result;
    }

    /**
     * Tries the description on the TV info, then the cache under its serial number, and last the
     * blocking getTvDescription, which may wait up to 60 s. Returns null when there is no current
     * TV.
     */
    public TvDescriptionInfo getCachedTvDesc() {
        Log.d("IppTvController", "getCachedTvDesc()---");
        IppTvInfo tvDevice = tvBridge.getCurrentTv();
        TvDescriptionInfo description = null;
        if (tvDevice != null) {

            description = tvDevice.getDescription();
            //try cache, if failed, try getTvDescription
            if (description == null) {
                description = descriptionCache.get(tvDevice.getSN());
                if (description == null) {
                    description = getTvDescription();
                }
            }

        }
        Log.d("IppTvController", "getCachedTvDesc()---desc:" + description);
        return description;
    }

    public boolean setUserInfo(String userInfo) {
        if (!isConnected())
            return false;
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_SET_USER_INFO);
        msg.setArg1(userInfo);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        String resArg = getArg1(objRet);
        boolean result = Boolean.valueOf(resArg);
        Log.d("IppTvController", "setUserInfo() result: " + result);
        return result;
    }

    public boolean reportInfo(String info) {
        if (!isConnected())
            return false;
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_REPORT_INFO);
        msg.setArg1(info);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        String resArg = getArg1(objRet);
        boolean result = Boolean.valueOf(resArg);

        Log.d("IppTvController", "reportInfo() result: " + result);
        return result;

    }

    /**
     * An unparsable reply also parses to -1 and so becomes -3, while a missing TV still returns
     * -1. This lets callers tell the not-connected case apart from a failure reported by the TV.
     */
    public int playMusic(String resID) {
        if (!isConnected())
            return -1;

        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_PLAY_MUSIC);
        msg.setArg1(resID);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);

        //report -1 from the TV as -3
        int result = parseArg1Int(objRet);
        if (result == -1) result = -3;

        Log.d("IppTvController", "playMusic() result: " + result);
        return result;
    }

    /**
     * Returns true as soon as the code is handed to the manager; no reply from the TV is checked.
     */
    public boolean stopMusic() {
        if (!isConnected())
            return false;
        tvBridge.sendCodeToCurrentTv(8252);
        return true;
    }

    public boolean pauseMusic() {
        if (!isConnected())
            return false;
        tvBridge.sendCodeToCurrentTv(8250);
        return true;
    }

    public boolean resumeMusic() {
        if (!isConnected())
            return false;
        tvBridge.sendCodeToCurrentTv(8251);
        return true;
    }

    /**
     * Returns whatever IppAppInfo.toJsonObject makes of the reply's arg1. onInstallApp in
     * IppTvCallback reads its fields without a null check.
     */
    public IppAppInfo getAppInfoByPkgName(String pkgName) {
        if (!isConnected())
            return null;
        Log.d("IppTvController", "getAppInfoByPkgName()---1");
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_GET_APP_INFO_BY_PACKAGE_NAME);
        msg.setArg1(pkgName);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        Log.d("IppTvController", "getAppInfoByPkgName()---2");
        IppAppInfo appInfo = IppAppInfo.toJsonObject(getArg1(objRet));
        Log.d("IppTvController", "getAppInfoByPkgName()---info:" + appInfo);
        return appInfo;

    }

    /**
     * Returns "" when no TV is current but null when the reply lacks arg1, so callers must handle
     * both.
     */
    public String takeScreenshot() {
        if (!isConnected())
            return "";
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_SCREEN_SHOT);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        String resArg = getArg1(objRet);
        Log.d("IppTvController", "takeScreenshot result is " + resArg);
        return resArg;
    }

    /**
     * Returns the parsed arg1; -1 covers both a missing TV and an unparsable reply.
     */
    public int startPlayMediaFile(String path) {
        if (!isConnected())
            return -1;
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_START_PLAY_MEDIA_FILE);
        msg.setArg1(path);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        int result = parseArg1Int(objRet);
        Log.d("IppTvController", "startPlayMediaFile result is " + result);
        return result;
    }

    public int stopPlayMediaFile(String path) {
        if (!isConnected())
            return -1;
        IppMessage msg = new IppMessage(IppCmdPhoneOperation.IPP_STOP_PLAY_MEDIA_FILE);
        msg.setArg1(path);
        Object objRet = tvBridge.sendMessageToCurrentTv(msg);
        int result = parseArg1Int(objRet);
        Log.d("IppTvController", "stopPlayMediaFile result is " + result);
        return result;
    }
}
