/*
 * Builds, caches and hands out the per-app-key JSON headers attached to reported data.
 * createHeader assembles a header from device, app, session and A/B values, each optional field
 * gated on a GlobalConfig.getLimitItems flag. getOrCreateHeader caches it in headerCache on first
 * use, refreshes volatile fields on every call and returns a copy. The mutators write into the
 * cached object, and isSameHeader compares two headers field by field. The cache-touching methods
 * are synchronized on the class so they do not race with each other.
 */
package app.net.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.control.FlagSet;
import app.net.AbTestProvider;
import app.net.ReportConfig;

import com.qihoo.mysdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class Header {
    /**
     * Keyed by app key; values are mutated in place by the synchronized methods, never replaced
     * except by cacheHeader.
     */
    public static HashMap<String, JSONObject> headerCache = new HashMap<>();

    /**
     * Zero-based index to one-based name: 0 gives "tag1" and 9 gives "tag10".
     */
    public static String tagName(int index) {
        return "tag" + (index + 1);
    }

    public static JSONObject getHeader(Context context, String appKey) {
        return getOrCreateHeader(context, appKey);
    }

    /**
     * Replaces any cached header with a fresh one, discarding values written earlier through
     * putValue or setSeFlag.
     */
    public static synchronized void cacheHeader(Context context) {
        String appKey = CommonUtil.readAppKey(context);
        if (appKey == null) {
            return;
        }
        JSONObject header = createHeader(context, appKey);
        headerCache.put(appKey, header);
    }

    /**
     * With no cached header for the key, putValue passes null to putExtValue, which returns false,
     * so nothing happens.
     */
    public static void setTagValue(Context context, String tag, int index) {
        String key = tagName(index);
        putValue(CommonUtil.readAppKey(context), key, tag);
    }

    /**
     * Ignores app keys that are not cached. A "tag" value is replaced with null unless flag 8 is
     * set, and a "u" value unless flag 6 is set. Putting null removes the key in org.json, so the
     * field is cleared.
     */
    public static synchronized void putHeaderValue(Context context, String appKey, String key, Object value) {
        try {
            if (!headerCache.containsKey(appKey)) {
                return;
            }
            boolean isTag = key.equals("tag");
            boolean isU = key.equals("u");
            if (isTag || isU) {
                FlagSet limitItems = GlobalConfig.getLimitItems(context);
                if ((!isTag || limitItems.hasFlag(8)) && (!isU || limitItems.hasFlag(6))) {
                    // keep value
                } else {
                    value = null;
                }
            }
            JsonUtil2.putSafe(headerCache.get(appKey), key, value);
        } catch (Throwable th) {
            CommonUtil.logException("Header", "", th);
        }
    }

    /**
     * Copies only keys the payload lacks, so payload values win. The copy is shallow: a payload
     * "ext" hides the header's "ext" entirely. A null header or any error leaves the payload as it
     * is.
     */
    public static void mergeHeaderInto(Context context, String appKey, JSONObject payload) {
        if (payload == null) {
            return;
        }
        try {
            JSONObject header = getOrCreateHeader(context, appKey);
            Iterator<String> keys = header.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (!payload.has(k)) {
                    payload.put(k, header.get(k));
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Expects getAllExtTags to return at least 10 entries. When createHeader calls this for a key
     * not yet cached, the putValue writes do nothing and only the sink receives the tags.
     */
    public static void fillTags(Context context, JSONObject sink) {
        String[] tags = KeyValueStore.getAllExtTags(context);
        for (int i = 0; i < 10; i++) {
            String key = tagName(i);
            String value = tags[i];
            putValue(CommonUtil.readAppKey(context), key, value);
            JsonUtil2.putExtValue(sink, key, value);
        }
    }

    /**
     * "1" marks the flag; null removes "se" from ext.
     */
    public static synchronized void setSeFlag(Context context, boolean enabled) {
        String appKey = CommonUtil.readAppKey(context);
        if (!headerCache.containsKey(appKey)) {
            return;
        }
        JSONObject header = headerCache.get(appKey);
        if (enabled) {
            JsonUtil2.putExtValue(header, "se", "1");
        } else {
            JsonUtil2.putExtValue(header, "se", null);
        }
    }

    public static synchronized void putValue(String appKey, String key, Object value) {
        try {
            JsonUtil2.putExtValue(headerCache.get(appKey), key, value);
        } catch (Throwable th) {
            CommonUtil.logException("Header", "", th);
        }
    }

    /**
     * Checks, in order: app key, version name, the new user/session pair, user id, package name,
     * A/B values, then the "as" and "se" ext values. The first difference returns false, and only
     * a full match returns true. A missing "k" or "vn" throws and yields false, while the other
     * fields default to "". For example, "vn" "1.0" against "1.1" gives false.
     */
    public static boolean isSameHeader(JSONObject oldHeader, long isNewUser, JSONObject newHeader, long isNewSession) {
        try {
            if (oldHeader == null || newHeader == null) {
                CommonUtil.logD("Header", "基础信息为空");
                return false;
            }
            String appKey = oldHeader.getString("k");
            String appKey2 = newHeader.getString("k");
            String versionName = oldHeader.getString("vn");
            String versionName2 = newHeader.getString("vn");
            String userId = JsonUtil2.optString(oldHeader, "u", "");
            String userId2 = JsonUtil2.optString(newHeader, "u", "");
            String packageName = JsonUtil2.optString(oldHeader, "pa", "");
            String packageName2 = JsonUtil2.optString(newHeader, "pa", "");
            if (appKey.equalsIgnoreCase(appKey2)) {
                if (versionName.equalsIgnoreCase(versionName2)) {
                    // Even otherwise identical headers count as different when both flags are
                    // positive.
                    if (isNewUser > 0 && isNewSession > 0) {
                        CommonUtil.logD("Header", "type已有变化");
                        return false;
                    }
                    if (userId.equalsIgnoreCase(userId2)) {
                        if (packageName.equalsIgnoreCase(packageName2)) {
                            String abt = JsonUtil2.optExtString(oldHeader, "abt", "");
                            String abTag = JsonUtil2.optExtString(oldHeader, "ab", "");
                            String abt2 = JsonUtil2.optExtString(newHeader, "abt", "");
                            String abTag2 = JsonUtil2.optExtString(newHeader, "ab", "");
                            if (!abt.equalsIgnoreCase(abt2) || !abTag.equalsIgnoreCase(abTag2)) {
                                CommonUtil.logD("Header", "ABTest已有变化");
                                return false;
                            }
                            String bt = JsonUtil2.optExtString(oldHeader, CommonUtil.base64Decode(ConfigStrings.encodedB), "");
                            String bt2 = JsonUtil2.optExtString(newHeader, CommonUtil.base64Decode(ConfigStrings.encodedB), "");
                            if (!bt.equalsIgnoreCase(bt2)) {
                                return false;
                            }
                            String as1 = JsonUtil2.optExtString(oldHeader, "as", "");
                            String as2 = JsonUtil2.optExtString(newHeader, "as", "");
                            if (!as1.equalsIgnoreCase(as2)) {
                                return false;
                            }
                            String se1 = JsonUtil2.optExtString(oldHeader, "se", "");
                            String se2 = JsonUtil2.optExtString(newHeader, "se", "");
                            // Unlike the other fields, "se" is compared case-sensitively.
                            if (se1.equals(se2)) {
                                return true;
                            }
                            CommonUtil.logD("Header", "数据写入位置发生变化");
                            return false;
                        }
                        CommonUtil.logD("Header", "PackageName已有变化");
                        return false;
                    }
                    CommonUtil.logD("Header", "UserId已有变化");
                    return false;
                }
                CommonUtil.logD("Header", "版本已有变化");
                return false;
            }
            CommonUtil.logD("Header", "appkey有变化");
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns null for a null context or app key. Each call mutates the cached header: a new "ti"
     * sequence value, missing m1 and ext.sid filled (below API 29 with manual upload off), the A/B
     * value and, under flag 6, the user fields. The caller gets a copy.
     */
    public static synchronized JSONObject getOrCreateHeader(Context context, String appKey) {
        if (context == null || appKey == null) {
            return null;
        }
        if (!headerCache.containsKey(appKey)) {
            JSONObject newHeader = createHeader(context, appKey);
            headerCache.put(appKey, newHeader);
        }
        JSONObject header = headerCache.get(appKey);
        if (header != null) {
            try {
                header.put("ti", CommonUtil.nextSequence());
                if (Build.VERSION.SDK_INT < 29 && !ReportConfig.isManualUploadEnabled(context)) {
                    String m1 = JsonUtil2.optString(header, "m1", null);
                    String sid = JsonUtil2.optExtString(header, "sid", null);
                    if (TextUtils.isEmpty(m1)) {
                        String newM1 = CommonUtil.getM1();
                        if (!TextUtils.isEmpty(newM1)) {
                            header.put("m1", newM1);
                        }
                    }
                    // The sid is written only when ext already exists; unlike m1, it cannot create
                    // ext.
                    if (TextUtils.isEmpty(sid)) {
                        JSONObject ext = header.optJSONObject("ext");
                        String newSid = CommonUtil.getSid();
                        if (!TextUtils.isEmpty(newSid) && ext != null) {
                            ext.put("sid", newSid);
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        try {
            // Takes the provider held in QHStatAgent.resolveUploadLevel. An empty A/B value
            // becomes null, which removes the key from ext.
            AbTestProvider provider = QHStatAgent.resolveUploadLevel;
            if (provider != null) {
                String abTest = provider.fetchDefaultAbTest(context);
                String abTag = null;
                if (!TextUtils.isEmpty(abTest)) {
                    abTag = abTest;
                }
                JsonUtil2.putExtValue(header, CommonUtil.base64Decode(ConfigStrings.encodedB), abTag);
            }
        } catch (Throwable th) {
        }
        // Null from EventTracker removes "u" or "account_provider", since putSafe stores null
        // through JSONObject.put.
        if (GlobalConfig.getLimitItems(context).hasFlag(6)) {
            try {
                String uid = EventTracker.getString(context, "uid", null);
                String provider = EventTracker.getString(context, "uid_provider", null);
                JsonUtil2.putSafe(header, "u", uid);
                JsonUtil2.putSafe(header, "account_provider", provider);
            } catch (Throwable th) {
            }
        }
        try {
            // Re-parsing the text gives a deep copy, so callers cannot alter the cached header. If
            // parsing fails, the cached object itself is returned.
            return new JSONObject(header.toString());
        } catch (Throwable th) {
            CommonUtil.logException("Header", "", th);
            return header;
        }
    }

    /**
     * Returns an empty object for a null context. Any exception stops the build, and the fields
     * added up to that point are returned. Optional fields depend on flags: 0 "mo", 13 "cp", 3
     * "bo", 2 "co", 5 "mf", 4 "br", 10 "la", 8 tags, 6 "u", and 14 with 15 "lt"/"lo".
     */
    public static JSONObject createHeader(Context context, String appKey) {
        JSONObject result = new JSONObject();
        if (context == null) {
            CommonUtil.logE("Header", "createHeader时context对象为空");
            return result;
        }
        try {
            // Caches the application context first, so later steps and GlobalConfig.getAppContext
            // use it.
            GlobalConfig.initAppContext(context);
            context = GlobalConfig.resolveContext(context);
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            FlagSet limitItems = GlobalConfig.getLimitItems(context);
            if (limitItems.hasFlag(0)) {
                JsonUtil2.putSafe(result, "mo", Build.MODEL);
            }
            JsonUtil2.putSafe(result, "vc", CommonUtil.getVersionCode(context));
            JsonUtil2.putSafe(result, "sv", "2.17.10_1aaf24f5");
            result.put("ti", CommonUtil.nextSequence());
            result.put("os", "android");
            result.put("sc", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
            result.put("ov", CommonUtil.getOsVersion());
            // Unlike getOrCreateHeader, there is no API-level check here, and m1 is written even
            // when empty.
            if (!(ReportConfig.isManualUploadEnabled(context))) {
                result.put("m1", CommonUtil.getM1());
                String newSid = CommonUtil.getSid();
                if (!(TextUtils.isEmpty(newSid))) {
                    JsonUtil2.putExtValue(result, "sid", newSid);
                }
            }
            result.put("m2", CommonUtil.getUniqueId(context));
            JsonUtil2.putExtValue(result, "aaid", CommonUtil.getAndroidId());
            JsonUtil2.putExtValue(result, "ldid", CommonUtil.getLDId());
            JsonUtil2.putExtValue(result, "haros", CommonUtil.isOhosSystem());
            if (limitItems.hasFlag(13)) {
                result.put("cp", CommonUtil.getCpuInfo());
            }
            // Starts at 0, while "ls" and "ts" come from the stored session counters.
            result.put("sn", 0);
            result.put("ls", QhSpUtil.getLong4(context, "QH_SDK_sessionID", "TotalSession"));
            result.put("ts", QhSpUtil.getLong4(context, "QH_SDK_sessionID", "TodaySession"));
            if (limitItems.hasFlag(3)) {
                result.put("bo", Build.BOARD);
            }
            result.put("ct", System.currentTimeMillis());
            if (limitItems.hasFlag(2)) {
                result.put("co", Locale.getDefault().getCountry());
            }
            result.put("n", CommonUtil.getAppName(context));
            result.put("ne", CommonUtil.getNetworkType(context));
            if (limitItems.hasFlag(5)) {
                result.put("mf", Build.MANUFACTURER);
            }
            if (limitItems.hasFlag(4)) {
                result.put("br", Build.BRAND);
            }
            if (limitItems.hasFlag(10)) {
                result.put("la", Locale.getDefault().getLanguage());
            }
            result.put("ch", CommonUtil.getChannel(context));
            result.put("pa", context.getPackageName());
            result.put("k", appKey);
            if (limitItems.hasFlag(8)) {
                result.put("tag", KeyValueStore.getString(context, "tag", null));
                fillTags(context, result);
            }
            if (limitItems.hasFlag(6)) {
                result.put("u", KeyValueStore.getString(context, "uid", null));
            }
            result.put("vn", GlobalConfig.getVersionName());
            result.put("lv", GlobalConfig.getLastVersion());
            // Both flags must be set and both values non-null, or neither field is written.
            if (limitItems.hasFlag(14) && limitItems.hasFlag(15)) {
                String cid = ReportConfig.getVersionName();
                String lac = ReportConfig.getAppkey();
                if (cid != null && lac != null) {
                    result.put("lt", cid);
                    result.put("lo", lac);
                }
            }
            // The offset is in hours as a float; see GlobalConfig.getTimeZoneOffset.
            JsonUtil2.putExtValue(result, "tz", GlobalConfig.getTimeZoneOffset());
            JsonUtil2.putExtValue(result, "abt", KeyValueStore.getString(GlobalConfig.getAppContext(), "AbTestCase", null));
            JsonUtil2.putExtValue(result, "ab", KeyValueStore.getString(GlobalConfig.getAppContext(), "AbTestTag", null));

            JsonUtil2.putExtValue(result, "cid", "c2fee29ba1dcbc4f096505103f79c93ea4578c00");
        } catch (Throwable th) {
            // The error is reported only when CommonUtil.isFlagSet(feedback, 2) holds. It is
            // always logged.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportError(context, CommonUtil.getErrorInfo(th), "dcsdk");
            }
            CommonUtil.logException("Header", "", th);
        }
        return result;
    }
}
