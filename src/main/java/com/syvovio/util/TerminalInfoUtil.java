/*
 * Collects device and app details into fields and turns them into a JSONObject by reflection. The
 * constructor always records the OS version, package name, version code and caller flag. It
 * computes the screen diagonal in inches from the display metrics. Below 6 inches the device
 * counts as a phone, and its SIM serial, model, build display id and MAC addresses are gathered
 * too; otherwise those fields stay null. objectToJSON then writes every non-null field under its
 * field name.
 */
package com.syvovio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.syvovio.common.DeviceType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 携带终端信息的实体，可转换为JSON
 */
public class TerminalInfoUtil {
    private String deviceName;//终端名称
    /**
     * Set by the constructor to DeviceType.Phone or DeviceType.Pad and placed in the JSON as that
     * enum value.
     */
    private Enum deviceType;//终端分类
    private String deviceSN;//终端序列号
    private String appPkgName;//应用包名
    private String osVersion;//操作系统版本
    /**
     * Caller-supplied and stored unchanged; as a primitive it is never null, so objectToJSON
     * always writes it.
     */
    private int flag;
    private String appVersion;//应用版本
    private String macAddress;//硬件ID，包括网卡与Wi-Fi的MAC地址
    private String systemVersion;//System的版本

    /**
     * 屏幕对角线小于6寸视为phone并采集终端信息，否则为pad
     */
    public TerminalInfoUtil(Context context, int flag) throws PackageManager.NameNotFoundException {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // Pixel diagonal divided by dots per inch gives inches; for example 1080x1920 at 480 dpi
        // gives about 2202.9 / 480 ≈ 4.59, below 6, so the device is a phone.
        double v = Math.sqrt(Math.pow(widthPixels, 2) + Math.pow(heightPixels, 2)) / metrics.densityDpi;
        osVersion = "Android" + android.os.Build.VERSION.RELEASE;
        // Package name and versionCode come from this app's own PackageInfo; a failure of that
        // lookup is the NameNotFoundException the constructor declares.
        appPkgName = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).packageName;
        appVersion = String.valueOf(context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionCode);
        this.flag = flag;
        // Phone-only fields; for a pad, deviceSN, deviceName, systemVersion and macAddress stay
        // null and objectToJSON leaves them out.
        if (v < 6.0) {
            deviceType = DeviceType.Phone;
            deviceSN = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();//SN
            deviceName = Build.MODEL;
            systemVersion = getProperties("ro.build.display.id");
            // Stores the whole interface map as JSON text keyed by interface name, not a single
            // address.
            macAddress = getMacAddress().toString();
            if (macAddress == null || macAddress.length() == 0) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                macAddress = info.getMacAddress();//MAC
            }
        } else {
            deviceType = DeviceType.Pad;
        }
    }

    /**
     * 获取本机的所有网卡MAC地址
     *
     * @return
     */
    private JSONObject getMacAddress() {
        // Each interface file is read in its own try block, so a failure reading eth0 does not
        // stop wlan0 from being read; a failing key is printed and left unset.
        JSONObject mac = new JSONObject();
        try {
            mac.put("eth0", FileUtils.readFile("/sys/class/net/eth0/address"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mac.put("wlan0", FileUtils.readFile("/sys/class/net/wlan0/address"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is passed to HttpRequestUtil.cleanJSONNullValue before it is returned.
        HttpRequestUtil.cleanJSONNullValue(mac);
        return mac;
    }

    private String getProperties(String name) {
        String prop = null;
        BufferedReader input = null;
        try {
            // Runs the getprop command for the named system property and keeps the first line of
            // its output; prop stays null if the process cannot be started or read.
            java.lang.Process process = Runtime.getRuntime().exec(
                    "getprop " + name);
            input = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            prop = input.readLine();
            input.close();
        } catch (IOException ioe) {
            Log.e(" ", "Unable to read sysprop " + name, ioe);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(" ", "Exception while closing InputStream", e);
                }
            }
        }
        return prop;
    }

    public JSONObject objectToJSON() {
        JSONObject result = new JSONObject();
        // Walks the fields declared on the runtime class, so the keys are field names such as
        // deviceName and osVersion; only non-null values are written.
        for (Field field : this.getClass().getDeclaredFields()) {
            try {
                Object value = field.get(this);
                if (value != null) {
                    result.put(field.getName(), value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
