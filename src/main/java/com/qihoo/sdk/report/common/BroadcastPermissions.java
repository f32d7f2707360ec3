package com.qihoo.sdk.report.common;

/**
 * The permission the SDK's broadcasts are sent with; init puts the package name in front.
 */
public final class BroadcastPermissions {
    /**
     * Holds only the suffix until init puts the package name in front, e.g.
     * "com.example.app.permission.QHSTAT_BROADCAST".
     */
    public static String permission = ".permission.QHSTAT_BROADCAST";
}
