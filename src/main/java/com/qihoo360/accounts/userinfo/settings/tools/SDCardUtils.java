/*
 * Reports whether external storage is currently mounted for reading and writing, by comparing
 * Environment's state string with MEDIA_MOUNTED.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.os.Environment;

/**
 * Class for checking sdcard
 */
public class SDCardUtils {

    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
