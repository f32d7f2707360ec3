package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for RePlugin, the plug-in host (a host program, not served by any registry). No
 * plug-in is installed here: a plug-in's context is null and its activities do not start. The
 * host's own global binders are kept and found by name.
 */
public class RePlugin {
    private static final Map<String, IBinder> globalBinders = new HashMap<>();

    public static Intent createIntent(String pluginName, String activity) {
        return new Intent().setComponent(new ComponentName(pluginName, activity));
    }

    /**
     * False: the plug-in is not there.
     */
    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    /**
     * False: the plug-in is not there.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        return false;
    }

    /**
     * Null: the plug-in is not there.
     */
    public static Context fetchContext(String pluginName) {
        return null;
    }

    public static synchronized boolean registerGlobalBinder(String name, IBinder binder) {
        globalBinders.put(name, binder);
        return true;
    }

    public static synchronized IBinder getGlobalBinder(String name) {
        return globalBinders.get(name);
    }
}
