/*
 * Tracks the TV software version as a string of the form segment_versionCode, built from the TV's
 * display ID. The value is kept in a static field and persisted in SharedPreferences. getTvVersion
 * loads the saved value lazily and falls back to a fixed default. onTvInfoChanged rebuilds the
 * value and clears the vod.-prefixed cache entries when the effective version changes.
 */
package com.syvovio.mscreensynergy.data.vod;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.chiq3.TvDescriptionInfo;
import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.task.TaskCachePool;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvVersionInfo {

    private static String tvVersion;


    static public String getTvVersion() {
        if (tvVersion == null) {
            tvVersion = loadLatestTvVersion();
        }

        if (tvVersion == null) {
            // The default is returned but not stored, so tvVersion stays null and each call
            // rereads the preferences until a real version is set.
            return "ZLM65HiS2_1.00019";
        }


        return tvVersion;
    }

    /**
     * Returns the text between the first and second '-': "A-B-C" gives "B". Returns null when
     * there is no text after a '-'.
     */
    static public String extractVersionSegment(String aString) {
        if (aString == null || aString.equals(""))
            return null;

        // split drops trailing empty strings, so "A-" gives length 1 and null, while "A--C" gives
        // an empty segment.
        String[] splited = aString.split("-");
        if (splited.length < 2)
            return null;
        return splited[1];
    }


    static public void onTvInfoChanged(TvDescriptionInfo tvInfo) {
        String oldValue = getTvVersion();
        String versionString = null;
        if (tvInfo == null) {
            FileLogger.info ("TvBaceInfo","onTvInfoChange tvVersion=null, default");
        } else {

            String desString = tvInfo.getDisplayId();

            String segment = extractVersionSegment(desString);
            if (segment != null) {
                // A display ID "X-ABC-V1.2" yields "ABC_1.2"; without a V followed by digits it
                // yields "ABC_0.0".
                versionString = segment +  "_" + parseVersionCode(desString);
            }
            FileLogger.info ("TvBaceInfo","onTvInfoChange tvVersion=" + versionString);
        }

        // A null version clears the field but is not saved, so the next getTvVersion rereads the
        // last saved value; after a null tvInfo this normally matches oldValue, and the cache is
        // kept.
        setTvVersion(versionString);
        // Cached VOD data depends on the TV version
        if (!TextUtils.equals(oldValue, getTvVersion())) {
            TaskCachePool.getInstance().removeByPrefix("vod.");
        }
    }

    private static String loadLatestTvVersion() {
        SharedPreferences sp = CHiQApplication.getInstance().getSharedPreferences(
                "TvBaceInfo",
                Context.MODE_PRIVATE);

        // Same preference file and key as saveLatestTvVersion; the result is null while nothing
        // has been saved.
        String versionStr = sp.getString("tvversionLatest", null);
        return versionStr;
    }

    private static void setTvVersion(String version) {
        tvVersion = version;

        if (version != null) {
            saveLatestTvVersion(version);
        }
    }


	/**
     * 获得TV软件版本号
     */
    private static double parseVersionCode(String parSoftwareVersion) {

        Log.d("TvBaceInfo", "getTVPkgVercode");
        double mTVLevelNum = 0.0;
        
        if(TextUtils.isEmpty(parSoftwareVersion))
        {
        	Log.d("TvBaceInfo", "getTVPkgVercode, display id property is empty");
        }
        else
        {
            try {
                // Matches the first V followed by digits and dots anywhere in the display ID.
                Pattern p = Pattern.compile("V([.0-9]+)");
                Matcher m = p.matcher(parSoftwareVersion);
                if (m.find()) {
                    // A match such as "V1.2.3" is not a valid double, so Double.valueOf throws and
                    // the result stays 0.0.
                    mTVLevelNum = Double.valueOf(m.group(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("TvBaceInfo", "getTVPkgVercode return:" + mTVLevelNum);
        return mTVLevelNum;
    }
    
    
    private static void saveLatestTvVersion(String version) {
        if (version == null) {
            return;
        }

        SharedPreferences sp = CHiQApplication.getInstance().getSharedPreferences(
                "TvBaceInfo",
                Context.MODE_PRIVATE);

        // apply updates the in-memory preferences at once and writes to disk in the background.
        sp.edit().putString("tvversionLatest", version).apply();
    }
}
