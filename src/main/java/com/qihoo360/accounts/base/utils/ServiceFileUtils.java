/*
 * Builds paths to the flag and account files in a folder under an app's files directory. The
 * one-argument methods act on this app's folder and create it through getPath. The ResolveInfo
 * overloads point into the data directory of the app that exports the resolved service and create
 * nothing. touch creates a flag or, when it already exists, sets its modified time to now.
 */
package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.IOException;

/**
 * The account service's files in an app's data folder: the stop flag (service switched off), the
 * in-use flag (its last use) and the stored accounts.
 */
public class ServiceFileUtils {

    private static final String DIR = "qihoo_accounts";
    private static final String STOP_FLAG = "stop.flag";
    private static final String INUSE_FLAG = "inuse.flag";
    /**
     * Used here only by deleteAccountsFile.
     */
    private static final String ACCOUNTS_FILE = "E1B4F6FFDAFAAB413A534D99632C27E4.dat";

    public static String getPath(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        // Every one-argument method goes through here, so the folder exists before a flag is
        // created or deleted.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File serviceDir(ResolveInfo ri) {
        return new File(ri.serviceInfo.applicationInfo.dataDir, "files/" + DIR);
    }

    public static File getStopFlagFile(Context context) {
        return new File(getPath(context), STOP_FLAG);
    }

    public static File getStopFlagFile(Context context, ResolveInfo ri) {
        return new File(serviceDir(ri), STOP_FLAG);
    }

    public static File getInuseFlagFile(Context context, ResolveInfo ri) {
        return new File(serviceDir(ri), INUSE_FLAG);
    }

    public static void initStopFlagFile(Context context) {
        touch(getStopFlagFile(context));
    }

    public static void initInuseFlagFile(Context context) {
        touch(new File(getPath(context), INUSE_FLAG));
    }

    public static void deleteStopFlagFile(Context context) {
        getStopFlagFile(context).delete();
    }

    public static void deleteInuseFlagFile(Context context) {
        new File(getPath(context), INUSE_FLAG).delete();
    }

    public static void deleteAccountsFile(Context context) {
        new File(getPath(context), ACCOUNTS_FILE).delete();
    }

    private static void touch(File file) {
        try {
            // createNewFile returns false when the file already exists, and then only its modified
            // time is refreshed. An IOException leaves the flag as it was.
            if (!file.createNewFile()) {
                file.setLastModified(System.currentTimeMillis());
            }
        } catch (IOException ignored) {
        }
    }
}
