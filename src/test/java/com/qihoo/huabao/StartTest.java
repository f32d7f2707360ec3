package com.qihoo.huabao;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.huabao.ad.splash.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import app.lifecycle.ActivityLifecycleTracker;
import app.util2.ContextHolder;

/** The start: the splash has no ad to show, so it goes on to home and closes. */
@RunWith(RobolectricTestRunner.class)
// MyApplication joins the build with the SDKs it starts; until then a plain Application hosts this.
@Config(application = android.app.Application.class)
public class StartTest {
    @Test
    public void splashWithNoAdGoesOnAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ARouter.init(app);
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class).setup();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.get().isFinishing());
    }
}
