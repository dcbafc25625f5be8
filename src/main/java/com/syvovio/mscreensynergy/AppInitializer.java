/*
 * Sets up app-wide services at startup: the Universal Image Loader singleton, the preference and
 * user singletons, version and MAC data for PhoneBaseInfo, and a background update check. It also
 * hands out two display option sets, built lazily, for callers that pass their own options instead
 * of the loader defaults. Each init method takes a Context and is called once from the
 * application's onCreate.
 */
package com.syvovio.mscreensynergy;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.syvovio.mscreensynergy.data.vod.PhoneBaseInfo;
import com.syvovio.mscreensynergy.update.UpdateManager;
import com.syvovio.mscreensynergy.user.UserManager;
import com.syvovio.mscreensynergy.util.PhonePreferences;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppInitializer {

    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions fallbackImageOptions;

    /**
     * Built on the first call and reused after that. It resets the target view before loading, so
     * a recycled view does not keep showing its previous bitmap, and shows ic_preloading while the
     * image loads.
     */
    public static DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .showImageOnLoading(R.drawable.ic_preloading)
                    .build();
        }
        return imageOptions;
    }


    /**
     * Unlike getImageOptions, sets no loading placeholder. It shows ic_preloading2 when loading
     * fails or when the URI is empty.
     */
    public static DisplayImageOptions getFallbackImageOptions() {
        if (fallbackImageOptions == null) {
            fallbackImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .showImageOnFail(R.drawable.ic_preloading2)
                    .showImageForEmptyUri(R.drawable.ic_preloading2)
                    .build();
        }
        return fallbackImageOptions;
    }


    /**
     * Any exception while reading the Wi-Fi service or connection info is caught and turned into
     * an empty string, so startup goes on without the address.
     */
    private String getMacAddress(Context ctx) {
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Looks up this app's own package. On any lookup failure it logs and returns an empty string
     * instead of throwing.
     */
    private String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("AppInitHelper", e.getMessage());
            return "";
        }
    }

    public void initSettings(Context ctx) {
        // The returned instances are thrown away; the calls are made only for the effect of
        // getInstance being run with this context during startup.
        PhonePreferences.getInstance(ctx);
        UserManager.getInstance(ctx);
    }

    public void initImageLoader(Context ctx) {
        // UIL
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.ic_preloading)
                .showImageForEmptyUri(R.drawable.ic_preloading)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.ic_preloading)
                .build();
        // The defaults above apply to every display call that passes no options of its own.
        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector can drop
        // them.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        // ImageLoader is a singleton and must be initialised before any display call uses it.
        ImageLoader.getInstance().init(config);
    }

    public void initVodInfo(Context ctx) {
        PhoneBaseInfo.init(getVersionName(ctx), getMacAddress(ctx));
    }

    public void initUpdate(Context ctx) {
        UpdateManager um = UpdateManager.getInstance();
        um.setContext(ctx);
        // false goes to refreshInBackground as its force flag.
        boolean force = false;
        um.refreshInBackground(force);
    }

}
