/*
 * Filters the services found for an account-service action down to usable SSO clients and
 * describes each one as a ClientInfo. For every candidate, parseServiceAttributes reads a
 * major-minor version from the service metadata and rejects unsupported versions and packages that
 * have a stop flag file. It then collects install, update and last-use times; a null return drops
 * the candidate. The one-argument constructor supplies a default action.
 */
package com.qihoo360.accounts.sso;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import sso.client.core.ClientInfo;
import sso.client.core.ClientList;

import java.io.File;

public class QihooServicesCache extends ClientList<ClientInfo> {
    private static final String TAG = "ACCOUNT.QihooServicesCache";

    public QihooServicesCache(Context context, String action) {
        super(context, action);
    }

    public QihooServicesCache(Context context) {
        super(context, "com.qihoo360.accounts.action.START_SERVICE");
    }

    @Override
    public ClientInfo parseServiceAttributes(PackageManager pm, ResolveInfo ri, String packageName) {
        int major = 0;
        int minor = 0;
        String serviceVersion = null;
        try {
            // A missing metaData bundle throws here and is treated like an absent version.
            serviceVersion = ri.serviceInfo.metaData.getString("com.qihoo360.accounts.service.VERSION");
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(serviceVersion)) {
            return null;
        }
        // The version must be exactly two numeric fields, with major at least 2 and minor 1 or 2:
        // "2-1" and "5-2" pass, while "1-1", "2-0", "2-3", "2" and "2-x" all return null.
        String[] fs = serviceVersion.split("-");
        if (fs != null && fs.length == 2) {
            try {
                major = Integer.valueOf(fs[0]);
                minor = Integer.valueOf(fs[1]);
                if (major == 0 || minor == 0) {
                    return null;
                }
                if (major < 2) {
                    return null;
                }
                if (minor > 2) {
                    return null;
                }
            } catch (Throwable e) {
                return null;
            }
        } else {
            return null;
        }

        // install, update and usage times of the client package
        long firstInstallTime = 0;
        PackageInfo info = null;
        try {
            info = BinderUtils.getPackageInfo(pm, packageName, 0);
            // First install time is read only on API level 10 and above; otherwise it stays 0.
            if (Build.VERSION.SDK_INT >= 10) {
                firstInstallTime = ClientList.getPackageInfoFirstInstallTime(info);
            }
        } catch (Throwable e) {
        }

        // An existing stop flag file for the service excludes it; the check runs only when package
        // info was found.
        if (info != null) {
            File stopFlagFile = ServiceFileUtils.getStopFlagFile(mContext, ri);
            if (stopFlagFile != null && stopFlagFile.exists()) {
                return null;
            }
        }

        long usedTime = 0;
        long updateTime = 0;
        // Use time comes from the in-use flag file's modification time and update time from the
        // source path's; either stays 0 if reading fails.
        if (info != null) {
            try {
                usedTime = ServiceFileUtils.getInuseFlagFile(mContext, ri).lastModified();
            } catch (Throwable e) {
            }
            try {
                File sourceDir = new File(ri.serviceInfo.applicationInfo.sourceDir);
                updateTime = sourceDir.lastModified();
            } catch (Throwable e) {
            }
        }

        return new ClientInfo(packageName, major, minor, firstInstallTime, updateTime, usedTime);
    }

}
