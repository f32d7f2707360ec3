package com.qihoo.sdk.report.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Once-a-day marks and time stamps, kept in the settings store: a mark holds the day it was set.
 */
public final class DailyFlagStore {

    public enum DailyFlagKey {
        StartDate,
        LastSendDate,
        SurvivalSendDate,
        SurvivalSendTime,
        SurvivalSaveDate,
        TodayExceptionDate,
        TodayNativeExceptionDate
    }

    private static String today() {
        // The local calendar day as yyyyMMdd; the fixed locale keeps the digits ASCII on any
        // device. Marks roll over at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static void markToday(Context context, String key) {
        DefaultPrefs.setValue(null, context, key, today());
    }

    public static boolean isMarkedToday(Context context, String key) {
        // An unset key reads as the empty default, which never equals a day.
        return today().equals(DefaultPrefs.getValue(null, context, key, ""));
    }

    public static void saveCurrentTime(Context context, String key) {
        DefaultPrefs.setValue(null, context, key, System.currentTimeMillis());
    }

    /**
     * True when at least the given seconds have passed since the saved time, or none is saved.
     */
    public static boolean isIntervalElapsed(Context context, String key, long seconds) {
        long saved = DefaultPrefs.getValue(null, context, key, 0L);
        // abs makes a clock set backwards count as elapsed too. With nothing saved the base is 0,
        // so any interval has passed. An interval of 3600 seconds needs 3,600,000 ms.
        return Math.abs(System.currentTimeMillis() - saved) >= seconds * 1000L;
    }
}
