/*
 * Reads, writes and deletes files under a ".sdk/" folder, placed either in the app's data
 * directory or at the root of external storage. A flag on each call chooses the location.
 * initPaths must run first, because the three file methods build their paths from the static
 * internalDir and externalDir it sets. The file methods catch exceptions and report failure as
 * false or null.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdkFileStore {
    public static String internalDir, externalDir;

    public static void initPaths(Context context) {

        // getFilesDir().getParent() is the app's data directory, so the internal folder sits
        // beside files/, not inside it.
        String pkgName = context.getFilesDir().getParent();

        internalDir = pkgName + File.separator + ".sdk/";
        externalDir = Environment.getExternalStorageDirectory() + File.separator + ".sdk/";
    }

    public static boolean writeFile(String path, byte[] value, boolean useInternalDir) {
        String key;
        if (useInternalDir) {
            key = internalDir;
        } else {
            key = externalDir;
        }
        boolean success = false;
        try {
            File outFile = new File(key, path);
            // An existing file is deleted and recreated, so a write replaces all earlier content;
            // missing parent folders are created first.
            if (outFile.exists()) {
                outFile.delete();
            } else {
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }
            }
            outFile.createNewFile();
            FileOutputStream outStream = new FileOutputStream(outFile);
            outStream.write(value);
            outStream.close();
            // Set to true only after the whole array is written. A null value throws inside the
            // try and gives false.
            success = true;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return success;
    }


    public static byte[] readFile(String path, boolean useInternalDir) {

        byte[] result = null;

        String key;
        if (useInternalDir) {
            key = internalDir;
        } else {
            key = externalDir;
        }

        try {

            File file = new File(key, path);

            // A missing file is created empty, so readFile returns an empty array rather than null
            // for it. Null means an error, such as a missing parent folder.
            if (!file.exists()) {
                file.createNewFile();
            }

            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = baos.toByteArray();

            baos.close();
            fis.close();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return result;
    }


    public static boolean deleteFile(String path, boolean useInternalDir) {
        String key;
        if (useInternalDir) {
            key = internalDir;
        } else {
            key = externalDir;
        }
        boolean success = false;
        try {
            File inFile = new File(key, path);
            if (inFile.exists()) {
                success = inFile.delete();
            } else {
                success = true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return success;
    }
}
