/*
 * Path helpers that give plain results for missing paths: a length of 0, a failed delete, or a
 * directory that already exists counting as made.
 */
package com.qihoo.pushsdk.utils;

import java.io.File;

public class FileUtils {

    public static long getFileLen(String path) {
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean makeMoreDir(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }
}
