/*
 * Builds and caches one report header JSON per appkey and stamps outgoing events with it.
 * createHeader gathers device, app and session fields into a fresh object, and getOrCreateHeader
 * caches it on first use. On each read, getOrCreateHeader refreshes volatile parts such as the
 * sequence id, A/B list and user id, then returns a copy. setHeaderValue, putValue and
 * setWriteFlag edit the cached object in place, so those edits show in every later copy.
 * isHeaderConsistent compares two headers field by field, and mergeHeader fills an event's missing
 * keys from the current header.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.sdk.report.ABTestApi;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.config.ControlFlag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Per-appkey cache of report headers shared by all static methods here; the methods that read or
 * write it synchronize on the class.
 */
public final class HeaderManager {

    /**
     * Keys are appkeys, plus appkey + "_all" entries from putHeader; values are the live mutable
     * headers that the setters edit.
     */
    public static HashMap<String, JSONObject> headerCache = new HashMap<>();

    /**
     * The same object goes under both keys, so a later in-place edit through one key is seen
     * through the other.
     */
    public static synchronized void putHeader(String appkey, JSONObject header) {
        headerCache.put(appkey, header);
        headerCache.put(appkey + "_all", header);
    }

    /**
     * Returns null when context or appkey is null; otherwise it creates the header only on the
     * first call for an appkey and refreshes it on every call.
     */
    private static synchronized JSONObject getOrCreateHeader(Context context, String appkey) {
        if (null == context || null == appkey) {
            return null;
        }

        JSONObject header = null;
        if (!headerCache.containsKey(appkey)) {
            header = createHeader(context, appkey);
            headerCache.put(appkey, header);
        }

        header = headerCache.get(appkey);

        if (header != null) {
            try {
                // Every read takes a new sequence id and writes it into the cached header, not
                // only into the returned copy.
                header.put("ti", CommonUtil.nextSequenceId());
                // Below Android Q and outside safe mode, m1 and sid are filled only when missing,
                // so an id that was empty at creation is picked up on a later read.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !QHConfig.isSafeModel(context)) {
                    String cachedM1 = JsonUtil2.getString(header, "m1", null);
                    String cachedSid = JsonUtil2.getExtString(header, "sid", null);

                    if (TextUtils.isEmpty(cachedM1)) {
                        String currentM1 = CommonUtil.getM1();
                        if (!TextUtils.isEmpty(currentM1)) {
                            header.put("m1", currentM1);
                        }
                    }

                    if (TextUtils.isEmpty(cachedSid)) {
                        JSONObject extJson = header.optJSONObject("ext");
                        String currentSid = CommonUtil.getSid();
                        // sid goes only into an existing ext object; a header without ext does not
                        // get one here.
                        if (!TextUtils.isEmpty(currentSid) && extJson != null) {
                            extJson.put("sid", currentSid);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        try {
            ABTestApi qhABTestAPI = QHStatAgent.qhABTestAPI;
            if (qhABTestAPI != null) {
                String abt = qhABTestAPI.getTestList(context);
                // Normalizing "" to null makes JSONObject.put drop the entry, so an empty test
                // list removes any earlier value.
                if (TextUtils.isEmpty(abt)) {
                    abt = null;
                }
                JsonUtil2.putExt(header, CommonUtil.decodeBase64(KeyNames.abTestApiKey), abt);
            }
        } catch (Throwable ignored) {
        }

        // 本地uid和平台账号id每次都从配置中读
        if (GlobalConfig.getLimitFlag(context).isEnabled(6)) {
            try {
                String uid = DefaultPrefs.getString(context, "uid", null);
                String uid_provider = DefaultPrefs.getString(context, "uid_provider", null);

                // A null value from prefs removes the key, so clearing the uid clears it from the
                // header.
                JsonUtil2.put(header, "u", uid);
                JsonUtil2.put(header, "account_provider", uid_provider);
            } catch (Throwable ignored) {
            }
        }

        try {
            // Round-tripping through text gives the caller a deep copy, so changes to it leave the
            // cache alone; when header is null, toString throws and the catch returns null.
            return new JSONObject(header.toString());
        } catch (Throwable e) {
            CommonUtil.logError("Header", "", e);
            return header;
        }
    }

    /**
     * Returns an empty header for a null context. If any step throws, it returns the fields put so
     * far. Device fields such as model, board, country, manufacturer, brand, language, cpu, tags,
     * uid and location are added only when their limitFlag bit is enabled.
     */
    private static JSONObject createHeader(Context context, String appkey) {
        JSONObject header = new JSONObject();
        if (context == null) {
            CommonUtil.logInfo("Header", "createHeader时context对象为空");
            return header;
        }
        try {
            GlobalConfig.init(context);
            // From here on the resolved context is used in place of the caller's.
            context = GlobalConfig.resolveContext(context);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            ControlFlag limitFlag = GlobalConfig.getLimitFlag(context);

            if (limitFlag.isEnabled(0)) {
                JsonUtil2.put(header, "mo", Build.MODEL);
            }
            JsonUtil2.put(header, "vc", CommonUtil.getVersionCode(context));
            JsonUtil2.put(header, "sv", "2.17.11_dd3fbd2b");

            header.put("ti", CommonUtil.nextSequenceId());
            header.put("os", "android");
            // For example, a 1080 by 2340 display gives "1080x2340".
            header.put("sc", dm.widthPixels + "x" + dm.heightPixels);
            header.put("ov", CommonUtil.getOsVersion());
            if (!QHConfig.isSafeModel(context)) {
                header.put("m1", CommonUtil.getM1());
                String sid = CommonUtil.getSid();
                if (!TextUtils.isEmpty(sid))
                    JsonUtil2.putExt(header, "sid", sid);
            }
            header.put("m2", CommonUtil.getM2(context));
            JsonUtil2.putExt(header, "aaid", CommonUtil.getAndroidId());
            JsonUtil2.putExt(header, "ldid", CommonUtil.getLDId());
            JsonUtil2.putExt(header, "haros", CommonUtil.isHarmonyOs());

            if (limitFlag.isEnabled(13)) {
                header.put("cp", CommonUtil.getCpuName());
            }

            header.put("sn", 0); // 先默认为0吧
            header.put("ls", SPUtil.getSpLong(context, "QH_SDK_sessionID", "TotalSession"));
            header.put("ts", SPUtil.getSpLong(context, "QH_SDK_sessionID", "TodaySession"));
            if (limitFlag.isEnabled(3)) {
                header.put("bo", Build.BOARD);
            }
            header.put("ct", System.currentTimeMillis());
            if (limitFlag.isEnabled(2)) {
                header.put("co", Locale.getDefault().getCountry());
            }
            header.put("n", CommonUtil.getAppName(context));
            header.put("ne", CommonUtil.getNetworkType(context));
            if (limitFlag.isEnabled(5)) {
                header.put("mf", Build.MANUFACTURER);
            }
            if (limitFlag.isEnabled(4)) {
                header.put("br", Build.BRAND);
            }
            if (limitFlag.isEnabled(10)) {
                header.put("la", Locale.getDefault().getLanguage());
            }

            header.put("ch", CommonUtil.getChannel(context));
            header.put("pa", context.getPackageName());
            header.put("k", appkey);


            if (limitFlag.isEnabled(8)) {
                header.put("tag", DefaultPrefs.getString(context, "tag", null));
                fillTags(context, header);
            }

            if (limitFlag.isEnabled(6)) {
                header.put("u", DefaultPrefs.getString(context, "uid", null));
            }

            header.put("vn", GlobalConfig.getVersionName());
            header.put("lv", GlobalConfig.getLastVersion());
            // Location needs both bits 14 and 15 and both coordinates; if either is missing,
            // neither key is written.
            if (limitFlag.isEnabled(14) && limitFlag.isEnabled(15)) {
                String lat = QHConfig.getLatitude();
                String lon = QHConfig.getLongitude();
                if (lat != null && lon != null) {
                    header.put("lt", lat);
                    header.put("lo", lon);
                }
            }
            JsonUtil2.putExt(header, "tz", GlobalConfig.getTimeZoneOffsetHours());

            // These read from GlobalConfig's app context, not from the context passed in.
            JsonUtil2.putExt(header, "abt", DefaultPrefs.getString(GlobalConfig.getAppContext(), "AbTestCase", null));
            JsonUtil2.putExt(header, "ab", DefaultPrefs.getString(GlobalConfig.getAppContext(), "AbTestTag", null));

            JsonUtil2.putExt(header, "cid", "e7d6864f8df2ed85436d07a554c877e4af19a60b");

        } catch (Throwable ignored) {
            // With feedback bit 2 set, the creation failure is also reported as an error event.
            if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.onError(context, CommonUtil.getStackTrace(ignored), "dcsdk");
            }
            CommonUtil.logError("Header", "", ignored);
        }
        return header;
    }

    /**
     * Does nothing for an appkey that is not yet cached. It writes at the top level, not in ext.
     * "tag" and "u" are written as null, which removes them, when limit bit 8 or 6 is off.
     */
    public static synchronized void setHeaderValue(Context context, String appkey, String key, Object value) {
        try {
            if (!headerCache.containsKey(appkey)) {
                return;
            }

            boolean tagKey = key.equals("tag");
            boolean uKey = key.equals("u");
            boolean filter = false;

            if (tagKey || uKey) {
                ControlFlag mLimitFlag = GlobalConfig.getLimitFlag(context);
                filter =
                        tagKey && !mLimitFlag.isEnabled(8)
                                || uKey && !mLimitFlag.isEnabled(6);
            }
            JsonUtil2.put(headerCache.get(appkey), key, filter ? null : value);
        } catch (Throwable e) {
            CommonUtil.logError("Header", "", e);
        }
    }

    /**
     * Writes into ext; if appKey is not cached, the lookup gives null and putExt returns false
     * without an error.
     */
    public static synchronized void putValue(String appKey, String key, Object value) {
        try {
            JsonUtil2.putExt(headerCache.get(appKey), key, value);
        } catch (Throwable e) {
            CommonUtil.logError("Header", "", e);
        }
    }

    /**
     * Not synchronized itself, but the method it calls holds the class lock.
     */
    public static JSONObject getHeader(Context context, String appkey) {
        return getOrCreateHeader(context, appkey);
    }

    /**
     * Replaces the cached header with a fresh one, which drops earlier setHeaderValue, putValue
     * and setWriteFlag edits; the "_all" entry keeps the old object.
     */
    public static synchronized void refreshHeader(Context context) {
        String appkey = CommonUtil.getAppKey(context);
        if (appkey == null)
            return;

        JSONObject header = createHeader(context, appkey);
        headerCache.put(appkey, header);
    }

    /**
     * The flag is "1" when state is true; a false state removes it, because a null value drops the
     * key.
     */
    public static synchronized void setWriteFlag(Context context, boolean state) {
        String appkey = CommonUtil.getAppKey(context);
        if (!headerCache.containsKey(appkey)) {
            return;
        }
        JSONObject object = headerCache.get(appkey);

        if (state) {
            JsonUtil2.putExt(object, "se", "1");
        } else {
            JsonUtil2.putExt(object, "se", null);
        }
    }

    /**
     * Index 0 maps to "tag1", so the ten slots are "tag1" to "tag10".
     */
    private static String tagKey(int index) {
        return "tag" + (index + 1);
    }

    public static void setTag(Context context, String tag, int index) {
        final String key = tagKey(index);
        putValue(CommonUtil.getAppKey(context), key, tag);
    }

    /**
     * Needs at least ten entries from getTags; fewer would throw into createHeader's catch. Each
     * tag goes both into the header being built and, through putValue, into any header already
     * cached for the context's appkey. That appkey comes from getAppKey, not from createHeader's
     * argument.
     */
    private static void fillTags(Context context, JSONObject object) {
        String[] tags = DefaultPrefs.getTags(context);
        for (int i = 0; i < 10; i++) {
            String key = tagKey(i);
            String value = tags[i];
            putValue(CommonUtil.getAppKey(context), key, value);
            JsonUtil2.putExt(object, key, value);
        }
    }

    /**
     * 判断两个头的appkey、版本、类型、用户、包名、ABTest及写入位置是否一致
     */
    public static boolean isHeaderConsistent(
            JSONObject predefineHeader, long predefineTitype, JSONObject newHeader,
            long newTitype
    ) {
        try {
            if (predefineHeader != null && newHeader != null) {
                // getString throws when "k" or "vn" is missing, and the catch then returns false.
                String preAppkey = predefineHeader.getString("k");
                String currAppkey = newHeader.getString("k");

                String preVN = predefineHeader.getString("vn");
                String currVN = newHeader.getString("vn");

                String preUserKey = JsonUtil2.getString(predefineHeader, "u", "");
                String currUserKey = JsonUtil2.getString(newHeader, "u", "");

                String prePkgName = JsonUtil2.getString(predefineHeader, "pa", "");
                String currPkgName = JsonUtil2.getString(newHeader, "pa", "");

                if (!preAppkey.equalsIgnoreCase(currAppkey)) {
                    CommonUtil.logDebug("Header", "appkey有变化");
                    return false;
                }

                if (!preVN.equalsIgnoreCase(currVN)) {
                    CommonUtil.logDebug("Header", "版本已有变化");
                    return false;
                }

                // False only when both type values are positive, e.g. 1 and 2; 0 and 5 go on to
                // the next check.
                if (predefineTitype > 0 && newTitype > 0) {
                    CommonUtil.logDebug("Header", "type已有变化");
                    return false;
                }

                if (!preUserKey.equalsIgnoreCase(currUserKey)) {
                    CommonUtil.logDebug("Header", "UserId已有变化");
                    return false;
                }

                if (!prePkgName.equalsIgnoreCase(currPkgName)) {
                    CommonUtil.logDebug("Header", "PackageName已有变化");
                    return false;
                }

                String preABCase = JsonUtil2.getExtString(predefineHeader, "abt", "");
                String preABTag = JsonUtil2.getExtString(predefineHeader, "ab", "");

                String currABCase = JsonUtil2.getExtString(newHeader, "abt", "");
                String currABTag = JsonUtil2.getExtString(newHeader, "ab", "");

                // Earlier string checks ignore case. The "se" write flag is compared exactly, so
                // "1" against "" reports a change.
                if (!preABCase.equalsIgnoreCase(currABCase) || !preABTag.equalsIgnoreCase(currABTag)) {
                    CommonUtil.logDebug("Header", "ABTest已有变化");
                    return false;
                } else {

                    String preBackHost = JsonUtil2.getExtString(predefineHeader, CommonUtil.decodeBase64(KeyNames.abTestApiKey), "");
                    String currBackHost = JsonUtil2.getExtString(newHeader, CommonUtil.decodeBase64(KeyNames.abTestApiKey), "");

                    if (!preBackHost.equalsIgnoreCase(currBackHost)) {
                        return false;
                    }
                    String preAsHost = JsonUtil2.getExtString(predefineHeader, "as", "");
                    String currAsHost = JsonUtil2.getExtString(newHeader, "as", "");
                    if (!preAsHost.equalsIgnoreCase(currAsHost)) {
                        return false;
                    }

                    String preFlag = JsonUtil2.getExtString(predefineHeader, "se", "");
                    String currFlag = JsonUtil2.getExtString(newHeader, "se", "");

                    if (!preFlag.equals(currFlag)) {
                        CommonUtil.logDebug("Header", "数据写入位置发生变化");
                        return false;
                    }
                }
                return true;
            } else {
                CommonUtil.logDebug("Header", "基础信息为空");
                return false;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Copies only keys the event does not have, so an event's own "ct" or "ti" is kept. Nested
     * values such as ext come from the fresh copy, not from the cache.
     */
    public static void mergeHeader(Context context, String appkey, JSONObject event) {
        if (event == null)
            return;

        try {
            JSONObject currentHeader = getOrCreateHeader(context, appkey);
            Iterator<String> keys = currentHeader.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                if (!event.has(key)) {
                    event.put(key, currentHeader.get(key));
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
