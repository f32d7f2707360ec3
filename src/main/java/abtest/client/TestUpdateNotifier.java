/*
 * Turns a session's update callback into a package-scoped TEST_UPDATED broadcast carrying the app
 * key, which TestUpdateReceiver matches to the listener registered for that key.
 */
package abtest.client;

import android.content.Context;
import android.content.Intent;

import app.report.CommonUtil;

public final class TestUpdateNotifier implements TestsUpdateListener {

    public final Context appContext;
    public final String appKey;

    public TestUpdateNotifier(Context context, String appkey) {
        // The application context is kept so the notifier does not hold a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.appKey = appkey;
    }

    @Override
    public final void onTestsUpdated() {
        Intent intent = new Intent(AbTestManager.actionName(appContext, ".TEST_UPDATED"));
        // The "appKey" extra is what TestUpdateReceiver uses to find the listener to call.
        intent.putExtra("appKey", appKey);
        String perm = appContext.getPackageName() + ".QDAS_MESSAGE";
        AbTestLog.logDebug("sending intent:" + intent.toString() + ",perm:" + perm);
        CommonUtil.sendBroadcastSafely(appContext, intent);
    }

}
