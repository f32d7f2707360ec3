// Host shim: Robolectric 4.18.1's ShadowWallpaperManager has static fields of this Android 16
// type, which the SDK 35 runtime lacks, so WallpaperManager could not initialize. Never used.
package android.app.wallpaper;

/**
 * Kept empty: only the class's presence on the class path is needed.
 */
public final class WallpaperDescription {
}
