/*
 * Runs SplashAdActivity under Robolectric and follows the consent flow. On a first start the
 * splash shows PrivacyDialog. Agreeing stores sp_key_agree_protocol, broadcasts the GXB_INIT
 * action and finishes the splash. Disagreeing twice, first on the consent dialog and then on
 * PrivacyGuideDialog, finishes without storing the key. With the key already set, no dialog
 * appears. After each step the main looper is idled for 100 ms so posted work has run before the
 * checks.
 */
package com.qihoo.huabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.huabao.ad.splash.SplashAdActivity;
import com.qihoo.huabao.dialog.PrivacyDialog;
import com.qihoo.huabao.dialog.PrivacyGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.util2.PrefsUtils;

/** The start: splash, consent on a first start, then on to home (the splash has no ad to show). */
@RunWith(RobolectricTestRunner.class)
// As the start command runs it; this also gives the real app's start (which starts the SDKs) a
// sandbox of its own, apart from the SDKs' own tests.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private SplashAdActivity startSplash() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // Runs main looper tasks due within 100 ms of the paused clock, so steps the start posts
        // take effect before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return splash;
    }

    /**
     * Clicks the view with that id inside the dialog, then idles the looper so the click's
     * follow-up, such as the next dialog, has appeared.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void firstStartAgreeRunsTheHeldBackInitAndGoesOn() {
        SplashAdActivity splash = startSplash();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        assertFalse(splash.isFinishing());

        click(consent, R.id.tv_agree);
        assertTrue(PrefsUtils.hasKey("sp_key_agree_protocol"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so any broadcast sent earlier during start does not
        // affect the test.
        assertEquals("com.qihoo.huabao.action.GXB_INIT", sent.get(sent.size() - 1).getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeShowsTheGuideAndItsDisagreeCloses() {
        SplashAdActivity splash = startSplash();
        click(ShadowDialog.getLatestDialog(), R.id.tv_disagree);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PrivacyGuideDialog);

        click(guide, R.id.tv_disagree);
        // Refusing the guide as well leaves no consent key behind.
        assertFalse(PrefsUtils.hasKey("sp_key_agree_protocol"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightOn() {
        // Stored before the splash is built, so its first check already sees agreement.
        PrefsUtils.put("sp_key_agree_protocol", true);
        SplashAdActivity splash = startSplash();
        // A null latest dialog means no dialog was shown during this test's start.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
    }
}
