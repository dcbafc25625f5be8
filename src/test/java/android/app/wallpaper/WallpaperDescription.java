package android.app.wallpaper;

/**
 * Placeholder for an Android 16 class that the SDK 35 android-all jar lacks: Robolectric's own
 * WallpaperManager shadow names it in some of its methods, so WallpaperManager cannot load without
 * it. Nothing calls it under SDK 35.
 */
public final class WallpaperDescription {
}
