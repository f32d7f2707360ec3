package com.qihoo.huabao.chatskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.util2.ContextHolder;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.utils.ChatSkinData;
import com.qihoo.permission_guide.PermissionGuideActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Setting the skin on the chat skin screen turns it on with its transparency and opens the permission guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSkinActivityTest {
    @Test
    public void setSkinEnablesItAndOpensThePermissionGuide() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        // ARouter keeps the first test application it was given; each test gives it its own.
        org.robolectric.util.ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        // Built after ARouter.init, since the click below navigates through ARouter.
        ChatSkinActivity activity = Robolectric.buildActivity(ChatSkinActivity.class).setup().get();
        activity.findViewById(R.id.btn_skin_set).performClick();
        // Runs what the click posted before the skin state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChatSkinData.INSTANCE.getChatSkinEnable());
        // Setting the skin switches it on at a transparency of 0.5.
        assertEquals(0.5f, ChatSkinData.INSTANCE.getAlpha(), 0.001f);
        // The next activity started must be the permission guide.
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
