/*
 * Builds and maintains the JSON header that describes device, app and user for reports, one per
 * app key. createHeader assembles it from device, preference and config values, gated by
 * ControlFlags limit items. The put and set methods edit the cached object in place, while
 * getHeaderCopy refreshes ti, m1, sid, the sdk provider's ext value and u before returning a copy.
 * mergeHeader fills a report's missing top-level keys from such a copy, and isSameHeader checks
 * whether two headers agree on the fields it compares.
 */
package app.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qh360.fdc.report.QHStatAgent;

import sdk.report.core.SdkConfig;
import sdk.report.core.ValueProvider;
import d.m.a.a.control.ControlFlags;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One mutable header per app key, shared through headerCache; getHeaderCopy hands out copies, and
 * it and the writers of the cached object synchronize on the class.
 */
public final class StatHeader {

    /**
     * Accessed only from the synchronized static methods, which share the StatHeader.class lock.
     */
    public static HashMap<String, JSONObject> headerCache = new HashMap();

    /**
     * Index i maps to tag name i+1, so index 0 is "tag1" and index 9 is "tag10".
     */
    public static String tagName(int i) {
        return "tag" + (i + 1);
    }

    public static JSONObject getHeader(Context context, String appKey) {
        return getHeaderCopy(context, appKey);
    }

    /**
     * Replaces any cached header for the current app key with a freshly built one, discarding
     * earlier in-place edits.
     */
    public static synchronized void cacheHeader(Context context) {
        String appKey = CommonUtil.getOrInitAppKey(context);
        if (appKey != null) {
            headerCache.put(appKey, createHeader(context, appKey));
        }
    }

    public static void setTag(Context context, String tag, int index) {
        // The tag goes into the cached header's ext. With no cached header for the key, putExt
        // receives null and nothing is written.
        putField(CommonUtil.getOrInitAppKey(context), tagName(index), tag);
    }

    public static synchronized void putHeaderValue(Context context, String appKey, String key, Object value) {
        try {
            // Only a header already cached is edited; an unknown appKey is a no-op.
            if (headerCache.containsKey(appKey)) {
                boolean isTag = key.equals("tag");
                boolean isUser = key.equals("u");
                if (isTag || isUser) {
                    ControlFlags limitItems = GlobalConfig.getLimitItems(context);
                    // tag is kept only when limit flag 8 is set, and u only when flag 6 is set;
                    // otherwise value becomes null, which removes the key. For example, key "u"
                    // with flag 6 clear makes both conditions true, so u is removed.
                    if (!(isTag && limitItems.hasFlag(8)) && (!isUser || !limitItems.hasFlag(6))) {
                        value = null;
                    }
                }
                JsonUtil2.putValue(headerCache.get(appKey), key, value);
            }
        } catch (Throwable e) {
            CommonUtil.logException("Header", "", e);
        }
    }

