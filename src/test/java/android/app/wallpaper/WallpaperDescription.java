package android.app.wallpaper;

/**
 * Placeholder for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names in its
 * methods. SDK 35 lacks it, so without it any use of WallpaperManager fails to load that shadow.
 */
public final class WallpaperDescription {
}
