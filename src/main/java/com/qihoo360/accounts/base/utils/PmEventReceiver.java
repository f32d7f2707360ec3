/*
 * Registers itself for package add, replace and remove broadcasts and turns each reported one into
 * a listener call with a code and the package name. An update arrives as removed and added, both
 * flagged replacing, plus replaced. Only replaced is reported, as 2, so an update gives a single
 * event.
 */
package com.qihoo360.accounts.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Hands the package manager's install, update and removal broadcasts to a listener as
 * (event, package name): 1 added, 2 replaced, 3 removed.
 */
public class PmEventReceiver extends BroadcastReceiver {

    public interface IPmEventListener {
        void onPackageEvent(int eventType, String packageName);
    }

    private final IPmEventListener mListener;

    public PmEventReceiver(IPmEventListener listener) {
        mListener = listener;
    }

    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter matches none
        // of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        // Unregistering twice, or before registering, throws IllegalArgumentException, which is
        // ignored.
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || mListener == null) {
            return;
        }
        String action = intent.getAction();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // For the URI "package:com.example.app" the scheme-specific part is "com.example.app".
            mListener.onPackageEvent(2, data.getSchemeSpecificPart());
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            mListener.onPackageEvent(1, data.getSchemeSpecificPart());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            mListener.onPackageEvent(3, data.getSchemeSpecificPart());
        }
    }
}
