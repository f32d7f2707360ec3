/*
 * Background task that adds one to a long counter in an app key's preferences. A missing key
 * counts from 0, so the first run stores 1.
 */
package abtest.client;

import android.content.Context;

import sdk.report.core.AppkeyAwaitTask;

public final class DailyCountTask extends AppkeyAwaitTask {
    public final Context context;
    public final String appKey;
    public final String key;
    public final long initialValue;

    public DailyCountTask(Context theContext, String theAppkey, String theKey) {
        super(true);
        this.context = theContext;
        this.appKey = theAppkey;
        this.key = theKey;
        this.initialValue = 0;
    }

    @Override
    public final void doWork() throws Throwable {
        try {
            // The read and the write are separate steps; two tasks for one key running at the same
            // time could lose an increment, and StatsReporter avoids this by queuing on a single
            // thread.
            long lastValue = AbTestPrefs.getLong(context, appKey, key, initialValue);
            AbTestPrefs.put(context, appKey, key, (lastValue + 1));
        } catch (Throwable t) {
            AbTestLog.logErrorWithException("dailyEventBuriedCount", t);
        }
    }
}
