/*
 * Holds its activity weakly and registers for application-wide activity lifecycle callbacks from
 * onStart to onStop. Every callback here is empty, so subclasses override only the ones they need.
 */
package com.qihoo.base.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import ui.activity.BaseActivity;

/**
 * The base of the app's dialogs: holds its activity weakly, and while it is shown it hears the
 * activities' lifecycle, so a dialog can pause and resume its work with them.
 */
public class BaseDialog extends Dialog implements Application.ActivityLifecycleCallbacks {

    /**
     * The weak reference keeps the dialog from holding its activity alive. Once the activity is
     * gone, registering and unregistering are skipped.
     */
    public WeakReference<BaseActivity> activity;

    public BaseDialog(BaseActivity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseActivity host = activity.get();
        if (host != null) {
            // Callbacks arrive for every activity of the app, not only the host, so an override
            // must check which activity it was given.
            host.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseActivity host = activity.get();
        if (host != null) {
            // Pairs with onStart, so a stopped dialog stops hearing lifecycle events.
            host.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
