/*
 * Feeds fake foreground events into Robolectric's UsageStatsManager shadow and searches the window
 * manager's views to tell whether the static chat skin overlay is on screen. The test stores a
 * static skin backed by a temp file in ChatSkinData and enables it. It then puts the chat app's
 * package in front and starts PackageUsageStatusService. The overlay appears only after
 * main-looper time passes, and disappears again after the launcher's event is added and more time
 * passes.
 */
package com.qihoo.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import app.util2.ContextHolder;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.utils.ChatSkinData;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

/** The chat skin window shows over WeChat when the usage monitor sees it in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageUsageStatusServiceTest {

    /**
     * Adds an ACTIVITY_RESUMED event for pkg at the given time, which is how the service learns
     * which app is in front.
     */
    private static void inFront(Application app, String pkg, long time) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setTimeStamp(time).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
    }

    private static boolean skinShown() {
        // mViews is WindowManagerGlobal's private list of views added to windows, so searching it
        // also finds overlays not attached to an activity.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return views.stream().anyMatch(v -> v.findViewById(com.qihoo.huabao.chatskin.R.id.chat_skin_static_view) != null);
    }

    @Test
    public void skinShowsOverWeChatAndHidesWhenItLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        ARouter.init(app);
        File skin = File.createTempFile("skin", ".jpg");
        ChatSkinData.INSTANCE.setWxType(ChatSkinData.TYPE_STATIC);
        ChatSkinData.INSTANCE.setWxResource(skin.getPath());
        ChatSkinData.INSTANCE.setWxEnable(true);
        ChatSkinData.INSTANCE.setChatSkinEnable(true);

        long now = System.currentTimeMillis();
        inFront(app, "com.tencent.mm", now - 2000);
        Robolectric.buildService(PackageUsageStatusService.class).create().startCommand(0, 1);
        // Straight after startCommand the overlay is absent; it appears only after 500 ms of
        // looper time, so the service's check runs later and not inside startCommand.
        assertFalse(skinShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(skinShown());

        // Stamped one second after the chat app's event, so the launcher is the newer foreground
        // app.
        inFront(app, "com.android.launcher", now - 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The looper is advanced 500 ms and then 400 ms, 900 ms in all, before the overlay must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(skinShown());
    }
}
