/*
 * Background task that adds one to a per-appkey long counter stored in preferences under the given
 * key, starting from 0 when the key is absent.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;

import com.qihoo.sdk.report.ReportTask;

import abtest.client2.ABTestPrefs;

public final class DailyEventCountTask extends ReportTask {

    public final Context context;
    public final String appkey;
    public final String key;

    public final long defaultValue;

    public DailyEventCountTask(Context context, String appkey, String key) {
        super(true);
        this.context = context;
        this.appkey = appkey;
        this.key = key;
        defaultValue = 0L;
    }

    @Override
    public void runTask() throws Throwable {
        try {
            long eventCount = ABTestPrefs.getLong(context, appkey, key, defaultValue);
            eventCount++;
            ABTestPrefs.putValue(context, appkey, key, eventCount);
        } catch (Throwable e) {
            // Failures are logged and swallowed, so the caller never learns that an increment was
            // lost.
            ABTestLog.logError("dailyEventBuriedCount", e);
        }
    }
}
