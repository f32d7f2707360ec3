/*
 * Fetches the cloud configuration from the server that Backend.start launches, through the app's
 * Retrofit CommonApi. It stores that configuration with CloudManager and reads it back. The test
 * checks the stored hot words and banners, then the show limits. Each storeShowTime call under a
 * per-piece key counts one showing, and isShowWindow and isShowPendant compare that count with the
 * fetched limits.
 */
package com.qihoo.common.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoo.common.data.api.CommonApi;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.interfaces.bean.CloudInfo;
import com.qihoo.netservice.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The cloud configuration comes from the backend, is kept, and caps how often each piece shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudManagerTest {

    @Test
    public void fetchedConfigIsKeptAndItsLimitsCount() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        // execute runs the call synchronously on the test thread, so unlike the repository tests
        // no looper has to be pumped here.
        CloudInfo info = HttpService.INSTANCE.getRetrofit(context).create(CommonApi.class)
                .getCloundConfInfo(new CommonApi.CommonCDParams()).execute().body().data;
        CloudManager manager = new CloudManager();
        manager.store(context, info);

        assertEquals(3, manager.getHotWords(context).size());
        assertTrue(manager.getImageBannerList(context).get(0).getImg().endsWith("/files/banner_i1.png"));
        // Window limit 1: shown once; pendant limit 3 with "<=": shown four times.
        assertTrue(manager.isShowWindow(context));
        manager.storeShowTime(context, "sp_key_cloud_show_time_window");
        assertFalse(manager.isShowWindow(context));
        // Counts 0 through 3 all pass a "<=" check against limit 3; the fifth check sees 4 and
        // fails.
        for (int i = 0; i < 4; i++) {
            assertTrue(manager.isShowPendant(context));
            manager.storeShowTime(context, "sp_key_cloud_show_time_pendant");
        }
        assertFalse(manager.isShowPendant(context));
        // With the fetched configuration the waterfalls dialog is expected to stay off.
        assertFalse(manager.showWaterfallsDialog(context));
    }
}
