package build;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource build: aapt's R keeps the first commit's numbers, and Robolectric loads them. */
@RunWith(RobolectricTestRunner.class)
// MyApplication joins the build with the SDKs it starts; until then a plain Application hosts this.
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void firstCommitIdsResolveInTheResourceApk() {
        // 2131951661 is app_name in the first commit's com/qihoo/huabao/R$string.java.
        assertEquals(2131951661, com.qihoo.huabao.R.string.app_name);
        Context context = RuntimeEnvironment.getApplication();
        // The number must also resolve back to app_name in the loaded resources, not only in R.
        assertEquals("app_name", context.getResources().getResourceEntryName(2131951661));
        // The application label and app_name must give the same text.
        assertEquals(context.getString(com.qihoo.huabao.R.string.app_name),
                context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());
    }
}
