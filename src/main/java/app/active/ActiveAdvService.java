/*
 * Fires a trigger callback based on the activity lifecycle. start registers process-wide lifecycle
 * callbacks that set resumed on resume, clear it on pause, and invoke the callback on every
 * resume. activate fires the same callback on demand, but only while an activity is resumed and at
 * most once per 30 seconds. start must run first; otherwise activate finds resumed false and
 * returns. resumed is volatile so writes from the lifecycle callbacks are visible to activate on
 * any thread.
 */
package app.active;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.report.CommonUtil;

public final class ActiveAdvService implements ActiveStrategy
{
    public volatile boolean resumed = false;
    public long lastCallTime = 0L;
    public TriggerCallback callback;

    @Override
    public final void start(final Context context, TriggerCallback callback)
    {
        //确保版本号大于等于14
        if(android.os.Build.VERSION.SDK_INT < 14){
            // Returning here leaves callback unset, so later activate calls stop at the resumed
            // check.
            CommonUtil.logError("AdvServiceActiveImpl","this os sdk is too low ");
            return;
        }
        this.callback = callback;
        // Registering on the Application makes the callbacks observe every activity in the
        // process, not only the one passed in.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {

            }

            @Override
            public void onActivityStarted(Activity activity)
            {

            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                // When one activity pauses and the next resumes, the pause clears the flag and the
                // resume sets it again, so the flag ends true.
                resumed = true;
                CommonUtil.logDebug("AdvServiceActiveImpl", "onActivityResumed: " + activity.getClass().getSimpleName());
                // Triggers on resume skip the 30-second limit and leave lastCallTime unchanged, so
                // they do not delay activate.
                callback.onTrigger();
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                resumed = false;
            }

            @Override
            public void onActivityStopped(Activity activity)
            {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {

            }
        });
    }

    @Override
    public final void activate()
    {
        //仅在页面处于前台时触发
        if (!resumed)
        {
            CommonUtil.logDebug("AdvServiceActiveImpl", "current statue is not resume");
            return;
        }

        if (callback == null)
        {
            CommonUtil.logDebug("AdvServiceActiveImpl", "call back is null");
            return;
        }

        //调用间隔不能小于30秒
        long nowTime = System.currentTimeMillis();
        // For example, after a successful call at time t, a call at t+20000 ms is rejected and one
        // at t+30000 ms passes. The first call always passes because lastCallTime starts at 0.
        if (nowTime - lastCallTime < 30 * 1000)
        {
            CommonUtil.logDebug("AdvServiceActiveImpl", "调用间隔小时30秒");
            return;
        }

        // The timestamp is stored only when a call passes all checks; rejected calls do not push
        // the window forward.
        lastCallTime = nowTime;
        callback.onTrigger();
    }
}
