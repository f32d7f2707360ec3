/*
 * Background task that adds one to a long counter stored under a given key in an app key's
 * preference file. A missing counter counts as 0, so the first run stores 1.
 */
package app.abtest;

import android.content.Context;

import app.net.BackgroundTask;

public final class DailyEventCountTask extends BackgroundTask {


    private final String key;
    private final Context context;
    private final String appKey;
    private final long defaultValue;

    public DailyEventCountTask(Context context, String appKey,String key) {
        super(true);
        this.context = context;
        this.appKey = appKey;
        this.key = key;
        this.defaultValue = 0L;
    }

    @Override
    public void runTask() throws Throwable {
        try {
            long cal = SharedPrefUtil.getLong(context,appKey,key,defaultValue);

            SharedPrefUtil.putValue(context, appKey, key, cal + 1);
        } catch (Throwable e) {
            // A read failure is logged and nothing is written.
            ABTestLogger.logException("dailyEventBuriedCount", e);

        }
    }

}
