/*
 * Stores and reads typed settings in private SharedPreferences files, by default QH_SDK_UserData
 * with the app key appended to its name. Every read and write goes through getSharedPreferences,
 * which picks the file name and resolves the context. The getters return the caller's default when
 * anything throws, and putTypedValue returns false; both report the error when feedback flag 3 is
 * set. migrateOldPreferences copies three bare-named legacy files into the keyed default file once
 * each. The synchronized upload-flag methods share one string entry.
 */
package app.net.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.mysdk.report.QHStatAgent;

import java.util.Map;
import java.util.Set;

public final class EventTracker {
    /**
     * A non-empty value here makes FileUtil.resolveStoragePath use internal storage without
     * probing external storage again.
     */
    public static final String KEY_SP_STORAGE_PATH = "KEY_SP_STORAGE_PATH";
    private static final String KEY_SP_NEED_UPLOAD_IMMEDIATELY = "KEY_SP_NEED_UPLOAD_IMMEDIATELY";

    /**
     * A null fileName means QH_SDK_UserData. With useAppKey the app key is appended, so
     * QH_SDK_TIMES becomes QH_SDK_TIMES followed by the key. Keyed and bare files with the same
     * base name are therefore separate stores.
     */
    @SuppressLint("InlinedApi")
    public static SharedPreferences getSharedPreferences(Context context, String fileName, boolean useAppKey) {
        if (fileName == null) {
            fileName = "QH_SDK_UserData";
        }
        if (useAppKey) {
            fileName = getFileName(context, fileName);
        }
        Context ctx = GlobalConfig.resolveContext(context);
        return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reads only the keyed default file. A value stored under the key with another type throws
     * ClassCastException, which ends in the catch and returns the default. A null default always
     * fails on unboxing the same way, so the method returns null.
     */
    public static Boolean getBoolean(Context context, String key, Boolean defaultObject) {
        String fileName = null;

        CommonUtil.logD("SPUtils", "getBoolean fileName: " + fileName + "key: " + key + " defaultObject: " + defaultObject
                + " useAppKey： " + true);

        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, fileName, true);

            return sharedPreference.getBoolean(key, defaultObject);
        } catch (Throwable e) {
            // The error is reported only when feedback flag 3 is set; the default is returned
            // either way.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(e), "dcsdk");
            }
            return defaultObject;
        }
    }

    public static Long getLong(Context context, String key, Long defaultObject) {
        String fileName = null;
        CommonUtil.logD("SPUtils", "getString fileName: " + fileName + " context: " + context + " key: " + key
                + " default: " + defaultObject + " useAppKey:" + true);

        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, fileName, true);

            return sharedPreference.getLong(key, defaultObject);

        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(e), "dcsdk");
            }
            return defaultObject;
        }
    }

    public static String getString(Context context, String key, String defaultObject) {
        return getStringInFile(null, context, key, defaultObject, true);
    }

    /**
     * With fileName null it reads QH_SDK_UserData. With useAppKey false it reads the file under
     * its bare name. A non-string value under the key throws and yields the default.
     */
    public static String getStringInFile(String fileName, Context context, String key, String defaultObject,
                                         boolean useAppKey) {
        CommonUtil.logD("SPUtils", "getString fileName: " + fileName + " context: " + context + " key: " + key
                + " default: " + defaultObject + " useAppKey:" + useAppKey);

        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, fileName, useAppKey);
            return sharedPreference.getString(key, defaultObject);

        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(e), "dcsdk");
            }
            return defaultObject;
        }
    }

    /**
     * For each legacy file, it checks a per-file tag such as KEY_SP_UPDATE_TAGQH_SDK_TIMES in the
     * keyed default file. While that tag is absent, it copies the bare file's entries into the
     * keyed file and commits once. Copied keys overwrite same-named keys, and all three files
     * share one namespace. A throw ends the remaining files silently.
     */
    @SuppressWarnings("unchecked")
    public static void migrateOldPreferences(Context context) {
        try {
            String[] fileNames = new String[3];
            fileNames[0] = "QH_SDK_UserData";
            fileNames[1] = "QH_SDK_ReportPolicy";
            fileNames[2] = "QH_SDK_TIMES";

            for (String fileName : fileNames) {
                String updateTagKey = "KEY_SP_UPDATE_TAG" + fileName;
                // A null tag means this file has not been migrated yet. The tag is read from the
                // same keyed file it is written to.
                String updateTag = getString(context, updateTagKey, null);

                SharedPreferences oldSharedPreference = getSharedPreferences(context, fileName, false);
                // The destination is QH_SDK_UserData plus the app key, so even the bare
                // QH_SDK_UserData file is copied into a different file.
                SharedPreferences defaultSharedPreference = getSharedPreferences(context, null, true);

                SharedPreferences.Editor defaultEditor = defaultSharedPreference.edit();
                if (updateTag == null) {
                    // 需要升级
                    Map<String, ?> map = oldSharedPreference.getAll();
                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        Object object = entry.getValue();
                        String key = entry.getKey();

                        if (object instanceof String) {
                            defaultEditor.putString(key, (String) object);
                        } else if (object instanceof Set) {
                            // Set类型的值不迁移
                        } else if (object instanceof Integer) {
                            defaultEditor.putInt(key, (Integer) object);
                        } else if (object instanceof Long) {
                            defaultEditor.putLong(key, (Long) object);
                        } else if (object instanceof Float) {
                            defaultEditor.putFloat(key, (Float) object);
                        } else if (object instanceof Boolean) {
                            defaultEditor.putBoolean(key, (Boolean) object);
                        }

                        // 标注已经升级
                        defaultEditor.putString(updateTagKey, "Y");
                    }

                    // commit writes synchronously and returns false on failure. The tag is then
                    // not saved either, so the next call retries this file.
                    boolean success = defaultEditor.commit();
                    if (!success) {
                        if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                            QHStatAgent.reportError(context, "升级SharedPreferences失败", "dcsdk");
                        }
                        CommonUtil.logE("SPUtils", "升级SharedPreferences失败");
                    }
                }
            }
        } catch (Throwable e) {
        }

    }

    public static void putValue(Context context, String key, Object value) {
        putValueInFile(null, context, key, value, true);
    }

    public static void putValueInFile(String fileName, Context context, String key, Object value, boolean withAppKey) {
        putTypedValue(context, fileName, key, value, withAppKey);
    }

    /**
     * Returns false without committing when the key is absent. It has no catch, so a throw while
     * opening the preferences reaches the caller.
     */
    public static boolean removeValue(Context context, String key) {
        String fileName = null;

        CommonUtil.logD("SPUtils", "removeValue: fileName: " + fileName + " key: " + key + " useAppKey: " + true);

        SharedPreferences sharedPreference = getSharedPreferences(context, fileName, true);
        if (sharedPreference.contains(key)) {

            SharedPreferences.Editor edit = sharedPreference.edit();
            edit.remove(key);
            return edit.commit();
        }
        return false;
    }

    /**
     * The editor method is chosen from the runtime type, and any other object is stored as its
     * toString. For example, 5 is saved with putInt and 5L with putLong, so each must be read back
     * with the matching getter.
     */
    public static boolean putTypedValue(Context context, String fileName, String key, Object value, boolean withAppKey) {
        CommonUtil.logD("SPUtils", "putValue: fileName: " + fileName + " key: " + key + " value: " + value
                + " withAppKey: " + withAppKey);

        try {
            SharedPreferences sharedPreference = getSharedPreferences(context, fileName, withAppKey);
            SharedPreferences.Editor edit = sharedPreference.edit();
            if (value == null) {
                // On Android, putting a null string is equivalent to removing the key, so a null
                // value clears the entry.
                edit.putString(key, null);
            } else if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Integer) {
                edit.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            } else {
                edit.putString(key, value.toString());
            }
            return edit.commit();

        } catch (Throwable e) {
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 3)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(e), "dcsdk");
            }
            CommonUtil.logException("SPUtils", "", e);
        }
        return false;
    }

    public static synchronized void clearUploadFlag(Context context) {
        removeValue(context, KEY_SP_NEED_UPLOAD_IMMEDIATELY);
    }

    /**
     * A null threads value removes the entry. An empty string is stored but still reads back as
     * not set.
     */
    public static synchronized void setUploadFlag(Context context, String threads) {
        putValue(context, KEY_SP_NEED_UPLOAD_IMMEDIATELY, threads);
    }

    public static String getFileName(Context context, String fileName) {
        String baseName = null;
        if (fileName == null) {
            baseName = "QH_SDK_UserData";
        } else {
            baseName = fileName;
        }
        return baseName + CommonUtil.readAppKey(context);
    }

    /**
     * 是否需要立即上传日志
     */
    public static synchronized boolean needUploadImmediately(Context context) {
        String result = getString(context, KEY_SP_NEED_UPLOAD_IMMEDIATELY, "");
        return !TextUtils.isEmpty(result);
    }


}
