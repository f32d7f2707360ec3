/*
 * Receives A/B test broadcasts and hands them to the listener that ABTestListenerRegistry holds
 * for the intent's app key. An update broadcast notifies that listener. A completion broadcast
 * sets a persistent flag in ABTestPrefs, which LocalABTestClient.init reads with a default of
 * true.
 */
package abtest.client2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.sdk.report.abtest.ABTestListener;

public final class ABTestReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
            com.qihoo.sdk.report.abtest.ABTestLog.logDebug("received intent:" + intent.toString());
            ABTestListenerRegistry registry = ABTestListenerRegistry.instance;

            String mAppKey = intent.getStringExtra("appKey");//intent携带appkey作为标记
            // The "appKey" extra selects the listener; an intent without it, with no registered
            // listener or with no action is ignored.
            ABTestListener listener = mAppKey == null ? null : registry.listeners.get(mAppKey);
            if (listener == null || intent.getAction() == null) {
                return;
            }

            com.qihoo.sdk.report.abtest.ABTestLog.logDebug("onReceive: action: " + intent.getAction());

            if (intent.getAction().equals(ABTestListenerRegistry.actionName(context, ".TEST_UPDATED"))) {
                listener.onTestsUpdated();

            } else if (intent.getAction().equals(ABTestListenerRegistry.actionName(context, ".TEST_UPDATED_COMPLETED"))) {
                boolean isSetSuccess = ABTestPrefs.getBoolean(context, mAppKey, ABTestPrefs.KEY_ABTEST_UPDATE_IS_COMPLETED, false);
                // Writes only while the flag is not yet true, so repeated completion broadcasts
                // cause no further writes.
                if (!isSetSuccess) {
                    ABTestPrefs.putValue(context, mAppKey, ABTestPrefs.KEY_ABTEST_UPDATE_IS_COMPLETED, true);
                }
            }

		}
        catch (Throwable e) {
            com.qihoo.sdk.report.abtest.ABTestLog.logError("error ABTestListenerBroadcastReceiver onReceive", e);
		}
	}
}
