/*
 * Turns SDK calls into JSON records under short keys: page visits with times and duration, custom
 * events merged with the saved super properties, errors, and crash records that extend an error
 * record. Label, logcat, level and extra go through JsonUtil2.put instead of JSONObject.put. A/B
 * test fields are added only when a test case is given. Every builder may throw on a JSON failure
 * and leaves handling to its caller.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.AbTestTag;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the records the SDK stores and uploads: page visits, events, errors and native crashes.
 */
public final class EventBuilder {

    public static JSONObject buildPage(String name, long startTime, long endTime, long duration, String label,
                                       String testCase, AbTestTag tag) throws Exception {
        JSONObject page = new JSONObject();
        page.put("pn", name);
        page.put("st", startTime);
        page.put("et", endTime);
        page.put("du", duration);
        JsonUtil2.put(page, "lb", label);
        putTest(page, testCase, tag);
        return page;
    }

    /**
     * The event's labels, with the stored super properties added where the labels lack them.
     */
    public static JSONObject buildEvent(Context context, String eventId, String label, Map labels, int acc,
                                        String testCase, AbTestTag tag, long time) throws Exception {
        JSONObject event = new JSONObject();
        event.put("id", eventId);
        JsonUtil2.put(event, "lb", label);
        event.put("acc", acc);
        event.put("ct", time);
        JSONObject properties = new JSONObject();
        // The super properties are read from a JSON file in the SDK files dir. readFile gives an
        // empty result when the file is missing, so the properties then start empty. Malformed
        // file content throws from the JSONObject constructor.
        String saved = FileUtil.readFile(FileUtil.getFilesPath(context) + "QH_SDK_superProperties");
        if (!TextUtils.isEmpty(saved)) {
            properties = new JSONObject(saved);
        }
        // Labels are put after the saved properties, so a label with the same key replaces the
        // saved value. Keys go through String.valueOf, and a null value becomes JSONObject.NULL so
        // that its key is kept.
        if (labels != null) {
            for (Object entry : labels.entrySet()) {
                Map.Entry<?, ?> label2 = (Map.Entry<?, ?>) entry;
                properties.put(String.valueOf(label2.getKey()), label2.getValue() == null ? JSONObject.NULL : label2.getValue());
            }
        }
        // ps is left out only when there are no saved properties and no labels.
        if (properties.length() > 0) {
            event.put("ps", properties);
        }
        putTest(event, testCase, tag);
        return event;
    }

    public static JSONObject buildError(String error, String logcat, String level, String pageName, long time,
                                        String versionName) throws Exception {
        JSONObject record = new JSONObject();
        record.put("er", error);
        JsonUtil2.put(record, "lc", logcat);
        JsonUtil2.put(record, "lv", level);
        record.put("pn", pageName);
        record.put("ct", time);
        record.put("vn", versionName);
        return record;
    }

    public static JSONObject buildException(String crash, String level, String pageName, long time, String extra,
                                            boolean allRead) throws Exception {
        // A crash record is an error record with no logcat and the version name from GlobalConfig,
        // plus ex and the all flag.
        JSONObject record = buildError(crash, null, level, pageName, time, GlobalConfig.getVersionName());
        JsonUtil2.put(record, "ex", extra);
        record.put("all", allRead);
        return record;
    }

    private static void putTest(JSONObject record, String testCase, AbTestTag tag) throws Exception {
        // Test fields are written only for a non-empty case, and a null tag is reported as A.
        if (!TextUtils.isEmpty(testCase)) {
            record.put("abt", testCase);
            record.put("ab", tag == null ? AbTestTag.A.name() : tag.name());
        }
    }
}
