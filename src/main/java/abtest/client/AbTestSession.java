/*
 * Operations a per-app-key test session offers, called by AbTestProvider with arguments taken from
 * the call's extras.
 */
package abtest.client;

import android.content.Context;
import android.os.Bundle;

import com.qh360.fdc.report.abtest.ABTestConfig;
import com.qh360.fdc.report.abtest.TestInfo;

/**
 * 客户端上下文会话通信接口
 */
public interface AbTestSession {
    void joinTest(TestInfo testInfo);

    void onNewIntent(String callback);

    void onActivityPaused();

    void onActivityResumed(Bundle extras);

    void setCustomLabels(Bundle customLabels);

    TestInfo[] getCurrentTests();

    void init(Context context, ABTestConfig abTestConfig);
}
