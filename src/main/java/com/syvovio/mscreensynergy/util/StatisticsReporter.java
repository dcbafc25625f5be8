/*
 * Sends usage analytics along two paths. Lifecycle and event calls go straight to MobclickAgent.
 * reportAction and reportModuleDuration also build a pipe-delimited text report, which a worker
 * forwards to the current TV through IppManager. Device details are read lazily into static
 * caches, and the TV version is fetched on the worker. A listener registered at class load
 * prefetches that version when a TV is found and clears it when the TV's state changes, so the
 * next report fetches it again.
 */
package com.syvovio.mscreensynergy.util;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.ipp.IppCommandThread;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.ipp.IppTvInfo;
import com.syvovio.mscreensynergy.ipp.ITvCallback;
import com.syvovio.mscreensynergy.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

public class StatisticsReporter
{
    private static final String TAG_WEB_REPORTER = "ReportInfo";
    private static String cachedModel;
    private static String cachedOsVersion;
    private static String cachedChiqVersion;
    private static volatile String cachedTvVersion;
    private static String cachedPhoneMac;
    private static IppCommandThread worker = new IppCommandThread();
    private static Timer reportTimer;
    
    /**
     * SimpleDateFormat is not thread-safe; getCurrentTime is synchronized, so this shared instance
     * is used by one thread at a time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    
    static
    {
        IppManager.getInstance().addListener(new ITvCallback()
        {
            
            @Override
            public void onTvFound(IppTvInfo tv)
            {
                // Runs on the callback thread, which therefore sleeps 300 ms inside getTvVersion;
                // the returned string is discarded, only the cache is filled.
                getTvVersion();
            }
            
            @Override
            public IBinder asBinder()
            {
                return null;
            }
            
            @Override
            public void onTvLost(IppTvInfo tv)
            {
            }
            
            @Override
            public void onTvChanged(IppTvInfo tv)
            {
            }
            
            @Override
            public void onTvStateChanged(IppTvInfo tv)
            {
                // Clearing the cache makes the next getTvVersion call fetch the version again.
                clearTvVersion();
            }
        });
    }
    
    public static void clearTvVersion()
    {
        cachedTvVersion = null;
    }
    
    public static void reportOnResume(Context context)
    {
        Log.d("umeng", "reportOnResume():" + context);
        MobclickAgent.onResume(context);
    }
    
    public static void reportEvent(Context context, String event)
    {
        Log.d("umeng", "reportEvent():" + event);
        // Every event carries the build fingerprint as its value.
        String value = Build.FINGERPRINT;
        MobclickAgent.onEvent(context, event, value);
    }
    
    public static void reportEventWithParams(Context context, String event,
            Map<String, String> apendMap)
    {
        Log.d("umeng", "reportEvent():" + event);
        MobclickAgent.onEvent(context, event, apendMap);
    }
    
    /**
     * Null or empty actions are dropped. Otherwise the action goes to the analytics service and
     * also to the TV, with device info as the payload; this can block 300 ms while the TV version
     * is uncached.
     */
    public static void reportAction(String action)
    {
        if (!TextUtils.isEmpty(action))
        {
            reportEvent(CHiQApplication.getInstance()
                    .getApplicationContext(), action);
            String reportInfoStr = getDeviceInfo();
            sendReport(action, reportInfoStr);
        }
    }
    
    public static void reportModuleDuration(String module, String time)
    {
        String reportInfoStr = getDeviceInfo();
        // Appends "modular=<module>;duration=<time>|" and a timestamp after the device pairs;
        // sendReport then adds its own actionTime as well.
        reportInfoStr += ("modular=" + module + ";duration=" + time + "|");
        reportInfoStr += getCurrentTime();
        sendReport("MainModule", reportInfoStr);
    }
    
