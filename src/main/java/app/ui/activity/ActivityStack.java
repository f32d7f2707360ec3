package app.ui.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.lifecycle.ActivityLifecycleTracker;

/**
 * The activity on top, as ActivityLifecycleTracker last saw it resumed; null while none is.
 */
public class ActivityStack {
    public static Activity getTopActivity() {
        // The reference is weak, so this also turns null once the activity has been collected.
        WeakReference<Activity> ref = ActivityLifecycleTracker.getActivityRef();
        return ref == null ? null : ref.get();
    }
}
