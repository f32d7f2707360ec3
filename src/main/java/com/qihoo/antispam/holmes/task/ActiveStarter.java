package com.qihoo.antispam.holmes.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.antispam.holmes.config.ServerConfig;

/** Counts the app's starts with Holmes active and keeps the time of the first. */
public class ActiveStarter {

    public static void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        // Goes up by one on each call and is stored. firstActive is written only while it is still
        // 0, so it keeps the first start.
        ServerConfig.sessionCount = prefs.getInt("activeCount", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt("activeCount", ServerConfig.sessionCount);
        if (prefs.getLong("firstActive", 0) == 0) {
            editor.putLong("firstActive", System.currentTimeMillis());
        }
        editor.apply();
    }
}
