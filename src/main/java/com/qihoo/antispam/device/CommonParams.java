package com.qihoo.antispam.device;

import android.os.Build;

/** The query fields every Holmes request ends with: the OS and the time it was sent. */
public class CommonParams {

    public static String build() {
        // Begins with "&", so it must follow at least one field. t is the send time in epoch
        // milliseconds.
        return "&os=android&osver=" + Build.VERSION.SDK_INT + "&t=" + System.currentTimeMillis();
    }
}