    public static String getDeviceInfo()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("mobileModel=").append(getMobileModel()).append(";");
        sb.append("mobileOSVersion=").append(getOsVersion()).append(";");
        sb.append("mobileCHiQVersion=").append(getChiqVersion()).append(";");
        sb.append("tvCHiQTVVersion=").append(getTvVersion()).append(";");
        return sb.toString();
    }
    
    public static void reportOnPause(Context context)
    {
        Log.d("umeng", "reportOnPause():" + context);
        MobclickAgent.onPause(context);
    }
    
    /**
     * Builds
     * "reportType:action|saveType:append|sort:CHiQTV_G3|subClass:<s>|reportInfo:<info>;phonemac=<mac>;phonenumber=<n>|actionTime:<time>".
     * Empty info sends nothing, and a missing phone number becomes "unknown".
     */
    private static void sendReport(String subClass, String reInfo)
    {
        if (!TextUtils.isEmpty(reInfo))
        {
            String currentTime = getCurrentTime();
            String phoneNumber = UserManager.getInstance(
                    CHiQApplication.getInstance()).getPhoneNumber();
            if (phoneNumber == null)
            {
                phoneNumber = "unknown";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("reportType:action").append("|");
            sb.append("saveType:append").append("|");
            sb.append("sort:CHiQTV_G3").append("|");
            sb.append("subClass:").append(subClass).append("|");
            sb.append("reportInfo:").append(reInfo).append(";");
            sb.append("phonemac=").append(getPhoneMac()).append(";");
            sb.append("phonenumber=").append(phoneNumber);
            sb.append("|");
            sb.append("actionTime:").append(currentTime);
            final String report = sb.toString();
            Log.d(TAG_WEB_REPORTER, "reportInfo =" + report);
            worker.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The TV is checked when the task runs, not when it is posted; with no current
                    // TV then, the report is dropped.
                    if (IppManager.getInstance().hasCurrentTv())
                    {
                        IppManager.getInstance().getTvController().reportInfo(report);
                    }
                }
            });
        }
    }
    
    public synchronized static String getCurrentTime()
    {
        Date now = new Date(System.currentTimeMillis());
        String time = dateFormat.format(now);
        return time;
    }
    
    private static String getMobileModel()
    {
        if (TextUtils.isEmpty(cachedModel))
        {
            String model = Build.MODEL;
            if (model.equals("unknown"))
            {
                model = "";
            }
            // Spaces become underscores, so "ABC 12" gives "ABC_12". An "unknown" model caches "",
            // which isEmpty treats as unset, so the model is read again on every call.
            cachedModel = model.replaceAll(" ", "_");
        }
        return cachedModel;
    }
    
    private static String getOsVersion()
    {
        if (TextUtils.isEmpty(cachedOsVersion))
        {
            cachedOsVersion = Build.VERSION.RELEASE;
        }
        return cachedOsVersion;
    }
    
    private static String getChiqVersion()
    {
        if (TextUtils.isEmpty(cachedChiqVersion))
        {
            cachedChiqVersion = CommonUtil.getVersionName(CHiQApplication
                    .getInstance());
        }
        return cachedChiqVersion;
    }
    
    /**
     * With nothing cached, this posts a fetch to the worker, sleeps 300 ms on the calling thread,
     * and then returns whatever is cached. An unfinished fetch, or one that finds no TV, yields
     * "unknown", and the next call retries. The description's version name is preferred, and the
     * TV app's package version is used when that name is empty.
     */
    private static String getTvVersion()
    {
        if (cachedTvVersion == null)
        {
            worker.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (IppManager.getInstance().hasCurrentTv())
                    {
                        TvDescriptionInfo tvDescription = IppManager
                                .getInstance().getTvController().getTvDescription();
                        if (tvDescription != null)
                        {
                            cachedTvVersion = tvDescription.getVersionName();
                        }
                        if (TextUtils.isEmpty(cachedTvVersion))
                        {
                            IppAppInfo appInfo = IppManager
                                    .getInstance()
                                    .getTvController()
                                    .getAppInfoByPkgName("com.syvovio.ipptv");
                            if (appInfo != null)
                            {
                                cachedTvVersion = appInfo.getVersionName();
                            }
                        }
                    }
                }
            });
            try
            {
                Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        if (cachedTvVersion == null)
        {
            return "unknown";
        }
        else
        {
            return cachedTvVersion;
        }
    }
    
    /**
     * The MAC is cached only once it is non-empty; a null or empty result is looked up again next
     * time.
     */
    private static String getPhoneMac()
    {
        if (TextUtils.isEmpty(cachedPhoneMac))
        {
            cachedPhoneMac = CommonUtil.getWifiMacAddress(CHiQApplication
                    .getInstance());
        }
        return cachedPhoneMac;
    }
}
