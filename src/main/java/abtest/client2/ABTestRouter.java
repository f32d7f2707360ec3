/*
 * Reads an optional testId from a link's query and, if the client's cached tests contain that id,
 * joins the device to that test.
 */
package abtest.client2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.sdk.report.abtest.ABTestLog;
import com.qihoo.sdk.report.abtest.TestInfo;

/**
 * Opens A/B links the app receives: a link whose query names a "testId" joins this device to
 * that cached test.
 */
public final class ABTestRouter {
    private final String testId;

    private ABTestRouter(String testId) {
        this.testId = testId;
    }

    public static ABTestRouter route(String dataString) {
        String testId = null;
        try {
            if (!TextUtils.isEmpty(dataString)) {
                testId = Uri.parse(dataString).getQueryParameter("testId");
            }
        } catch (Throwable th) {
            ABTestLog.logError("route", th);
        }
        return new ABTestRouter(testId);
    }

    public void attach(Context context, LocalABTestClient client) {
        if (TextUtils.isEmpty(testId)) {
            return;
        }
        // Only the first test with a matching id is joined. A null list, or no match, does
        // nothing.
        TestInfo[] tests = client.getCurrentTests();
        if (tests == null) {
            return;
        }
        for (TestInfo test : tests) {
            if (testId.equals(test.testId)) {
                client.joinTest(test);
                return;
            }
        }
    }
}
