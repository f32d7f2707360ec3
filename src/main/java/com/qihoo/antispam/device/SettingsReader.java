package com.qihoo.antispam.device;

import android.content.Context;

/** The per-appkey count of successful uploads, kept in the "holmes" preferences. */
public class SettingsReader {

    public static long readCounter(Context context, String appKey) {
        // Each appkey has its own "seq_" key; 0 when none is stored.
        return context.getSharedPreferences("holmes", Context.MODE_PRIVATE).getLong("seq_" + appKey, 0);
    }

    public static void writeCounter(Context context, String appKey, long value) {
        // apply updates memory at once and writes the file in the background.
        context.getSharedPreferences("holmes", Context.MODE_PRIVATE).edit().putLong("seq_" + appKey, value).apply();
    }
}
