package abtest.client2;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.TestInfo;

/**
 * An A/B test client: fetches the tests this device is assigned, keeps them, and joins them.
 */
public interface ABTestClient {
    void init(Context context, ABTestConfig config);

    void setListener(ABTestListener listener);

    TestInfo[] getCurrentTests();

    void onActivityPaused();

    void onActivityResumed(Bundle appExtra);

    void onActivityNewIntent(String dataString);

    void setCustomLabels(Bundle extras);

    /**
     * Callers pass an entry taken from getCurrentTests, as ABTestRouter does.
     */
    void joinTest(TestInfo test);
}
