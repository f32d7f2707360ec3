/*
 * Static helpers that read facts about the running app from the PackageManager, the Context and
 * the Process class: package name, version name, signing certificates, label, install and update
 * times, resource path and process id, plus a stored channel string. Most methods first call
 * PatchProxy.proxy with the shared changeQuickRedirect field. When the returned result is marked
 * supported, that value is returned and the method body is skipped. Failures mostly become
 * fallback values (empty string, null or 0) instead of exceptions; getVersionName is the
 * exception, since it declares NameNotFoundException.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.util.List;

public class AppInfo {
    /**
     * Starts empty and is replaced only through setChannel with a non-empty value, so getChannel
     * returns "" until then.
     */
    private static String channel = "";
    public static List appList;
    public static boolean isReady;
    /**
     * Never assigned in this class; it is passed as the redirect argument to every
     * PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the stored channel; the Context is not used and no proxy check is made.
     */
    public static String getChannel(Context ctx) {
        return channel;
    }

    public static String getPackageName(final Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 382, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        final String pkgName = ctx.getApplicationInfo().packageName;
        // Names longer than 128 characters are replaced by "", so callers get either the full name
        // or an empty string.
        return pkgName.length() > 128 ? "" : pkgName;
    }

    public static boolean setChannel(Context ctx, String chn) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, chn}, null, changeQuickRedirect, true, 383, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Null or empty input keeps the earlier channel and reports false; any other string
        // overwrites it and reports true.
        if (TextUtils.isEmpty(chn)) {
            return false;
        }
        channel = chn;
        return true;
    }

    public static String getVersionName(Context ctx) throws PackageManager.NameNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 384, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        PackageManager pm = ctx.getPackageManager();
        // Flags 0 requests only basic package data; unlike the sibling getters, a missing package
        // throws NameNotFoundException to the caller.
        PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
        String versionName = pkgInfo.versionName;
        return versionName.length() > 128 ? "" : versionName;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static Signature[] getSignatures(Context ctx, String packageName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx, packageName}, null, changeQuickRedirect, true, 385, new Class[]{Context.class, String.class}, Signature[].class);
        if (proxyResult.isSupported) {
            return (Signature[]) proxyResult.result;
        }
        // A null or empty package name returns null without querying the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        int flags = PackageManager.GET_SIGNATURES;
        PackageManager manager = ctx.getPackageManager();
        PackageInfo packageInfo;
        try {
            // GET_SIGNATURES asks the PackageManager to fill packageInfo.signatures; a package
            // that is not installed yields null instead of an exception.
            packageInfo = manager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.signatures;
    }

    public static String getAppLabel(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 386, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            // The label is resolved by resource id through the app's own Resources; any failure,
            // such as a missing resource, is printed and yields "".
            int labelRes = pkgInfo.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 for every Context.
     */
    public static int getDefaultValue(Context ctx) {
        return 0;
    }

    public static long getFirstInstallTime(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 388, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            // Milliseconds since the epoch as reported by the PackageManager; a failed lookup
            // returns 0, so 0 means unknown.
            long firstInstallTime = pkgInfo.firstInstallTime;
            return firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long getLastUpdateTime(Context ctx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 389, new Class[]{Context.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            long updateTime = pkgInfo.lastUpdateTime;
            return updateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getResourcePath(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 390, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String path = "";
        try {
            // If this call throws, the trace is printed and "" is returned.
            path = context.getPackageResourcePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static int getPid(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 391, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int pid = 0;
        try {
            // The id of the calling process; 0 is returned only if the call throws.
            pid = android.os.Process.myPid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }
}
