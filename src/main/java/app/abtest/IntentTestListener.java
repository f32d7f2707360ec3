/*
 * Turns a tests-updated callback into a broadcast: onTestsUpdated sends the package-prefixed
 * .TEST_UPDATED action carrying the app key. TestUpdateReceiver hands it to the listener
 * registered for that key.
 */
package app.abtest;

import android.content.Context;
import android.content.Intent;

import app.net.support.CommonUtil;

public final class IntentTestListener implements TestsUpdateListener {
    public final Context appContext;
    public final String appKey;

    public IntentTestListener(Context context, String appKey) {
        // Keeps the application context, so the listener holds no shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    @Override
    public void onTestsUpdated() {


        Intent intent = new Intent(ReceiverRegistry.getActionName(this.appContext, ".TEST_UPDATED"));
        intent.putExtra("appKey", this.appKey);
        String perm = appContext.getPackageName() + ".QDAS_MESSAGE";
        ABTestLogger.logDebug("sending intent:" + intent.toString() + ",perm:" + perm);
        CommonUtil.sendBroadcast(appContext, intent);
    }
}
