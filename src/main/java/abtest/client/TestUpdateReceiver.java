/*
 * Receives both package-scoped test broadcasts and routes them by the intent's "appKey" extra to
 * the matching entry in AbTestManager's listeners. An update calls the listener, while a
 * completion sets the key's persisted "update completed" flag. Either is ignored when no listener
 * is set for that key. Any failure is logged rather than thrown.
 */
package abtest.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TestUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            AbTestLog.logDebug("received intent:" + intent.toString());
            AbTestManager tm = AbTestManager.INSTANCE;
            String appKey = intent.getStringExtra("appKey");
            // A missing extra or an unknown key leaves listener null, so the broadcast is dropped,
            // including the completion flag update.
            TestsUpdateListener listener = (appKey == null ? null : tm.listeners.get(appKey));
            if (listener != null && intent.getAction() != null) {
                AbTestLog.logDebug("onReceive: action: " + intent.getAction());
                if (intent.getAction().equals(AbTestManager.actionName(context, ".TEST_UPDATED"))) {
                    listener.onTestsUpdated();
                } else if (intent.getAction().equals(AbTestManager.actionName(context, ".TEST_UPDATED_COMPLETED"))) {
                    // Reading before writing skips a preferences write when the flag is already
                    // true.
                    if (!AbTestPrefs.getBoolean(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false)) {
                        AbTestPrefs.put(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
                    }
                }
            }
        } catch (Throwable t) {
            AbTestLog.logErrorWithException("error ABTestListenerBroadcastReceiver onReceive", t);
        }
    }

}
