/*
 * Keeps one process-wide list of distinct strings in insertion order, guarded by the class lock.
 * load merges a saved JSON array into the list, serialize writes the list back as one, and clear
 * empties it.
 */
package com.qihoo.antispam.holmes.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Config versions that have not been reported yet; while any is pending, the next round uploads.
 * LogUploader keeps the list in its preferences (serialize / load).
 */
public class ConfigStore {
    private static final List<String> entries = new ArrayList<>();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Merges rather than replaces: existing entries stay first and only new strings are appended.
     * For example, list [a] loaded with ["b","a"] gives [a,b]. Empty input changes nothing, and a
     * parse error keeps whatever was added before it.
     */
    public static synchronized void load(String saved) {
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                if (!entries.contains(array.getString(i))) {
                    entries.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void add(String entry) {
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
    }

    /**
     * Returns a copy, so callers can iterate it while add or clear change the original.
     */
    public static synchronized List<String> getEntries() {
        return new ArrayList<>(entries);
    }

    public static synchronized void clear() {
        entries.clear();
    }

    /**
     * For example, entries a and b give ["a","b"], which load accepts back unchanged.
     */
    public static synchronized String serialize() {
        return new JSONArray(entries).toString();
    }
}
