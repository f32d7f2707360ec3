/*
 * Receiver behind both ReceiverRegistry registrations. It looks up the listener for the intent's
 * appKey extra and ignores the intent when there is no listener or no action. .TEST_UPDATED calls
 * onTestsUpdated; .TEST_UPDATED_COMPLETED sets the key's KEY_ABTEST_UPDATE_IS_COMPLETED preference
 * to true.
 */
package app.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TestUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ABTestLogger.logDebug("received intent:" + intent.toString());

            ReceiverRegistry registry = ReceiverRegistry.INSTANCE;
            String appKey = intent.getStringExtra("appKey");
            TestsUpdateListener listener = null;

            if (appKey != null)
                listener = registry.listenersByAppKey.get(appKey);


            if (listener != null &&
                    intent.getAction() != null)
            {
                ABTestLogger.logDebug("onReceive: action: " + intent.getAction());
                // Action names are rebuilt from the receiving package, matching
                // ReceiverRegistry.getActionName on the sending side.
                String testUpdatedActionName = ReceiverRegistry.getActionName(context, ".TEST_UPDATED");
                if (intent.getAction().equals(testUpdatedActionName)) {
                    listener.onTestsUpdated();
                } else {
                    String testUpdatedComplertedActionName = ReceiverRegistry.getActionName(context, ".TEST_UPDATED_COMPLETED");
                    if (intent.getAction().equals(testUpdatedComplertedActionName)) {
                        boolean updateComplete = SharedPrefUtil.getBoolean(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);
                        // The flag is written only while it is still false, so repeated broadcasts
                        // cause no further writes.
                        if (!updateComplete) {
                            SharedPrefUtil.putValue(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", Boolean.TRUE);
                        }
                    }

                }
            }
        } catch (Throwable e) {
            // Every failure is logged here, so nothing escapes onReceive.
            ABTestLogger.logException("error ABTestListenerBroadcastReceiver onReceive", e);
        }
    }
}
