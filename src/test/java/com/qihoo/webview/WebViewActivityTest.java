/*
 * Checks that WebViewActivity loads the URL it is given, whether it is reached through the ARouter
 * route or through its start() helper. It also checks that the title passed to start() is shown,
 * and that after a load error the refresh button appears and reloads the web view once when
 * clicked. The web view is taken as the last child of webViewContainer.
 */
package com.qihoo.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's web pages (licence, privacy, feedback, help) open in WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    private static WebViewActivity open(Intent intent) {
        // setup() brings the activity to resumed, so its web view has been created and given the
        // URL.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void routedPageLoadsItsUrl() {
        // ARouter must be initialised before build(...).navigation can resolve the route.
        ARouter.init(RuntimeEnvironment.getApplication());
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String url = "https://wallpaper-app.example/mobile/feedback.html?entrance=setting";
        ARouter.getInstance().build("/webview/WebViewActivity").withString("url", url).navigation(from);
        // Idling the main looper lets a navigation posted to the main thread start the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        WebViewActivity activity = open(started);
        FrameLayout container = activity.findViewById(R.id.webViewContainer);
        // The web view is the container's last child.
        CustomWebView webView = (CustomWebView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void startGivesTitleAndErrorShowsRefresh() {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The arguments are the URL, the title shown in tv_title, and an empty last argument.
        WebViewActivity.start(from, "https://app.example/mobile/license/privacy.html", "隐私协议", "");
        WebViewActivity activity = open(shadowOf(from).getNextStartedActivity());
        assertEquals("隐私协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        FrameLayout container = activity.findViewById(R.id.webViewContainer);
        CustomWebView webView = (CustomWebView) container.getChildAt(container.getChildCount() - 1);
        // Simulates a page start, a load error (code -2) and then the page finishing, in that
        // order. The error state must survive the finish.
        activity.onPageStarted(webView, "https://app.example/mobile/license/privacy.html", null);
        activity.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://app.example/mobile/license/privacy.html");
        activity.onPageFinished(webView, "https://app.example/mobile/license/privacy.html");
        View refresh = activity.findViewById(R.id.btn_refresh);
        // After the error, loading_view and btn_refresh are both visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        int reloads = shadowOf(webView).getReloadInvocations();
        refresh.performClick();
        // One click on refresh must add exactly one reload.
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }
}
