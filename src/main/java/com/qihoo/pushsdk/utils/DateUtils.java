package com.qihoo.pushsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The time of day shown on a push notification, e.g. "09:05". */
    public static String getCurTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /** Whole hours between two millisecond times. */
    public static long hoursBetween(long start, long end) {
        // Argument order doesn't matter; part hours are dropped, so 90 minutes gives 1.
        return Math.abs(end - start) / (60 * 60 * 1000);
    }
}
