/*
 * Forwards each of the member plug-in's report calls to StatHelper with the application context.
 * Map arguments are first turned into a new string-to-string map by toStrings, and the call's own
 * number or id is added under a fixed key before sending.
 */
package app.member.impl;

import java.util.HashMap;
import java.util.Map;

import app.ixvatec.aidl.IReportClient;
import app.stats.StatHelper;
import app.util2.ContextHolder;

/**
 * Sends the member plug-in's events through the app's StatHelper.
 */
public class StatsCallbackImpl extends IReportClient.ReportClient {

    @Override
    public void onEvent(String event) {
        StatHelper.sendEvent(ContextHolder.getAppContext(), event, null);
    }

    @Override
    public void onEventWithMap(String event, Map map) {
        StatHelper.sendEventWithMap(ContextHolder.getAppContext(), event, toStrings(map));
    }

    @Override
    public void onEventWithCount(String event, int value) {
        StatHelper.sendStatusEvent(ContextHolder.getAppContext(), event, value);
    }

    @Override
    public void onEventWithCountMap(String event, int value, Map map) {
        HashMap<String, String> values = toStrings(map);
        // Put after the copy, so a "count" key in the caller's map is replaced by the count.
        values.put("count", String.valueOf(value));
        StatHelper.sendEventWithMap(ContextHolder.getAppContext(), event, values);
    }

    @Override
    public void onPageEvent(int page, Map map, String id) {
        HashMap<String, String> values = toStrings(map);
        values.put("id", id);
        // The page number forms the event name: page 3 is sent as "page_3", with the id under
        // "id".
        StatHelper.sendEventWithMap(ContextHolder.getAppContext(), "page_" + page, values);
    }

    @Override
    public void onValueEvent(String event, String key, double value) {
        HashMap<String, String> values = new HashMap<>();
        // A value of 1 is sent as the string "1.0".
        values.put(key, String.valueOf(value));
        StatHelper.sendEventWithMap(ContextHolder.getAppContext(), event, values);
    }

    @Override
    public void onValueEventWithMap(String event, double value, Map map) {
        HashMap<String, String> values = toStrings(map);
        // Replaces any "value" key from the caller's map.
        values.put("value", String.valueOf(value));
        StatHelper.sendEventWithMap(ContextHolder.getAppContext(), event, values);
    }

    /**
     * A null map gives an empty map; keys and values go through String.valueOf, so {1: 2.5}
     * becomes {"1": "2.5"} and a null value becomes "null".
     */
    private static HashMap<String, String> toStrings(Map map) {
        HashMap<String, String> values = new HashMap<>();
        if (map != null) {
            for (Object key : map.keySet()) {
                values.put(String.valueOf(key), String.valueOf(map.get(key)));
            }
        }
        return values;
    }
}
