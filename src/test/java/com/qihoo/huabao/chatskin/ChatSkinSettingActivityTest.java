/*
 * Opens ChatSkinActivity, clicks its settings entry and replays the captured intent to build
 * ChatSkinSettingActivity. The test checks that the permission list has four rows and that the QQ
 * switch writes through to ChatSkinData. It also checks that the seek bar sets both the alpha and
 * its percent label. ARouter's static hasInit flag is cleared and ARouter is initialised again
 * with this test's application before any activity is built.
 */
package com.qihoo.huabao.chatskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util2.ContextHolder;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.common.utils.ChatSkinData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The chat skin's settings page, opened from the chat skin screen: the app switches and the transparency apply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSkinSettingActivityTest {
    @Test
    public void switchesAndTransparencyApplyToTheSkin() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(app, app);
        // Clearing hasInit lets the following init take this test's application instead of keeping
        // one from an earlier test.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        // QQ starts enabled so that the single click below switches it off.
        ChatSkinData.INSTANCE.setQqEnable(true);
        ChatSkinActivity skin = Robolectric.buildActivity(ChatSkinActivity.class).setup().get();
        skin.findViewById(R.id.tv_skin_setting).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatSkinSettingActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent so the settings page receives whatever the skin screen
        // put into it.
        ChatSkinSettingActivity settings = Robolectric.buildActivity(ChatSkinSettingActivity.class, started).setup().get();
        // Idles the main looper so work the page posts during setup has run before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) settings.findViewById(R.id.rv_permission)).getAdapter().getItemCount());
        ((CompoundButton) settings.findViewById(R.id.switch_settings_QQ)).performClick();
        assertFalse(ChatSkinData.INSTANCE.getQqEnable());
        ((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(30);
        // Progress 30 maps to alpha 0.3, progress divided by 100, and the label shows it as "30%".
        assertEquals(0.3f, ChatSkinData.INSTANCE.getAlpha(), 0.001f);
        assertEquals("30%", ((TextView) settings.findViewById(R.id.tv_setting_alpha_text)).getText().toString());
    }
}
