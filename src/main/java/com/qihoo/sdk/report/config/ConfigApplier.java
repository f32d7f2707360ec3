/*
 * Reads the control config saved under ControlConfig in the default store. When its cv differs
 * from the version last applied, it pushes each setting that is present into GlobalConfig or the
 * event list store, then records cv as applied. It is synchronized, so two calls cannot apply a
 * config at the same time. Any failure is logged. Because the version is saved last, a config that
 * fails partway is tried again on the next call, and the settings written before the failure stay
 * in place.
 */
package com.qihoo.sdk.report.config;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.SPUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Applies the control config the collector last sent ("cv" its version): the collected items,
 * the error feedback bits, the session window, sampling rates per name and upload levels per
 * event. A version is applied once.
 */
public final class ConfigApplier {

    public static synchronized void apply(Context context) {
        try {
            String saved = DefaultPrefs.getString(context, "ControlConfig", null);
            if (TextUtils.isEmpty(saved)) {
                return;
            }
            JSONObject config = new JSONObject(saved);
            // A config without cv counts as version "0", so it is skipped whenever the applied
            // version is also "0".
            String version = config.optString("cv", "0");
            if (version.equals(GlobalConfig.getControlVersion(context))) {
                return;
            }
            // Only keys that are present are changed, and a missing key leaves the current value
            // as it is.
            if (config.has("li")) {
                GlobalConfig.setLimitItems(context, config.getLong("li"));
            }
            if (config.has("fb")) {
                GlobalConfig.setFeedback(context, config.getLong("fb"));
            }
            if (config.has("csm")) {
                GlobalConfig.setContinueSessionMillis(context, config.getLong("csm"));
            }
            JSONObject sampling = config.optJSONObject("sampling");
            if (sampling != null) {
                // Each sampling entry maps a name to a rate. A value that is not a number throws,
                // which aborts the rest of the config.
                for (Iterator<String> names = sampling.keys(); names.hasNext(); ) {
                    String name = names.next();
                    GlobalConfig.setSamplingRate(context, name, sampling.getLong(name));
                }
            }
            JSONObject events = config.optJSONObject("events");
            if (events != null) {
                for (Iterator<String> names = events.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Each event's settings object is stored as a JSON string under the event name
                    // in the event list file, replacing any earlier entry with that name.
                    SPUtil.putSpValue(context, "SP_EVENTLIST_FILE_NAME", name, events.getJSONObject(name).toString());
                }
            }
            GlobalConfig.setControlVersion(context, version);
        } catch (Throwable th) {
            CommonUtil.logError("ConfigApplier", "apply", th);
        }
    }
}
