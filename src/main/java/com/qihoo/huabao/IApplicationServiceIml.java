/*
 * Reports the app as being in the background whenever the lifecycle tracker holds no current
 * activity; init does nothing.
 */
package com.qihoo.huabao;

import android.content.Context;

import com.qihoo.common.interfaces.IApplicationService;

import app.lifecycle.ActivityLifecycleTracker;

public class IApplicationServiceIml implements IApplicationService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isBackground() {
        return ActivityLifecycleTracker.getCurrentActivity() == null;
    }
}
