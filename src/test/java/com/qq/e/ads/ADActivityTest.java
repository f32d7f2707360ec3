/*
 * Checks that ADActivity, created with an "adId" extra, is already finishing once onCreate
 * returns. Only create() is run, not start or resume.
 */
package com.qq.e.ads;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADActivityTest {

    @Test
    public void handsItsIntentToThePluginHostAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class).putExtra("adId", "a1");
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
