/*
 * Application-wide activity lifecycle callback. It logs each transition, keeps a weak map of
 * per-activity state codes and started and resumed counters, and holds a weak reference to the
 * resumed activity. A shared firstResume flag makes onActivityResumed send event 100001 with the
 * user's type once per foreground session. onActivityPaused re-arms that flag only if no activity
 * resumes within 750 ms. Saved state is discarded: outgoing bundles are cleared on save, and on
 * stop or destroy the saved-state bundles in the framework's activity records are cleared through
 * reflection.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.common.data.local.UserInfoLocal;

import app.stats.StatHelper;
import app.util2.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final AtomicBoolean firstResume = new AtomicBoolean(true);

    public static WeakReference<Activity> currentActivity;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * State codes are 1 started, 2 resumed, 3 paused and 4 stopped; destroyed activities are
     * removed, and weak keys let finished activities be collected.
     */
    public static WeakHashMap<Activity, Integer> activityStates = new WeakHashMap<>();
    public int startedCount = 0;
    public int resumedCount = 0;

    public static AtomicBoolean getFirstResume() {
        return firstResume;
    }

    public static WeakReference getCurrentActivity() {
        return currentActivity;
    }

    public static WeakReference<Activity> getActivityRef() {
        return currentActivity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityStates.put(activity, 3);
        resumedCount--;

        // Cleared on pause so the delayed check can tell whether another activity resumed in the
        // meantime.
        currentActivity = null;
        // For example, when activity A opens B, A pauses and B resumes before this runnable runs,
        // so currentActivity is set again and the flag stays false. If the app leaves the
        // foreground for 750 ms or more, the reference stays null and the flag is re-armed, so the
        // next resume reports again.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!firstResume.get() && getCurrentActivity() == null) {
                    firstResume.set(true);
                }
            }
        }, 750);

        logLifecycle("onActivityPaused", activity, null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logLifecycle("onActivityResumed", activity, null);

        activityStates.put(activity, 2);
        resumedCount++;

        currentActivity = new WeakReference<Activity>(activity);
        if (firstResume.get()) {
            // 首次进入时上报用户类型
            Bundle b = new Bundle();
            // A user who is not logged in gives log-out, and a logged-in VIP gives vip; any other
            // logged-in user gives bean1 when the bean count is above 0, otherwise bean0.
            String login= UserInfoLocal.INSTANCE.isLogin() ? UserInfoLocal.INSTANCE.isVip() ? "vip" :
                    UserInfoLocal.INSTANCE.getUserInfo().getBean()>0?"bean1":"bean0" :"log-out";
            b.putString("vip", login);
            StatHelper.sendEvent(activity, "100001", b);
            // Set to false after sending, so later resumes in the same session skip the report.
            firstResume.set(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logLifecycle("onActivitySaveInstanceState", activity, outState);
        // Clearing after logging means nothing the activity wrote into outState is kept for a
        // later restore.
        outState.clear();
    }


    @Override
    public void onActivityStarted(Activity activity) {
        logLifecycle("onActivityStarted", activity, null);

        activityStates.put(activity, 1);
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logLifecycle("onActivityStopped", activity, null);

        activityStates.put(activity, 4);
        startedCount--;

        clearActivityStates(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        logLifecycle("onActivityCreated", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logLifecycle("onActivityDestroyed", activity, null);

        activityStates.remove(activity);
        clearActivityStates(activity);
    }

    public static Class<?> activityThreadClass = null;

    public final void clearActivityStates(final Activity activity) {
        // 把ActivityThread的ActivityClientRecord中的onRestore的bundle清理
        try {
            // The ActivityThread class is looked up once and cached in a static field; the method
            // and field lookups below run again on each call.
            if (activityThreadClass == null) {
                activityThreadClass = Class.forName("android.app.ActivityThread");
            }
            Method method = activityThreadClass.getMethod("currentActivityThread");
            Object activityThreadObj = method.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map<Object, Object> mActivities = (Map<Object, Object>) mActivitiesField.get(activityThreadObj);
            if (mActivities != null) {
                for (Iterator<Object> iter = mActivities.values().iterator(); iter.hasNext(); ) {
                    Object activityClientRecordObj = iter.next();
                    // Every record in mActivities is cleared, not only the record of the activity
                    // passed in. Any reflection failure is swallowed, so lifecycle dispatch
                    // continues.
                    Field stateField = activityClientRecordObj.getClass().getDeclaredField("state");
                    stateField.setAccessible(true);
                    Object state = stateField.get(activityClientRecordObj);
                    if (state instanceof Bundle) {
                        ((Bundle) state).clear();

                        if (Logger.isDebug()) {
                            Logger.debug("LifecycleCallback", "clearActivityState, plugin state bundle clear");
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void logLifecycle(String methodName, Activity activity, Bundle bundle) {
        StringBuilder buff = new StringBuilder();
        buff.append(methodName);
        buff.append(".activity = ");
        buff.append(activity);
        buff.append(", activity.getIntent = ");
        // getIntent is read on every transition, so each logged line shows the intent the activity
        // was started with.
        buff.append(Logger.intentToString(activity.getIntent()));
        if (bundle != null) {
            buff.append(", savedInstanceState = ");
            buff.append(Logger.bundleToString(bundle));
        }
        Logger.log("LifecycleCallback", buff.toString());
    }
}