    public static void mergeHeader(Context context, String appKey, JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                // Keys the report already has win, and only missing top-level keys are copied, so
                // a report's own ext is kept whole rather than merged. A null copy, from a null
                // context or appKey, throws into the catch and nothing is merged.
                JSONObject headerCopy = getHeaderCopy(context, appKey);
                Iterator keys = headerCopy.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (!jSONObject.has(key)) {
                        jSONObject.put(key, headerCopy.get(key));
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }

    public static void fillTags(Context context, JSONObject jSONObject) {
        String[] extTags = PrefsCache.getExtTags(context);
        // extTags must hold at least 10 entries. When this runs from createHeader before the
        // result is cached, the cache write finds either no header or the previous one; the ext
        // write to jSONObject is what lands in the new header.
        for (int i = 0; i < 10; i++) {
            String tagName = tagName(i);
            String tagValue = extTags[i];
            putField(CommonUtil.getOrInitAppKey(context), tagName, tagValue);
            JsonUtil2.putExt(jSONObject, tagName, tagValue);
        }
    }

    public static synchronized void setSwitch(Context context, boolean enabled) {
        String appKey = CommonUtil.getOrInitAppKey(context);
        if (headerCache.containsKey(appKey)) {
            JSONObject jSONObject = headerCache.get(appKey);
            // Setting se to "1" marks the header; passing null removes it. isSameHeader compares
            // se, so toggling it makes newer headers differ from older ones.
            if (enabled) {
                JsonUtil2.putExt(jSONObject, "se", "1");
            } else {
                JsonUtil2.putExt(jSONObject, "se", null);
            }
        }
    }

    public static synchronized void putField(String appKey, String key, Object value) {
        try {
            // For an uncached appKey, get returns null, putExt returns false and nothing is
            // written.
            JsonUtil2.putExt(headerCache.get(appKey), key, value);
        } catch (Throwable e) {
            CommonUtil.logException("Header", "", e);
        }
    }

    /**
     * Returns true only when k, vn, u and pa, and in ext abt, ab, the key decoded from
     * ReportConstants, as and se, all match, and srcType and destType are not both positive.
     * Matching ignores case except for se, which is compared exactly. A null header, a missing k
     * or vn (getString throws), or any mismatch returns false.
     */
    public static boolean isSameHeader(JSONObject oldHeader, long srcType, JSONObject newHeader, long destType) {
        try {
            if (!(oldHeader == null || newHeader == null)) {
                String oldAppKey = oldHeader.getString("k");
                String newAppKey = newHeader.getString("k");
                String oldVersion = oldHeader.getString("vn");
                String newVersion = newHeader.getString("vn");
                String oldUser = JsonUtil2.getString(oldHeader, "u", "");
                String newUser = JsonUtil2.getString(newHeader, "u", "");
                String oldPackage = JsonUtil2.getString(oldHeader, "pa", "");
                String newPackage = JsonUtil2.getString(newHeader, "pa", "");
                if (!oldAppKey.equalsIgnoreCase(newAppKey)) {
                    CommonUtil.logDebug("Header", "appkey有变化");
                } else if (!oldVersion.equalsIgnoreCase(newVersion)) {
                    CommonUtil.logDebug("Header", "版本已有变化");
                } else if (srcType > 0 && destType > 0) {
                    CommonUtil.logDebug("Header", "type已有变化");
                } else if (!oldUser.equalsIgnoreCase(newUser)) {
                    CommonUtil.logDebug("Header", "UserId已有变化");
                } else if (!oldPackage.equalsIgnoreCase(newPackage)) {
                    CommonUtil.logDebug("Header", "PackageName已有变化");
                } else {
                    String oldAbTestCase = JsonUtil2.getExtString(oldHeader, "abt", "");
                    String oldAbTag = JsonUtil2.getExtString(oldHeader, "ab", "");
                    String newAbTestCase = JsonUtil2.getExtString(newHeader, "abt", "");
                    String newAbTag = JsonUtil2.getExtString(newHeader, "ab", "");
                    if (!oldAbTestCase.equalsIgnoreCase(newAbTestCase) || !oldAbTag.equalsIgnoreCase(newAbTag)) {
                        CommonUtil.logDebug("Header", "ABTest已有变化");
                    } else if (!JsonUtil2.getExtString(oldHeader, CommonUtil.decodeBase64(ReportConstants.encodedValueA), "").equalsIgnoreCase(JsonUtil2.getExtString(newHeader, CommonUtil.decodeBase64(ReportConstants.encodedValueA), ""))) {
                    } else {
                        if (!JsonUtil2.getExtString(oldHeader, "as", "").equalsIgnoreCase(JsonUtil2.getExtString(newHeader, "as", ""))) {
                            return false;
                        }
                        if (JsonUtil2.getExtString(oldHeader, "se", "").equals(JsonUtil2.getExtString(newHeader, "se", ""))) {
                            return true;
                        }
                        CommonUtil.logDebug("Header", "数据写入位置发生变化");
                        return false;
                    }
                }
            } else {
                CommonUtil.logDebug("Header", "基础信息为空");
            }
        } catch (Throwable unused) {
        }
        return false;
    }

    public static synchronized JSONObject getHeaderCopy(Context context, String appKey) {
        synchronized (StatHeader.class) {
            if (!(context == null || appKey == null)) {
                // The first request for an app key builds and caches its header; later calls reuse
                // and update that same object.
                if (!headerCache.containsKey(appKey)) {
                    headerCache.put(appKey, createHeader(context, appKey));
                }
                JSONObject header = headerCache.get(appKey);
                if (header != null) {
                    try {
                        // A new ti is written into the cached header as well, so it changes on
                        // every call.
                        header.put("ti", CommonUtil.generateId());
                        // Below Android Q and outside safe mode, an empty m1 or ext sid is filled
                        // from CommonUtil once a non-empty value is available. Empty results are
                        // not stored, so they are tried again on the next call.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !SdkConfig.isSafeMode(context)) {
                            String storedM1 = JsonUtil2.getString(header, "m1", null);
                            String storedSid = JsonUtil2.getExtString(header, "sid", null);
                            if (TextUtils.isEmpty(storedM1)) {
                                String m1 = CommonUtil.getM1();
                                if (!TextUtils.isEmpty(m1)) {
                                    storedM1 = m1;
                                } else {
                                    storedM1 = "";
                                }
                                if (!storedM1.equals("")) {
                                    header.put("m1", storedM1);
                                }
                            }
                            if (TextUtils.isEmpty(storedSid)) {
                                JSONObject optJSONObject = header.optJSONObject("ext");
                                String sid = CommonUtil.getSid();
                                if (!TextUtils.isEmpty(sid)) {
                                    storedSid = sid;
                                } else {
                                    storedSid = "";
                                }
                                // sid is written only into an existing ext object; no ext is
                                // created here.
                                if (!(storedSid.equals("") || optJSONObject == null)) {
                                    optJSONObject.put("sid", storedSid);
                                }
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
                try {
                    ValueProvider sdkProvider = QHStatAgent.sdk;
                    // When QHStatAgent.sdk is set, its value goes into ext under the decoded key;
                    // an empty value becomes null and removes that key.
                    if (sdkProvider != null) {
                        String value = sdkProvider.getValue(context);
                        if (TextUtils.isEmpty(value)) {
                            value = null;
                        }
                        JsonUtil2.putExt(header, CommonUtil.decodeBase64(ReportConstants.encodedValueA), value);
                    }
                } catch (Throwable unused) {
                }
                ControlFlags limitItems = GlobalConfig.getLimitItems(context);
                // With limit flag 6, u and account_provider are overwritten from ConfigStore on
                // every copy, and null values remove them.
                if (limitItems.hasFlag(6)) {
                    try {
                        String uid = ConfigStore.getString(context, "uid", null);
                        String uidProvider = ConfigStore.getString(context, "uid_provider", null);
                        JsonUtil2.putValue(header, "u", uid);
                        JsonUtil2.putValue(header, "account_provider", uidProvider);
                    } catch (Throwable unused) {
                    }
                }
                // Hand out a copy so callers cannot change the cached header
                try {
                    // The copy is made by serializing and reparsing. If that fails, the cached
                    // object itself is returned, and writes to it would change the cache.
                    return new JSONObject(header.toString());
                } catch (Throwable e) {
                    CommonUtil.logException("Header", "", e);
                    return header;
                }
            }
            // A null context or appKey returns null.
            return null;
        }
    }

    /**
     * Builds a new header without caching it. On a null context, or an exception part way through,
     * the partly filled object is returned, so fields after the failure point are missing.
     */
    public static JSONObject createHeader(Context context, String appKey) {
        JSONObject jSONObject = new JSONObject();
        if (context == null) {
            CommonUtil.logError("Header", "createHeader时context对象为空");
            return jSONObject;
        }
        try {
            GlobalConfig.init(context);
            context = GlobalConfig.getApplicationContext(context);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            ControlFlags limitItems = GlobalConfig.getLimitItems(context);
            // Device fields mo, bo, co, mf, br, la and cp are each added only when their limit
            // flag is set.
            if (limitItems.hasFlag(0)) {
                JsonUtil2.putValue(jSONObject, "mo", Build.MODEL);
            }
            JsonUtil2.putValue(jSONObject, "vc", CommonUtil.getVersionCode(context));
            JsonUtil2.putValue(jSONObject, "sv", "2.17.10_1aaf24f5");
            jSONObject.put("ti", CommonUtil.generateId());
            jSONObject.put("os", "android");
            jSONObject.put("sc", displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
            jSONObject.put("ov", CommonUtil.getOsVersion());
            // Safe mode leaves out m1 and ext sid here. getHeaderCopy adds them later only below
            // Android Q and only if safe mode is off at that time.
            if (!SdkConfig.isSafeMode(context)) {
                jSONObject.put("m1", CommonUtil.getM1());
                String sid = CommonUtil.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    JsonUtil2.putExt(jSONObject, "sid", sid);
                }
            }
            jSONObject.put("m2", CommonUtil.getDeviceKey(context));
            JsonUtil2.putExt(jSONObject, "aaid", CommonUtil.getAndroidId());
            JsonUtil2.putExt(jSONObject, "ldid", CommonUtil.getLdId());
            JsonUtil2.putExt(jSONObject, "haros", CommonUtil.isOhos());
            if (limitItems.hasFlag(13)) {
                jSONObject.put("cp", CommonUtil.getCpuInfo());
            }
            // sn starts at 0. ls and ts are read from the QH_SDK_sessionID preferences under
            // TotalSession and TodaySession.
            jSONObject.put("sn", 0);
            jSONObject.put("ls", PrefsUtil.getLong(context, "QH_SDK_sessionID", "TotalSession"));
            jSONObject.put("ts", PrefsUtil.getLong(context, "QH_SDK_sessionID", "TodaySession"));
            if (limitItems.hasFlag(3)) {
                jSONObject.put("bo", Build.BOARD);
            }
            jSONObject.put("ct", System.currentTimeMillis());
            if (limitItems.hasFlag(2)) {
                jSONObject.put("co", Locale.getDefault().getCountry());
            }
            jSONObject.put("n", CommonUtil.getAppName(context));
            jSONObject.put("ne", CommonUtil.getNetworkType(context));
            if (limitItems.hasFlag(5)) {
                jSONObject.put("mf", Build.MANUFACTURER);
            }
            if (limitItems.hasFlag(4)) {
                jSONObject.put("br", Build.BRAND);
            }
            if (limitItems.hasFlag(10)) {
                jSONObject.put("la", Locale.getDefault().getLanguage());
            }
            jSONObject.put("ch", CommonUtil.getChannel(context));
            jSONObject.put("pa", context.getPackageName());
            jSONObject.put("k", appKey);
            // tag and the ten ext tags require flag 8 and u requires flag 6, matching the checks
            // in putHeaderValue.
            if (limitItems.hasFlag(8)) {
                jSONObject.put("tag", PrefsCache.getString(context, "tag", null));
                fillTags(context, jSONObject);
            }
            if (limitItems.hasFlag(6)) {
                jSONObject.put("u", PrefsCache.getString(context, "uid", null));
            }
            jSONObject.put("vn", GlobalConfig.getVersionName());
            jSONObject.put("lv", GlobalConfig.getLastVersion());
            // lt and lo are set only when flags 14 and 15 are both set and SdkConfig supplies both
            // values.
            if (limitItems.hasFlag(14) && limitItems.hasFlag(15)) {
                String versionName = SdkConfig.getVersionName();
                String sdkAppKey = SdkConfig.getAppKey();
                if (!(versionName == null || sdkAppKey == null)) {
                    jSONObject.put("lt", versionName);
                    jSONObject.put("lo", sdkAppKey);
                }
            }
            JsonUtil2.putExt(jSONObject, "tz", GlobalConfig.getTimeZoneOffset());
            // abt and ab are read through GlobalConfig.getAppContext rather than the context
            // argument; a null value leaves the key absent from ext.
            JsonUtil2.putExt(jSONObject, "abt", PrefsCache.getString(GlobalConfig.getAppContext(), "AbTestCase", null));
            JsonUtil2.putExt(jSONObject, "ab", PrefsCache.getString(GlobalConfig.getAppContext(), "AbTestTag", null));
            JsonUtil2.putExt(jSONObject, "cid", "c2fee29ba1dcbc4f096505103f79c93ea4578c00");
            return jSONObject;
        } catch (Throwable e) {
            // With feedback flag 2 set, the failure is also reported through QHStatAgent at level
            // "dcsdk" before being logged.
            if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
                QHStatAgent.reportErrorWithLevel(context, CommonUtil.getStackTrace(e), "dcsdk");
            }
            CommonUtil.logException("Header", "", e);
            return jSONObject;
        }
    }
}
