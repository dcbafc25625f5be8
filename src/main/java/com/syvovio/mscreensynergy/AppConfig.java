/*
 * Works out and caches two process-wide settings: a working directory and a projection UUID that
 * is saved in preferences. Each getter computes its value once and then returns the cached static
 * field. clearProjectionUuid empties both the cache and the saved key, so the next
 * getProjectionUuid call creates a fresh id.
 */
package com.syvovio.mscreensynergy;

import android.os.Environment;
import android.util.Log;

import com.syvovio.mscreensynergy.util.PhonePreferences;

import java.io.File;
import java.util.UUID;

public class AppConfig {

    private static String projectionUuid;


    private static String dirName = "/CHiQ3";

    private static String externalPath;
    public static String screenshotName = "CHiQScreenshot";

    /**
     * Uses external storage when it is mounted and the app cache directory otherwise, appends
     * dirName, and creates the directory if it is missing. The choice is fixed by the first call,
     * so storage mounted later does not change it.
     */
    public static String getExternalPath() {
        if (externalPath == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalPath = Environment.getExternalStorageDirectory() + dirName;
            } else {
                externalPath = CHiQApplication.getInstance().getCacheDir() + dirName;
            }
            File f = new File(externalPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        Log.d("AppConfig", "getAppExternalPath() return:" + externalPath);
        return externalPath;
    }



    /**
     * Clear projection uuid. Next time a different uuid is created when use.
     *
     * @return true if clear succeed.
     */
    public static boolean clearProjectionUuid() {
        projectionUuid = null;
        return PhonePreferences.getInstance(CHiQApplication.getInstance()).remove("pref_projection_uuid");
    }

    /**
     * Returns the stored projection uuid, creating and saving a new one on first use.
     */
    public static String getProjectionUuid() {
        // The cached field is checked first, then the "pref_projection_uuid" preference. A random
        // UUID is made and saved only when both are empty, so the same id survives restarts until
        // it is cleared.
        if (projectionUuid == null) {
            projectionUuid = PhonePreferences.getInstance(CHiQApplication.getInstance()).getString("pref_projection_uuid", null);
            if (projectionUuid == null) {
                projectionUuid = generateUuid();
                Log.d("AppConfig", "Create new projection uuid:" + projectionUuid);
                PhonePreferences.getInstance(CHiQApplication.getInstance()).putString("pref_projection_uuid", projectionUuid);
            }
        }
        return projectionUuid;
    }



    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
