/*
 * Wraps three PackageManager queries so that a RuntimeException from the call, such as a failed
 * Binder transaction, yields null or an empty list instead of propagating.
 */
package com.qihoo360.accounts.base.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Package manager calls that go over Binder; a failed transaction gives no result instead of
 * throwing.
 */
public class BinderUtils {

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        // NameNotFoundException is a checked exception, so a missing package still reaches the
        // caller; only runtime failures give null.
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        try {
            return pm.getInstalledPackages(flags);
        } catch (RuntimeException e) {
            // Returns a new empty list so callers can iterate without a null check.
            return new ArrayList<PackageInfo>();
        }
    }

    public static List<ResolveInfo> queryIntentServices(PackageManager pm, Intent intent, int flags) {
        try {
            return pm.queryIntentServices(intent, flags);
        } catch (RuntimeException e) {
            return new ArrayList<ResolveInfo>();
        }
    }
}
