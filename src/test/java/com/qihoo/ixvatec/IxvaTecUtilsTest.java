/*
 * Checks that IxvaTecUtils' member pages end quietly when the host has no plugin: a full-screen
 * request starts no activity, and a pop-window request reports false once to its callback.
 */
package com.qihoo.ixvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IxvaTecUtilsTest {

    @Test
    public void memberPagesAskTheHostWhichHasNoPluginAndTheAppGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IxvaTecUtils utils = IxvaTecUtils.Companion.getInstance();
        utils.init();

        utils.startMemberInfoActivity(activity, IxvaTecUtils.PayType.FULL_SCREEN, "flat:personal", null);
        // No started activity means the full-screen request went nowhere and the app carries on.
        assertNull(shadowOf(activity).getNextStartedActivity());

        final List<Boolean> shown = new ArrayList<>();
        utils.startMemberInfoActivity(activity, IxvaTecUtils.PayType.POP_WINDOW, "home", shown::add);
        // No looper is idled between the call and this check, so the callback must have run once,
        // synchronously.
        assertEquals(1, shown.size());
        assertEquals(false, shown.get(0));
    }
}
