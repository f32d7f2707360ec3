/*
 * Saves and loads the account list as one file: the list becomes a JSON array, is encrypted with
 * AESCrypt under CommonUtils.sKey, Base64-encoded and written through a temporary file that is
 * then renamed over the data file. Loading reverses these steps and rebuilds each JsonAccount
 * against the currently installed packages. CommonUtils.buildKey runs before either path reads the
 * key. Every failure, from a missing file to a bad decrypt or parse, is swallowed and ends in
 * nothing loaded or nothing written, with no error reported to the caller.
 */
package com.qihoo360.accounts.sso.svc.m;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qihoo360.accounts.base.utils.AESCrypt;
import com.qihoo360.accounts.base.utils.Base64;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.CommonUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonStore {
    private static final String TAG = "ACCOUNT.JsonStore";
    private final static String fromFile(Context context) {
        // Existence checks use ServiceFileUtils.getPath while reading and writing go through the
        // Context file methods, so both must name the same directory for loading and storing to
        // take effect.
        final File fExists = new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.dat");
        final File fNewExists = new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.new");
        if (fExists.exists() || fNewExists.exists()) {
            InputStream is = null;
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            // Only the data file is opened, even when just the temporary file exists; a failed
            // open is swallowed and null is returned.
            try {
                is = context.openFileInput("E1B4F6FFDAFAAB413A534D99632C27E4.dat");
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                return writer.toString();
            } catch (Throwable e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Entries that are not objects are skipped, and an account whose packages all failed the
     * installed-and-uid check is not added, so it disappears from the file on the next store.
     */
    private final static void fromJSON(ArrayList<JsonAccount> tary, List<PackageInfo> ipkgs, JSONArray jarray) {
        for (int i = 0; i < jarray.length(); i++) {
            final JSONObject jobj = jarray.optJSONObject(i);
            if (jobj != null) {
                final JsonAccount jac = new JsonAccount(ipkgs, jobj);
                if (jac.getPackages() > 0) {
                    tary.add(jac);
                }
            }
        }
    }

    /**
     * Appends to tary without clearing it.
     */
    public static void loadAccounts(Context context, ArrayList<JsonAccount> tary) {
        // Extract JSON String from file
        CommonUtils.buildKey(context);
        String textJSON = fromFile(context);
        // No Data
        if (TextUtils.isEmpty(textJSON)) {
            return;
        } else {
            try {
                textJSON = AESCrypt.decrypt(CommonUtils.sKey,
                        Base64.decode(textJSON, 3));
            } catch (Exception e) {
            }
            // If decryption throws, textJSON keeps its Base64 text, which then fails to parse as a
            // JSON array, so nothing is loaded.
            if (TextUtils.isEmpty(textJSON)) {
                return;
            }
        }
        // JSON
        JSONArray jarray = null;
        try {
            jarray = new JSONArray(textJSON);
        } catch (Throwable e) {
        }
        if (jarray != null && jarray.length() > 0) {
            fromJSON(tary, BinderUtils.getInstalledPackages(context.getPackageManager(), 0), jarray);
        }
    }

    public final static void storeAccounts(Context context, ArrayList<JsonAccount> tary) {
        // String -> File
        CommonUtils.buildKey(context);
        String textJSON = toJSON(context, tary).toString();
        // An empty list still serializes to [], so it is written and clears the stored accounts.
        if (TextUtils.isEmpty(textJSON)) {
            return;
        } else {
            try {
                textJSON = Base64.encodeToString(AESCrypt.encrypt(CommonUtils.sKey, textJSON),
                        3);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(textJSON)) {
                return;
            }
        }
        toFile(context, textJSON);
    }

    private final static void toFile(Context context, String textJSON) {
        // Write to a temporary file first, then replace the real file with it
        final File tempFile = new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.new");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        context.deleteFile("E1B4F6FFDAFAAB413A534D99632C27E4.new");
        OutputStream os = null;
        try {
            os = context.openFileOutput("E1B4F6FFDAFAAB413A534D99632C27E4.new", Context.MODE_PRIVATE);
            os.write(textJSON.getBytes("UTF-8"));
        } catch (Throwable e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) {
                }
            }
        }
        // A failed write leaves no temporary file, and the existing data file is kept as it was.
        if (!tempFile.exists()) {
            return;
        }
        final File realFile = new File(ServiceFileUtils.getPath(context) + "/E1B4F6FFDAFAAB413A534D99632C27E4.dat");
        if (realFile.exists()) {
            realFile.delete();
        }
        tempFile.renameTo(realFile);
        tempFile.delete();
    }

    private final static JSONArray toJSON(Context context, ArrayList<JsonAccount> tary) {
        final JSONArray jarray = new JSONArray();
        if (tary != null) {
            // The installed package list is fetched once per store and shared by every account.
            final List<PackageInfo> pkgs = BinderUtils.getInstalledPackages(context.getPackageManager(), 0);
            for (int i = 0; i < tary.size(); i++) {
                final JsonAccount jac = tary.get(i);
                jarray.put(jac.buildJSON(pkgs));
            }
        }
        return jarray;
    }

}
