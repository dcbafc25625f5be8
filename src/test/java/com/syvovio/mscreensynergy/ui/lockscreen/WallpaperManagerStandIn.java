package com.syvovio.mscreensynergy.ui.lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Test shadow in place of Robolectric's own WallpaperManager shadow, which needs a class
 * (android.app.wallpaper.WallpaperDescription) that the SDK 35 android-all jar lacks: a phone with
 * no wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
